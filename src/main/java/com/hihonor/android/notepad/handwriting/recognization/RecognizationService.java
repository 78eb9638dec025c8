/*
 * Runs handwriting recognition as a scheduled job. On start it reserves the recognition resource,
 * collects image files under the app data dir's images folder that pass the graffiti checks, wraps
 * each existing file with its path and byte size, and hands them to the recognition engine with
 * this service as the callback. The job stays running after onStartJob returns and is closed by
 * onRecognitionFinished, which uses the parameters stored at start.
 */
package com.hihonor.android.notepad.handwriting.recognization;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import com.example.android.notepad.log.AppLogger;
import com.hihonor.android.notepad.cloud.BraneTixManager;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class RecognizationService extends JobService implements RecognitionCallback {
    private static final String TAG = "RecognizationService";
    /**
     * Saved by onStartJob so that onRecognitionFinished can report which job is complete.
     */
    private JobParameters jobParameters;

    public RecognizationService() {
        AppLogger.info(TAG, "init RecognizationService ");
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        try {
            BraneTixManager.getInstance().applyForResourceUse(getApplicationContext());
        } catch (SecurityException securityException) {
            AppLogger.error(TAG, "no allowed to bind service");
            // Returning false tells the scheduler that no work is pending for this run.
            return false;
        }
        AppLogger.info(TAG, "RecognizationService StartJob");
        // Stored before the empty-list check below, because that path calls onRecognitionFinished
        // straight away and needs these parameters.
        jobParameters = params;
        String[] imagePaths = getGraffitiPathSaved(getApplicationContext());
        List<String> needToRecognize = imagePaths == null ? null : Arrays.asList(imagePaths);
        // 没有手写笔记
        if (needToRecognize == null || needToRecognize.isEmpty()) {
            AppLogger.info(TAG, "needToRecog list is empty");
            // With nothing to recognize, jobFinished is called here, before true is returned.
            onRecognitionFinished();
            return true;
        }
        int size = needToRecognize.size();
        RecognitionImage[] inputImages = new RecognitionImage[size];
        int startId = 0;
        for (String path : needToRecognize) {
            File file = new File(path);
            // The size is kept as an int, so only existing files of at most Integer.MAX_VALUE
            // bytes are wrapped and added.
            if (file.exists() && file.length() <= Integer.MAX_VALUE) {
                RecognitionImage image = new RecognitionImage();
                image.setPath(path);
                image.setSize((int)file.length());
                inputImages[startId++] = image;
            }
        }
        RecognitionEngine.getInstance(getApplicationContext(), this).recognize(inputImages);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        AppLogger.info(TAG, "Stop Job");
        // Returning true asks the scheduler to reschedule the job when it is stopped early.
        return true;
    }

    @Override
    public void onRecognitionFinished() {
        AppLogger.info(TAG, "Recognize Finished");
        jobFinished(jobParameters, false);
    }

    /**
     * Returns null when the context is null, the data dir's canonical path cannot be read, or the
     * images folder is missing or cannot be listed; otherwise it returns the full paths of entries
     * that pass both the image-name and graffiti checks, which may be an empty array.
     */
    private String[] getGraffitiPathSaved(Context context) {
        if (context == null) {
            return null;
        }
        String[] graffitiPathSaved = null;
        File imagesDir = context.getDataDir();
        String imageDirStr = null;
        String canonicalPath = null;
        try {
            canonicalPath = imagesDir.getCanonicalPath();
        } catch (IOException exception) {
            AppLogger.error("RecognizationHelper", "getGraffitiPathSaved IOException");
        }
        if (canonicalPath != null) {
            imageDirStr = canonicalPath + File.separator + "images";
        }
        if (imageDirStr != null) {
            File dir = new File(imageDirStr);
            if (dir.exists()) {
                String[] saved = dir.list();
                if (saved != null) {
                    String dirPath = imageDirStr;
                    List<String> graffitiPaths = Arrays.asList(saved).stream()
                            .filter(ImageFileFilter::isImageFile)
                            .map(file -> ImageFileFilter.getImageFullPath(dirPath, file))
                            .filter(path -> ImageFileFilter.checkGraffitImage(context, path))
                            .collect(Collectors.toList());
                    graffitiPathSaved = graffitiPaths.toArray(new String[0]);
                }
            }
        }
        return graffitiPathSaved;
    }
}
