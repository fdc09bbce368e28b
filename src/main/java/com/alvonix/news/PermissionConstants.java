/*
 * Holds two custom permission name strings for push delivery as constants in the nested
 * PushPermissions class.
 */
package com.alvonix.news;

/**
 * 权限相关
 */

public final class PermissionConstants {
    public static final class PushPermissions {
        public static final String MIPUSH_RECEIVE_PERMISSION = "com.valvario.zhuanzhuan.news.permission.MIPUSH_RECEIVE";
        public static final String PUSH_RECEIVER_PERMISSION = "com.valvario.zhuanzhuan.news.permission.PUSH_RECEIVER";
    }
}
