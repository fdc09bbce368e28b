/*
 * Holds the string constants of the push SDK: one package name, a service class name derived from
 * it, action strings, bundle keys, and a family of extra values that all share one prefix. Every
 * value is a compile-time constant built only from literals and other constants, so referencing
 * classes inline the strings and no instance of this class is needed.
 */
package com.letv.android.lcm.common;

public class PushConstants {

	public static final String PACKAGE_NAME = "com.stv.stvpush";
	/**
	 * KEY_PACKAGE and KEY_PKG below both hold "pkg", so a value written under one name is read
	 * back under the other.
	 */
	public static final String KEY_PACKAGE = "pkg";
	public static final String KEY_ACTION = "action";
	public static final String ACTION_CLICK_NOTIFICATION = "com.stv.stvpush.ACTION_CLICK_NOTIFICATION";

	/**
	 * Built by appending the service path to PACKAGE_NAME, so changing PACKAGE_NAME also moves
	 * this class name.
	 */
	public static final String SERVICE_CLASS_NAME = PACKAGE_NAME
			+ ".service.StvPushService";

	public static final String ACTION_SERVICE_PUSH = "com.stv.stvpush.ACTION_SERVICE_PUSH";
	public static final String ACTION_RECEIVE_PUSH_COMMAND = "com.stv.stvpush.ACTION_RECEIVE_PUSH_COMMAND";
	public static final String ACTION_RECEIVE_PUSH_MESSAGE = "com.stv.stvpush.ACTION_RECEIVE_PUSH_MESSAGE";
	public static final String ACTION_RECEIVE_PUSH_NOTIFICATION = "com.stv.stvpush.ACTION_RECEIVE_PUSH_NOTIFICATION";
	
	public static final String KEY_DEV_ID = "dev_id";
	public static final String KEY_MSG_ID = "msg_id";
	public static final String KEY_TOKEN = "token";
	public static final String KEY_TOPIC = "topic";
	
	public static final String KEY_SEND_ID = "sendid";
	public static final String KEY_SEND_IDS = "sendids";

	public static final String KEY_PKG = "pkg";
	public static final String KEY_APP_ID = "app_id";
	public static final String KEY_APP_KEY = "app_key";
	public static final String KEY_APP_STATE = "app_state";
	public static final String KEY_EXTRA_PUSH = "extra_push";
	public static final String KEY_SDK_VERSION = "sdk_version";
	public static final String KEY_VALUE_MESSAGE_ID = "value_message_id";
	public static final String KEY_MSG_TYPE = "msg_type";
	public static final String KEY_TOPICS = "topics";

	/**
	 * Each EXTRA_VALUE_ constant below is this prefix plus a suffix; for example
	 * EXTRA_VALUE_REGISTER2 differs from EXTRA_VALUE_REGISTER only by its trailing digit, so a
	 * prefix or startsWith check cannot tell the two apart.
	 */
	public static final String EXTRA_VALUE_PREFIX = "com.stv.stvpush.EXTRA_VALUE_";
	public static final String EXTRA_VALUE_REGISTER = EXTRA_VALUE_PREFIX
			+ "REGISTER";
	public static final String EXTRA_VALUE_UNREGISTER = EXTRA_VALUE_PREFIX
			+ "UNREGISTER";
	public static final String EXTRA_VALUE_REGISTER2 = EXTRA_VALUE_PREFIX
			+ "REGISTER2";
	public static final String EXTRA_VALUE_UNREGISTER2 = EXTRA_VALUE_PREFIX
			+ "UNREGISTER2";
	public static final String EXTRA_VALUE_SUBSCRIBE = EXTRA_VALUE_PREFIX
			+ "SUBSCRIBE";

	public static final String EXTRA_VALUE_UNSUBSCRIBE = EXTRA_VALUE_PREFIX
			+ "UNSUBSCRIBE";
	public static final String EXTRA_VALUE_QUERY_TOPIC = EXTRA_VALUE_PREFIX
			+ "QUERY_TOPIC";

	public static final String EXTRA_VALUE_BIND_USER = EXTRA_VALUE_PREFIX
			+ "BIND_USER";
	public static final String EXTRA_VALUE_UNBIND_USER = EXTRA_VALUE_PREFIX
			+ "UNBIND_USER";

	public static final String EXTRA_VALUE_PAUSE = EXTRA_VALUE_PREFIX
			+ "PAUSE";
	public static final String EXTRA_VALUE_RESUME = EXTRA_VALUE_PREFIX
			+ "RESUME";
	public static final String EXTRA_VALUE_GET_APP_STATE = EXTRA_VALUE_PREFIX
			+ "GET_APP_STATE";

	public static final String EXTRA_VALUE_TIMEPUSH = EXTRA_VALUE_PREFIX
			+ "TIMEPUSH";

	public static final String EXTRA_VALUE_COUNTMESSAGE = EXTRA_VALUE_PREFIX
			+ "COUNTMESSAGE";

	public static final String EXTRA_VALUE_GET_DEVICE_ID = EXTRA_VALUE_PREFIX
			+ "GET_DEVICE_ID";

	/**
	 * These four keys share the "value_" start with KEY_VALUE_MESSAGE_ID rather than the
	 * EXTRA_VALUE_PREFIX form used above.
	 */
	public static final String EXTRA_COMMAND = "value_command";
	public static final String EXTRA_RESULT = "value_result";
	public static final String EXTRA_ERROR_INFO = "value_error_info";
	public static final String EXTRA_REGID = "value_regid";
}
