/*
 * Lets the user choose an alarm or notification sound and a vibration pattern, plays a preview of
 * the choice and hands the result back to the calling activity and, for the "systemmanager"
 * category, to a content provider. onCreate copies the intent extras into fields and builds the
 * two adapters. onCreateView inflates the layout and wires the click handlers, and onResume
 * restarts loader 102, whose result onLoadFinished splits into recommended and classic lists.
 * Every pick sets ringtoneUri, refreshes the check marks through onRingtonesUpdated and calls
 * scheduleRingChange. onRingtonePlay previews through playRingUri, playRing and onRingPrepared,
 * and returnSelectedRing delivers the final choice from a worker thread.
 */
package com.hihonor.notes.notification;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Message;
import android.os.OperationCanceledException;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.hihonor.android.widget.ListView;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notepad.R;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class RingtoneFragment extends RingtoneBaseFragment {
    /**
     * Public constant that RingtoneHelper computes once, when the class is loaded.
     */
    public static final int RINGTONE2_TYPE = RingtoneHelper.getRingtone2Type();

    private static final String LOG_TAG = "LocalRingFragment";

    /**
     * Static lock, so preview starts from every instance of this fragment are serialised.
     * playRingUri takes it and then calls onRingtoneStop, which takes mRingLock; the locks are
     * therefore always taken in that order.
     */
    private static final Object sRingLock = new Object();

    /**
     * Holds the classic or complete ring list. It is created in initData, so it exists before
     * onCreateView binds it to localListView.
     */
    public LocalRingAdapter localAdapter;

    /**
     * Holds the rows whose titles match recommendKeywords; it is only bound to a list when the
     * clock category applies.
     */
    public LocalRingAdapter recommendAdapter;

    private CheckedTextView followRingtoneRadioButton;

    private CheckedTextView followSystemManagerRadioButton;

    private ListView localListView;

    private ListView recommedListView;

    private ViewGroup localMusicLayout;

    private ViewGroup localVideoLayout;

    private HwTextView selectMusicView;

    private HwTextView recommedTitleView;

    private HwTextView systemRingtoneTitleView;

    private ViewGroup onlineMusicLayout;

    private RingItemClickListener localItemClickListener;

    private RingItemClickListener recommendItemClickListener;

    private HwTextView deleteTextView;

    private CheckedTextView noSound;

    private LinearLayout vibrationLayout;

    private View vibrationDivider;

    private View recommendDivider;

    private HwTextView vibratorTypeTitle;

    private ViewGroup systemRingtoneLayout;

    private View videoDivider;

    /**
     * Created lazily by playRing and reused through reset(). onDestroy stops, releases and clears
     * it, so the next preview builds a new one.
     */
    private volatile MediaPlayer rMediaPlayer;

    /**
     * onCreate sets this to "systemmanager", and most branches below compare against that value.
     */
    private volatile String appCategory;

    /**
     * The caller's text for the default entry; the SDK's RingtoneManager names no such extra, so
     * it is spelt here as the framework spells its other ringtone extras.
     */
    private static final String EXTRA_RINGTONE_DEFAULT_STRING = "android.intent.extra.ringtone.DEFAULT_STRING";

    /**
     * Taken from the intent and passed unchanged to the loader under the same extra name.
     */
    private String defaultRingString;

    private volatile String appSubCategory;

    /**
     * Comes from the "key_set_ring_type" extra. It is the first choice in getRingIdentifier and
     * decides whether the vibration row is shown.
     */
    private volatile String ringSetType;

    /**
     * String key of the chosen vibration pattern. "null_vibrator" means no vibration, and
     * getVibratorIndex maps every known key to a report index.
     */
    private String vibratorType;

    /**
     * Set only to TYPE_ALARM, in onCreate and again in initSystemManagerData. It controls whether
     * the video row is shown and is passed to the loader and to the music picker.
     */
    private int ringtoneType;

    private boolean includeDrm;

    private boolean vibratorEnabled;

    private String channelId;

    /**
     * Each has… flag records whether the intent carried that extra, and the matching follow… flag
     * holds its value. playRingUri validates the uri only when both flags of a pair are true.
     */
    private boolean followNotification = false;

    private boolean hasNotificationExtra = false;

    private boolean followRingtone = false;

    private boolean hasRingtoneExtra = false;

    private String packageName;

    /**
     * Reporting state set by RingItemClickListener. selectedPosition is one-based, so 0 means no
     * list row was picked.
     */
    private boolean recommendSelected = false;

    private int selectedPosition;

    /**
     * Titles containing any of these strings go to the recommended list; matching is
     * case-sensitive and uses substrings.
     */
    private List<String> recommendKeywords;

    /**
     * Target passed to RingtoneHelper.applyRingtone and forwarded to the music picker.
     */
    private Uri ringTargetUri;

    /**
     * Uri the system manager sent in "ringtone_type". resolveDefaultVibrator uses it to decide
     * whether the current sound vibrates.
     */
    private Uri systemRingtoneUri;

    /**
     * The current uri when it is not among the loaded rows. It is shown as an extra checkable row.
     */
    private Uri thirdRingtoneUri;

    /**
     * The device's actual default alarm uri. When this uri is chosen, it is reported to the system
     * manager as NOTIFICATION_SOUND_URI instead.
     */
    private Uri defaultRingtoneUri;

    /**
     * Snapshot of ringtoneUri taken in initData.
     */
    private Uri initialUri;

    private final Object mRingLock = new Object();

    /**
     * Receives message 1 from notifyVibratorHandler; it is created in initData or lazily when
     * first needed.
     */
    private VibratorHelper.WeakHandler mVibratorHandler;

    /**
     * Set true before the asynchronous prepare and replaced by the result of startPlayback once
     * the player is ready.
     */
    private boolean ringPrepared;

    /**
     * While true, "default" is sent in place of the concrete vibratorType. initIsDefault clears it
     * when the vibration picker reports a user click.
     */
    private boolean useDefaultVibrator = true;

    /**
     * The uri being prepared. The player callbacks read it because the MediaPlayer does not hand
     * the uri back.
     */
    private Uri pendingUri;

    private HashSet<String> seenUris = new HashSet<String>(16);

    private ViewGroup mRecommendLayout;

    /**
     * the third ring check box
     */
    private CheckedTextView thirdRingCheck;

    private View thirdRingtoneSpliterView;

    private View thirdRingtoneView;

    /**
     * Shared by the local music, local video and online music rows. Only the local_music row gets
     * type 1 and a title; the others start the picker with type 0 and a null title. Both the
     * privacy consent and READ_MEDIA_AUDIO are required; otherwise PrivacyUtil is asked to request
     * them.
     */
    private View.OnClickListener localMusicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == null) {
                return;
            }
            final Activity activity = getActivity();
            boolean isMediaAgreed = PrivacyUtil.isMediaAgreed(getActivity());
            boolean hasPermission = activity
                    .checkSelfPermission("android.permission.READ_MEDIA_AUDIO") == PackageManager.PERMISSION_GRANTED;
            if (isMediaAgreed && hasPermission) {
                int type = 0;
                String title = null;
                if (view.getId() == R.id.local_music) {
                    title = getString(R.string.choose_local_music);
                    type = 1;
                }
                startMusicManager(type, title);
            } else {
                Log.e(LOG_TAG, "notepad doesn't have read mediaAudio permisson");
                PrivacyUtil.checkMediaPermission(activity, null);
            }
        }
    };

    /**
     * Stops any running preview, then may swap the uri for the system default when the caller
     * asked to follow the notification or ringtone sound and the uri no longer resolves. A
     * non-null result is played, and a null one gives a vibration plus a null-uri apply.
     */
    private void playRingUri(Uri uri) {
        Context context = getActivity();
        if (context == null) {
            Log.e(LOG_TAG, "playRingUri activity is null");
            return;
        }
        // The stop and the following start happen under one static lock, so two quick taps cannot
        // leave two previews overlapping.
        synchronized (sRingLock) {
            onRingtoneStop();
            boolean validFollowNotification = true;
            boolean validFollowRing = true;
            if (followNotification && hasNotificationExtra) {
                validFollowNotification = RingtoneHelper.isRingtoneValid(context, uri);
            }
            if (followRingtone && hasRingtoneExtra) {
                validFollowRing = RingtoneHelper.isRingtoneValid(context, uri);
            }
            // A null uri means "no sound", so neither fallback lookup runs for it.
            if (uri == null) {
                validFollowRing = true;
                validFollowNotification = true;
            }
            // The default is read from the system setting named by themePathMap. findRingtoneUri
            // may still return null, and that sends the flow into the vibration-only branch below.
            if (!validFollowNotification) {
                Context mContext = RingtoneHelper.getEffectiveContext(context);
                if (mContext == null) {
                    return;
                }
                String defaultUri = ThemeHelper.getSystemSettingOrDefault(mContext.getContentResolver(),
                        PrivacyUtil.themePathMap.get("notification"), null);
                uri = RingtoneHelper.findRingtoneUri(mContext, defaultUri);
            }
            // If both checks failed, this lookup runs second and its ringtone default replaces the
            // notification default.
            if (!validFollowRing) {
                Context mContext = RingtoneHelper.getEffectiveContext(context);
                if (mContext == null) {
                    return;
                }
                String defaultUri = ThemeHelper.getSystemSettingOrDefault(mContext.getContentResolver(),
                        PrivacyUtil.themePathMap.get("ringtone"), null);
                uri = RingtoneHelper.findRingtoneUri(mContext, defaultUri);
            }
            Context application = context.getApplicationContext();
            if (application == null) {
                return;
            }
            Context contexts = RingtoneHelper.getEffectiveContext(application);
            if (contexts == null) {
                return;
            }
            // A non-null uri is prepared asynchronously. For null, the vibration is played and a
            // null ringtone is applied.
            if (uri != null) {
                playRing(uri, contexts);
            } else {
                saveVibratorSetting();
                openRingtonePicker();
            }
        }
    }

    /**
     * Used from the player's error callback and from playRing's catch; the uri is handed to the
     * handler as msg.obj.
     */
    private void showRingError(Uri uri) {
        Log.e(LOG_TAG, "setErrorMessage");
        // message 1 shows the ring error for the given uri
        Message msg = messageHandler.obtainMessage(1);
        msg.obj = uri;
        messageHandler.sendMessage(msg);
    }

    /**
     * Returning false makes MediaPlayer also call the completion listener, so onRingCompletion
     * still releases audio focus after an error.
     */
    private boolean onPlayError(MediaPlayer player, int w, int h) {
        showRingError(pendingUri);
        return false;
    }

    /**
     * Gives one standard vibration in place of a sound. It is skipped for the "timer" sub-category
     * and when the stored pattern is "null_vibrator".
     */
    private void saveVibratorSetting() {
        if (VibratorHelper.shouldVibrate(getActivity(), getRingIdentifier()) && !"timer".equals(appSubCategory)
                && !"null_vibrator".equals(VibratorHelper.getVibrateValueFromSetting(getActivity(),
                        getVibratorSetting()))) {
            RingtoneHelper.playStandardVibration(null,
                    VibratorHelper.getVibrateValueFromSetting(getActivity(), getVibratorSetting()),
                    getRingIdentifier(), false);
        }
    }

    /**
     * Runs once prepareAsync has finished and starts the sound through RingtoneHelper.
     * isFollowSystem comes from followRingtone for "contacts" and from followNotification for
     * "message", and stays false for every other category. The ringtone is applied only for
     * unmanaged categories whose playback started. applySystemManagerRingtone is always called,
     * but it returns at once unless the category is "systemmanager".
     */
    private void onRingPrepared(MediaPlayer mp) {
        ringPrepared = RingtoneHelper.startPlayback(getActivity(), pendingUri,
                getRingIdentifier(), rMediaPlayer);
        boolean isFollowSystem = false;
        if (TextUtils.equals(appCategory, "contacts")) {
            isFollowSystem = followRingtone;
        } else if (TextUtils.equals(appCategory, "message")) {
            isFollowSystem = followNotification;
        } else {
            Log.i(LOG_TAG, "isFollowSystem other");
        }
        if (!(RingtoneHelper.isManagedRingtone(appCategory, appSubCategory))) {
            if (ringPrepared && getActivity() != null) {
                Bundle args = new Bundle();
                putRingExtras(isFollowSystem, args);
                RingtoneHelper.applyRingtone(getActivity(), pendingUri, ringTargetUri, args);
            }
        }
        applySystemManagerRingtone(pendingUri);
    }

    /**
     * Uses the same keys as openRingtonePicker, so applyRingtone gets the same bundle layout from
     * both paths.
     */
    private void putRingExtras(boolean isFollowSystem, Bundle bundle) {
        bundle.putInt("RINGTYPE", ringtoneType);
        bundle.putString("appCategory", appCategory);
        bundle.putString("StringappSubCategory", appSubCategory);
        bundle.putBoolean("isFollowSystem", isFollowSystem);
        bundle.putString("videoTitel", null);
    }

    /**
     * Called on normal completion and, through onPlayError returning false, after playback errors.
     */
    private void onRingCompletion(MediaPlayer mp) {
        releaseAudioFocus();
    }

    private void releaseAudioFocus() {
        if (getActivity() != null && (!getActivity().isFinishing() || !getActivity().isDestroyed())) {
            getActivity().getSystemService(AudioManager.class).abandonAudioFocus(null);
        }
    }

    /**
     * Both flags are set before the player is prepared; onRingPrepared later overwrites
     * ringPrepared. Reusing the player through reset() avoids a new native player for each tap.
     * Failures in setDataSource or in the state calls are reported through showRingError and do
     * not throw.
     */
    private void playRing(Uri uri, Context context) {
        try {
            isRingtoneValid = true;
            ringPrepared = true;
            pendingUri = uri;
            if (rMediaPlayer == null) {
                rMediaPlayer = new MediaPlayer();
            } else {
                rMediaPlayer.reset();
            }
            rMediaPlayer.setDataSource(context, uri);
            RingtoneHelper.setAudioStream(getActivity(), getRingIdentifier(), rMediaPlayer);
            // The listeners are attached before the asynchronous prepare, so onRingPrepared runs
            // once the player is ready.
            rMediaPlayer.setOnErrorListener((mp, what, extra) -> onPlayError(mp, what, extra));
            rMediaPlayer.setOnPreparedListener(mp -> onRingPrepared(mp));
            rMediaPlayer.setOnCompletionListener(mp -> onRingCompletion(mp));
            rMediaPlayer.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            showRingError(pendingUri);
        }
    }

    /**
     * Inflates the layout, then hides the video row unless the type is TYPE_RINGTONE, a video
     * preview is available and this is not a work profile; with the alarm type used here the row
     * stays hidden. initRecommendRingtone needs the views that inflateView looked up, so it runs
     * after inflation.
     */
    private View createView(LayoutInflater inflater, ViewGroup container) {
        View localRingView = inflateView(inflater, container);
        if (ringtoneType == RingtoneManager.TYPE_RINGTONE) {
            boolean showVideo = RingtoneHelper.hasVideoRingPreview(getActivity());
            if (showVideo && !RingtoneHelper.isWorkProfile()) {
                if (localVideoLayout != null) {
                    localVideoLayout.setVisibility(View.VISIBLE);
                }
                if (videoDivider != null) {
                    videoDivider.setVisibility(View.VISIBLE);
                }
            } else {
                if (localVideoLayout != null) {
                    localVideoLayout.setVisibility(View.GONE);
                }
                if (videoDivider != null) {
                    videoDivider.setVisibility(View.GONE);
                }
            }
        } else {
            if (localVideoLayout != null) {
                localVideoLayout.setVisibility(View.GONE);
            }
            if (videoDivider != null) {
                videoDivider.setVisibility(View.GONE);
            }
        }
        noSound = (CheckedTextView) localRingView.findViewById(R.id.null_ringtone);
        followRingtoneRadioButton = (CheckedTextView) localRingView.findViewById(R.id.follow_system_ringtone);

        initRecommendRingtone();
        // With no current uri, "no sound" starts checked and both follow buttons start unchecked.
        if (ringtoneUri == null) {
            if (noSound != null) {
                noSound.setChecked(true);
            }
            if (followRingtoneRadioButton != null) {
                followRingtoneRadioButton.setChecked(false);
            }
            followSystemManagerRadioButton.setChecked(false);
        }
        return localRingView;
    }

    /**
     * Applies a null ringtone through applyRingtone with isFollowSystem false. It does nothing for
     * managed categories or when the fragment is detached.
     */
    private void openRingtonePicker() {
        if (RingtoneHelper.isManagedRingtone(appCategory, appSubCategory)) {
            return;
        }
        if (getActivity() != null) {
            Bundle args = new Bundle();
            args.putInt("RINGTYPE", ringtoneType);
            args.putString("appCategory", appCategory);
            args.putString("StringappSubCategory", appSubCategory);
            args.putBoolean("isFollowSystem", false);
            args.putString("videoTitel", null);
            RingtoneHelper.applyRingtone(getActivity(), null, ringTargetUri, args);
        }
    }

    /**
     * Runs at the end of onCreate, even when reading the extras failed, so both adapters and the
     * vibration handler exist before onCreateView.
     */
    private void initData() {
        setSelectedUri(ringtoneUri);
        initialUri = ringtoneUri;
        localAdapter = new LocalRingAdapter(getActivity());
        recommendAdapter = new LocalRingAdapter(getActivity());
        mVibratorHandler = new VibratorHelper.WeakHandler(this);
    }

    @Override
    public String getThreadName() {
        return "ring_loop";
    }

    /**
     * Ignores id and args; the loader is configured entirely from the current fields. The follow
     * extras are passed as presence flags, not as their values.
     */
    @Override
    public Loader<List<RingtoneInfo>> onCreateLoader(int id, Bundle args) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_RINGTONE_DEFAULT_STRING, defaultRingString);
        bundle.putInt(RingtoneManager.EXTRA_RINGTONE_TYPE, ringtoneType);
        bundle.putBoolean(RingtoneManager.EXTRA_RINGTONE_INCLUDE_DRM,
                includeDrm);
        bundle.putBoolean("is_follow_notification", hasNotificationExtra);
        bundle.putBoolean("is_follow_ringtone", hasRingtoneExtra);
        bundle.putString("app_sub_category", appSubCategory);
        return new RingtoneListLoader(getActivity(), bundle);
    }

    /**
     * followNotification is restored from the value saved in onSaveInstanceState. createView must
     * run first because every init…Click method below uses the views it found.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (savedInstanceState != null) {
            followNotification = savedInstanceState.getBoolean("is_follow_notification", false);
        }
        View localRingView = createView(inflater, container);
        initThirdRingtoneClick();
        initNullRingtoneClick();
        initFollowSystemManagerClick();
        initFollowRingtoneClick();
        if (localListView != null) {
            localListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            localItemClickListener = new RingItemClickListener(localAdapter);
            localItemClickListener.setClickFlag(false);
            localListView.setOnItemClickListener(localItemClickListener);
            deleteTextView.setVisibility(View.GONE);
            localListView.setAdapter(localAdapter);
        }
        // Local music picking is hidden in a work profile.
        if (RingtoneHelper.isWorkProfile()) {
            if (localMusicLayout != null) {
                localMusicLayout.setVisibility(View.GONE);
            }
        }
        // For notification sounds the vibration row follows the vibrator check;
        // initRecommendRingtone already does the same for the clock category.
        if (!TextUtils.isEmpty(ringSetType) && "notification".equals(ringSetType)) {
            updateVibrationVisibility();
        }
        initVibratorClick();
        return localRingView;
    }

    /**
     * Refreshes both adapters so that LocalRingAdapter.updateCheckState re-evaluates every row
     * against the new ringtoneUri. The == comparison with thirdRingtoneUri holds after the
     * third-row click, which assigns the same object, or when both are null.
     */
    @Override
    public void onRingtonesUpdated() {
        if (localAdapter != null) {
            localAdapter.notifyDataSetChanged();
        }
        if (recommendAdapter != null) {
            recommendAdapter.notifyDataSetChanged();
        }
        if (ringtoneUri != null) {
            if (noSound != null) {
                noSound.setChecked(false);
            }
        }
        if (ringtoneUri == thirdRingtoneUri) {
            updateThirdRingtoneCheck();
        }
        // Any uri other than NOTIFICATION_SOUND_URI unchecks the system-manager follow button.
        if (!RingtoneHelper.NOTIFICATION_SOUND_URI.equals(ringtoneUri)) {
            followSystemManagerRadioButton.setChecked(false);
        }
        if (ringtoneUri == null) {
            updateCheckStates();
        }
    }

    /**
     * "No sound" is checked exactly when ringtoneUri is null, and the third row is checked when
     * its uri equals ringtoneUri. The third row is only touched when the noSound view exists.
     */
    private void updateCheckStates() {
        if (noSound != null) {
            noSound.setChecked(ringtoneUri == null);
            Uri third1 = this.thirdRingtoneUri;
            CheckedTextView third = this.thirdRingCheck;
            if ((third1 != null) && (third != null)) {
                boolean ischeck = third1.equals(ringtoneUri);
                third.setChecked(ischeck);
            }
        }
    }

    /**
     * An empty or missing result returns early and leaves the previous rows in place. For the
     * clock category, rows without a contentUri and rows whose titles match a keyword go to the
     * recommended list, and the rest become the classic list. For example, with the keywords from
     * onCreate, "Morning Light" goes to the recommended list and "Bell" goes to the classic list.
     */
    @Override
    public void onLoadFinished(Loader<List<RingtoneInfo>> loader, List<RingtoneInfo> data) {
        if (localAdapter == null || localListView == null || data == null || data.size() <= 0) {
            return;
        }
        localAdapter.clear();
        List<RingtoneInfo> ringList = new ArrayList<RingtoneInfo>(10);
        List<RingtoneInfo> systemList = new ArrayList<RingtoneInfo>(10);
        boolean isClock = RingtoneHelper.isCalendarClockRingtone(appCategory, appSubCategory);
        if (!isClock) {
            localAdapter.addItems(data);
        } else {
            int count = data.size();
            for (int i = 0; i < count; i++) {
                RingtoneInfo ringtoneInfo = data.get(i);
                if (ringtoneInfo.contentUri == null) {
                    ringList.add(ringtoneInfo);
                } else {
                    classifyRecommend(ringList, systemList, ringtoneInfo);
                }
            }
            localAdapter.addItems(systemList);
            updateRecommendList(ringList);
            updateCheckStates();
        }
        // withinLimit stays true only when no loaded row has the current uri; that is the case
        // where the extra third row is needed.
        boolean withinLimit = true;
        for (RingtoneInfo ringtoneInfo : data) {
            if (ringtoneUri != null && ringtoneUri.equals(ringtoneInfo.contentUri)) {
                withinLimit = false;
                break;
            }
        }
        showThirdRingtone(withinLimit);
        // Scrolls to the row of the current uri, except that index 1 scrolls to 0. For example, a
        // match at 5 gives setSelection(5) and a match at 1 gives setSelection(0). With a null uri
        // the first pass selects 0.
        int count = data.size();
        for (int i = 0; i < count; i++) {
            if (ringtoneUri != null && ringtoneUri.equals(data.get(i).contentUri)) {
                localListView.setSelection((i == 1) ? 0 : i);
                return;
            }
            if (ringtoneUri == null) {
                localListView.setSelection(i);
                return;
            }
        }
    }

    /**
     * Sorts one row that has a uri into the recommended or the classic list by its title.
     */
    private void classifyRecommend(List<RingtoneInfo> ringList, List<RingtoneInfo> systemList, RingtoneInfo ringtoneInfo) {
        if (isRecommendRing(ringtoneInfo.displayTitle)) {
            ringList.add(ringtoneInfo);
        } else {
            systemList.add(ringtoneInfo);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<RingtoneInfo>> loader) {
    }

    /**
     * Stops the preview and vibration and gives up audio focus before the fragment leaves the
     * foreground.
     */
    @Override
    public void onPause() {
        onRingtoneStop();
        getActivity().getSystemService(AudioManager.class).abandonAudioFocus(null);
        super.onPause();
    }

    /**
     * Releases the player and destroys loader 102, the id that onResume restarts. For the system
     * manager the temporary "notification_vibrator" setting is cleared.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rMediaPlayer != null) {
            rMediaPlayer.stop();
            rMediaPlayer.release();
            rMediaPlayer = null;
        }
        getLoaderManager().destroyLoader(102);
        if ("systemmanager".equals(appCategory)) {
            VibratorHelper.setVibrateValueToSetting(getActivity(), "notification_vibrator", null);
        }
    }

    /**
     * Request code 1 comes from startMusicManager and carries the picked file as data; the
     * vibration setting is read again because the picker may have changed it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null
                && data.getData() != null) {
            ringtoneUri = data.getData();
            vibratorType = VibratorHelper.getVibrateValueFromSetting(getActivity(), getVibratorSetting());
            onRingtonesUpdated();
        }

        // Request code 122 comes from initVibratorClick. Result codes 1001 to 1010 each select one
        // pattern, and any other code leaves vibratorType unchanged. For example, 1004 selects
        // "standard_vibrator_dance", which getVibratorIndex reports as 5.
        if (requestCode == 122) {
            switch (resultCode) {
                case 1001:
                    vibratorType = "follow_system_ringtone";
                    break;
                case 1002:
                    vibratorType = "standard_vibrator";
                    break;
                case 1003:
                    vibratorType = "null_vibrator";
                    break;
                case 1004:
                    vibratorType = "standard_vibrator_dance";
                    break;
                case 1005:
                    vibratorType = "standard_vibrator_emergency";
                    break;
                case 1006:
                    vibratorType = "standard_vibrator_flicker";
                    break;
                case 1007:
                    vibratorType = "standard_vibrator_knock";
                    break;
                case 1008:
                    vibratorType = "standard_vibrator_steamwhistle";
                    break;
                case 1009:
                    vibratorType = "standard_vibrator_ticking";
                    break;
                case 1010:
                    vibratorType = "standard_vibrator_woodpecker";
                    break;
                default:
                    break;
            }
            initIsDefault(data);
        }
    }

    /**
     * A null intent returns before initData, which leaves both adapters null. The broad catch
     * keeps malformed extras from crashing the screen; fields read before the failure keep their
     * values and the rest keep their defaults.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        if (intent == null) {
            return;
        }
        try {
            defaultRingString = intent.getStringExtra(EXTRA_RINGTONE_DEFAULT_STRING);
            hasNotificationExtra = intent.hasExtra("is_follow_notification");
            hasRingtoneExtra = intent.hasExtra("is_follow_ringtone");
            if (hasNotificationExtra) {
                followNotification = intent.getBooleanExtra("is_follow_notification", false);
            }
            if (hasRingtoneExtra) {
                followRingtone = intent.getBooleanExtra("is_follow_ringtone", false);
            }
            ringtoneType = RingtoneManager.TYPE_ALARM;
            includeDrm = intent.getBooleanExtra(RingtoneManager.EXTRA_RINGTONE_INCLUDE_DRM, true);
            appCategory = "systemmanager";
            appSubCategory = "hihonor_calendar_clock";
            ringSetType = intent.getStringExtra("key_set_ring_type");
            vibratorType = intent.getStringExtra("vibrator_type");
            // Writes the intent's vibration pattern to "clock_vibrator" straight away, even when
            // the extra is null.
            VibratorHelper.setVibrateValueToSetting(getActivity(), "clock_vibrator", vibratorType);
            recommendKeywords = Arrays.asList(new String[]{"Aegean Sea", "Morning Light", "Percussion", "晨曦"});
            ringTargetUri = (Uri) IntentUtils.getParcelableExtra(intent, "ring_target_uri");
            // The "ringtone_type" extra carries the current uri. The saved "lastUri" is used only
            // when that extra gives null.
            ringtoneUri = (Uri) IntentUtils.getParcelableExtra(intent, "ringtone_type");
            if (savedInstanceState != null && ringtoneUri == null) {
                ringtoneUri = (Uri) savedInstanceState.getParcelable("lastUri");
            }
            initSystemManagerData(intent);
        } catch (Exception e) {
            Log.e(LOG_TAG, "LocalRingFragment onCreate BadException");
        }
        initData();
    }

    /**
     * Applies only for the "systemmanager" category. A missing pattern becomes "null_vibrator".
     * "default" is resolved into a concrete pattern, or into "null_vibrator" when vibration is
     * disabled, and is then stored under "notification_vibrator".
     */
    private void initSystemManagerData(Intent intent) {
        try {
            if (!TextUtils.isEmpty(appCategory) && "systemmanager".equals(appCategory)) {
                channelId = intent.getStringExtra("channelId");
                packageName = intent.getStringExtra("packageName");
                vibratorEnabled = intent.getBooleanExtra("vibrator_enable", true);
                systemRingtoneUri = (Uri) intent.getParcelableExtra("ringtone_type");
                defaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(getActivity(),
                        RingtoneManager.TYPE_ALARM);
                if (vibratorType == null) {
                    vibratorType = "null_vibrator";
                }
                Log.i(LOG_TAG, "initSystemManagerData: intent is " + intent.toUri(0));
                if ("default".equals(vibratorType)) {
                    useDefaultVibrator = true;
                    if (vibratorEnabled) {
                        vibratorType = resolveDefaultVibrator();
                    } else {
                        vibratorType = "null_vibrator";
                    }
                    VibratorHelper.setVibrateValueToSetting(getActivity(), "notification_vibrator",
                            vibratorType);
                } else {
                    useDefaultVibrator = false;
                }
                ringtoneType = RingtoneManager.TYPE_ALARM;
            }
        } catch (BadParcelableException e) {
            Log.e(LOG_TAG, "LocalRingFragment initSystemManagerData BadParcelableException ");
        }
    }

    /**
     * A stored pattern other than "follow_system_ringtone" is returned as it is. Otherwise the
     * result is "follow_system_ringtone" when the sound vibrates and "standard_vibrator_ticking"
     * when it does not. For example, a stored "standard_vibrator_knock" is returned unchanged,
     * while a stored "follow_system_ringtone" for a sound that does not vibrate gives
     * "standard_vibrator_ticking".
     */
    private String resolveDefaultVibrator() {
        String storedValue = VibratorHelper.getVibrateValueFromSetting(getActivity(), "notification_vibrator_setting");
        Uri actualUri = this.systemRingtoneUri;
        // NOTIFICATION_SOUND_URI is first resolved to the actual default notification sound, so
        // the vibration check runs on a real sound.
        if (RingtoneHelper.NOTIFICATION_SOUND_URI.equals(this.systemRingtoneUri)) {
            actualUri = RingtoneManager.getActualDefaultRingtoneUri(getActivity(),
                    RingtoneManager.TYPE_NOTIFICATION);
        }
        boolean shouldVibrate = VibratorHelper.isVibrateRingtone(getActivity(), actualUri,
                "notification_vibrator");

        if (!TextUtils.isEmpty(storedValue)) {
            if ("follow_system_ringtone".equals(storedValue)) {
                return shouldVibrate ? "follow_system_ringtone" : "standard_vibrator_ticking";
            } else {
                return storedValue;
            }
        } else {
            return shouldVibrate ? "follow_system_ringtone" : "standard_vibrator_ticking";
        }
    }

    /**
     * Static and based on the application context, so it also works when the fragment is detached.
     * The flag is written only the first time; apply() saves it asynchronously.
     */
    private static void markAsOperated() {
        SharedPreferences sp = HnNotePadApplication.getAppContext().getSharedPreferences(
                "notification_sp", Context.MODE_PRIVATE);
        if (!sp.getBoolean("is_user_setting", false)) {
            Log.i(LOG_TAG, "markAsOperated");
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("is_user_setting", true);
            editor.apply();
        }
    }

    /**
     * Only looks up the views and attaches listeners; createView and initRecommendRingtone decide
     * what is visible. The online music row is always hidden.
     */
    private View inflateView(LayoutInflater inflater, ViewGroup container) {
        View rView = inflater.inflate(R.layout.local_ringtone_fragment_new, container,
                false);
        deleteTextView = (HwTextView) rView.findViewById(R.id.ringtone_del_textview);
        localListView = (ListView) rView.findViewById(R.id.lv_local_ringtone);
        if (localListView != null) {
            localListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            localListView.setExtensible(true);
        }
        localMusicLayout = (ViewGroup) rView.findViewById(R.id.local_music);
        if (localMusicLayout != null) {
            selectMusicView = (HwTextView) localMusicLayout.findViewById(R.id.select_music);
            localMusicLayout.setOnClickListener(localMusicClickListener);
        }
        if (selectMusicView != null) {
            selectMusicView.setText(R.string.choose_local_music);
        }

        localVideoLayout = (ViewGroup) rView.findViewById(R.id.local_video);
        videoDivider = rView.findViewById(R.id.local_video_line);

        onlineMusicLayout = (ViewGroup) rView.findViewById(R.id.online_music);
        systemRingtoneLayout = (ViewGroup) rView.findViewById(R.id.system_ringtone);
        if (systemRingtoneLayout != null) {
            systemRingtoneTitleView = (HwTextView) systemRingtoneLayout
                    .findViewById(R.id.hnsubheader_title_left);
        }

        recommendDivider = rView.findViewById(com.airbnb.lottie.R.id.line3);

        if (localVideoLayout != null) {
            localVideoLayout.setOnClickListener(localMusicClickListener);
        }
        if (onlineMusicLayout != null) {
            onlineMusicLayout.setOnClickListener(localMusicClickListener);
            onlineMusicLayout.setVisibility(View.GONE);
        }

        // Recommend ringtone list
        recommedListView = (ListView) rView.findViewById(R.id.lv_recommend_ringtone);
        if (recommedListView != null) {
            recommedListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            recommedListView.setExtensible(true);
        }
        mRecommendLayout = (ViewGroup) rView.findViewById(R.id.recommed_ringtone);
        if (mRecommendLayout != null) {
            recommedTitleView = (HwTextView) mRecommendLayout.findViewById(R.id.hnsubheader_title_left);
        }
        if (recommedTitleView != null) {
            recommedTitleView.setText(getString(R.string.recommend_ringtone).toUpperCase(Locale.getDefault()));
        }

        vibrationLayout = (LinearLayout) rView.findViewById(R.id.ring_vibration);
        vibrationDivider = rView.findViewById(R.id.ring_vibration_line);
        vibratorTypeTitle = (HwTextView) rView.findViewById(R.id.content_vibrator);

        followSystemManagerRadioButton = (CheckedTextView) rView.findViewById(R.id.follow_system_ringtone_systemmanager);
        thirdRingtoneSpliterView = rView.findViewById(R.id.third_ringtone_spliter);
        thirdRingCheck = (CheckedTextView) rView.findViewById(R.id.third_ringtone);
        thirdRingtoneView = rView.findViewById(R.id.third_ringtone_layout);
        return rView;
    }

    /**
     * An empty title never matches. When no keyword list was set, a fallback list of four titles
     * is built once and kept. For example, "Morning Light 2" matches "Morning Light", but "morning
     * light" does not.
     */
    private boolean isRecommendRing(String displayName) {
        if (TextUtils.isEmpty(displayName)) {
            return false;
        }
        if (recommendKeywords == null) {
            Log.e(LOG_TAG, "ClockRecommondRing from clock is null ,use default recommond ring");
            recommendKeywords = new ArrayList<String>(10);
            recommendKeywords.add("Forest Melody");
            recommendKeywords.add("Cuckoo");
            recommendKeywords.add("Morning Light");
            recommendKeywords.add("Ocean Whisper");
        }
        int length = recommendKeywords.size();
        int i = 0;
        while (i < length) {
            if (displayName.contains(recommendKeywords.get(i))) {
                return true;
            }
            i++;
        }
        return false;
    }

    /**
     * The recommended section is shown only for the clock category, and only then does
     * recommedListView get its adapter and a listener that marks picks as recommended.
     */
    private void initRecommendRingtone() {
        if (recommedListView == null) {
            Log.e(LOG_TAG, "initRingToneFromClock mRecommedListView == null");
            return;
        }
        if (RingtoneHelper.isCalendarClockRingtone(appCategory, appSubCategory)) {
            if (mRecommendLayout != null) {
                mRecommendLayout.setVisibility(View.VISIBLE);
            }
            recommedListView.setVisibility(View.VISIBLE);
            recommendDivider.setVisibility(View.VISIBLE);
            updateVibrationVisibility();
            recommendItemClickListener = new RingItemClickListener(recommendAdapter);
            recommendItemClickListener.setClickFlag(true);
            recommedListView.setOnItemClickListener(recommendItemClickListener);
            recommedListView.setAdapter(recommendAdapter);
            if (systemRingtoneTitleView != null) {
                systemRingtoneTitleView.setText(getString(R.string.classic_Ringtone).toUpperCase(Locale.getDefault()));
            }
            VibratorHelper.setVibrateValueToSetting(getActivity(), "clock_vibrator", vibratorType);
        } else {
            if (mRecommendLayout != null) {
                mRecommendLayout.setVisibility(View.GONE);
            }
            recommedListView.setVisibility(View.GONE);
            recommendDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Without a vibrator the vibration row is hidden.
     */
    private void updateVibrationVisibility() {
        if (RingtoneHelper.hasVibrator(getActivity())) {
            vibrationLayout.setVisibility(View.VISIBLE);
            vibrationDivider.setVisibility(View.VISIBLE);
        } else {
            vibrationLayout.setVisibility(View.GONE);
            vibrationDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Recreates the handler when it is missing, for example when onCreate returned before
     * initData.
     */
    private void notifyVibratorHandler() {
        if (mVibratorHandler == null) {
            mVibratorHandler = new VibratorHelper.WeakHandler(this);
        }
        mVibratorHandler.sendEmptyMessage(1);
    }

    /**
     * When request code 24 is granted, local music picking starts right away with type 1.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 24) {
            Log.i(LOG_TAG, "onRequestPermission Result is PERMISSIONS_REQUEST_READ_MEDIA");
            if (grantResults != null && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startMusicManager(1, getString(R.string.choose_local_music));
            }
        }
    }

    /**
     * Restarting the loader on every resume reloads the list, so sounds added while the screen was
     * away appear. An IllegalStateException from the loader manager is logged instead of thrown.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            getLoaderManager().restartLoader(102, null, RingtoneFragment.this);
            notifyVibratorHandler();
        } catch (IllegalStateException e) {
            Log.e(LOG_TAG, " IllegalStateException ");
        }
    }

    /**
     * These keys are read back in onCreate ("lastUri") and in onCreateView (the follow flag).
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            return;
        }
        outState.putParcelable("lastUri", ringtoneUri);
        outState.putBoolean("is_follow_notification", followNotification);
        super.onSaveInstanceState(outState);
    }

    /**
     * Leaves the label unchanged while no pattern is known.
     */
    public void updateVibratorLabel() {
        if (vibratorType == null) {
            return;
        }
        VibratorHelper.setVibrateTypeText(vibratorTypeTitle, vibratorType);
    }

    /**
     * Turns the pattern key into the index passed to reportSelectedRing. Empty and unknown keys
     * give 0, the same as "null_vibrator"; for example, "standard_vibrator_ticking" gives 4.
     */
    private int getVibratorIndex() {
        if (TextUtils.isEmpty(vibratorType)) {
            return 0;
        }
        switch (vibratorType) {
            case "follow_system_ringtone":
                return 9;
            case "standard_vibrator":
                return 1;
            case "null_vibrator":
                return 0;
            case "standard_vibrator_dance":
                return 5;
            case "standard_vibrator_emergency":
                return 8;
            case "standard_vibrator_flicker":
                return 3;
            case "standard_vibrator_knock":
                return 6;
            case "standard_vibrator_steamwhistle":
                return 2;
            case "standard_vibrator_ticking":
                return 4;
            case "standard_vibrator_woodpecker":
                return 7;
            default:
                return 0;
        }
    }

    /**
     * An empty list hides the whole recommended section and keeps the old adapter rows, which are
     * then no longer shown.
     */
    private void updateRecommendList(List<RingtoneInfo> ringList) {
        if ((recommendAdapter != null) && (recommedListView != null)) {
            if (ringList.isEmpty()) {
                if (mRecommendLayout != null) {
                    mRecommendLayout.setVisibility(View.GONE);
                }
                recommedListView.setVisibility(View.GONE);
                recommendDivider.setVisibility(View.GONE);
                return;
            }
            recommendAdapter.clear();
            recommendAdapter.addItems(ringList);
        }
    }

    /**
     * Shows the extra row only for the "settings" and "systemmanager" categories, when the current
     * uri is not among the loaded rows. That uri is stored in thirdRingtoneUri so a later tap can
     * select it again.
     */
    private void showThirdRingtone(boolean show) {
        if (ringtoneUri != null
                && show && (TextUtils.equals(appCategory, "settings") || TextUtils.equals(appCategory, "systemmanager"))) {
            thirdRingtoneUri = ringtoneUri;
            thirdRingtoneSpliterView.setVisibility(View.VISIBLE);
            if (thirdRingtoneView != null) {
                thirdRingtoneView.setVisibility(View.VISIBLE);
            }
            updateThirdRingtoneView();
            boolean third = (thirdRingCheck != null);
            if (third) {
                thirdRingCheck.setChecked(true);
            }
        }
    }

    /**
     * Hides the row when no title can be read; for example, without media consent or permission
     * getRingInfo returns a null title. A following or empty pattern is resolved into a concrete
     * one here.
     */
    private void updateThirdRingtoneView() {
        if (thirdRingCheck != null) {
            RingtoneInfo ringtoneInfo = getRingInfo(getContext(), ringtoneUri);
            if ((ringtoneInfo == null) || (ringtoneInfo.displayTitle == null)) {
                thirdRingCheck.setVisibility(View.GONE);
                return;
            }

            thirdRingCheck.setVisibility(View.VISIBLE);
            thirdRingCheck.setText(ringtoneInfo.displayTitle);
            thirdRingCheck.setChecked(true);
            if (TextUtils.equals("follow_system_ringtone", vibratorType)
                    || TextUtils.isEmpty(vibratorType)) {
                resolveFollowVibrator();
            }
        }
    }

    /**
     * Returns null only for a null uri or context; otherwise it always returns an info object,
     * whose title stays null when the query was not allowed, found nothing or failed. A file
     * counts as video when its MIME type starts with "video". The cursor is closed in every case.
     */
    private static RingtoneInfo getRingInfo(Context context, Uri uri) {
        if (uri == null || context == null) {
            return null;
        }
        String[] projection = {"title", "mime_type"};
        boolean hasPermission = context.checkSelfPermission("android.permission.READ_MEDIA_AUDIO")
                == PackageManager.PERMISSION_GRANTED;
        String title = null;
        String mimeType = null;
        Cursor cursor = null;
        try {
            if (PrivacyUtil.isMediaAgreed(context) && hasPermission) {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
            }
            if (cursor != null && cursor.moveToFirst()) {
                title = cursor.getString(0);
                mimeType = cursor.getString(1);
            }
        } catch (IllegalArgumentException e) {
            Log.e(LOG_TAG, "getRingInfo IllegalArgumentException");
        } catch (SQLiteException e) {
            Log.e(LOG_TAG, "getRingInfo SQLiteException");
        } catch (SQLException e) {
            Log.e(LOG_TAG, "getRingInfo SQLException");
        } catch (IllegalStateException e) {
            Log.e(LOG_TAG, "getRingInfo IllegalStateException");
        } catch (OperationCanceledException e) {
            Log.e(LOG_TAG, "getRingInfo OperationCanceledException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        RingtoneInfo ringtoneInfo = new RingtoneInfo();
        ringtoneInfo.contentUri = uri;
        ringtoneInfo.displayTitle = title;
        ringtoneInfo.isVideo = !TextUtils.isEmpty(mimeType) && mimeType.startsWith("video");
        return ringtoneInfo;
    }

    /**
     * A checked third row with a following pattern turns that pattern into a concrete one.
     */
    private void updateThirdRingtoneCheck() {
        if (thirdRingCheck != null) {
            if (thirdRingtoneUri != null) {
                boolean ischeck = thirdRingtoneUri.equals(ringtoneUri);
                thirdRingCheck.setChecked(ischeck);
            }
            if (TextUtils.equals("follow_system_ringtone", vibratorType) && thirdRingCheck.isChecked()) {
                resolveFollowVibrator();
            }
        }
    }

    /**
     * Returns the first non-empty value of ringSetType, appSubCategory and appCategory. For
     * example, with no ringSetType and the sub-category set in onCreate, the sub-category is
     * returned.
     */
    private String getRingIdentifier() {
        if (!TextUtils.isEmpty(ringSetType)) {
            return ringSetType;
        }
        if (!TextUtils.isEmpty(appSubCategory)) {
            return appSubCategory;
        }
        if (!TextUtils.isEmpty(appCategory)) {
            return appCategory;
        }
        return null;
    }

    /**
     * The clock sub-category is checked first, so with the values set in onCreate this returns
     * "clock_vibrator" even though the category is "systemmanager". Returns null when no case
     * matches.
     */
    private String getVibratorSetting() {
        String keySetting = null;
        if ("hihonor_calendar_clock".equals(appSubCategory)) {
            keySetting = "clock_vibrator";
        } else if ("systemmanager".equals(appCategory)) {
            keySetting = "notification_vibrator";
        } else if (TextUtils.equals("settings", appCategory) && TextUtils.equals("notification",
                ringSetType)) {
            keySetting = "notification_vibrator_setting";
        }
        return keySetting;
    }

    /**
     * Does nothing outside the "systemmanager" category. The default alarm uri is reported as
     * NOTIFICATION_SOUND_URI. The activity result is set first, then the provider is called.
     */
    private void applySystemManagerRingtone(Uri uri) {
        if (TextUtils.isEmpty(appCategory) || !"systemmanager".equals(appCategory)) {
            return;
        }
        Uri targetUri = uri;
        if ((defaultRingtoneUri != null) && defaultRingtoneUri.equals(uri)) {
            targetUri = RingtoneHelper.NOTIFICATION_SOUND_URI;
        }
        setSystemManagerResult(targetUri, getActivity());
        sendRingtoneToSystemManager(targetUri);
    }

    /**
     * The checks run in order and later ones overwrite earlier ones; for "systemmanager" the
     * result is always "standard_vibrator_ticking". The handler is notified, and the pattern is
     * saved under the key from getVibratorSetting.
     */
    private void resolveFollowVibrator() {
        if ("hihonor_calendar_clock".equals(appSubCategory)) {
            vibratorType = VibratorHelper.getClockVibrateType();
        }
        if ("notification".equals(ringSetType)) {
            vibratorType = "standard_vibrator_ticking";
        }
        if ("systemmanager".equals(appCategory)) {
            vibratorType = "standard_vibrator_ticking";
        }
        notifyVibratorHandler();
        VibratorHelper.setVibrateValueToSetting(getActivity(), getVibratorSetting(), vibratorType);
    }

    /**
     * vibratorEnabled is recomputed from the pattern before sending. While useDefaultVibrator is
     * set, "default" goes to the provider in place of the concrete pattern. Only a
     * SecurityException from the call is caught.
     */
    private void sendRingtoneToSystemManager(Uri uri) {
        Context activity = getActivity();
        if (activity == null) {
            Log.e(LOG_TAG, "callSystemManager activity is null");
            return;
        }
        Context application = activity.getApplicationContext();
        if ((application == null) || (application.getContentResolver() == null)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("ringtone_type", uri);
        bundle.putString("packageName", packageName);
        bundle.putString("channelId", channelId);
        if ("null_vibrator".equals(vibratorType)) {
            vibratorEnabled = false;
        } else {
            vibratorEnabled = true;
        }
        bundle.putBoolean("vibrator_enable", vibratorEnabled);
        if (useDefaultVibrator) {
            bundle.putString("vibrator_type", "default");
        } else {
            bundle.putString("vibrator_type", vibratorType);
        }
        try {
            application.getContentResolver().call(
                    Uri.parse("content://com.hihonor.systemmanager.NotificationDBProvider"),
                    "setRingtoneAndVibrate", null, bundle);
        } catch (SecurityException exception) {
            Log.w(LOG_TAG, "callSystemManager security exception");
        }
    }

    /**
     * Unlike the provider call, this result always carries the concrete vibratorType. The
     * fragment's current activity is preferred; the passed activity is used when the fragment has
     * been detached.
     */
    private void setSystemManagerResult(Uri uri, Activity activity) {
        Intent intent = new Intent();
        intent.putExtra("ringtone_type", uri);
        intent.putExtra("packageName", packageName);
        intent.putExtra("channelId", channelId);
        vibratorEnabled = !("null_vibrator".equals(vibratorType));
        intent.putExtra("vibrator_type", vibratorType);
        intent.putExtra("vibrator_enable", vibratorEnabled);
        Log.i(LOG_TAG, "setResultSystemManager intent is " + intent.toUri(0));

        Activity ringtoneActivity = getActivity();
        if (ringtoneActivity != null) {
            ringtoneActivity.setResult(Activity.RESULT_OK, intent);
        } else {
            activity.setResult(Activity.RESULT_OK, intent);
        }
    }

    /**
     * Selects the stored third uri, takes transient audio focus on the ring stream, updates the
     * check marks and reports to the system manager. Without the row view no listener is attached.
     */
    private void initThirdRingtoneClick() {
        if (thirdRingtoneView == null) {
            Log.e(LOG_TAG, "initThirdRingtoneViewListener mThirdRingtoneView == null");
            return;
        }
        thirdRingtoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == null) {
                    return;
                }
                ringtoneUri = thirdRingtoneUri;
                if (thirdRingCheck != null) {
                    thirdRingCheck.setChecked(true);
                }
                if (getActivity() != null
                        && (!getActivity().isFinishing() || !getActivity().isDestroyed())) {
                    getActivity().getSystemService(AudioManager.class).requestAudioFocus(null,
                            AudioManager.STREAM_RING, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                }
                onRingtonesUpdated();
                scheduleRingChange();
                if (noSound != null) {
                    if (noSound.isChecked()) {
                        noSound.setChecked(false);
                    }
                }

                applySystemManagerRingtone(ringtoneUri);
            }
        });
    }

    /**
     * A missing "isClicked" counts as false and turns default mode back on. A null intent leaves
     * the mode unchanged.
     */
    private void initIsDefault(Intent intent) {
        if (intent != null) {
            boolean isClicked = intent.getBooleanExtra("isClicked", false);
            Log.i(LOG_TAG, "onActivityResult: isClicked is " + isClicked);
            if (isClicked) {
                useDefaultVibrator = false;
            } else {
                useDefaultVibrator = true;
            }
        }
    }

    /**
     * Opens the vibration picker for request code 122. The current uri is its data, and "sim_card"
     * falls back to appCategory when ringSetType is null.
     */
    private void initVibratorClick() {
        vibrationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), VibratorTypeSelectActivity.class);
                if (useDefaultVibrator) {
                    intent.putExtra("vibrator_type", "default");
                } else {
                    intent.putExtra("vibrator_type", vibratorType);
                }
                intent.putExtra("app_category", appCategory);
                intent.putExtra("vibrator_title", ringSetType);
                intent.putExtra("sim_card", ringSetType == null ? appCategory : ringSetType);
                intent.setData(ringtoneUri);
                if ("systemmanager".equals(appCategory)) {
                    intent.putExtra("channelId", channelId);
                    intent.putExtra("packageName", packageName);
                    intent.putExtra("vibrator_enable", vibratorEnabled);
                }
                try {
                    startActivityForResult(intent, 122);
                } catch (ActivityNotFoundException e) {
                    Log.e(LOG_TAG, "mVibrator ActivityNotFoundException");
                }
            }
        });
    }

    /**
     * Without the noSound view the "no sound" row has no listener.
     */
    private void initNullRingtoneClick() {
        View mNullRinetoneCheck = this.noSound;
        if (mNullRinetoneCheck == null) {
            Log.e(LOG_TAG, "initNullRingtoneCheckOnclickListener mNullRinetoneCheck == null");
        } else {
            mNullRinetoneCheck.setOnClickListener(view -> onNullRingtoneClick(view));
        }
    }

    /**
     * Selects silence: the uri becomes null and both follow flags are cleared, so updateCheckState
     * checks the row without a uri. A null uri is then applied to the system manager.
     */
    private void onNullRingtoneClick(View view) {
        if (view == null) {
            return;
        }
        if ((noSound != null) && (!noSound.isChecked())) {
            noSound.setChecked(true);
        }
        markAsOperated();
        ringtoneUri = null;
        followNotification = false;
        followRingtone = false;
        if (getActivity() != null && (!getActivity().isFinishing() || !getActivity().isDestroyed())) {
            getActivity().getSystemService(AudioManager.class).requestAudioFocus(null,
                    AudioManager.STREAM_RING, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        onRingtonesUpdated();
        scheduleRingChange();
        if (followRingtoneRadioButton != null) {
            if (followRingtoneRadioButton.isChecked()) {
                followRingtoneRadioButton.setChecked(false);
                followSystemManagerRadioButton.setChecked(false);
            }
        }
        applySystemManagerRingtone(ringtoneUri);
    }

    /**
     * This listener only changes check marks and calls the refresh methods. ringtoneUri and the
     * follow flags stay as they are.
     */
    private void initFollowRingtoneClick() {
        if (followRingtoneRadioButton == null) {
            Log.e(LOG_TAG, "initFollowRingtoneCheckClickListener mFollowRingtoneCheck == null");
        } else {
            followRingtoneRadioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view != null) {
                        if ((followRingtoneRadioButton != null) && !followRingtoneRadioButton.isChecked()) {
                            followRingtoneRadioButton.setChecked(true);
                        }
                        onRingtonesUpdated();
                        scheduleRingChange();
                        if ((noSound != null) && noSound.isChecked()) {
                            noSound.setChecked(false);
                        }
                        if (followSystemManagerRadioButton.isChecked()) {
                            followSystemManagerRadioButton.setChecked(false);
                        }
                        if ((thirdRingCheck != null) && (thirdRingCheck.getVisibility() == View.VISIBLE)) {
                            thirdRingCheck.setChecked(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Selects NOTIFICATION_SOUND_URI and clears both follow flags. Because onRingtonesUpdated runs
     * after the button is checked, its NOTIFICATION_SOUND_URI check keeps the button checked.
     */
    private void initFollowSystemManagerClick() {
        followSystemManagerRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!followSystemManagerRadioButton.isChecked()) {
                    followSystemManagerRadioButton.setChecked(true);
                }
                ringtoneUri = RingtoneHelper.NOTIFICATION_SOUND_URI;
                followNotification = false;
                followRingtone = false;
                onRingtonesUpdated();
                scheduleRingChange();
                // The button was checked just above, so the other choices are cleared.
                if (followSystemManagerRadioButton.isChecked()) {
                    if (followRingtoneRadioButton != null) {
                        followRingtoneRadioButton.setChecked(false);
                    }
                    if (noSound != null) {
                        noSound.setChecked(false);
                    }
                }
                if ((thirdRingCheck != null) && (thirdRingCheck.getVisibility() == View.VISIBLE)) {
                    thirdRingCheck.setChecked(false);
                }
            }
        });
    }

    /**
     * A checked third row or "no sound" resets the list-pick values to 0 before reporting. For
     * example, a recommended pick at position 2 reports the pattern index, 0, 1 and 3.
     */
    public void reportSelectedRing() {
        boolean isLocal = false;
        if ((thirdRingCheck != null) && (thirdRingCheck.getVisibility() == View.VISIBLE)) {
            isLocal = thirdRingCheck.isChecked();
        }
        if (isLocal) {
            recommendSelected = false;
            selectedPosition = 0;
        } else if ((noSound != null) && noSound.isChecked()) {
            recommendSelected = false;
            selectedPosition = 0;
        }
        int savingMethod = getVibratorIndex();
        NotePadReporter.reportExistSaveTemplates(savingMethod, isLocal ? 1 : 0,
                recommendSelected ? 1 : 0, selectedPosition);

        Log.i(LOG_TAG, "report ring selected:" + savingMethod + " , local: " + isLocal
                + " , recommend: " + recommendSelected + " , id: " + selectedPosition);
    }

    /**
     * Runs on a worker thread. An invalid ringtone, or one listed in localRingtones, finishes the
     * activity without a result. A title in the custom ring path is first turned into its custom
     * uri. For "systemmanager" the result and the provider call reuse the default-to-notification
     * mapping; every other category gets a standard picker result.
     */
    public void returnSelectedRing(final Activity activity) {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                if (!isRingtoneValid || ((ringtoneUri != null) && localRingtones.contains(ringtoneUri))) {
                    activity.finish();
                } else {
                    RingtoneInfo ringtoneInfo = RingtoneHelper.queryRingtoneInfo(activity, ringtoneUri);
                    Uri currentUri = ringtoneUri;
                    if ((ringtoneInfo != null) && (ringtoneInfo.ringtoneTitle != null)) {
                        if (RingtoneHelper.isRingtoneInCustomPath(activity, ringtoneInfo.ringtoneTitle)) {
                            currentUri = RingtoneHelper.getCustomRingtoneUri(ringtoneUri, ringtoneType, activity);
                        }
                    }
                    Log.i(LOG_TAG, "LocalRingFragmentreturnUri run uri = " + currentUri);
                    /*
                     * first: set result, second: send ringtone
                     */
                    if (!TextUtils.isEmpty(appCategory) && "systemmanager".equals(appCategory)) {
                        Uri uri1 = currentUri;
                        // A uri equal to defaultRingtoneUri is mapped to NOTIFICATION_SOUND_URI.
                        if ((defaultRingtoneUri != null) && defaultRingtoneUri.equals(currentUri)) {
                            uri1 = RingtoneHelper.NOTIFICATION_SOUND_URI;
                        }
                        setSystemManagerResult(uri1, activity);
                        sendRingtoneToSystemManager(uri1);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, currentUri);
                        intent.putExtra("app_sub_category", appSubCategory);
                        intent.putExtra("vibrator_type", vibratorType);
                        intent.setData(currentUri);
                        Activity ringtoneActivity = getActivity();
                        if (ringtoneActivity != null) {
                            ringtoneActivity.setResult(Activity.RESULT_OK, intent);
                        } else {
                            activity.setResult(Activity.RESULT_OK, intent);
                        }
                    }
                    finishActivitySafely(activity);
                }
            }
        });
    }

    /**
     * Only a BadParcelableException from finish() is caught and logged.
     */
    private void finishActivitySafely(Activity activity) {
        try {
            activity.finish();
        } catch (BadParcelableException e) {
            Log.e(LOG_TAG, "LocalRingFragment finishActivity BadParcelableException ");
        }
    }

    /**
     * Request code 1 is handled in onActivityResult. The system-manager extras are added only for
     * that category.
     */
    private void startMusicManager(int type, String title) {
        Intent intent = new Intent(getActivity(), MusicManagerActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, ringtoneType);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, ringtoneUri);
        intent.putExtra("app_category", appCategory);
        intent.putExtra("app_sub_category", appSubCategory);
        intent.putExtra("key_set_ring_type", ringSetType);
        intent.putExtra("ring_target_uri", ringTargetUri);
        if ("systemmanager".equals(appCategory)) {
            intent.putExtra("channelId", channelId);
            intent.putExtra("packageName", packageName);
            intent.putExtra("vibrator_enable", vibratorEnabled);
        }
        try {
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            Log.e(LOG_TAG, ":LocalRing mMyOnClickListener exception");
        }
    }

    /**
     * Previews whatever ringtoneUri currently holds, including null.
     */
    @Override
    public void onRingtonePlay() {
        playRingUri(ringtoneUri);
    }

    /**
     * The setting key is read before the lock is taken. The player is stopped only while playing,
     * but the vibration is always stopped; an IllegalStateException from a released player is
     * logged instead of thrown.
     */
    @Override
    public void onRingtoneStop() {
        String vibratorSettingKey = getVibratorSetting();
        synchronized (mRingLock) {
            try {
                if (rMediaPlayer != null && rMediaPlayer.isPlaying()) {
                    Log.i(LOG_TAG, "mMediaPlayer has stop");
                    rMediaPlayer.stop();
                }
                VibratorHelper.stopVibratorForType(getActivity(), ringtoneUri, vibratorSettingKey);
            } catch (IllegalStateException e) {
                Log.e(LOG_TAG, "LocalRing stopRing IllegalStateException is ");
            }
        }
    }

    /**
     * Caches the two views of one list row, so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        CheckedTextView checkBox;

        View divider;
    }

    /**
     * Fills both lists from RingtoneInfo rows and shows the current choice as checked. Rows whose
     * uri is in localRingtones are shown with an altered title and cannot be tapped.
     */
    private class LocalRingAdapter extends RingtoneBaseAdapter<RingtoneInfo> {
        private LayoutInflater inflater;

        LocalRingAdapter(Context context) {
            super(context, R.layout.ringtone_local_item);
            inflater = context.getSystemService(LayoutInflater.class);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.ringtone_local_item, null);
                holder = new ViewHolder();
                holder.checkBox = (CheckedTextView) convertView.findViewById(R.id.checkedtextview);
                holder.divider = convertView.findViewById(R.id.divider_line2);
                convertView.setTag(holder);
            } else if (convertView.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                Log.v(LOG_TAG, "else branch");
            }
            RingtoneInfo ringtoneInfo = getItem(position);
            if ((ringtoneInfo == null) || (holder == null)) {
                return convertView;
            }
            updateCheckState(holder, ringtoneInfo);
            holder.checkBox.setText(ringtoneInfo.displayTitle);

            // A row listed in localRingtones is always unchecked and gets the title built by
            // buildUnusableTitle, even when it is the current uri.
            if (((ringtoneInfo.contentUri != null) && (ringtoneInfo.displayTitle != null))
                    && localRingtones.contains(ringtoneInfo.contentUri)) {
                holder.checkBox.setChecked(false);

                SpannableString mBulletSpan = RingtoneHelper.buildUnusableTitle(ringtoneInfo);
                holder.checkBox.setText(mBulletSpan);
            }
            // The last row has no divider below it.
            if (position == (getCount() - 1)) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        private void updateCheckState(ViewHolder holder, RingtoneInfo info) {
            // A row is checked when its uri equals the current one, no follow flag is set on
            // either side and the current uri is not the same object as defaultRingtoneUri. The
            // row without a uri is checked when the current uri is null.
            if (((ringtoneUri != null) && ringtoneUri.equals(info.contentUri)) && !info.followNotification
                    && !followNotification && !info.followRingtone && !followRingtone
                    && (ringtoneUri != defaultRingtoneUri)) {
                holder.checkBox.setChecked(true);
                return;
            }
            if ((ringtoneUri == null) && (info.contentUri == null) && !info.followNotification && !followNotification
                    && !info.followRingtone && !followRingtone) {
                holder.checkBox.setChecked(true);
                return;
            }
            holder.checkBox.setChecked(false);
        }

        /**
         * Out-of-range positions and rows without a uri stay enabled; only rows listed in
         * localRingtones are disabled.
         */
        @Override
        public boolean isEnabled(int position) {
            Uri uri = null;
            if ((getItems() != null) && (position >= 0) && (position < getCount())) {
                RingtoneInfo ringtoneInfo = getItems().get(position);
                uri = ringtoneInfo.contentUri;
            }
            return (uri == null) || (!localRingtones.contains(uri));
        }
    }

    /**
     * Handles taps in either list. clickFlag is true for the recommended list and false for the
     * local one, and it becomes recommendSelected for reporting.
     */
    private class RingItemClickListener implements AdapterView.OnItemClickListener {
        private LocalRingAdapter adapter;

        private boolean clickFlag = false;

        RingItemClickListener(LocalRingAdapter myAdapter) {
            adapter = myAdapter;
        }

        public void setClickFlag(boolean flag) {
            clickFlag = flag;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Every other choice row is unchecked first, so only the tapped list row shows as
            // selected once the adapters refresh.
            markAsOperated();
            if ((followRingtoneRadioButton != null) && followRingtoneRadioButton.isChecked()) {
                followRingtoneRadioButton.setChecked(false);
            }
            if ((noSound != null) && noSound.isChecked()) {
                noSound.setChecked(false);
            }
            if ((thirdRingCheck != null) && (thirdRingCheck.getVisibility() == View.VISIBLE)) {
                thirdRingCheck.setChecked(false);
            }
            if (followSystemManagerRadioButton.isChecked()) {
                followSystemManagerRadioButton.setChecked(false);
            }
            if (adapter != null) {
                RingtoneInfo ringtoneInfo = adapter.getItem(position);
                if (ringtoneInfo == null) {
                    return;
                }
                recommendSelected = clickFlag;
                // Stored one-based, so 0 keeps meaning "no list row" in reportSelectedRing.
                selectedPosition = position + 1;
                ringtoneUri = ringtoneInfo.contentUri;
                followNotification = ringtoneInfo.followNotification;
                followRingtone = ringtoneInfo.followRingtone;
                Log.i(LOG_TAG, "currentUri = " + ringtoneUri);
                getActivity().getSystemService(AudioManager.class).requestAudioFocus(null,
                        AudioManager.STREAM_RING, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                onRingtonesUpdated();
                scheduleRingChange();
                // After a list pick, unless the user chose a vibration type, the vibration type is
                // recomputed and saved.
                if (useDefaultVibrator) {
                    vibratorType = resolveDefaultVibrator();
                    VibratorHelper.setVibrateValueToSetting(getActivity(), getVibratorSetting(), vibratorType);
                }
            }
        }
    }
}
