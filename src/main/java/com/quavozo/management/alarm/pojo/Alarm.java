/*
 * Turns a domain alarm into an XML report model and, while doing so, moves that alarm between the
 * manager's per-severity maps. The constructor writes five mandatory parameters into fixed list
 * positions (0 id, 1 description, 2 level, 3 timestamp, 4 remedial action) and appends optional
 * ones to a lazily created optional block. The positional getters and setters rely on that layout,
 * so the list must hold all five entries before they are used. For conditional alarms the reported
 * level comes from threshold bands and is also stored back in the manager.
 */
package com.quavozo.management.alarm.pojo;

import com.quavozo.management.alarm.AlarmConstants;
import com.quavozo.management.alarm.AlarmManager;
import com.quavozo.management.alarm.AlarmSeverity;
import com.quavozo.management.alarm.AlarmThreshold;
import com.quavozo.management.alarm.ConditionalAlarm;

import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="alarm")
public class Alarm {
	/**
	 * Serialized as the NC attribute and kept as the text "false" unless set otherwise.
	 */
	@Attribute(name="NC")
	String nc="false";

	/**
	 * Written inline, one element per entry; positions 0 to 4 carry fixed meanings, and the
	 * capacity of 5 matches those entries.
	 */
	@ElementList(required=true,inline=true)
	private ArrayList<AlarmParam> alarm_param = new ArrayList<AlarmParam>(5);
	
	@Element(required=false,name="Non_ObligatoryParam")
	private OptionalAlarmParam opt_AlarmParam;
	
	/**
	 * Leaves the mandatory list empty, so the positional getters throw IndexOutOfBoundsException
	 * until entries are filled in.
	 */
	public Alarm() {}
	
	public Alarm(com.quavozo.management.alarm.Alarm alarm,AlarmManager manager) {
		
		/*
		 * Adding ID and Description to the report right at the start
		 * */
		alarm_param.add(0,new AlarmParam(AlarmConstants.ID, alarm.getName()));
		// Entries are inserted by index, so they must be added in ascending order: index 2 onward
		// is added only later, after the severity is known.
		alarm_param.add(1,new AlarmParam(AlarmConstants.DESCRIPTION, alarm.getDescription()));
		
		/**
		 * Adding other parameters like alarm name to optional parameter report
		 * */
		getOpt_AlarmParam().getAlarmParam().add(new AlarmParam(AlarmConstants.NAME, alarm.getName()));

		if (AlarmManager.HOST_NAME != null)
			/* Add HostName when it is known */
			getOpt_AlarmParam().getAlarmParam().add(new AlarmParam(AlarmConstants.HOST_NAME,  AlarmManager.HOST_NAME));
		
		if (alarm.getProbableCause() != null)
			/* Initialize Probable cause for optional parameter in case of alarm */
			getOpt_AlarmParam().getAlarmParam().add(new AlarmParam(AlarmConstants.PROBABLE_CAUSE, alarm.getProbableCause()));
		
		if (alarm.getEventType() != null) 
			/* Initialize Event Type Parameter when present */
			getOpt_AlarmParam().getAlarmParam().add(new AlarmParam(AlarmConstants.EVENT_TYPE,  alarm.getEventType()));
		
		// Added even when the count is zero; string concatenation turns the number into text.
		getOpt_AlarmParam().getAlarmParam().add(new AlarmParam(AlarmConstants.NUM_OF_OCCURRENCE,  alarm.getOccurrenceFreq()+""));
		
			
		AlarmSeverity severity = null;
		
		/*
		 * Calculating alarm severity on the basis of it being conditional 
		 * or non conditional alarm
		 */
		if (alarm instanceof ConditionalAlarm) {

			AlarmThreshold alarmTh = ((ConditionalAlarm) alarm).getThresholdProperties();
			// The old mapping is dropped first so the alarm does not stay listed under its
			// previous severity once it moves to a new band.
			AlarmSeverity oldSeverity=manager.getCurrentSeverity(alarm.getName());
			/*
			* Removing previous severity mapping in the manager
			* */
			switch (oldSeverity) {
			
				case Minor:
					manager.removeFromMinorAlarmMap(alarm.getName());
					break;
				case Major:
					manager.removeFromMajorAlarmMap(alarm.getName());
					break;
				case Warning:
					manager.removeFromWarningAlarmMap(alarm.getName());
					break;
				case Critical:
					manager.removeFromCriticalAlarmMap(alarm.getName());
					break;
				case Indeterminate:
					manager.removeFromIndeterminateAlarmMap(alarm.getName());
					break;
				default:
					break;
			}

			// Example with threshold 10, primary hysteresis 20 and secondary hysteresis 30: an
			// observed 5 or 15 keeps the alarm's own severity, 25 gives the primary hysteresis
			// severity, and 35 gives the secondary one.
			if (alarmTh.getThHysPrimarySeverity() != null) {
	
				if (alarmTh.getObservedValue() < alarmTh.getThresholdLevel()) {
					severity = alarm.getSeverity();
	
				} else if (alarmTh.getObservedValue() >= alarmTh.getThresholdLevel() && alarmTh.getObservedValue() < alarmTh.getThHysteresisPrimary()) {
					severity = alarm.getSeverity();
	
				} else if (alarmTh.getObservedValue() >= alarmTh.getThHysteresisPrimary() && alarmTh.getObservedValue() < alarmTh.getThHysteresisSecondary()) {
					severity = alarmTh.getThHysPrimarySeverity();
	
				} else if (alarmTh.getObservedValue() >= alarmTh.getThHysteresisSecondary()) {
					severity = alarmTh.getThHysSecondarySeverity();
				}
				
			} else
				severity = alarm.getSeverity();
			
			// Stores the new severity so the next conversion finds it as the old one to remove.
			manager.updateAlarmSeverityMap(alarm.getName(), severity);
		} else {
			severity = alarm.getSeverity();
		}
		
		// Non-conditional alarms skip the removal step and are only added to the map of their own
		// severity.
		switch (severity) {
		
			case Minor:
				manager.addToMinorAlarmMap(alarm.getName(), alarm);
				break;
			case Major:
				manager.addToMajorAlarmMap(alarm.getName(), alarm);
				break;
				
			case Warning:
				manager.addToWarningAlarmMap(alarm.getName(), alarm);
				break;
				
			case Critical:
				manager.addToCriticalAlarmMap(alarm.getName(), alarm);
				break;
				
			case Indeterminate:
				manager.addToIndeterminateAlarmMap(alarm.getName(), alarm);
				break;
				
			default:
				break;
		}
				
		/*
		 * Added alarm_level to the XML MODEL
		 */
		alarm_param.add(2,new AlarmParam(AlarmConstants.LEVEL, severity.name()));
		

		/*
		 * Adding Timestamp of the detected/occurred alarm into XML Model
		 */
		alarm_param.add(3,new AlarmParam(AlarmConstants.ALARM_TIMESTAMP, alarm.getLastTimestamp().toString()));
		
		/*
		 * Adding alarm_remedialaction into XML model that informs
		 * and suggests the action needed to be performed in order 
		 * to avoid the alarm of this type
		 */
		alarm_param.add(4,new AlarmParam(AlarmConstants.REMEDIAL_ACTION, alarm.getRemedialAction()));
	}
	
	public AlarmParam getAlarm_id() {
		return alarm_param.get(0);
	}

	public void setAlarm_id(AlarmParam alarm_id) {
		this.alarm_param.set(0,alarm_id);
	}

	public AlarmParam getAlarm_description() {
		return alarm_param.get(1);
	}

	public void setAlarm_description(AlarmParam alarm_description) {
		this.alarm_param.set(1,alarm_description);
	}

	public AlarmParam getAlarm_level() {
		return alarm_param.get(2);
	}

	public void setAlarm_level(AlarmParam alarm_level) {
		this.alarm_param.set(2,alarm_level);
	}
	
	public AlarmParam getAlarm_timestamp() {
		return alarm_param.get(3);
	}
	
	public void setAlarm_timestamp(AlarmParam alarm_timestamp) {
		this.alarm_param.set(3,alarm_timestamp);
	}
	
	public AlarmParam getAlarm_remedial_action() {
		return alarm_param.get(4);
	}
	
	public void setAlarm_remedial_action(AlarmParam alarm_remedial_action) {
		this.alarm_param.set(4,alarm_remedial_action);
	}

	public void setOpt_AlarmParam(OptionalAlarmParam opt_AlarmParam) {
		this.opt_AlarmParam = opt_AlarmParam;
	}
	
	/**
	 * Created on first access, so the constructor's appends never meet null and all calls share
	 * one instance.
	 */
	public OptionalAlarmParam getOpt_AlarmParam() {
		if (opt_AlarmParam == null)
			opt_AlarmParam = new OptionalAlarmParam();
		return opt_AlarmParam;
	}

	public String getNc() {
		return nc;
	}

	public void setNc(String nc) {
		this.nc = nc;
	}
}
