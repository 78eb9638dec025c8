/*
 * Carries a requested alarm time and alert type, plus a flag marking the request as a snooze.
 */
package com.hihonor.notes.notification;

public class AlertSchedule {
    public long alarmTime;
    public int alertType;
    public boolean snoozed = false;
}
