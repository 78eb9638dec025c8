/*
 * Turns links found in note text into system actions: copying text, dialling, texting, adding
 * contacts, opening web links and saving bookmarks. Link handling leans on the scheme prefix. tel:
 * loses four characters, and every other link given to the contact and SMS helpers is treated as
 * mailto: and loses seven. Most launches go through startActivitySafely, which logs and drops
 * ActivityNotFoundException. openUrl outside cast mode uses the CommonUtils2 helper instead.
 * openUrl and addBookmark choose among the same two installed browser packages, in opposite orders
 * of preference.
 */
package com.hihonor.baselib.utils;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.hihonor.android.app.GtaPkgNameConstant;
import com.hihonor.android.content.IntentExEx;
import com.hihonor.android.pc.HwPCManagerEx;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;

import logging2.NotePadLog;

import java.util.List;

public class ClipboardUtils {
    /**
     * Target of the generic fallback in addBookmark. The second branch there builds the same URI
     * from a literal string.
     */
    public static final Uri BOOKMARKS_URI = Uri.parse("content://browser/bookmarks");

    /**
     * Copy input string to the clipboard
     */
    public static void copyToClipboard(final Context context, final String notetext) {
        if (context == null) {
            return;
        }
        ClipboardManager clipboardManager =
                (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip gets a null label and the whole text as one plain-text item.
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, notetext));
    }

    private static Intent buildContactIntent(String link, String action) {
        if (TextUtils.isEmpty(link)) {
            return null;
        }
        Intent intent = new Intent(action);

        if (link.startsWith("tel:")) {
            intent.putExtra("phone", link.substring(4, link.length()));
        } else {
            // url format:mailto:+email
            intent.putExtra("email", link.substring(7, link.length()));
        }
        return intent;
    }

    /**
     * Dismiss dialog and open the dialer with the number indicated by the link
     */
    public static void dismissAndDial(DialogInterface dialogInterface, String link, Context context) {
        // The dialog is dismissed even when the link is empty or context is null and nothing is
        // dialled.
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
        if (TextUtils.isEmpty(link) || context == null) {
            return;
        }
        dial(context, link);
    }

    public static void dial(Context context, String link) {
        if (TextUtils.isEmpty(link)) {
            NotePadLog.warn("SpanUtils", "number format error");
            return;
        }

        // The whole link, tel: prefix included, becomes the dial URI. context must be non-null,
        // because startActivitySafely catches only ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(link));
        IntentExEx.addHwFlags(intent, 0x0010);
        startActivitySafely(context, intent);
    }

    public static int getLinkType(String link) {
        if (link == null) {
            return 0;
        }
        if (link.startsWith("tel:")) {
            return 0;
        } else if (link.startsWith("mailto:")) {
            return 1;
        } else if (link.startsWith("http://") || link.startsWith("https://")
                || link.startsWith("rtsp://")) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * Starts activity use the link parameter if it is not empty
     *
     * @param link used for uri resolve
     */
    public static void openUrl(String link, Context context) {
        if (TextUtils.isEmpty(link) || context == null) {
            return;
        }
        Uri uri = Uri.parse(link);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // A new-task flag lets the start work when context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tells the browser which app sent the link, so it can reuse one window for this app's
        // links.
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());

        // Browser selection runs only in the China region and outside Windows cast mode.
        // Everywhere else the system resolves the link as usual.
        if (CommonUtils2.isChinaRegion() && !HwPCManagerEx.isInWindowsCastMode()) {
            intent = resolveBrowserIntent(context, intent);
        }
        // In cast mode the local helper starts the intent. Otherwise the action is set to VIEW
        // again and the CommonUtils2 helper starts it.
        if (HwPCManagerEx.isInWindowsCastMode()) {
            startActivitySafely(context, intent);
        } else {
            intent.setAction(Intent.ACTION_VIEW);
            CommonUtils2.startActivitySafely(context, intent);
        }
    }

    public static void sendSms(String link, Context context) {
        // Only null is rejected here, not an empty link.
        if (link == null || context == null) {
            return;
        }

        Uri uri;
        if (link.startsWith("tel:")) {
            uri = Uri.parse("smsto:" + link.substring(4, link.length()));
        } else {
            uri = Uri.parse("smsto:" + link.substring(7, link.length()));
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        IntentExEx.addHwFlags(intent, 0x0010);
        startActivitySafely(context, intent);
    }

    /**
     * Only ActivityNotFoundException is caught and logged. Any other failure reaches the caller,
     * including the one a null context raises.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            NotePadLog.error("SpanUtils", "ActivityNotFoundException");
        }
    }

    /**
     * Opens the insert-or-edit contact screen, prefilled from the link, with
     * handle_create_new_contact passed as false.
     */
    public static void insertContact(String link, Context context) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        Intent intent = buildContactIntent(link, Intent.ACTION_INSERT_OR_EDIT);
        if (intent == null) {
            return;
        }
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.putExtra("handle_create_new_contact", false);
        startActivitySafely(context, intent);
    }

    /**
     * Opens a plain new-contact screen on the contacts URI, prefilled the same way as
     * insertContact.
     */
    public static void insertContactData(String link, Context context) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        Intent intent = buildContactIntent(link, Intent.ACTION_INSERT);
        if (intent == null) {
            return;
        }
        intent.setData(ContactsContract.Contacts.CONTENT_URI);

        startActivitySafely(context, intent);
    }

    /**
     * Tries two browser packages in a fixed order and sends the title and url to the first one
     * installed. Only when neither is installed does it fall back to a generic bookmark insert.
     * Every branch uses the same title resource, and link is not checked.
     */
    public static void addBookmark(String link, Context context) {
        if (context == null) {
            NotePadLog.error("SpanUtils", "setBookMark context is null.");
            return;
        }
        if (CommonUtils2.isPackageInstalled(context, "com.hihonor.baidu.browser")) {
            NotePadLog.info("SpanUtils", "setBookMark to acme browser.");
            Intent intent = new Intent();
            intent.setPackage("com.hihonor.baidu.browser");
            intent.setAction("com.hihonor.baidu.browser.ACTION_FAVOR_OPERATOR_OUTER_ADD");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            Bundle bundle = new Bundle();
            bundle.putString("title", context.getResources()
                    .getString(R.string.TextField_AddBookmark_URL));
            bundle.putString("url", link);
            intent.putExtras(bundle);
            startActivitySafely(context, intent);
        } else if (CommonUtils2.isPackageInstalled(context, "com.dorbebex.browser")) {
            NotePadLog.info("SpanUtils", "setBookMark to acme self develop browser.");
            Intent intent = new Intent(Intent.ACTION_INSERT);
            intent.setPackage("com.dorbebex.browser");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("content://browser/bookmarks"));
            Bundle bundle = new Bundle();
            bundle.putString("title", context.getResources()
                    .getString(R.string.TextField_AddBookmark_URL));
            bundle.putString("url", link);
            intent.putExtras(bundle);
            startActivitySafely(context, intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_INSERT, BOOKMARKS_URI);
            intent.putExtra("title", context.getResources()
                    .getString(R.string.TextField_AddBookmark_URL));
            intent.putExtra("url", link);
            // The fallback starts only when at least one activity matches, so with no bookmark
            // handler nothing happens.
            List<ResolveInfo> resolveList = context.getPackageManager()
                    .queryIntentActivities(intent, 32);
            if (resolveList != null && resolveList.size() > 0) {
                NotePadLog.info("SpanUtils", "setBookMark to other.");
                startActivitySafely(context, intent);
            }
        }
    }

    /**
     * Keeps the intent as it is when the default resolution points at some package other than the
     * excluded system one. Otherwise it pins the intent to an installed, enabled browser. The
     * three checks run in order and each later match overwrites setPackage, so the third package
     * beats the second and the second beats the first constant. The same intent object is changed
     * and returned. With a null argument or no matching browser it comes back unchanged.
     */
    public static Intent resolveBrowserIntent(Context context, Intent intent) {
        if (context != null && intent != null) {
            PackageManager packageManager = context.getPackageManager();
            ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo != null && resolveInfo.activityInfo != null && !"com.hihonor.android.internal.app"
                    .equalsIgnoreCase(resolveInfo.activityInfo.packageName)) {
                return intent;
            }
            if (CommonUtils2.isPackageInstalled(context, GtaPkgNameConstant.GTA_PACKAGE_NAME_BROWSER)
                    && CommonUtils2.isPackageEnabled(context, GtaPkgNameConstant.GTA_PACKAGE_NAME_BROWSER)) {
                intent.setPackage(GtaPkgNameConstant.GTA_PACKAGE_NAME_BROWSER);
                NotePadLog.info("SpanUtils", "launch to browser in fix browser.");
            }
            if (CommonUtils2.isPackageInstalled(context, "com.hihonor.baidu.browser")
                    && CommonUtils2.isPackageEnabled(context, "com.hihonor.baidu.browser")) {
                intent.setPackage("com.hihonor.baidu.browser");
                NotePadLog.info("SpanUtils", "launch to browser in fix ACME_BROWSER.");
            }
            if (CommonUtils2.isPackageInstalled(context, "com.dorbebex.browser")
                    && CommonUtils2.isPackageEnabled(context, "com.dorbebex.browser")) {
                intent.setPackage("com.dorbebex.browser");
                NotePadLog.info("SpanUtils", "launch to browser in fix self ACME_BROWSER.");
            }
        }
        return intent;
    }
}
