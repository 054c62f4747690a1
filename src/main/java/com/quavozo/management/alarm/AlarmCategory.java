package com.quavozo.management.alarm;

/**
 * <p>This enum will have categories that could be used by fault management system.</p>
 *
 */
public enum AlarmCategory
{
	/**
	 * <p>Category to represent connectivity related alarms.</p>
	 */
	COMMUNICATIONS,
	
	/**
	 * <p>Category to represent hardware/software enviro-conditional alarms.</p>
	 */
    ENVIRONMENTAL,
    
    /**
	 * <p>Category to represent QOS (quality of service) related alarms.</p>
	 */
    QUALITY_OF_SERVICE,
    
    /**
	 * <p>Category to represent processing errors related alarms.</p>
	 */
	PROCESSING_ERROR,
    
    /**
	 * <p>Category to represent equipment status related alarms.</p>
	 */
	EQUIPMENT 
}
