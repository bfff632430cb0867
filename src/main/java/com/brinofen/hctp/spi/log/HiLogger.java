/*
 * Logging interface with five severity levels as ints 0 to 4, one method per level, and a way to
 * attach output handlers.
 */
package com.brinofen.hctp.spi.log;

import com.brinofen.hctp.api.Logger;

/**
 * iPOSmanager系统日志. <br> 
 * 系统提供的日志系统,各模块可根据情况选择不同的日志级别.
 * 
 */ 
public interface HiLogger extends Logger {
	/**
	 * Indexed by the level constants, so LEVELS[WARN] is the WARN tag; the order must stay in step
	 * with those constants.
	 */
	public final static String[] LEVELS ={"[DEBUG]", "[INFO]", "[WARN]", "[ERROR]", "[FATAL]" };
	public final static int DEBUG = 0;
	public final static int INFO = 1;
	public final static int WARN = 2;
	public final static int ERROR = 3;
	public final static int FATAL = 4;
	public void debug(String msg);
	public void info(String msg);
	public void warn(String msg);
	public void error(String msg);
	public void fatal(String msg);
	public void fatal(String msg, Exception e);
	public void addHandler(HiLoggerHandler handler);	/** 增加一个处理器*/
}
