/*
 * Turns stored notes into HTML files in a batch, and shares a list of file Uris either through a
 * document-share task or a system multi-send chooser. A caller must register an HtmlMakeCallback
 * first, because batchMakeHtml returns at once without one. For each note id, batchMakeHtml loads
 * the note and its attachments, writes an HTML file through saveHtmlFile2 and collects the file's
 * content Uri. The instance keeps the pending count and the Uri list between calls, so
 * onMakeFinished receives the same list object that the next batch clears.
 */
package com.hihonor.notes.hishare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.notes.note.ContentHandler;
import com.hihonor.notepad.notes.note.share.ShareUtils;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.strategy.DefaultDatabaseStrategy;
import com.hihonor.notes.note.strategy.IDatabaseStrategy;
import com.hihonor.notes.share.ShareAsDocumentTask;
import com.hihonor.notes.share.WebShareManager;

import logging2.NotePadLog;

import wps.WpsDomUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import org.json.JSONArray;

/**
 * html maker helper
 */
public class HtmlMakerHelper {
    private Context context;
    /**
     * Notes still to be processed in the current batch. Each id decrements it exactly once,
     * whether it succeeds or fails, and reaching zero triggers onMakeFinished.
     */
    private int needTransCount;
    private HtmlMakeCallback callback;
    /**
     * Reused across batches. It is cleared at the start of each batchMakeHtml, and this same
     * instance is passed to onMakeFinished, so a receiver that keeps the reference sees it emptied
     * by the next batch.
     */
    private ArrayList<Uri> pdfUriList;
    public interface HtmlMakeCallback {
        void onMakeFinished(ArrayList<Uri> pdfUriList);

        /**
         * batchMakeHtml reports 1 when the note is not in the database, 0 when its HTML file
         * cannot be created, and 2 when writing the HTML fails.
         */
        void onNoteMakeError(String noteUuid, int errorCode);
    }

    public HtmlMakerHelper(Context context) {
        this.context = context;
    }

    /**
     * share multiple pdf
     * @param activity activity used to start the share
     * @param pdfUriList uris of the files to share
     * @param shareAsDoc whether to share as a document
     */
    public void shareMultiplePdf(Activity activity, ArrayList<Uri> pdfUriList, boolean shareAsDoc) {
        // A null activity or a null or empty Uri list returns here, before any task or intent is
        // built.
        if (activity == null || CollectionUtils.isEmpty(pdfUriList)) {
            NotePadLog.info("HtmlMakerHelper", "handleHtmlMakeFinish: activity or pdfUriList null");
            return;
        }
        if (shareAsDoc) {
            // Document mode hands the Uris to ShareAsDocumentTask and skips the chooser entirely,
            // so the activity's finishing state is checked only on the other branch.
            ShareAsDocumentTask.sendUpdateUriList(context, pdfUriList);
        } else {
            if (activity.isFinishing()) {
                return;
            }
            Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("application/pdf");
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, pdfUriList);
            // The save folder sent as CUSTOM_SAVE_PATH is one of two fixed relative paths, chosen
            // by whether preset configuration is enabled.
            String fileSavePath = CommonUtils2.isPresetConfigEnabled()
                    ? "\u8363\u8000\u7b14\u8bb0/HONOR Share"
                    : "HONOR Notes/HONOR Share";
            shareIntent.putExtra("CUSTOM_SAVE_PATH", fileSavePath);
            // Receivers need read access to the FileProvider Uris carried in EXTRA_STREAM.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            JSONArray array = new JSONArray();
            // The format list offers docx only when the office app is installed, and it always
            // offers pdf after that. The JSON array is sent as a string extra.
            if (WebShareManager.isHonorOfficeInstalled()) {
                ShareUtils.addShareFormatType("docx", array);
            }
            ShareUtils.addShareFormatType("pdf", array);
            shareIntent.putExtra("format_transform", array.toString());
            // This query is used only to log how many activities can handle the intent. The
            // chooser targets come from ShareUtils.filterApp below.
            List<ResolveInfo> resInfoList = context.getPackageManager()
                    .queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            NotePadLog.info("HtmlMakerHelper", "resInfoList size: " + resInfoList.size());
            // Each Uri is granted to the office app separately before the chooser opens.
            for (Uri uri : pdfUriList) {
                WpsDomUtils.grantOfficeUriPermission(uri, context);
            }
            List<LabeledIntent> finalResolveList = ShareUtils.filterApp(activity, shareIntent);
            ShareUtils.startActivityFilter(activity, finalResolveList);
        }
    }

    /**
     * batch make html
     * @param noteIds uuids of the notes to convert
     */
    public void batchMakeHtml(ArrayList<String> noteIds) {
        if (callback == null) {
            return;
        }
        // With an empty id list the loop never runs, so onMakeFinished is not called. Duplicate
        // ids are each processed and counted separately.
        needTransCount = noteIds.size();
        NotePadLog.info("HtmlMakerHelper", "htmlBatchMake needTransCount: " + needTransCount);
        if (pdfUriList == null) {
            pdfUriList = new ArrayList<>();
        }
        pdfUriList.clear();
        for (String noteId : noteIds) {
            // The database is read synchronously inside the loop, one note and its attachment list
            // per id, in the order of noteIds.
            EntityNote note =  AppDatabase.getDatabase().noteDao().getNoteByUuid(noteId);
            List<EntityAttach> attachInfo = AppDatabase.getDatabase()
                    .attachDao().getEntityAttachInfoByParentId(noteId);
            // A missing note still consumes its share of the count. If it is the last id, this
            // branch delivers the finish callback itself, because continue skips the check at the
            // end of the loop.
            if (note == null) {
                callback.onNoteMakeError(noteId, 1);
                needTransCount--;
                if (needTransCount == 0) {
                    callback.onMakeFinished(pdfUriList);
                }
                continue;
            }
            String title = note.title;
            // A null title becomes an empty string before it is used to create the file.
            if (title == null) {
                title = "";
            }
            Optional<File> htmlFileOptional = FileUtils2.createHtmlFile(
                    context,
                    title);
            if (!htmlFileOptional.isPresent()) {
                callback.onNoteMakeError(noteId, 0);
                needTransCount--;
                if (needTransCount == 0) {
                    callback.onMakeFinished(pdfUriList);
                }
                continue;
            }
            File htmlFile = htmlFileOptional.get();
            // Maps each attachment uuid to its stored file name so the HTML writer can resolve
            // attachments. If a uuid repeats, the last file name wins.
            HashMap<String, String> uuid2NameMap = new HashMap<>();
            for (EntityAttach attach : attachInfo) {
                uuid2NameMap.put(attach.uuid, attach.fileName);
            }
            ArrayList<String> imgNames = new ArrayList<>();
            boolean isSuccess = saveHtmlFile2(note, uuid2NameMap, context,
                    htmlFile, imgNames, note.asrContent, new DefaultDatabaseStrategy());
            // A true result alone is not enough: the file must also exist on disk before its Uri
            // is added.
            if (isSuccess && htmlFile.exists()) {
                needTransCount--;
                NotePadLog.info("HtmlMakerHelper", "isSuccess needTransCount: " + needTransCount);
                // The authority must match a FileProvider declared by the app, and the file must
                // lie under one of its configured paths, or getUriForFile throws.
                Uri htmlFileUri = FileProvider.getUriForFile(context,
                        "com.hihonor.notepad", htmlFile);
                pdfUriList.add(htmlFileUri);
            } else {
                callback.onNoteMakeError(noteId, 2);
                needTransCount--;
            }
            // This check runs after both the success branch and the write-failure branch, so the
            // last note triggers onMakeFinished even when it failed.
            if (needTransCount == 0) {
                callback.onMakeFinished(pdfUriList);
            }
        }
    }

    /**
     * save note as html file
     * @param context context
     * @param targetFile target html file
     * @param asrContent speech recognition content
     * @return saveHtmlFile
     */
    public boolean saveHtmlFile2(EntityNote note,
                                       HashMap<String, String> uuid2NameMap,
                                       Context context,
                                       File targetFile,
                                       List<String> mHasChangedFileNames,
                                       String asrContent,
                                 IDatabaseStrategy dbStrategy) {
        NotePadLog.error("HtmlMakerHelper", "saveHtmlFile");
        // Delegates to a freshly built ContentHandler, with the boolean argument fixed to true.
        // The converter stub supplies no bitmap, ignores the large-file flag and reports the note
        // as not graffiti. mHasChangedFileNames is passed straight through; batchMakeHtml passes a
        // new list and does not read it afterwards.
        return new ContentHandler.Builder().build().saveHtmlFile(
                note, uuid2NameMap,
                context, targetFile, true,
                mHasChangedFileNames, asrContent, dbStrategy,
                new NoteWebViewManager.ConvertHtmlInterface() {
                    @Override
                    public Bitmap getExportWordBitmap() {
                        return null;
                    }

                    @Override
                    public void setHasLargeFile(boolean hasLargeFile) {
                    }

                    @Override
                    public boolean isGraffiti() {
                        return false;
                    }
                }
        );
    }

    /**
     * Must be set before batchMakeHtml, which returns silently while this is null.
     */
    public void setHtmlMakeCallback(HtmlMakeCallback callback) {
        this.callback = callback;
    }
}
