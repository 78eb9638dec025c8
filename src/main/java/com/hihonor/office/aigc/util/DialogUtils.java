/*
 * Builds and shows the dialogs of an AI document assistant and translation flow, and keeps the
 * user's consent flags for them. Consent is written and read through a content provider call,
 * using a Bundle of preference name, key, type and value. The agreement dialogs write these flags
 * before they notify their callback or fragment. Language codes map to localized names in two
 * static, insertion-ordered maps shared by every caller. A picker's selected index is turned back
 * into a code by its position in the map's key list, so setLanguageSelectPicker and
 * clickStartTranslation must see the same order. Dialogs are themed by wrapping the context in a
 * ContextThemeWrapper, and button styling is applied only after show().
 */
package com.hihonor.office.aigc.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.hihonor.fileservice.global.Utils.GlobalCallUtil;
import com.hihonor.office.aigc.R;
import com.hihonor.office.aigc.presenter.ISaveMindCallback;
import com.hihonor.office.aigc.ui.BaseWebView;
import com.hihonor.office.aigc.ui.YoYoFragment;
import com.hihonor.office.aigc.yozo.YoYoInterfaceCallback;
import com.hihonor.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DialogUtils {
    /**
     * Language codes used as keys of the language maps; AUTO is added only to the source map, as
     * its last entry.
     */
    private static final String AUTO = "auto";

    private static final String DE_DE = "de-DE";

    private static final String EN_GB = "en-GB";

    private static final String ES_ES = "es-ES";

    private static final String FR_FR = "fr-FR";

    private static final String IT_IT = "it-IT";

    private static final String JA_JP = "ja-JP";

    /**
     * Preference key whose value 1 marks acceptance of the assistant service; checkUserAgreement
     * writes it, isPolicyAgreed reads it and unCheckUserAgreement removes it.
     */
    public static final String KEY_AGREEMENT_DOCUMENT_ASSISTANT = "document_assistant_agreement";

    private static final String KO_KR = "ko-KR";

    /**
     * Lowest picker index; index 0 is the first map entry, zh-CN.
     */
    private static final int MIN_VALUE = 0;

    private static final String PT_PT = "pt-PT";

    private static final String RU_RU = "ru-RU";

    /**
     * Preference file name, both on the provider side and locally, that holds the agreement keys.
     */
    public static final String SP_NAME_POLICY_SETTING = "policy_Setting";

    /**
     * Second local preference file from which unCheckUserAgreement also removes the assistant
     * agreement key.
     */
    public static final String SP_NAME_SAVING_CONFIG = "SavingConfig";

    /**
     * Used as a preference key inside policy_Setting, not as a file name, for the translation
     * agreement flag.
     */
    public static final String SP_NAME_TRANSLATION_SETTING = "key_translation";

    private static final String TAG = "DialogUtils";

    /**
     * Full resource name of the alert dialog theme; it is resolved at runtime with getIdentifier
     * instead of through a generated R field.
     */
    private static final String THEME_MAGIC_DIALOG_ALERT = "androidhnext:style/Theme.Magic.Dialog.Alert";

    public static final String THEME_MAGIC_DIALOG_ALERT_POSITIVE = "";

    private static final String ZH_CN = "zh-CN";

    /**
     * Static caches of code-to-name maps, built lazily on first use and rebuilt by
     * setLanguageSelectPicker. The destination map has ten entries; the source map has eleven,
     * with "auto" last. Display names are the ones resolved when a map was last built.
     */
    private static LinkedHashMap<String, String> mDstLanguageMap = new LinkedHashMap<>();

    private static LinkedHashMap<String, String> mSrcLanguageMap = new LinkedHashMap<>();

    public static final int USER_SEE_AGREEMENT_AND_CLICK_ALLOW = 1;

    /**
     * Marks the translation agreement as accepted by asking the provider to store int 1 under
     * key_translation in policy_Setting. A null context only logs and returns. Both agreement
     * dialogs call this from their agree button.
     */
    public static void checkTranslationUserAgreement(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "checkTranslationUserAgreement context is null");
            return;
        }
        // The agreement flag is written through the file manager's content provider
        Uri uri = Uri.parse("content://com.hihonor.filemanagercenter.fileInfoProvider");
        ContentResolver resolver = context.getContentResolver();
        Bundle bundle = new Bundle();
        bundle.putString("write_sp_data_name", SP_NAME_POLICY_SETTING);
        bundle.putString("write_sp_data_key", SP_NAME_TRANSLATION_SETTING);
        // Type code 0 is the same one isPolicyAgreed passes when it reads a value back.
        bundle.putInt("write_sp_data_type", 0);
        bundle.putInt("write_sp_data_value", 1);
        resolver.call(uri, "write_sp_data", null, bundle);
        LogUtils.info(TAG, "checkTranslationUserAgreement complete");
    }

    /**
     * Check user agreement
     *
     * @param context context
     */
    public static void checkUserAgreement(Context context) {
        // Same provider write as checkTranslationUserAgreement, but for the assistant key, which
        // is the one isPolicyAgreed reads.
        if (context == null) {
            LogUtils.error(TAG, "checkUserAgreement context is null");
            return;
        }
        Uri uri = Uri.parse("content://com.hihonor.filemanagercenter.fileInfoProvider");
        ContentResolver resolver = context.getContentResolver();
        Bundle bundle = new Bundle();
        bundle.putString("write_sp_data_name", SP_NAME_POLICY_SETTING);
        bundle.putString("write_sp_data_key", KEY_AGREEMENT_DOCUMENT_ASSISTANT);
        bundle.putInt("write_sp_data_type", 0);
        bundle.putInt("write_sp_data_value", 1);
        resolver.call(uri, "write_sp_data", null, bundle);
        LogUtils.info(TAG, "checkUserAgreement complete");
    }

    /**
     * Reads each picker's current index and maps it back to a language code by position in the
     * cached maps, then hands the pair to the web view. The pickers must have been filled from the
     * same maps in the same order, as setLanguageSelectPicker does; e.g. source index 10 yields
     * "auto" and target index 1 yields "en-GB". A null picker or activity returns at once, and a
     * null web view leaves only the caches filled.
     */
    public static void clickStartTranslation(
            Activity activity, HwAdvancedNumberPicker srcLanguagePicker, HwAdvancedNumberPicker targetLanguagePicker,
            BaseWebView baseWebView) {
        if (srcLanguagePicker == null || targetLanguagePicker == null || activity == null) {
            return;
        }
        // Refill the caches when they are empty, so the index lookup below works even if no
        // earlier call built them.
        if (mSrcLanguageMap == null || mSrcLanguageMap.isEmpty()) {
            mSrcLanguageMap = getLanguageMap(activity, true);
        }
        if (mDstLanguageMap == null || mDstLanguageMap.isEmpty()) {
            mDstLanguageMap = getLanguageMap(activity, false);
        }

        // 获取原始语种的key值
        List<String> srcLanguageList = new ArrayList<>(mSrcLanguageMap.keySet());
        List<String> dstLanguageList = new ArrayList<>(mDstLanguageMap.keySet());
        if (baseWebView != null) {
            // 获取选择语种的索引
            int srcIndex = srcLanguagePicker.getValue();
            int dstIndex = targetLanguagePicker.getValue();

            // 根据索引获取对应的key值
            String srcLanguageKey = srcLanguageList.get(srcIndex);
            String dstLanguageKey = dstLanguageList.get(dstIndex);

            // 记录原始语种和目标语种
            Log.i(TAG, "clickStartTranslation: srcLanguage: " + srcLanguageKey + ", dstLanguage: " + dstLanguageKey);
            baseWebView.selectLanguageResult(srcLanguageKey, dstLanguageKey);
        }
    }

    /**
     * Formats the assistant description with the network notice inserted and applies the bold text
     * appearance to that inserted text. The span is located by searching the formatted message: a
     * 6-character notice found at offset 20 gets the span [20, 26). The context must not be null.
     */
    public static SpannableString getAssistantServiceDesc(Context context) {
        String message =
                String.format(context.getString(R.string.document_assistant_service_desc_new_AI), context.getString(R.string.assisstant_net));

        SpannableString spannableString = new SpannableString(message);
        int boldStart = message.indexOf(context.getString(R.string.assisstant_net));
        int boldEnd = boldStart + context.getString(R.string.assisstant_net).length();
        spannableString.setSpan(
                new TextAppearanceSpan(context, R.style.assistant_dialog_bold), boldStart, boldEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Returns a new list of destination codes in map order, so a caller can change it without
     * touching the cache; element i matches picker index i. The activity is used only when the
     * cache is empty.
     */
    public static List<String> getDtsLanguageList(Activity activity) {
        if (mDstLanguageMap == null || mDstLanguageMap.isEmpty()) {
            mDstLanguageMap = getLanguageMap(activity, false);
        }

        return new ArrayList<>(mDstLanguageMap.keySet());
    }

    /**
     * Build the map from language code to display name
     *
     * @param activity the main activity
     * @param isSrcMap srcmap or not
     * @return LinkedHashMap<String, String>
     */
    public static LinkedHashMap<String, String> getLanguageMap(
            Activity activity, boolean isSrcMap) {
        // Names come from the application context's resources, so the activity must not be null.
        // Insertion order fixes picker order: zh-CN, en-GB, ja-JP, ko-KR, es-ES, fr-FR, ru-RU,
        // it-IT, de-DE, pt-PT.
        Context context = activity.getApplicationContext();
        LinkedHashMap<String, String> languageMap = new LinkedHashMap<>();

        languageMap.put(ZH_CN, context.getResources().getString(R.string.language_cn));
        languageMap.put(EN_GB, context.getResources().getString(R.string.language_en));
        languageMap.put(JA_JP, context.getResources().getString(R.string.language_ja));
        languageMap.put(KO_KR, context.getResources().getString(R.string.language_ko));
        languageMap.put(ES_ES, context.getResources().getString(R.string.language_es));
        languageMap.put(FR_FR, context.getResources().getString(R.string.language_fr));
        languageMap.put(RU_RU, context.getResources().getString(R.string.language_ru));
        languageMap.put(IT_IT, context.getResources().getString(R.string.language_it));
        languageMap.put(DE_DE, context.getResources().getString(R.string.language_de));
        languageMap.put(PT_PT, context.getResources().getString(R.string.language_pt));
        // Added last, so the first ten source indexes match the destination indexes and source
        // index 10 is auto.
        if (isSrcMap) {
            languageMap.put(AUTO, context.getResources().getString(R.string.language_auto));
        }
        return languageMap;
    }


    /**
     * Same as getDtsLanguageList, but for the source map, whose last element is "auto".
     */
    public static List<String> getSrcLanguageList(Activity activity) {
        if (mSrcLanguageMap == null || mSrcLanguageMap.isEmpty()) {
            mSrcLanguageMap = getLanguageMap(activity, true);
        }

        return new ArrayList<>(mSrcLanguageMap.keySet());
    }

    /**
     * Same bolding as getAssistantServiceDesc, but built on the translation description template;
     * showTranslationAgreement uses it.
     */
    private static SpannableString getTranslationServiceDesc(Context context) {
        String message = String.format(context.getString(R.string.document_translation_service_desc), context.getString(R.string.assisstant_net));
        SpannableString spannableString = new SpannableString(message);
        int boldStart = message.indexOf(context.getString(R.string.assisstant_net));
        int boldEnd = boldStart + context.getString(R.string.assisstant_net).length();
        spannableString.setSpan(
            new TextAppearanceSpan(context, R.style.assistant_dialog_bold), boldStart, boldEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * init number picker select color
     *
     * @param activity             the activity
     * @param srcLanguagePicker    the src language picker
     * @param targetLanguagePicker the target language picker
     */
    public static void initNumberPickerSelectColor(Activity activity,
                                                   HwAdvancedNumberPicker srcLanguagePicker,
                                                   HwAdvancedNumberPicker targetLanguagePicker) {
        if (srcLanguagePicker == null || targetLanguagePicker == null || activity == null) {
            return;
        }
        // The highlight color of the selected row depends on GlobalCallUtil.isNoteBusiness(); the
        // secondary text color below is the same in both cases.
        if (GlobalCallUtil.isNoteBusiness()) {
            srcLanguagePicker.setSelectorPaintColor(activity.getApplicationContext().getResources().getColor(R.color.language_select_color));
            targetLanguagePicker.setSelectorPaintColor(activity.getApplicationContext().getResources().getColor(R.color.language_select_color));
        } else {
            srcLanguagePicker.setSelectorPaintColor(activity.getApplicationContext().getResources().getColor(R.color.magic_fab_bg_normal));
            targetLanguagePicker.setSelectorPaintColor(activity.getApplicationContext().getResources().getColor(R.color.magic_fab_bg_normal));
        }
        srcLanguagePicker.setSecondaryPaintColor(activity.getApplicationContext().getResources().getColor(R.color.magic_color_text_secondary));
        targetLanguagePicker.setSecondaryPaintColor(activity.getApplicationContext().getResources().getColor(R.color.magic_color_text_secondary));
    }

    /**
     * Asks the provider for the assistant agreement value in policy_Setting. It returns false for
     * a null context, a null reply Bundle or a missing key, which reads as -1. A stored 1, as
     * written by checkUserAgreement, gives true, while 0 or -1 gives false. Only the assistant key
     * is read here, not the translation key.
     */
    public static boolean isPolicyAgreed(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "isPolicyAgreed activity is null");
            return false;
        }
        Uri uri = Uri.parse("content://com.hihonor.filemanagercenter.fileInfoProvider");
        ContentResolver resolver = context.getContentResolver();
        Bundle bundle = new Bundle();
        bundle.putString("read_sp_data_name", SP_NAME_POLICY_SETTING);
        bundle.putString("read_sp_data_key", KEY_AGREEMENT_DOCUMENT_ASSISTANT);
        bundle.putInt("read_sp_data_type", 0);
        Bundle authorizeAsrBundle = resolver.call(
                uri, "read_sp_data", null, bundle);
        if (authorizeAsrBundle == null) {
            LogUtils.error(TAG, "isPolicyAgreed bundle is null ");
            return false;
        }
        int result = authorizeAsrBundle.getInt("read_sp_data_value", -1);
        LogUtils.info(TAG, "isPolicyAgreed result = " + result);
        return result > 0;
    }

    /**
     * Reports the action first, then saves the image data under fileName. A non-empty returned
     * path counts as success: it shows a long toast and passes fileName to the callback if one is
     * given. An empty path reports a failure with code 0 and shows nothing.
     */
    private static void saveMindImage(Context context, String fileName, String imageData, String eventKey,
                                      String eventLabel, ISaveMindCallback isSaveMindCallback) {
        DataReportUtil.reportProcessMessageAction(context, eventKey, eventLabel);
        String htmlRelaUrl = FileUtil.saveImageToDirectory(context, imageData, fileName, true);
        if (!TextUtils.isEmpty(htmlRelaUrl)) {
            Toast.makeText(context, context.getString(R.string.saved_success), Toast.LENGTH_LONG).show();
            if (null != isSaveMindCallback) {
                isSaveMindCallback.onSuccess(fileName);
            }
        } else {
            DataReportUtil.reportOperationFailYoYoData(context, eventKey, eventLabel, 0);
        }
    }

    /**
     * Set the language select picker
     *
     * @param activity             the activity
     * @param srcLanguagePicker    the src language picker
     * @param targetLanguagePicker the target language picker
     * @param srcLanguage          the selected source language code
     * @param dstLanguage          the selected target language code
     */
    public static void setLanguageSelectPicker(
            Activity activity, HwAdvancedNumberPicker srcLanguagePicker, HwAdvancedNumberPicker targetLanguagePicker,
            String srcLanguage, String dstLanguage) {
        if (srcLanguagePicker == null || targetLanguagePicker == null || activity == null) {
            return;
        }
        // Always rebuilds both caches, so the pickers and the later index lookups in
        // clickStartTranslation share one order.
        mSrcLanguageMap = DialogUtils.getLanguageMap(activity, true);
        mDstLanguageMap = DialogUtils.getLanguageMap(activity, false);
        String[] srcLanguagePickerStrings = mSrcLanguageMap.values().toArray(new String[0]);
        String[] targetLanguagePickerStrings = mDstLanguageMap.values().toArray(new String[0]);
        // 选择原始语种
        srcLanguagePicker.setMinValue(MIN_VALUE);
        // The maximum is the entry count minus one: 10 for the source picker with 11 names, and 9
        // for the target picker with 10 names.
        srcLanguagePicker.setMaxValue(srcLanguagePickerStrings.length - 1);
        srcLanguagePicker.setDisplayedValues(srcLanguagePickerStrings);
        ArrayList<String> srcLanguageList = new ArrayList<>(mSrcLanguageMap.keySet());
        // Preselect by the code's position in the key list, e.g. "ja-JP" gives index 2 and "auto"
        // gives index 10.
        srcLanguagePicker.setValue(srcLanguageList.indexOf(srcLanguage));

        // 选择目标语种
        targetLanguagePicker.setMinValue(MIN_VALUE);
        targetLanguagePicker.setMaxValue(targetLanguagePickerStrings.length - 1);
        targetLanguagePicker.setDisplayedValues(targetLanguagePickerStrings);
        ArrayList<String> dstLanguageList = new ArrayList<>(mDstLanguageMap.keySet());
        targetLanguagePicker.setValue(dstLanguageList.indexOf(dstLanguage));
    }

    /**
     * Shows the non-cancelable assistant consent dialog, with the bold description in a scrollable
     * text view. Agreeing writes both the assistant flag and the translation flag before reporting
     * true to the callback. The cancel button is added only when there is a callback, and it
     * reports false. Without a callback, agreeing is the only way to close the dialog. A null or
     * finishing activity only logs.
     */
    public static void showAssistantService(Activity activity, YoYoInterfaceCallback.PermissionCallback permissionCallback) {
        if (activity == null) {
            LogUtils.warn(TAG, "showPermissionDeniedDialog fragment is null");
            return;
        }
        if (activity.isFinishing()) {
            LogUtils.info(TAG, "showPermissionDeniedDialog context is null");
            return;
        }

        int styleId = activity.getResources().getIdentifier(THEME_MAGIC_DIALOG_ALERT, null, null);
        Context wrapper = new ContextThemeWrapper(activity, styleId);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(wrapper);

        View view = LayoutInflater.from(activity).inflate(R.layout.layout_phone_permission_check_dialog, null);
        HwTextView textView = view.findViewById(R.id.dialog_desc);
        SpannableString spannableString = getAssistantServiceDesc(activity);
        textView.setText(spannableString);
        alertDialog.setTitle(R.string.document_assistant_service_new);
        // Lets a long description scroll inside the text view of the fixed layout.
        textView.setMovementMethod(new ScrollingMovementMethod());
        alertDialog.setView(view);
        alertDialog.setCancelable(false);
        if (permissionCallback != null) {
            alertDialog.setNegativeButton(R.string.cancel_assisstant, (dialog, which) -> {
                permissionCallback.onYoYoPermissionChecked(false);
            });
        }
        alertDialog.setPositiveButton(R.string.assisstant_ui_agree, (dialog, which) -> {
            // ContentResolver.call runs synchronously, so both flags are stored before the
            // callback runs and a callback that calls isPolicyAgreed sees true.
            checkUserAgreement(activity);
            checkTranslationUserAgreement(activity);
            if (permissionCallback != null) {
                permissionCallback.onYoYoPermissionChecked(true);
            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * Show confirm dialog
     *
     * @param activity         the activity
     * @param fragment         the fragment
     * @param generatedContent the generated content
     * @param buttonText       the positive button text, the default text is used when empty
     * @return the shown dialog, or null if it was not shown
     */
    public static AlertDialog showConfirmDialog(
            Activity activity, YoYoFragment fragment, String generatedContent, String buttonText) {
        if (activity == null) {
            LogUtils.warn(TAG, "showConfirmDialog fragment is null");
            return null;
        }
        if (activity.isFinishing()) {
            LogUtils.info(TAG, "showConfirmDialog context is null");
            return null;
        }

        int styleId = activity.getResources().getIdentifier(THEME_MAGIC_DIALOG_ALERT, null, null);
        Context wrapper = new ContextThemeWrapper(activity, styleId);
        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(wrapper);
        confirmDialog.setMessage(R.string.confirm_message);
        if (buttonText.isEmpty()) {
            confirmDialog.setPositiveButton(R.string.confirm_negtive_message, (dialog, which) -> {
                fragment.discardGeneratedContent(generatedContent);
            });
        } else {
            confirmDialog.setPositiveButton(buttonText, (dialog, which) -> {
                fragment.discardGeneratedContent(generatedContent);
            });
        }
        confirmDialog.setNegativeButton(R.string.confirm_positive_message, (dialog, which) -> {
            dialog.dismiss();
        });
        AlertDialog dialog = confirmDialog.create();
        dialog.show();
        // Styling goes after show(), because AlertDialog creates its button views only when the
        // dialog is first shown.
        updateButtonStyle(activity, dialog);
        return dialog;
    }

    /**
     * Shows a non-cancelable dialog with the message in a custom layout and a single OK button
     * that dismisses it; a null or finishing activity only logs.
     */
    public static void showErrorDialog(Activity activity, String errorMessage) {
        if (activity == null) {
            LogUtils.warn(TAG, "showErrorDialog fragment is null");
            return;
        }
        if (activity.isFinishing()) {
            LogUtils.info(TAG, "showErrorDialog context is null");
            return;
        }

        int styleId = activity.getResources().getIdentifier(THEME_MAGIC_DIALOG_ALERT, null, null);
        Context wrapper = new ContextThemeWrapper(activity, styleId);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(wrapper);

        View view = LayoutInflater.from(activity).inflate(R.layout.layout_error_message_dialog, null);
        HwTextView textView = view.findViewById(R.id.dialog_desc);
        textView.setText(errorMessage);
        alertDialog.setView(view);
        alertDialog.setCancelable(false);

        alertDialog.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            dialog.dismiss();
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
        updateButtonStyle(activity, dialog);
    }

    /**
     * Show mind map save dialog
     *
     * @param mContext           context
     * @param fileName1          file name 1
     * @param fileName2          file name 2
     * @param dataUrl            data url
     * @param eventKey           event key
     * @param reportEventLabel   report event label
     * @param isSaveMindCallback callback invoked after a successful save
     */
    public static void showMindMapSaveDialog(
            Context mContext, String fileName1, String fileName2, String dataUrl, String eventKey,
            String reportEventLabel, ISaveMindCallback isSaveMindCallback) {
        // A null context or a finishing activity shows nothing. Any non-activity context needs
        // overlay permission, because the dialog is then placed in an overlay window.
        if (mContext == null) {
            return;
        }
        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                return;
            }
        } else {
            if (!Settings.canDrawOverlays(mContext)) {
                LogUtils.error(TAG,
                               "There is no permission: SYSTEM_ALERT_WINDOW, when context not instanceof activity.");
                return;
            }
        }
        // A non-empty first name means a file already exists. Then the positive button saves a new
        // image under fileName2 and the negative button overwrites fileName1. Otherwise only the
        // positive save under fileName2 and the neutral cancel are offered.
        boolean isFileExist = !TextUtils.isEmpty(fileName1);

        int styleId = mContext.getResources().getIdentifier(THEME_MAGIC_DIALOG_ALERT, null, null);
        Context wrapper = new ContextThemeWrapper(mContext, styleId);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(wrapper);
        alertDialog.setMessage(
                isFileExist ? R.string.save_overwrite_confirm_message : R.string.save_confirm_message);
        alertDialog.setPositiveButton(
                isFileExist
                        ? R.string.save_as_image
                        : R.string.save_confirm_negtive_message,
                (dialog, which) -> {
                    saveMindImage(
                            mContext, fileName2, dataUrl, eventKey, reportEventLabel, isSaveMindCallback);
                });
        if (isFileExist) {
            alertDialog.setNegativeButton(
                    R.string.overwrite_image,
                    (dialog, which) -> {
                        saveMindImage(
                                mContext, fileName1, dataUrl, eventKey, reportEventLabel, isSaveMindCallback);
                    });
        }
        // The neutral button only dismisses and saves nothing.
        alertDialog.setNeutralButton(R.string.confirm_positive_message,
                (dialog, which) -> {
                    dialog.dismiss();
                });

        Dialog dialog = alertDialog.create();
        // The window type has to be set before show(); a non-activity context has no activity
        // window for the dialog, so it is given the application overlay type.
        if (!(mContext instanceof Activity)) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }
        }
        dialog.show();
    }

    /**
     * Show select language dialog
     *
     * @param activity       the activity
     * @param fragment       the fragment
     * @param baseWebView    the base web view
     * @param srcLanguageKey the selected source language code
     * @param dstLanguageKey the selected target language code
     */
    public static void showSelectLanguageDialog(
            Activity activity, YoYoFragment fragment, BaseWebView baseWebView, String srcLanguageKey, String dstLanguageKey) {
        if (activity == null) {
            LogUtils.warn(TAG, "showErrorDialog fragment is null");
            return;
        }
        if (activity.isFinishing()) {
            LogUtils.info(TAG, "showErrorDialog context is null");
            return;
        }
        // Shows the language picker as a dialog fragment through the support fragment manager and
        // passes the current codes for preselection. An activity that is not a FragmentActivity
        // gets no dialog.
        if (activity instanceof FragmentActivity) {
            LanguageSelectDialogFragment dialogFragment = LanguageSelectDialogFragment.newInstance(fragment, baseWebView, srcLanguageKey, dstLanguageKey);
            dialogFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "LanguageSelectDialog");
        }
    }

    /**
     * Shows the non-cancelable translation consent dialog. Agreeing writes only the translation
     * flag, then either starts full-translation language selection or reports "true" to the
     * fragment. Cancelling reports "false" only outside full-translation mode; otherwise it just
     * closes. With a null fragment, agree is the only button. isFullTranslation is unboxed in the
     * handlers, so it must be non-null whenever a fragment is given.
     */
    public static void showTranslationAgreement(Activity activity, YoYoFragment fragment, Boolean isFullTranslation) {
        if (activity == null) {
            LogUtils.warn(TAG, "showTranslationAgreement fragment is null");
            return;
        }
        if (activity.isFinishing()) {
            LogUtils.info(TAG, "showTranslationAgreement context is null");
            return;
        }

        // Here the theme is passed as a numeric resource id rather than looked up by name as the
        // other dialogs do.
        Context wrapper = new ContextThemeWrapper(activity, 33947656);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(wrapper);

        View view = LayoutInflater.from(activity).inflate(R.layout.layout_phone_permission_check_dialog, null);
        HwTextView textView = view.findViewById(R.id.dialog_desc);
        SpannableString spannableString = getTranslationServiceDesc(activity);
        textView.setText(spannableString);
        alertDialog.setTitle(R.string.document_translation_service);
        alertDialog.setView(view);
        alertDialog.setCancelable(false);
        if (fragment != null) {
            alertDialog.setNegativeButton(R.string.cancel_assisstant, (dialog, which) -> {
                if (isFullTranslation) {
                    return;
                }
                fragment.onTranslationPermissionChecked("false");
            });
        }
        alertDialog.setPositiveButton(R.string.assisstant_ui_agree, (dialog, which) -> {
            checkTranslationUserAgreement(activity);
            if (fragment != null) {
                if (isFullTranslation) {
                    fragment.startFullTranslationLangSelect();
                } else {
                    fragment.onTranslationPermissionChecked("true");
                }
            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
        // Tints are set after show(), once the dialog has created its buttons, and they use the
        // themed wrapper's color state list.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundTintList(wrapper.getColorStateList(R.color.dialog_button_selected_bg_color));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundTintList(wrapper.getColorStateList(R.color.dialog_button_selected_bg_color));
    }

    /**
     * Uncheck user agreement
     *
     * @param context context
     */
    public static void unCheckUserAgreement(Context context) {
        // Unlike checkUserAgreement, which writes through the provider, this removes the assistant
        // key directly from this app's local policy_Setting and SavingConfig preference files.
        // apply() commits asynchronously. The context must not be null.
        SharedPreferences prefs = context.getSharedPreferences(SP_NAME_POLICY_SETTING, Context.MODE_PRIVATE);
        if (prefs != null) {
            prefs.edit().remove(KEY_AGREEMENT_DOCUMENT_ASSISTANT).apply();
        }
        SharedPreferences manualSavePrefs = context.getSharedPreferences(
                SP_NAME_SAVING_CONFIG, Context.MODE_MULTI_PROCESS);
        if (manualSavePrefs != null) {
            manualSavePrefs.edit().remove(KEY_AGREEMENT_DOCUMENT_ASSISTANT).apply();
        }
    }

    /**
     * Update button style
     *
     * @param activity the activity
     * @param dialog   the dialog
     */
    private static void updateButtonStyle(Context activity, AlertDialog dialog) {
        // Picks the dark or light button text style from the night bits of the configuration. For
        // example, uiMode 0x21 masks to 0x20, UI_MODE_NIGHT_YES, and gives the dark style, while
        // 0x11 masks to 0x10 and gives the light one. Only the positive and negative buttons are
        // styled, and the dialog must already be shown.
        int uiMode = activity.getResources().getConfiguration().uiMode;
        int darkModeMask = Configuration.UI_MODE_NIGHT_MASK & uiMode;
        if (darkModeMask == Configuration.UI_MODE_NIGHT_YES) {
            // 深色模式
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextAppearance(R.style.CustomDarkAlertDialogButton);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextAppearance(R.style.CustomDarkAlertDialogButton);
        } else {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextAppearance(R.style.CustomAlertDialogButton);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextAppearance(R.style.CustomAlertDialogButton);
        }
    }
}
