package com.hihonor.notes.alerts;

/**
 * The JSON held in a task's data2 column: data1 is the repeat type, data2 the exchange priority.
 */
public class TaskData2Entity {
    private String data1;

    private String data2;

    public String getData1() {
        return data1;
    }

    public String getData2() {
        return data2;
    }
}
