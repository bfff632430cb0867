/*
 * Appends log messages to a file under workdir, named iposm.log by default. Each log call gets a
 * writer from getLogWriter, writes and flushes the message, then closes the writer, so the file is
 * reopened for every message. Before opening, a file larger than MAX_LOGSIZE bytes is moved to the
 * .bak name, so one backup is kept.
 */
package com.brinofen.hctp.spi.log;

import com.brinofen.hctp.util.PermissionUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * LoggerHandler实现. <br> 
 * 实现日志信息输出到文件的功能,这是系统的主要日志输出线路.
 * 
 */ 
public class HiFileLoggerHandler implements HiLoggerHandler {
    private String logname;
    private File workdir;
    private File logFile;
    private File bakFile;
    private PrintWriter logWriter;
    /**
     * Size limit in bytes. It is checked before each write, so the file can exceed it by one
     * message.
     */
    private final static long MAX_LOGSIZE = 4252880L;
    
	public HiFileLoggerHandler(String workdir) {
		this.workdir = new File(workdir);
		this.logFile = new File(workdir, "iposm.log");
		this.bakFile = new File(workdir, "iposm.log.bak");
	}
	public HiFileLoggerHandler(String workdir, String logfilename) {
		this.workdir = new File(workdir);
		this.logFile = new File(workdir, logfilename);
		this.bakFile = new File(workdir, logfilename + ".bak");
	}
	/**
	 * If the file is missing, workdir is created if needed and the file is opened in append mode.
	 * An oversized file is rotated: any old backup is deleted and the log is renamed to the
	 * backup. The delete that follows removes the log if the rename failed.
	 */
	public PrintWriter getLogWriter() throws IOException{
		if(!PermissionUtils.fileIsExist(logFile)){
			if (!PermissionUtils.fileIsExist(workdir)) {
				PermissionUtils.mkdirs(workdir);
			}		
			logWriter = new PrintWriter(PermissionUtils.getFileOutputStream(logFile,true));
			return logWriter;
		}
		else{
			long logSize = logFile.length();
			if(logSize>MAX_LOGSIZE){
				if(PermissionUtils.fileIsExist(bakFile)) bakFile.delete();
				logFile.renameTo(bakFile);
				logFile.delete();				
			}
			// Reuses an open writer. log closes the writer after each message, so a new append
			// stream is normally made here.
			if(logWriter==null) logWriter = new PrintWriter(PermissionUtils.getFileOutputStream(logFile,true));
			return logWriter;
		}
	} 
    public void log(int level, String msg, Exception e) {
        try {
            PrintWriter writer = getLogWriter();
            long size = msg.length();
            writer.println(msg);
            writer.flush();
            // Only a FATAL message with an exception gets the stack trace.
            if (level == HiLogger.FATAL && e != null) {
                if (e.getLocalizedMessage() != null) {
                    size += e.getLocalizedMessage().length();
                }
                e.printStackTrace(writer);
            }
            if(logWriter!=null) {
                logWriter.close();
                logWriter = null;
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }
    
	public void log(int level, String msg) {
		log(level, msg, null);
	}
	/**
	 * Closes a writer left open; after a completed log call it is already null.
	 */
	public void purge() {
		if (logWriter != null) {
			logWriter.close();
			logWriter = null;
		}
	}

	/**
	 * Prints the default date and date-time formats and two locale language codes; it does not use
	 * the handler.
	 */
	public static void main(String[] s) {
		String date = SimpleDateFormat.getDateInstance().format(new Date());
		System.out.println(date);
		System.out.println(
			SimpleDateFormat.getDateTimeInstance().format(new Date()));
		System.out.println(Locale.getDefault().getLanguage());
		System.out.println(Locale.ENGLISH.getLanguage());
	}
}
