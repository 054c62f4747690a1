package com.quavozo.management.alarm;

/**
 * This interface provides a call back method of persistent resource conditions. User can implement this method
 * to receive memory usage parameters.
 *
 */
public interface ApplicationMemoryUsageListener
{
	/**
	 * <p>Call back method to provide memory usage details.</p>
	 * @param alarmName name of the alarm needs to be raised/cleared.
	 * @param memUsed memory used
	 * @param totalMemory total memory
	 * @param maxMemory maximum memory
	 */
	void memoryUsage(String alarmName, long memUsed, long totalMemory, long maxMemory);

}
