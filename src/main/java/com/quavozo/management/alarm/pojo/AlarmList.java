/*
 * Holds converted alarms under the XML root alarms. Each conversion builds an Alarm report, which
 * also updates the manager's severity maps, so converting the same alarms twice repeats those
 * updates.
 */
package com.quavozo.management.alarm.pojo;

import com.quavozo.management.alarm.AlarmManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="alarms")
/******************************************************************* 
 * This class is used to create POJO XML structure for a list of alarms
 *******************************************************************
 */
public class AlarmList {
	
	@ElementList(inline=true)
	private List<Alarm> alarm;

	public AlarmList() {
		alarm = new ArrayList<Alarm>();
	}

	public AlarmList(List<com.quavozo.management.alarm.Alarm> alarms,AlarmManager manager) {
		this();
		addAllToList(alarms,manager);
	}

	public List<Alarm> getAlarm() {
		return alarm;
	}

	/**
	 * Appends to the existing list rather than replacing it.
	 */
	public void setAlarm(List<Alarm> param) {
		alarm.addAll(param);
	}
	
	public void addToAlarmList(com.quavozo.management.alarm.Alarm alarm,AlarmManager manager) {
		this.alarm.add(new Alarm(alarm,manager));
	}
	
	public void addAllToList(Collection<com.quavozo.management.alarm.Alarm> alarms,AlarmManager manager) {
		for(com.quavozo.management.alarm.Alarm al:alarms){
			// Bulk conversion skips alarms that have never occurred, while addToAlarmList adds any
			// alarm it is given.
			if(al.getOccurrenceFreq()>0)
			this.alarm.add(new Alarm(al,manager));
		}
	}
	
}
