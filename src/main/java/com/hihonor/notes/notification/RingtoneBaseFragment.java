/*
 * Runs ringtone play and stop requests on a dedicated HandlerThread and collects ringtone URIs
 * reported back to the creating thread, for subclasses to build on. onCreate starts the worker
 * thread. scheduleRingChange and stopAnyPlayingRingtone post the delayed codes 100 and 101 to it,
 * and RingtoneHandler turns them into the onRingtonePlay and onRingtoneStop hooks off the UI
 * thread. messageHandler takes code 1 carrying a Uri, abandons audio focus and hands the Uri to
 * handleValidRingtone, which files it by subclass and calls onRingtonesUpdated. onDestroy drops
 * pending requests and quits the thread.
 */
package com.hihonor.notes.notification;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Loader;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class RingtoneBaseFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<List<RingtoneInfo>> {
    /**
     * Volatile so a value written on one thread is visible to the other thread that reads it.
     */
    public volatile Uri ringtoneUri;

    /**
     * Starts true and is cleared by handleValidRingtone on the first Uri that arrives through
     * messageHandler.
     */
    public boolean isRingtoneValid = true;

    public List<Uri> localRingtones = new ArrayList<>(10);

    public List<Uri> customRingtones = new ArrayList<>(10);

    private HandlerThread mHandlerThread;

    private Handler mWorkerHandler;

    Uri selectedUri = null;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the fragment.
     */
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1) {
                // The condition passes unless the activity is both finishing and already
                // destroyed.
                if (getActivity() != null
                        && (!getActivity().isFinishing() || !getActivity().isDestroyed())) {
                    getActivity().getSystemService(AudioManager.class)
                            .abandonAudioFocus(null);
                }
                Object content = message.obj;
                // instanceof is false for null, so a missing obj, or one of another type, is only
                // logged.
                if (content instanceof Uri) {
                    Uri uri = (Uri) content;
                    handleValidRingtone(uri);
                } else {
                    Log.i("RingtoneFragment", "handleMessage NOT_SUPPORT_RINGTONE uri is null.");
                }
            }
        }
    };

    /**
     * Bound to the HandlerThread looper, so onRingtonePlay and onRingtoneStop run on the worker
     * thread, not the UI thread.
     */
    class RingtoneHandler extends Handler {
        RingtoneHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    Log.i("RingtoneFragment", "send payRing");
                    onRingtonePlay();
                    break;
                case 101:
                    Log.i("RingtoneFragment", "send stopRing");
                    onRingtoneStop();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Without an intent no worker handler is created, so scheduleRingChange and
        // stopAnyPlayingRingtone do nothing.
        if (getActivity().getIntent() == null) {
            return;
        }
        startHandlerThread();
    }

    /**
     * Guarded so that repeated calls reuse the same thread and handler. getLooper waits until the
     * thread's looper exists and returns null if the thread has died.
     */
    private void startHandlerThread() {
        if (mWorkerHandler == null) {
            if (mHandlerThread == null) {
                mHandlerThread = new HandlerThread(getThreadName());
                mHandlerThread.start();
            }
            Looper looper = mHandlerThread.getLooper();
            if (looper != null) {
                mWorkerHandler = new RingtoneHandler(looper);
            }
        }
    }

    private void handleValidRingtone(Uri uri) {
        isRingtoneValid = false;
        Log.i("RingtoneFragment", "handleMessage isVailedRingtone = " + isRingtoneValid);
        if (uri == null) {
            Log.i("RingtoneFragment", "uri is null");
            return;
        }
        // The subclass type decides which list gets the Uri.
        if (this instanceof CustomRingtoneFragment) {
            this.customRingtones.add(uri);
        } else {
            this.localRingtones.add(uri);
        }
        onRingtonesUpdated();
    }

    protected void scheduleRingChange() {
        if (this.mWorkerHandler != null) {
            Log.i("RingtoneFragment", "changeRing");
            // Dropping the pending 100 before posting again merges rapid calls: only the last
            // request made within 100 ms plays.
            this.mWorkerHandler.removeMessages(100);
            this.mWorkerHandler.sendEmptyMessageDelayed(100, 100L);
        }
    }

    public String getThreadName() {
        return "music_loop";
    }

    public void onRingtonesUpdated() {
    }

    @Override
    public Loader<List<RingtoneInfo>> onCreateLoader(int id, Bundle args) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader<List<RingtoneInfo>> loader, List<RingtoneInfo> data) {
    }

    public void onRingtonePlay() {
    }

    public void onRingtoneStop() {
    }

    public void setSelectedUri(Uri selectedUri) {
        this.selectedUri = selectedUri;
    }

    @Override
    public void onDestroy() {
        if (getActivity() == null) {
            return;
        }
        // Stop is called directly on the current thread, before the worker's pending requests are
        // removed and its looper quits.
        onRingtoneStop();
        if (this.mWorkerHandler != null) {
            this.mWorkerHandler.removeMessages(100);
            this.mWorkerHandler.removeMessages(101);
        }
        if (this.mHandlerThread != null) {
            Log.i("RingtoneFragment", "mHandlerThread hava quit");
            this.mHandlerThread.quit();
            this.mHandlerThread = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        stopAnyPlayingRingtone();
        super.onStop();
    }

    public void stopAnyPlayingRingtone() {
        if (this.mWorkerHandler != null) {
            Log.i("RingtoneFragment", "stopAnyPlayingRingtone");
            this.mWorkerHandler.removeMessages(101);
            // The stop is delayed 200 ms, longer than the 100 ms play delay, and any earlier
            // pending stop is replaced.
            this.mWorkerHandler.sendEmptyMessageDelayed(101, 200L);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<RingtoneInfo>> loader) {
    }
}
