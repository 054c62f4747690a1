package com.quavozo.management.alarm;

/**
 *<p>An enum holding types of condition-able objects.</p>
 *<p>This enum will provide types (resource classifications) which could be monitored.</p>
 *
 */
public enum ConditionObservable
{
	/** A counter which could be an application defined object.*/
	COUNTER,
	
	/** CPU resource related details.*/
	CPU,
	
	/**System memory details.*/
	MEMORY
}
