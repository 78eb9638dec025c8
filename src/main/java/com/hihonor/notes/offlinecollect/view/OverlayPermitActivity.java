/*
 * Shows a permission prompt for offline collection, picked by the "permission" string extra. For
 * "overlay" it builds a dialog that onResume shows and onStop dismisses, and the dialog's negative
 * button stores a forbidden flag in OfflineCollectSp before closing. For "notification" it asks
 * for POST_NOTIFICATIONS on Android 13 and later. Once that permission is handled, it either
 * reports an invalid package or sends message 103 to CollectionChecker's handler, as chosen by the
 * beforeUnsupported extra. Any other value is only logged. onStop finishes the activity
 * unconditionally, so it never outlives one stay in the foreground.
 */
package com.hihonor.notes.offlinecollect.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.hihonor.baselib.ui.BaseBlurActivity;
import com.hihonor.baselib.util.PermissionUtils;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notes.offlinecollect.sensor.CollectionChecker;
import com.hihonor.notes.offlinecollect.utils.sp.OfflineCollectSp;

import logging2.NotePadLog;

public class OverlayPermitActivity extends BaseBlurActivity {
    /**
     * Request code that onRequestPermissionsResult matches to pick out the notification request.
     */
    private static final int REQUEST_CODE_NOTIFICATION = 121;

    private AlertDialog permissionDialog = null;
    /**
     * Read from the intent in onCreate and read again in the permission callback, where it selects
     * the same CollectionChecker call as the direct path.
     */
    private boolean beforeUnsupported = false;

    @Override
    public ViewGroup bindScrollableView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotePadLog.info("OverlayPermitActivity", "onCreate");
        Intent data = getIntent();
        beforeUnsupported = IntentUtils.getBooleanExtra(data, "beforeUnsupported", false);
        String permission = IntentUtils.getStringExtra(data, "permission");
        // TextUtils.equals accepts a null extra, so a missing permission falls through to the
        // error branch.
        if (TextUtils.equals(permission, "overlay")) {
            permissionDialog = PermissionUtils.createInternalPermissionDialog(this,
                    1000, new PermissionUtils.NegativeClickListener() {
                @Override
                public void onNegativeOnClick() {
                    OfflineCollectSp.getInstance().putBoolean("key_overlay_show_forbidden", true);
                    finish();
                }
            }, new PermissionUtils.NeutralClickListener() {
                @Override
                public void onNeutralClick() {
                    finish();
                }
            });
        } else if (TextUtils.equals(permission, "notification")) {
            // On Android 13 and later, a false result from requestPermissionIfNeeded returns
            // without finishing, and the flow resumes in onRequestPermissionsResult. Below 13 the
            // check is skipped and the checker is notified at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                    !PermissionUtils.requestPermissionIfNeeded(this, "android.permission.POST_NOTIFICATIONS",
                            REQUEST_CODE_NOTIFICATION)) {
                return;
            }
            if (beforeUnsupported) {
                CollectionChecker.getInstance().reportInvalidPackage();
            } else {
                CollectionChecker.getInstance().getHandler().sendEmptyMessage(103);
            }
            finish();
        } else {
            NotePadLog.error("OverlayPermitActivity", "Useless permission.");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotePadLog.info("OverlayPermitActivity", "onDestroy");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        NotePadLog.info("OverlayPermitActivity", "onRequestPermissionsResult requestCode = " + requestCode);
        // Empty results are ignored, and the activity then stays open until onStop finishes it.
        if (permissions == null || permissions.length <= 0) {
            return;
        }

        if (requestCode == REQUEST_CODE_NOTIFICATION) {
            PermissionUtils.handleRequestResult(this, permissions, grantResults,
                    new PermissionUtils.PermissionGrantedListener() {
                        @Override
                        public void onPermissionGranted(String permission) {
                            // The permission is checked again. If requestPermissionIfNeeded still
                            // returns false, CollectionChecker is told the flow ended through
                            // finishCallback instead of being told to continue, and the activity
                            // is left for onStop to close.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                                    !PermissionUtils.requestPermissionIfNeeded(OverlayPermitActivity.this,
                                            "android.permission.POST_NOTIFICATIONS",
                                            REQUEST_CODE_NOTIFICATION)) {
                                CollectionChecker.getInstance().finishCallback();
                                return;
                            }

                            if (beforeUnsupported) {
                                CollectionChecker.getInstance().reportInvalidPackage();
                            } else {
                                CollectionChecker.getInstance().getHandler().sendEmptyMessage(103);
                            }
                            finish();
                        }
                    }, new PermissionUtils.NegativeClickListener() {
                        @Override
                        public void onNegativeOnClick() {
                            // Denial ends the checker's flow the same way before the activity
                            // closes.
                            CollectionChecker.getInstance().finishCallback();
                            finish();
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        NotePadLog.info("OverlayPermitActivity", "onResume");
        // The dialog is shown here rather than in onCreate, so it comes back each time the
        // activity resumes. Only the overlay branch sets it.
        if (permissionDialog != null) {
            permissionDialog.show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        NotePadLog.info("OverlayPermitActivity", "onStop");
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        // The dialog is dismissed first so it is not left attached to the window when the activity
        // finishes.
        finish();
    }
}
