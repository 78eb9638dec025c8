/*
 * Pulls the images referenced by a collected note into the note's own directory and records them
 * as attachments. downloadPics sorts each ImageBean by the first space-separated token of its URL.
 * App content URIs containing imageForNote_ go to parseTempPics, other content:, file: and
 * halomoto: URIs are read from the task's MHT archive by parseMhtPics, and the rest are fetched
 * over HTTP on TaskExecutor2 jobs counted by a CountDownLatch. Each path ends in
 * processAndAssemblePicture, which sizes, renames, resamples and inserts the picture, or else
 * strips the image from the task html, records its uuid in picUuids and blanks the bean's uuid.
 * Once the latch opens, the note's first-image fields are updated and a registered
 * HtmlPicsListener is told if its note uuid matches.
 */
package picdownload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.hihonor.android.redb.SQLiteBlobTooBigException;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.IoUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.notes.ui.UriImage;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.ImageReplaceBean;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.offlinecollect.bean.ImageBean;
import com.hihonor.notes.offlinecollect.config.AppParseRuleInfo;
import com.hihonor.notes.offlinecollect.config.CollectionConfigManager;
import com.hihonor.notes.offlinecollect.utils.sp.NotePicSp;
import com.hihonor.notes.reminder.RemindUtils;
import com.hihonor.notes.search.MagicSearchDispatcher;

import jakarta.mail.Header;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Session;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import logging2.NotePadLog;
import app.mht.CollectUtils;
import app.mht.MhtHtmlUtil;
import app.mht.TaskExecutor2;
import app.cloud.codec.FileHmacUtils;
import notes.database.NoteDbUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import app.collect2.CollectTask;
import app.collect2.PicFileInfo;

/**
 * Static-only holder: every field below is shared by all calls, so downloadPics runs started for
 * different tasks on executor threads share the over-size flag and the listener target.
 */
public class PicsDownloadManager {
    private static final String TAG = "PicsDownloadManager";

    /**
     * Guards the per-run lists that are plain ArrayLists and the task html whenever a job strips
     * an image and records its uuid; getLock returns this same object.
     */
    private static final Object lock = new Object();

    /**
     * Rule type that addRefererHeader matches; only filter rules with this type and the tag
     * Referer produce a header.
     */
    private static int filterType = 2;

    /**
     * Reset to false at the start of each downloadPics and set true once the note directory passes
     * 524288000 bytes; processAndAssemblePicture then drops every picture it handles afterwards.
     */
    private static boolean totalOverSize;

    /**
     * Note uuid whose finished download is reported to htmlPicsListener; both are set together
     * through setHtmlPicsTarget.
     */
    private static String htmlNoteUuid;

    private static HtmlPicsListener htmlPicsListener;

    /**
     * Looks up the parse rule by the part of the parse-rule key before the first '#' plus the
     * source package, and adds a Referer header for each matching rule, formatting the rule's attr
     * as a pattern with the task's origin URL. For example a key "news#2" looks up "news", and an
     * attr of "%s" sends the origin URL itself as the referer.
     */
    private static void addRefererHeader(URLConnection conn, CollectTask task) {
        if (task == null || task.getParseRuleKey() == null || conn == null) {
            NotePadLog.warn(TAG, "addRequestHeaders params invalid");
            return;
        }
        String[] paramList = task.getParseRuleKey().split("#");
        AppParseRuleInfo appParseRuleInfo = CollectionConfigManager.getInstance().getAppParseRuleInfoObj(paramList[0], task.getSourcePackageName());
        if (appParseRuleInfo != null && appParseRuleInfo.getFilterRules() != null) {
            for (AppParseRuleInfo.RuleInfo ruleInfo : appParseRuleInfo.getFilterRules()) {
                if (ruleInfo.getType() == filterType && "Referer".equals(ruleInfo.getTag())) {
                    // addRequestProperty appends, so several matching rules add several Referer
                    // values instead of replacing one another.
                    conn.addRequestProperty(ruleInfo.getTag(), String.format(Locale.ENGLISH, ruleInfo.getAttr(), task.getOriginUrl()));
                }
            }
        }
    }

    /**
     * Shared by loadBitmapFromUrl and the HTTP download jobs; it adds only the referer header.
     */
    private static void addRequestHeaders(URLConnection conn, CollectTask taskBean) {
        addRefererHeader(conn, taskBean);
    }

    /**
     * A task is dropped from the list and from NotePicSp when its note state is 0 or it has no
     * images. Otherwise images that already have an attachment with the same uuid are removed, and
     * a task left with none is dropped along with its file at getFilePath. Each remaining task
     * gets a downloadPics call on TaskExecutor2.
     */
    private static void recheckTaskList(final Context context, List<CollectTask> taskBeans) {
        Iterator<CollectTask> iterator = taskBeans.iterator();
        while (iterator.hasNext()) {
            CollectTask task = iterator.next();
            String noteUuid = task.getUniqueId();
            int curState = AppDatabase.getDatabase().noteDao().queryNoteState(noteUuid);
            List<ImageBean> result = task.getImages();
            // Removing through the iterator keeps the loop valid while shrinking the caller's
            // list.
            if (curState == 0 || result == null || result.size() == 0) {
                iterator.remove();
                NotePicSp.getInstance().deleteTaskBean(task);
            } else {
                List<EntityAttach> attachs = AppDatabase.getDatabase().attachDao().getEntityAttachInfoByParentId(task.getUniqueId());
                Iterator<ImageBean> pictureIterator = result.iterator();
                // Uuid of the first image already stored as an attachment; it becomes the note's
                // first image when the task has none.
                String firstClarityImageUuid = null;
                while (pictureIterator.hasNext()) {
                    ImageBean pic = pictureIterator.next();
                    String picUuid = pic.getUuid();
                    if (containsAttach(attachs, picUuid)) {
                        if (TextUtils.isEmpty(firstClarityImageUuid)) {
                            firstClarityImageUuid = picUuid;
                        }
                        pictureIterator.remove();
                    }
                }
                NotePadLog.info(TAG, "recheck,  there is " + result.size() + " pic need to load");
                if (result.size() == 0) {
                    iterator.remove();
                    NotePicSp.getInstance().deleteTaskBean(task);
                    FileUtils2.deleteFileIfExists(task.getFilePath());
                } else {
                    if (task.getFirstImage() == null && !TextUtils.isEmpty(firstClarityImageUuid)) {
                        task.setFirstImage(new ImageBean(null, firstClarityImageUuid));
                    }
                    // One job per task, since downloadPics blocks on its latch until all of its
                    // HTTP jobs finish.
                    TaskExecutor2.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            downloadPics(context, task);
                        }
                    });
                }
            }
        }
    }

    /**
     * Only an exact match of the fixed markup changes the html: the uuid must sit in both the hid
     * attribute and the cid: image source, and any other difference in the block leaves the html
     * as it was. Empty html is skipped.
     */
    private static void removeImageFromHtml(String imgUuid, CollectTask taskBean) {
        String html = taskBean.getHtml();
        if (TextUtils.isEmpty(html)) {
            return;
        }
        // removes the whole image block carrying this uuid from the html
        String tempHtml1 = "<div class=\"Nk h_n Ai\"><div class=\"Ni h_n\" data-slate-void=\"true\" hid=\"";
        String tempHtml2 = "\" hwidth=\"993\"><div data-slate-spacer=\"true\" style=\"height: 0px; color: transparent; outline: none; position: absolute;\"><h-text><span><font data-zero-width=\"z\" data-length=\"0\"></font></span></h-text></div><div class=\"Ai\"><img src=\"cid:";
        String tempHtml3 = "\" style=\"width: 327px;\"><div class=\"Sa\" style=\"left: 314px; top: 7px;\"></div></div></div></div>";
        // For uuid u the searched text is tempHtml1 + u + tempHtml2 + u + tempHtml3.
        html = html.replace(tempHtml1 + imgUuid + tempHtml2 + imgUuid + tempHtml3, "");
        taskBean.setHtml(html);
    }

    /**
     * Gives up on every bean in the list at once: under the lock each image is cut from the html,
     * its uuid is recorded in picUuids and then blanked, so the first-image selection in
     * downloadPics passes over it. A null list does nothing.
     */
    private static void clearImageUuids(List<ImageBean> result, CollectTask task, List<String> picUuids) {
        synchronized (lock) {
            if (result != null) {
                for (ImageBean pic : result) {
                    removeImageFromHtml(pic.getUuid(), task);
                    picUuids.add(pic.getUuid());
                    pic.setUuid("");
                }
            }
        }
    }

    /**
     * Blocks until every HTTP job has counted down; the MHT and temp pictures are processed on the
     * calling thread while those jobs run. Returns early when the context, task, its unique id or
     * its image list is missing or empty.
     */
    public static void downloadPics(final Context context, final CollectTask task) {
        if (context == null || task == null || TextUtils.isEmpty(task.getUniqueId()) || CollectionUtils.isEmpty(task.getImages())) {
            NotePadLog.warn(TAG, "downloadPics params invalid");
            return;
        }
        CollectUtils.logStep(task.getCollectEnter(), "download pics - start");
        String noteUuid = task.getUniqueId();
        final String noteUuidPath = NotesUtils.getNotesDir(context) + "/" + noteUuid;
        File dir = new File(noteUuidPath);
        // mkdir creates only this one level; its result is not checked, and an existing directory
        // is fine.
        dir.mkdir();
        List<ImageBean> result = task.getImages();
        int picNum = result.size();
        NotePadLog.info(TAG, "downloadPics noteUuid=" + noteUuid + ", picNum=" + picNum);
        // Resets the shared over-size flag so a limit reached by an earlier run doesn't drop this
        // note's pictures.
        setTotalOverSize(false);
        //图片真实附件
        final List<EntityAttach> picAttachs = new CopyOnWriteArrayList<>();
        //本地dom中替换掉临时占位的图片uuid数据对
        List<ImageReplaceBean> imageReplaceBeans = new ArrayList<>();
        // Uuids of pictures abandoned in this run, handed to the listener together with the
        // replacements.
        List<String> picUuids = new ArrayList<>();
        final List<ImageBean> localPics = new ArrayList<>();
        final List<ImageBean> downloadPics = new ArrayList<>();
        final List<ImageBean> parsePics = new ArrayList<>();
        for (int i = 0; i < picNum; i++) {
            ImageBean pic = result.get(i);
            if (pic == null || TextUtils.isEmpty(pic.getUrl())) {
                NotePadLog.warn(TAG, "downloadPics url is empty");
                continue;
            }
            String url = pic.getUrl().split(" ")[0];
            // The app-provider check must come before the generic content: branch, or these temp
            // pictures would be sent to the MHT path.
            if (url.startsWith("content://com.hihonor.notepad") && url.contains("imageForNote_")) {
                parsePics.add(pic);
            } else if (url.startsWith("content:") ||
                url.startsWith("file:") || url.startsWith("halomoto:")) {
                localPics.add(pic);
            } else {
                downloadPics.add(pic);
            }
        }
        // Sized to the HTTP list only, since the other two paths run synchronously; with no HTTP
        // pictures, await returns at once.
        CountDownLatch countDownLatch = new CountDownLatch(downloadPics.size());
        // Local pictures need the saved MHT at getFilePath; without it they are neither processed
        // nor abandoned and keep their uuids.
        if (localPics.size() != 0 && !TextUtils.isEmpty(task.getFilePath())) {
            parseMhtPics(context, task, localPics, picAttachs, imageReplaceBeans, picUuids);
        }
        if (downloadPics.size() != 0) {
            downloadHttpPics(context, task, countDownLatch, downloadPics, picAttachs, imageReplaceBeans, picUuids);
        }
        if (parsePics.size() != 0) {
            parseTempPics(context, task, parsePics, picAttachs, imageReplaceBeans, picUuids);
        }
        try {
            countDownLatch.await();
            // The task leaves NotePicSp only after await succeeds; an interruption skips this, so
            // reCheckPicDownLoad can pick the task up again.
            NotePicSp.getInstance().deleteTaskBean(task);
            CollectUtils.logStep(task.getCollectEnter(), "download pics - end");
            // When the task already has a first image, this bean keeps null url and uuid and is
            // what the listener receives.
            ImageBean firstClarityImage = new ImageBean(null, null);
            if (task.getFirstImage() == null) {
                // Picks the first bean whose uuid was not blanked; e.g. if images 0 and 1 were too
                // small and image 2 was stored, image 2 becomes the first image.
                for (int i = 0; i < result.size(); i++) {
                    if (!TextUtils.isEmpty(result.get(i).getUuid())) {
                        firstClarityImage = result.get(i);
                        task.setFirstImage(firstClarityImage);
                        break;
                    }
                }
            }
            // 1 when a first image exists, else 0; written together with its uuid, or an empty
            // string.
            final int imageFlag = task.getFirstImage() == null ? 0 : 1;
            // The database update and search indexing run on a separate executor job, so the
            // listener below may be called before they finish.
            TaskExecutor2.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    AppDatabase.getDatabase().noteDao().updateImageInfo(imageFlag, task.getFirstImage() == null ? "" : task.getFirstImage().getUuid(), noteUuid);
                    try {
                        EntityNote entityNote = NoteDbUtils.getNote(task.getUniqueId(), "downloadPics");
                        MagicSearchDispatcher.getInstance().getIndexManager().insert(entityNote, picAttachs, null);
                    } catch (SQLiteBlobTooBigException e) {
                        NotePadLog.info(TAG, "SQLiteBlobTooBigException: Row too big to fit into CursorWindow");
                    }
                }
            });
            // The listener fires only for the note uuid registered through setHtmlPicsTarget and
            // only when both are set.
            if (!TextUtils.isEmpty(htmlNoteUuid) && htmlPicsListener != null &&
                    noteUuid.equals(htmlNoteUuid)) {
                htmlPicsListener.updateHtmlPicsDownload(imageReplaceBeans, picUuids, picAttachs,
                        firstClarityImage);
            }
        } catch (InterruptedException e) {
            NotePadLog.error(TAG, "occur InterruptedException");
        }
    }

    /**
     * Decodes the whole image at imageUrl with the task's referer header. Returns null for an
     * empty URL, a null task, any caught error, or a stream BitmapFactory can't decode; the stream
     * is closed in every case.
     */
    public static Bitmap loadBitmapFromUrl(Context context, String imageUrl, CollectTask task) {
        if (TextUtils.isEmpty(imageUrl) || task == null) {
            return null;
        }
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            URLConnection conn = new URL(imageUrl).openConnection();
            addRequestHeaders(conn, task);
            in = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(in);
        } catch (MalformedURLException e) {
            NotePadLog.error("PicsDownloadManager", "occur MalformedURLException");
        } catch (IOException e) {
            NotePadLog.error("PicsDownloadManager", "occur IOException");
        } catch (IllegalArgumentException e) {
            NotePadLog.error("PicsDownloadManager", "occur IllegalArgumentException");
        } finally {
            IoUtils2.closeInputStream(in);
        }
        return bitmap;
    }

    /**
     * A picture counts as too small when its height is at most 32 or its width at most 80, e.g.
     * 100x32 and 80x500 are skipped while 81x33 is kept. A skipped picture is stripped from the
     * html, its uuid recorded and blanked, and true is returned. If bounds decoding failed,
     * BitmapFactory reports -1 for both sizes, so the picture is skipped too.
     */
    private static boolean skipTooSmallPic(CollectTask task, ImageBean pic, int pHeight, int pWidth,
        List<String> picUuids) {
        if (pHeight <= 32 || pWidth <= 80) {
            NotePadLog.info(TAG, "downloadPics is Pic Resolution too small(" + pWidth + "*" + pHeight + ")"
                + ", skip!");
            synchronized (lock) {
                removeImageFromHtml(pic.getUuid(), task);
                picUuids.add(pic.getUuid());
                pic.setUuid("");
            }
            return true;
        }
        return false;
    }

    /**
     * Linear search by uuid; false for a null or empty list or an empty uuid.
     */
    private static boolean containsAttach(List<EntityAttach> attachs, String picUuid) {
        if (attachs == null || attachs.size() == 0 || TextUtils.isEmpty(picUuid)) {
            return false;
        }
        for (EntityAttach attach : attachs) {
            if (picUuid.equals(attach.uuid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Submits one executor job per picture. Each job counts the latch down exactly once on every
     * path, including the early returns and the failures, so the await in downloadPics always
     * ends.
     */
    private static void downloadHttpPics(final Context context, final CollectTask task,
            final CountDownLatch countDownLatch, final List<ImageBean> downloadPics, final List<EntityAttach> picAttachs,
            final List<ImageReplaceBean> imageReplaceBeans, final List<String> picUuids) {
        String noteUuid = task.getUniqueId();
        final String noteUuidPath = NotesUtils.getNotesDir(context) + "/" + noteUuid;
        int picNum = downloadPics.size();
        for (int i = 0; i < picNum; i++) {
            final ImageBean pic = downloadPics.get(i);
            final String url = pic.getUrl().split(" ")[0];
            final String picUuid = pic.getUuid();
            TaskExecutor2.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (context == null) {
                        countDownLatch.countDown();
                        return;
                    }
                    // The note directory's total size is checked once per job, before downloading,
                    // against 524288000 bytes.
                    long totalSize = NotesUtils.getFileSizeByPath(noteUuidPath);
                    if (totalSize > 524288000L) {
                        NotePadLog.info(TAG, "downloadPics is Total Over Size! skip download !!!");
                        synchronized (getLock()) {
                            removeImageFromHtml(pic.getUuid(), task);
                            picUuids.add(pic.getUuid());
                            pic.setUuid("");
                        }
                        countDownLatch.countDown();
                        // Setting the shared flag also makes processAndAssemblePicture drop
                        // pictures from any other job that reaches it afterwards.
                        setTotalOverSize(true);
                        return;
                    }
                    try {
                        PicFileInfo picFileInfo = new PicFileInfo();
                        long currentTime = System.currentTimeMillis();
                        // JPEG is the default when the server's content type is not an image type.
                        String contentType = "image/jpg";
                        String format = "jpg";
                        URLConnection conn = new URL(url).openConnection();
                        addRequestHeaders(conn, task);
                        InputStream in = conn.getInputStream();
                        String urlContentType = conn.getContentType();
                        picFileInfo.setUrlContentType(urlContentType);
                        if (NoteWebViewManager.isImage(urlContentType)) {
                            contentType = urlContentType;
                            // The subtype becomes the format and file extension, e.g. image/png
                            // gives png.
                            format = urlContentType.split("/")[1];
                        } else {
                            NotePadLog.warn(TAG, "downloadPics unknown contentType:" + urlContentType);
                        }
                        byte[] buffer = new byte[1024];
                        // The timestamp suffix separates repeated downloads of one uuid, e.g. uuid
                        // ab at time 1000 gives ab_1000.png.
                        File file = new File(noteUuidPath, picUuid +
                                "_" + currentTime + "." + format);
                        FileOutputStream fos;
                        try {
                            // Opened in append mode; if opening fails the input stream is closed
                            // here, because the finally below is never reached.
                            fos = new FileOutputStream(file, true);
                        } catch (FileNotFoundException e) {
                            IoUtils2.closeInputStream(in);
                            throw e;
                        }
                        try {
                            int count;
                            while ((count = in.read(buffer)) != -1) {
                                fos.write(buffer, 0, count);
                            }
                            picFileInfo.setFile(file);
                            picFileInfo.setContentType(contentType);
                            picFileInfo.setFormat(format);
                            picFileInfo.setCurrentTime(currentTime);
                            // Assembly runs while both streams are still open; they are closed in
                            // the finally once it returns.
                            assembleDownloadedPicture(context, task, picFileInfo, pic, picAttachs,
                                    imageReplaceBeans, picUuids);
                        } catch (FileNotFoundException e) {
                            NotePadLog.error(TAG, "occur FileNotFoundException");
                        } finally {
                            fos.close();
                            in.close();
                        }
                    } catch (IOException e) {
                        NotePadLog.error(TAG, "occur IOException");
                        synchronized (getLock()) {
                            removeImageFromHtml(pic.getUuid(), task);
                            picUuids.add(pic.getUuid());
                            pic.setUuid("");
                        }
                    } catch (IllegalArgumentException e) {
                        NotePadLog.error(TAG, "parseImgFromHttp IllegalArgumentException");
                        synchronized (getLock()) {
                            removeImageFromHtml(pic.getUuid(), task);
                            picUuids.add(pic.getUuid());
                            pic.setUuid("");
                        }
                    } finally {
                        countDownLatch.countDown();
                    }
                }
            });
        }
    }

    /**
     * Parses the saved MHT file as a MIME message and matches each body part's Content-Location
     * against the first URL token of the pending local pictures. Each match is saved to a file and
     * assembled, and matched beans leave localPics, so the loop stops once every picture is found.
     * A message that is not multipart, or a read or parse failure, abandons every remaining local
     * picture.
     */
    private static void parseMhtPics(Context context, CollectTask task, List<ImageBean> localPics,
            List<EntityAttach> picAttachs, List<ImageReplaceBean> imageReplaceBeans,
            List<String> picUuids) {
        FileInputStream input = null;
        try {
            String noteUuid = task.getUniqueId();
            String noteUuidPath = NotesUtils.getNotesDir(context) + "/" + noteUuid;
            // These carry over between parts: a part without an image Content-Type reuses the
            // values of the last image part seen, or the JPEG defaults.
            String contentType = "image/jpg";
            String format = "jpg";
            input = new FileInputStream(task.getFilePath());
            // A session built from the system properties with no authenticator is enough for
            // parsing a stored message.
            Session s = Session.getInstance(System.getProperties(), null);
            MimeMessage mm = new MimeMessage(s, input);
            Object content = mm.getContent();
            if (content instanceof Multipart) {
                MimeMultipart mmp = (MimeMultipart) content;
                // the first part is skipped
                for (int i = 1; i < mmp.getCount(); i++) {
                    int localPicsSize = localPics.size();
                    if (localPicsSize == 0) {
                        break;
                    }
                    // Checked before each part; once the note directory exceeds 524288000 bytes,
                    // all still-unmatched local pictures are abandoned.
                    long totalSize = NotesUtils.getFileSizeByPath(noteUuidPath);
                    if (totalSize > 524288000L) {
                        NotePadLog.info(TAG, "downloadPics is Total Over Size! skip download !!!");
                        setTotalOverSize(true);
                        clearImageUuids(localPics, task, picUuids);
                        break;
                    }
                    MimeBodyPart item = (MimeBodyPart) mmp.getBodyPart(i);
                    Enumeration<Header> headers = item.getAllHeaders();
                    String contentLocation = null;
                    while (headers.hasMoreElements()) {
                        Header h = headers.nextElement();
                        // Header names are compared case-sensitively.
                        if (h.getName().compareTo("Content-Type") == 0 &&
                                NoteWebViewManager.isImage(h.getValue())) {
                            contentType = h.getValue();
                            format = h.getValue().split("/")[1];
                        } else if (h.getName().compareTo("Content-Location") == 0) {
                            contentLocation = h.getValue();
                        }
                    }
                    List<ImageBean> temp = new ArrayList<>();
                    for (int j = 0; j < localPicsSize; j++) {
                        ImageBean localPic = localPics.get(j);
                        String attrUrl = localPic.getUrl().split(" ")[0];
                        String localPicUuid = localPic.getUuid();
                        // Every bean whose URL equals this part's location is handled, not only
                        // the first.
                        if (attrUrl.equals(contentLocation)) {
                            PicFileInfo picFileInfo = new PicFileInfo();
                            long currentTime = System.currentTimeMillis();
                            File file = new File(noteUuidPath, localPicUuid +
                                    "_" + currentTime + "." + format);
                            MhtHtmlUtil.saveStreamToFile(file, item.getInputStream());
                            picFileInfo.setFile(file);
                            picFileInfo.setContentType(contentType);
                            picFileInfo.setUrlContentType(contentType);
                            picFileInfo.setFormat(format);
                            picFileInfo.setCurrentTime(currentTime);
                            processAndAssemblePicture(context, task, picFileInfo, localPic, picAttachs,
                                    imageReplaceBeans, picUuids);
                            temp.add(localPic);
                        }
                    }
                    // Matched beans are removed after the inner loop so the list isn't changed
                    // while it is indexed; unmatched beans wait for later parts.
                    localPics.removeAll(temp);

                }
            } else {
                clearImageUuids(localPics, task, picUuids);
            }
        } catch (MessagingException | IOException e) {
            NotePadLog.error(TAG, "parseImgFromMht MessagingException | IOException");
            clearImageUuids(localPics, task, picUuids);
        } catch (IllegalArgumentException e) {
            NotePadLog.error(TAG, "parseImgFromMht IllegalArgumentException");
        } finally {
            IoUtils2.closeInputStream(input);
        }
    }

    /**
     * Handles pictures already stored behind app content URIs. The first imageForNote_ segment of
     * the URL supplies a file name, resolved directly under the notes directory, and the file is
     * assembled as PNG; the rename in processAndAssemblePicture then moves it into the note's own
     * directory. A URL without such a segment is skipped and keeps its uuid.
     */
    private static void parseTempPics(Context context, CollectTask task, List<ImageBean> downloadPics,
            List<EntityAttach> picAttachs, List<ImageReplaceBean> imageReplaceBeans,
            List<String> picUuids) {
        NotePadLog.info(TAG, "parseImgFromTemp call");
        String filePath;
        PicFileInfo picFileInfo;
        for (ImageBean pic : downloadPics) {
            String url = pic.getUrl().split(" ")[0];
            List<String> imgUrlList = splitImageUrls(url);
            String noteUuidPath;
            if (imgUrlList.isEmpty()) {
                NotePadLog.warn(TAG, "imgUrlList is Empty");
                continue;
            } else {
                String imageUrl = imgUrlList.get(0);
                String nameWithExt = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
                noteUuidPath = NotesUtils.getNotesDir(context) + "/";
                filePath = noteUuidPath + nameWithExt;
            }
            File file = new File(filePath);
            picFileInfo = new PicFileInfo();
            picFileInfo.setFile(file);
            picFileInfo.setContentType("image/png");
            picFileInfo.setFormat("png");
            picFileInfo.setCurrentTime(System.currentTimeMillis());
            processAndAssemblePicture(context, task, picFileInfo, pic, picAttachs,
                    imageReplaceBeans, picUuids);
        }
    }

    /**
     * Turns one saved picture into two attachments: the file is renamed to an _original name
     * holding width, height and time, and a resampled copy, or a plain copy for GIFs, is written
     * beside it. Pictures that are too small, exceed 104857600 bytes in either file, or arrive
     * after the total limit was hit are deleted and abandoned. The original is inserted whenever
     * it is non-empty; only a non-empty sample is inserted and reported through picAttachs and
     * imageReplaceBeans.
     */
    private static void processAndAssemblePicture(Context context, CollectTask task,
            PicFileInfo picFileInfo, ImageBean pic, List<EntityAttach> picAttachs,
            List<ImageReplaceBean> imageReplaceBeans, List<String> picUuids) {
        File file = picFileInfo.getFile();
        if (file == null) {
            return;
        }
        String noteUuid = task.getUniqueId();
        String noteUuidPath = NotesUtils.getNotesDir(context) + "/" + noteUuid;
        String picUuid = pic.getUuid();
        String contentType = picFileInfo.getContentType();
        String format = picFileInfo.getFormat();
        String urlContentType = picFileInfo.getUrlContentType();
        long currentTime = picFileInfo.getCurrentTime();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image header, so dimensions are found without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int pWidth = options.outWidth;
        int pHeight = options.outHeight;
        if (skipTooSmallPic(task, pic, pHeight, pWidth, picUuids)) {
            file.delete();
            return;
        }
        // E.g. uuid ab, 800x600, time 1000, png gives ab_800_600_1000_original.png, and the sample
        // below is ab_800_600_1000.png.
        File polishedFile = new File(noteUuidPath, picUuid + '_' + pWidth + '_' + pHeight +
                '_' + currentTime + "_original." + format);
        // A failed rename is only logged; the non-empty check further down then finds no original
        // file and does not insert it.
        if (!file.renameTo(polishedFile)) {
            NotePadLog.error(TAG, "processAndAssemblePicture rename file failed");
        }
        Uri polishedUri = FileProvider.getUriForFile(context, "com.hihonor.notepad", polishedFile);
        File sampleFile = new File(noteUuidPath, picUuid + '_' + pWidth + '_' + pHeight +
                '_' + currentTime + '.' + format);
        try {
            // Created empty first so the sample exists before being filled; a creation error is
            // only logged.
            sampleFile.createNewFile();
        } catch (IOException e) {
            NotePadLog.error(TAG, "processImage IOException");
        }
        // urlContentType comes from the server or the MHT part; the temp path never sets it, so
        // those pictures are always resampled. GIFs are copied as they are rather than resized and
        // re-encoded.
        if ("image/gif".equals(urlContentType)) {
            FileUtils2.copyImageFileTimed(polishedFile, sampleFile);
        } else {
            NotesUtils.saveImageBytesToCache(context, NotesUtils.getResizedImageBytes(context,
                    new UriImage(context, polishedUri), polishedUri), sampleFile.getName(), noteUuid);
        }
        if (sampleFile.length() > 104857600L ||
            polishedFile.length() > 104857600L) {
            NotePadLog.info(TAG, "downloadPics is Pic Limit Reached, skip!");
            polishedFile.delete();
            sampleFile.delete();
            synchronized (lock) {
                removeImageFromHtml(picUuid, task);
                picUuids.add(picUuid);
                pic.setUuid("");
            }
            return;
        }
        // Reads the shared flag, so a limit reached by any concurrent job also drops this picture.
        if (totalOverSize) {
            NotePadLog.info(TAG, "downloadPics is Total Over Size! delete current pic!");
            polishedFile.delete();
            sampleFile.delete();
            synchronized (lock) {
                removeImageFromHtml(picUuid, task);
                picUuids.add(picUuid);
                pic.setUuid("");
            }
            return;
        }
        EntityAttach attach = new EntityAttach();
        attach.uuid = picUuid;
        attach.fileName = sampleFile.getName();
        attach.attachType = 2;
        attach.mimetype = contentType;
        attach.contentUri = "content://com.hihonor.notepad" +
                FileProvider.getUriForFile(context, "com.hihonor.notepad",
                        sampleFile).getPath();
        attach.parentUuid = noteUuid;
        // Hash and size come from the finished sample; the cast to int can't overflow because both
        // files were checked against 104857600 bytes above.
        attach.hash = FileHmacUtils.hmacSha256File(sampleFile);
        attach.size = (int) sampleFile.length();
        attach.downloadedSize = attach.size;

        EntityAttach polishedAttach = new EntityAttach();
        // The original gets a fresh uuid, leaving the picture's own uuid to the sample attachment
        // that is reported in imageReplaceBeans.
        polishedAttach.uuid = NotesUtils.generateUuid();
        polishedAttach.fileName = polishedFile.getName();
        polishedAttach.attachType = 2;
        polishedAttach.mimetype = contentType;
        polishedAttach.contentUri = "content://com.hihonor.notepad" +
                polishedUri.getPath();
        polishedAttach.parentUuid = noteUuid;
        polishedAttach.hash = FileHmacUtils.hmacSha256File(polishedFile);
        polishedAttach.size = (int) polishedFile.length();
        polishedAttach.downloadedSize = polishedAttach.size;

        if (polishedFile.exists() && polishedFile.length() > 0) {
            AppDatabase.getDatabase().attachDao().insert(polishedAttach);
        }
        if (sampleFile.exists() && sampleFile.length() > 0) {
            AppDatabase.getDatabase().attachDao().insert(attach);
            // picAttachs is a CopyOnWriteArrayList and is added to without the lock, while
            // imageReplaceBeans is a plain list and needs it.
            picAttachs.add(attach);
            // The pair maps the uuid to itself together with the sample's content URI.
            ImageReplaceBean imageReplaceBean = new ImageReplaceBean(picUuid, picUuid, attach.contentUri);
            synchronized (lock) {
                imageReplaceBeans.add(imageReplaceBean);
            }
        } else {
            // An empty or missing sample abandons the picture even when its original was inserted
            // above.
            synchronized (lock) {
                removeImageFromHtml(picUuid, task);
                picUuids.add(picUuid);
                pic.setUuid("");
            }
        }
    }

    /**
     * Entry for the HTTP path; it hands the picture to the same assembly as the MHT and temp
     * paths.
     */
    private static void assembleDownloadedPicture(Context context, CollectTask task,
            PicFileInfo picFileInfo, ImageBean pic, List<EntityAttach> picAttachs,
            List<ImageReplaceBean> imageReplaceBeans, List<String> picUuids) {
        processAndAssemblePicture(context, task, picFileInfo, pic, picAttachs,
                imageReplaceBeans, picUuids);
    }

    private static Object getLock() {
        return lock;
    }

    /**
     * Resumes tasks saved in NotePicSp on a background task; nothing happens without a network
     * connection or when none are saved. The result is always an empty Optional.
     */
    public static void reCheckPicDownLoad(final Context context) {
        ThreadManager.getInstance().submitWithExecutor(new BaseAsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                boolean isNetConnected = RemindUtils.isNetworkConnected(context);
                if (!isNetConnected) {
                    NotePadLog.warn(TAG, "recheck, has no network");
                    return Optional.empty();
                }
                List<CollectTask> taskBeans = NotePicSp.getInstance().getTaskBeanList();
                if (taskBeans == null || taskBeans.size() == 0) {
                    NotePadLog.warn(TAG, "recheck, no data on sp");
                    return Optional.empty();
                }
                PicsDownloadManager.recheckTaskList(context, taskBeans);
                return Optional.empty();
            }
        });
    }

    /**
     * Holds a single target: a new call replaces the previous pair, and an empty uuid or null
     * listener turns the notification off.
     */
    public static void setHtmlPicsTarget(String noteUuid, HtmlPicsListener updateHtmlPicsListener) {
        htmlNoteUuid = noteUuid;
        htmlPicsListener = updateHtmlPicsListener;
    }

    private static void setTotalOverSize(boolean isOverSize) {
        totalOverSize = isOverSize;
    }

    private static List<String> splitImageUrls(String input) {
        List<String> result = new ArrayList<>();
        int currentIndex = 0;

        while (currentIndex < input.length()) {
            int nextIndex = input.indexOf("content://", currentIndex + 1);
            if (nextIndex != -1) {
                String substring = input.substring(currentIndex, nextIndex);
                if (substring.contains("imageForNote_")) {
                    result.add(substring);
                }
                currentIndex = nextIndex;
            } else {
                String remaining = input.substring(currentIndex);
                if (remaining.contains("imageForNote_")) {
                    result.add(remaining);
                }
                break;
            }
        }
        return result;
    }

    /**
     * Called once per finished downloadPics run for the registered note, with the uuid
     * replacements, the abandoned uuids, the stored sample attachments and the chosen first image.
     */
    public interface HtmlPicsListener {
        void updateHtmlPicsDownload(List<ImageReplaceBean> ImageReplaceBeans,
                List<String> pictureUuids, List<EntityAttach> attaches, ImageBean firstImage);
    }
}
