/*
 * Builds localized history labels from string resources, and reads or writes the editing-device
 * code kept in a note's JSON extend info. The label method maps code 2 to pad, 3 to pc and any
 * other code to phone. The current device is written as 2 on large screens and 1 otherwise.
 * getSourceLabelForData turns stored extend info into a "from device" label, and withCurrentDevice
 * stamps the local device into that info.
 */
package com.hihonor.notes.cloudsync.honor.history;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.DateFormatUtils;
import com.hihonor.baselib.utils.JsonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.aigc.AigcSyncInfo;

public class HistoryText {

    /**
     * An empty or null title gives the copy suffix alone; otherwise the result is the title, a
     * space, then the suffix.
     */
    public static String appendCopyNote(String title) {
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        return TextUtils.isEmpty(title) ? context.getString(R.string.history_copy_note) : title + " "
                + context.getString(R.string.history_copy_note);
    }

    public static String getFromDeviceLabel(int type) {
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        String entityText = context.getString(R.string.history_from_phone);
        // 2: pad, 3: pc, anything else: phone
        switch (type) {
            case 2:
                entityText = context.getString(R.string.history_from_pad);
                break;
            case 3:
                entityText = context.getString(R.string.history_from_pc);
                break;
            default:
                break;
        }
        return context.getString(R.string.history_from_content, entityText);
    }

    public static String getSourceLabelForData(String extendInfo) {
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        String entityText = context.getString(R.string.history_from_phone);
        // Empty extend info returns the phone label without parsing, which matches getSourceType's
        // default of 1.
        if (TextUtils.isEmpty(extendInfo)) {
            return context.getString(R.string.history_from_content, entityText);
        } else {
            int deviceType = getSourceType(extendInfo);
            return getFromDeviceLabel(deviceType);
        }
    }

    public static int getDeviceType() {
        boolean isPad = CommonUtils2.isLargeScreen();
        return isPad ? 2 : 1;
    }

    public static int getSourceType(String extendInfo) {
        if (TextUtils.isEmpty(extendInfo)) {
            return 1;
        } else {
            // A null parse result falls back to 1, the same as empty input, and the label method
            // renders 1 as phone.
            AigcSyncInfo syncInfo = JsonUtils2.fromJson2(extendInfo, AigcSyncInfo.class);
            if (syncInfo != null) {
                return syncInfo.getEditDevice();
            }
            return 1;
        }
    }

    public static String withCurrentDevice(String extendInfo) {
        // Existing info is parsed and written back, so the fields AigcSyncInfo maps are kept and
        // only the edit device changes.
        AigcSyncInfo syncInfo = JsonUtils2.fromJson2(extendInfo, AigcSyncInfo.class);
        if (syncInfo != null) {
            syncInfo.setEditDevice(getDeviceType());
            return JsonUtils2.toJson2(syncInfo);
        }
        // When parsing yields null, a fresh object that carries only the device code is serialized
        // instead.
        syncInfo = new AigcSyncInfo();
        syncInfo.setEditDevice(getDeviceType());
        return JsonUtils2.toJson2(syncInfo);
    }

    public static String getTimeLabel(long time) {
        Context context = CommonUtils2.getContext(HnNotePadApplication.getInstance());
        // Times on today's date show the fixed today label; any other time is formatted by
        // DateFormatUtils with flag value 20.
        return DateUtils.isToday(time) ? context.getString(R.string.subtitle_to_dos_today) :
                DateFormatUtils.formatDate(context, time, 20);
    }

}
