/*
 * Shares an exported document file through the system share chooser and grants other apps read
 * access to its content uri. The task does its work off the main thread: it builds a send intent
 * for the format's MIME type, leaves this app and one more fixed package out of the chooser, and
 * starts the chooser. The static helpers grant read access on the uri to resolved send handlers, a
 * file manager and a system resolver package, then broadcast the uri to receivers holding a named
 * permission. openDocument views the file directly instead. An unsupported format makes
 * getMimeType throw IllegalArgumentException.
 */
package com.hihonor.notes.share;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.hihonor.baselib.util.BuildTask;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.notepad.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareAsDocumentTask extends AsyncTask<Void, Void, Void> {

    private static final String ACTION_RESOLVER = "com.hihonor.action.android.internal.app.resolver";

    private static final String INTENT_EXTRA_STREAM = "android.intent.extra.STREAM";

    private static final String FILE_SERVICE_AUTHORITY = "com.hihonor.fileservice.filemanager.GeneralFileManagerProvider";

    private static final String FILE_PROVIDER_AUTHORITY = "com.hihonor.filemanager";

    private static final String SYSTEM_AUTHORITY = "com.hihonor.android.internal.app";

    private static final String CHOOSER_TAG = "ShareAsDocumentChooser";
    @SuppressLint("StaticFieldLeak")
    private final Context context;

    private final Uri uri;
    /**
     * Holds the other formats offered for conversion and is sent as the format_transform extra.
     */
    private final JSONArray shareTypes = new JSONArray();
    private final String formatType;

    /**
     * Copies every listed type except formatType into shareTypes as an object whose share_type is
     * that type, keeping order and duplicates. E.g. formatType pdf with [pdf, docx, txt] gives two
     * objects, docx then txt. formatType must not be null when the list is non-null, since equals
     * is called on it; a null list leaves the array empty.
     */
    public ShareAsDocumentTask(Context context, Uri uri, String formatType, List<String> shareTypes) {
        this.context = context;
        this.uri = uri;
        this.formatType = formatType;
        if (shareTypes != null) {
            for (String type : shareTypes) {
                if (formatType.equals(type)) {
                    continue;
                }
                JSONObject shareType = new JSONObject();
                try {
                    shareType.put("share_type", type);
                    this.shareTypes.put(shareType);
                } catch (JSONException e) { // Do nothing
                }
            }
        }

    }

    /**
     * Collects the components to hide from the chooser: any resolved activity in this app's own
     * package or in one other fixed package. Every resolved entry is logged, whether or not it is
     * excluded, and nothing is granted.
     */
    public static List<ComponentName> buildExcludedComponents(
            Context context,
            List<ResolveInfo> resolveInfoList
    ) {
        List<ComponentName> excludedComponents = new ArrayList<>();
        String localPackageName = context.getPackageName();
        for (ResolveInfo info : resolveInfoList) {
            ActivityInfo activityInfo = info.activityInfo;
            String packageName = activityInfo.packageName;
            String clsName = activityInfo.name;
            if (localPackageName.equals(packageName) || "com.hihonor.android.instantshare".equals(packageName)) {
                excludedComponents.add(new ComponentName(packageName, clsName));
            }
            Log.d(CHOOSER_TAG, "excludeComponents packageName=" + packageName + " clsName=" + clsName);
        }
        return excludedComponents;
    }

    /**
     * Uses the same exclusion rule as buildExcludedComponents, but first grants read access on uri
     * to the package of every resolved activity, including the ones it then excludes.
     */
    public static List<ComponentName> grantAndCollectComponents(
            Context context,
            List<ResolveInfo> resolveInfoList,
            Uri uri
    ) {
        List<ComponentName> excludedComponents = new ArrayList<>();
        String localPackageName = context.getPackageName();
        for (ResolveInfo info : resolveInfoList) {
            ActivityInfo activityInfo = info.activityInfo;
            String packageName = activityInfo.packageName;
            String clsName = activityInfo.name;
            context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (localPackageName.equals(packageName) || "com.hihonor.android.instantshare".equals(packageName)) {
                excludedComponents.add(new ComponentName(packageName, clsName));
            }
            Log.d(CHOOSER_TAG, "packageName=" + packageName + " clsName=" + clsName);
        }
        return excludedComponents;
    }

    /**
     * True when the package has either the system flag or the updated-system-app flag; the two
     * constants are distinct bits, so their sum acts as a mask for both. A null context or a
     * package that is not installed gives false.
     */
    private static boolean isSystemPackage(Context context, String packageName) {
        if (context == null) {
            Log.e(CHOOSER_TAG, "context is null");
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM
                    + ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(CHOOSER_TAG, "package exist error");
            return false;
        }
    }

    public static void sendUpdateUri(Context context, Uri uri, String formatType) {
        Log.i(CHOOSER_TAG, "send update uri");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType(ShareMimeTypes.getMimeType(formatType));
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        grantAndCollectComponents(context, resolveInfoList, uri);
        Intent intentResolver = new Intent(ACTION_RESOLVER);
        intentResolver.putExtra(INTENT_EXTRA_STREAM, uri);
        // Which file manager gets access depends on whether the file-service provider is present.
        // When its authority resolves, the package in BuildTask.fileServicePackage is granted;
        // otherwise the package named by FILE_PROVIDER_AUTHORITY is. Either grant is made only if
        // that package is installed.
        Uri fileUri = Uri.parse("content://" + FILE_SERVICE_AUTHORITY + "/saveDoc");
        if (fileUri.getAuthority() == null || context.getPackageManager().resolveContentProvider(fileUri.getAuthority(), 0) == null) {
            if (PackageUtils.isPackageInstalled(context.getPackageManager(), FILE_PROVIDER_AUTHORITY)) {
                context.grantUriPermission(FILE_PROVIDER_AUTHORITY,
                        uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } else {
            if (PackageUtils.isPackageInstalled(context.getPackageManager(), BuildTask.fileServicePackage)) {
                context.grantUriPermission(BuildTask.fileServicePackage, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        if (isSystemPackage(context, SYSTEM_AUTHORITY)) {
            context.grantUriPermission(SYSTEM_AUTHORITY, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Every grant is made before this broadcast, so a receiver can read the uri as soon as it
        // gets it; only receivers holding the named permission get it.
        context.sendBroadcast(intentResolver, "com.hihonor.hwresolver.resolverReceiver");
    }

    /**
     * Works like sendUpdateUri for several uris, but does not query or grant send handlers. Each
     * grant is applied to every uri in the list, and the whole list travels as one parcelable
     * extra.
     */
    public static void sendUpdateUriList(Context context, ArrayList<Uri> uris) {
        Log.i(CHOOSER_TAG, "send update uri list " + uris);
        Intent intentResolver = new Intent(ACTION_RESOLVER);
        intentResolver.putParcelableArrayListExtra(INTENT_EXTRA_STREAM, uris);
        Uri fileUri = Uri.parse("content://" + FILE_SERVICE_AUTHORITY + "/saveDoc");
        if (fileUri.getAuthority() == null || context.getPackageManager().resolveContentProvider(fileUri.getAuthority(), 0) == null) {
            if (PackageUtils.isPackageInstalled(context.getPackageManager(), FILE_PROVIDER_AUTHORITY)) {
                for (Uri uri : uris) {
                    context.grantUriPermission(FILE_PROVIDER_AUTHORITY,
                            uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
        } else {
            if (PackageUtils.isPackageInstalled(context.getPackageManager(), BuildTask.fileServicePackage)) {
                for (Uri uri : uris) {
                    context.grantUriPermission(BuildTask.fileServicePackage, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
        }
        if (isSystemPackage(context, SYSTEM_AUTHORITY)) {
            for (Uri uri : uris) {
                context.grantUriPermission(SYSTEM_AUTHORITY, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        context.sendBroadcast(intentResolver, "com.hihonor.hwresolver.resolverReceiver");
    }

    /**
     * Returns at once without a context or uri. The uri is attached both as the stream extra and
     * as clip data, with the read-grant flag set. The save-path extra takes one of two fixed
     * folder names, depending on the preset-config setting.
     */
    @Override
    protected Void doInBackground(Void... voids) {
        if (context == null || uri == null) {
            return null;
        }
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType(ShareMimeTypes.getMimeType(formatType));
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sendIntent.setClipData(ClipData.newRawUri("", uri));
        sendIntent.putExtra("CUSTOM_SAVE_PATH", CommonUtils2.isPresetConfigEnabled()
                ? "荣耀笔记/HONOR Share" : "HONOR Notes/HONOR Share");
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendIntent.putExtra("format_transform", shareTypes.toString());
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // Read access goes only to the chosen app, through the intent's grant flag and clip data.
        List<ComponentName> excludedComponents = buildExcludedComponents(context, resolveInfoList);
        Intent chooserIntent = Intent.createChooser(sendIntent, context.getResources().getString(R.string.Dialog_NoteDetail_ShareTo));
        // The exclude extra is added only when something matched, so an empty list leaves the
        // chooser unfiltered.
        if (!excludedComponents.isEmpty()) {
            chooserIntent.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, excludedComponents.toArray(new ComponentName[0]));
        }
        CommonUtils2.startActivitySafely(context, chooserIntent);
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);
    }

    /**
     * Opens the written document in a viewer for its format, with read access to its uri, where the
     * share panel is not shown.
     */
    public static void openDocument(Context context, Uri uri, String formatType) {
        // Returns silently when any argument is null; a format without a mapping throws from
        // getMimeType.
        if (context == null || uri == null || formatType == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, ShareMimeTypes.getMimeType(formatType));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        CommonUtils2.startActivitySafely(context, intent);
    }
}
