package com.quavozo.management.alarm;

/**
 * Subclasses must supply getCounterValue. taskFired does nothing by default, so overriding it is
 * optional.
 */
public abstract class AlarmConditionCntrListener {

	/**
	 * this call back method will be called whenever alarm framework need value of the counter.
	 * @param alarmName name of the alarm for which counter value is needed.
	 * @return value of the counter.
	 */
	public abstract long getCounterValue(String alarmName);
	
	/**
	 * This method will be invoked when alarm condition task is fired/expired. this method returns the name of the corresponding alarm
	 * in its argument. Implementer of this interface can use this call-back to run user defined logic while task fires.
	 * @param alarmName name of the alarm for which task has been fired.
	 */
	public void taskFired(String alarmName){}
}
