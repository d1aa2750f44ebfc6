/*
 * Logging front with named helpers: logUi and warn go through logWithTag with the tags "ui" and
 * "warn", logHttp goes through logHttpWithTag with "http", and error goes through logError.
 */
package com.ellelor.douwan.util;

/**
 * 日志管理类.
 */

public class Logger {

    public static void logWithTag(String tag, String message) {
    }

    public static void logUi(String message) {
        logWithTag("ui", message);
    }

    public static void logHttpWithTag(String tag, String message) {
    }

    public static void logHttp(String message) {
        logHttpWithTag("http", message);
    }

    public static void logError(String message) {
    }

    public static void logDebug(String message) {
    }

    public static void warn(String message) {
        logWithTag("warn", message);
    }

    public static void error(String message) {
        logError(message);
    }
}
