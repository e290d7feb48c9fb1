/*
 * Wraps a log4j Logger so that each message is written as the thread name, calling class and
 * calling method joined by colons, then Constants.DEBUG_PREFIX, the adaptor instance id, a colon
 * and the text. Every level has a plain form and a Throwable form. Both forms build the same
 * prefix and pass it, with any throwable, to the same level of the wrapped logger. The caller is
 * read from a fresh stack trace, which only works when getCaller is called directly from those
 * level methods.
 */
package com.lanvadex.breeze_ext.telephony.Intercall;

import org.apache.log4j.Logger;

/**
 * Logger wrapper that prepends log messages with the name of the logging
 * thread, the calling class and method, the adaptor version tag and the
 * adaptor instance id.
 * 
 */
public class ThreadLogger {

	private  final Logger logger;
	/**
	 * Keeps its default until setAdaptorInstanceId is called. IntercallCallback sets it right
	 * after creating its logger, so that class's lines name the adaptor instance.
	 */
	private String adaptorInstanceId = "";
	
	public ThreadLogger(Logger logger, String adaptorInstanceId) {
		this.logger = logger;
		this.adaptorInstanceId = adaptorInstanceId;
	}
	
	public ThreadLogger(Logger logger) {
		this.logger = logger;
	}
	
	public void debug(String msg) {
		// Example: "hello" logged from IntercallEventHandler.onEvent on thread "t1" is written as
		// "t1:com.lanvadex.breeze_ext.telephony.Intercall.IntercallEventHandler:onEvent:" followed
		// by DEBUG_PREFIX, the id and ":hello".
		msg = Constants.DEBUG_PREFIX +adaptorInstanceId+":"+ msg;
		logger.debug(getCaller() + msg);
	}

	public void info(String msg) {
		msg = Constants.DEBUG_PREFIX +adaptorInstanceId+":"+ msg;
		logger.info(getCaller() + msg);
	}

	public void warn(String msg) {
		msg = Constants.DEBUG_PREFIX +adaptorInstanceId+":"+ msg;
		logger.warn(getCaller() + msg);
	}

	public void error(String msg) {
		msg = Constants.DEBUG_PREFIX +adaptorInstanceId+":"+ msg;
		logger.error(getCaller() + msg);
	}

	public void fatal(String msg) {
		msg = Constants.DEBUG_PREFIX +adaptorInstanceId+":"+ msg;
		logger.fatal(getCaller() + msg);
	}
	
	public void fatal(String msg, Throwable thrown) {
		msg = Constants.DEBUG_PREFIX +adaptorInstanceId+":"+ msg;
		logger.fatal(getCaller() + msg, thrown);
	}
	
	public void warn(String msg, Throwable thrown) {
		msg = Constants.DEBUG_PREFIX +adaptorInstanceId+":"+ msg;
		logger.warn(getCaller() + msg, thrown);
	}
	
	public void error(String msg, Throwable thrown) {
		msg = Constants.DEBUG_PREFIX +adaptorInstanceId+":"+ msg;
		logger.error(getCaller() + msg, thrown);
	}

	public void debug(String msg, Throwable thrown) {
		msg = Constants.DEBUG_PREFIX +adaptorInstanceId+":"+ msg;
		logger.debug(getCaller() + msg, thrown);
	}

	public void info(String msg, Throwable thrown) {
		msg = Constants.DEBUG_PREFIX +adaptorInstanceId+":"+ msg;
		logger.info(getCaller() + msg, thrown);
	}
	private String getCaller() {

		// Element 0 is getCaller, element 1 the level method and element 2 the code that called
		// the level method. Adding any further wrapper between them would make this name the wrong
		// frame.
		Throwable t = new Throwable();
		StackTraceElement[] elements = t.getStackTrace();
		if(elements.length >= 3) {
			return Thread.currentThread().getName() + ":" + elements[2].getClassName() + ":" + elements[2].getMethodName() + ":";
		}
		
		// The JVM may return fewer frames than that, in which case the thread, class and method
		// part is omitted.
		return "";
	}

	public String getAdaptorInstanceId() {
		return adaptorInstanceId;
	}

	/**
	 * The id is read again on every log call, so a change applies to all later messages from this
	 * logger.
	 */
	public void setAdaptorInstanceId(String adaptorInstanceId) {
		this.adaptorInstanceId = adaptorInstanceId;
	}
}
