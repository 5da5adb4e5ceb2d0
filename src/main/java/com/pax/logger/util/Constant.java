/*
 * Holds shared string labels for request, communication and log-source types, plus the integer log
 * levels.
 */
package com.pax.logger.util;

public interface Constant {
	public static final String REQUEST_TYPE = "CENTRALLOGGING";
	public static final String CRASH_HANDLER = "CrashHandler";
	public static final String COMM_TYPE_HTTP = "HTTP";
	public static final String COMM_TYPE_TCP = "TCP/IP";
	public static final String SOURCE_TYPT_EXCEPTION = "ExceptionLog";
	public static final String SOURCE_TYPT_NORMAL = "NormalLog";

	/**
	 * The levels are consecutive integers, with LOG_ALL (0) the lowest and LOG_NONE (5) the
	 * highest.
	 */
	public static final int LOG_ALL = 0;
	public static final int LOG_INFO = 1;
	public static final int LOG_DEBUG = 2;
	public static final int LOG_WARNING = 3;
	public static final int LOG_ERROR = 4;
	public static final int LOG_NONE = 5;
}
