/*
 * Gives ad code a single static call point for logging.
 */
package com.garnolia.ad.log;

/**
 * Log hook of the ad slots. The callers build their message and drop it, so nothing is written.
 */
public class AdLogger {
    public static void log() {
    }
}
