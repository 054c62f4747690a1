package com.quavozo.management.alarm;

/**
 * <p>
 * This provides set of API to perform remote management activities on system alarms through JMX.
 * </p>
 */
public interface AlarmManagerMBean
{
	/* Jmx registration related constant. */
	public static final String MBEAN_NAME="com.quavozo.management.alarms:rtSDP_Node=AlarmManagerMBean";
	
	/* Group-1) Alarms framework related method definitions */ 

	/**
	 * <p>clear alarm from active alarms monitoring list </p>
	 * @param alarmName name of the alarm to be cleared.
	 * @param acknowledge tells whether any acknowledgment to be sent or not. 
	 * @return true / false on success/failure.
	 */
	public boolean clearAlarmByName(String alarmName, boolean acknowledge);
	
	/**
	 * Clear all alarms of given level, from active alarms monitoring list.
	 * @param level to be cleared.
	 * @param acknowledge tells whether any acknowledgment to be sent or not.
	 */
	public boolean clearAlarmsByLevel(String level, boolean acknowledge);
	
	/**
	 * <p>Modify / change severity of an alarm </p>
	 * @param alarmName name of the alarm whose severity is to be modified.
	 * @param severity new severity of the alarm.
	 * @return true / false on success/failure.
	 */
	public boolean modifyAlarmSeverity(String alarmName, AlarmSeverity severity);
	
	/**
	 * <p>Modify / change severity of an alarm </p>
	 * @param alarmName name of the alarm whose severity is to be modified.
	 * @param severity new severity of the alarm.
	 * @return true / false on success/failure.
	 */
	public boolean modifyAlarmSeverity(String alarmName, String severity);

	/**
	 * <p>modify threshold levels of the alarm</p>
	 * @param alarmName name of the alarm for which threshold values needs to be changed.
	 * @param primaryTh primary threshold level.
	 * @param primaryHys primary hysteresis.
	 * @param secondaryHys secondary hysteresis.
	 */
	public boolean modifyAlarmThrehsolds(String alarmName, long primaryTh, long primaryHys, long secondaryHys);
	
	/**
	 * <p>modify armtime of the alarm</p>
	 * @param alarmName name of the alarm
	 * @param time
	 */
	public boolean modifyAlarmArmTime(String alarmName, long time);

	/**
	 * <p>Supress an alarm </p>
	 * @param alarmName name of the alarm to be suppressed.
	 * @return true / false on success/failure.
	 */
	public boolean suppressAlarm(String alarmName);
	
	/**
	 * <p>Activate an alarm </p>
	 * @param alarmName name of the alarm which is to be activated.
	 * @return true / false on success/failure.
	 */
	public boolean activateAlarm(String alarmName);
	
	/**
	 * <p> set auto-clearable property of an alarm</p>
	 * @param alarmName name of the alarm.
	 * @param state state to be set.
	 */
	public boolean setAutoClearable(String alarmName, boolean state);
	
	/**
	 * <p>fetch all active alarms for a particular severity</p>
	 * @param severity severity of alarm
	 * @return severity specific alarm details (as a string) for all active alarms.
	 */
	public String getAlarmsString(String severity);
	
	/**
	 * <p>Returns active alarms of the given severity as an XML string.</p>
	 */
	public String getAlarmsStringAsXML(String severity);
	
	/**
	 * <p>Returns active alarms of the given severity as a CSV string.</p>
	 */
	public String getAlarmsStringAsCSV(String severity);
	
	/**
	 * <p>Get alarm object by name.</p>
	 */
	public Alarm getAlarm(String name);
	
	/* Group-2) Method definitions to perform various operations on Conditional alarms.*/	

	/**
	 * <p>Start tasks for all conditional alarms.</p>
	 */
	public void startConditionalAlarmsTasks();
	
	/**
	 * <p>
	 *  Stop all conditional(counter/memory/appcpu) alarm tasks.
	 * </p>
	 */
	public void stopAllConditionalAlarmTasks();
	
	/**
	 *<p>Stop counter related all conditional alarm tasks </p>
	 */
	public void stopCounterConditionalAlarmTasks();
	
	/**
	 *<p>Stop only memory related alarm tasks </p>
	 */
	public void stopMemoryConditionalAlarmTasks();

	/**
	 *<p>Stop only CPU related alarm tasks. </p>
	 */
	public void stopCPUConditionalAlarmTasks();
	
	/* Group-3) Method definitions to generate alarm reports.*/
	/**
	 * <p>Dump all active alarms details (with given severity) into a csv file.</p>
	 */
	public boolean dumpAlarmsAsCSV(String severity);
	
	/**
	 * <p>dump all active alarms (with given severity) details into a xml file.</p>
	 */
	public boolean dumpAlarmsAsXML(String severity);

	/**
	 * <p>Start a timer to purge all minor (auto-clearable) alarms </p>
	 * @param period period after which purging action will performe for level minor auto-clearable alarms.
	 */
	public void startAlarmPurgeTimer(long period);

	/**
	 * <p>Stop the above purge timer, mentioned in startAlarmPurgeTimer() method</p> 
	 */
	public void stopAlarmPurgeTimer();
	
	/**
	 * <p>Raise an alarm by name.</p>
	 */
	public boolean raiseAlarm(String alarmName);
}
