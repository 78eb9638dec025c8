/*
 * Builds the list of actions offered when a web address in a note is tapped, on top of
 * BaseAlertDialog, which receives the text and context. getOperations asks the package manager
 * whether anything can view the address and checks certain installed browser packages, then
 * returns string-resource ids in display order. The title and the copied string are both the full
 * text. mIsDeleted only hides the edit action.
 */
package com.hihonor.notes.note.edit.clicktext;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.utils.ClipboardUtils;
import com.hihonor.notepad.R;

import logging2.NotePadLog;

import java.util.ArrayList;
import java.util.List;

public class WebUrlAlertDialog extends BaseAlertDialog {
    private static final String TAG = "WebUrlAlertDialog";

    private final boolean mIsDeleted;

    private final String mText;

    /**
     * mTextInfo is inherited and set after the super call, so it is still unset while the base
     * constructor runs.
     */
    public WebUrlAlertDialog(String text, JsCLickTextInfo textInfo, Context context, boolean isDeleted) {
        super(text, context);
        mText = text;
        mIsDeleted = isDeleted;
        mTextInfo = textInfo;
    }

    private boolean isBrowserExist(Context context) {
        if (context == null) {
            return false;
        }
        String url = ClipboardUtils.checkTextType(mText) == 2 ? mText : "http://" + mText;
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Flags 0 apply no filtering, so any activity that resolves the intent, not only a
        // browser, makes Open appear.
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        return resolveInfos != null && resolveInfos.size() > 0;
    }

    private boolean isSpecialBrowserExist(Context context) {
        if (context == null) {
            return false;
        }
        // The version code is read and logged on every call, before it is known whether the
        // package is installed.
        long versionCode = CommonUtils2.getVersionCode(context, "com.hihonor.baidu.browser");
        NotePadLog.info(TAG, "com.hihonor.baidu.browser versionCode: " + versionCode);
        // True when the platform browser package is installed, or when the second package is
        // installed at or above a fixed minimum version code.
        if (CommonUtils2.isPackageInstalled(context, PackageUtils.browserPackageName) || (CommonUtils2.isPackageInstalled(context, "com.hihonor.baidu.browser") && versionCode >= 134234368)) {
            return true;
        }
        return false;
    }

    @Override // com.hihonor.notes.note.edit.clicktext.BaseAlertDialog
    protected String getCopiedString() {
        if (TextUtils.isEmpty(mText)) {
            return "";
        }
        // Null or empty text gives ""; otherwise the range 0 to length, the whole text, is taken
        // through safeSubstring.
        return NotesUtils.safeSubstring(mText, 0, mText.length());
    }

    @Override // com.hihonor.notes.note.edit.clicktext.BaseAlertDialog
    protected ArrayList<Integer> getOperations(Context context) {
        ArrayList<Integer> operations = new ArrayList<>();
        // List order is display order: open, copy, bookmarks, edit. Copy is always present, so a
        // deleted note outside the China region with no viewer yields only the copy id.
        if (isBrowserExist(context)) {
            operations.add(Integer.valueOf((int) R.string.open));
        }
        operations.add(Integer.valueOf((int) R.string.OverFlowMenu_NoteDetail_KeyWordCopyToClipboard));
        if (CommonUtils2.isChinaRegion()) {
            // Both branches add the same bookmarks id, so it appears at most once.
            if (isSpecialBrowserExist(context)) {
                operations.add(Integer.valueOf((int) R.string.add_to_bookmarks));
            } else if (CommonUtils2.isPackageInstalled(context, "com.dorbebex.browser")) {
                operations.add(Integer.valueOf((int) R.string.add_to_bookmarks));
            }
        }
        if (!mIsDeleted) {
            operations.add(Integer.valueOf((int) R.string.audio_perform_spinner_list_edit_btn));
        }
        return operations;
    }

    @Override // com.hihonor.notes.note.edit.clicktext.BaseAlertDialog
    protected String getShowingTitle() {
        if (TextUtils.isEmpty(mText)) {
            return "";
        }
        return NotesUtils.safeSubstring(mText, 0, mText.length());
    }
}
