package com.quavozo.management.alarm;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Class to represent a conditional alarm
 * 
 * 
 */
public class ConditionalAlarm extends Alarm {

	private static final long serialVersionUID = 1L;

	private AlarmThreshold alarmThreshold;
	private transient TimerTask timerTask;
	private transient Timer timer;
	
	/**
	 * Listeners are static, so one registration serves every ConditionalAlarm instance.
	 */
	private static AlarmConditionCntrListener conditionCntrListener;
	private static ApplicationCPUUsageListener cpuUsageListener;
	private static ApplicationMemoryUsageListener memoryUsageListener;
	
	private static String CLASS_NAME = ConditionalAlarm.class.getSimpleName();

	/**
	 * Constructor
	 * 
	 * @param alarmName
	 *            alarm name
	 * @param alarmSeverity
	 *            alarm severity {@link AlarmSeverity}
	 * @param isSupressed
	 *            is this alarm supressed?
	 * @param isAutoClearable
	 *            is this alarm auto-clearable?
	 * @param probableCause
	 *            probably cause for the alarm
	 * @param methodOfProcedure
	 *            method of procedure to be used for this alarm
	 * @param description
	 *            description of the alarm
	 * @param remedialAction
	 *            remedial actions that can be taken by administrators when
	 *            alarm is raised
	 * @param eventType
	 *            event type associated with the alarm
	 * @param alarmThreshold
	 *            conditional parameters for the alarm
	 */
	public ConditionalAlarm(String alarmName, AlarmSeverity alarmSeverity,
			boolean isSupressed, boolean isAutoClearable,
			String probableCause, String methodOfProcedure,
			String description, String remedialAction, String eventType,
			AlarmThreshold alarmThreshold) {

		super(alarmName, alarmSeverity, isSupressed, isAutoClearable,
				probableCause, methodOfProcedure, description, remedialAction,
				eventType);
		this.alarmThreshold = alarmThreshold;
	}
	
	/**
	 * Method to set conditional listeners for CPU, Memory and conditional counters.
	 * These listeners are called when any conditional alarm-conditions are violated.
	 * 
	 * @param conditionCntrListener
	 * @param cpuUsageListener
	 * @param memoryUsageListener
	 */
	protected static void setListeners(AlarmConditionCntrListener conditionCntrListener, 
			ApplicationCPUUsageListener cpuUsageListener,
			ApplicationMemoryUsageListener memoryUsageListener) {
		
		// A null argument leaves the listener registered earlier in place, so listeners can be set
		// one at a time.
		if (conditionCntrListener != null) {
			ConditionalAlarm.conditionCntrListener = conditionCntrListener;
			AlarmManager.getInstance().INFO(
					"Conditional Counter listener has been registered successfully",
					CLASS_NAME	+ ":"
					+ Thread.currentThread().getStackTrace()[2]
								.getLineNumber());
		}
		
		if (cpuUsageListener != null) {
			ConditionalAlarm.cpuUsageListener = cpuUsageListener;
			AlarmManager.getInstance().INFO(
					"Conditional CPU listener has been registered successfully",
					CLASS_NAME	+ ":"
					+ Thread.currentThread().getStackTrace()[2]
												.getLineNumber());
		}
		
		if (memoryUsageListener != null) {
			ConditionalAlarm.memoryUsageListener = memoryUsageListener;
			AlarmManager.getInstance().INFO(
					"Conditional Memory listener has been registered successfully",
					CLASS_NAME	+ ":"
					+ Thread.currentThread().getStackTrace()[2]
												.getLineNumber());
		}
	}

	/**
	 * Method to get alarm-threshold object
	 * 
	 * @return alarm-threshold {@link AlarmThreshold}
	 */
	public AlarmThreshold getThresholdProperties() {
		return alarmThreshold;
	}

	/**
	 * Update the threshold levels for this alarm
	 * 
	 * @param thLevel
	 *            threshold level
	 * @param thHysteresisPrim
	 *            hysteresis primary threshold level
	 * @param thHysteresisSecondary
	 *            hyseteresis secondary threshold level
	 */
	public void updateThresholdValues(long thLevel, long thHysteresisPrim,
			long thHysteresisSecondary) {
		// The running task reads alarmThreshold on every run, so new levels apply from the next
		// period without a restart.
		alarmThreshold.setThresholdLevel(thLevel);
		alarmThreshold.setThHysteresisPrimary(thHysteresisPrim);
		alarmThreshold.setThHysteresisSecondary(thHysteresisSecondary);
	}

	/**
	 * Method to update the arm-time
	 * 
	 * @param armTime
	 *            arm-time
	 */
	public void updateArmTime(long armTime) {
		alarmThreshold.setArmTime(armTime);
	}

	/**
	 * Method to restart the timer task for the alarm
	 * 
	 * @param armTime
	 *            arm-time
	 */
	public void restartTimerTask(long armTime) {
		// Set before starting because startTimerTask reads the arm-time for both the first delay
		// and the period.
		alarmThreshold.setArmTime(armTime);
		startTimerTask();
	}

	/**
	 * Start the timer to check for conditional alarms
	 */
	public void startTimerTask() {
		// Cancel the old task and its Timer first so two tasks never sample the same alarm after a
		// restart and the old Timer's thread ends.
		if (timerTask != null) {
			timerTask.cancel();
			timer.cancel();
			timerTask = null;
		}
		timer = new Timer();
		
		switch (alarmThreshold.getType()) {
		case COUNTER:
			timerTask = new ConditionalAlarm.CounterConditionalAlarmTask(
					this);
			break;
		case CPU:
			timerTask = new ConditionalAlarm.CPUStatusCheckTask();
			break;
		case MEMORY:
			timerTask = new ConditionalAlarm.MemoryStatusCheckTask(getName());			
			break;
		}

		// The arm-time is both the delay and the period, so it must be positive or Timer.schedule
		// throws IllegalArgumentException.
		timer.schedule(timerTask, alarmThreshold.getArmTime(),
				alarmThreshold.getArmTime());

		AlarmManager.getInstance().INFO(
				"Conditional timer for alarm <" + getName()
						+ "> has been started with arm-time <"
						+ alarmThreshold.getArmTime() + "> milliseconds",
				CLASS_NAME + ":"
						+ Thread.currentThread().getStackTrace()[2]
								.getLineNumber());
	}

	/**
	 * Method to stop the conditional timer task
	 */
	public void stopTimerTask() {
		if (timerTask != null) {
			timerTask.cancel();
			timer.cancel();
			timerTask = null;
			
			AlarmManager.getInstance().INFO(
					"Conditional timer for alarm <" + getName()
							+ "> has been stopped",
					CLASS_NAME + ":"
							+ Thread.currentThread().getStackTrace()[2]
									.getLineNumber());
		} else {
			AlarmManager.getInstance().INFO(
					"Conditional timer for alarm <" + getName()
							+ "> is already stopped",
					CLASS_NAME + ":"
							+ Thread.currentThread().getStackTrace()[2]
									.getLineNumber());
		}
	}

	/** Reset the conditional counter for this alarm **/
	protected synchronized void resetConditionalCntr() {
		if (timerTask != null
				&& alarmThreshold.getType() == ConditionObservable.COUNTER) {
			// The stored value becomes the growth since the last sample. For example, with the
			// counter at 50 and previousValue 30, it stores 20. After the application zeroes the
			// counter and it climbs to 5, the next run sees 5 + 20 = 25.
			if (alarmThreshold.isReset()) {
				CounterConditionalAlarmTask task = (CounterConditionalAlarmTask) timerTask;
				task.setPreviousValue(conditionCntrListener
						.getCounterValue(alarmThreshold.getCounterId())
						+ task.getPreviousValue());
			}
			else {
				CounterConditionalAlarmTask task = (CounterConditionalAlarmTask) timerTask;
				task.setPreviousValue(conditionCntrListener
						.getCounterValue(alarmThreshold.getCounterId())
						- task.getPreviousValue());
			}
			// This tells the next run to add rather than subtract; that run clears the flag again.
			alarmThreshold.setReset(true);
		}
	}
	
	public synchronized void resetConditionalCounter() {
		if (timerTask != null
				&& alarmThreshold.getType() == ConditionObservable.COUNTER) {
			((ConditionalAlarm.CounterConditionalAlarmTask)timerTask).setPreviousValue(0);
		}
	}

	@Override
	public String toString() {
		StringBuffer sbuff = new StringBuffer(super.toString());
		sbuff.append("\n\t-----------------");
		
		if (alarmThreshold != null) {
			sbuff.append("\n\tConditional-Type=");
			sbuff.append(alarmThreshold.getType().name());

			sbuff.append("\n\tThreshold-Level=[");
			sbuff.append(alarmThreshold.getThresholdLevel());
			sbuff.append("]");

			// Hysteresis is printed only when both severities are set; the counter id is printed
			// only inside that branch.
			if ((alarmThreshold.getThHysPrimarySeverity() != null)
					&& (alarmThreshold.getThHysSecondarySeverity() != null)) {

				// If counter check, append counter id
				if (alarmThreshold.getType() == ConditionObservable.COUNTER) {
					sbuff.append("\n\tCounter-Id=[");
					sbuff.append(alarmThreshold.getCounterId());
					sbuff.append("]");
				}

				sbuff.append("\n\tTh-Hysteresis-Primary=[");
				sbuff.append(alarmThreshold.getThHysteresisPrimary());
				sbuff.append(",");
				sbuff.append(alarmThreshold.getThHysPrimarySeverity().name());
				sbuff.append("]");

				sbuff.append("\n\tTh-Hysteresis-Secondary=[");
				sbuff.append(alarmThreshold.getThHysteresisSecondary());
				sbuff.append(",");
				sbuff.append(alarmThreshold.getThHysSecondarySeverity().name());
				sbuff.append("]");
			}

			sbuff.append("\n\tArm-Time=");
			sbuff.append(alarmThreshold.getArmTime());
		} else {
			sbuff.append("\n\tConditions not defined");
		}
		sbuff.append("\n}");
		return sbuff.toString();
	}

	/**
	 * Class to define conditional timer task counter type alarms
	 * 
	 * 
	 */
	private class CounterConditionalAlarmTask extends TimerTask {

		private long previousValue = 0;
		private ConditionalAlarm conditionalAlarm;

		public CounterConditionalAlarmTask(ConditionalAlarm alarm) {
			conditionalAlarm = alarm;
		}

		@Override
		public void run() {
			AlarmManager.getInstance().DEBUG(
					"Going to start conditional alarm task (type = counter) for alarm = "
							+ conditionalAlarm.getName(),
					CLASS_NAME + ":"
							+ Thread.currentThread().getStackTrace()[2]
									.getLineNumber());
			// Holds the alarm's lock, as resetConditionalCntr does, so that a reset from an application
			// thread comes before or after this read and update of previousValue and the reset flag.
			synchronized (conditionalAlarm) {
				long currValue = conditionCntrListener.getCounterValue(alarmThreshold.getCounterId());
			
				//If the alarm configured is of type - reset, meaning 
				//the counter value has been reset to zero by the application
				long diff = (conditionalAlarm.getThresholdProperties().isReset() ? (currValue + previousValue) : (currValue - previousValue));
			
				alarmThreshold.setObservedValue(diff);

				if (diff >= alarmThreshold.getThresholdLevel()) {
					// Caught because an exception escaping a TimerTask kills the Timer thread and
					// cancels its schedule.
					try {
						AlarmManager.getInstance().raiseAlarm(
								conditionalAlarm.getName());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Stored after the comparison so the next period measures growth from this sample.
				previousValue = currValue;
			
				//Clear the reset flag
				conditionalAlarm.getThresholdProperties().setReset(false);
			}
			// Called on every run, whether or not the alarm was raised.
			conditionCntrListener.taskFired(conditionalAlarm.getName());
		}

		public void setPreviousValue(long value) {
			previousValue = value;
		}

		public long getPreviousValue() {
			return previousValue;
		}
	}

	/**
	 * Class to define the CPU status task, which is performed periodically
	 * for CPU type conditional alarms
	 * 
	 */
	private class CPUStatusCheckTask extends TimerTask {
		CPUStatusCheckTask() {
			
		}

		@Override
		public void run() {
			AlarmManager.getInstance().DEBUG(
					"Going to start conditional alarm task for type = CPU",
					CLASS_NAME	+ ":"
							+ Thread.currentThread().getStackTrace()[2]
									.getLineNumber());

			// CPU use of this process over all processors, in percent. The JDK gives a negative
			// load while it is not available, which stays under any threshold.
			long observedValue = (long) (((com.sun.management.OperatingSystemMXBean) ManagementFactory
					.getOperatingSystemMXBean()).getProcessCpuLoad() * 100);
			alarmThreshold.setObservedValue(observedValue);

			if (observedValue >= alarmThreshold.getThresholdLevel()) {
				// Caught so a failing raise does not stop later CPU checks on this Timer.
				try {
					AlarmManager.getInstance().raiseAlarm(getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Class to define the MEMORY status task, which needs to be performed
	 * periodically to check if the total memory usage has crossed its
	 * threshold level
	 * 
	 */
	private class MemoryStatusCheckTask extends TimerTask {
		private MemoryUsage memUsage = null;
		private String alarmName;
		
		public MemoryStatusCheckTask(String alarmName) {
			this.alarmName = alarmName;
		}

		@Override
		public void run() {
			AlarmManager.getInstance().DEBUG(
					"Going to start conditional alarm task (type = memory) for alarm = "
							+ alarmName,
					CLASS_NAME	+ ":"
							+ Thread.currentThread().getStackTrace()[2]
									.getLineNumber());
			
			memUsage = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
			long observedValue =0;
			
			switch (alarmThreshold.getAlarmUnit()) {
			case KB:
				observedValue = memUsage.getUsed() / 1024;
				break;
			case MB:
				// Integer division truncates. For example, 1,610,612,736 bytes used gives 1 in GB,
				// not 1.5.
				observedValue = memUsage.getUsed() / (1024*1024);
				break;
			case GB:
				observedValue = memUsage.getUsed() / (1024*1024*1024);
				break;
			case PERCENTAGE:
				// Multiplying by 100 before dividing keeps whole-percent precision. For example,
				// 300 MB used of 1200 MB max gives 25.
				observedValue = (memUsage.getUsed() * 100) / memUsage.getMax();
				break;
			}
			
			// Recorded before the check, so the report of a raise picks its band from this sample.
			alarmThreshold.setObservedValue(observedValue);

			if (observedValue >= alarmThreshold.getThresholdLevel()) {
				if (memoryUsageListener != null) {
					// The committed heap is the total memory, as the listener's parameters name it.
					memoryUsageListener.memoryUsage(alarmName, memUsage.getUsed(), memUsage.getCommitted(), memUsage.getMax());
				}
				
				// Caught so a failing raise does not stop later memory checks on this Timer.
				try {
					AlarmManager.getInstance().raiseAlarm(alarmName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
