/*
 * Clears auto-clearable minor alarms when a timer runs it. Each such alarm in the manager's
 * minor-alarm map gets its count and timestamps reset, its row in the excel sheet updated, and a
 * clear notification started.
 */
package com.quavozo.management.alarm;

import java.util.Collection;
import java.util.TimerTask;

/**
 *<p> This class extends TimerTask. It contains logic to purge minor alarms. </p>
 */
public class AlarmPurgeTask extends TimerTask
{
	private static String CLASS_NAME = AlarmManager.class.getSimpleName();
	
	@Override
	public void run() 
	{
		AlarmManager.getInstance().DEBUG("Alarm purging is going to start...", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
		Collection<Alarm> minorAlarms = AlarmManager.getInstance().getMinorAlarmMap().values();

		for(Alarm alarm : minorAlarms) 
		{
			if(alarm.isAutoClearable()) 
			{
				// Resetting also sets autoClearable to true and unsuppresses the alarm, so a
				// purged alarm qualifies again on the next run.
				alarm.resetOccuranceFrequency();
				// If a sheet update fails, the method returns at once, so later alarms stay
				// uncleared and the final success message is not logged.
				if(!AlarmExcelOperations.getInstance().updateAlarmExcelSheetForName(alarm.getName()))
				{
					AlarmManager.getInstance().ERROR("Unable to modify alarm clearance details in excel sheet", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
					return;
				}
				AlarmManager.getInstance().new AlarmNotificationTask(AlarmManager.getInstance().CLEAR_ALARM_CONTEXT, "id="+AlarmManager.encodeQueryValue(alarm.getName())+"&level="+alarm.getSeverity().name()).start();
				AlarmManager.getInstance().INFO("Alarm with Name <"+alarm.getName()+"> and category ["+alarm.getSeverity().name().toUpperCase()+"] has been cleared successfully", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
			}
		}
		
		AlarmManager.getInstance().INFO("All MINOR alarms (auto-clearable) have been purged successfully", 
				CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
	}
}
