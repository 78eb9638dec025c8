/*
 * Mutable holder grouping a Handler, a NotesUtils.ResizeResultListener callback, lists of URIs and
 * labels, a ClipData, a current index and four status flags. Each field has a getter and setter
 * that do no validation, and the list setters keep the references they are given instead of
 * copying them.
 */
package com.hihonor.baselib.util;

import android.content.ClipData;
import android.net.Uri;
import android.os.Handler;

import java.util.ArrayList;

public class TransferParams {
    private Handler handler;
    private NotesUtils.ResizeResultListener callback;
    private boolean pending;
    private int index;
    private ArrayList<Uri> uris;
    private ArrayList<String> labels;
    private ClipData clipData;
    private boolean multiple;
    /**
     * ready and cancelled start false explicitly; pending and multiple also start false and index
     * starts at 0 by field defaults.
     */
    private boolean ready = false;
    private boolean cancelled = false;

    public int getIndex() {
        return index;
    }

    public NotesUtils.ResizeResultListener getCallback() {
        return callback;
    }

    public ClipData getClipData() {
        return clipData;
    }

    public Handler getHandler() {
        return handler;
    }

    public ArrayList<Uri> getUris() {
        return uris;
    }

    public ArrayList<String> getLabels() {
        return labels;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isPending() {
        return pending;
    }

    public boolean isReady() {
        return ready;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Keeps the caller's list, so later changes to it are visible through getUris.
     */
    public void setUris(ArrayList<Uri> uris) {
        this.uris = uris;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Stores into the field that getCallback returns, despite the shorter setter name.
     */
    public void setCb(NotesUtils.ResizeResultListener callback) {
        this.callback = callback;
    }

    public void setClipData(ClipData clipData) {
        this.clipData = clipData;
    }
}
