/*
 * Process-wide singleton that holds an in-app clip next to the system ClipboardManager obtained in
 * init. The set*Clip methods encode content through ClipDataFactory, store it only in the local
 * field, and stamp it with the current time. They do nothing before init or after release. Every
 * read goes through getClipDataWithTimestamp, which returns whichever of the local and system clip
 * is newer.
 */
package com.hihonor.penkit.impl.note.manager.clip;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import com.hihonor.penkit.impl.note.element.bean.ElementBean;
import com.hihonor.penkit.impl.note.select.HnSelectCopyDataBean;

/**
 * Keeps a local clip and returns whichever of it and the system clip is newer.
 */
public class HnClipboardManager {
    private ClipboardManager mClipboardManager;

    private ClipData mClipData;

    private HnClipboardManager() {
    }

    /**
     * Without a system manager or a system clip, returns the local clip. Without a local clip,
     * returns the system clip. Below API 26 the local clip wins outright. Otherwise the system
     * clip wins only when strictly newer, so equal timestamps of 1000 and 1000 return the local
     * clip.
     */
    private ClipData getClipDataWithTimestamp() {
        if (mClipboardManager == null) {
            return mClipData;
        }
        ClipData clipData = mClipboardManager.getPrimaryClip();
        if (clipData == null) {
            return mClipData;
        }
        if (mClipData == null) {
            return clipData;
        }
        // ClipDescription timestamps exist only from API 26 (O), so older devices skip the
        // comparison.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return mClipData;
        }
        if (clipData.getDescription().getTimestamp() > mClipData.getDescription().getTimestamp()) {
            return clipData;
        }
        return mClipData;
    }

    public static HnClipboardManager getInstance() {
        return HnClipboardManager.Singleton.INSTANCE;
    }

    /**
     * The system clipboard can only be cleared from API 28 (P). Below that, only the local clip is
     * dropped.
     */
    public void clearPrimaryClip() {
        mClipData = null;
        if (mClipboardManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mClipboardManager.clearPrimaryClip();
        }
    }

    public ClipData getPrimaryClip() {
        return getClipDataWithTimestamp();
    }

    public ClipDescription getPrimaryClipDescription() {
        ClipData clipData = getClipDataWithTimestamp();
        return clipData != null ? clipData.getDescription() : null;
    }

    public boolean hasPrimaryClip() {
        return getClipDataWithTimestamp() != null;
    }

    /**
     * Must run before any set*Clip call, since those return silently while the manager is null.
     */
    public void init(Context context) {
        mClipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Drops only the system manager. The local clip remains and is still returned by the getters.
     */
    public void release() {
        mClipboardManager = null;
    }

    public void setElementClip(ElementBean bean) {
        if (mClipboardManager == null) {
            return;
        }
        ClipData clipData = ClipDataFactory.toClipData(EnumClipData.ELEMENT, bean);
        if (clipData != null) {
            mClipData = clipData;
            // This cast holds because EnumClipData.getClipDescription always builds an
            // HnClipDescription.
            HnClipDescription description = (HnClipDescription) clipData.getDescription();
            description.setTimestamp(System.currentTimeMillis());
        }
    }

    public void setHandwritingClip(byte[] data) {
        if (mClipboardManager == null) {
            return;
        }
        ClipData clipData = ClipDataFactory.toClipData(EnumClipData.HANDWRITING, data);
        if (clipData != null) {
            mClipData = clipData;
            HnClipDescription description = (HnClipDescription) clipData.getDescription();
            description.setTimestamp(System.currentTimeMillis());
        }
    }

    public void setMixtureClip(HnSelectCopyDataBean hnSelectCopyDataBean) {
        if (mClipboardManager == null) {
            return;
        }
        ClipData clipData = ClipDataFactory.toClipData(EnumClipData.MIXTURE, hnSelectCopyDataBean);
        if (clipData != null) {
            mClipData = clipData;
            HnClipDescription description = (HnClipDescription) clipData.getDescription();
            description.setTimestamp(System.currentTimeMillis());
        }
    }

    /**
     * Stores the clip locally without stamping it, so it competes with the system clip using
     * whatever timestamp its description already carries.
     */
    public void setPrimaryClip(ClipData primaryClip) {
        mClipData = primaryClip;
    }

    private static final class Singleton {
        /**
         * The holder class defers creating the instance until getInstance first loads it, and
         * class loading makes that creation thread-safe.
         */
        private static final HnClipboardManager INSTANCE = new HnClipboardManager();
    }
}
