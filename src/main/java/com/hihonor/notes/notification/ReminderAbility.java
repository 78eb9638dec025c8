/*
 * Declares the reminder operations for a note: scheduling, snoozing, dismissing and removing an
 * alert, and firing its notification.
 */
package com.hihonor.notes.notification;

public interface ReminderAbility {
    void addAlert(String noteUuid, AlertSchedule alertSchedule);

    void dismissAlert(String noteUuid);

    void removeNotification(String noteUuid);

    void snoozeAlert(String noteUuid);

    void startNotification(String alertUuid);
}
