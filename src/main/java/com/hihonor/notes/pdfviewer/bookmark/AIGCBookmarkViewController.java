/*
 * Drives the AI-generated bookmark loading area: a looping loading video with a first-frame cover,
 * a text view that receives streamed text line by line, and a tap target that stops generation.
 * bind must run first, because it attaches the views, builds the cover and video URI, hands
 * lineQueue to the streaming view and creates the Paint that appendText measures with. appendText
 * breaks incoming text into lines by measured width and queues each finished line for the
 * streaming view. showCoverThenPlay and stopAsync post start and reset to the main thread.
 * VideoSurfaceCallback restarts playback whenever the video surface is recreated.
 */
package com.hihonor.notes.pdfviewer.bookmark;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.VideoView;

import com.hihonor.android.widget.ImageView;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.notepad.R;
import com.hihonor.notes.report.NotePadReporter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class AIGCBookmarkViewController {
    /**
     * Receives stopAigc when the bound click view is tapped.
     */
    private final BookmarkAigcManager panel;
    private VideoView videoView;
    private ImageView coverImageView;
    private Uri videoUri;
    private AIGCTextStreamingView streamingView;
    /**
     * Finished lines waiting to be shown; bind hands this same queue to the streaming view, so it
     * is the handoff between appendText and that view.
     */
    private final ConcurrentLinkedQueue<String> lineQueue = new ConcurrentLinkedQueue<>();
    /**
     * Characters of the line still being built; they are drained together into one line once their
     * measured width passes maxLineWidth.
     */
    private final LinkedBlockingQueue<String> tokenQueue = new LinkedBlockingQueue<>();
    private View clickView;
    private Paint paint;
    /**
     * Running measured width of the characters currently in tokenQueue; reset to 0 each time a
     * line is flushed.
     */
    private float lineWidth;
    /**
     * Read from the streaming view on the first non-empty appendText; 0 means it has not been read
     * yet, and resetState sets it back to 0 so it is read again.
     */
    private int maxLineWidth;
    /**
     * One instance for the controller's lifetime, so removeCallback in startVideo can find and
     * remove the earlier registration.
     */
    private final VideoSurfaceCallback surfaceCallback = new VideoSurfaceCallback(this);

    public AIGCBookmarkViewController(BookmarkAigcManager panel) {
        this.paint = null;
        this.panel = panel;
    }

    /**
     * Streaming mode is switched on only when more than one line is waiting. For example, the
     * first queued line alone leaves the mode unchanged, while a second line arriving before the
     * first is consumed turns it on if it was off.
     */
    private void enqueueLine(String line) {
        lineQueue.add(line);
        if (lineQueue.size() > 1) {
            if (streamingView != null && !streamingView.isStreaming()) {
                streamingView.setStreamingMode(true);
            }
        }
    }

    /**
     * Chooses the dark or light raw loading video by night mode and builds an android.resource URI
     * from the package name and resource id. It stores that URI in videoUri for startVideo and
     * surfaceCreated, then decodes the frame at time 0 as the cover. With no video view it returns
     * at once and videoUri keeps its previous value.
     */
    private void showLoadingCover() {
        if (videoView == null) {
            return;
        }
        String uri = videoView.getContext().getPackageName();
        boolean isNightMode = CommonUtils2.isDarkMode(videoView.getContext());
        String uriPath = "android.resource://" + uri + "/"
                + (isNightMode ? R.raw.aigc_loading_video_dark : R.raw.aigc_loading_video);
        videoUri = Uri.parse(uriPath);
        if (videoUri == null) {
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoView.getContext(), videoUri);
        // The frame is taken before release; a failure to release is only logged and the frame is
        // still used.
        Bitmap firstFrame = retriever.getFrameAtTime(0);
        try {
            retriever.release();
        } catch (IOException e) {
            Log.e("AIGCBookmarkViewController", "initCovertImageView: " + e.getMessage());
        }
        // coverImageView must already be set; bind assigns it just before calling this method.
        coverImageView.setImageBitmap(firstFrame);
        coverImageView.setVisibility(View.VISIBLE);
    }

    private void onViewClick(View v) {
        panel.stopAigc();
        NotePadReporter.reportAiButtonClick(4);
    }

    /**
     * Every info event turns on looping and seeks to 0. The cover is hidden only on the
     * rendering-start event, so it stays visible until the first video frame is drawn. Returning
     * false leaves the event unhandled for other listeners.
     */
    private boolean onVideoInfo(MediaPlayer mp, int what, int extra) {
        mp.setLooping(true);
        mp.seekTo(0);
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            coverImageView.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * Any running playback is stopped first, so the later isPlaying check is false and the URI is
     * set and started again from the beginning. If the surface is not ready yet, the registered
     * surface callback starts playback once the surface is created. The streaming view's animation
     * is started even when there is no video view.
     */
    private void startVideo() {
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }
            // A single surface callback is kept registered, so playback also starts when the
            // surface is created later.
            videoView.getHolder().removeCallback(surfaceCallback);
            videoView.getHolder().addCallback(surfaceCallback);
            if (!videoView.isPlaying()) {
                videoView.setVideoURI(videoUri);
                videoView.setOnInfoListener(
                        (mp, what, extra) -> onVideoInfo(mp, what, extra));
                videoView.start();
            }
        }
        if (streamingView != null) {
            streamingView.startAnimation();
        }
    }

    /**
     * Clearing both queues and both widths makes the next text start a fresh line. Zeroing
     * maxLineWidth forces it to be read again from the streaming view, which may have been
     * resized.
     */
    private void resetState() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
            videoView.setOnInfoListener(null);
        }
        if (streamingView != null) {
            streamingView.resetState();
        }
        lineQueue.clear();
        tokenQueue.clear();
        maxLineWidth = 0;
        lineWidth = 0;
    }

    /**
     * Each char is queued, measured with the bind-time Paint and added to lineWidth. When the
     * total passes maxLineWidth, all queued chars become one line. For example, with a maximum of
     * 100 and chars measuring 30 each, the fourth char brings the width to 120, so a 4-char line
     * is queued and the width resets to 0. Chars below the limit stay in tokenQueue until more
     * text pushes them over. Null or empty text does nothing.
     */
    public void appendText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (streamingView != null && maxLineWidth == 0) {
            maxLineWidth = streamingView.getLineMaxWidth();
        }
        // Text is split per UTF-16 char; a line never ends between the halves of a surrogate pair.
        for (char c : text.toCharArray()) {
            String s = String.valueOf(c);
            try {
                // The queue is unbounded, so put does not wait for space; if the thread is
                // interrupted, the char is logged and skipped, and its width is not counted.
                tokenQueue.put(s);
                float w = paint.measureText(s);
                lineWidth += w;
                // A high surrogate never closes a line; the break moves to its following low
                // surrogate, so both halves land in the same line.
                if (lineWidth > maxLineWidth && !Character.isHighSurrogate(c)) {
                    List<String> lineTokens = new ArrayList<>();
                    tokenQueue.drainTo(lineTokens);
                    lineWidth = 0;
                    enqueueLine(String.join("", lineTokens));
                }
            } catch (InterruptedException e) {
                Log.e("AIGCBookmarkViewController", "appendToken: " + e.getMessage());
            }
        }
    }

    /**
     * The previously bound views are released first: playback is stopped, an active stream is
     * reset and the old click listener is cleared. The new views are then attached.
     * showLoadingCover runs after videoView and coverImageView are assigned, because it reads
     * both. The Paint's text size follows the streaming view's base size, or 0 when there is none;
     * centre alignment does not change measureText widths.
     */
    public void bind(VideoView videoView, AIGCTextStreamingView streamingView, View clickView,
            ImageView imageView) {
        if (this.videoView != null && this.videoView.isPlaying()) {
            this.videoView.stopPlayback();
        }
        if (this.streamingView != null && this.streamingView.isStreaming()) {
            this.streamingView.resetState();
        }
        if (this.clickView != null) {
            this.clickView.setOnClickListener(null);
        }
        this.videoView = videoView;
        this.coverImageView = imageView;
        showLoadingCover();
        this.streamingView = streamingView;
        if (streamingView != null) {
            streamingView.setLineDataQueue(lineQueue);
        }
        this.clickView = clickView;
        if (clickView != null) {
            this.clickView.setOnClickListener(v -> onViewClick(v));
        }
        float baseTextSize = 0f;
        if (streamingView != null) {
            baseTextSize = streamingView.getBaseTextSize();
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(baseTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The cover is made visible right away on the calling thread, while the video start is posted
     * to the main thread; onVideoInfo hides the cover once rendering begins.
     */
    public void showCoverThenPlay() {
        coverImageView.setVisibility(View.VISIBLE);
        ThreadManager.getInstance().runOnMainThread(() -> startVideo());
    }

    /**
     * Playback stop, stream reset and queue clearing all run later on the main thread, not in the
     * caller.
     */
    public void stopAsync() {
        ThreadManager.getInstance().runOnMainThread(() -> resetState());
    }

    /**
     * Static nested class holding an explicit controller reference; it reads the controller's
     * video view, URI and cover directly.
     */
    private static class VideoSurfaceCallback implements SurfaceHolder.Callback {
        final AIGCBookmarkViewController controller;

        VideoSurfaceCallback(AIGCBookmarkViewController controller) {
            this.controller = controller;
        }

        /**
         * Same handling as the controller's onVideoInfo: loop from 0 and hide the cover when
         * rendering starts.
         */
        private boolean onVideoInfo(MediaPlayer mp, int what, int extra) {
            mp.setLooping(true);
            mp.seekTo(0);
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                controller.coverImageView.setVisibility(View.GONE);
            }
            return false;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Starts playback only if it is not already running, so a surface created after
            // startVideo has already begun does not restart the video.
            if (controller.videoView != null && !controller.videoView.isPlaying()) {
                controller.videoView.setVideoURI(controller.videoUri);
                controller.videoView.setOnInfoListener((mp, what, extra) ->
                        onVideoInfo(mp, what, extra));
                controller.videoView.start();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Playback is stopped and the info listener detached; the next surfaceCreated sets the
            // URI and starts the video again from videoUri.
            if (controller.videoView != null) {
                if (controller.videoView.isPlaying()) {
                    controller.videoView.stopPlayback();
                }
                controller.videoView.setOnInfoListener(null);
            }
        }
    }
}
