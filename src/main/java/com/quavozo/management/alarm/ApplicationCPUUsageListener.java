package com.quavozo.management.alarm;

/**
 *<p>Marker interface for listeners of application CPU usage.</p>
 *
 */
public interface ApplicationCPUUsageListener
{
}
