/*
 * Checks what startService builds from the workbook and how it refuses bad cells. A good load
 * turns each row into an alarm with its severity, auto-clear flag and threshold fields. It raises
 * again each alarm whose raised-state cell is above zero and registers the MBean, which
 * stopService removes. A bad cell makes the load throw a RuntimeException whose message names the
 * sheet row counted from one. After such a failure no MBean is left registered.
 */
package com.quavozo.management.alarm;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.management.ManagementFactory;

import javax.management.ObjectName;

import org.junit.Test;

public class StartServiceTest extends AlarmTestSupport {

	@Test
	public void startLoadsEveryRowRaisesRecordedAlarmsAgainAndRegistersTheMBean() throws Exception {
		File workbook = copyWorkbook(folder.getRoot());
		// LinkDown was recorded as raised three times before this start.
		setCell(workbook, LINK_DOWN, AlarmConstants.SHEET_INDEX_RAISED_STATE, "3");
		// A space after the comma and a lower-case severity are still read, as 20 with Major and
		// 50 with Critical.
		setCell(workbook, REQUEST_ERRORS, AlarmConstants.SHEET_INDEX_TH_PRIM_HYSTERESIS, "20, Major");
		setCell(workbook, REQUEST_ERRORS, AlarmConstants.SHEET_INDEX_TH_SEC_HYSTERESIS, "50, critical");
		AlarmManager manager = AlarmManager.getInstance();
		// The EMS is made active before the start, so the raise repeated during the load is posted
		// and can be counted.
		manager.setEmsActive(true);

		start(workbook);

		assertEquals(AlarmSeverity.Major, manager.getAlarm("LinkDown").getSeverity());
		assertEquals(AlarmSeverity.Minor, manager.getAlarm("DiskSpaceLow").getSeverity());
		assertTrue(manager.getAlarm("DiskSpaceLow").isAutoClearable());
		AlarmThreshold counter = ((ConditionalAlarm) manager.getAlarm("RequestErrors")).getThresholdProperties();
		assertEquals(ConditionObservable.COUNTER, counter.getType());
		assertEquals("requestErrors", counter.getCounterId());
		assertEquals(10, counter.getThresholdLevel());
		assertEquals(20, counter.getThHysteresisPrimary());
		assertEquals(AlarmSeverity.Major, counter.getThHysPrimarySeverity());
		assertEquals(50, counter.getThHysteresisSecondary());
		assertEquals(AlarmSeverity.Critical, counter.getThHysSecondarySeverity());
		AlarmThreshold memory = ((ConditionalAlarm) manager.getAlarm("HeapUsageHigh")).getThresholdProperties();
		assertEquals(ConditionObservable.MEMORY, memory.getType());
		// The sample's memory row gives a PERCENTAGE unit.
		assertEquals(ConditionalAlarmUnit.PERCENTAGE, memory.getAlarmUnit());
		assertEquals(ConditionObservable.CPU, ((ConditionalAlarm) manager.getAlarm("CpuUsageHigh")).getThresholdProperties().getType());

		// raised three times before: loaded at two and raised again
		assertEquals(3, manager.getAlarm("LinkDown").getOccurrenceFreq());
		assertEquals("3", cell(workbook, LINK_DOWN, AlarmConstants.SHEET_INDEX_RAISED_STATE));
		assertEquals(0, manager.getAlarm("DiskSpaceLow").getOccurrenceFreq());
		awaitNotifications();
		// Reaching the count of 3 produces only one POST, for the single repeated raise.
		assertEquals(1, ems.with("POST /ems/alarms?action=getAlarms").size());
		assertEquals("LinkDown", param(ems.requests.get(0), "alarm_id"));

		ObjectName name = new ObjectName(AlarmManagerMBean.MBEAN_NAME);
		assertTrue(ManagementFactory.getPlatformMBeanServer().isRegistered(name));
		manager.stopService();
		assertFalse(ManagementFactory.getPlatformMBeanServer().isRegistered(name));
	}

	@Test
	public void aBadRowStopsTheLoadNamingItsRow() throws Exception {
		// Rows and columns are zero-based indexes given to setCell, while the messages count rows
		// from one. For example, row "2" appears as "row [3]". A null value removes the cell.
		String[][] cases = {
			// row, column, value, message
			{"2", "2", "", "Severity field has been left empty in row [3]"},
			{"2", "2", "Urgent", "Severity field value is not valid in row [3]"},
			{"1", "0", null, "Alarm Name field has been left empty in row [2]"},
			{"3", "10", "DISK,requestErrors", "Conditional-Type field value is invalid in row [4]. Possible values"},
			{"3", "10", "COUNTER", "Conditional-Type field value is invalid in row [4]. Counter name not given"},
			{"4", "10", "MEMORY,TB", "Conditional-Type field value UNIT is invalid in row [5]"},
			{"3", "11", "soon", "Arm-Time field is invalid in row [4]"},
			{"3", "12", "", "Threshold-Level field has been left empty in row [4]"},
			{"3", "13", "20", "Th-Primary-Hysteresis field is not valid in row [4]"},
			{"5", "14", "95,Severe", "Th-Secondary-Hysteresis severity is not valid in row [6]"},
		};
		for (String[] bad : cases) {
			// Each case gets a new folder and copy, so only the one bad cell differs from the
			// sample.
			File workbook = copyWorkbook(folder.newFolder());
			setCell(workbook, Integer.parseInt(bad[0]), Integer.parseInt(bad[1]), bad[2]);
			try {
				start(workbook);
				fail("loaded with " + bad[3]);
			} catch (RuntimeException e) {
				// The messages are matched by prefix because some of them go on past it, such as
				// the list of possible values.
				assertTrue(e.getMessage(), e.getMessage().startsWith(bad[3]));
			}
			assertFalse(ManagementFactory.getPlatformMBeanServer().isRegistered(new ObjectName(AlarmManagerMBean.MBEAN_NAME)));
		}
	}
}
