package com.quavozo.management.alarm;

import com.googlecode.jcsv.CSVStrategy;
import com.googlecode.jcsv.writer.CSVEntryConverter;
import com.googlecode.jcsv.writer.CSVWriter;
import com.googlecode.jcsv.writer.internal.CSVWriterBuilder;
import com.quavozo.management.alarm.pojo.AlarmList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.management.ManagementFactory;
import java.net.URLEncoder;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * This is the single alarm MBean of the JVM. Each alarm lives in exactly one per-level map, keyed
 * by name, and alarmSeverityMap records which map holds it. Every operation looks up the severity
 * first and then works on that map.
 */
public class AlarmManager  implements AlarmManagerMBean{
	
	
	/**
	 * Set by startService and written into every CSV row and text listing. It is static, so the
	 * last call decides the value.
	 */
	public static String HOST_NAME;
	
	
	/**
	 * Only a single instance of AlarmManager class should exists.
	 */
	private static final AlarmManager alarmManager = new AlarmManager();
	
	private ConcurrentHashMap<String, Alarm> minorAlarmMap; // Hashmap to store
															// minor alarms
															// <(String)name,
															// Alarm>

	private ConcurrentHashMap<String, Alarm> majorAlarmMap; // Hashmap to store
															// major alarms
															// <(String)name,
															// Alarm>
	
	private ConcurrentHashMap<String, Alarm> warningAlarmMap; // Hashmap to
																// store Warning
																// alarms
																// <(String)name,
																// Alarm>

	private ConcurrentHashMap<String, Alarm> criticalAlarmMap; // Hashmap to
																// store Critical
																// alarms
																// <(String)name,
																// Alarm>
	private ConcurrentHashMap<String, Alarm> indeterminateAlarmMap; // Hashmap
																	// to store
																	// Indeterminate
																	// alarms
																	// <(String)name,
																	// Alarm>

	private ConcurrentHashMap<String, AlarmSeverity> alarmSeverityMap; // To
																		// store
																		// the
																		// severity
																		// of
																		// each
																		// registered
																		// alarm

	private ArrayList<ConditionalAlarm> conditionalCounterAlarmList; // List
																		// of
																		// conditional
																		// counter
																		// alarms

	private ArrayList<ConditionalAlarm> conditionalCpuAlarmList; // List of
																	// conditional
																	// CPU
																	// alarms

	private ArrayList<ConditionalAlarm> conditionalMemoryAlarmList; // List of
																	// conditional
																	// memory
																	// alarms

	private Serializer serializer;

	/**
	 * Appended to HTTP_URI for raises. It is also the value AlarmNotificationTask compares against
	 * to choose POST over DELETE.
	 */
	private final String RAISE_ALARM_CONTEXT = "?action=getAlarms";
	protected String CLEAR_ALARM_CONTEXT = null;
	
	private String DUMP_FILE_PATH = "";
	
	
	/*---EMS and local HTTP server info variables--*/
	private String HTTP_URI;
	private String HTTP_STACK_IP;
	private int HTTP_STACK_PORT;
	
	private AlarmLoggingCallbackHandler loggingCallbackListener;
	private HttpClient httpClient;
	private static String CLASS_NAME = AlarmManager.class.getSimpleName();
	
	
	/* Dump File name related stuff */
	private final Format formatter = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
	private final String DUMP_FILE_EXTENSION_XML = ".xml";
	private final String DUMP_FILE_EXTENSION_CSV = ".csv";
	private final String DUMP_FILE_PREFIX = "Alarm_Dump_";
	
	private long alarmpurgeTimerDuration;
	private TimerTask minorAlarmClearanceTask;
	private Timer minorAlarmClearanceTimer;
	
	private ArrayList<String> raisedAlarms = new ArrayList<String>();
	
	/**
	 * This starts false, so no EMS request is sent until setEmsActive(true) is called.
	 */
	private boolean emsActive;
	
	
	/**
	 * Retreives the single instance of AlarmManager class
	 * 
	 * @return An instance of AlarmManager
	 */
	public static AlarmManager getInstance(){
    	return alarmManager;
    }
	

	/**
	 * One HttpClient is shared by all notification threads, so its pooling connection manager
	 * carries their requests concurrently.
	 */
	private AlarmManager(){
		httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());
	}
	
	/**
	 * Register the MBean with JVM and starts the service
	 * @param alarmConfigFilePath --> Path for alarm configuration file 
	 * @param sheetIndex --> Index of the sheet in excel sheet
	 * @param hostNameIn --> Host name reported with the alarms
	 * @param emsAlarmsContext --> EMS service context to which the notification for raised alarms will be sent
	 * @param emsClearAlarmContext --> EMS service context to which the notification for clearing alarm will be sent
	 * @param emsIP --> IP of the EMS service
	 * @param emsPort --> Port of the EMS service
	 * @param serverIP --> IP of the HTTP server of the application that will be managing the alarms
	 * @param serverPort --> Port of the HTTP server of the application that will be managing the alarms
	 * @param dumpPath --> Directory path where the dump files for alarms will be written
	 * @throws Exception If the alarm configuration cannot be loaded or the MBean cannot be registered
	 */
	public void startService(String alarmConfigFilePath, int sheetIndex, 
			String hostNameIn, String emsAlarmsContext, String emsClearAlarmContext, String emsIP, 
			int emsPort, String serverIP, int serverPort, String dumpPath) throws Exception{
		
		HOST_NAME = hostNameIn;
		HTTP_URI = "http://" + emsIP + ":" + emsPort + emsAlarmsContext;
		HTTP_STACK_IP = serverIP;
		HTTP_STACK_PORT = serverPort;
		
		AlarmExcelOperations.setProperties(alarmConfigFilePath, sheetIndex);
						
		// All maps and lists are created here, not in the constructor. Any alarm call made before
		// startService finds them null and fails.
		serializer = new Persister();
		minorAlarmMap = new ConcurrentHashMap<String, Alarm>();
		majorAlarmMap = new ConcurrentHashMap<String, Alarm>();
		criticalAlarmMap = new ConcurrentHashMap<String, Alarm>();
		warningAlarmMap = new ConcurrentHashMap<String, Alarm>();
		indeterminateAlarmMap = new ConcurrentHashMap<String, Alarm>();
		alarmSeverityMap = new ConcurrentHashMap<String, AlarmSeverity>();
		conditionalCounterAlarmList = new ArrayList<ConditionalAlarm>();		
		conditionalCpuAlarmList = new ArrayList<ConditionalAlarm>();		
		conditionalMemoryAlarmList = new ArrayList<ConditionalAlarm>();		
		CLEAR_ALARM_CONTEXT = emsClearAlarmContext;
		DUMP_FILE_PATH = dumpPath;
						
		AlarmExcelOperations.getInstance().loadAlarmExcelFile();
		
		// Re-raise all the alarms recorded as raised
		reloadAlarms();
		
		try {
			
			MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
			// Uniquely identify the MBeans and register them with the platform MBeans server 
			ObjectName name = new ObjectName(MBEAN_NAME);
			mbs.registerMBean(this, name);
			// Index 2 of the current thread's stack is the caller of this method, so the tag
			// carries CLASS_NAME and that caller's line number.
			INFO("Alarm Management MBean service has been started successfully", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
		}
		catch (Exception e) {
			ERROR("Error registering the Alarm Management MBean to the JVM MBean server", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
			// The maps and the loaded sheet stay in place even when registration fails.
			throw e;
		}
	}
	

	/**
	 * Stops the service by un-registering the MBean
	 * 
	 */
	public void stopService(){
		try {
			ManagementFactory.getPlatformMBeanServer().unregisterMBean(new ObjectName(MBEAN_NAME));
			INFO("Alarm Management MBean service has been stopped successfully", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
		}
		catch (Exception e) {
			ERROR("Error un-registering the Alarm Management MBean", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
			ERROR(getStackTrace(e), CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
		}
	}
	

	/**
	 * Increments the occurrence frequency of the alarm and notifies the EMS of the raised alarm.
	 * Suppressed alarms are not raised.
	 * @param alarmName --> Name of the alarm
	 * @return <code>true</code> if the request was successfully executed or else <code>false</code>
	 */
	@Override
	public boolean raiseAlarm(String alarmName){
		
		try {
			
			Alarm alarm = null;
			
			// Unlike clearAlarmByName, this does not trim the name, so " LinkDown" is not found.
			AlarmSeverity severity = alarmSeverityMap.get(alarmName);
			
			if(severity == null){
				ERROR("Alarm <"+alarmName+"> either doesn't exists or severity not defined", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
				return false;
			}
			
			
			switch (severity) {
				case Minor:
					alarm = minorAlarmMap.get(alarmName);
					// The alarm is expected in the map chosen by its severity. If it is missing,
					// the exception is caught below and the method returns false.
					if(alarm.isSupressed()){
						ERROR("Alarm <"+alarmName+"> is suppressed", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
						return false;
					}						
					break;
		
				case Major:
					alarm = majorAlarmMap.get(alarmName);
					if(alarm.isSupressed()){
						ERROR("Alarm <"+alarmName+"> is suppressed", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
						return false;
					}
					break;
					
				case Warning:
					alarm = warningAlarmMap.get(alarmName);
					if(alarm.isSupressed()){
						ERROR("Alarm <"+alarmName+"> is suppressed", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
						return false;
					}
					break;
		
				case Critical:
					alarm = criticalAlarmMap.get(alarmName);
					if(alarm.isSupressed()){
						ERROR("Alarm <"+alarmName+"> is suppressed", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
						return false;
					}
					break;
					
				case Indeterminate:
					alarm = indeterminateAlarmMap.get(alarmName);
					if(alarm.isSupressed()){
						ERROR("Alarm <"+alarmName+"> is suppressed", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
						return false;
					}
					break;
		
				default:
					break;
			}
						
			// The sheet is written with the next count before the in-memory count moves. If the
			// sheet update fails, the alarm keeps its old frequency. For example, at frequency 3
			// the sheet records 4 and then memory becomes 4.
			if(AlarmExcelOperations.getInstance().updateAlarmExcelSheetForRaisedState(alarmName, alarm.getOccurrenceFreq() + 1L) == false){
				return false;
			}
			
			alarm.incrementOccuranceFrequency();
			
			// Whether the alarm is real or conditional it is notified to the EMS on every occurrence
			new AlarmNotificationTask(RAISE_ALARM_CONTEXT, getAlarmXml(alarm), alarmName, severity.name(), (alarm instanceof ConditionalAlarm)).start();
			
			INFO("Alarm <"+alarmName+"> of category ["+severity.name().toUpperCase()+"] has been raised"	, CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
			
		} catch (Exception e) {
			ERROR(getStackTrace(e), CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
			return false;
		}
		
		return true;
	}
	
	
	public void reloadAlarms(){
		
		// Every raise here increments the frequency, rewrites the sheet and notifies the EMS
		// again. The list is not cleared here, so a second call raises each name again, and a
		// duplicate name is raised twice.
		for(String alarmName : raisedAlarms){
			raiseAlarm(alarmName);
		}
		
	}
	
	
	
	/**
	 * Clears the stored occurrence frequency of an alarm. Also clears the alarm in the EMS when requested by CLI.
	 * @param alarmName --> Name of the alarm
	 * @param sentByCli --> Whether the request was sent by CLI, in which case the EMS is notified of the clearance
	 * @return <code>true</code> if the request was successfully executed or else <code>false</code>
	 */
	@Override
	public boolean clearAlarmByName(String alarmName, boolean sentByCli){
		
		try{
			
			// Only the clear-by-name path trims, so names with spaces from the CLI still match.
			alarmName = alarmName.trim();
			
			AlarmSeverity severity = alarmSeverityMap.get(alarmName);
			
			if(severity == null){
				ERROR("Alarm <"+alarmName+"> either doesn't exists or severity not defined", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
				return false;
			}
							
			switch (severity) {
				case Minor:
					minorAlarmMap.get(alarmName).resetOccuranceFrequency();
					break;
		
				case Major:
					majorAlarmMap.get(alarmName).resetOccuranceFrequency();
					break;
					
				case Warning:
					warningAlarmMap.get(alarmName).resetOccuranceFrequency();
					break;
		
				case Critical:
					criticalAlarmMap.get(alarmName).resetOccuranceFrequency();
					break;
					
				case Indeterminate:
					indeterminateAlarmMap.get(alarmName).resetOccuranceFrequency();
					break;
		
				default:
					break;
			}			
			
			// The in-memory counts are reset before the sheet is updated. A sheet failure returns
			// false, but the counts stay at zero.
			if(AlarmExcelOperations.getInstance().updateAlarmExcelSheetForName(alarmName) == false){
				return false;
			}
						
			if(sentByCli){			 
				// The EMS hears of the clear only when the CLI sent it. The fragment becomes the
				// query part of the DELETE, for example "id=LinkDown&level=Major".
				new AlarmNotificationTask(CLEAR_ALARM_CONTEXT, "id="+encodeQueryValue(alarmName)+"&level="+severity.name()).start();				
			}
						
			INFO("Alarm with Name <"+alarmName+"> and category ["+severity.name().toUpperCase()+"] has been cleared successfully", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
		
			return true;
			
		}
		catch (Exception e) {
			ERROR(getStackTrace(e), CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
			return false;
		}
	}
	

	/**
	 * Clears the stored occurrence frequency of all the alarm of a particular level.
	 * @param level --> Level of alarms to be cleared
	 * @param sentByCli --> Whether the request was sent by CLI, in which case the EMS is notified of the clearance
	 * @return <code>true</code> if the request was successfully executed or else <code>false</code>
	 */
	@Override
	public boolean clearAlarmsByLevel(String level, boolean sentByCli){
				
		try{
			
			Collection<Alarm> alarms = null;
			ArrayList<String> alarmNames = new ArrayList<String>();
			
			level = level.trim();
						
			// The comparison ignores case. The level is then replaced by the enum name, so the
			// sheet and the EMS always receive "Minor" rather than, for example, "MINOR".
			if(level.equalsIgnoreCase(AlarmSeverity.Minor.name())){
				alarms = minorAlarmMap.values();
				for(Alarm alarm : alarms){					
					alarm.resetOccuranceFrequency();
				}
				// Every alarm name of the level is passed on, whether or not it was raised.
				alarmNames.addAll(minorAlarmMap.keySet());
				level = AlarmSeverity.Minor.name();
			}
			
			else if(level.equalsIgnoreCase(AlarmSeverity.Major.name())){
				alarms = majorAlarmMap.values();
				for(Alarm alarm : alarms){					
					alarm.resetOccuranceFrequency();
				}
				alarmNames.addAll(majorAlarmMap.keySet());
				level = AlarmSeverity.Major.name();
			}
			
			else if(level.equalsIgnoreCase(AlarmSeverity.Critical.name())){
				alarms = criticalAlarmMap.values();
				for(Alarm alarm : alarms){					
					alarm.resetOccuranceFrequency();
				}
				alarmNames.addAll(criticalAlarmMap.keySet());
				level = AlarmSeverity.Critical.name();
			}
			
			else if(level.equalsIgnoreCase(AlarmSeverity.Warning.name())){
				alarms = warningAlarmMap.values();
				for(Alarm alarm : alarms){					
					alarm.resetOccuranceFrequency();
				}
				alarmNames.addAll(warningAlarmMap.keySet());
				level = AlarmSeverity.Warning.name();
			}
			
			else if(level.equalsIgnoreCase(AlarmSeverity.Indeterminate.name())){
				alarms = indeterminateAlarmMap.values();
				for(Alarm alarm : alarms){					
					alarm.resetOccuranceFrequency();
				}
				alarmNames.addAll(indeterminateAlarmMap.keySet());
				level = AlarmSeverity.Indeterminate.name();
			}
			
			else{
				ERROR("Clear alarm request for invalid Alarm Level ["+level.toUpperCase()+"]", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
				return false;
			}
	
				
			if(AlarmExcelOperations.getInstance().updateAlarmExcelSheetForLevel(level, alarmNames) == false){
				return false;
			}
			
			if(sentByCli){							
				new AlarmNotificationTask(CLEAR_ALARM_CONTEXT, "level="+level).start();
			}
					
			INFO("All alarms with level ["+level.toUpperCase()+"] have been cleared successfully", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());		
						
			return true;
		}
		catch (Exception e) {
			ERROR(getStackTrace(e), CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
			return false;
		}		
	}
	
	
	/**
	 * Changes the severity of the alarm, sets its occurrence frequency to one and re-notifies the EMS
	 * @param alarmName --> Name of the alarm whose severity needs to be updated
	 * @param newSeverity --> New severity of the alarm
	 * @return <code>true</code> if the request was successfully executed or else <code>false</code>
	 */
	@Override
	public boolean modifyAlarmSeverity(String alarmName, AlarmSeverity newSeverity){
				
		try{
												
			AlarmSeverity oldSeverity = alarmSeverityMap.get(alarmName);
			
			if(oldSeverity == null){
				ERROR("Alarm <"+alarmName+"> either doesn't exists or severity not defined", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
				return false;
			}
			
			if(newSeverity == null){
				ERROR("New Severity for alarm <"+alarmName+"> not defined", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
				return false;
			}
			
			Alarm alarm = null;
			
			switch (oldSeverity) {
				case Minor:
					alarm = minorAlarmMap.get(alarmName);
					// Conditional alarms are rejected before the remove below, so their map entry
					// stays in place.
					if(alarm instanceof ConditionalAlarm){
						ERROR("Cannot modify severity of conditional alarm", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
						return false;
					}
					minorAlarmMap.remove(alarmName);
					break;
		
				case Major:
					alarm = majorAlarmMap.get(alarmName);
					if(alarm instanceof ConditionalAlarm){
						ERROR("Cannot modify severity of conditional alarm", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
						return false;
					}
					majorAlarmMap.remove(alarmName);
					break;
					
				case Warning:
					alarm = warningAlarmMap.get(alarmName);
					if(alarm instanceof ConditionalAlarm){
						ERROR("Cannot modify severity of conditional alarm", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
						return false;
					}
					warningAlarmMap.remove(alarmName);
					break;
		
				case Critical:
					alarm = criticalAlarmMap.get(alarmName);
					if(alarm instanceof ConditionalAlarm){
						ERROR("Cannot modify severity of conditional alarm", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
						return false;
					}
					criticalAlarmMap.remove(alarmName);
					break;
					
				case Indeterminate:
					alarm = indeterminateAlarmMap.get(alarmName);
					if(alarm instanceof ConditionalAlarm){
						ERROR("Cannot modify severity of conditional alarm", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
						return false;
					}
					indeterminateAlarmMap.remove(alarmName);
					break;
		
				default:
					break;
			}
			
			// The alarm has already been taken out of its old map at this point. It must be put
			// into the new map and alarmSeverityMap must be updated before any other lookup, or
			// the name resolves to a map without it. Moving to the same severity removes the entry
			// and then puts it back.
			alarm.setSeverity(newSeverity);
			
			switch (newSeverity) {
				case Minor:
					minorAlarmMap.put(alarmName, alarm);
					break;
		
				case Major:
					majorAlarmMap.put(alarmName, alarm);
					break;
					
				case Warning:
					warningAlarmMap.put(alarmName, alarm);
					break;
		
				case Critical:
					criticalAlarmMap.put(alarmName, alarm);
					break;
					
				case Indeterminate:
					indeterminateAlarmMap.put(alarmName, alarm);
					break;
		
				default:
					break;
			}
			
			alarmSeverityMap.put(alarmName, newSeverity);	
			
			// Resetting and then incrementing sets the count to one whatever it was before. For
			// example, an alarm raised 7 times reports 1 after the move.
			alarm.resetOccuranceFrequency();
			alarm.incrementOccuranceFrequency();
			
			AlarmExcelOperations.getInstance().updateSeverityAlarmExcelSheet(alarmName, 
					newSeverity.name(), this);
						
			if(alarm.getOccurrenceFreq() > 0){
				
				// The clear goes out under the old level and the raise under the new one. They run
				// as two separate threads, so the EMS may receive them in either order.
				new AlarmNotificationTask(CLEAR_ALARM_CONTEXT, "id="+encodeQueryValue(alarmName)+"&level="+oldSeverity.name()).start();
				
				new AlarmNotificationTask(RAISE_ALARM_CONTEXT, getAlarmXml(alarm), alarmName, newSeverity.name(), false).start();
			}
					
			INFO("Alarm severity for alarm <"+alarmName+"> has been modified from ["+oldSeverity.name().toUpperCase()+"] to ["+newSeverity.name().toUpperCase()+"]", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());		
						
			return true;
		}
		catch (Exception e) {
			ERROR(getStackTrace(e), CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
			return false;
		}		
	}
	
	
	/**
	 * Changes the severity of the alarm, sets its occurrence frequency to one and re-notifies the EMS
	 * @param alarmName --> Name of the alarm whose severity needs to be updated
	 * @param severity --> New severity of the alarm (case-insensitive)
	 * @return <code>true</code> if the request was successfully executed or else <code>false</code>
	 */
	@Override
	public boolean modifyAlarmSeverity(String alarmName, String severity){
				
		try{
												
			AlarmSeverity oldSeverity = alarmSeverityMap.get(alarmName);
			
			if(oldSeverity == null){
				ERROR("Alarm <"+alarmName+"> either doesn't exists or severity not defined", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
				return false;
			}
			
			if(severity == null){
				ERROR("New Severity for alarm <"+alarmName+"> not defined", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
				return false;
			}
			
			AlarmSeverity newSeverity = null;
			
			try{
				// This normalises the case to match the enum names. For example, "mAJOR" becomes
				// "Major". An empty string makes charAt throw, and that is reported as an invalid
				// severity.
				newSeverity = AlarmSeverity.valueOf(Character.toString(severity.charAt(0)).toUpperCase() + severity.substring(1).toLowerCase());
			}catch (Exception e) {
				ERROR("Invalid severity ("+severity+") defined.", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
				return false;
			}
			
			Alarm alarm = null;
			
			switch (oldSeverity) {
				case Minor:
					alarm = minorAlarmMap.get(alarmName);
					if(alarm instanceof ConditionalAlarm){
						ERROR("Cannot modify severity of conditional alarm", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
						return false;
					}
					minorAlarmMap.remove(alarmName);
					break;
		
				case Major:
					alarm = majorAlarmMap.get(alarmName);
					if(alarm instanceof ConditionalAlarm){
						ERROR("Cannot modify severity of conditional alarm", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
						return false;
					}
					majorAlarmMap.remove(alarmName);
					break;
					
				case Warning:
					alarm = warningAlarmMap.get(alarmName);
					if(alarm instanceof ConditionalAlarm){
						ERROR("Cannot modify severity of conditional alarm", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
						return false;
					}
					warningAlarmMap.remove(alarmName);
					break;
		
				case Critical:
					alarm = criticalAlarmMap.get(alarmName);
					if(alarm instanceof ConditionalAlarm){
						ERROR("Cannot modify severity of conditional alarm", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
						return false;
					}
					criticalAlarmMap.remove(alarmName);
					break;
					
				case Indeterminate:
					alarm = indeterminateAlarmMap.get(alarmName);
					if(alarm instanceof ConditionalAlarm){
						ERROR("Cannot modify severity of conditional alarm", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
						return false;
					}
					indeterminateAlarmMap.remove(alarmName);
					break;
		
				default:
					break;
			}
			
			alarm.setSeverity(newSeverity);
			
			switch (newSeverity) {
				case Minor:
					minorAlarmMap.put(alarmName, alarm);
					break;
		
				case Major:
					majorAlarmMap.put(alarmName, alarm);
					break;
					
				case Warning:
					warningAlarmMap.put(alarmName, alarm);
					break;
		
				case Critical:
					criticalAlarmMap.put(alarmName, alarm);
					break;
					
				case Indeterminate:
					indeterminateAlarmMap.put(alarmName, alarm);
					break;
		
				default:
					break;
			}
			
			alarmSeverityMap.put(alarmName, newSeverity);	
			
			alarm.resetOccuranceFrequency();
			alarm.incrementOccuranceFrequency();
			
			AlarmExcelOperations.getInstance().updateSeverityAlarmExcelSheet(alarmName, 
					newSeverity.name(), this);
						
			if(alarm.getOccurrenceFreq() > 0){
				
				new AlarmNotificationTask(CLEAR_ALARM_CONTEXT, "id="+encodeQueryValue(alarmName)+"&level="+oldSeverity.name()).start();
				
				new AlarmNotificationTask(RAISE_ALARM_CONTEXT, getAlarmXml(alarm), alarmName, newSeverity.name(), false).start();
			}
					
			INFO("Alarm severity for alarm <"+alarmName+"> has been modified from ["+oldSeverity.name().toUpperCase()+"] to ["+newSeverity.name().toUpperCase()+"]", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());		
						
			return true;
		}
		catch (Exception e) {
			ERROR(getStackTrace(e), CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
			return false;
		}		
	}
	
	
	/**
	 * Updates the thresholds of the alarm.
	 * @param alarmName --> Name of the alarm whose thresholds require updation 
	 * @param defaultThreshold --> Default threshold for an alarm
	 * @param primaryThreshold --> primary threshold for an alarm
	 * @param secondaryThreshold --> secondary threshold for an alarm
	 * @return <code>true</code> if the request was successfully executed or else <code>false</code>
	 */
	@Override
	public boolean modifyAlarmThrehsolds(String alarmName, long defaultThreshold, long primaryThreshold, long secondaryThreshold){
		
		// Thresholds must rise strictly: default < primary < secondary. For example, 10, 20, 30 is
		// accepted, while 10, 10, 30 and 10, 30, 20 are rejected before the alarm is even looked
		// up.
		if(primaryThreshold <= defaultThreshold || secondaryThreshold <= primaryThreshold){
			ERROR("Threhold values not correctly supplied", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
			return false;
		}
		
		AlarmSeverity severity = alarmSeverityMap.get(alarmName);

		if(severity == null){
			ERROR("Alarm <"+alarmName+"> either doesn't exists or severity not defined", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
			return false;
		}

		Alarm alarm = null;

		switch (severity) {
			case Minor:
				alarm = minorAlarmMap.get(alarmName);		
				break;

			case Major:
				alarm = majorAlarmMap.get(alarmName);		
				break;
				
			case Warning:
				alarm = warningAlarmMap.get(alarmName);		
				break;

			case Critical:
				alarm = criticalAlarmMap.get(alarmName);		
				break;
				
			case Indeterminate:
				alarm = indeterminateAlarmMap.get(alarmName);		
				break;

			default:
				break;
		}
		
		
		// instanceof is also false for null. A name present in alarmSeverityMap but missing from
		// its level map is therefore reported as not conditional.
		if(!(alarm instanceof ConditionalAlarm)){
			ERROR("Alarm <"+alarmName+"> is not a conditional alarm", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
			return false;
		}

		// The sheet is updated first, so a failed write leaves the in-memory thresholds unchanged.
		if(AlarmExcelOperations.getInstance().updateThresholdsAlarmExcelSheet(alarmName, 
				defaultThreshold, primaryThreshold, secondaryThreshold, this) == false){
			return false;
		}
		
		ConditionalAlarm conditionalAlarm = (ConditionalAlarm) alarm;

		conditionalAlarm.updateThresholdValues(defaultThreshold, primaryThreshold, secondaryThreshold);

		INFO("Thresholds for Alarm <"+alarmName+"> of category ["+severity.name().toUpperCase()+"] has been updated to ["+defaultThreshold+","+primaryThreshold+","+secondaryThreshold+"]", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
		return true;
	}
	
	
	
	/**
	 * Suppresses an alarm so that it is no longer raised. It can be made available again with activateAlarm
	 * @param alarmName --> Name of the alarm which needs to be suppressed
	 */
	@Override
	public boolean suppressAlarm(String alarmName){
		
		AlarmSeverity severity = alarmSeverityMap.get(alarmName);
			
		if(severity == null){
			ERROR("Alarm <"+alarmName+"> either doesn't exists or severity not defined", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
			return false;
		}
				
		switch (severity) {
			case Minor:
				minorAlarmMap.get(alarmName).supress();		
				break;

			case Major:
				majorAlarmMap.get(alarmName).supress();		
				break;
				
			case Warning:
				warningAlarmMap.get(alarmName).supress();
				break;

			case Critical:
				criticalAlarmMap.get(alarmName).supress();		
				break;
				
			case Indeterminate:
				indeterminateAlarmMap.get(alarmName).supress();		
				break;

			default:
				break;
		}
		
		
		// The result of the sheet update is not checked, so the method returns true once the
		// in-memory flag is set.
		AlarmExcelOperations.getInstance().updateSupressionAlarmExcelSheet(alarmName, true, this);
		
		
		INFO("Alarm <"+alarmName+"> of category ["+severity.name().toUpperCase()+"] has been supressed", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
		
		return true;
	}
	
	
	/**
	 * Makes a suppressed alarm available again
	 * @param alarmName --> Name of the alarm which needs to be activated
	 */
	@Override
	public boolean activateAlarm(String alarmName){
		
		AlarmSeverity severity = alarmSeverityMap.get(alarmName);
			
		if(severity == null){
			ERROR("Alarm <"+alarmName+"> either doesn't exists or severity not defined", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
			return false;
		}
		
		switch (severity) {
			case Minor:
				minorAlarmMap.get(alarmName).activate();		
				break;
	
			case Major:
				majorAlarmMap.get(alarmName).activate();		
				break;
				
			case Warning:
				warningAlarmMap.get(alarmName).activate();
				break;
	
			case Critical:
				criticalAlarmMap.get(alarmName).activate();		
				break;
				
			case Indeterminate:
				indeterminateAlarmMap.get(alarmName).activate();		
				break;
	
			default:
				break;
		}
		
		
		AlarmExcelOperations.getInstance().updateSupressionAlarmExcelSheet(alarmName, false, this);
		
		
		INFO("Alarm <"+alarmName+"> of category ["+severity.name().toUpperCase()+"] has been activated", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
		
		return true;
	}
	
	
	/**
	 * Changes the autoclear nature of an alarm
	 * @param alarmName --> Name of the alarm whose autoclear nature needs to be modified
	 * @param value --> Value of AutoClear nature that needs to be set <code>true</code> if autoclearable otherwise <code>false</code>
	 */
	@Override
	public boolean setAutoClearable(String alarmName, boolean value){
		
		AlarmSeverity severity = alarmSeverityMap.get(alarmName);
			
		if(severity == null){
			ERROR("Alarm <"+alarmName+"> either doesn't exists or severity not defined", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
			return false;
		}
					
		switch (severity) {
			case Minor:
				minorAlarmMap.get(alarmName).setAutoClearable(value);		
				break;
	
			case Major:
				majorAlarmMap.get(alarmName).setAutoClearable(value);		
				break;
				
			case Warning:
				warningAlarmMap.get(alarmName).setAutoClearable(value);
				break;
	
			case Critical:
				criticalAlarmMap.get(alarmName).setAutoClearable(value);		
				break;
				
			case Indeterminate:
				indeterminateAlarmMap.get(alarmName).setAutoClearable(value);		
				break;
	
			default:
				break;
		}
		
		AlarmExcelOperations.getInstance().updateAutoClearableAlarmExcelSheet(alarmName, value, this);
				
		
		INFO("Alarm <"+alarmName+"> of category ["+severity.name().toUpperCase()+"] has been made "+(value ? "AutoClearable" : "Non-AutoClearable"), CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
		
		return true;
	}
	
	
	/**
	 *  API to get the string form of the alarms for the level supplied which have non-zero occurrence frequencies i.e
	 *  the alarms which have been raised
	 * @param level --> Level of alarms that needs to be fetched (MINOR, MAJOR, WARNING, CRITICAL, INDETERMINATE, or "all"/null for all levels)
	 * @return String form of the alarms for the level supplied
	 */
	@Override
	public String getAlarmsString(String level){
		
		try{
						
			// The assignment inside the condition trims level for every check below. null or "all"
			// in any case selects all five levels.
			if(level == null || (level = level.trim()).equalsIgnoreCase("all")){				
				// The levels are joined in the order Minor, Major, Warning, Critical,
				// Indeterminate. Levels with no raised alarm add an empty string.
				return (getActiveAlarmsDescription(AlarmSeverity.Minor.name(), minorAlarmMap) + 
				getActiveAlarmsDescription(AlarmSeverity.Major.name(), majorAlarmMap) +
				getActiveAlarmsDescription(AlarmSeverity.Warning.name(), warningAlarmMap) + 
				getActiveAlarmsDescription(AlarmSeverity.Critical.name(), criticalAlarmMap) +
				getActiveAlarmsDescription(AlarmSeverity.Indeterminate.name(), indeterminateAlarmMap));
			}
			
			if(level.equalsIgnoreCase(AlarmSeverity.Minor.name())){
				return getActiveAlarmsDescription(level, minorAlarmMap);
			}
	
			if(level.equalsIgnoreCase(AlarmSeverity.Major.name())){
				return getActiveAlarmsDescription(level, majorAlarmMap);
			}
			
			if(level.equalsIgnoreCase(AlarmSeverity.Warning.name())){
				return getActiveAlarmsDescription(level, warningAlarmMap);
			}
	
			if(level.equalsIgnoreCase(AlarmSeverity.Critical.name())){
				return getActiveAlarmsDescription(level, criticalAlarmMap);
			}
			
			if(level.equalsIgnoreCase(AlarmSeverity.Indeterminate.name())){
				return getActiveAlarmsDescription(level, indeterminateAlarmMap);
			}
			
						
			ERROR("Request for getting alarms(from CLI) received for invalid level ["+level.toUpperCase()+"]", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		// null is returned both for an unknown level and after an exception.
		return null;
	}
	
	
	/**
	 * Retrieves the Alarm String which have non-zero occurrence frequencies i.e the alarms which have been raised
	 * in XML format.
	 * @param level --> Level of alarms to be fetched. (When get for all the levels is required then it should be "all")
	 * @return List of alarms in XML string format
	 */	
	@Override
	public String getAlarmsStringAsXML(String level){
		
		try{
		
		if(level == null){
			ERROR("No level defined for GET request for alarms(from EMS or for dump)", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
			return null;
		}
		
		StringWriter stringWriter = new StringWriter();
		AlarmList list = new AlarmList();
		
		// The XML and CSV variants match exactly: only "all" and the lowercase level names are
		// accepted. "MINOR" or " all" is rejected, unlike getAlarmsString.
		if(level.equals("all")){
			list.addAllToList(minorAlarmMap.values(), this);
			list.addAllToList(majorAlarmMap.values(), this);
			list.addAllToList(criticalAlarmMap.values(), this);
			list.addAllToList(warningAlarmMap.values(), this);
			list.addAllToList(indeterminateAlarmMap.values(), this);
			INFO("Request for getting alarms(from EMS or for dump) received for all levels", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
		}
		
		else if(level.equals(AlarmSeverity.Minor.name().toLowerCase())){
			list.addAllToList(minorAlarmMap.values(), this);
			INFO("Request for getting alarms(from EMS or for dump) received for level [MINOR]", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
		}
		
		else if(level.equals(AlarmSeverity.Major.name().toLowerCase())){
			list.addAllToList(majorAlarmMap.values(), this);
			INFO("Request for getting alarms(from EMS or for dump) received for level [MAJOR]", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
		}
		
		else if(level.equals(AlarmSeverity.Warning.name().toLowerCase())){
			list.addAllToList(warningAlarmMap.values(), this);
			INFO("Request for getting alarms(from EMS or for dump) received for level [WARNING]", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
		}
		
		else if(level.equals(AlarmSeverity.Critical.name().toLowerCase())){
			list.addAllToList(criticalAlarmMap.values(), this);
			INFO("Request for getting alarms(from EMS or for dump) received for level [CRITICAL]", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
		}
		
		else if(level.equals(AlarmSeverity.Indeterminate.name().toLowerCase())){
			list.addAllToList(indeterminateAlarmMap.values(), this);
			INFO("Request for getting alarms(from EMS or for dump) received for level [INDETERMINATE]", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
		}
		
		else{
			ERROR("Request for getting alarms(from EMS or for dump) received for invalid level ["+level.toUpperCase()+"]", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
			return null;
		}
		
		serializer.write(list, stringWriter);
		
		return stringWriter.toString();		
		
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
		
	}
	
	
	/**
	 * Retrieves the Alarm String which have non-zero occurrence frequencies i.e the alarms which have been raised
	 * in CSV format.
	 * @param level --> Level of alarms to be fetched. (When get for all the levels is required then it should be "all")
	 * @return List of alarms in CSV string format
	 */
	@Override
	public String getAlarmsStringAsCSV(String level){
		
		try{
		
		if(level == null){
			ERROR("No level defined for GET request for alarms(in CSV format)", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
			return null;
		}
		
		StringWriter writer = new StringWriter();
		// CSVStrategy.UK_DEFAULT separates fields with commas, matching the comma-separated header
		// added on return.
		CSVWriter<Alarm> csvWriter = (new CSVWriterBuilder<Alarm>(writer)).strategy(CSVStrategy.UK_DEFAULT).entryConverter(new CSVAlarmEntryConverter()).build();
		
		if(level.equals("all")){
			csvWriter = getActiveAlarmsCsv(csvWriter, minorAlarmMap);
			csvWriter = getActiveAlarmsCsv(csvWriter, majorAlarmMap);
			csvWriter = getActiveAlarmsCsv(csvWriter, criticalAlarmMap);
			csvWriter = getActiveAlarmsCsv(csvWriter, warningAlarmMap);
			csvWriter = getActiveAlarmsCsv(csvWriter, indeterminateAlarmMap);
			INFO("Request for getting alarms(in CSV format) received for all levels", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
		}
		
		else if(level.equals(AlarmSeverity.Minor.name().toLowerCase())){
			csvWriter = getActiveAlarmsCsv(csvWriter, minorAlarmMap);
			INFO("Request for getting alarms(in CSV format) received for level [MINOR]", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
		}
		
		else if(level.equals(AlarmSeverity.Major.name().toLowerCase())){
			csvWriter = getActiveAlarmsCsv(csvWriter, majorAlarmMap);
			INFO("Request for getting alarms(in CSV format) received for level [MAJOR]", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
		}
		
		else if(level.equals(AlarmSeverity.Critical.name().toLowerCase())){
			csvWriter = getActiveAlarmsCsv(csvWriter, criticalAlarmMap);
			INFO("Request for getting alarms(in CSV format) received for level [CRITICAL]", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
		}
		
		else if(level.equals(AlarmSeverity.Warning.name().toLowerCase())){
			csvWriter = getActiveAlarmsCsv(csvWriter, warningAlarmMap);
			INFO("Request for getting alarms(in CSV format) received for level [WARNING]", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
		}
		
		else if(level.equals(AlarmSeverity.Indeterminate.name().toLowerCase())){
			csvWriter = getActiveAlarmsCsv(csvWriter, indeterminateAlarmMap);
			INFO("Request for getting alarms(in CSV format) received for level [INDETERMINATE]", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
		}
		
		else{
			ERROR("Request for getting alarms(in CSV format) received for invalid level ["+level.toUpperCase()+"]", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
			return null;
		}
		
		
		// The writer emits only entries, so the header is prepended here. Its nine columns match
		// the field order of CSVAlarmEntryConverter, where Id and Name both hold the alarm name.
		return AlarmConstants.CSV_HEADER + "\n" + writer.toString(); 
		
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	
	/**
	 * Register application specific call back listeners for logging and listeners for various internal system conditions.
	 * @param loggingCallbackListener --> Listeners where the various log statements generated by the alarm manager will be sent
	 * so that they can be logged in the application logs
	 * @param conditionCntrListener --> A listener where the custom counters will be retrieved 
	 * @param cpuUsageListener --> A listener where the application CPU usage will be retrieved
	 * @param memoryUsageListener --> A listener where the application memory usage will be retrieved
	 */
	public void registerListeners(AlarmLoggingCallbackHandler loggingCallbackListener, AlarmConditionCntrListener conditionCntrListener,
			ApplicationCPUUsageListener cpuUsageListener, ApplicationMemoryUsageListener memoryUsageListener){
		// A null logging listener keeps the one already registered. The three condition listeners
		// are passed on as given, including nulls.
		if(loggingCallbackListener != null){			
			this.loggingCallbackListener = loggingCallbackListener;
			INFO("Logging Callback listener has been registered for alarm management", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
		}
		
		ConditionalAlarm.setListeners(conditionCntrListener, cpuUsageListener, memoryUsageListener);
		
		INFO("Conditional Alarm Callback listeners have been registered for alarm management", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
	}
	
	
	/**
	 * Returns null for an unknown name, and also when the level map has no entry for it.
	 */
	@Override
	public Alarm getAlarm(String alarmName){
		
		AlarmSeverity severity = alarmSeverityMap.get(alarmName);
		
		if(severity == null){
			ERROR("Alarm <"+alarmName+"> either doesn't exists or severity not defined", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
			return null;
		}

		switch (severity) {
			case Minor:
				return minorAlarmMap.get(alarmName);
	
			case Major:
				return majorAlarmMap.get(alarmName);
				
			case Warning:
				return warningAlarmMap.get(alarmName);
	
			case Critical:
				return criticalAlarmMap.get(alarmName);

			case Indeterminate:
				return indeterminateAlarmMap.get(alarmName);
	
			default:
				break;
		}
		
		ERROR("Alarm <"+alarmName+"> either doesn't exists or severity not defined", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
		return null;
		
	}
	
	
	/**
	 * Start the periodic timer tasks for all the conditional alarms
	 */
	@Override
	public void startConditionalAlarmsTasks(){

		for (ConditionalAlarm alarm : conditionalCounterAlarmList) {
			alarm.startTimerTask();
		}
		
		for (ConditionalAlarm alarm : conditionalCpuAlarmList) {
			alarm.startTimerTask();
		}
		
		for (ConditionalAlarm alarm : conditionalMemoryAlarmList) {
			alarm.startTimerTask();
		}

		INFO("Conditional alarm tasks have been started successfully", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
	}
	
	
	/**
	 * Stops the timer task that is scheduled and executing periodically for all the conditional alarms
	 */
	@Override
	public void stopAllConditionalAlarmTasks(){
		
		for (ConditionalAlarm alarm : conditionalCounterAlarmList) {
			alarm.stopTimerTask();
		}
		
		for (ConditionalAlarm alarm : conditionalCpuAlarmList) {
			alarm.stopTimerTask();
		}
		
		for (ConditionalAlarm alarm : conditionalMemoryAlarmList) {
			alarm.stopTimerTask();
		}
				
		INFO("All conditional alarms have been stopped", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
	}
	
	
	/**
	 * Stops timer task that is scheduled and executing periodically for all the conditional counter alarms
	 */
	@Override
	public void stopCounterConditionalAlarmTasks(){
		
		for (ConditionalAlarm alarm : conditionalCounterAlarmList) {
			alarm.stopTimerTask();
		}
		
		INFO("All conditional counter alarms have been stopped", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
	}
	
	
	/**
	 * Stops timer task that is scheduled and executing periodically for all the conditional memory alarms
	 */
	@Override
	public void stopMemoryConditionalAlarmTasks(){
		
		for (ConditionalAlarm alarm : conditionalMemoryAlarmList) {
			alarm.stopTimerTask();
		}
		
		INFO("All conditional memory alarms have been stopped", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
	}
	
	
	/**
	 * Stops timer task that is scheduled and executing periodically for all the conditional CPU alarms
	 */
	@Override
	public void stopCPUConditionalAlarmTasks(){
		
		for (ConditionalAlarm alarm : conditionalCpuAlarmList) {
			alarm.stopTimerTask();
		}
		
		INFO("All conditional CPU alarms have been stopped", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
	}
	
	
	/**
	 * Changes the Arm Time value of a Conditional Alarm. Task corresponding to that alarm is restarted with this updated value
	 * @param alarmName --> Name of the alarm whose ArmTime needs to be updated
	 * @param armTime --> Value (in milliseconds) to which the ArmTime should be changed
	 * @return <code>true</code> if the request was successfully executed or else <code>false</code>
	 */
	@Override
	public boolean modifyAlarmArmTime(String alarmName, long armTime){
				
		AlarmSeverity severity = alarmSeverityMap.get(alarmName);
		
		if(severity == null){
			ERROR("Alarm <"+alarmName+"> either doesn't exists or severity not defined", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
			return false;
		}

		Alarm alarm = null;

		switch (severity) {
			case Minor:
				alarm = minorAlarmMap.get(alarmName);		
				break;

			case Major:
				alarm = majorAlarmMap.get(alarmName);		
				break;
				
			case Warning:
				alarm = warningAlarmMap.get(alarmName);		
				break;

			case Critical:
				alarm = criticalAlarmMap.get(alarmName);		
				break;
				
			case Indeterminate:
				alarm = indeterminateAlarmMap.get(alarmName);		
				break;

			default:
				break;
		}
		
		
		if(!(alarm instanceof ConditionalAlarm)){
			ERROR("Alarm <"+alarmName+"> is not a conditional alarm", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
			return false;
		}
		
		// The timer is restarted only after the sheet records the new arm time, so a failed write
		// keeps the old schedule running.
		if(AlarmExcelOperations.getInstance().updateArmTimeAlarmExcelSheet(alarmName, armTime, this) == false){
			return false;
		}
		
		((ConditionalAlarm) alarm).restartTimerTask(armTime);

		INFO("Arm-Time has been updated for alarm <"+alarmName+"> with value <"+armTime+" milliseconds> and timer has been re-started", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
		return true;
	}
	
	
	/**
	 * Dumps the alarms of a particular level in a xml file in the configured directory.
	 * @param level --> Level of alarms to be dumped. (When for all the levels is required then it should be "all")
	 * @return <code>true</code> if the request was successfully executed or else <code>false</code>
	 */
	@Override
	public boolean dumpAlarmsAsXML(String level){
		
		INFO("Dumping alarms in XML format...", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
		
		try {
			String alarmsAsXML = getAlarmsStringAsXML(level);
			// The file name is "Alarm_Dump_" + upper-cased level + "_" + time as
			// yyyy.MM.dd.HH.mm.ss + ".xml". A null level makes toUpperCase throw, which is
			// reported as a failed dump.
			String fileFormatXML = DUMP_FILE_PREFIX+level.toUpperCase()+"_"+formatter.format(new Date())+DUMP_FILE_EXTENSION_XML;
		
			// The writer opens with append false and names have one-second resolution, so two
			// dumps of the same level within one second leave only the later file. An empty
			// DUMP_FILE_PATH gives a path that starts with the separator.
			FileWriter fileWriter = new FileWriter(DUMP_FILE_PATH+File.separator+fileFormatXML, false);
			try{
				fileWriter.write(alarmsAsXML);
			}finally{
				fileWriter.close();
			}
			
			INFO("All alarms have been dumped successfully in XML format", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
		
			return true;
		
		} catch (Exception e) {
			ERROR("Unable to dump alarms in XML format", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
			ERROR(getStackTrace(e), CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
		}
		
		return false;
	}
	
	
	/**
	 * Dumps the alarms of a particular level in a csv file in the configured directory.
	 * @param level --> Level of alarms to be dumped. (When for all the levels is required then it should be "all") 
	 * @return <code>true</code> if the request was successfully executed or else <code>false</code>
	 */
	@Override
	public boolean dumpAlarmsAsCSV(String level){
		
		INFO("Dumping alarms in CSV format...", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
		
		try {
			String alarmsAsCSV = getAlarmsStringAsCSV(level);
			
			// The same naming rule as the XML dump applies, with a ".csv" extension.
			String fileFormatCSV = DUMP_FILE_PREFIX+level.toUpperCase()+"_"+formatter.format(new Date())+DUMP_FILE_EXTENSION_CSV;
		
			FileWriter fileWriter = new FileWriter(DUMP_FILE_PATH+File.separator+fileFormatCSV, false);
			try{
				fileWriter.write(alarmsAsCSV);
			}finally{
				fileWriter.close();
			}
			
			INFO("All alarms have been dumped successfully in CSV format", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
		
			return true;
		
		} catch (Exception e) {
			ERROR("Unable to dump alarms in CSV format", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
			ERROR(getStackTrace(e), CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
		}
		
		return false;
	}
	
	
	/**
	 * Schedules the minor alarm purge task to be executed repeatedly, cancelling any previously scheduled one.
	 * @param duration --> Delay and period (in milliseconds) of the purging task
	 */
	@Override
	public void startAlarmPurgeTimer(long duration){
		
		// One value serves as both the initial delay and the period. For example, 60000 runs the
		// purge first after one minute and then every minute. Timer.schedule throws
		// IllegalArgumentException for a zero or negative period.
		alarmpurgeTimerDuration = duration;
		
		if(minorAlarmClearanceTask != null){
			minorAlarmClearanceTask.cancel();
			minorAlarmClearanceTimer.cancel();
		}
		
		minorAlarmClearanceTimer = new Timer();
		
		// A cancelled TimerTask cannot be scheduled again, so every start builds a fresh
		// AlarmPurgeTask.
		minorAlarmClearanceTask = new AlarmPurgeTask();
		
		minorAlarmClearanceTimer.schedule(minorAlarmClearanceTask, alarmpurgeTimerDuration, alarmpurgeTimerDuration);

		INFO("Alarm purge timer has been set to "+duration+" milliseconds", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
	}
	
	
	/**
	 * Stops alarm purging task that was started by "startAlarmPurgeTimer" API.
	 */
	@Override
	public void stopAlarmPurgeTimer(){
		if(minorAlarmClearanceTask != null){
			minorAlarmClearanceTask.cancel();
			minorAlarmClearanceTimer.cancel();
		}
		INFO("TimerTask for alarm purging has been stopped", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
	}
	
	
	/**
	 * Resets the custom counters of all the conditional counter alarms.
	 */
	public void resetConditionalCounters(){
		
		for(ConditionalAlarm alarm : conditionalCounterAlarmList){
			alarm.resetConditionalCntr();
		}
		
		INFO("All conditional counters have been reset", CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
	}
	
	
	//-------------------- Basic Getters and Setters -------------------------------
	
	protected ConcurrentHashMap<String, Alarm> getMinorAlarmMap() {
		return minorAlarmMap;
	}
	
	/**
	 * Every name put here must also be in the per-level map that matches its severity. Methods
	 * that use this map to choose a level map call the alarm found there without a null check.
	 */
	public void updateAlarmSeverityMap(String alarmName, AlarmSeverity severity){
		alarmSeverityMap.put(alarmName, severity);
    }
    
    public void addToCriticalAlarmMap(String alarmName, Alarm alarm){
    	criticalAlarmMap.put(alarmName, alarm);
    }
    
    public void addToMinorAlarmMap(String alarmName, Alarm alarm){
    	minorAlarmMap.put(alarmName, alarm);
    }
    
    public void addToMajorAlarmMap(String alarmName, Alarm alarm){
    	majorAlarmMap.put(alarmName, alarm);
    }
    
    public void addToWarningAlarmMap(String alarmName, Alarm alarm){
    	warningAlarmMap.put(alarmName, alarm);
    }
    
    public void addToIndeterminateAlarmMap(String alarmName, Alarm alarm){
    	indeterminateAlarmMap.put(alarmName, alarm);
    }
    
    
    public ArrayList<ConditionalAlarm> getConditionalCounterAlarmList() {
		return conditionalCounterAlarmList;
	}
	
	public void addToConditionalCounterAlarmList(ConditionalAlarm alarm){
		conditionalCounterAlarmList.add(alarm);
    }
    
	public void addToConditionalCpuAlarmList(ConditionalAlarm alarm){
		// The CPU and memory lists hold at most one alarm, because each registration replaces the
		// previous one. The counter list keeps every alarm added.
		conditionalCpuAlarmList.clear();
		conditionalCpuAlarmList.add(alarm);
    }
	
	public void addToConditionalMemoryAlarmList(ConditionalAlarm alarm){
		conditionalMemoryAlarmList.clear();
		conditionalMemoryAlarmList.add(alarm);
    }
	
	/**
	 * Names collected here are raised again by reloadAlarms during startService. The list accepts
	 * duplicates, and each copy raises once more.
	 */
	public void addToRaisedAlarmList(String alarmName){
		raisedAlarms.add(alarmName);
    }
    
    public void removeFromMinorAlarmMap(String alarmName){
    	minorAlarmMap.remove(alarmName);
    }
    
    public void removeFromMajorAlarmMap(String alarmName){
    	majorAlarmMap.remove(alarmName);
    }
    
    public void removeFromCriticalAlarmMap(String alarmName){
    	criticalAlarmMap.remove(alarmName);
    }
    
    public void removeFromIndeterminateAlarmMap(String alarmName){
    	indeterminateAlarmMap.remove(alarmName);
    }
    
    public void removeFromWarningAlarmMap(String alarmName){
    	warningAlarmMap.remove(alarmName);
    }
    
    public AlarmSeverity getCurrentSeverity(String alarmName){
    	return alarmSeverityMap.get(alarmName);
    }    
	

    
	public void setEmsActive(boolean emsActive){
		this.emsActive = emsActive;
	}
	
	
	/**
	 * The same writer is returned so calls for several levels append to one output.
	 */
	private CSVWriter<Alarm> getActiveAlarmsCsv(CSVWriter<Alarm> csvWriter, ConcurrentHashMap<String, Alarm> alarmMap) throws Exception{
		
		Collection<Alarm> alarms = alarmMap.values();
		
		for(Alarm alarm : alarms){
			// Only alarms with a count above zero, meaning raised since their last clear, are
			// written.
			if(alarm.getOccurrenceFreq() > 0){
				csvWriter.write(alarm);
			}
		}
		
		return csvWriter;
		
	}
	
	
	private class CSVAlarmEntryConverter implements CSVEntryConverter<Alarm>{

		@Override
		public String[] convertEntry(Alarm alarm) {
			
			// The positions must stay aligned with the header built in getAlarmsStringAsCSV.
			String[] fields = new String[9];
			
			fields[0] = alarm.getName();
			fields[1] = alarm.getName();
			fields[2] = alarm.getSeverity().name();
			fields[3] = alarm.getLastTimestamp().toString();
			fields[4] = alarm.getEventType();
			fields[5] = alarm.getDescription();
			fields[6] = alarm.getRemedialAction();
			fields[7] = alarm.getProbableCause();
			fields[8] = HOST_NAME;
			
			return fields;
		}		
	}
	
	
	private String getActiveAlarmsDescription(final String level, ConcurrentHashMap<String, Alarm> alarmMap){
		
		// An empty map returns "". So does a map with no raised alarm, because the heading is only
		// inserted once at least one entry was appended.
		if(alarmMap.isEmpty()){
			return "";
		}
		
		StringBuffer alarmDump = new StringBuffer();
		Iterator<Alarm> iterator = alarmMap.values().iterator();
		Alarm alarm;
		int i = 1;
		
		while(iterator.hasNext()){
			
			alarm = iterator.next();
			
			if(alarm.getOccurrenceFreq() > 0){
				
				// Numbering starts at 1 for each call, so in the "all" listing each level counts
				// from 1 again.
				alarmDump.append(level.toUpperCase()+" ALARM No -- " + i++ + "\n")
					.append("Alarm Identifier  -- " + alarm.getName() + "\n")
					.append("Alarm Name        -- " + alarm.getName() + "\n")
					.append("Alarm Description -- " + alarm.getDescription() + "\n")
					.append("Alarm Timestamp   -- " + alarm.getLastTimestamp() + "\n")
					.append("Probable Cause    -- " + alarm.getProbableCause() + "\n")
					.append("Event Type        -- " + alarm.getEventType() + "\n")
					.append("No.of occurrences -- " + alarm.getOccurrenceFreq() + "\n")
					.append("Remedial Action   -- " + alarm.getRemedialAction() + "\n")
					.append("Host Name         -- " + HOST_NAME + "\n")
					.append("######################################\n\n\n");
			}			
		}
				
		if(i>1){
			// The heading is inserted after the loop because only then is it known whether any
			// alarm qualified.
			alarmDump.insert(0, "List of Active Alarms of LEVEL = "+level.toUpperCase()+"\n######################################\n");
		}
		
		return alarmDump.toString();
	}
	
	
	
	
	private String getAlarmXml(Alarm alarm) throws Exception{
				
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		
		// This writer and the getBytes() call in AlarmNotificationTask both use the platform
		// default charset, so the bytes posted match the characters serialised here.
		OutputStreamWriter outputStreamWriter = new OutputStreamWriter(byteArrayOutputStream);
		
		AlarmList list = new AlarmList();
		
		list.addToAlarmList(alarm, this);
		
		serializer.write(list, outputStreamWriter);
		
		return byteArrayOutputStream.toString();
	}
	
	
	
	
	
	//////::::::::::::::::::::::::::::::::::::Logging Related stuff as call-backs for applications::::::::::::::::::::::::::::::::::::::////////////
	
	
	
	
	protected void INFO(final String info, final String tag){
		if(loggingCallbackListener != null){
			loggingCallbackListener.INFO(info, tag);
		}
	}
	
	
	protected void WARN(final String warn, final String tag){
		if(loggingCallbackListener != null){
			loggingCallbackListener.WARN(warn, tag);
		}
	}
	
	
	protected void ERROR(final String error, final String tag){
		if(loggingCallbackListener != null){
			loggingCallbackListener.ERROR(error, tag);
		}
	}
	
	
	protected void DEBUG(final String debug, final String tag){
		if(loggingCallbackListener != null){
			loggingCallbackListener.DEBUG(debug, tag);
		}
	}
	
	
	protected void TRACE(final String trace, final String tag){
		if(loggingCallbackListener != null){
			loggingCallbackListener.TRACE(trace, tag);
		}
	}
	
	protected void FATAL(final String fatal, final String tag){
		if(loggingCallbackListener != null){
			loggingCallbackListener.FATAL(fatal, tag);
		}
	}
	
	
	/**
	 * This builds the trace as text for the logging callback: the exception line, then one "\tat
	 * Class.method(File.java:N)" line per frame. Causes are not included.
	 */
	private static final String getStackTrace(Exception e) {
		String error = e.toString()+"\n";
		for (StackTraceElement element : e.getStackTrace()){
			error = error + "\tat " + element.getClassName()+"." + element.getMethodName() + "(" + element.getFileName() + ":" + element.getLineNumber() + ")\n";
		}
		return error;
	}
	
	
	/**
	 * Encodes an alarm name for the id parameter of a clear request's query, so that a name with a
	 * space or a reserved character still makes a valid URI and reaches the EMS whole.
	 */
	protected static final String encodeQueryValue(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every JVM supports UTF-8
			throw new IllegalStateException(e);
		}
	}
	
	
	/**
	 * Each notification runs on its own new thread, so the calling method returns before the EMS
	 * answers. Two tasks started one after the other may reach the EMS in either order. The
	 * emsActive flag is read when the thread runs, not when the task is built.
	 */
	protected class AlarmNotificationTask extends Thread{
		
		private String context;
		private String httpBody;
		
		private String alarmInfo;
		private String severity;
		private boolean conditional;
		
		public AlarmNotificationTask(String context, String httpBody, String alarmName, String severity, boolean isConditional){
			this.context = context;
			this.httpBody = httpBody;
			
			alarmInfo = alarmName;
			this.severity = severity;
			conditional = isConditional;
		}
		
		/**
		 * This form leaves alarmInfo and severity null and conditional false. It is meant only for
		 * the clear context, because the raise branch of run calls severity.toUpperCase().
		 */
		public AlarmNotificationTask(String context, String httpBody){
			this.context = context;
			this.httpBody = httpBody;
		}
		
		@Override
		public void run() {
			
			if(emsActive == false){
				return;
			}
			
			// The task picks POST or DELETE only by comparing the context string with
			// RAISE_ALARM_CONTEXT. Any other context is treated as a clear.
			if(context.equals(RAISE_ALARM_CONTEXT)){
				
				// For a conditional alarm, a DELETE for the same id and level is sent before the
				// POST. If the DELETE throws, the method returns and the POST is not sent. A
				// non-success status code does not stop the POST.
				if(conditional){
					
					INFO("Going to clear conditional alarm <"+alarmInfo+"> with level ["+severity.toUpperCase()+"]", null);
					
					// The clear context is followed directly by "&id=", so the clear context
					// itself has to open the query string. For example, a clear context ending in
					// "?action=clear" gives "...?action=clear&id=LinkDown&level=Major".
					HttpDelete httpDelete = new HttpDelete(HTTP_URI + CLEAR_ALARM_CONTEXT + "&id="+encodeQueryValue(alarmInfo)+"&level="+severity);
					// These headers tell the EMS the address of this application's own HTTP
					// server, as passed to startService.
					httpDelete.setHeader("port", HTTP_STACK_PORT+"");
					httpDelete.setHeader("ip", HTTP_STACK_IP);
					
					try{
						int result = httpClient.execute(httpDelete).getStatusLine().getStatusCode();
						INFO("Response received from EMS after clearing conditional alarm <"+alarmInfo+"> with level ["+severity.toUpperCase()+"] is = "+result, null);
					}catch (Exception e) {
						e.printStackTrace();
						ERROR("EMS Server not available", null);
						// The raise is abandoned when the preceding clear could not reach the EMS.
						return;
					}
					finally{
						httpDelete.releaseConnection();
					}
				}
				
				INFO("Going to raise alarm <"+alarmInfo+"> with level ["+severity.toUpperCase()+"]", null);
				
				
				HttpPost httpPost = new HttpPost(HTTP_URI + RAISE_ALARM_CONTEXT );
				// Content length is the encoded byte count, not the character count
				byte[] body = httpBody.getBytes();
				httpPost.setEntity(new InputStreamEntity(new ByteArrayInputStream(body), body.length, ContentType.APPLICATION_XML));
				
				
				httpPost.setHeader("port", HTTP_STACK_PORT+"");
				httpPost.setHeader("ip", HTTP_STACK_IP);
				
				try{
					int result = httpClient.execute(httpPost).getStatusLine().getStatusCode();
					INFO("Response received from EMS after raising alarm <"+alarmInfo+"> is = "+result, null);
				}catch (Exception e) {
					e.printStackTrace();
					ERROR("EMS Server not available", null);
				}
				// This releases the connection whether or not execute succeeded.
				httpPost.releaseConnection();
				
			}
			else{
				
				// Here httpBody is a query fragment, not a message body. For example,
				// "id=LinkDown&level=Major" or "level=Minor" is appended after "&" to the clear
				// URL of a DELETE request.
				HttpDelete httpDelete = new HttpDelete(HTTP_URI + CLEAR_ALARM_CONTEXT + "&" + httpBody);
				httpDelete.setHeader("port", HTTP_STACK_PORT+"");
				httpDelete.setHeader("ip", HTTP_STACK_IP);
				
				try{
					int result = httpClient.execute(httpDelete).getStatusLine().getStatusCode();	
					INFO("Response received from EMS after clearing alarm <"+httpBody+"> is = "+result, null);
				}catch (Exception e) {
					e.printStackTrace();
					ERROR("EMS Server not available", null);
				}
				httpDelete.releaseConnection();
			}
			
		}
		
	}
	
}
