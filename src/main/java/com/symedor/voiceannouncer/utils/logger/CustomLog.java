/*
 * Static logging calls by level, each taking a tag and a message, with one error variant that also
 * takes a throwable; every body is empty, so each call returns without recording anything.
 */
package com.symedor.voiceannouncer.utils.logger;

public class CustomLog {

    public static void verbose(String tag, Object message) {

    }

    public static void warning(String tag, String message) {

    }

    public static void debug(String tag, Object message) {

    }

    public static void info(String tag, String message) {

    }

    public static void error(String tag, String message) {

    }

    public static void error(String tag, String message, Throwable throwable) {

    }
}
