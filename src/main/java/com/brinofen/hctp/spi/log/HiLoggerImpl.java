/*
 * Drops messages below a minimum level. It prefixes the rest with a timestamp, the logger name and
 * the level tag, and passes them to each added handler in the order the handlers were added.
 */
package com.brinofen.hctp.spi.log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * HiLogger的实现. <br> 
 * 包含系统所要输出的全部信息.
 * 
 */ 
public class HiLoggerImpl implements HiLogger {

	public List handlers = new ArrayList(2);
	int level;
	private String name;
	private static final DateFormat df = SimpleDateFormat.getDateTimeInstance();
	public void addHandler(HiLoggerHandler handler) {
		handlers.add(handler);
	}
	public HiLoggerImpl(String logname, int log_level) {
		this.name = "[" + logname + "]";
		this.level = log_level;
	}
	/**
	 * Returns false when there are no handlers or the level is below the threshold. For example,
	 * with level WARN (2), debug and info messages are dropped.
	 */
	private boolean check(int level) {
		if (handlers.size() == 0)
			return false;
		if (level < this.level)
			return false;
		return true;
	}
	private void log(int level, String msg, Exception e) {
		if (!check(level))
			return;
		String date = df.format(new Date());
		// For a logger named core, info of up becomes [date][core][INFO]:up.
		msg = new StringBuffer().append("[").append(date).append("]").append(name).append(LEVELS[level]).append(":").append(msg).toString();
		for (int i = 0; i < handlers.size(); i++) {
			HiLoggerHandler hh = (HiLoggerHandler) handlers.get(i);
			hh.log(level, msg, e);
		}
	}
	public void debug(String msg) {
		log(DEBUG, msg, null);
	}
	public void error(String msg) {
		log(ERROR, msg, null);
	}
	public void fatal(String msg) {
		log(FATAL, msg, null);
	}
	public void info(String msg) {
		log(INFO, msg, null);
	}
	public void warn(String msg) {
		log(WARN, msg, null);
	}
	public void fatal(String msg, Exception e) {
		log(FATAL, msg, e);
	}
	/**
	 * Plain Logger messages are logged at INFO.
	 */
	public void log(String msg) {
		info(msg);
	}

}
