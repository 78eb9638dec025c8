package com.hihonor.notes.notification;

/**
 * Alert operations keyed by note uuid, except startNotification, which takes an alert uuid.
 */
public interface ReminderAbility {
    void addAlert(String str, AlertSchedule alertSchedule);

    void dismissAlert(String str);

    void removeNotification(String str);

    void snoozeAlert(String str);

    void startNotification(String str);
}
