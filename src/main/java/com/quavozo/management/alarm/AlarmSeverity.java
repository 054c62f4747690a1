package com.quavozo.management.alarm;

/**
 * Ordinals follow declaration order, so reordering changes ordinal() and compareTo results.
 */
public enum AlarmSeverity
{
	/** Minor Severity. */
	Minor,
	
	/**Major Severity.*/
	Major,
	
	/**Warning severity */
	Warning,
	
	/** Critical severity.*/
	Critical,
	
	/** Indeterminate severity.*/
	Indeterminate
}
