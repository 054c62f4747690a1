package com.quavozo.management.alarm;

import java.io.Serializable;

/**
 * Class representing a threshold level unit for an alarm
 *
 */
public class AlarmThreshold implements Serializable {

	private static final long serialVersionUID = 1L;

	/** value of the threshold level. */
	private long thresholdLevel;
	
	/** value of the primary hysteresis time. */
	private long thHysteresisPrimary;
	
	/** value of the secondary hysteresis time. */
	private long thHysteresisSecondary;
	
	/** Arm time (down time) before activating the detection of a specified alarm condition */
	private long armTime;
	
	/** value observed by the task which is responsible to observe the counter value(counter threshold value). */
	private long observedValue;
	
	/** type of condition observable.*/
	private ConditionObservable type;
	
	/** severity of primary threshold-hysteresis degrade. */
	private AlarmSeverity thHysPrimarySeverity;
	
	/** severity of secondary threshold-hysteresis degrade. */
	private AlarmSeverity thHysSecondarySeverity;
	
	/** counter-Id/memThresholdId that needs to be tested. */
	private String counterId;
	
	/** indicates whether threshold is reset or not. */
	private boolean reset = false;
	/**
	 * The owning conditional alarm unit; set only by the constructor, with no setter.
	 */
	private ConditionalAlarmUnit alarmUnit;
	
	
	/**
	 * Both severities come last, primary before secondary. observedValue starts at 0 and reset
	 * starts false until their setters are called.
	 */
	public AlarmThreshold(long thresholdLevel, long thHysteresisPrimary, long thHysteresisSecondary, long armTime, ConditionObservable type, String counterId, ConditionalAlarmUnit alarmUnit, AlarmSeverity thHysPrimarySeverity, AlarmSeverity thHysSecondarySeverity)
	{
		this.thresholdLevel = thresholdLevel;
		this.thHysteresisPrimary = thHysteresisPrimary;
		this.thHysteresisSecondary = thHysteresisSecondary;
		this.armTime=armTime;
		this.type=type;
		this.counterId = counterId;
		this.alarmUnit=alarmUnit;
		this.thHysPrimarySeverity = thHysPrimarySeverity;
		this.thHysSecondarySeverity = thHysSecondarySeverity;
	}
	
	public long getThresholdLevel() 
	{
		return thresholdLevel;
	}
	public long getThHysteresisPrimary() 
	{
		return thHysteresisPrimary;
	}
	public long getThHysteresisSecondary() 
	{
		return thHysteresisSecondary;
	}
	public long getArmTime()
	{
		return this.armTime;
	}
	
	public String getCounterId()
	{
		return counterId;
	}
	
	public ConditionalAlarmUnit getAlarmUnit() 
	{
		return alarmUnit;
	}
	
	public ConditionObservable getType()
	{
		return this.type;
	}
	public AlarmSeverity getThHysPrimarySeverity() 
	{
		return thHysPrimarySeverity;
	}
	public AlarmSeverity getThHysSecondarySeverity() {
		return thHysSecondarySeverity;
	}
	public long getObservedValue()
	{
		return observedValue;
	}
	public void setObservedValue(long observedValue)
	{
		this.observedValue=observedValue;
	}
	
	/**
	 * Any long is accepted; nothing checks sign or how it relates to the hysteresis values.
	 */
	public void setThresholdLevel(long thresholdLevel)
	{
		this.thresholdLevel = thresholdLevel;
	}
	public void setThHysteresisPrimary(long thHysteresisPrimary)
	{
		this.thHysteresisPrimary = thHysteresisPrimary;
	}
	public void setThHysteresisSecondary(long thHysteresisSecondary)
	{
		this.thHysteresisSecondary = thHysteresisSecondary;
	}
	/**
	 * Not checked either; zero or negative values are stored as given.
	 */
	public void setArmTime(long armTime)
	{
		this.armTime = armTime;
	}
	/**
	 * Reset state is readable and settable only within the package or by subclasses.
	 */
	protected boolean isReset()
	{
		return reset;
	}
	protected void setReset(boolean reset)
	{
		this.reset = reset;
	}
}
