package com.quavozo.management.alarm.pojo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * This class provides information and suggests the possible course of action
 * to be performed in order to recover from this kind of alarm
 */
@Root(name = "alarm_remedialaction")
public class AlarmRemedialAction {

	/**
	 * Written as a value attribute on the alarm_remedialaction element.
	 */
	@Attribute
	private String value;

	public String getValue() {
		return value;
	}

	/**
	 * The only constructor, so every instance carries a value.
	 */
	public AlarmRemedialAction(String value) {
		this.value = value;
	}
	
}
