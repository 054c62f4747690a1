package com.quavozo.management.alarm;

/**
 * Alarm constants that represent property names and XML tag names.
 *
 */
public interface AlarmConstants
{
	/** string constant that represent id of the alarm in XML/ CSV files. */
	public String ID = "alarm_id";

	/** string constant that represent description of the alarm in XML/ CSV files. */
	public String DESCRIPTION = "alarm_description";

	/** string constant that represent level of the alarm in XML/ CSV files. */
	public String LEVEL = "alarm_level";

	/** string constant that represent timestamp of the alarm in XML/ CSV files. */
	public String ALARM_TIMESTAMP = "alarm_timestamp";

	/** string constant that represent remedial action of the alarm in XML/ CSV files. */
	public String REMEDIAL_ACTION = "alarm_remedialaction";

	/** string constant that represent name of the alarm in XML/ CSV files. */
	public String NAME = "alarm_name";

	/** string constant that represent host name of the alarm in XML/ CSV files. */
	public String  HOST_NAME = "host_name";

	/** string constant that represent probable-cause of the alarm in XML/ CSV files. */
	public String PROBABLE_CAUSE = "probable_cause";

	/** string constant that represent num_of_occurrence of the alarm in XML/ CSV files. */
	public String NUM_OF_OCCURRENCE = "num_of_occurrence";

	/** string constant that represent event-type of the alarm in XML/ CSV files. */
	public String EVENT_TYPE = "event_type";

	/** string constant that represent port of the alarm in XML/ CSV files. */
	public String PORT = "port";

	/** string constant that represent ip of the alarm in XML/ CSV files. */
	public String IP = "ip";

	/** string constant that represent timestamp of the alarm in XML/ CSV files. */
	public String TIMESTAMP = "timestamp";

	/** string constant that represents all alarm levels. */
	public String ALARM_LEVEL_ALL = "all";

	/**
	 * Header row for CSV output; each data row must give its fields in this order, Id first and
	 * Hostname last, nine columns in all. These labels differ from the lower-case property keys
	 * above. The SHEET_INDEX values below number spreadsheet columns 0 to 15 with no gaps, and
	 * each must match the sheet's real column order. Moving one column means updating its index
	 * and every index after it. Byte is wide enough for them, since it holds up to 127.
	 */
	public String CSV_HEADER = "Id,Name,Level,Timestamp,EventType,Description,RemedialAction,ProbableCause,Hostname";

	/** column index that corresponds to alarm name */
	public byte SHEET_INDEX_NAME = 0;

	/** column index that corresponds to descrition of the alarm */
	public byte SHEET_INDEX_DESCRIPTION = 1;

	/** column index that corresponds to severity of the alarm */
	public byte SHEET_INDEX_SEVERITY = 2;

	/** column index that corresponds to probable-cause of the alarm */
	public byte SHEET_INDEX_PROBABLE_CAUSE = 3;

	/** column index that corresponds to method of procedure of the alarm */
	public byte SHEET_INDEX_MOP = 4;

	/** column index that corresponds to remedial-action of the alarm */
	public byte SHEET_INDEX_REMEDIAL_ACTION = 5;

	/** column index that corresponds to event-type of the alarm */
	public byte SHEET_INDEX_EVENT_TYPE = 6;

	/** column index that corresponds to activation state of the alarm */
	public byte SHEET_INDEX_ACTIVATE = 7;

	/** column index that corresponds to auto-clearable state of the alarm */
	public byte SHEET_INDEX_AUTOCLEARABLE = 8;

	/** column index that corresponds to string whether this is conditional alarm or not */
	public byte SHEET_INDEX_CONDITIONAL = 9;

	/** column index that corresponds to conditional type of the alarm */
	public byte SHEET_INDEX_CONDITIONAL_TYPE = 10;

	/** column index that corresponds to arm-time of the alarm */
	public byte SHEET_INDEX_ARMTIME = 11;

	/** column index that corresponds to primary threshold-level of the alarm */
	public byte SHEET_INDEX_TH_LEVEL = 12;

	/** column index that corresponds to primary threshold-hysteresis time of the alarm */
	public byte SHEET_INDEX_TH_PRIM_HYSTERESIS = 13;

	/** column index that corresponds to secondary threshold-hysteresis time of the alarm */
	public byte SHEET_INDEX_TH_SEC_HYSTERESIS = 14;

	/** column index that corresponds to state(raised/cleared) of the alarm */
	public byte SHEET_INDEX_RAISED_STATE = 15;
}
