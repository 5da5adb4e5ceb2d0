/*
 * Contract for a log sink that writes, closes, detects date rollover and caps size.
 */
package com.pax.logger.write;

public interface LogStrategy {
	void log(int level, String logLevel, String tag, String message);

	void close();

	boolean changeNewDate();

	String getFileName();

	public void setMaxSize(long maxSize);
}
