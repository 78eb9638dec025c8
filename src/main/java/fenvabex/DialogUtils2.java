/*
 * Builds and styles the app's AlertDialogs: two confirmation dialogs whose positive button runs a
 * caller task through StopTaskListener, a rename dialog with an optional length filter, and a
 * feedback dialog made of toggleable chip buttons. Button colours are set after show(), because
 * AlertDialog.getButton returns null until the dialog has been shown. In the feedback flow,
 * createFeedbackDialog builds the dialog and one HashSet shared by every chip's
 * FeedbackChipListener and both button callbacks. showFeedbackDialogAsync then shows it on the
 * main thread with submit disabled until a chip is selected.
 */
package fenvabex;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.chip.ChipGroup;
import com.hihonor.pelrivex.R;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import app.pelrivex.util.ContextUtils;
import app.pelrivex.util.EditTextInputFilter;
import app.pelrivex.util.UiUtils2;
import app.threading.MainHandler;
import app.voice.util.CommonUtils2;

public class DialogUtils2 {
    /**
     * Each entry is a string resource id that becomes one chip, in this order. A chip's text is
     * the resolved string, so the selection set holds localized text rather than these ids.
     */
    public static final int[] feedbackReasons =
            new int[]{R.string.llm_generate_inaccurate, R.string.llm_key_info_miss,
                    R.string.llm_logic_error, R.string.llm_generate_slow, R.string.llm_format_error, R.string.llm_harm_info,
                    R.string.llm_asr_error};

    /**
     * 设置Dialog弹窗button为亮色蓝
     * @param context - context
     * @param dialog - 弹窗
     * @param isAlert 是否是alert,是则取消按钮使用alert颜色
     */
    public static void setButtonColors(Context context, Dialog dialog, boolean isAlert) {
        // A null dialog or one that is not an AlertDialog is ignored, and absent buttons are
        // skipped. The negative button uses the alert colour only when isAlert is true; the
        // positive and neutral buttons always use the active colour.
        if (dialog != null && dialog instanceof AlertDialog) {
            AlertDialog alertDialog = (AlertDialog) dialog;
            int blueColor = context.getColor(R.color.pelrivex_active_color);
            int alertColor = context.getColor(R.color.magic_dialog_alert_button_text);
            TextView button = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (button != null) {
                button.setTextColor(isAlert ? alertColor : blueColor);
            }
            button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (button != null) {
                button.setTextColor(blueColor);
            }
            button = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
            if (button != null) {
                button.setTextColor(blueColor);
            }
        }
    }

    /**
     * Nothing is shown for a null context. The dialog cannot be cancelled, so the user must press
     * a button; only "continue" runs the task, and cancel simply dismisses it.
     */
    public static void showSwitchDialog(Context context, Runnable task) {
        if (context != null) {
            final AlertDialog dialog = new AlertDialog.Builder(context,
                    33947691)
                    .setTitle(context.getString(R.string.hvc_transcription_switch_title))
                    .setMessage(context.getString(R.string.hvc_transcription_switch_message))
                    .setCancelable(false)
                    .setNegativeButton(context.getString(R.string.cancel), null)
                    .setPositiveButton(context.getString(R.string.hvc_continue), new StopTaskListener(task))
                    .create();
            // Shown first so that getButton below returns real buttons instead of null.
            dialog.show();
            TextView button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (button != null) {
                button.setTextColor(context.getColor(R.color.pelrivex_active_color));
            }
            button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (button != null) {
                button.setTextColor(context.getColor(R.color.pelrivex_active_color));
            }
        }
    }

    /**
     * Prefills the field with text and selects all of it. OK passes the current field text to
     * successFunc, while cancel and back do nothing. A size of zero or less attaches no length
     * filter.
     */
    public static void showRenameDialog(Context context, String title, String text, int size, Consumer<String> successFunc) {

        // Inflated with no parent because the view is handed to the dialog builder, hence the lint
        // suppression.
        @SuppressLint("InflateParams") View editLayout = View.inflate(context, R.layout.hvc_rename_mark_dialog_edit_layout, null);
        HwEditText inputEditText = editLayout.findViewById(R.id.change_name_input);
        inputEditText.setText(text);
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(editLayout)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                })
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // With a null callback, OK only closes the dialog.
                    if (successFunc != null) {
                        successFunc.accept(inputEditText.getText().toString());
                    }
                })
                .setOnCancelListener(dialog -> {
                }).create();
        inputEditText.selectAll();
        inputEditText.requestFocus();
        // The colours come from the application context; if that context is not set yet, 0 is
        // passed for both colours.
        Context appContext = ContextUtils.appContext;
        int tintColor = appContext == null ? 0 : appContext.getColor(R.color.pelrivex_active_color);
        Context selectedContext = ContextUtils.appContext;
        int selectedColor = selectedContext == null ? 0 : selectedContext.getColor(R.color.hvc_style_text_selected_color);
        CommonUtils2.setTextViewTint(inputEditText, tintColor, selectedColor);

        // The delayed keyboard request is made before show(), so it is already queued while the
        // dialog appears.
        UiUtils2.showSoftInputDelayed(inputEditText);
        alertDialog.show();
        // One object acts as both the input filter and the text watcher, and it receives the
        // dialog as well. It is attached only after show().
        if (size > 0) {
            EditTextInputFilter inputFilter = new EditTextInputFilter(context, size, alertDialog);
            inputEditText.setFilters(new InputFilter[]{inputFilter});
            inputEditText.addTextChangedListener(inputFilter);
        }
        // A colour state list is used so that the button text colour follows the button's state.
        Context alertDialogContext = alertDialog.getContext();
        if (alertDialogContext != null) {
            TextView button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (button != null) {
                button.setTextColor(ContextCompat.getColorStateList(alertDialog.getContext(), R.color.hvc_selector_button_text_color));
            }
            button = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (button != null) {
                button.setTextColor(ContextCompat.getColorStateList(alertDialog.getContext(), R.color.hvc_selector_button_text_color));
            }
        }
    }

    /**
     * 切换HwButton的Magic样式
     *
     * @param button   button
     * @param needThin 是否为选中样式
     */
    public static void setButtonStyle(HwButton button, boolean needThin) {
        // A null button returns early. Otherwise the background swap is posted to the main
        // handler, so callers on any thread can use this. needThin true picks the list-card
        // drawable, and false restores the default one.
        if (button == null) {
            return;
        }
        MainHandler.post(() -> {
            if (button != null && button.getContext() != null) {
                int drawableId = needThin ? R.drawable.ai_sumy_hwbutton_listcard : R.drawable.hwbutton_default_magic;
                button.setBackground(ContextCompat.getDrawable(button.getContext(), drawableId));
            }
        });
    }

    /**
     * Same pattern as showSwitchDialog, but with no title and a replace-text message.
     */
    public static void showReplaceDialog(Context context, Runnable task) {
        if (context != null) {
            final AlertDialog dialog = new AlertDialog.Builder(context,
                    33947691)
                    .setMessage(context.getString(R.string.hvc_replace_origin_text_message))
                    .setCancelable(false)
                    .setNegativeButton(context.getString(R.string.cancel), null)
                    .setPositiveButton(context.getString(R.string.hvc_continue), new StopTaskListener(task))
                    .create();
            dialog.show();
            TextView button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (button != null) {
                button.setTextColor(context.getColor(R.color.pelrivex_active_color));
            }
            button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (button != null) {
                button.setTextColor(context.getColor(R.color.pelrivex_active_color));
            }
        }
    }

    /**
     * 反馈内容选择弹窗
     * @param context 上下文
     * @param submitCallback 提交按钮
     * @param cancelCallback 取消按钮
     */
    public static void showFeedbackDialogAsync(Context context, Consumer<Set<String>> submitCallback,
                                               Consumer<Set<String>> cancelCallback) {
        // All creation and showing is posted to the main thread, so callers may use any thread.
        Log.i("DialogUtils", "onClickTapItem");
        MainHandler.post(() -> {
            AlertDialog dialog = createFeedbackDialog(context, submitCallback, cancelCallback);
            if (dialog != null) {
                dialog.show();
                Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (positiveButton != null) {
                    // Submit starts disabled; FeedbackChipListener enables it once at least one
                    // chip is selected.
                    positiveButton.setEnabled(false);
                    positiveButton.setTextColor(context.getColorStateList(R.color.ai_sumy_selector_button_text));
                    positiveButton.setBackgroundResource(R.drawable.ai_sumy_hwbutton_default_magic_no_disable);
                }

                TextView negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                if (negativeButton != null) {
                    negativeButton.setTextColor(context.getColor(R.color.pelrivex_active_color));
                }
            }
        });
    }

    /**
     * 创建反馈弹窗
     * @param context 上下文
     * @param submitCallback 提交按钮回调
     * @param cancelCallback 取消按钮回调
     * @return 返回弹窗
     */
    public static AlertDialog createFeedbackDialog(Context context, Consumer<Set<String>> submitCallback,
                                                   Consumer<Set<String>> cancelCallback) {
        // Returns null when the context is null or inflation yields nothing, and the async caller
        // then shows nothing.
        if (context == null) {
            return null;
        }
        @SuppressLint("InflateParams") View view = View.inflate(context,
                R.layout.ai_sumy_layout_feedback_dialog, null);
        if (view == null) {
            return null;
        }
        // Both callbacks receive this same live set, including cancel, so cancel also reports
        // whatever chips were selected.
        HashSet<String> selected = new HashSet<>();
        AlertDialog dialog = new AlertDialog.Builder(context,
                33948078)
                .setTitle(R.string.opinion_and_feedback)
                .setView(view)
                .setPositiveButton(R.string.submit_content,
                        (dialog1, which) -> {
                            if (submitCallback != null) {
                                submitCallback.accept(selected);
                            }
                        })
                .setNegativeButton(R.string.cancel_feedback,
                        (dialog12, which) -> {
                            if (cancelCallback != null) {
                                cancelCallback.accept(selected);
                            }
                        })
                .create();

        ChipGroup chipGroup = view.findViewById(R.id.feedback_chip_group);
        // -2 is WRAP_CONTENT for width and height. This one params object is reused for every
        // chip, and index -1 appends each chip at the end.
        ChipGroup.LayoutParams layoutParams = new ChipGroup.LayoutParams(-2, -2);
        for (int chipString : feedbackReasons) {
            // 获取view
            @SuppressLint("InflateParams") View childView = View.inflate(context,
                    R.layout.ai_sumy_layout_feedback_chip, null);
            // A chip layout whose root is not an HwButton is skipped without error.
            if (childView instanceof HwButton) {
                HwButton vButton = (HwButton) childView;
                vButton.setText(chipString);
                vButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimension(R.dimen.magic_text_size_body3));
                // A generated id gives each chip a distinct id inside the ChipGroup.
                vButton.setId(View.generateViewId());
                chipGroup.addView(vButton, -1, layoutParams);
                ((HwButton) childView).setOnClickListener(new FeedbackChipListener(selected, dialog));
            }
        }
        return dialog;
    }
}
