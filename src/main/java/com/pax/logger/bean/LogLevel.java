/*
 * Log levels, each paired with a numeric threshold from Constant.
 */
package com.pax.logger.bean;

import com.pax.logger.util.Constant;

/**
 * Log levels, numbered as LogUtil's v/i/d/w/e (0 to 4) and Constant.LOG_*.
 */
public enum LogLevel {
    ALL(Constant.LOG_ALL),
    /**
     * VERBOSE has the same number as ALL, and WARNING the same as WARN, so getLevel cannot tell
     * the members of each pair apart.
     */
    VERBOSE(Constant.LOG_ALL),
    INFO(Constant.LOG_INFO),
    DEBUG(Constant.LOG_DEBUG),
    WARN(Constant.LOG_WARNING),
    WARNING(Constant.LOG_WARNING),
    ERROR(Constant.LOG_ERROR),
    NONE(Constant.LOG_NONE);

    private final int level;

    LogLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
