/*
 * Example of an application embedding AlarmManager. It works on a copy of example/alarms.xlsx,
 * since the library rewrites its workbook in place.
 * Run: java -cp "target/classes:target/dependency/*" example/AlarmExample.java [emsHost] [emsPort]
 */
import com.quavozo.management.alarm.AlarmConditionCntrListener;
import com.quavozo.management.alarm.AlarmLoggingCallbackHandler;
import com.quavozo.management.alarm.AlarmManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;

public class AlarmExample {

	public static void main(String[] args) throws Exception {
		// Any missing argument falls back to a default; the default port 8090 matches the default
		// of stubs/EmsStub.java, and a non-numeric port makes parseInt throw before anything
		// starts.
		String emsHost = args.length > 0 ? args[0] : "127.0.0.1";
		int emsPort = args.length > 1 ? Integer.parseInt(args[1]) : 8090;

		File workDir = Files.createTempDirectory("alarm-example").toFile();
		File workbook = new File(workDir, "alarms.xlsx");
		// The source path is relative, so the example must be run from the project root, where
		// example/alarms.xlsx resolves.
		Files.copy(Paths.get("example", "alarms.xlsx"), workbook.toPath(), StandardCopyOption.REPLACE_EXISTING);

		// the application's request error counter, which the RequestErrors alarm watches
		final AtomicLong requestErrors = new AtomicLong();
		// The timer is a daemon, so it does not keep the JVM alive, and it adds 7 each second
		// after a one-second delay, so about five seconds in the counter reads 35.
		new Timer(true).schedule(new TimerTask() {
			@Override
			public void run() {
				requestErrors.addAndGet(7);
			}
		}, 1000, 1000);

		AlarmManager manager = AlarmManager.getInstance();
		manager.registerListeners(new AlarmLoggingCallbackHandler() {
			public void INFO(String message, String context) { System.out.println("INFO  [" + context + "] " + message); }
			public void ERROR(String message, String context) { System.out.println("ERROR [" + context + "] " + message); }
			public void WARN(String message, String context) { System.out.println("WARN  [" + context + "] " + message); }
			public void DEBUG(String message, String context) { System.out.println("DEBUG [" + context + "] " + message); }
			public void FATAL(String message, String context) { System.out.println("FATAL [" + context + "] " + message); }
			public void TRACE(String message, String context) { System.out.println("TRACE [" + context + "] " + message); }
		}, new AlarmConditionCntrListener() {
			@Override
			public long getCounterValue(String counterId) {
				return requestErrors.get();
			}
		}, null, null);

		// The workbook copy and workDir are passed, so the library rewrites only the temporary
		// copy and writes its dumps next to it.
		manager.startService(workbook.getPath(), 0, "example-host", "/ems/alarms", "?action=clearAlarms",
				emsHost, emsPort, "127.0.0.1", 8080, workDir.getPath());
		manager.setEmsActive(true);
		manager.startConditionalAlarmsTasks();

		manager.raiseAlarm("LinkDown");
		System.out.println(manager.getAlarmsString("all"));
		System.out.println("Alarm manager running, workbook and dumps in " + workDir + ". Press Enter to stop.");

		// Blocks until one byte arrives on standard input; if input is already closed, read
		// returns -1 at once and shutdown follows immediately.
		System.in.read();
		manager.stopAllConditionalAlarmTasks();
		manager.stopService();
		// Ends the JVM whatever threads the manager may still have running.
		System.exit(0);
	}
}
