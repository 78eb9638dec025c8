package app.voice.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.VectorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.LocaleList;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.os.Build;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.view.inputmethod.InputMethodManagerEx;
import com.hihonor.pelrivex.R;
import com.hihonor.pelrivex.asr.entity.AsrItem;
import com.hihonor.pelrivex.asr.entity.AsrStatus;
import com.hihonor.pelrivex.asr.entity.TransStatus;
import com.hihonor.pelrivex.manager.storage.PelriVexPreferenceUtils;

import app.qualanex.VoiceLogger;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Consumer;

public class CommonUtils2 {

    private static final String TAG = "CommonUtils";

    private static final String HW_FSM_MANAGER = "com.hihonor.android.fsm.HwFoldScreenManagerEx";

    private static final String GET_IS_FOLDABLE = "isFoldable";

    private static final String GET_DISPLAY_MODE = "getDisplayMode";

    public static boolean isOverseasRegion() {
        String region = SystemPropertiesEx.get("ro.product.locale.region");
        // Any region other than CN counts as overseas, including an empty or unset property.
        return !Locale.CHINA.getCountry().equalsIgnoreCase(region);
    }

    /**
     * Converts dp to px.
     *
     * @param dpValue dp
     * @return px
     */
    public static int dpToPx(Context context, double dpValue) {
        // Rounds to the nearest pixel instead of truncating: 10dp at density 2.75 is 27.5, which
        // becomes 28 rather than 27.
        double scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5);
    }

    public static int getStatusBarHeight(Context context) {
        // Returns -1 when there is no context or no resources, so callers must check for a
        // negative height before using it.
        int statusBarHeight = -1;
        if (context == null || context.getResources() == null) {
            return statusBarHeight;
        }
        // Looks up the framework dimension by name at run time, because it is not part of the
        // public R class.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        return statusBarHeight;
    }

    public static String getAsrRangeText(Context context, int srcLang, int destLang, boolean isTwoFaceMode) {
        if (!isTwoFaceMode) {
            // Outside two-face mode the label never depends on the languages, so srcLang and
            // destLang are ignored.
            return getString2(context, R.string.asr_record_to_text);
        }
        // getChildItem must find both ids here, because mTitle is read without a null check.
        AsrItem srcItem = AsrItem.getChildItem(srcLang);
        AsrItem destItem = AsrItem.getChildItem(destLang);
        // Builds "source → target" from the titles of the two child items, for example "Chinese →
        // English".
        return getString2(context, srcItem.mTitle) + " " + "\u2192" + " " + getString2(context, destItem.mTitle);
    }

    public static boolean isTaiwanRegion() {
        return "tw".equalsIgnoreCase(SystemPropertiesEx.get("hbc.region", ""));
    }

    /**
     * Converts px to dp.
     *
     * @param pxValue px
     * @return dp
     */
    public static int pxToDp(Context context, float pxValue) {
        if (context == null) {
            return 0;
        }
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds half up for non-negative input: 100px at density 3.0 is 33.33, which becomes 33,
        // and 5px at density 2.0 is 2.5, which becomes 3.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Gets a string resource.
     *
     * @param id resource id
     * @return string
     */
    public static String getString2(Context context, int id) {
        return context.getResources().getString(id);
    }

    /**
     * Gets a drawable resource.
     *
     * @param id resource id
     * @return drawable
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public static Drawable getDrawable2(Context context, int id) {
        return context.getResources().getDrawable(id);
    }

    /**
     * Gets a color resource.
     *
     * @param id resource id
     * @return color
     */
    public static int getColor2(Context context, int id) {
        return context.getResources().getColor(id);
    }

    /**
     * Generates a random id from a UUID, with '-' replaced by '$'.
     *
     * @return id
     */
    public static String generateId() {
        // Every '-' becomes '$', so the result keeps the usual 36-character UUID length.
        return UUID.randomUUID().toString().replace("-", "$");
    }

    /**
     * Hides the soft keyboard if it is shown, then calls back.
     *
     * @param context context
     * @param handler handler
     * @param callback callback
     */
    public static void hideKeyboard(Context context, Handler handler, Consumer<Boolean> callback) {
        // If any argument is null, the callback is never called, so a caller waiting on it will
        // not continue.
        if (context == null || handler == null || callback == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            Log.e(TAG, "get null instance for ime");
            return;
        }
        int imeHeight = InputMethodManagerEx.getInputMethodWindowVisibleHeight(imm);
        Log.i(TAG, "hideKeyBoard  imeHeight = " + imeHeight);
        // if  the keyboard is not shown, no need to hide
        if (imeHeight <= 1) {
            callback.accept(true);
            return;
        }
        Log.i(TAG, "Cannot get focus view, it may be hidden by ime.");
        //hide
        InputMethodManagerEx.toggleSoftInput(imm, 1, 0);
        // Waits 100 ms so the keyboard can start hiding before the callback runs on the handler's
        // thread.
        handler.postDelayed(() -> callback.accept(true), 100L);
    }

    /**
     * Tints the second layer of the check box button drawable.
     *
     * @param view check box
     * @param color color
     */
    public static void setCheckBoxTint(CheckBox view, int color) {
        if (view == null) {
            return;
        }
        Drawable oldIcon = view.getButtonDrawable();

        Drawable tintedLayer = null;
        if (oldIcon instanceof LayerDrawable) {
            // Only layer 1 of the layered button drawable is tinted. That layer is assumed to be a
            // VectorDrawable, and the cast throws if it is any other type.
            VectorDrawable temp = (VectorDrawable) ((LayerDrawable) oldIcon).getDrawable(1);
            if (temp != null) {
                // Mutates first so the tint does not spread to other check boxes that share the
                // same drawable state.
                tintedLayer = temp.mutate();
                ((VectorDrawable) tintedLayer).setTint(color);
            } else {
                return;
            }
        }
        // Sets the same drawable again so the view picks up the tinted layer.
        view.setButtonDrawable(oldIcon);
    }

    /**
     * Tints the cursor and selection handles of a text view.
     *
     * @param textView textView
     * @param selectionColor selection color
     * @param highlightColor highlight color, -1 to keep the current one
     */
    public static void setTextViewTint(TextView textView, int selectionColor, int highlightColor) {
        if (textView == null) {
            return;
        }
        // -1 is the marker for keeping the current highlight color. Because it also equals opaque
        // white (0xFFFFFFFF), white cannot be passed as a highlight color.
        if (highlightColor != -1) {
            textView.setHighlightColor(highlightColor);
        }
        Drawable selectCursorDrawable = textView.getTextCursorDrawable();
        if (selectCursorDrawable != null) {
            // Each drawable is mutated before tinting, so other text views that share the cached
            // drawables keep their own colors.
            selectCursorDrawable.mutate();
            selectCursorDrawable.setTint(selectionColor);
            // The tint and an SRC_IN color filter are both applied, so the drawable shows as a
            // solid selection color whatever its original colors are.
            selectCursorDrawable.setColorFilter(selectionColor, PorterDuff.Mode.SRC_IN);
            textView.setTextCursorDrawable(selectCursorDrawable);
        }
        Drawable selectHandle = textView.getTextSelectHandle();
        Drawable selectHandleLeft = textView.getTextSelectHandleLeft();
        Drawable selectHandleRight = textView.getTextSelectHandleRight();
        if (selectHandle != null) {
            selectHandle.mutate();
            selectHandle.setTint(selectionColor);
            selectHandle.setColorFilter(selectionColor, PorterDuff.Mode.SRC_IN);
            textView.setTextSelectHandle(selectHandle);
        }
        if (selectHandleLeft != null) {
            selectHandleLeft.mutate();
            selectHandleLeft.setTint(selectionColor);
            selectHandleLeft.setColorFilter(selectionColor, PorterDuff.Mode.SRC_IN);
            textView.setTextSelectHandleLeft(selectHandleLeft);
        }
        if (selectHandleRight != null) {
            selectHandleRight.mutate();
            selectHandleRight.setTint(selectionColor);
            selectHandleRight.setColorFilter(selectionColor, PorterDuff.Mode.SRC_IN);
            textView.setTextSelectHandleRight(selectHandleRight);
        }
    }

    /**
     * Sets the text color of the buttons of an alert dialog.
     *
     * @param context context
     * @param dialog dialog
     * @param color button color
     * @param useDefaultNegativeColor whether the negative button keeps the default alert button color
     */
    public static void setDialogButtonColor(Context context, Dialog dialog, int color,
            boolean useDefaultNegativeColor) {
        // Does nothing for any dialog that is not a framework AlertDialog.
        if (context == null || !(dialog instanceof AlertDialog)) {
            return;
        }
        AlertDialog alertDialog = (AlertDialog) dialog;
        int defaultColor = context.getColor(R.color.magic_dialog_alert_button_text);
        // getButton returns null for buttons that are not set or not yet created, so each button
        // is checked before it is colored.
        TextView negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (negativeButton != null) {
            // When useDefaultNegativeColor is true, only the negative button gets the theme alert
            // color. The positive and neutral buttons always get the given color.
            negativeButton.setTextColor(!useDefaultNegativeColor ? color : defaultColor);
        }
        TextView positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setTextColor(color);
        }
        TextView neutralButton = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        if (neutralButton != null) {
            neutralButton.setTextColor(color);
        }
    }

    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Reads the metrics of the default display, not the window size, so in split screen or on
        // a fold the value can differ from the app's visible area.
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * Starts an activity, logging instead of throwing on failure.
     *
     * @param context context
     * @param intent intent
     */
    public static void startActivitySafely(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.e(TAG, "startActivitySafty context or intent is null ");
            return;
        }
        try {
            context.startActivity(intent);
        } catch (Exception activityNotFoundException) {
            Log.e(TAG, " startActivitySafty ActivityNotFoundException ");
        }
    }

    /**
     * Shows a toast for an ASR error code.
     *
     * @param context context
     * @param code error code
     */
    public static void showAsrErrorToast(Context context, int code) {
        VoiceLogger.logInfo(TAG, "showAsrErrorToast code: " + code);
        // -1 means no error, and nothing is shown for it.
        if (context == null || code == -1) {
            return;
        }
        // Code 1 shows the no-network toast, and codes 2 to 5 show the no-service toast. Any other
        // code shows nothing.
        if (code == 1) {
            Toast.makeText(context, R.string.notepad_translate_tips_no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        if (code == 2 || code == 3 || code == 4 || code == 5) {
            Toast.makeText(context, R.string.notepad_translate_tips_no_service_device, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Whether the device is a tablet.
     *
     * @return true if tablet, else false
     */
    public static boolean isTablet() {
        return "tablet".equals(SystemPropertiesEx.get("ro.build.characteristics"));
    }

    /**
     * Whether an app is enabled.
     *
     * @param context context
     * @param packageName packageName
     * @return boolean
     */
    public static boolean isAppEnabled(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        boolean result = false;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            result = info.enabled;
        } catch (PackageManager.NameNotFoundException exception) {
            VoiceLogger.logError(TAG, packageName + " is not exist!");
            result = false;
        }
        return result;
    }

    /**
     * Whether the current language is Chinese.
     *
     * @param context context
     * @return true: Chinese false: other
     */
    public static boolean isChineseLanguage(Context context) {
        LocaleList localeLists = context.getResources().getConfiguration().getLocales();
        // Only the first locale in the user's list is checked. Any "zh" variant, whether
        // Simplified or Traditional, counts as Chinese.
        String language = localeLists.get(0).getLanguage();
        return language.startsWith("zh");
    }

    /**
     * Opens the market page of an app.
     *
     * @param context  context
     * @param packageName app package name
     */
    public static void openAppMarket(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            Log.e(TAG, "launch app market context or app name is null");
            return;
        }
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = null;
            if (CommonUtils2.isAppEnabled(context, "com.hihonor.appmarket")) {
                intent = new Intent("android.intent.action.VIEW", uri);
                intent.setPackage("com.hihonor.appmarket");
                // NEW_TASK is added only on the vendor market path, so the generic path with a
                // non-activity context can throw something other than ActivityNotFoundException.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent = new Intent("android.intent.action.VIEW", uri);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "a ctivityn ot found exception happen update " + packageName + " in acme app market");
        }
    }

    /**
     * Copies html text to the clipboard.
     *
     * @param title plain text
     * @param guider html text
     */
    public static void copyToClipboard(Context context, String title, String guider) {
        Log.i(TAG, "addDataToClipboard");
        // Either text may be null, but not both. The html text is the one from guider, and title
        // is the plain text fallback.
        if (context != null && (title != null || guider != null)) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData data = ClipData.newHtmlText("html", guider, title);
            clipboard.setPrimaryClip(data);
        }
    }

    /**
     * Whether a collection is null or empty.
     *
     * @param collection  collection
     * @return true if the object is empty
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Whether a collection has elements.
     *
     * @param collection  collection
     * @return true if the object is not empty
     */
    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * Whether the available external storage is below the given size.
     *
     * @param content required size in bytes
     * @return true if less is available, else false
     */
    public static boolean isStorageFull(long content) {
        // Checks the shared external storage volume, not internal app storage.
        File path = Environment.getExternalStorageDirectory();
        StatFs stat;
        try {
            stat = new StatFs(path.getPath());
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "isStorageFull : IllegalArgumentException");
            return false;
        }
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        Log.d(TAG, "Current data storage available size: " + blockSize * availableBlocks);
        // Returns false when StatFs cannot read the path, so a read failure is treated as enough
        // space.
        return blockSize * availableBlocks < content;
    }

    /**
     * Writes a string to a file, replacing an existing one.
     *
     * @param fileToText text
     * @param filePath path
     * @return File
     */
    public static File saveStringToFile(String fileToText, String filePath) {
        // An empty string cannot be written. The method returns null in that case, but still
        // returns the File when the write fails.
        if (TextUtils.isEmpty(fileToText) || TextUtils.isEmpty(filePath)) {
            VoiceLogger.logError(TAG, "saveStrToFile param invalid");
            return null;
        }
        File file = new File(filePath);

        // Deletes any existing file first so the new content replaces it. If the delete fails, the
        // old file is returned unchanged and nothing is written.
        if (file.exists()) {
            boolean isSuccessful = file.delete();
            if (!isSuccessful) {
                VoiceLogger.logError(TAG, "file exist but delete fail");
                return file;
            }
        }
        FileChannel curFile = null;
        try {
            curFile = new FileOutputStream(filePath).getChannel();
            // Writes the text as UTF-8, matching readStringFromFile.
            ByteBuffer byteBuffer = ByteBuffer.wrap(fileToText.getBytes(StandardCharsets.UTF_8));
            curFile.write(byteBuffer);
        } catch (FileNotFoundException e) {
            VoiceLogger.logError(TAG, "saveStrToFile FileNotFoundException");
        } catch (IOException e) {
            VoiceLogger.logError(TAG, "saveStrToFile IOException");
        } finally {
            closeQuietly(curFile);
        }
        return file;
    }

    /**
     * Closes a closeable, logging any IO exception.
     *
     * @param closeable Closeable
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            VoiceLogger.logError(TAG, "closing occur io exception");
        }
    }

    /**
     * Reads a UTF-8 file into a string, joining lines without separators.
     *
     * @param path path
     * @return String
     */
    public static String readStringFromFile(String path) {
        // A null or empty path, a missing file or a read error all give an empty or partial
        // string, never null.
        StringBuffer fileToText = new StringBuffer();
        if (TextUtils.isEmpty(path)){
            return fileToText.toString();
        }

        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path),
                StandardCharsets.UTF_8))){
            String line;
            while ((line = in.readLine()) != null) {
                // Line breaks are dropped: the lines "a" and "b" are read back as "ab".
                fileToText.append(line);
            }
        } catch (FileNotFoundException e) {
            VoiceLogger.logError(TAG, "readStrFromFile FileNotFoundException");
        } catch (IOException e) {
            VoiceLogger.logError(TAG, "readStrFromFile IOException");
        }
        return fileToText.toString();
    }

    /**
     * Creates a zh-CN ASR status.
     *
     * @param isOnlyMeeting isOnlyMeeting
     * @return AsrStatus
     */
    public static AsrStatus createAsrStatus(boolean isOnlyMeeting) {
        AsrStatus asrStatus = new AsrStatus();
        asrStatus.setOn(isOnlyMeeting);
        asrStatus.setLanguage("zh-CN");
        asrStatus.setDisplayName("");
        return asrStatus;
    }

    /**
     * Creates the default, switched-off ASR status.
     *
     * @param context context
     * @return AsrStatus
     */
    public static AsrStatus getDefaultAsrStatus(Context context) {
        // The language is the string "1", which is the id of the default "record to text" item
        // that getSavedAsrStatus also treats as switched off.
        return new AsrStatus(false, String.valueOf(1),
                getString2(context, R.string.asr_record_to_text));
    }

    private static AsrItem getSavedAsrItem(Context context) {
        int savedItemId = PelriVexPreferenceUtils.getSavedAsrItemId();
        // -1 means no item has been saved.
        if (savedItemId == -1) {
            return null;
        }
        return AsrItem.getChildItem(savedItemId);
    }

    /**
     * Gets the ASR status from the saved ASR item.
     *
     * @param context context
     * @return AsrStatus, or null if nothing is saved
     */
    public static AsrStatus getSavedAsrStatus(Context context) {
        // Fills the item list on first use, so the saved id can be resolved.
        if (AsrItem.getChildItems() == null) {
            AsrItem.addData(true);
        }
        AsrItem asrItem = getSavedAsrItem(context);
        if (asrItem == null) {
            return null;
        }

        AsrStatus savedAsrStatus;
        // The saved item with id 1 maps to the switched-off default status, not to a language.
        if (asrItem.mId == 1) {
            savedAsrStatus = getDefaultAsrStatus(context);
        } else {
            savedAsrStatus = new AsrStatus();
            savedAsrStatus.setOn(true);
            savedAsrStatus.setLanguage(String.valueOf(asrItem.mId));
            savedAsrStatus.setSrcLanguage(asrItem.language);
            savedAsrStatus.setDisplayName(getString2(context, asrItem.mTitle));
        }
        return savedAsrStatus;
    }

    /**
     * Gets the saved ASR status, or one built from the default ASR item.
     *
     * @param context context
     * @param isOnlyMeeting isOnlyMeeting
     * @return AsrStatus
     */
    public static AsrStatus getAsrStatus(Context context, boolean isOnlyMeeting) {
        // A null context also takes this path. getDefaultAsrStatus then reads resources from it
        // and fails.
        if (!isOnlyMeeting || context == null) {
            return getDefaultAsrStatus(context);
        }

        AsrStatus savedAsrStatus = getSavedAsrStatus(context);
        if (savedAsrStatus != null) {
            return savedAsrStatus;
        }

        AsrStatus status = new AsrStatus();
        int defaultId = AsrItem.getAsrDefaultId(context);
        //默认
        int def = defaultId;
        // The name is the reverse of what it tests: this is true when AsrItem.isOverSea() is
        // false, and then item 512 replaces the default id.
        boolean isOverSea = !AsrItem.isOverSea();
        if (isOverSea) {
            def = 512;
        }
        // When the AI service is disabled, item 0 is used whatever the region is.
        def = !AiServiceConfig.isServiceEnabled(context) ? 0 : def;

        AsrItem childItem = AsrItem.getChildItem(def);
        // If no item has that id, the returned status stays at its constructor defaults.
        if (childItem != null) {
            status.setOn(true);
            status.setSrcLanguage(childItem.language);
            status.setLanguage(String.valueOf(childItem.mId));
            status.setDisplayName(getString2(context, childItem.mTitle));
        }

        return status;
    }

    public static TransStatus createTranslateStatus(Context context) {
        return new TransStatus(
                false, null, null, getString2(context, R.string.translate_in_meeting));
    }

    /**
     * Get current MagicSDK Build Version Code.
     *
     * @return Version Code
     */
    public static int getMagicSdkVersion() {
        int magicSdkVersion = 0;
        try {
            // Read by reflection so that devices without this SDK field return 0 instead of
            // failing to load the class.
            Class<?> buildVersionClass = Class.forName("com.hihonor.android.os.Build$VERSION");
            Field field = buildVersionClass.getDeclaredField("MAGIC_SDK_INT");
            Object fieldValue = field.get(null);
            if (fieldValue instanceof Integer) {
                magicSdkVersion = (Integer) fieldValue;
                Log.i(TAG, "magic sdk version is" + magicSdkVersion);
            }
        } catch (Exception e) {
            Log.e(TAG, "getMagicSdkVersion fail");
        }
        return magicSdkVersion;
    }

    /**
     * Whether the MagicSDK version is at least 39.
     *
     * @return true false
     */
    public static boolean isMagicSdkSupported() {
        // Unlike getMagicSdkVersion, this reads the field directly, so it needs the SDK class to
        // be present.
        return Build.VERSION.MAGIC_SDK_INT >= 39;
    }

    /**
     * Whether the fold display mode is 1 and the device is not a vertical inward fold device.
     *
     * @return true false
     */
    public static boolean isFoldedState() {
        // Display mode 1 counts as folded only on devices that do not fold vertically inward.
        return getFoldDisplayMode() == 1 && !isVerticalFoldDevice();
    }

    /**
     * Whether the device is foldable.
     *
     * @return true false
     */
    public static boolean isFoldable() {
        try {
            @SuppressWarnings("unchecked")
            Class<HwFoldScreenManagerEx> clazz = (Class<HwFoldScreenManagerEx>)Class.forName(HW_FSM_MANAGER);
            // The manager is created and called by reflection, so a missing class or method gives
            // false instead of a linkage error.
            HwFoldScreenManagerEx foldScreenManager = clazz.newInstance();
            if (foldScreenManager == null) {
                return false;
            }
            Method method = clazz.getDeclaredMethod(GET_IS_FOLDABLE);
            Object isFoldable = method.invoke(foldScreenManager);
            if (isFoldable == null) {
                Log.w(TAG, "isFoldable, getDeclaredMethod does not found!");
                return false;
            }
            // Unboxes the reflected result, so a non-Boolean return throws ClassCastException,
            // which none of the catch blocks here handle.
            return (boolean)isFoldable;
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException |
            IllegalArgumentException exception) {
            Log.e(TAG, "isFoldable has exception!");
            return false;
        } catch (InstantiationException  | ClassNotFoundException exception) {
            Log.w(TAG, "HwFoldScreenManagerEx does not found!");
            return false;
        }
    }

    /**
     * Gets the fold screen display mode.
     *
     * @return display mode, 0 on failure
     */
    public static int getFoldDisplayMode() {
        try {
            @SuppressWarnings("unchecked")
            Class<HwFoldScreenManagerEx> clazz = (Class<HwFoldScreenManagerEx>)Class.forName(HW_FSM_MANAGER);
            HwFoldScreenManagerEx foldScreenManager = clazz.newInstance();
            if (foldScreenManager == null) {
                return 0;
            }
            Method method = clazz.getDeclaredMethod(GET_DISPLAY_MODE);
            Object displayMode = method.invoke(foldScreenManager);
            if (displayMode == null) {
                Log.w(TAG, "getDisplayMode, getDeclaredMethod does not found!");
                return 0;
            }
            // A non-Integer return throws ClassCastException here, which none of the catch blocks
            // here handle.
            return (int)displayMode;
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException |
            IllegalArgumentException | ClassNotFoundException | InstantiationException exception) {
            Log.e(TAG, "getDisplayMode has exception!");
            return 0;
        }
    }

    /**
     * @return true false
     */
    public static boolean isVerticalFoldDevice() {
        // The static call is only tried on SDK level 39 or higher. Throwable is caught so a
        // missing method on older builds gives false.
        if (isMagicSdkSupported()) {
            try {
                return HwFoldScreenManagerEx.isVerticalInwardFoldDevice();
            } catch (Throwable exception) {
                Log.w(TAG, "isVerticalInwardFoldDevice not support");
                return false;
            }
        }
        return false;
    }

    /**
     * Whether dark mode is on.
     *
     * @param context context
     * @return true: dark mode false: other
     */
    public static boolean isDarkMode(Context context) {
        if (context == null) {
            return false;
        }
        Context appContext = context.getApplicationContext();
        // Reads the application context's configuration, so a per-activity night mode override is
        // not seen.
        if ((appContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES) {
            return true;
        }
        return false;
    }

    public static boolean isRtlLayout() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Whether the array or any of its elements is null.
     *
     * @param objs objects
     * @return true if any is null
     */
    public static boolean isAnyNull(Object... objs) {
        // A null varargs array counts as containing null, and an empty array returns false.
        if (objs == null) {
            return true;
        }
        for (Object o : objs) {
            if (o == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the product region is CN.
     *
     * @return true false
     */
    public static boolean isChinaRegion() {
        return "CN".equalsIgnoreCase(SystemPropertiesEx.get("ro.product.locale.region", ""));
    }

    /**
     * Copies the content of a uri into a file.
     *
     * @param data source uri
     * @param targetFile target file
     */
    public static void copyFileFromUri(Context context, Uri data, File targetFile) {
        InputStream fIn = null;
        FileOutputStream fOut = null;
        try {
            // The content resolver may return null instead of throwing, so both cases are handled.
            fIn = context.getContentResolver().openInputStream(data);
            if (fIn == null) {
                VoiceLogger.logError(TAG, "copyFileByUri openInputStream fail");
                return;
            }
            if (!targetFile.exists() && targetFile.createNewFile()) {
                VoiceLogger.logError(TAG, "copyFileByUri createNewFile success");
            }
            // Opening the output stream truncates any existing target before copying.
            fOut = new FileOutputStream(targetFile);// FileNotFound
            byte[] buffer = new byte[1024];
            int readLen = 0;
            while ((readLen = fIn.read(buffer)) != -1) {
                fOut.write(buffer, 0, readLen);
            }
        } catch (FileNotFoundException fileNotFoundException) {
            VoiceLogger.logError(TAG, "copyFileByUri FileNotFoundException");
        } catch (SecurityException securityException) {
            VoiceLogger.logError(TAG, "copyFileByUri SecurityException");
        } catch (Exception exception) {
            VoiceLogger.logError(TAG, "copyFileByUri exception");
        } finally {
            //close
            closeQuietly(fIn);
            closeQuietly(fOut);
        }
    }

    /**
     * Gets the language of the current configuration locale.
     *
     * @param context context
     * @return language code
     */
    public static String getLanguageCode(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // Uses the deprecated primary locale, which is the first of the configuration's locales.
        return config.locale.getLanguage();
    }

    /**
     * Gets the version code of an app.
     *
     * @param context 上下文
     * @param pkgName 包名
     * @return  versionCode
     */
    public static long getAppVersionCode(Context context, String pkgName) {
        long versionCode = 0;
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return versionCode;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return versionCode;
        }
        try {
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
            // Returns 0 when the package is not found or the input is invalid.
            versionCode = packageInfo.getLongVersionCode();
            VoiceLogger.logInfo(TAG, "get apName:" + pkgName + " version code:" + versionCode);
        } catch (PackageManager.NameNotFoundException exception) {
            VoiceLogger.logError(TAG, "NameNotFoundException happen when get version code of " + pkgName);
        }
        return versionCode;
    }

    /**
     * Gets the version name of an app.
     *
     * @param context 上下文
     * @param pkgName 包名
     * @return versionName, empty if not found
     */
    public static String getAppVersionName(Context context, String pkgName) {
        String versionName = "";
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return versionName;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return versionName;
        }
        try {
            // versionName can be null for a package that declares none, so the result is not
            // always non-null.
            versionName = pm.getPackageInfo(pkgName, 0).versionName;
            Log.i(TAG, "get apName:" + pkgName + " version name:" + versionName);
        } catch (PackageManager.NameNotFoundException exception) {
            Log.e(TAG, "NameNotFoundException happen when get version name of " + pkgName);
        }
        return versionName;
    }

    /**
     * Gets the label of an app.
     *
     * @param context 上下文
     * @param pkgName 包名
     * @return 名称
     */
    public static String getAppName(Context context, String pkgName) {
        // Returns null for a missing package or invalid input, unlike the version helpers, which
        // return 0 or an empty string.
        if (context == null || pkgName == null) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return null;
        }
        String appName;
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkgName, 0);

            appName = packageManager.getApplicationLabel(applicationInfo).toString();
            VoiceLogger.logInfo(TAG, "Get app name success.");
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            appName = null;
            VoiceLogger.logError(TAG, "app not found for package : " + pkgName);
        }
        return appName;
    }
}
