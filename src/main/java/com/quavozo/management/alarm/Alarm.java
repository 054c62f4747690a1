package com.quavozo.management.alarm;

import java.io.Serializable;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

/**
 * <p>
 * This will represent alarm entity. This class stores all alarm related properties.
 * </p>
 *
 */
public abstract class Alarm implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** Name of the alarm */
	private String alarmName;
	
	/** Occurrence frequency of the alarm */
	private AtomicLong occurrenceFreq;
	
	/** Severity of this alarm */
	private AlarmSeverity severity;
	
	/** indicates whether alarm is suppressed or not. */
	private boolean supressed;
	
	/** Timestamp when alarm occurs first time. */
	private Date initTimestamp;
	
	/** Timestamp when alarm occure last time. */
	private Date lastTimestamp;
	
	/**
	 *  This property will decide whether this particular alarm is auto-clearable or not.
	 */
	private boolean autoClearable;
	
	/**Probable cause of this alarm occurance */
	private String probableCause;
	
	/**Method of procedure (MOP) that can be followed to clear this alarm */
	private String methodOfProcedure;
	
	/** brief description about the Alarm.*/
	private String description;
	
	/** remedial action that can be taken to clear this alarm.*/
	private String remedialAction;
	
	/**Event-type of the alarm. */
	private String eventType;

	/** Constructor to initialize all major alarm data. */
	public Alarm(String alarmName, AlarmSeverity severity, boolean supressed, boolean autoClearable, String probableCause,
			String methodOfProcedure,String description,String remedialAction,String eventType)
	{
		this.alarmName = alarmName;
		// Starts at zero, so the first incrementOccuranceFrequency call is the one that sets
		// initTimestamp.
		this.occurrenceFreq = new AtomicLong(0L);
		this.severity = severity;
		this.autoClearable = autoClearable;
		this.probableCause = probableCause;
		this.methodOfProcedure = methodOfProcedure;
		this.description = description;
		this.remedialAction = remedialAction;
		this.eventType = eventType;
		this.supressed = supressed;
	}
	
	public long getOccurrenceFreq() 
	{
		return occurrenceFreq.get();
	}

	public AlarmSeverity getSeverity() 
	{
		return severity;
	}
	
	/** set alarm severity */
	protected void setSeverity(AlarmSeverity severity)
	{
		this.severity = severity;
	}

	public boolean isSupressed() 
	{
		return supressed;
	}
	
	public boolean isActivated() 
	{
		// Always the inverse of the suppressed flag; there is no separate activation state.
		return !supressed;
	}

	/** supress the alarm */
	protected void supress()
	{
		this.supressed = true;
	}
	
	/** activate the alarm */
	protected void activate()
	{
		this.supressed = false;
	}

	public Date getInitTimestamp()
	{
		return initTimestamp;
	}

	public Date getLastTimestamp() 
	{
		return lastTimestamp;
	}

	public boolean isAutoClearable() 
	{
		return autoClearable;
	}
	
	protected void setAutoClearable(boolean autoClearable)
	{
		this.autoClearable = autoClearable;
	}

	public String getProbableCause() 
	{
		return probableCause;
	}

	public String getMethodOfProcedure() 
	{
		return methodOfProcedure;
	}
	
	public String getName()
	{
		return this.alarmName;
	}

	public String getDescription() 
	{
		return description;
	}

	public String getRemedialAction() 
	{
		return remedialAction;
	}

	public String getEventType()
	{
		return eventType;
	}
	
	protected void setOccurrenceFreq(long count)
	{
		occurrenceFreq.set(count);
	}
	
	/**
	 * reset occurrence frequency once alarm is cleared.
	 */
	public void resetOccuranceFrequency()
	{
		// Clearing also un-suppresses the alarm and forces autoClearable to true, whatever the
		// constructor or setAutoClearable gave.
		occurrenceFreq.set(0L);
		initTimestamp=null;
		lastTimestamp=null;
		supressed = false;
		autoClearable=true;
	}
	
	/**
	 *<p> increment the occurrence frequency by 1.</p>
	 *<p> Generally this method should be called after every occurrence of this alarm.</p>
	 */
	public void incrementOccuranceFrequency()
	{
		Date date = new Date();
		// A count of zero marks a first occurrence, including the first one after a reset, so
		// initTimestamp is set again then. Both timestamps take the same Date, so after one
		// occurrence they are equal.
		if(occurrenceFreq.get() == 0L)
		{
			initTimestamp = date;
		}
		lastTimestamp = date;
		occurrenceFreq.incrementAndGet();
	}
	
	@Override
	public String toString()
	{
		StringBuffer sbuff = new StringBuffer();
		sbuff.append(this.alarmName);
		sbuff.append("\n{");
		sbuff.append("\n\tSeverity=");
		// Severity must not be null here, or name() throws NullPointerException.
		sbuff.append(this.severity.name());
		sbuff.append("\n\tSupressed=");
		sbuff.append(this.supressed);
		sbuff.append("\n\tAuto-Clearable=");
		sbuff.append(this.autoClearable);
		sbuff.append("\n\tEvent-Type=");
		sbuff.append(this.eventType);
		sbuff.append("\n\tOccurrence-Frequency=");
		// Appends the AtomicLong's current count. The opening brace is left unclosed;
		// ApplicationAlarm closes it.
		sbuff.append(this.occurrenceFreq);
		return sbuff.toString();
	}

}
