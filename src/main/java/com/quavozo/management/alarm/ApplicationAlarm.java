/*
 * Concrete alarm that passes every field straight to Alarm and only adds a closing brace to its
 * text form.
 */
package com.quavozo.management.alarm;

/**
 * Class will represent an application alarm.
 *
 */
public class ApplicationAlarm extends Alarm
{
	private static final long serialVersionUID = 1L;

	public ApplicationAlarm(String alarmName, AlarmSeverity severity, boolean supressed, boolean autoClearable,
			String probableCause, String methodOfProcedure, String description, String remedialAction,String eventType)
	{
		super(alarmName, severity, supressed, autoClearable, probableCause, methodOfProcedure, description, remedialAction,eventType);
	}
	
	@Override
	public String toString()
	{
		// Alarm.toString leaves its brace block open, so this appends the closing brace.
		return super.toString()+"\n}";
	}
}
