package com.quavozo.management.alarm;

/**
 * This interface will provide call back methods for logging.
 *
 */
public interface AlarmLoggingCallbackHandler
{
	/**
	 * Callback method for logging system info
	 * @param message log message
	 * @param context logging context
	 */
	void INFO(String message, String context);
	
	/**
	 * Callback method for logging system Error
	 * @param message log message
	 * @param context logging context
	 */
	void ERROR(String message, String context);
	
	/**
	 * Callback method for logging system Warning
	 * @param message log message
	 * @param context logging context
	 */
	void WARN(String message, String context);
	
	/**
	 * Callback method for logging system Debug stuff.
	 * @param message log message
	 * @param context logging context
	 */
	void DEBUG(String message, String context);
	
	/**
	 * Callback method for logging system Fatal error.
	 * @param message log message
	 * @param context logging context
	 */
	void FATAL(String message, String context);
	
	/**
	 * Callback method for tracing system.
	 * @param message trace message
	 * @param context trace context
	 */
	void TRACE(String message, String context);
}
