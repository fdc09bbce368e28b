/*
 * Wraps android.util.Log under one changeable tag and, when file saving is on, also appends each
 * message with a timestamp to a per-day file on external storage. Every public method first checks
 * debugEnabled, so setDebug(false) silences both logcat and file output. File output goes through
 * saveToFile, which resolves the directory and the day file, then appendToFile, which on creating
 * a new day file calls deleteExpiredLogs to prune old or foreign entries.
 */
package com.letv.android.lcm.common;

import android.os.Environment;
import android.util.Log;

import com.letv.android.push.SdkInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PushLog {
	private static String tag = "PushSDK";
	private static boolean debugEnabled = true;
	private static boolean saveLogEnabled = false;//扩充设置-存文件 是否开启 控制
	private static String logLock = "";

	public static void v(String msg) {
		if (debugEnabled) {
			Log.v(tag, msg);
			if(saveLogEnabled){
				saveToFile(msg);
			}
		}
	}

	public static void d(String msg) {
		if (debugEnabled) {
			Log.d(tag, msg);
			if(saveLogEnabled){
				saveToFile(msg);
			}
		}
	}

	public static void debug(String msg) {
		d(msg);
	}

	public static void warn(String msg) {
		w(msg);
	}

	public static void i(String msg) {
		if (debugEnabled) {
			Log.i(tag, msg);
			if(saveLogEnabled){
				saveToFile(msg);
			}
		}
	}

	public static void w(String msg) {
		if (debugEnabled) {
			Log.w(tag, msg);
			if(saveLogEnabled){
				saveToFile(msg);
			}
		}
	}

	/**
	 * Logs an empty message with the throwable; only a non-null e has its message saved to file.
	 */
	public static void w(Throwable e) {
		if (debugEnabled) {
			Log.w(tag, "", e);
			if(e != null && saveLogEnabled){
				saveToFile(e.getMessage());
			}
		}
	}

	/**
	 * Unlike e(String, Throwable), this drops the whole call when msg is null; with a null e only
	 * msg is saved.
	 */
	public static void w(String msg, Throwable e) {
		if (debugEnabled && msg != null) {
			Log.w(tag, msg, e);
			if(saveLogEnabled){
				if (e != null) {
					saveToFile(msg + "\n" + e.getMessage());
				} else {
					saveToFile(msg);
				}
			}
		}
	}

	public static void e(String msg) {
		if (debugEnabled) {
			Log.e(tag, msg);
			if(saveLogEnabled){
				saveToFile(msg);
			}
		}
	}

	public static void e(Throwable e) {
		if (debugEnabled) {
			Log.e(tag, "", e);
			if (e != null && saveLogEnabled) {
				saveToFile(e.getMessage());
			}
		}
	}

	public static void e(String msg, Throwable e) {
		if (debugEnabled) {
			Log.e(tag, msg, e);
			if(saveLogEnabled){
				if (e != null) {
					saveToFile(msg + "\n" + e.getMessage());
				} else {
					saveToFile(msg);
				}
			}
		}
	}

	private static void saveToFile(String msg) {
		// Synchronizing on the shared logLock keeps concurrent writers from interleaving lines or
		// racing on file creation and pruning.
		synchronized (logLock) {
			String logDirStr = getLogDirectory();
			if (logDirStr != null) {
				File logDir = new File(logDirStr);
				if (!logDir.exists() || !logDir.isDirectory()) {
					logDir.mkdirs();
				}

				long timeVal = new Date(System.currentTimeMillis()).getTime();
				// The file name is the day stamp in yyyyMMdd form, eight characters long, so all
				// messages of one day go to one file whose name passes the length test in
				// deleteExpiredLogs.
				String fileName = formatTime(timeVal, "yyyyMMdd");

				String path = logDirStr + fileName;
				File logFile = new File(path);
				appendToFile(msg, logFile);
			}
		}
	}

	private static void appendToFile(String msg, File logFile) {
		FileWriter writer = null;
		try {
			// A missing file means the first write to a new day file, the only point where pruning
			// runs, so old files are checked once per new file rather than per message.
			if (!logFile.exists()) {
				logFile.createNewFile();
				// 删除过期的日志文件
				deleteExpiredLogs();
			}
			// Append mode keeps earlier lines; each line written is the timestamp, two spaces and
			// the message.
			writer = new FileWriter(logFile, true);
			String dateStr = formatTime(System.currentTimeMillis(),
					"yyyyMMdd HH:mm:ss");
			writer.write(dateStr + "  " + msg + "\n");
		} catch (IOException ioEx) {
			Log.e(tag, "", ioEx);
		} finally {
			if (writer != null) {
				try {
					writer.flush();
					writer.close();
				} catch (IOException ioEx) {
					Log.e(tag, "", ioEx);
				}
			}
		}
	}

	private static void deleteExpiredLogs() {
		String logDirStr = getLogDirectory();
		if (logDirStr != null) {
			File logDir = new File(logDirStr);
			if (logDir.exists() && logDir.isDirectory()) {
				File[] files = logDir.listFiles();
				if (files != null) {
					// Seven days in milliseconds is 604,800,000, which fits in an int, so the int
					// multiplication does not overflow before widening to long.
					final long ONE_WEEK = 1000 * 60 * 60 * 24 * 7;// 7天
					for (File file : files) {
						String fileName = file.getName();
						// Any entry whose name is not exactly 8 characters is removed; the day
						// file just created always passes this test.
						if (fileName == null || 8 != fileName.length()) {
							// 如果不是日志文件，则删除
							file.delete();
							continue;
						}

						Date dt = parseDate(fileName, "yyyyMMdd");

						// An 8-character name that does not parse gives null and is kept; one
						// whose date lies 604,800,000 ms or more before now is deleted, so today's
						// file, less than a day old, survives.
						if (dt != null) {
							long dateVal = dt.getTime();
							if (0L == dateVal
									|| ((System.currentTimeMillis() - dateVal) >= ONE_WEEK)) {
								// 日期为0或超过7天，则删除
								file.delete();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 获取日志目录，外部存储未挂载时返回null
	 */
	private static String getLogDirectory() {
		// The returned path ends with a slash so saveToFile can append the day file name directly.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return (Environment.getExternalStorageDirectory() + "/.LogOfEUI/"
					+ PushConstants.PACKAGE_NAME + "/sdklog/"
					+ SdkInfo.logDirName + "/");
		}

		return null;
	}

	private static String formatTime(long timeVal, String pattern) {
		// A new formatter per call keeps SimpleDateFormat, which is not thread-safe, from being
		// shared between callers.
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		return format.format(new Date(timeVal));
	}

	private static Date parseDate(String dateVal, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		Date date = null;
		try {
			// A parse failure is logged and returns null, which deleteExpiredLogs treats as keep.
			date = format.parse(dateVal);
		} catch (ParseException e) {
			Log.e(tag, "", e);
		}

		return date;
	}

	/**
	 * 设置LOG TAG
	 * 
	 * @param tag
	 */
	public static void setTag(String tag) {
		// Takes effect for every later call, since each method reads the static tag when it logs.
		PushLog.tag = tag;
	}

	/**
	 * 设置DEBUG
	 * 
	 * @param debugEnabled
	 */
	public static void setDebug(boolean debugEnabled) {
		PushLog.debugEnabled = debugEnabled;
	}

	/**
	 * 设置存文件，此方法不生效，存文件功能始终关闭
	 * 
	 * @param saveLogEnabled
	 */
	public static void setSaveLog(boolean saveLogEnabled) {
	}
}
