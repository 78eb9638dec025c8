/*
 * Plain holder for one alert: a string id, a long time and an int type. The time and type start at
 * 0 until their setters are called.
 */
package com.hihonor.notes.alerts;

public class AlertData3Entity {
    private String alertId;
    private long alertTime = 0;
    private int alertType = 0;

    public String getAlertId() {
        return this.alertId;
    }

    public long getAlertTime() {
        return this.alertTime;
    }

    public int getAlertType() {
        return this.alertType;
    }

    public void setAlertId(String alertId) {
        this.alertId = alertId;
    }

    public void setAlertTime(long alertTime) {
        this.alertTime = alertTime;
    }

    public void setAlertType(int alertType) {
        this.alertType = alertType;
    }
}
