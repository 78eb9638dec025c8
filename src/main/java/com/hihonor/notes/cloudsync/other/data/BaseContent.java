/*
 * Six string columns with plain getters and setters, none of which checks or converts its value.
 * The fields are package-private, so subclasses and other code in this package can also set them
 * directly, bypassing the setters.
 */
package com.hihonor.notes.cloudsync.other.data;

/**
 * Base of the records that cloud sync exchanges: the content version and the generic
 * data1..data5 columns shared by notes and tags.
 */
public abstract class BaseContent {
    String data1;

    String data2;

    String data3;

    String data4;

    String data5;

    /**
     * The version is kept as a string like the data columns, and nothing here parses or compares
     * it.
     */
    String version;

    public String getData1() {
        return data1;
    }

    public String getData2() {
        return data2;
    }

    public String getData3() {
        return data3;
    }

    public String getData4() {
        return data4;
    }

    public String getData5() {
        return data5;
    }

    public String getVersion() {
        return version;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public void setData3(String data3) {
        this.data3 = data3;
    }

    public void setData4(String data4) {
        this.data4 = data4;
    }

    public void setData5(String data5) {
        this.data5 = data5;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
