package com.quavozo.management.alarm.pojo;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One name/value pair of an alarm report, written by Simple XML as an alarm_param element with
 * name and value attributes.
 */
@Root(name = "alarm_param")
public class AlarmParam implements Serializable {

	private static final long serialVersionUID = 1L;

	@Attribute
	private String name;

	@Attribute
	private String value;

	public AlarmParam(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
