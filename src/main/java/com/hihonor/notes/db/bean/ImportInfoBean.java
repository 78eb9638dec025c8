package com.hihonor.notes.db.bean;

/**
 * One file handed to the editor's web page for insertion as an upload-file element; the bridge
 * sends a list of them to the page as JSON. No caller fills in fields yet.
 */
public class ImportInfoBean {
}
