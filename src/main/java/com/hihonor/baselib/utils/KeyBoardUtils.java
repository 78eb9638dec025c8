/*
 * Static helpers that show, hide and measure the soft keyboard for an activity or a view, through
 * InputMethodManager and window insets. The hide and show variants differ in whether they need a
 * focused view, which flags they pass, and whether they report back. The callback variants wrap a
 * ResultReceiver on the caller's Handler and call the Consumer once the input method answers,
 * retrying or delaying where the first request may not take effect. The height and visibility
 * checks read either the decor view's visible display frame or the IME window insets, so the views
 * must already be attached and laid out.
 */
package com.hihonor.baselib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;

import com.hihonor.android.view.inputmethod.InputMethodManagerEx;

import logging2.NotePadLog;

import java.util.function.Consumer;

public class KeyBoardUtils {
    /**
     * Get the height of the bottom part of the decor view that lies outside the visible display frame
     */
    public static int getObscuredBottomHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        // Subtracts the bottom of the visible frame from the decor height; for example, a decor
        // height of 2400 with a frame bottom of 1500 gives 900.
        View rootView = activity.getWindow().getDecorView();
        int totalHeight = rootView.getHeight();
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        return totalHeight - rect.bottom;
    }

    public static int getImeHeight(View view) {
        if (view == null || view.getRootView() == null) {
            NotePadLog.error("KeyBoardUtils", "isKeyboardShow view is null!");
            return 0;
        }
        // The insets are read from the root view, so this returns 0 while the view is not attached
        // or the window has no insets yet.
        WindowInsets rootInsets = view.getRootView().getRootWindowInsets();
        if (rootInsets == null) {
            return 0;
        }
        Insets insets = rootInsets.getInsets(WindowInsets.Type.ime());
        if (insets == null) {
            return 0;
        }
        return insets.bottom;
    }

    /**
     * get the screen navigationBar height in px
     */
    private static int getNavigationBarHeight(Activity activity) {
        // The usable height from getMetrics is compared with the real height from getRealMetrics.
        // For example, real 2400 and usable 2260 give 140, and equal heights give 0 rather than a
        // negative value.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        // The focused view supplies the window token; with no focus nothing is hidden.
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getWindow().getCurrentFocus();
        if (view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * hide keyboard with callback
     *
     * @param activity the current activity
     * @param handler  The Handler for the main thread.
     * @param consumer receives true once the soft input is hidden.
     */
    public static void hideSoftInputWithCallback(Activity activity, Handler handler, Consumer<Boolean> consumer) {
        if (activity != null && handler != null && consumer != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager == null) {
                NotePadLog.error("KeyBoardUtils", "get null instance for ime");
                return;
            }
            // A visible IME height of 0 or 1 counts as already hidden, so the consumer is told
            // right away and no hide request is sent.
            if (InputMethodManagerEx.getInputMethodWindowVisibleHeight(manager) <= 1) {
                consumer.accept(true);
                return;
            }

            View focus = activity.getWindow().getCurrentFocus();
            if (focus != null) {
                // The hide request reports through a receiver on the given handler.
                manager.hideSoftInputFromWindow(focus.getWindowToken(), 0,
                        new ResultReceiver(handler) {
                            @Override
                            protected void onReceiveResult(int resultCode, Bundle resultData) {
                                super.onReceiveResult(resultCode, resultData);
                                // Only RESULT_HIDDEN leads to the consumer; any other result code
                                // means it is not called from here.
                                if (resultCode == InputMethodManager.RESULT_HIDDEN) {
                                    // The notification is delayed by 100 ms after the hide result,
                                    // and it runs on the handler's thread.
                                    handler.postDelayed(() -> consumer.accept(true), 100);
                                }
                            }
                        });
            } else {
                NotePadLog.info("KeyBoardUtils", "Cannot get focus view, it may be hidden by ime.");
                // With no focused view there is no window token, so the keyboard is toggled with
                // HIDE_IMPLICIT_ONLY and the consumer is notified 100 ms later without waiting for
                // any result.
                InputMethodManagerEx.toggleSoftInput(manager, InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                handler.postDelayed(() -> consumer.accept(true), 100);
            }
        }
    }

    /**
     * Clear focus on EditText and hide keyboard
     */
    public static void clearFocusAndHideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View current = activity.getWindow().getCurrentFocus();
        if (current != null) {
            // Clear focus on EditText
            current.clearFocus();
            // Hide keyboard and focus isn't needed
            manager.hideSoftInputFromWindow(current.getWindowToken(), 0);
        }
    }

    public static void hideSoftInputImplicit(Activity activity) {
        if (activity == null) {
            return;
        }

        // HIDE_NOT_ALWAYS hides the keyboard unless it was first shown with SHOW_FORCED.
        if (activity.getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Hide soft input from the specified view
     *
     * @param activity 当前页面
     * @param view     传入想要输入编辑的View
     */
    public static void hideSoftInputForView(Activity activity, View view) {
        if (activity == null) {
            return;
        }
        // A given view's window token is used directly; with no view, this falls back to the
        // activity's focused view through hideSoftInput.
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } else {
            hideSoftInput(activity);
        }
    }

    public static void hideSoftInputFromContext(Context context, View view) {
        if (context == null) {
            return;
        }
        Object object = context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The instanceof check also rejects a null service; the view's token is read without a
        // check, so the caller must pass a non-null view.
        if (object instanceof InputMethodManager) {
            InputMethodManager manager = (InputMethodManager) object;
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isSoftInputActive(Activity activity) {
        if (activity == null) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return false;
        }
        // isAcceptingText reports whether a text editor currently holds an input connection, which
        // is not the same as the keyboard being drawn on screen.
        return imm.isAcceptingText();
    }

    public static boolean isKeyboardShowing(Activity activity) {

        if (activity == null) {
            return false;
        }

        // For example, with a screen height of 2400 and no navigation bar the threshold is 1600,
        // so a frame bottom of 1500 returns true and 2400 returns false.
        int screenHeight = activity.getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int rectHeight = rect.bottom;
        int navigationBarHeight = getNavigationBarHeight(activity);
        // If the keyboard is not shown the height of the screen + the height of the navigation bar
        // Should be higher than the reported height from rect.
        // If the visible frame ends above two thirds of that height, the keyboard is considered shown.
        return (float) ((screenHeight + navigationBarHeight) * 2) / 3 > rectHeight;
    }

    /**
     * Returns true when the device has no hardware keys or its hardware keyboard is hidden
     */
    public static boolean isHardKeyboardAvailable(Context context) {
        if (context == null || context.getResources() == null) {
            return false;
        }
        Configuration config = context.getResources().getConfiguration();
        if (config == null) {
            return false;
        }
        return (config.keyboard == Configuration.KEYBOARD_NOKEYS)
                || (config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES);
    }

    public static void showSoftInput(View view) {
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                // Flags of 0 ask for an ordinary show; the view normally needs focus for the
                // request to take effect.
                manager.showSoftInput(view, 0);
            }
        }
    }

    /**
     * Open soft input after delaying 200ms
     */
    public static void showSoftInputDelayed(View view) {
        if (view != null) {
            // The 200 ms delay, posted on the view, gives the view time to take focus or be
            // attached before the keyboard is asked for.
            view.postDelayed(new Runnable() {
                public void run() {
                    showSoftInput(view);
                }
            }, 200);
        }
    }

    public static void showSoftInputWithResult(View view) {
        if (view != null) {

            InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // new Handler() binds to the calling thread's Looper, so this must be called on a
            // thread that has one, normally the main thread.
            manager.showSoftInput(view, 0, new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                    NotePadLog.info("KeyBoardUtils", "showsoft with the result: " + resultCode + " currentTime: " + System.currentTimeMillis());
                    // When the first input on the keyboard is failed, it may not pop up.
                    //If the return value is RESULT_UNCHANGED_HIDDEN (1), input will be done again.
                    if (resultCode == InputMethodManager.RESULT_UNCHANGED_HIDDEN) {
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Focus is requested again before the single retry, and the
                                // retry's own result is not checked.
                                view.requestFocus();
                                manager.showSoftInput(view, 0);
                            }
                        }, 200);
                    }
                }
            });
        }
    }

    /**
     * Show soft keyboard with callback. Use requestLayout to get the success of soft keyboard show.
     *
     * @param view     Focusable view to show keyboard
     * @param handler  The Handler for the main thread.
     * @param consumer Consumer<Boolean>, the boolean value is useless, just for notification
     */
    public static void showSoftInputWithCallback(View view, Handler handler, Consumer<Boolean> consumer) {
        if (view == null) {
            return;
        }

        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The first show request runs 200 ms later on the view's thread, and its result is
        // delivered through the given handler.
        view.postDelayed(() -> manager.showSoftInput(view, 0, new ResultReceiver(handler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                // RESULT_SHOWN notifies the consumer at once. Any other code leads to one
                // requestLayout and a second request whose receiver notifies only on RESULT_SHOWN,
                // so the consumer may never be called.
                if (resultCode == InputMethodManager.RESULT_SHOWN && consumer != null) {
                    consumer.accept(true);
                    return;
                }

                view.requestLayout();
                manager.showSoftInput(view, 0, new MyResultReceiver(handler, consumer));
            }
        }), 200);
    }

    /**
     * A second-stage receiver that passes only RESULT_SHOWN on to the consumer and makes no
     * further attempt.
     */
    static class MyResultReceiver extends ResultReceiver {
        private Consumer<Boolean> consumer;

        public MyResultReceiver(Handler handler, Consumer<Boolean> consumer) {
            super(handler);
            this.consumer = consumer;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            if (resultCode == InputMethodManager.RESULT_SHOWN && consumer != null) {
                consumer.accept(true);
            }
        }
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    /**
     * Hides the soft keyboard shown for the view's window.
     */
    public static void hideSoftKeyboard(View view) {
        if (view != null) {
            // Uses the view's own context and window token, so no Activity or focused view is
            // needed.
            hideSoftInputFromContext(view.getContext(), view);
        }
    }
}
