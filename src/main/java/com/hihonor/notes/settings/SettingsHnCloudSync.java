/*
 * A settings row for cloud sync whose summary reads open or closed. Each bind keeps the row view,
 * sets the title and starts a background task. That task initialises the cloud switch and history
 * status, and onPostExecute then writes the summary from CloudSyncUtils.isSwitchOpened. refresh
 * asks for a rebind and also repeats the summary update on the view kept from the last bind. Taps
 * go to a listener that, as in the other rows, must be set before binding.
 */
package com.hihonor.notes.settings;

import android.content.Context;
import android.preference.Preference;
import android.view.View;

import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.notepad.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.cloud.codec.CloudSyncUtils;

public class SettingsHnCloudSync extends Preference {
    /**
     * The view from the last onBindView. It stays null until the first bind, so a refresh before
     * then reaches updateSummary with null and does nothing.
     */
    private View view;

    private View.OnClickListener clickListener;

    SettingsHnCloudSync(Context context) {
        super(context);
        setLayoutResource(R.layout.settings_hncloud_sync);
    }

    private void setupView(View view) {
        HwTextView title = view.findViewById(com.airbnb.lottie.R.id.title);
        title.setText(getContext().getResources().getString(R.string.hn_cloud_sync_content));

        updateSummary(getContext(), view);

        if (clickListener != null) {
            view.setOnClickListener(clickListener);

            setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (clickListener != null) {
                        clickListener.onClick(view);
                    }
                    return true;
                }
            });
        }
    }

    private void updateSummary(final Context context, View view) {
        if (view == null || context == null) {
            return;
        }

        // The summary view is looked up here, before the task is submitted, so onPostExecute
        // writes into the view that was bound when the update started.
        final HwTextView summary = view.findViewById(R.id.summary);
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                CloudSyncUtils.initCloudSwitchStatus(context);
                CloudSyncUtils.initHistoryStatus(context);
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                if (context.getResources() != null) {
                    // The switch state is read only after both init calls in doInBackground have
                    // finished.
                    if (CloudSyncUtils.isSwitchOpened()) {
                        summary.setText(context.getResources().getString(R.string.Watermark_title_open));
                    } else {
                        summary.setText(context.getResources().getString(R.string.Watermark_title_close));
                    }
                }
            }
        });
    }

    public void refresh() {
        // notifyChanged leads to a rebind, which runs updateSummary again through setupView. The
        // direct call also updates the view held now, so one refresh can fetch the status twice.
        notifyChanged();
        updateSummary(getContext(), view);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        this.view = view;
        setupView(view);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        clickListener = onClickListener;
    }
}
