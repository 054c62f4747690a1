package com.quavozo.management.alarm;

import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Base of the tests: a temporary folder, a local HTTP endpoint that records what the EMS is sent,
 * helpers for a copy of the sample workbook and its cells, a logging handler that records each
 * level, and waits.
 * Sample rows: 1 LinkDown, 2 DiskSpaceLow, 3 RequestErrors (COUNTER), 4 HeapUsageHigh (MEMORY),
 * 5 CpuUsageHigh (CPU).
 */
abstract class AlarmTestSupport {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	static Ems ems;

	@BeforeClass
	public static void startEms() throws Exception {
		ems = new Ems();
	}

	@AfterClass
	public static void stopEms() {
		ems.stop();
	}

	static final int LINK_DOWN = 1, DISK_SPACE_LOW = 2, REQUEST_ERRORS = 3, HEAP_USAGE_HIGH = 4, CPU_USAGE_HIGH = 5;

	/** copies example/alarms.xlsx into the folder, since the library rewrites it in place */
	static File copyWorkbook(File folder) throws IOException {
		File copy = new File(folder, "alarms.xlsx");
		Files.copy(new File("example/alarms.xlsx").toPath(), copy.toPath());
		return copy;
	}

	/** sets a cell of the first sheet; null removes the cell */
	static void setCell(File workbook, int row, int column, String value) throws IOException {
		XSSFWorkbook book;
		try (FileInputStream in = new FileInputStream(workbook)) {
			book = new XSSFWorkbook(in);
		}
		XSSFRow sheetRow = book.getSheetAt(0).getRow(row);
		if (value == null) {
			sheetRow.removeCell(sheetRow.getCell(column));
		} else {
			(sheetRow.getCell(column) != null ? sheetRow.getCell(column) : sheetRow.createCell(column)).setCellValue(value);
		}
		try (FileOutputStream out = new FileOutputStream(workbook)) {
			book.write(out);
		}
	}

	static String cell(File workbook, int row, int column) throws IOException {
		try (FileInputStream in = new FileInputStream(workbook)) {
			return new DataFormatter().formatCellValue(new XSSFWorkbook(in).getSheetAt(0).getRow(row).getCell(column));
		}
	}

	/** startService on the workbook, with the EMS at the recorder and dumps beside the workbook */
	static void start(File workbook) throws Exception {
		AlarmManager.getInstance().startService(workbook.getPath(), 0, "test-host", "/ems/alarms", "?action=clearAlarms",
				"127.0.0.1", ems.port(), "127.0.0.1", 8080, workbook.getParent());
	}

	/** the value of an alarm_param in alarm XML */
	static String param(String xml, String name) {
		Matcher matcher = Pattern.compile("name=\"" + name + "\" value=\"([^\"]*)\"").matcher(xml);
		return matcher.find() ? matcher.group(1) : null;
	}

	/** waits for the notification threads started so far to end */
	static void awaitNotifications() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof AlarmManager.AlarmNotificationTask) {
				thread.join(20000);
			}
		}
	}

	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(10);
		}
	}

	/** checks that the condition holds all through the given time */
	static void assertStays(String what, Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (!condition.call()) {
				fail(what);
			}
			Thread.sleep(10);
		}
	}

	/** Local HTTP endpoint standing for the EMS: records "METHOD uri body" of each request, answers 200. */
	static class Ems implements HttpHandler {
		final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
		private final HttpServer server;

		Ems() throws IOException {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", this);
			server.start();
		}

		int port() {
			return server.getAddress().getPort();
		}

		void stop() {
			server.stop(0);
		}

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + (body.hasNext() ? body.next() : ""));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		}

		/** the requests whose text starts with the prefix */
		List<String> with(String prefix) {
			List<String> found = new ArrayList<String>();
			synchronized (requests) {
				for (String request : requests) {
					if (request.startsWith(prefix)) {
						found.add(request);
					}
				}
			}
			return found;
		}
	}

	/** Logging handler that records "LEVEL message". */
	static class RecordingLog implements AlarmLoggingCallbackHandler {
		final List<String> lines = Collections.synchronizedList(new ArrayList<String>());

		public void INFO(String message, String context) { lines.add("INFO " + message); }
		public void ERROR(String message, String context) { lines.add("ERROR " + message); }
		public void WARN(String message, String context) { lines.add("WARN " + message); }
		public void DEBUG(String message, String context) { lines.add("DEBUG " + message); }
		public void FATAL(String message, String context) { lines.add("FATAL " + message); }
		public void TRACE(String message, String context) { lines.add("TRACE " + message); }

		boolean has(String line) {
			return lines.contains(line);
		}

		/** how many messages, at any level, are this text */
		long count(String message) {
			synchronized (lines) {
				return lines.stream().filter(line -> line.endsWith(" " + message)).count();
			}
		}
	}
}
