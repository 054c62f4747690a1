/*
 * Drives the conditional rows of the sample workbook by editing their cells on a copy, starting
 * the service and the conditional tasks, and watching raises, levels, workbook cells and EMS
 * requests. The rows are RequestErrors (COUNTER), HeapUsageHigh (MEMORY) and CpuUsageHigh (CPU).
 * The counter listener serves a counter owned by the test and counts each finished counter run
 * through taskFired. Tests can therefore change the counter exactly between two runs and predict
 * the growth each run sees. An arm time of 600000 keeps a row's task from running within a test.
 */
package com.quavozo.management.alarm;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ConditionalAlarmTest extends AlarmTestSupport {

	private final AlarmManager manager = AlarmManager.getInstance();
	/**
	 * counter is the value getCounterValue hands to the counter task, and runs counts the
	 * completed runs reported by taskFired.
	 */
	private final AtomicLong counter = new AtomicLong();
	private final AtomicInteger runs = new AtomicInteger();
	/**
	 * Filled by the memory listener with the alarm name and the used memory of each report.
	 */
	private final List<String> memoryReports = Collections.synchronizedList(new ArrayList<String>());
	private File workbook;

	@Before
	public void registerListeners() throws Exception {
		workbook = copyWorkbook(folder.getRoot());
		manager.registerListeners(new RecordingLog(), new AlarmConditionCntrListener() {
			@Override
			public long getCounterValue(String counterId) {
				// The id is the counter name from the row's Conditional-Type cell, as
				// StartServiceTest shows.
				assertEquals("requestErrors", counterId);
				return counter.get();
			}

			@Override
			public void taskFired(String alarmName) {
				runs.incrementAndGet();
			}
		}, null, (alarmName, memUsed, totalMemory, maxMemory) -> memoryReports.add(alarmName + " " + memUsed));
	}

	@After
	public void stopService() throws Exception {
		manager.stopAllConditionalAlarmTasks();
		manager.stopService();
		awaitNotifications();
		ems.requests.clear();
	}

	/** starts on the copy with these arm times for the conditional rows, and starts their tasks */
	private void startWithArmTimes(String counterArmTime, String memoryArmTime, String cpuArmTime) throws Exception {
		setCell(workbook, REQUEST_ERRORS, AlarmConstants.SHEET_INDEX_ARMTIME, counterArmTime);
		setCell(workbook, HEAP_USAGE_HIGH, AlarmConstants.SHEET_INDEX_ARMTIME, memoryArmTime);
		setCell(workbook, CPU_USAGE_HIGH, AlarmConstants.SHEET_INDEX_ARMTIME, cpuArmTime);
		start(workbook);
		manager.setEmsActive(true);
		manager.startConditionalAlarmsTasks();
	}

	/** waits for the end of the counter task's next run */
	private void awaitRun() throws Exception {
		// The count is taken first, so a run that is in progress when awaitRun is called is enough
		// to satisfy the wait once it ends.
		int done = runs.get();
		waitFor("a counter run", () -> runs.get() > done);
	}

	/** advances the counter by the growth, just after a run, and waits for the run that sees it */
	private void grow(long growth) throws Exception {
		// Adding the growth right after one run ends means the next run sees all of it in a single
		// sample. For example, grow(30) gives that run a growth of exactly 30.
		awaitRun();
		counter.addAndGet(growth);
		awaitRun();
	}

	/** the live threads of java.util.Timer, which names them Timer-N */
	private static long timerThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().startsWith("Timer-")).count();
	}

	private long raised(String alarmName) {
		return manager.getAlarm(alarmName).getOccurrenceFreq();
	}

	private String levelOf(String alarmName) {
		for (AlarmSeverity level : AlarmSeverity.values()) {
			// param reads only the first alarm_id in each level's listing. That is enough while
			// RequestErrors is the only alarm raised.
			if (alarmName.equals(param(manager.getAlarmsStringAsXML(level.name().toLowerCase()), "alarm_id"))) {
				return level.name();
			}
		}
		return null;
	}

	@Test
	public void counterAlarmRaisesAtTheLevelOfItsBandAndStops() throws Exception {
		// The sample thresholds are 10, 20 with Major and 50 with Critical, each compared with the
		// growth since the previous run. Traced: 30 lands in the Major band, 60 in Critical, 15 in
		// Minor, and 5 is below 10, so it raises nothing. The move from Major to Critical sends
		// one DELETE at Major.
		startWithArmTimes("200", "600000", "600000");

		grow(30);
		assertEquals(1, raised("RequestErrors"));
		assertEquals("Major", levelOf("RequestErrors"));
		grow(60);
		assertEquals(2, raised("RequestErrors"));
		assertEquals("Critical", levelOf("RequestErrors"));
		grow(15);
		assertEquals(3, raised("RequestErrors"));
		assertEquals("Minor", levelOf("RequestErrors"));
		grow(5);
		assertEquals(3, raised("RequestErrors"));
		awaitNotifications();
		assertEquals(1, ems.with("DELETE /ems/alarms?action=clearAlarms&id=RequestErrors&level=Major").size());

		// A run that is already under way may still finish, so at most one more run is allowed.
		// Even that run must not raise, despite the growth of 100.
		manager.stopCounterConditionalAlarmTasks();
		int done = runs.get();
		counter.addAndGet(100);
		assertStays("counter task ran after stop", () -> runs.get() <= done + 1 && raised("RequestErrors") == 3, 1000);
	}

	@Test
	public void resetCarriesTheGrowthAcrossTheApplicationsCounterReset() throws Exception {
		startWithArmTimes("200", "600000", "600000");
		grow(110);
		assertEquals(1, raised("RequestErrors"));

		// 8 is added before the reset and the application's counter then restarts at 5. The next
		// run must see 8 + 5 = 13, which is at least the threshold of 10, so the alarm raises a
		// second time.
		awaitRun();
		counter.addAndGet(8);
		manager.resetConditionalCounters();
		counter.set(5);
		awaitRun();

		assertEquals(2, raised("RequestErrors"));
		assertEquals(13, ((ConditionalAlarm) manager.getAlarm("RequestErrors")).getThresholdProperties().getObservedValue());
	}

	@Test
	public void modifiedThresholdsAreWrittenAndUsedByTheRunningTask() throws Exception {
		startWithArmTimes("200", "600000", "600000");

		// Refused: a primary equal to the level (10, 10, 30), a secondary below the primary (10,
		// 30, 20), and a non-conditional row. The level cell keeps 10.
		assertFalse(manager.modifyAlarmThrehsolds("RequestErrors", 10, 10, 30));
		assertFalse(manager.modifyAlarmThrehsolds("RequestErrors", 10, 30, 20));
		assertFalse(manager.modifyAlarmThrehsolds("LinkDown", 10, 20, 30));
		assertEquals("10", cell(workbook, REQUEST_ERRORS, AlarmConstants.SHEET_INDEX_TH_LEVEL));

		// The new values are written, and the hysteresis cells keep their severities after the
		// comma. A growth of 30 is below 40, so nothing is raised. A growth of 50 is at least 40
		// and below 60, so the alarm raises at Minor.
		assertTrue(manager.modifyAlarmThrehsolds("RequestErrors", 40, 60, 80));
		assertEquals("40", cell(workbook, REQUEST_ERRORS, AlarmConstants.SHEET_INDEX_TH_LEVEL));
		assertEquals("60,Major", cell(workbook, REQUEST_ERRORS, AlarmConstants.SHEET_INDEX_TH_PRIM_HYSTERESIS));
		assertEquals("80,Critical", cell(workbook, REQUEST_ERRORS, AlarmConstants.SHEET_INDEX_TH_SEC_HYSTERESIS));

		grow(30);
		assertEquals(0, raised("RequestErrors"));
		grow(50);
		assertEquals(1, raised("RequestErrors"));
		assertEquals("Minor", levelOf("RequestErrors"));
	}

	@Test
	public void modifiedArmTimeIsWrittenAndRestartsTheTask() throws Exception {
		// The Timer threads are counted before the start, so the later check can tell whether the
		// Timers created here are gone.
		long timers = timerThreads();
		startWithArmTimes("600000", "600000", "600000");

		assertFalse(manager.modifyAlarmArmTime("LinkDown", 100));
		// The running task had 600000, so the two runs awaited next can only come from the task
		// restarted with the new arm time.
		assertTrue(manager.modifyAlarmArmTime("RequestErrors", 100));
		assertEquals("100", cell(workbook, REQUEST_ERRORS, AlarmConstants.SHEET_INDEX_ARMTIME));
		awaitRun();
		awaitRun();

		manager.stopAllConditionalAlarmTasks();
		int done = runs.get();
		assertStays("counter task ran after stop", () -> runs.get() <= done + 1, 500);
		// the Timers of the start and of the restart end with their tasks
		waitFor("the Timer threads to end", () -> timerThreads() <= timers);
	}

	@Test
	public void memoryAlarmReportsTheBandOfTheSampleThatRaisedIt() throws Exception {
		// With the unit set to KB and thresholds of 1, 2 and 3, any heap sample lands in the
		// Critical band. Every POST is therefore expected at Critical, and the first memory report
		// names this alarm.
		setCell(workbook, HEAP_USAGE_HIGH, AlarmConstants.SHEET_INDEX_CONDITIONAL_TYPE, "MEMORY,KB");
		setCell(workbook, HEAP_USAGE_HIGH, AlarmConstants.SHEET_INDEX_TH_LEVEL, "1");
		setCell(workbook, HEAP_USAGE_HIGH, AlarmConstants.SHEET_INDEX_TH_PRIM_HYSTERESIS, "2,Major");
		setCell(workbook, HEAP_USAGE_HIGH, AlarmConstants.SHEET_INDEX_TH_SEC_HYSTERESIS, "3,Critical");
		startWithArmTimes("600000", "100", "600000");

		waitFor("a memory raise", () -> raised("HeapUsageHigh") > 0);
		// A sample already being taken may still raise once after the stop, so the count may grow
		// by one at most.
		manager.stopMemoryConditionalAlarmTasks();
		long count = raised("HeapUsageHigh");
		assertStays("memory task raised after stop", () -> raised("HeapUsageHigh") <= count + 1, 500);
		awaitNotifications();

		assertTrue(memoryReports.get(0).startsWith("HeapUsageHigh "));
		List<String> posts = ems.with("POST");
		assertFalse(posts.isEmpty());
		for (String post : posts) {
			assertEquals("Critical", param(post, "alarm_level"));
		}
	}

	@Test
	public void cpuAlarmRaisesWhenTheProcessCpuUseReachesItsThreshold() throws Exception {
		// One busy thread per processor pushes the process CPU use up. The observed value at the
		// raise must be at least the threshold of 20.
		setCell(workbook, CPU_USAGE_HIGH, AlarmConstants.SHEET_INDEX_TH_LEVEL, "20");
		startWithArmTimes("600000", "600000", "100");
		final AtomicBoolean spin = new AtomicBoolean(true);
		for (int i = 0; i < Runtime.getRuntime().availableProcessors(); i++) {
			new Thread(() -> {
				while (spin.get()) {
					Math.sqrt(System.nanoTime());
				}
			}).start();
		}
		try {
			waitFor("a CPU raise", () -> raised("CpuUsageHigh") > 0);
			assertTrue(((ConditionalAlarm) manager.getAlarm("CpuUsageHigh")).getThresholdProperties().getObservedValue() >= 20);
			manager.stopCPUConditionalAlarmTasks();
			long count = raised("CpuUsageHigh");
			assertStays("CPU task raised after stop", () -> raised("CpuUsageHigh") <= count + 1, 500);
		} finally {
			// The spinning threads are released in finally so that they end even when the wait
			// times out.
			spin.set(false);
		}
	}

	@Test
	public void aRowWithoutHysteresisTakesNoneFromTheRowAbove() throws Exception {
		// Both hysteresis cells of the CPU row are removed, so its primary and secondary
		// severities must load as null and its values as 0, not as those of the HeapUsageHigh row
		// above.
		setCell(workbook, CPU_USAGE_HIGH, AlarmConstants.SHEET_INDEX_TH_PRIM_HYSTERESIS, null);
		setCell(workbook, CPU_USAGE_HIGH, AlarmConstants.SHEET_INDEX_TH_SEC_HYSTERESIS, null);
		start(workbook);

		AlarmThreshold cpu = ((ConditionalAlarm) manager.getAlarm("CpuUsageHigh")).getThresholdProperties();
		assertNull(cpu.getThHysPrimarySeverity());
		assertNull(cpu.getThHysSecondarySeverity());
		assertEquals(0, cpu.getThHysteresisPrimary());
		assertEquals(0, cpu.getThHysteresisSecondary());
	}
}
