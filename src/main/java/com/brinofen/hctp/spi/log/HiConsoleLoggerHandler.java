/*
 * Writes each log message to the console, choosing the stream by level.
 */
package com.brinofen.hctp.spi.log;

/**
 * LoggerHandler实现. <br> 实现日志信息输出到控制台，只是开发测试时使用.
 * 
 */
public class HiConsoleLoggerHandler implements HiLoggerHandler {
    public void log(int level, String msg, Exception e) {
        // DEBUG and INFO go to stdout and WARN and above go to stderr; only FATAL prints the
        // exception's stack trace.
        if (level <= HiLogger.INFO) {
            System.out.println(msg);
        } else {
            System.err.println(msg);
            if (level == HiLogger.FATAL && e != null) {
                e.printStackTrace(System.err);
            }
        }
    }
    public void log(int level, String msg) {
        log(level, msg, null);
    }
    /**
     * Holds no resources, so there is nothing to release.
     */
    public void purge() {
    }
}
