/*
 * Logging contract with a plain log method, one method per level from debug to fatal, and a fatal
 * overload that takes an exception.
 */
package com.brinofen.hctp.api;

/**
 * Logger
 */
public interface Logger {
	public void log(String msg);
	public void debug(String msg);
	public void info(String msg);
	public void warn(String msg);
	public void error(String msg);
	public void fatal(String msg);
	public void fatal(String msg, Exception e);

}
