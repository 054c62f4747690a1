/*
 * Reads alarm definitions from one sheet of an XLSX workbook into AlarmManager, and writes later
 * changes to single fields back into the same file. One shared instance keeps no per-call state;
 * the file path and sheet index live in static fields that setProperties must fill before
 * loadAlarmExcelFile or any update method runs. Loading walks the data rows, checks each column
 * through private read helpers that throw with a one-based row number, builds a conditional or an
 * application alarm, and files it into AlarmManager lists and maps. Each update method parses the
 * whole workbook again, edits the matching row or rows, and rewrites the whole file.
 */
package com.quavozo.management.alarm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * The load method and every update method are synchronized on the single instance, so their
 * read-modify-write cycles on the file run one at a time within this JVM; the static setters and
 * the private readers are not synchronized.
 */
public class AlarmExcelOperations {

	/**
	 * Created eagerly and returned by getInstance; the private constructor keeps other code from
	 * making a second instance.
	 */
	private static final AlarmExcelOperations ALARM_EXCEL_OPERATIONS= new AlarmExcelOperations();
	
	/**
	 * Path of the workbook, null until setProperties runs. Each method builds a new File from it,
	 * so a null path makes the File constructor throw a NullPointerException; loadAlarmExcelFile
	 * passes that to its caller, while the update methods log it and return false.
	 */
	private static String ALARM_CONFIG_FILE_PATH = null;
	/**
	 * Zero-based sheet position given to getSheetAt; it stays 0 until setProperties sets it.
	 */
	private static int SHEET_INDEX ;
	
	/**
	 * Joined with a line number to form the location string passed with every log call in this
	 * class.
	 */
	private static final String CLASS_NAME=AlarmExcelOperations.class.getSimpleName();
	

	/**
	 * Default Constructor set to private 
	 */
	private AlarmExcelOperations() {
		
	}
	
	
	/**
	 * Stores the path and sheet index that every later call reads. The parameters shadow the
	 * static fields, which is why the assignments qualify them with the class name. The fields are
	 * plain statics, so set them before the first load or update starts.
	 */
	protected static  void setProperties(String ALARM_CONFIG_FILE_PATH,int SHEET_INDEX){
		AlarmExcelOperations.ALARM_CONFIG_FILE_PATH = ALARM_CONFIG_FILE_PATH;
		AlarmExcelOperations.SHEET_INDEX = SHEET_INDEX ;
	}
	
	protected final static AlarmExcelOperations getInstance(){
		return ALARM_EXCEL_OPERATIONS;
	}
	
	/**
	 * method to load the excel and get the alarm details 
	 * 
	 * @throws Exception
	 */
	protected synchronized void loadAlarmExcelFile() throws Exception{
		File file = new File(ALARM_CONFIG_FILE_PATH);
		FileInputStream inFile = new FileInputStream(file);
		
		XSSFWorkbook workBook = new XSSFWorkbook(inFile);
		XSSFSheet sheet = workBook.getSheetAt(SHEET_INDEX);
		// Drops the header row from the in-memory sheet only; this method never writes the
		// workbook back, so the file keeps its header, and the update methods later see that
		// header as an ordinary row whose name simply never matches.
		sheet.removeRow(sheet.getRow(0)); 
		
		// The iterator yields only rows that exist in the sheet, so blank gaps between rows are
		// passed over instead of being reported as empty fields.
		Iterator<Row> rowIter = sheet.iterator();
		
		XSSFRow row;		
		int rowNum = 0;
		
		// These holders are declared outside the loop and reassigned row by row; a non-conditional
		// row leaves armTime, th and the hysteresis values holding an earlier conditional row's
		// values, but never passes them on.
		String alarmName =null, alarmDesc=null, 
		probCause=null, mop=null, remAction=null, eventType=null;
		AlarmSeverity severity = null;
		boolean actState = false, autoClear=false, conditional=false;
		long armTime=0, 
		th=0, thPriHysVal=0, thSecHysVal=0	;
		AlarmSeverity thPriHysSev=null, thSecHysSev=null;
		
		while(rowIter.hasNext()){
			row =(XSSFRow)rowIter.next();
			// One-based row number as a spreadsheet user sees it, used only in messages; for
			// example POI row index 4 is reported as row 5.
			rowNum = row.getRowNum()+1;
			
			// The readers run in column order and each throws a RuntimeException naming the field
			// and the row. The first bad row stops the load, and alarms from earlier rows stay
			// registered in AlarmManager.
			alarmName = readAlarmName(row,rowNum);
			
			alarmDesc = readAlarmDescription(row,rowNum);
			
			severity = readAlarmSeverity(row,rowNum);
			
			probCause = readAlarmProbableCause(row,rowNum);
			
			mop = readAlarmMop(row,rowNum);
			
			remAction = readAlarmRemedialAction(row,rowNum);
			
			eventType = readAlarmEventType(row,rowNum);
			
			actState = readAlarmActivated(row,rowNum);
			
			autoClear = readAlarmAutoClearable(row,rowNum);
			
			conditional = readAlarmConditional(row,rowNum);
			
			ConditionObservable condType=null;
			String counterName = null;
			ConditionalAlarmUnit unit = null;
			
			ArrayList<Object> listObject;
			Object[] objCondType = null;
			
			if(conditional){
								
				// The helper returns the observable at index 0 and the trimmed text after the
				// comma at index 1. For COUNTER that text is the counter name; for any other
				// observable it names a unit, so "CPU,percentage" gives "percentage", which is
				// upper-cased to "PERCENTAGE" before the enum lookup.
				objCondType = readAlarmConditionalType(row,rowNum);
				condType = (ConditionObservable) objCondType[0];
				
				if(condType==ConditionObservable.COUNTER)
					counterName = (String) objCondType[1];
				else{
					try {
						unit = ConditionalAlarmUnit.valueOf(((String) objCondType[1]).toUpperCase());
					} catch (IllegalArgumentException e) {
						// The lookup failure is rethrown with the row number so the message points
						// at the cell to fix; a missing second part cannot reach here because the
						// helper already required exactly two comma-separated parts.
						throw new RuntimeException("Conditional-Type field value UNIT is invalid in row ["+rowNum+"]. "
								+ "Possible values can be KB,MB,GB,PERCENTAGE");
					}
				}
				
				// Arm time and threshold level are read only for conditional rows; both must parse
				// as a long or the whole load stops.
				armTime = readAlarmArmTime(row,rowNum);
				
				th = readAlarmThresholdLevel(row,rowNum);
				
				// The hysteresis columns are optional. A null list leaves the row without
				// hysteresis values and severities.
				thPriHysVal = thSecHysVal = 0;
				thPriHysSev = thSecHysSev = null;
				listObject = readAlarmThresholdPrimaryHysteresis(row,rowNum);
				if(listObject!=null){
					thPriHysVal = (Long) listObject.get(0);
					thPriHysSev = (AlarmSeverity) listObject.get(1);
				}
				listObject = readAlarmThresholdSecondaryHysteresis(row,rowNum);
				if(listObject!=null){
					thSecHysVal = (Long) listObject.get(0);
					thSecHysSev = (AlarmSeverity) listObject.get(1);
				}
				
			}
			
			long cnt=0;
			// The Raised State column holds a count; any positive value puts the alarm name on the
			// raised list, while 0, a blank cell, a missing cell or unparsable text leaves it off.
			if( (cnt = readAlarmRaisedState(row,rowNum)) > 0){			
				AlarmManager.getInstance().addToRaisedAlarmList(alarmName);
			}
				
				// Done for every row, conditional or not and raised or not, before the alarm
				// object is built.
				AlarmManager.getInstance().updateAlarmSeverityMap(alarmName,severity);

			Alarm alarm = null;
			if(conditional){
				// The constructor receives the negation of the Activated column.
				// updateSupressionAlarmExcelSheet writes the negation of its supress argument into
				// that column, so the value passed here equals that supress flag.
				alarm = new ConditionalAlarm(alarmName, severity, !actState, autoClear, probCause, mop, alarmDesc, remAction, eventType,
												new AlarmThreshold(th, thPriHysVal, thSecHysVal, armTime, condType, counterName,
														unit, thPriHysSev, thSecHysSev));
				// The stored frequency is one less than the raised count: a cell of 3 gives 2, and
				// a count of 0 is kept at 0 rather than becoming -1.
				alarm.setOccurrenceFreq(cnt>0? cnt-1:0);
				
				// Conditional alarms are also filed by observable; an observable other than
				// COUNTER, CPU or MEMORY goes on none of these lists but still reaches the
				// severity maps below.
				if(condType==ConditionObservable.COUNTER){
					AlarmManager.getInstance().addToConditionalCounterAlarmList((ConditionalAlarm)alarm);
				}else if(condType==ConditionObservable.CPU){
					AlarmManager.getInstance().addToConditionalCpuAlarmList((ConditionalAlarm)alarm);
				}else if(condType==ConditionObservable.MEMORY){
					AlarmManager.getInstance().addToConditionalMemoryAlarmList((ConditionalAlarm)alarm);
				}				
			}else	{
				// Application alarms carry no threshold and join no observable list, only the
				// severity map chosen below.
				alarm = new ApplicationAlarm(alarmName, severity, !actState, autoClear, probCause, mop, alarmDesc, remAction, eventType);
				alarm.setOccurrenceFreq(cnt>0? cnt-1:0);
			}
			
			// severity cannot be null here because readAlarmSeverity throws on empty or unknown
			// text; an enum constant not listed falls to default and the alarm is put in no
			// severity map.
			switch(severity){
				case Minor:AlarmManager.getInstance().addToMinorAlarmMap(alarmName,alarm);
					break;
				case Major:AlarmManager.getInstance().addToMajorAlarmMap(alarmName,alarm);
					break;
				case Warning:AlarmManager.getInstance().addToWarningAlarmMap(alarmName,alarm);
					break;
				case Critical:AlarmManager.getInstance().addToCriticalAlarmMap(alarmName,alarm);
					break;
				case Indeterminate:AlarmManager.getInstance().addToIndeterminateAlarmMap(alarmName, alarm);
					break;
				default:break;
			}
			
			// Element 2 of the current thread's stack trace is normally the frame of the method
			// that called the current one, so the logged line number points at the caller and not
			// at this statement; every log call in the class uses this pattern.
			AlarmManager.getInstance().INFO("Alarm = "+alarm, CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
			
		}	
		// Reached only after every row has been processed; an exception from any row skips this
		// message.
		AlarmManager.getInstance().INFO("Alarm Excel Sheet has been loaded successfully",CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
	}
	
	/**
	 * method to reset the activated, auto-clearable and raised state fields of the named alarm
	 * 
	 * @param alarmName
	 * 
	 * @return
	 */
	protected synchronized boolean updateAlarmExcelSheetForName(String alarmName){
		
		AlarmManager.getInstance().INFO("Updating the alarm excel sheet for alarm name <"+alarmName+">" ,CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
		
		File file = null;
		FileInputStream inFile =null;
		
		try{
			// Each call parses the file from disk again, so it edits the file's current contents,
			// not the alarms held in memory.
			file =  new File(ALARM_CONFIG_FILE_PATH);
			inFile = new FileInputStream(file);
			
			XSSFWorkbook  workBook= new XSSFWorkbook(inFile);
			XSSFSheet sheet = workBook.getSheetAt(SHEET_INDEX);

			
			int i =0;
			int rowNum =0;
			
			Iterator<Row> rowIter = sheet.iterator();
			Row row;
			
			// Stops at the first row whose trimmed Name cell equals alarmName exactly, including
			// case; rows without a name cell are skipped, and a name cell holding a number makes
			// getStringCellValue throw into the catch below.
			while(rowIter.hasNext()){
				row = rowIter.next();
				if(row==null)
					continue;
				
				if (row.getCell(AlarmConstants.SHEET_INDEX_NAME)==null)
				    continue;
				    
				if(alarmName.equals(row.getCell(AlarmConstants.SHEET_INDEX_NAME).getStringCellValue().trim())){
					
					Cell cell; 
					
					// Writes the text "true", "false" and "0", which the load readers turn back
					// into activated, not auto-clearable and a raised count of 0. If a target cell
					// does not exist, getCell returns null, the resulting exception lands in the
					// catch, and the file is not written.
					cell = row.getCell(AlarmConstants.SHEET_INDEX_ACTIVATE);
					cell.setCellType(XSSFCell.CELL_TYPE_STRING);
					cell.setCellValue("true");
					
					cell = row.getCell(AlarmConstants.SHEET_INDEX_AUTOCLEARABLE);
					cell.setCellType(XSSFCell.CELL_TYPE_STRING);
					cell.setCellValue("false");
					
					cell = row.getCell(AlarmConstants.SHEET_INDEX_RAISED_STATE);
					cell.setCellType(XSSFCell.CELL_TYPE_STRING);
					cell.setCellValue("0");
					
					// Counts the match; the break that follows means it can only end as 0 or 1.
					i++;
					// Kept for the success message, using the same one-based conversion as
					// loadAlarmExcelFile.
					rowNum = row.getRowNum()+1;
					break;
				}
								
			}
			
				// An unknown name returns true without rewriting the file; only an exception
				// yields false.
				if(i==0){
					AlarmManager.getInstance().ERROR("Alarm Name <"+alarmName+"> not found in AlarmExcelSheet",CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
					return true;
				}
				
				FileOutputStream outFile;
				// The workbook goes back over the same path it came from while inFile is still
				// open; inFile is closed only in the finally block.
				outFile = new FileOutputStream(file);
				workBook.write(outFile);
				outFile.close();
				
				AlarmManager.getInstance().INFO("Alarm Name <"+alarmName+"> has been updated in AlarmExcelSheet at row {"+rowNum+"}", 
						CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
				
			
			return true;
		}catch(Exception e){
			AlarmManager.getInstance().ERROR("Alarm Name <"+alarmName+"> not updated in AlarmExcelSheet.\n"
					+ "Please check wether excel is already open.\n"+e,CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
			return false;
		}finally{
			// Runs on every exit from the try, including the early return for a name that was not
			// found.
			if(inFile!=null)
				try {
					inFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		
	}
	
	/**
	 * level serves only in log text; which rows change is decided by membership of their trimmed
	 * name in affectedList.
	 */
	protected synchronized boolean updateAlarmExcelSheetForLevel(String level, ArrayList<String> affectedList){
		
		AlarmManager.getInstance().INFO("Updating the alarm excel sheet for alarm level [" +level.toUpperCase()+"]" ,CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
		
		File file = null;
		FileInputStream inFile =null;
		
		try{
			file =  new File(ALARM_CONFIG_FILE_PATH);
			inFile = new FileInputStream(file);
			
			XSSFWorkbook  workBook= new XSSFWorkbook(inFile);
			XSSFSheet sheet = workBook.getSheetAt(SHEET_INDEX);

			Iterator<Row> rowIter = sheet.iterator();

			Row row;
			
			while(rowIter.hasNext()){
				row = rowIter.next();
				
				if(row==null){
					continue;
				}
				
				if (row.getCell(AlarmConstants.SHEET_INDEX_NAME)==null)
				    continue;
				
				// Unlike the single-name methods there is no break, so every listed name is reset;
				// the file is rewritten even when nothing matched, so an empty list writes the
				// workbook back unchanged.
				if(affectedList.contains(row.getCell(AlarmConstants.SHEET_INDEX_NAME).getStringCellValue().trim())){
					
					Cell cell; 
					
					// Same three text values as updateAlarmExcelSheetForName, so each listed alarm
					// reloads as activated, not auto-clearable and not raised.
					cell = row.getCell(AlarmConstants.SHEET_INDEX_ACTIVATE);
					cell.setCellType(XSSFCell.CELL_TYPE_STRING);
					cell.setCellValue("true");
					
					cell = row.getCell(AlarmConstants.SHEET_INDEX_AUTOCLEARABLE);
					cell.setCellType(XSSFCell.CELL_TYPE_STRING);
					cell.setCellValue("false");
					
					cell = row.getCell(AlarmConstants.SHEET_INDEX_RAISED_STATE);
					cell.setCellType(XSSFCell.CELL_TYPE_STRING);
					cell.setCellValue("0");
				}
								
			}
			
				FileOutputStream outFile;
				outFile = new FileOutputStream(file);
				workBook.write(outFile);
				outFile.close();
				
				AlarmManager.getInstance().INFO("All Alarms with level [" +level.toUpperCase()+"] have been updated in AlarmExcelSheet", 
						CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
				
			
			return true;
		}catch(Exception e){
			AlarmManager.getInstance().ERROR("Alarms with level [" +level.toUpperCase()+"> not updated in AlarmExcelSheet.\n"
					+ "Please check wether excel is already open.\n"+e,CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
			return false;
		}finally{
			if(inFile!=null)
				try {
					inFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		
	}
	
	/**
	 * newLevel is stored upper-cased, for example "major" becomes "MAJOR"; on the next load
	 * readAlarmSeverity turns it into "Major" for the enum lookup, so case written here never
	 * causes a load failure.
	 */
	protected synchronized boolean updateSeverityAlarmExcelSheet(String alarmName, String newLevel, AlarmManager alarmManager){
		
		alarmManager.INFO("Updating the severity of alarm <"+alarmName+"> to ["+newLevel+"] in AlarmExcelSheet" ,CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
		
		File file = null;
		FileInputStream inFile =null;
		
		try{
			file =  new File(ALARM_CONFIG_FILE_PATH);
			inFile = new FileInputStream(file);
			
			XSSFWorkbook  workBook= new XSSFWorkbook(inFile);
			XSSFSheet sheet = workBook.getSheetAt(SHEET_INDEX);
			
			Iterator<Row> rowIter = sheet.iterator();
			
			int rowNum = 0;
			Row row;
			
			while(rowIter.hasNext()){
				row = rowIter.next();
				if(row==null)
					continue;
				
				if (row.getCell(AlarmConstants.SHEET_INDEX_NAME)==null)
				    continue;
				    
				if(alarmName.equals(row.getCell(AlarmConstants.SHEET_INDEX_NAME).getStringCellValue().trim())){
					
					// A missing Severity cell makes getCell return null; the exception is caught
					// below, the method returns false and the file is left as it was.
					Cell cell = row.getCell(AlarmConstants.SHEET_INDEX_SEVERITY);
					cell.setCellType(XSSFCell.CELL_TYPE_STRING);
					cell.setCellValue(newLevel.toUpperCase());
					
					rowNum = row.getRowNum()+1;
					break;
				}
								
			}
			
				// Written whether or not a row matched; with no match rowNum stays 0 in the
				// message below.
				FileOutputStream outFile;
				outFile = new FileOutputStream(file);
				workBook.write(outFile);
 				outFile.close();
 			
 				alarmManager.INFO("Alarm severity for alarm <"+alarmName+"> has been updated in AlarmExcelSheet to ["
				+ newLevel.toUpperCase()+"] at row {"+rowNum+"}", 
				CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
				
			
			return true;
		}catch(Exception e){
			alarmManager.ERROR("Alarm severity for alarm <"+alarmName+"> not updated in AlarmExcelSheet.\n"
					+ "Please check wether excel is already open.\n"+e,CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
			return false;
		}finally{
			if(inFile!=null)
				try {
					inFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		
	}
	
	/**
	 * The flag is inverted before storing, so supress true writes "false" into the Activated
	 * column and supress false writes "true".
	 */
	protected synchronized boolean updateSupressionAlarmExcelSheet(String alarmName, boolean supress, AlarmManager alarmManager){
		
		alarmManager.INFO("Updating the activated field of alarm <"+alarmName+"> to "+!supress+" in AlarmExcelSheet" ,CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
		
		File file = null;
		FileInputStream inFile =null;
		
		try{
			file =  new File(ALARM_CONFIG_FILE_PATH);
			inFile = new FileInputStream(file);
			
			XSSFWorkbook  workBook= new XSSFWorkbook(inFile);
			XSSFSheet sheet = workBook.getSheetAt(SHEET_INDEX);
			
			Iterator<Row> rowIter = sheet.iterator();
			Row row;
			int rowNum = 0;
			
			while(rowIter.hasNext()){
				row = rowIter.next();
				if(row==null)
					continue;
				
				if (row.getCell(AlarmConstants.SHEET_INDEX_NAME)==null)
				    continue;
				    
				if(alarmName.equals(row.getCell(AlarmConstants.SHEET_INDEX_NAME).getStringCellValue().trim())){
					
					Cell cell = row.getCell(AlarmConstants.SHEET_INDEX_ACTIVATE);
					cell.setCellType(XSSFCell.CELL_TYPE_STRING);
					// String.valueOf yields exactly "true" or "false", forms that
					// readAlarmActivated parses back.
					cell.setCellValue(String.valueOf(!supress));
					rowNum = row.getRowNum()+1;
					break;
				}
								
			}
			
				FileOutputStream outFile;
				outFile = new FileOutputStream(file);
				workBook.write(outFile);
 				outFile.close();
 			
 				alarmManager.INFO("Alarm activated field for alarm <"+alarmName+"> has been updated in AlarmExcelSheet to "
				+ !supress+" at row {"+rowNum+"}", 
				CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
				
			
			return true;
		}catch(Exception e){
			alarmManager.ERROR("Alarm activated field for alarm <"+alarmName+"> not updated in AlarmExcelSheet.\n"
					+ "Please check wether excel is already open.\n"+e,CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
			return false;
		}finally{
			if(inFile!=null)
				try {
					inFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		
	}
	
	/**
	 * defaultThreshold replaces the whole Threshold-Level cell, while the primary and secondary
	 * values replace only the number before the comma in their hysteresis cells, keeping the
	 * severity after it.
	 */
	protected synchronized boolean updateThresholdsAlarmExcelSheet(String alarmName, long defaultThreshold, 
			long primaryThreshold, long secondaryThreshold, AlarmManager alarmManager){
		
		alarmManager.INFO("Updating the thresholds of conditional alarm <"+alarmName+"> to ["
				+ ""+defaultThreshold+","+primaryThreshold+","+secondaryThreshold+"] in AlarmExcelSheet" ,
				CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
		
		File file = null;
		FileInputStream inFile =null;
		
		try{
			file =  new File(ALARM_CONFIG_FILE_PATH);
			inFile = new FileInputStream(file);
			
			XSSFWorkbook  workBook= new XSSFWorkbook(inFile);
			XSSFSheet sheet = workBook.getSheetAt(SHEET_INDEX);
			
			Iterator<Row> rowIter = sheet.iterator();
			Row row;
			int rowNum = 0;
			
			while(rowIter.hasNext()){
				row = rowIter.next();
				if(row==null)
					continue;
				
				if (row.getCell(AlarmConstants.SHEET_INDEX_NAME)==null)
				    continue;
				    
				if(alarmName.equals(row.getCell(AlarmConstants.SHEET_INDEX_NAME).getStringCellValue().trim())){
					
					// Written as plain decimal text, the form readAlarmThresholdLevel parses with
					// Long.parseLong.
					Cell cell = row.getCell(AlarmConstants.SHEET_INDEX_TH_LEVEL);
					cell.setCellType(XSSFCell.CELL_TYPE_STRING);
					cell.setCellValue(defaultThreshold+"");
					
					cell = row.getCell(AlarmConstants.SHEET_INDEX_TH_PRIM_HYSTERESIS);
					cell.setCellType(XSSFCell.CELL_TYPE_STRING);
					String currValue = cell.getStringCellValue().trim();
					// For example "50,Major" with primaryThreshold 60 becomes "60,Major". A cell
					// without a comma splits into one part, the index 1 access throws, and the
					// catch returns false without writing.
					currValue=primaryThreshold+","+currValue.split(",")[1]; 
					cell.setCellValue(currValue);
					
					cell = row.getCell(AlarmConstants.SHEET_INDEX_TH_SEC_HYSTERESIS);
					cell.setCellType(XSSFCell.CELL_TYPE_STRING);
					currValue = cell.getStringCellValue().trim();
					// Same rule for the secondary cell: "80,Critical" with secondaryThreshold 90
					// becomes "90,Critical".
					currValue=secondaryThreshold+","+currValue.split(",")[1];
					cell.setCellValue(currValue);
					
					rowNum = row.getRowNum()+1;
					break;
				}
								
			}
			
				FileOutputStream outFile;
				outFile = new FileOutputStream(file);
				workBook.write(outFile);
 				outFile.close();
 			
 				alarmManager.INFO("Alarm thresholds for conditional alarm <"+alarmName+"> has been updated in AlarmExcelSheet to ["
				+ defaultThreshold+","+primaryThreshold+","+secondaryThreshold+"] at row {"+rowNum+"}", 
				CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
				
			
			return true;
		}catch(Exception e){
			alarmManager.ERROR("Alarm thresholds for conditional alarm <"+alarmName+"> not updated in AlarmExcelSheet.\n"
					+ "Please check wether excel is already open.\n"+e,CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
			return false;
		}finally{
			if(inFile!=null)
				try {
					inFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		
	}
	
	/**
	 * armTime is stored as decimal text, which readAlarmArmTime parses back with Long.parseLong on
	 * the next load.
	 */
	protected synchronized boolean updateArmTimeAlarmExcelSheet(String alarmName, long armTime, AlarmManager manager){
		
		manager.INFO("Updating the arm-time of conditional alarm <"+alarmName+"> to "
				+ ""+armTime+" in AlarmExcelSheet" ,CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
		
		File file = null;
		FileInputStream inFile =null;
		
		try{
			file =  new File(ALARM_CONFIG_FILE_PATH);
			inFile = new FileInputStream(file);
			
			XSSFWorkbook  workBook= new XSSFWorkbook(inFile);
			XSSFSheet sheet = workBook.getSheetAt(SHEET_INDEX);
			
			Iterator<Row> rowIter = sheet.iterator();
			Row row;
			int rowNum = 0;
			
			while(rowIter.hasNext()){
				row = rowIter.next();
				if(row==null)
					continue;
				
				if (row.getCell(AlarmConstants.SHEET_INDEX_NAME)==null)
				    continue;
				    
				if(alarmName.equals(row.getCell(AlarmConstants.SHEET_INDEX_NAME).getStringCellValue().trim())){
					
					Cell cell = row.getCell(AlarmConstants.SHEET_INDEX_ARMTIME);
					cell.setCellType(XSSFCell.CELL_TYPE_STRING);
					cell.setCellValue(armTime+"");
					
					
					rowNum = row.getRowNum()+1;
					break;
				}
								
			}
			
				FileOutputStream outFile;
				outFile = new FileOutputStream(file);
				workBook.write(outFile);
 				outFile.close();
 			
 				manager.INFO("Alarm arm-time for conditional alarm <"+alarmName+"> has been updated in AlarmExcelSheet to "
				+ armTime+" at row {"+rowNum+"}", 
				CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
				
			
			return true;
		}catch(Exception e){
			manager.ERROR("Alarm arm-time for conditional alarm <"+alarmName+"> not updated in AlarmExcelSheet.\n"
					+ "Please check wether excel is already open.\n"+e,CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
			return false;
		}finally{
			if(inFile!=null)
				try {
					inFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		
	}
	
	/**
	 * autoClear+"" produces "true" or "false", the two forms readAlarmAutoClearable tells apart.
	 */
	protected synchronized boolean updateAutoClearableAlarmExcelSheet(String alarmName, boolean autoClear, AlarmManager alarmManager){
		
		alarmManager.INFO("Updating the Auto-Clearable field of alarm <"+alarmName+"> to "+autoClear+" in AlarmExcelSheet" 
				,CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
		
		File file = null;
		FileInputStream inFile =null;
		
		try{
			file =  new File(ALARM_CONFIG_FILE_PATH);
			inFile = new FileInputStream(file);
			
			XSSFWorkbook  workBook= new XSSFWorkbook(inFile);
			XSSFSheet sheet = workBook.getSheetAt(SHEET_INDEX);
			
			Iterator<Row> rowIter = sheet.iterator();
			Row row;
			int rowNum = 0;
			
			while(rowIter.hasNext()){
				row = rowIter.next();
				if(row==null)
					continue;
				
				if (row.getCell(AlarmConstants.SHEET_INDEX_NAME)==null)
				    continue;
				    
				if(alarmName.equals(row.getCell(AlarmConstants.SHEET_INDEX_NAME).getStringCellValue().trim())){
					
					Cell cell = row.getCell(AlarmConstants.SHEET_INDEX_AUTOCLEARABLE);
					cell.setCellType(XSSFCell.CELL_TYPE_STRING);
					cell.setCellValue(autoClear+"");
					
					
					rowNum = row.getRowNum()+1;
					break;
				}
								
			}
			
				FileOutputStream outFile;
				outFile = new FileOutputStream(file);
				workBook.write(outFile);
 				outFile.close();
 			
 				alarmManager.INFO("Alarm Auto-Clearable field for alarm <"+alarmName+"> has been updated in AlarmExcelSheet to "
				+ autoClear+" at row {"+rowNum+"}", 
				CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
				
			
			return true;
		}catch(Exception e){
			alarmManager.ERROR("Alarm Auto-Clearable field for alarm <"+alarmName+"> not updated in AlarmExcelSheet.\n"
					+ "Please check wether excel is already open.\n"+e,CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
			return false;
		}finally{
			if(inFile!=null)
				try {
					inFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		
	}
	
	/**
	 * cnt is stored verbatim as text; on the next load a positive value marks the alarm raised and
	 * sets its occurrence frequency to cnt minus 1, while 0 leaves it unraised.
	 */
	protected synchronized boolean updateAlarmExcelSheetForRaisedState(String alarmName,long cnt){
		
		AlarmManager.getInstance().INFO("Updating the alarm raised state to <"+cnt+"> in AlarmExcelSheet" ,CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
		
		File file = null;
		FileInputStream inFile =null;
		
		try{
			file =  new File(ALARM_CONFIG_FILE_PATH);
			inFile = new FileInputStream(file);
			
			XSSFWorkbook  workBook= new XSSFWorkbook(inFile);
			XSSFSheet sheet = workBook.getSheetAt(SHEET_INDEX);
			
			Iterator<Row> rowIter = sheet.iterator();
			Row row;

			int rowNum = 0;
			
			while(rowIter.hasNext()){
				row = rowIter.next();
				if(row==null)
					continue;
				
				if (row.getCell(AlarmConstants.SHEET_INDEX_NAME)==null)
				    continue;
				    
				if(alarmName.equals(row.getCell(AlarmConstants.SHEET_INDEX_NAME).getStringCellValue().trim())){
					
					Cell cell = row.getCell(AlarmConstants.SHEET_INDEX_RAISED_STATE);
					cell.setCellType(XSSFCell.CELL_TYPE_STRING);
					cell.setCellValue(""+cnt);
					
					rowNum = row.getRowNum()+1;
					break;
				}
								
			}
			
				FileOutputStream outFile;
				outFile = new FileOutputStream(file);
				workBook.write(outFile);
 				outFile.close();
 			
 				AlarmManager.getInstance().INFO("Raised state for alarm <"+alarmName+"> has been updated in AlarmExcelSheet to <"+cnt
				+ "> at row {"+rowNum+"}", 
				CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
				
			
			return true;
		}catch(Exception e){
			AlarmManager.getInstance().ERROR("Raised state for alarm <"+alarmName+"> not updated in AlarmExcelSheet.\n"
					+ "Please check whether excel is already open.\n"+e,CLASS_NAME+":"+Thread.currentThread().getStackTrace()[2].getLineNumber());
			return false;
		}finally{
			if(inFile!=null)
				try {
					inFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		
	}

	/**
	 * Both a missing cell and a value that is blank after trimming are rejected; the trimmed name
	 * returned here is the key used in every AlarmManager call for the row.
	 */
	private String readAlarmName(XSSFRow row, int rowNum) throws RuntimeException{
		XSSFCell cell = row.getCell(AlarmConstants.SHEET_INDEX_NAME);
		
		if(cell==null)
			throw new RuntimeException("Alarm Name field has been left empty in row ["+rowNum+"]");
		
		// Forcing string type lets numeric or boolean cells be read as text; it changes only the
		// in-memory workbook, which loadAlarmExcelFile never saves, and every reader below relies
		// on the same step.
		cell.setCellType(XSSFCell.CELL_TYPE_STRING);
		if(cell.getStringCellValue().trim().isEmpty())
			throw new RuntimeException("Alarm Name field field has been left empty in row ["+rowNum+"]");
		
		return cell.getStringCellValue().trim();
	}
	
private String readAlarmDescription(XSSFRow row, int rowNum) throws RuntimeException{
		
		XSSFCell cell = row.getCell(AlarmConstants.SHEET_INDEX_DESCRIPTION);
		
		if(cell==null)
			throw new RuntimeException("Description field has been left empty in row ["+rowNum+"]");
		
		cell.setCellType(XSSFCell.CELL_TYPE_STRING);
		if(cell.getStringCellValue().trim().isEmpty())
			throw new RuntimeException("Description field field has been left empty in row ["+rowNum+"]");
		
		// The emptiness test trims, but the text returned keeps its leading and trailing
		// whitespace, unlike the other string readers.
		return cell.getStringCellValue();
	}
	
	private AlarmSeverity readAlarmSeverity(XSSFRow row, int rowNum) throws RuntimeException{
		
		XSSFCell cell = row.getCell(AlarmConstants.SHEET_INDEX_SEVERITY);
		
		if(cell==null)
			throw new RuntimeException("Severity field has been left empty in row ["+rowNum+"]");
		
		cell.setCellType(XSSFCell.CELL_TYPE_STRING);
		if(cell.getStringCellValue().trim().isEmpty())
			throw new RuntimeException("Severity field has been left empty in row ["+rowNum+"]");
		
		String cellValue = cell.getStringCellValue().trim();
		
		// Case is normalised to first letter upper and the rest lower before the enum lookup, so
		// "mAJOR" becomes "Major"; the empty check above guarantees charAt(0) exists.
		cellValue = Character.toUpperCase(cellValue.charAt(0))+cellValue.substring(1).toLowerCase();
		AlarmSeverity severity = null;
		
		try {
			severity = AlarmSeverity.valueOf(cellValue);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException("Severity field value is not valid in row ["+rowNum+"]");
		}
		
		return severity;
	}
	
	private String readAlarmProbableCause(XSSFRow row, int rowNum) throws RuntimeException{
		
		XSSFCell cell = row.getCell(AlarmConstants.SHEET_INDEX_PROBABLE_CAUSE);
		
		if(cell==null)
			throw new RuntimeException("Probable Cause field has been left empty in row ["+rowNum+"]");
		
		cell.setCellType(XSSFCell.CELL_TYPE_STRING);
		if(cell.getStringCellValue().trim().isEmpty())
			throw new RuntimeException("Probable Cause field has been left empty in row ["+rowNum+"]");
		
		return cell.getStringCellValue().trim();
	}
	
	private String readAlarmMop(XSSFRow row, int rowNum) throws RuntimeException{
		
		XSSFCell cell = row.getCell(AlarmConstants.SHEET_INDEX_MOP);
		
		if(cell==null)
			throw new RuntimeException("Method of Procedure field has been left empty in row ["+rowNum+"]");
		
		cell.setCellType(XSSFCell.CELL_TYPE_STRING);
		if(cell.getStringCellValue().trim().isEmpty())
			throw new RuntimeException("Method of Procedure field has been left empty in row ["+rowNum+"]");
		
		return cell.getStringCellValue().trim();
	}
	
	private String readAlarmRemedialAction(XSSFRow row, int rowNum) throws RuntimeException{
		
		XSSFCell cell = row.getCell(AlarmConstants.SHEET_INDEX_REMEDIAL_ACTION);
		
		if(cell==null)
			throw new RuntimeException("Remedial Action field has been left empty in row ["+rowNum+"]");
		
		cell.setCellType(XSSFCell.CELL_TYPE_STRING);
		if(cell.getStringCellValue().trim().isEmpty())
			throw new RuntimeException("Remedial Action field has been left empty in row ["+rowNum+"]");
		
		return cell.getStringCellValue().trim();
	}
	
	private String readAlarmEventType(XSSFRow row, int rowNum) throws RuntimeException{
		
		XSSFCell cell = row.getCell(AlarmConstants.SHEET_INDEX_EVENT_TYPE);
		
		if(cell==null)
			throw new RuntimeException("Event Type field has been left empty in row ["+rowNum+"]");
		
		cell.setCellType(XSSFCell.CELL_TYPE_STRING);
		if(cell.getStringCellValue().trim().isEmpty())
			throw new RuntimeException("Event Type field has been left empty in row ["+rowNum+"]");
		
		return cell.getStringCellValue().trim();
	}
	
	/**
	 * Boolean.parseBoolean returns true only for "true", ignoring case; text such as "yes" or "1"
	 * reads as false without any error.
	 */
	private boolean readAlarmActivated(XSSFRow row, int rowNum) throws RuntimeException{
		
		XSSFCell cell = row.getCell(AlarmConstants.SHEET_INDEX_ACTIVATE);
		
		if(cell==null)
			throw new RuntimeException("Activated field has been left empty in row ["+rowNum+"]");
		
		cell.setCellType(XSSFCell.CELL_TYPE_STRING);
		if(cell.getStringCellValue().trim().isEmpty())
			throw new RuntimeException("Activated field has been left empty in row ["+rowNum+"]");
		
		return Boolean.parseBoolean(cell.getStringCellValue().trim().toLowerCase());
	}
	
	private boolean readAlarmAutoClearable(XSSFRow row, int rowNum) throws RuntimeException{
		
		XSSFCell cell = row.getCell(AlarmConstants.SHEET_INDEX_AUTOCLEARABLE);
		
		if(cell==null)
			throw new RuntimeException("Auto-Clearable field has been left empty in row ["+rowNum+"]");
		
		cell.setCellType(XSSFCell.CELL_TYPE_STRING);
		if(cell.getStringCellValue().trim().isEmpty())
			throw new RuntimeException("Auto-Clearable field has been left empty in row ["+rowNum+"]");
		
		// Same parsing as readAlarmActivated: only "true", ignoring case, gives true.
		return Boolean.parseBoolean(cell.getStringCellValue().trim().toLowerCase());
	}
	
	/**
	 * The result decides whether the row's conditional columns are read at all; "false" or any
	 * other text that is not "true" skips them.
	 */
	private boolean readAlarmConditional(XSSFRow row, int rowNum) throws RuntimeException{
		
		XSSFCell cell = row.getCell(AlarmConstants.SHEET_INDEX_CONDITIONAL);
		
		if(cell==null)
			throw new RuntimeException("Conditional field has been left empty in row ["+rowNum+"]");
		
		cell.setCellType(XSSFCell.CELL_TYPE_STRING);
		if(cell.getStringCellValue().trim().isEmpty())
			throw new RuntimeException("Conditional field has been left empty in row ["+rowNum+"]");
		
		return Boolean.parseBoolean(cell.getStringCellValue().trim().toLowerCase());
	}
	
	private Object[] readAlarmConditionalType(XSSFRow row, int rowNum) throws RuntimeException{
		Object[] arr = new Object[2];
		
		XSSFCell cell = row.getCell(AlarmConstants.SHEET_INDEX_CONDITIONAL_TYPE);
		
		if(cell==null)
			throw new RuntimeException("Conditional-Type field has been left empty in row ["+rowNum+"]");
		
		cell.setCellType(XSSFCell.CELL_TYPE_STRING);
		if(cell.getStringCellValue().trim().isEmpty())
			throw new RuntimeException("Conditional-Type field has been left empty in row ["+rowNum+"]");
		
		// Exactly two comma-separated parts are required, as in "MEMORY,MB"; "COUNTER" alone or
		// "COUNTER,a,b" is rejected.
		String[] cellValue = cell.getStringCellValue().trim().split(",");
		if(cellValue.length!=2)
			throw new RuntimeException("Conditional-Type field value is invalid in row ["+rowNum+"]. Counter name not given");
		
		ConditionObservable condType = null;
		
		try {
			// The first part is trimmed and upper-cased, so " cpu" matches CPU; the second part is
			// returned trimmed but otherwise untouched.
			condType = ConditionObservable.valueOf(cellValue[0].trim().toUpperCase());
		} catch (IllegalArgumentException e) {
			throw new RuntimeException("Conditional-Type field value is invalid in row ["+rowNum+"]. Possible values can be CPU,MEMORY or COUNTER");
		}
		
		arr[0] = condType;
		arr[1] = cellValue[1].trim();
		
		return arr;
	}
	
	private long readAlarmArmTime(XSSFRow row, int rowNum) throws RuntimeException{
		
		XSSFCell cell = row.getCell(AlarmConstants.SHEET_INDEX_ARMTIME);
		
		if(cell==null)
			throw new RuntimeException("Arm-Time field has been left empty in row ["+rowNum+"]");
		
		cell.setCellType(XSSFCell.CELL_TYPE_STRING);
		if(cell.getStringCellValue().trim().isEmpty())
			throw new RuntimeException("Arm-Time field has been left empty in row ["+rowNum+"]");
		
		// Any parse failure, such as non-numeric text or a decimal like "1.5", becomes an error
		// naming the row.
		long armTime=0;
		
		try {
			armTime = Long.parseLong(cell.getStringCellValue().trim());
		} catch (Exception e) {
			throw new RuntimeException("Arm-Time field is invalid in row ["+rowNum+"]");
		}
		
		return armTime;
	}
	
	private long readAlarmThresholdLevel(XSSFRow row, int rowNum) throws RuntimeException{
		
		XSSFCell cell = row.getCell(AlarmConstants.SHEET_INDEX_TH_LEVEL);
		
		if(cell==null)
			throw new RuntimeException("Threshold-Level field has been left empty in row ["+rowNum+"]");
		
		cell.setCellType(XSSFCell.CELL_TYPE_STRING);
		if(cell.getStringCellValue().trim().isEmpty())
			throw new RuntimeException("Threshold-Level field has been left empty in row ["+rowNum+"]");
		
		long thresholdLevel = 0;
		
		try {
			// Zero and negative levels are accepted; only text that does not parse as a long is
			// rejected.
			thresholdLevel = Long.parseLong(cell.getStringCellValue().trim());
		} catch (Exception e) {
			throw new RuntimeException("Threshold-Level field is invalid in row ["+rowNum+"]");
		}
		
		return thresholdLevel;
	}
	
	/**
	 * A missing cell returns null, and the row then has no hysteresis. A present cell,
	 * even a blank one, must contain a comma or the row is rejected. The list holds the Long value
	 * at index 0 and the AlarmSeverity at index 1.
	 */
	private ArrayList<Object> readAlarmThresholdPrimaryHysteresis(XSSFRow row, int rowNum) throws RuntimeException{
		
		XSSFCell cell = row.getCell(AlarmConstants.SHEET_INDEX_TH_PRIM_HYSTERESIS);
		
		if(cell!=null){
			
			cell.setCellType(XSSFCell.CELL_TYPE_STRING);
			String cellValue = cell.getStringCellValue().trim();
			AlarmSeverity severity = null;
			
			// "12,Critical" gives the value 12 and the severity "Critical"; only the first two
			// parts of the split are read, so anything after a second comma is ignored.
			if(cellValue.contains(",")){
				String[] cellval = cellValue.split(",");
				long hysValue = 0;
				try {
					hysValue = Long.parseLong(cellval[0].trim());
				} catch (Exception e) {
					throw new RuntimeException("Th-Primary-Hysteresis value is invalid in row ["+rowNum+"]");
				}
				cellval[1] = cellval[1].trim();
				// The severity half gets the same normalisation as readAlarmSeverity, so
				// "critical" becomes "Critical" before valueOf.
				cellval[1] = Character.toUpperCase(cellval[1].charAt(0))+cellval[1].substring(1).toLowerCase();
				
				try {
					severity = AlarmSeverity.valueOf(cellval[1]);
					
				} catch (IllegalArgumentException e) {
					throw new RuntimeException("Th-Primary-Hysteresis severity is not valid in row ["+rowNum+"]");
				}
				
				ArrayList<Object> list = new ArrayList<Object>();
				// The long is autoboxed to Long, the type the caller casts index 0 to.
				list.add(hysValue);list.add(severity);
				
				return list;
				
			}else{
				throw new RuntimeException("Th-Primary-Hysteresis field is not valid in row ["+rowNum+"]");
			}
		}else{
			return null;
		}
	}
	
	/**
	 * Follows the same rules and list layout as readAlarmThresholdPrimaryHysteresis: null for a
	 * missing cell, a comma required otherwise, then the Long value and the AlarmSeverity.
	 */
	private ArrayList<Object> readAlarmThresholdSecondaryHysteresis(XSSFRow row, int rowNum) throws RuntimeException{
		
		XSSFCell cell = row.getCell(AlarmConstants.SHEET_INDEX_TH_SEC_HYSTERESIS);
		
		if(cell!=null){
			
			cell.setCellType(XSSFCell.CELL_TYPE_STRING);
			String cellValue = cell.getStringCellValue().trim();
			AlarmSeverity severity = null;
			if(cellValue.contains(",")){
				String[] cellval = cellValue.split(",");
				long hysValue = 0;
				try {
					hysValue = Long.parseLong(cellval[0].trim());
				} catch (Exception e) {
					throw new RuntimeException("Th-Secondary-Hysteresis value is invalid in row ["+rowNum+"]");
				}
				cellval[1] = cellval[1].trim();
				cellval[1] = Character.toUpperCase(cellval[1].charAt(0))+cellval[1].substring(1).toLowerCase();
				
				try {
					severity = AlarmSeverity.valueOf(cellval[1]);
				} catch (IllegalArgumentException e) {
					throw new RuntimeException("Th-Secondary-Hysteresis severity is not valid in row ["+rowNum+"]");
				}
				
				ArrayList<Object> list = new ArrayList<Object>();
				list.add(hysValue);list.add(severity);
				
				return list;
				
				
			}else{
				throw new RuntimeException("Th-Secondary-Hysteresis field is not valid in row ["+rowNum+"]");
			}
			 
		}else{
			return null;
		}
	}
 
private  long readAlarmRaisedState(XSSFRow row, int rowNum) throws RuntimeException{
		
		XSSFCell cell = row.getCell(AlarmConstants.SHEET_INDEX_RAISED_STATE);
		
		// A missing, blank or unparsable cell all count as 0 and never as an error, so the column
		// may be left empty for alarms that are not raised.
		if(cell==null){
			return 0;
		}
		
		cell.setCellType(XSSFCell.CELL_TYPE_STRING);
		if(cell.getStringCellValue().trim().isEmpty()){
			return 0;
		}
		
		long raisedCount=0;
		
		try {
			// Parsing goes through Integer.parseInt, so a count above Integer.MAX_VALUE fails and
			// also returns 0; a valid int is widened to long on assignment.
			raisedCount = Integer.parseInt(cell.getStringCellValue().trim());
		} catch (Exception e) {
			return 0;
		}
		
		return raisedCount;
	}
	
	
}
