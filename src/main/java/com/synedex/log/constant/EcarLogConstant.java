/*
 * Holds shared logging settings: the date patterns for log lines and for daily log file names, a
 * per-file size cap in megabytes, a default cache folder path, and size limits.
 */
package com.synedex.log.constant;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class EcarLogConstant {
	public static SimpleDateFormat LOG_PRINT_SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINESE);
	public static SimpleDateFormat LOG_FILENAME_SDF = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);

	/**
	 * 每个缓存文件最大容量 单位M
	 */
	public static int ALLOW_MAX_EVERY_FILE_SIZE = 5;
	/**
	 * 默认cache文件夹
	 */
	public static String DEFAULT_CACHE_DIR = "Ecar".concat(File.separator).concat("temp");
	public static final int DEFAULT_MAX_ECAR_SIZE = 50;
	public static final int DEFAULT_MAX_FREE_SIZE = 100;

	/**
	 * Each thread gets its own formatter with the millisecond pattern, because SimpleDateFormat
	 * keeps mutable state while formatting; getDateFormat returns the calling thread's copy, which
	 * is created on first use.
	 */
	private static final ThreadLocal<SimpleDateFormat> dateFormatThreadLocal = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINESE);
		}
	};

	public static SimpleDateFormat getDateFormat() {
		return dateFormatThreadLocal.get();
	}
}
