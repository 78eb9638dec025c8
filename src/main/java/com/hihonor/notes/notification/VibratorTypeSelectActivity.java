/*
 * Shows the vibration patterns as radio-button cards, plays a preview when one is tapped, saves
 * the choice, returns it as the activity result and passes it to a system content provider.
 * initData reads the ringtone and current type from the intent, resolves "default" from a setting,
 * and maps the type to a row code through updateRadioSelection. That call also sets
 * systemRingtone, which the list building that follows reads. A row tap runs selectVibratorItem,
 * then applySelection (stop the old preview, set selectedType, play, setResult, persist), then a
 * list refresh, then sendVibratorToSystemManager. currentPattern and vibrating record the running
 * preview so that onPause, onDestroy or the next tap can stop it.
 */
package com.hihonor.notes.notification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.os.VibratorEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.baselib.ui.BaseCurvedScreenActivity;
import com.hihonor.baselib.utils.BlurUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.uikit.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Locale;

public class VibratorTypeSelectActivity extends BaseCurvedScreenActivity {
    private static final String TAG = "VibratorTypeSelectActivity";

    /**
     * Taken from the intent data. When it equals NOTIFICATION_SOUND_URI, the device's actual
     * default notification ringtone is used in its place for the Ringtone and for the
     * system-ringtone check.
     */
    private Uri ringtoneUri;

    private String vibratorType;

    private String channelId;

    private String packageName;

    private String simCard;

    private Ringtone ringtone;

    private HwRecyclerView recyclerView;

    private VibratorItemAdapter adapter;

    /**
     * The pattern name, or "follow_system_ringtone", of the preview started last.
     * stopPlayingVibration uses it to pick what to stop.
     */
    private String currentPattern;
    private boolean vibrating = false;
    /**
     * The code of the checked row, such as 1002 or 1011. onBindViewHolder checks each row whose
     * item.type equals it.
     */
    private int selectedType;

    private ArrayList<VibratorItem> vibratorItems;

    /**
     * Becomes true on the first row tap and stays true. It is written into every result intent as
     * "isClicked".
     */
    private boolean clicked = false;

    private HwToolbar toolbar;

    /**
     * Set by updateRadioSelection. It chooses the label of row 1001 and whether that row's radio
     * is enabled.
     */
    private boolean systemRingtone;

    /**
     * Starts from the intent extra and is overwritten in sendVibratorToSystemManager from the
     * stored setting.
     */
    private boolean vibratorEnabled;

    @Override
    protected void fitCurvedScreen(int notchWidth, int notchHeight) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vibrator_type_select_activity);
        // initView must run before initData, because initData ends with
        // adapter.notifyDataSetChanged.
        initToolbar();
        initView();
        initData();
        // A default result of 1011 with isClicked false, returned if the user leaves without
        // tapping a row.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("isClicked", clicked);
        setResult(1011, resultIntent);
    }

    private void initToolbar() {
        toolbar = getHwToolbar();
        if (toolbar != null) {
            setActionBar(toolbar);
            setHwToolbarBackground(new ColorDrawable(Color.TRANSPARENT));
            toolbar.setTitle(R.string.phone_vibrator);
            Drawable drawable = getDrawable(R.drawable.ic_back);
            toolbar.setNavigationIcon(drawable);
            toolbar.setNavigationContentDescription(R.string.notepad_talkback_action_bar_up);
            toolbar.setNavigationOnClickListener(v -> onNavigateUp(v));
            if (!BlurUtils.isDeviceBlurAbilityOn()) {
                setHwToolbarUnBlurBackground(
                        new ColorDrawable(getResources().getColor(R.color.magic_color_bg_cardview)));
            }
        }
    }

    @Override
    public ViewGroup bindScrollableView() {
        return findViewById(R.id.sv_vibrator);
    }

    private void initView() {
        View view = findViewById(R.id.hn_blur_content_view);
        if (view != null) {
            view.setBackgroundColor(getColor(R.color.magic_color_bg_cardview));
        }
        recyclerView = findViewById(R.id.sv_vibrator);
        if (recyclerView != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new VibratorItemAdapter();
            recyclerView.setAdapter(adapter);
            adjustRecyclerMargin();
        }
    }

    /**
     * 根据导航栏状态调整列表的底部边距
     */
    private void adjustRecyclerMargin() {
        if (recyclerView == null) {
            Log.e(TAG, "initNavigation mRecyclerView == null");
            return;
        }

        // Only LinearLayout params are adjusted; with any other parent the margin is left
        // unchanged.
        ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
        if (lp instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) lp;
            if (ThemeHelper.isNavigationBarMinimized(this)) {
                linearLayoutParams.bottomMargin = 0;
                recyclerView.setLayoutParams(linearLayoutParams);
                return;
            }
            linearLayoutParams.bottomMargin = ThemeHelper.getNavigationBarHeight(this);
            recyclerView.setLayoutParams(linearLayoutParams);

        }
    }

    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            ringtoneUri = intent.getData();
            vibratorType = intent.getStringExtra("vibrator_type");
            simCard = intent.getStringExtra("sim_card");
            Log.i(TAG, "initData: intent is " + intent.toUri(0));
            channelId = intent.getStringExtra("channelId");
            packageName = intent.getStringExtra("packageName");
            // "default" is replaced by the stored notification setting, or by a value computed and
            // stored by resolveDefaultVibratorType.
            if ("default".equals(vibratorType)) {
                vibratorType = resolveDefaultVibratorType();
            }
            vibratorEnabled =
                    intent.getBooleanExtra("vibrator_enable", true);
            // The app argument "hihonor_calendar_clock" is what VibratorHelper.isVibrateRingtone
            // receives for the system-ringtone check.
            updateRadioSelection(vibratorType, "hihonor_calendar_clock");
        } else {
            Log.i(TAG, "initData: intent == null");
        }
        // Type 2 is RingtoneManager.TYPE_NOTIFICATION, so the placeholder URI becomes the default
        // notification sound before the Ringtone is looked up.
        if (RingtoneHelper.NOTIFICATION_SOUND_URI.equals(ringtoneUri)) {
            ringtone =
                    RingtoneManager.getRingtone(this,
                            RingtoneManager.getActualDefaultRingtoneUri(this, 2));
        } else {
            ringtone = RingtoneManager.getRingtone(this, ringtoneUri);
        }
        vibratorItems = new ArrayList<>();
        String vibratorTicking;
        // Only linear-motor devices get the "follow ringtone" row 1001, whose label depends on
        // systemRingtone. Other devices instead mark the ticking row as the default by formatting
        // its label.
        if (VibratorHelper.isSupportLineMotor()) {
            if (systemRingtone) {
                vibratorItems.add(new VibratorItem(1001,
                        getString(R.string.follow_ringtone_defult),
                        getString(R.string.just_support_system_or_slient)));
            } else {
                vibratorItems.add(new VibratorItem(1001,
                        getString(R.string.follow_ringtone),
                        getString(R.string.just_support_system_or_slient)));
            }
            vibratorTicking = getString(R.string.vibrator_standary_ticking);
        } else {
            vibratorTicking = String.format(Locale.ENGLISH, getString(R.string.vibtator_default),
                    getString(R.string.vibrator_standary_ticking));
        }
        // Adding order is display order, not code order: 1002, 1008, 1006, 1009, 1004, 1007, 1010,
        // 1005, 1011. A tap finds its item by adapter position.
        vibratorItems
                .add(new VibratorItem(1002, getString(R.string.standard_vibrator), ""));
        vibratorItems.add(new VibratorItem(1008,
                getString(R.string.vibrator_standary_steam_whistle), ""));
        vibratorItems.add(new VibratorItem(1006,
                getString(R.string.vibrator_standary_flicker), ""));
        vibratorItems.add(
                new VibratorItem(1009, vibratorTicking, ""));
        vibratorItems.add(new VibratorItem(1004,
                getString(R.string.vibrator_standary_dance), ""));
        vibratorItems.add(new VibratorItem(1007,
                getString(R.string.vibrator_standary_knock), ""));
        vibratorItems.add(new VibratorItem(1010,
                getString(R.string.vibrator_standary_woodpecker), ""));
        vibratorItems.add(new VibratorItem(1005,
                getString(R.string.vibrator_standary_emergency), ""));
        vibratorItems.add(new VibratorItem(1011,
                getString(R.string.null_vibrator), ""));
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads "notification_vibrator_setting". When it is unset, the method picks
     * "follow_system_ringtone" only if vibration is not reserved, the ringtone is a vibrate
     * ringtone and the device has a line motor, and "standard_vibrator_ticking" otherwise. It then
     * writes the pick back, so later calls read the stored value.
     */
    private String resolveDefaultVibratorType() {
        String mVibrateSettingValue = VibratorHelper.getVibrateValueFromSetting(this,
                "notification_vibrator_setting");
        if (mVibrateSettingValue == null) {
            if (!VibratorHelper.isVibrateReserved() && VibratorHelper.isVibrateRingtone(this,
                    ringtoneUri, "notification_vibrator_setting")
                    && VibratorHelper.isSupportLineMotor()) {
                mVibrateSettingValue = "follow_system_ringtone";
            } else {
                mVibrateSettingValue = "standard_vibrator_ticking";
            }
            VibratorHelper.setVibrateValueToSetting(this, "notification_vibrator_setting",
                    mVibrateSettingValue);
        }
        return mVibrateSettingValue;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without a tap, result 1011 with isClicked=false (also set in onCreate) stays in place. A
        // tap leaves the last setResult from applySelection in place.
        if (!clicked) {
            Intent intent = new Intent();
            intent.putExtra("isClicked", clicked);
            setResult(1011, intent);
        }
        stopPlayingVibration();
    }

    private void onNavigateUp(View view) {
        onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false after finish() lets the key fall through without the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPlayingVibration();
    }

    private String getHapticPrefix() {
        return "haptic.notice.";
    }

    private String getRingtoneTitleKey() {
        // Spaces become underscores, so a title "A B" gives "A_B", and the haptic id becomes
        // "haptic.notice.A_B".
        if (ringtone != null && !TextUtils.isEmpty(ringtone.getTitle(this))) {
            return ringtone.getTitle(this).replace(" ", "_");
        }
        return null;
    }

    /**
     * A ringtone-following preview is stopped by its prefixed title key, any other by the pattern
     * name. vibrating is cleared even when nothing was playing.
     */
    private void stopPlayingVibration() {
        if (vibrating) {
            if ("follow_system_ringtone".equals(currentPattern)
                    && getRingtoneTitleKey() != null) {
                VibratorEx mVibrator = new VibratorEx();
                mVibrator.stopHwVibrator("" + getHapticPrefix() + getRingtoneTitleKey());
            } else {
                VibratorEx mVibrator = new VibratorEx();
                mVibrator.stopHwVibrator(currentPattern);
            }
        }
        vibrating = false;
    }

    private void updateRadioSelection(String type, String app) {
        Uri fiexdRingtoneUri = ringtoneUri;

        if (RingtoneHelper.NOTIFICATION_SOUND_URI.equals(fiexdRingtoneUri)) {
            fiexdRingtoneUri =
                    RingtoneManager.getActualDefaultRingtoneUri(this, 2);
        }

        // The result is stored in systemRingtone before the mapping, so the item list built
        // afterwards in initData can read it.
        boolean isSystemRingTong = VibratorHelper.isVibrateRingtone(this, fiexdRingtoneUri, app);
        Log.i(TAG, "setRadioButtonChecked, vibratorShowType is " + type + ", appType is " + app
                + " isSystemRingTone:" + isSystemRingTong);

        systemRingtone = isSystemRingTong;

        // These checks are independent ifs, so a later match overwrites an earlier one. Without a
        // system ringtone, "follow_system_ringtone" falls back to 1002.
        if ((!isSystemRingTong
                && "follow_system_ringtone".equals(type))
                || "standard_vibrator".equals(type)) {
            selectedType = 1002;
            persistVibratorType("standard_vibrator");
        }
        // isVibrateRingtone is evaluated again here with the same arguments rather than reusing
        // isSystemRingTong.
        if ("follow_system_ringtone".equals(type)
                && VibratorHelper.isVibrateRingtone(this, fiexdRingtoneUri, app)) {
            selectedType = 1001;
            persistVibratorType("follow_system_ringtone");
        }
        if ("standard_vibrator_dance".equals(type)) {
            selectedType = 1004;
            persistVibratorType("standard_vibrator_dance");
        }
        if ("standard_vibrator_emergency".equals(type)) {
            selectedType = 1005;
            persistVibratorType("standard_vibrator_emergency");
        }
        if ("standard_vibrator_flicker".equals(type)) {
            selectedType = 1006;
            persistVibratorType("standard_vibrator_flicker");
        }
        if ("standard_vibrator_knock".equals(type)) {
            selectedType = 1007;
            persistVibratorType("standard_vibrator_knock");
        }
        if ("standard_vibrator_steamwhistle".equals(type)) {
            selectedType = 1008;
            persistVibratorType("standard_vibrator_steamwhistle");
        }
        if ("standard_vibrator_ticking".equals(type)) {
            selectedType = 1009;
            persistVibratorType("standard_vibrator_ticking");
        }
        if ("standard_vibrator_woodpecker".equals(type)) {
            selectedType = 1010;
            persistVibratorType("standard_vibrator_woodpecker");
        }
        if ("null_vibrator".equals(type)) {
            selectedType = 1011;
            persistVibratorType("null_vibrator");
        }

    }

    /**
     * 保存闹钟新的震动显示方式
     */
    private void persistVibratorType(String type) {
        // Written to the "notification_sp" preferences under "CLOCK_ALARM_VIBRATE_TYPE". apply()
        // writes asynchronously, so the call returns before the value reaches storage.
        SharedPreferences sharedPreferences = HnNotePadApplication.getInstance().getSharedPreferences(
                "notification_sp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("CLOCK_ALARM_VIBRATE_TYPE", type);
        editor.apply();
    }

    private class VibratorItemViewHolder extends RecyclerView.ViewHolder {
        private HwTextView mainTitle;

        private HwTextView subTitle;

        private HwRadioButton radioButton;

        public VibratorItemViewHolder(View itemView) {
            super(itemView);
            mainTitle = itemView.findViewById(R.id.main_title);
            subTitle = itemView.findViewById(R.id.sub_title);
            radioButton = itemView.findViewById(R.id.vibrator_type_radio);
        }

    }

    private class VibratorItemAdapter extends HnAbsCardAdapter {
        @Override
        public int getItemCount() {
            return vibratorItems.size();
        }

        @Override
        protected int getGroupId(int position) {
            // Row 1011 is placed in group 1 and all others in group 0, so the no-vibration row
            // sits in its own card group. Out-of-range positions fall into group 0.
            if (position >= vibratorItems.size()) {
                return 0;
            }
            VibratorItem item = vibratorItems.get(position);
            if (item.type == 1011) {
                return 1;
            }
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.vibrator_item_layout,
                    parent, false);
            return new VibratorItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            if (!(holder instanceof VibratorItemViewHolder)) {
                return;
            }
            if (position >= vibratorItems.size()) {
                return;
            }
            VibratorItem item = vibratorItems.get(position);
            VibratorItemViewHolder viewHolder = (VibratorItemViewHolder) holder;
            viewHolder.mainTitle.setText(item.label);
            if (TextUtils.isEmpty(item.summary)) {
                viewHolder.subTitle.setVisibility(View.GONE);
            } else {
                viewHolder.subTitle.setVisibility(View.VISIBLE);
                viewHolder.subTitle.setText(item.summary);
            }
            // The radio is not clickable itself, so taps reach the row's click listener.
            viewHolder.radioButton.setClickable(false);
            viewHolder.radioButton.setChecked(item.type == selectedType);

            // Row 1001 has its radio disabled unless the ringtone is a system vibrate ringtone;
            // all other rows stay enabled.
            viewHolder.radioButton.setEnabled(item.type != 1001 || systemRingtone);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped radio is checked at once. The later notifyDataSetChanged rebinds
                    // every row from selectedType, which clears the other radios.
                    viewHolder.radioButton.setChecked(true);
                    // The current adapter position is read at click time, not the captured bind
                    // position, because a recycled holder may now show another row.
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    VibratorItem vibratorItem = vibratorItems.get(adapterPosition);
                    selectVibratorItem(vibratorItem, adapterPosition);
                }
            });
        }
    }

    private void selectVibratorItem(VibratorItem item, int adapterPosition) {
        // Set before applySelection so the result intent built there already carries isClicked
        // true.
        clicked = true;
        applySelection(item.type, adapterPosition);
        adapter.notifyDataSetChanged();
        sendVibratorToSystemManager();
    }

    /**
     * The selectedType parameter shadows the field, so the inline cases write this.selectedType.
     * The result code equals the row code, except that 1011 returns 1003. Unknown codes do nothing
     * after the preview is stopped.
     */
    private void applySelection(int selectedType, int selectedPosition) {
        Intent intent = new Intent();
        intent.putExtra("sim_card", simCard);
        intent.putExtra("isClicked", clicked);
        // The previous preview is stopped before a new one starts, so at most one pattern is
        // tracked in currentPattern.
        stopPlayingVibration();
        switch (selectedType) {
            case 1001:
                chooseVibratorCaseDefault(intent);
                return;
            case 1002:
                chooseVibratorCaseStandary(intent);
                return;
            case 1008:
                chooseVibratorCaseSteamWhistle(intent);
                return;
            case 1006:
                chooseVibratorCaseFlicker(intent);
                return;
            case 1009:
                chooseVibratorCaseTicking(intent);
                return;
            case 1004:
                chooseVibratorCaseDance(intent);
                return;
            case 1007:
                this.selectedType = 1007;
                playHapticPattern("haptic.pattern.type6");
                setResult(selectedType, intent);
                persistVibratorType("standard_vibrator_knock");
                return;
            case 1010:
                this.selectedType = 1010;
                playHapticPattern("haptic.pattern.type7");
                setResult(selectedType, intent);
                persistVibratorType("standard_vibrator_woodpecker");
                return;
            case 1005:
                this.selectedType = 1005;
                playHapticPattern("haptic.pattern.type8");
                setResult(selectedType, intent);
                persistVibratorType("standard_vibrator_emergency");
                return;
            case 1011:
                this.selectedType = 1011;
                // No preview is played for no vibration, and the result code is 1003, not 1011.
                setResult(1003, intent);
                persistVibratorType("null_vibrator");
                return;
            default:
        }
    }

    private void playHapticPattern(String pattern) {
        VibratorHelper.playStandardVibrator(pattern, -1);
        currentPattern = pattern;
        vibrating = true;
    }

    /**
     * When the title key is empty, nothing is played, but currentPattern and vibrating are still
     * set, so stopPlayingVibration later falls back to stopping by the pattern name
     * "follow_system_ringtone".
     */
    private void playDefaultRingtoneVibration() {
        String prefix = getHapticPrefix();
        if (!TextUtils.isEmpty(getHapticPrefix())
                && !TextUtils.isEmpty(getRingtoneTitleKey())) {
            VibratorEx vibratorEx = new VibratorEx();
            vibratorEx.setHwVibrator(
                    prefix + getRingtoneTitleKey());
        }
        currentPattern = "follow_system_ringtone";
        vibrating = true;
    }

    /**
     * Bundles the ringtone URI, package, channel and the vibration type stored under
     * "notification_vibrator". vibratorEnabled is false only when that value is "null_vibrator"; a
     * missing value counts as enabled. The bundle goes to the provider through
     * ContentResolver.call with the method "setRingtoneAndVibrate".
     */
    private void sendVibratorToSystemManager() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("ringtone_type", ringtoneUri);
        bundle.putString("packageName", packageName);
        bundle.putString("channelId", channelId);
        String vibrator_type =
                VibratorHelper.getVibrateValueFromSetting(this, "notification_vibrator");
        if ("null_vibrator".equals(vibrator_type)) {
            vibratorEnabled = false;
        } else {
            vibratorEnabled = true;
        }
        bundle.putString("vibrator_type", vibrator_type);
        bundle.putBoolean("vibrator_enable", vibratorEnabled);

        Log.i(TAG, "sendVibtatorToSystemManager bundle is " + bundle);
        getContentResolver().call(Uri.parse("content://com.hihonor.systemmanager.NotificationDBProvider"),
                "setRingtoneAndVibrate", null, bundle);
    }

    /**
     * A row: type is the code shared with selectedType and the result codes, label is the main
     * title, and an empty summary hides the subtitle.
     */
    private class VibratorItem {
        int type;

        String label;

        String summary;

        public VibratorItem(int type, String label, String summary) {
            this.type = type;
            this.label = label;
            this.summary = summary;
        }
    }

    /**
     * Each chooseVibratorCase helper does the same four steps as the inline cases in
     * applySelection: set the row code, play its haptic pattern, set the result to that code and
     * persist the matching type name.
     */
    private void chooseVibratorCaseSteamWhistle(Intent intent) {
        selectedType = 1008;
        playHapticPattern("haptic.pattern.type2");
        setResult(1008, intent);
        persistVibratorType("standard_vibrator_steamwhistle");
    }

    private void chooseVibratorCaseFlicker(Intent intent) {
        selectedType = 1006;
        playHapticPattern("haptic.pattern.type3");
        setResult(1006, intent);
        persistVibratorType("standard_vibrator_flicker");
    }

    private void chooseVibratorCaseTicking(Intent intent) {
        selectedType = 1009;
        playHapticPattern("haptic.pattern.type4");
        setResult(1009, intent);
        persistVibratorType("standard_vibrator_ticking");
    }

    private void chooseVibratorCaseStandary(Intent intent) {
        selectedType = 1002;
        playHapticPattern("haptic.pattern.type1");
        setResult(1002, intent);
        persistVibratorType("standard_vibrator");
    }

    /**
     * Unlike the other helpers, this one plays the current ringtone's haptic id through
     * playDefaultRingtoneVibration instead of a fixed pattern.
     */
    private void chooseVibratorCaseDefault(Intent intent) {
        selectedType = 1001;
        playDefaultRingtoneVibration();
        setResult(1001, intent);
        persistVibratorType("follow_system_ringtone");
    }

    private void chooseVibratorCaseDance(Intent intent) {
        selectedType = 1004;
        playHapticPattern("haptic.pattern.type5");
        setResult(1004, intent);
        persistVibratorType("standard_vibrator_dance");
    }

}
