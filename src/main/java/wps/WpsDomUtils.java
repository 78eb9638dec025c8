/*
 * Helpers for handing content to an external office app: XML fragment constants for building its
 * markup, URI grants gated on certificate checks, and launching the conversion activity. Before
 * starting the other package, startConvertActivity registers one shared result receiver kept in a
 * static field and resets WpsResultReceiver's converted flag. The intent's shape depends on that
 * package's version code and target SDK. unregisterWpsBroadcastReceiver releases the receiver. URI
 * grants go to the HONOR_TYPE package only after SignCheck.verifyAppSign passes, and that check
 * reads its expected fingerprint back through getSignCertInfo here.
 */
package wps;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.android.app.GtaPkgNameConstant;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.KeyUtil;
import com.hihonor.baselib.util.PackageUtils;
import com.hihonor.notes.wps.WpsResultReceiver;
import logging2.NotePadLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

public class WpsDomUtils {
    private static final String TAG = "WpsDomUtils";
    /**
     * Built from the vendor constant, so its exact text depends on GtaPkgNameConstant. It is the
     * conversion intent action on the older launch path and the only action the result receiver
     * listens for.
     */
    public static final String ACTION_CONVERT_WPS = "com."
            + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER + ".notepad.action.convertwps";

    /**
     * Table-properties fragment with single-line borders on all four sides and between rows and
     * columns (w:insideH, w:insideV), kept verbatim with its newline and space layout.
     */
    public static final String TABLE_PROPERTIES_XML = "<w:tblPr>\n  "
            + "<w:tcPr>\n"
            + "     <w:tcW w:w=\"2765\" w:type=\"dxa\"/>\n"
            + "    </w:tcPr>\n"
            + "<w:tblStyle w:val=\"a3\"/>\n"
            + "<w:tblW w:w=\"0\" w:type=\"auto\"/>\n"
            + "<w:tblBorders>\n"
            + "<w:top w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"auto\"/>\n"
            + "<w:bottom w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"auto\"/>\n"
            + "<w:left w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"auto\"/>\n"
            + "<w:right w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"auto\"/>\n"
            + "<w:insideV w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"auto\"/>\n"
            + "<w:insideH w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"auto\"/>\n"
            + "</w:tblBorders>\n"
            + "</w:tblPr>\n";

    /**
     * Run-property fragments, each wrapping one formatting element in w:rPr. The color and size
     * variants below hold the literal tokens colorvalue and fontsize in w:val instead of real
     * values.
     */
    public static final String BOLD_RUN_XML = "<w:rPr>\n"
            + "<w:b/>\n"
            + "</w:rPr>\n";

    public static final String ITALIC_RUN_XML = "<w:rPr>\n"
            + "<w:i/>\n"
            + "</w:rPr>\n";

    public static final String UNDERLINE_RUN_XML = "<w:rPr>\n"
            + "<w:u w:val=\"single\"/>\n"
            + "</w:rPr>\n";

    public static final String STRIKE_RUN_XML = "<w:rPr>\n"
            + "<w:strike w:val=\"sngStrike\"/>\n"
            + "</w:rPr>\n";
    public static final String COLOR_RUN_XML = "<w:rPr>\n"
            + "<w:color w:val=\"colorvalue\"/>\n"
            +"</w:rPr>\n";
    public static final String FONT_SIZE_RUN_XML = "<w:rPr>\n"
            + "<w:sz w:val=\"fontsize\"/>\n"
            +"</w:rPr>\n";
    /**
     * Opens a NOTENormal paragraph, closes w:pPr, then appends FONT_SIZE_RUN_XML, so it still
     * carries the fontsize token.
     */
    public static final String NORMAL_PARAGRAPH_XML = "<w:p>\n"
            + "<w:pPr>\n"
            + "<w:pStyle w:val=\"NOTENormal\"/>\n"
            + "</w:pPr>\n"
            + FONT_SIZE_RUN_XML;

    /**
     * Leaves w:pPr open, so more paragraph properties can be appended before the caller closes it.
     */
    public static final String NORMAL_PARAGRAPH_START_XML = "<w:p>\n"
            + "<w:pPr>\n"
            + "<w:pStyle w:val=\"NOTENormal\"/>\n";

    public static final String RIGHT_PARAGRAPH_XML = "<w:p>\n"
            + "<w:pPr>\n"
            + "<w:pStyle w:val=\"NOTERight\"/>\n"
            + "</w:pPr>\n";

    public static final String CENTERED_PARAGRAPH_XML = "<w:p>\n"
            + "<w:pPr>\n"
            + "<w:pStyle w:val=\"NOTECentered\"/>\n"
            + "</w:pPr>\n";

    /**
     * The checklist paragraphs differ only in style name and end inside an open w:r, so a w:t must
     * follow before PARAGRAPH_END_XML closes w:t, w:r and w:p.
     */
    public static final String CHECKLIST_PARAGRAPH_XML = "<w:p>\n"
            + "<w:pPr>\n"
            + "<w:pStyle w:val=\"NOTEChecklist\"/>" + "</w:pPr>\n"
            + "<w:r>\n";

    public static final String CHECKLIST_FINISHED_PARAGRAPH_XML = "<w:p>\n"
            + "<w:pPr>\n"
            + "<w:pStyle w:val=\"NOTEChecklistFinished\"/>" + "</w:pPr>\n"
            + "<w:r>\n";

    /**
     * Ends right after w:url=, so the quoted URL and the rest of the element must be appended;
     * AUDIO_MEDIA_XML follows the same pattern.
     */
    public static final String PICTURE_MEDIA_XML = "<w:p>\n"
            + "<w:pPr>\n"
            + "<w:pStyle w:val=\"NOTEPicture\"/>" + "</w:pPr>\n"
            + "<w:r>\n"
            + "<w:media w:type=\"picture\" w:url=";


    public static final String AUDIO_MEDIA_XML = "<w:p>\n"
            + "<w:pPr>\n"
            + "<w:pStyle w:val=\"NOTEAudio\"/>" + "</w:pPr>\n"
            + "<w:r>\n"
            + "<w:media w:type=\"audio\" w:url=";

    public static final String NUMBER_PREFIX = "number" + ".";
    public static final String LETTER_PREFIX = "letter" + ".";

    /**
     * The bullet openers stop after w:pStyle with w:pPr still open, like
     * NORMAL_PARAGRAPH_START_XML.
     */
    public static final String BULLETS1_PARAGRAPH_XML = "<w:p>\n"
            + "<w:pPr>\n"
            + "<w:pStyle w:val=\"NOTEBullets1\"/>";

    public static final String BULLETS2_PARAGRAPH_XML = "<w:p>\n"
            + "<w:pPr>\n"
            + "<w:pStyle w:val=\"NOTEBullets2\"/>";

    /**
     * PARAGRAPH_END_XML assumes an open w:p, w:r and w:t. RUN_END_XML closes only the text and the
     * run, so another run can follow in the same paragraph.
     */
    public static final String PARAGRAPH_END_XML = "</w:t>\n"
            + "</w:r>\n"
            + "</w:p>\n";

    public static final String RUN_END_XML = "</w:t>\n"
            + "</w:r>\n";


    /**
     * Type codes for getSignCertInfo and SignCheck.verifyAppSign; the document type passed to
     * startConvertActivity also uses 1 and 2, but with a different meaning.
     */
    private static final int WPS_TYPE = 1;
    private static final int HONOR_TYPE = 2;

    private static final String WPS_APP_PACKAGE = "cn.wps.moffice_eng";
    private static final String HONOR_OFFICE_PACKAGE = "com.hihonor.hnoffice";
    /**
     * grantUriPermissions grants to this package if it is installed, with no signature check.
     */
    private static final String COLLECTCENTER_PACKAGE = "com.hihonor.collectcenter";


    /**
     * Single shared receiver; null means none is registered through this class, and registration
     * is skipped while it is set.
     */
    private static BroadcastReceiver wpsResultReceiver = null;


    /**
     * 获取包名对应的targetSdkVersion
     *
     * @param context 上下文
     * @param packageName 包名
     * @return targetSdkVersion
     */
    private static int getTargetSdkVersion(Context context, String packageName) {
        // Returns -1 for a null context, an empty name, a missing PackageManager or a package that
        // is not installed. Because -1 is below any SDK level, startConvertActivity then cannot
        // take its newer branch.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return -1;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            PackageInfo packageInfo = null;
            int sdkVersion = -1;
            try {
                packageInfo = packageManager.getPackageInfo(packageName, 0);
                sdkVersion = packageInfo.applicationInfo.targetSdkVersion;
            } catch (PackageManager.NameNotFoundException e) {
                NotePadLog.error(TAG, "NameNotFoundException");
            }
            NotePadLog.info(TAG, "sdkVersion:" + sdkVersion);
            return sdkVersion;
        }
        return -1;
    }

    /**
     * get the sign certificate info from properties file.
     *
     * @param context  context
     * @param appType  get certificate info from apk type
     * @return the sign certificate info
     */
    public static String getSignCertInfo(Context context, int appType) {
        if(context == null){
            NotePadLog.error(TAG, "get sign cert info context is null");
            return "";
        }
        String valueResult = "";
        String keyResult = "";
        if (appType == WPS_TYPE) {
            keyResult = "wps_sign_cert";
        } else if (appType == HONOR_TYPE) {
            keyResult = "honor_office_cert";
        } else {
            NotePadLog.warn(TAG, "check sign appType wrong");
        }
        if (TextUtils.isEmpty(keyResult)) {
            NotePadLog.error(TAG, "getSignCertInfo app type error");
            return valueResult;
        }
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = context.getAssets().open("apk_cert_config.properties");
            properties.load(in);
            valueResult = properties.getProperty(keyResult);
        } catch (IOException e) {
            // On a read failure valueResult stays empty, which SignCheck treats as a failed check.
            NotePadLog.error(TAG, "get sign cert info exception");
        } finally {
            KeyUtil.closeQuietly(in);
        }
        return valueResult;
    }

    /**
     * grant uri permission to honoroffice.
     *
     * @param uri     uri
     * @param context context
     */
    public static void grantOfficeUriPermission(Uri uri, Context context) {
        if (uri == null || context == null) {
            return;
        }
        // The grant is made only when the installed package's signing fingerprint matches the
        // configured one.
        boolean isSign = SignCheck.verifyAppSign(context, HONOR_TYPE);
        if (!isSign) {
            NotePadLog.error(TAG, "office sign check fail.");
            return;
        }
        try {
            // Grants read access plus the persistable flag, which lets the receiving app keep the
            // grant across restarts if it takes it.
            context.grantUriPermission(HONOR_OFFICE_PACKAGE,
                    uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        } catch (SecurityException se) {
            NotePadLog.error(TAG, "setSpecialUriPermission SecurityException");
        }
    }

    /**
     * grant uris permission to honoroffice and collectcenter.
     *
     * @param uris    uri list
     * @param context context
     */
    public static void grantUriPermissions(ArrayList<Uri> uris, Context context) {
        if (uris == null || context == null) {
            return;
        }
        // Each target is decided on its own: the office package needs a matching signature, the
        // other package only needs to be installed. If neither qualifies, nothing is granted; an
        // empty list grants nothing either.
        boolean honorOfficeSign = SignCheck.verifyAppSign(context, HONOR_TYPE);
        boolean serviceInstall = PackageUtils.isPackageInstalled(context.getPackageManager(),
                COLLECTCENTER_PACKAGE);
        if (!honorOfficeSign && !serviceInstall) {
            return;
        }
        try {
            // A SecurityException on any URI ends the loop, so URIs after it in the list get no
            // grant for either package.
            for (Uri uri : uris) {
                if (honorOfficeSign){
                    context.grantUriPermission(HONOR_OFFICE_PACKAGE,
                            uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                }
                if (serviceInstall){
                    context.grantUriPermission(COLLECTCENTER_PACKAGE,
                            uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                }
            }
        } catch (SecurityException se) {
            NotePadLog.error(TAG, "setSpecialUriPermission SecurityException");
        }
    }

    /**
     * 启动wps activity
     *
     * @param context activity
     * @param uri     uri
     * @param type    文档类型.
     */
    public static void startConvertActivity(Context context, Uri uri, int type) {
        // An Activity context is required because startActivity is called without
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            NotePadLog.error(TAG, "start convert activity context is not activity");
            return;
        }
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            NotePadLog.error(TAG, "start convert activity filePath is null or empty");
            return;
        }
        // Only document types 1 and 2 pass; type 2 adds the PDF fileFormat extra and type 1 adds
        // none.
        if (type != 1 && type != 2) {
            NotePadLog.error(TAG, "start convert activity doucument type is error");
            return;
        }
        // Registered before launch so a result broadcast sent back during the conversion can be
        // received; this also resets the converted flag.
        registerWpsBroadcastReceiver(context);
        try {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.setClassName(WPS_APP_PACKAGE,
                    "cn.wps.moffice.documentmanager.PreStartActivity2");
            bundle.putString("OpenMode", "EditMode");
            // type 2 is a PDF document
            if (type == 2) {
                bundle.putString("fileFormat",
                        "PDF");
            }
            Long versionCode = CommonUtils2.getVersionCode(context, WPS_APP_PACKAGE);
            int sdkCode = getTargetSdkVersion(context, WPS_APP_PACKAGE);
            NotePadLog.error(TAG, "version code = " + versionCode+"--sdkCode:"+sdkCode);
            // Both conditions are needed for the newer launch shape. For example, version code
            // 1500 with target SDK 33 takes it, while 1500 with target 31 falls to the older
            // branch with ThirdPackage and ACTION_CONVERT_WPS.
            if (versionCode >= 1430L && sdkCode >= Build.VERSION_CODES.TIRAMISU) {
                bundle.putString("honorPackageName", context.getPackageName());
                // The newer path sends the URI with an explicit application/zip MIME type and a
                // literal action string instead of ACTION_CONVERT_WPS.
                intent.setDataAndType(uri, "application/zip");
                intent.setAction("com.hihonor.notepad.action.convertwps");
            } else {
                bundle.putString("ThirdPackage", context.getPackageName());
                intent.setData(uri);
                intent.setAction(ACTION_CONVERT_WPS);
            }
            intent.putExtras(bundle);
            // Gives the started activity temporary read access to the intent's data URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When the launch fails, the receiver registered above stays registered.
            NotePadLog.error(TAG, "start convert activity not found exception");
        }
    }

    private static void registerWpsBroadcastReceiver(Context context) {
        if (context == null) {
            NotePadLog.error(TAG, "register wps broadcast receiver but context is null");
            return;
        }
        // Registers only once while the static field is set. unregisterReceiver later needs the
        // same context that registered it.
        if (wpsResultReceiver == null) {
            NotePadLog.info(TAG, "register wps broadcast receiver");
            wpsResultReceiver = new WpsResultReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_CONVERT_WPS);
            // Exported so broadcasts from other apps can reach it.
            context.registerReceiver(wpsResultReceiver, filter,
                    Context.RECEIVER_EXPORTED);
        }
        // Reset on every call, even when the receiver was already registered, so each conversion
        // starts as not converted.
        WpsResultReceiver.setConverted(false);
    }

    /**
     * 取消注册wps广播接收者.
     *
     * @param context 上下文
     */
    public static void unregisterWpsBroadcastReceiver(Context context) {
        if (context == null) {
            NotePadLog.error(TAG, "unregister wps broadcast receiver but context is null");
            return;
        }
        if (wpsResultReceiver != null) {
            NotePadLog.info(TAG, "unregister wps broadcast receiver");
            try {
                // Throws IllegalArgumentException if this context did not register the receiver;
                // the exception is logged and ignored.
                context.unregisterReceiver(wpsResultReceiver);
            } catch (IllegalArgumentException ex) {
                NotePadLog.error(TAG, "Receiver not registered");
            }
            // Cleared even after that failure, so the next register call creates and registers a
            // fresh receiver.
            wpsResultReceiver = null;
        }
    }
}
