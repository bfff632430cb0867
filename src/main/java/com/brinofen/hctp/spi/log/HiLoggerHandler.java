/*
 * Receives formatted log messages and writes them out; purge releases any output it holds.
 */
package com.brinofen.hctp.spi.log;

/**
 * 日志信息处理器接口. <br>
 * 用来对HiLogger对日志信息进行处理.
 * 
 */
public interface HiLoggerHandler {
	public void log(int level, String msg, Exception e);
	public void log(int level,String msg);
	public void purge();
	
}
