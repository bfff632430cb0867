/*
 * Writes timestamped lines to merchant.log in a subdirectory under logdir named for the day of the
 * month, and switches to a new file when that day changes. Every level method, including fatal
 * with an exception, writes the same way, with no level tag and no stack trace.
 */
package com.brinofen.hctp.spi.log;

import com.brinofen.hctp.api.Logger;
import com.brinofen.hctp.util.PermissionUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 商户交易日志. <br> 
 * 每日的商户交易,系统都会输出相关的信息到此文件.
 * 
 */ 
public class HiMerLogger implements Logger {
    private File dir = null;
    PrintWriter pw = null;
    private File logFile = null;
    /**
     * Day of the month that the open file belongs to; it is -1 until init runs.
     */
    private int day = -1;
    private static final DateFormat df = SimpleDateFormat.getDateTimeInstance();
    public HiMerLogger(String logdir) {
        super();
        dir = new File(logdir);
        if (!dir.exists())
            dir.mkdirs();
        init();
    }
    private void init() {
        day = Calendar.getInstance().get(Calendar.DATE);
        // The day of the month runs from 1 to 31, so the same directory is reused the next month.
        File logDir = new File(dir, String.valueOf(day));
        logFile = new File(logDir, "merchant.log");
        // An existing file for that day is deleted, so each start and each day change begins an
        // empty file, including a restart on the same day.
        if (logFile.exists()) {
            logFile.delete();
        } else if (!logDir.exists()) {
            logDir.mkdirs();
        }
        try {
            pw = new PrintWriter(PermissionUtils.getFileOutputStream(logFile,true));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
    public void log(String msg) {
        // Checked on each call. When the day of the month differs, the old writer is closed and a
        // fresh file is opened before writing.
        if (Calendar.getInstance().get(Calendar.DATE) != day) {
            purge();
            init();
        }
        String date = df.format(new Date());
        pw.println("[" + date + "]" + msg);
        pw.flush();
    }
    public void purge() {
        pw.close();
    }
	public void debug(String msg) {
		log(msg);
	}
	public void error(String msg) {
		log(msg);
	}
	public void fatal(String msg) {
		log(msg);
	}
	public void fatal(String msg, Exception e) {
		log(msg);
	}
	public void info(String msg) {
		log(msg);
	}
	public void warn(String msg) {
		log(msg);
	}
}
