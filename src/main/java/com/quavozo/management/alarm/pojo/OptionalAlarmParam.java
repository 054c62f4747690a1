/*
 * Holds an alarm's optional parameters as an inline list that may be absent from the XML; the
 * getter returns the live list, so Alarm's constructor appends to it directly.
 */
package com.quavozo.management.alarm.pojo;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class OptionalAlarmParam implements Serializable {

	private static final long serialVersionUID = -3737956893665812396L;
	@ElementList(required=false,empty=false,inline = true)
	private ArrayList<AlarmParam> alarmParam = new ArrayList<AlarmParam>();

	public void setAlarmParam(ArrayList<AlarmParam> alarmParam) {
		this.alarmParam = alarmParam;
	}
	
	public ArrayList<AlarmParam> getAlarmParam() {
		return alarmParam;
	}
}
