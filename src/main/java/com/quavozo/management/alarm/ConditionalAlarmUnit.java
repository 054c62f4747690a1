package com.quavozo.management.alarm;

/**
 * Unit for Alarm
 * 
 * 
 */
public enum ConditionalAlarmUnit {
	/** Kilo-bytes **/
	KB,
	/** Mega-bytes **/
	MB,
	/** Giga-bytes **/
	GB,
	/** Percentage (applicable for memory) **/
	PERCENTAGE
}
