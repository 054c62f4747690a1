/*
 * Exercises the plain alarm operations of the AlarmManager singleton against a fresh copy of the
 * sample workbook and the recording EMS endpoint: raising, clearing by name and level, severity
 * changes, suppress and activate, listings, dumps, the purge timer, the logging handler and remote
 * JMX access. Each test starts the service on its own copy with the EMS marked active and the
 * shared RecordingLog registered. EMS notifications run on AlarmNotificationTask threads, so every
 * assertion on recorded requests comes after awaitNotifications. Teardown waits for those threads
 * and any running purge before it clears the recorded requests and log lines.
 */
package com.quavozo.management.alarm;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RMIServerSocketFactory;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.management.JMX;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AlarmJobsTest extends AlarmTestSupport {

	/**
	 * Static and shared by every test, so the teardown clears its lines to keep one test's
	 * messages out of the next.
	 */
	private static RecordingLog log = new RecordingLog();
	/**
	 * Every test drives the same singleton, so whatever a test leaves running, such as the purge
	 * timer, would reach the next test unless the teardown stops it.
	 */
	private final AlarmManager manager = AlarmManager.getInstance();
	private File workbook;

	@Before
	public void startService() throws Exception {
		// folder is the TemporaryFolder rule, new for each test, so each test loads an untouched
		// workbook.
		workbook = copyWorkbook(folder.getRoot());
		manager.registerListeners(log, null, null, null);
		start(workbook);
		manager.setEmsActive(true);
	}

	@After
	public void stopService() throws Exception {
		// The order is stop, let any purge finish, then join the notification threads. A request
		// still in flight is then recorded before the lists are cleared, rather than landing in
		// the next test's assertions.
		manager.stopService();
		stopPurge();
		awaitNotifications();
		ems.requests.clear();
		log.lines.clear();
	}

	/** stops the purge timer and waits for a purge that is under way to end */
	private void stopPurge() throws Exception {
		// Stopping the timer does not wait for a purge that has already begun. Each purge logs a
		// start message and a success message, so equal counts of the two mean none is under way.
		manager.stopAlarmPurgeTimer();
		waitFor("the last purge", () -> log.count("Alarm purging is going to start...")
				== log.count("All MINOR alarms (auto-clearable) have been purged successfully"));
	}

	@Test
	public void raiseCountsRecordsAndPostsEachRaiseToTheEms() throws Exception {
		// Two raises of the same alarm give an occurrence count of 2, a raised-state cell of "2"
		// and one POST per raise.
		assertTrue(manager.raiseAlarm("LinkDown"));
		assertTrue(manager.raiseAlarm("LinkDown"));
		awaitNotifications();

		assertEquals(2, manager.getAlarm("LinkDown").getOccurrenceFreq());
		assertEquals("2", cell(workbook, LINK_DOWN, AlarmConstants.SHEET_INDEX_RAISED_STATE));
		List<String> posts = ems.with("POST /ems/alarms?action=getAlarms");
		assertEquals(ems.requests.toString(), 2, posts.size());
		String xml = posts.get(0);
		assertEquals("LinkDown", param(xml, "alarm_id"));
		assertEquals("Major", param(xml, "alarm_level"));
		assertEquals("Restore the link to the peer node", param(xml, "alarm_remedialaction"));
		assertEquals("test-host", param(xml, "host_name"));
		assertNotNull(param(xml, "alarm_timestamp"));
		// The two posts are compared as a set of 1 and 2 because their notification threads can
		// reach the EMS in either order.
		assertEquals(new HashSet<String>(Arrays.asList("1", "2")),
				new HashSet<String>(Arrays.asList(param(xml, "num_of_occurrence"), param(posts.get(1), "num_of_occurrence"))));
		// An unknown name makes raiseAlarm return false.
		assertFalse(manager.raiseAlarm("NoSuchAlarm"));
	}

	@Test
	public void withTheEmsInactiveNothingIsSent() throws Exception {
		// With the EMS inactive, raise and clear still return true and the clear still resets the
		// count to 0, but no request reaches the recorder.
		manager.setEmsActive(false);
		assertTrue(manager.raiseAlarm("LinkDown"));
		assertTrue(manager.clearAlarmByName("LinkDown", true));
		awaitNotifications();
		assertEquals(0, manager.getAlarm("LinkDown").getOccurrenceFreq());
		assertTrue(ems.requests.toString(), ems.requests.isEmpty());
	}

	@Test
	public void clearByNameAndByLevelResetCountsWorkbookAndEms() throws Exception {
		manager.raiseAlarm("LinkDown");
		manager.raiseAlarm("DiskSpaceLow");
		// LinkDown is suppressed before it is cleared. After both clears, its activate cell still
		// reads "true".
		manager.suppressAlarm("LinkDown");

		// The name is matched after trimming its spaces, and the level is matched without regard
		// to case.
		assertTrue(manager.clearAlarmByName(" LinkDown ", true));
		assertTrue(manager.clearAlarmsByLevel("mInOr", true));
		awaitNotifications();

		assertEquals(0, manager.getAlarm("LinkDown").getOccurrenceFreq());
		assertEquals(0, manager.getAlarm("DiskSpaceLow").getOccurrenceFreq());
		for (int row : new int[] {LINK_DOWN, DISK_SPACE_LOW}) {
			assertEquals("true", cell(workbook, row, AlarmConstants.SHEET_INDEX_ACTIVATE));
			assertEquals("false", cell(workbook, row, AlarmConstants.SHEET_INDEX_AUTOCLEARABLE));
			assertEquals("0", cell(workbook, row, AlarmConstants.SHEET_INDEX_RAISED_STATE));
		}
		// A clear by name sends the alarm id and its level. A clear by level sends only the level.
		assertEquals(1, ems.with("DELETE /ems/alarms?action=clearAlarms&id=LinkDown&level=Major").size());
		assertEquals(1, ems.with("DELETE /ems/alarms?action=clearAlarms&level=Minor").size());

		assertFalse(manager.clearAlarmsByLevel("Severe", true));
		assertFalse(manager.clearAlarmByName("NoSuchAlarm", true));
	}

	@Test
	public void modifySeverityMovesTheAlarmAndTellsTheEmsOfBothLevels() throws Exception {
		manager.raiseAlarm("LinkDown");
		manager.raiseAlarm("LinkDown");
		awaitNotifications();
		// The POSTs from the two raises are dropped so that only the requests caused by the
		// severity change are counted.
		ems.requests.clear();

		// Moving LinkDown from Major to Critical sends one DELETE at the old level and a POST at
		// the new one. Its count goes from 2 to 1, and it then lists only under critical.
		assertTrue(manager.modifyAlarmSeverity("LinkDown", AlarmSeverity.Critical));
		awaitNotifications();
		assertEquals(AlarmSeverity.Critical, manager.getAlarm("LinkDown").getSeverity());
		assertEquals(1, manager.getAlarm("LinkDown").getOccurrenceFreq());
		assertEquals("CRITICAL", cell(workbook, LINK_DOWN, AlarmConstants.SHEET_INDEX_SEVERITY));
		assertTrue(manager.getAlarmsString("major").isEmpty());
		assertTrue(manager.getAlarmsString("critical").contains("LinkDown"));
		assertEquals(ems.requests.toString(), 1, ems.with("DELETE /ems/alarms?action=clearAlarms&id=LinkDown&level=Major").size());
		assertEquals("Critical", param(ems.with("POST").get(0), "alarm_level"));

		// The string overload reads the level without regard to case ("wARNING" becomes Warning)
		// and writes it to the workbook in upper case.
		assertTrue(manager.modifyAlarmSeverity("LinkDown", "wARNING"));
		assertEquals(AlarmSeverity.Warning, manager.getAlarm("LinkDown").getSeverity());
		assertEquals("WARNING", cell(workbook, LINK_DOWN, AlarmConstants.SHEET_INDEX_SEVERITY));

		// RequestErrors is a conditional row. Both overloads refuse to change it, and it stays at
		// Minor.
		assertFalse(manager.modifyAlarmSeverity("RequestErrors", AlarmSeverity.Major));
		assertFalse(manager.modifyAlarmSeverity("RequestErrors", "Major"));
		assertEquals(AlarmSeverity.Minor, manager.getAlarm("RequestErrors").getSeverity());
	}

	@Test
	public void aRefusedSeverityLeavesTheAlarmWhereItWas() throws Exception {
		// An unknown name, an empty string and a null severity are each refused, whether or not
		// the alarm is raised. The alarm keeps its level and stays in the minor listing.
		assertFalse(manager.modifyAlarmSeverity("DiskSpaceLow", "bogus"));
		assertEquals(AlarmSeverity.Minor, manager.getAlarm("DiskSpaceLow").getSeverity());
		assertTrue(manager.raiseAlarm("DiskSpaceLow"));
		assertFalse(manager.modifyAlarmSeverity("DiskSpaceLow", ""));
		assertFalse(manager.modifyAlarmSeverity("DiskSpaceLow", (AlarmSeverity) null));
		assertTrue(manager.getAlarmsString("minor").contains("DiskSpaceLow"));
	}

	@Test
	public void suppressActivateAndAutoClearableAreKeptInTheWorkbook() throws Exception {
		// Suppressing writes false to the activate cell and makes raiseAlarm return false.
		// Activating writes true and lets raises through again.
		assertTrue(manager.suppressAlarm("LinkDown"));
		assertEquals("false", cell(workbook, LINK_DOWN, AlarmConstants.SHEET_INDEX_ACTIVATE));
		assertFalse(manager.raiseAlarm("LinkDown"));
		assertTrue(manager.activateAlarm("LinkDown"));
		assertEquals("true", cell(workbook, LINK_DOWN, AlarmConstants.SHEET_INDEX_ACTIVATE));
		assertTrue(manager.raiseAlarm("LinkDown"));

		// The auto-clearable flag is set on the alarm and written to its cell.
		assertTrue(manager.setAutoClearable("LinkDown", true));
		assertTrue(manager.getAlarm("LinkDown").isAutoClearable());
		assertEquals("true", cell(workbook, LINK_DOWN, AlarmConstants.SHEET_INDEX_AUTOCLEARABLE));
		assertFalse(manager.suppressAlarm("NoSuchAlarm"));
	}

	@Test
	public void activeAlarmsAreListedAsTextXmlAndCsvByLevel() throws Exception {
		manager.raiseAlarm("LinkDown");
		manager.raiseAlarm("DiskSpaceLow");

		// The "all" listing has a section per level, each headed by the level in upper case. A
		// level with spaces around it is trimmed, and an unknown level gives null from the text,
		// XML and CSV methods alike.
		String all = manager.getAlarmsString("all");
		assertTrue(all.contains("List of Active Alarms of LEVEL = MINOR") && all.contains("Alarm Name        -- DiskSpaceLow"));
		assertTrue(all.contains("List of Active Alarms of LEVEL = MAJOR") && all.contains("Alarm Name        -- LinkDown"));
		assertFalse(manager.getAlarmsString(" Major ").contains("DiskSpaceLow"));
		assertNull(manager.getAlarmsString("Severe"));

		String xml = manager.getAlarmsStringAsXML("all");
		assertTrue(xml.startsWith("<alarms>") && xml.contains("value=\"LinkDown\"") && xml.contains("value=\"DiskSpaceLow\""));
		assertEquals("DiskSpaceLow", param(manager.getAlarmsStringAsXML("minor"), "alarm_id"));
		assertNull(manager.getAlarmsStringAsXML("Severe"));

		// The CSV has the header plus one line per active alarm: with two raised, "all" gives 3
		// lines and "major" gives 2. Each line starts with the id, the name and the level, and
		// ends with the host name given to startService.
		String[] csv = manager.getAlarmsStringAsCSV("all").split("\n");
		assertEquals(3, csv.length);
		assertEquals(AlarmConstants.CSV_HEADER, csv[0]);
		String[] major = manager.getAlarmsStringAsCSV("major").split("\n");
		assertEquals(2, major.length);
		assertTrue(major[1], major[1].startsWith("LinkDown,LinkDown,Major,") && major[1].endsWith(",test-host"));
		assertNull(manager.getAlarmsStringAsCSV("Severe"));

		assertNull(manager.getAlarm("NoSuchAlarm"));
	}

	@Test
	public void dumpsWriteWhatTheGetMethodsReturn() throws Exception {
		manager.raiseAlarm("LinkDown");

		assertTrue(manager.dumpAlarmsAsXML("all"));
		assertTrue(manager.dumpAlarmsAsCSV("major"));

		// A dump goes into the folder that start passes last to startService, here the workbook's
		// parent. Its name is Alarm_Dump_, then the level in upper case, then a four-digit field
		// and five two-digit fields joined by dots, e.g. Alarm_Dump_ALL_ followed by such a stamp
		// and .xml.
		File[] xml = folder.getRoot().listFiles((dir, name) -> name.matches("Alarm_Dump_ALL_\\d{4}(\\.\\d\\d){5}\\.xml"));
		File[] csv = folder.getRoot().listFiles((dir, name) -> name.matches("Alarm_Dump_MAJOR_\\d{4}(\\.\\d\\d){5}\\.csv"));
		assertEquals(1, xml.length);
		assertEquals(1, csv.length);
		// Each file must match what the get method returns right afterwards. Nothing is raised or
		// cleared in between, so both see the same alarms.
		assertEquals(manager.getAlarmsStringAsXML("all"), new String(Files.readAllBytes(xml[0].toPath())));
		assertEquals(manager.getAlarmsStringAsCSV("major"), new String(Files.readAllBytes(csv[0].toPath())));
	}

	@Test
	public void purgeClearsRaisedMinorAutoClearableAlarmsUntilStopped() throws Exception {
		manager.raiseAlarm("DiskSpaceLow");
		manager.raiseAlarm("RequestErrors");
		manager.raiseAlarm("LinkDown");
		awaitNotifications();

		// Of the three raised alarms, only DiskSpaceLow is purged. RequestErrors, also Minor, and
		// LinkDown, which is Major, keep their count of 1.
		manager.startAlarmPurgeTimer(100);
		waitFor("the purge", () -> manager.getAlarm("DiskSpaceLow").getOccurrenceFreq() == 0);
		stopPurge();
		awaitNotifications();
		assertEquals("0", cell(workbook, DISK_SPACE_LOW, AlarmConstants.SHEET_INDEX_RAISED_STATE));
		assertFalse(ems.with("DELETE /ems/alarms?action=clearAlarms&id=DiskSpaceLow&level=Minor").isEmpty());
		assertEquals(1, manager.getAlarm("RequestErrors").getOccurrenceFreq());
		assertEquals(1, manager.getAlarm("LinkDown").getOccurrenceFreq());

		manager.raiseAlarm("DiskSpaceLow");
		// After stopPurge, a new raise of DiskSpaceLow must stay at 1 for a full second, which
		// shows that no purge runs once the timer is stopped.
		assertStays("purged after stop", () -> manager.getAlarm("DiskSpaceLow").getOccurrenceFreq() == 1, 1000);
	}

	@Test
	public void theLoggingHandlerGetsEachMessageAtItsLevel() throws Exception {
		manager.raiseAlarm("LinkDown");
		manager.raiseAlarm("NoSuchAlarm");
		// The purge start message arrives at DEBUG and not at INFO, so the handler is expected to
		// get each message only at its own level.
		manager.startAlarmPurgeTimer(50);
		waitFor("the purge", () -> log.has("DEBUG Alarm purging is going to start..."));

		assertTrue(log.has("INFO Alarm <LinkDown> of category [MAJOR] has been raised"));
		assertTrue(log.has("ERROR Alarm <NoSuchAlarm> either doesn't exists or severity not defined"));
		assertFalse(log.has("INFO Alarm purging is going to start..."));
	}

	@Test
	public void aJmxClientManagesTheAlarmsRemotely() throws Exception {
		// The RMI stubs then carry the loopback address, so the client connects back on 127.0.0.1.
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		RMIServerSocketFactory loopback = port -> new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
		int port;
		// Binding port 0 picks a free port, and closing the socket frees it for the registry. The
		// registry and the connector server listen only on loopback.
		try (ServerSocket free = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
			port = free.getLocalPort();
		}
		LocateRegistry.createRegistry(port, null, loopback);
		Map<String, Object> environment = new HashMap<String, Object>();
		environment.put(RMIConnectorServer.RMI_SERVER_SOCKET_FACTORY_ATTRIBUTE, loopback);
		JMXConnectorServer server = JMXConnectorServerFactory.newJMXConnectorServer(
				new JMXServiceURL("service:jmx:rmi://127.0.0.1/jndi/rmi://127.0.0.1:" + port + "/jmxrmi"), environment,
				ManagementFactory.getPlatformMBeanServer());
		server.start();
		// The counter listener always returns 0, so RequestErrors never grows past its threshold
		// of 10. The conditional task therefore adds no POSTs to the two counted at the end.
		manager.registerListeners(null, new AlarmConditionCntrListener() {
			@Override
			public long getCounterValue(String counterId) {
				return 0;
			}
		}, null, null);
		manager.startConditionalAlarmsTasks();
		try (JMXConnector client = JMXConnectorFactory.connect(server.getAddress())) {
			// The proxy reaches the registered MBean by MBEAN_NAME, so every call below goes
			// through the JMX connector.
			AlarmManagerMBean remote = JMX.newMBeanProxy(client.getMBeanServerConnection(),
					new ObjectName(AlarmManagerMBean.MBEAN_NAME), AlarmManagerMBean.class);

			assertTrue(remote.raiseAlarm("LinkDown"));
			assertEquals(1, remote.getAlarm("LinkDown").getOccurrenceFreq());
			assertTrue(remote.modifyAlarmSeverity("LinkDown", AlarmSeverity.Critical));
			assertTrue(remote.getAlarmsStringAsCSV("critical").contains("LinkDown"));
			assertTrue(remote.clearAlarmByName("LinkDown", true));
			// This is read from the local singleton, to show that the remote clear acted on it.
			assertEquals(0, manager.getAlarm("LinkDown").getOccurrenceFreq());

			Alarm conditional = remote.getAlarm("RequestErrors");
			// getAlarm returns a ConditionalAlarm across JMX for a conditional row, carrying the
			// threshold level of 10 from the workbook.
			assertEquals(10, ((ConditionalAlarm) conditional).getThresholdProperties().getThresholdLevel());
		} finally {
			manager.stopAllConditionalAlarmTasks();
			server.stop();
		}
		awaitNotifications();
		// The two POSTs come from the raise and from the move to Critical. The two DELETEs for
		// LinkDown come from that move and from the clear by name.
		assertEquals(ems.requests.toString(), 2, ems.with("POST").size());
		assertEquals(2, ems.with("DELETE /ems/alarms?action=clearAlarms&id=LinkDown").size());
	}
}
