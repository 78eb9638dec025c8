/*
 * Launches an external scan tool with explicit intents for document scan, card scan, document
 * preview and table import. It then turns what the tool returns into file Uris and OCR texts for a
 * SmartValvoNoListener. Each file handed to the tool is created in the ValvoNo directory, exposed
 * through FileProvider and granted read/write to the tool's package; the static provide* methods
 * fill Bundles with such Uris on request. A result intent carries an originFileUri whose JSON list
 * getResultListBeans parses; docPreviewFinish or valvoNoFinish then keep only entries whose files
 * resolve inside the ValvoNo directory. sNoteId is static and shared by all instances, while
 * mCardType carries the card type from a launch to that instance's next scan result.
 */
package com.hihonor.notes.scan;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hihonor.android.os.Build;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.baselib.utils.IntentUtils;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.ocr.VisionKitFactory;
import com.hihonor.notes.report.NotePadReporter;

import logging2.NotePadLog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 扫描管理类
 *
 */
public class SmartValvoNoManager {
    /**
     * Request codes passed to startActivityForResult so the host can tell the flows apart; the
     * detect flow uses 10001 or 100011 depending on finishOnResult.
     */
    public static final int CODE_REQUEST_DOC_SCAN_DETECT = 10001;
    public static final int CODE_REQUEST_DOC_SCAN_DETECT_BACK_FINISH = 100011;
    public static final int CODE_REQUEST_DOC_SCAN_PREVIEW = 10002;
    public static final int CODE_REQUEST_TABLE_GET = 10003;

    // 工具包名
    public static final String NAME_PACKAGE_HONOR_LENS = "com.hihonor.lens";

    /**
     * Authority used with FileProvider.getUriForFile for every Uri handed to the scan tool;
     * getUriForFile throws IllegalArgumentException for a file outside the paths configured for
     * this authority.
     */
    private static final String AUTHORITY_FILE_PROVIDER = "com.hihonor.notepad";

    // scanMode
    private static final String KEY_SCAN_MODE = "scanMode";

    /**
     * Sent under scanMode when isValvoNo is false in startValvoNo.
     */
    private static final String VALUE_SCAN_MODE_CARD_SCAN = "CARD_SCAN";

    /**
     * Sent under scanMode when isValvoNo is true in startValvoNo.
     */
    private static final String VALUE_SCAN_MODE_DOC_SCAN = "DOC_SCAN";

    // versionCode
    private static final String KEY_VERSION = "key_version";

    /**
     * Sent under key_version with every detect launch.
     */
    private static final int VALUE_SMART_VERSION = 1;

    // 工具包名
    private static final String KEY_PACKAGE_NAME = "key_package_name";

    // 工具图片授权uri名称
    private static final String KEY_URI_FILE_NAME_S = "key_uri_file_name_s";

    // 分割符
    private static final String FILE_SEPARATOR = "/";

    // 是否只进行ocr识别
    private static final String IS_ONLY_TEXT = "isOnlyText";

    // 返回按钮可见
    private static final String KEY_SHOW_BACK = "intent_key_show_back";

    // 数量
    private static final String KEY_COUNT_OF_SCANABLE = "key_count_of_scanable";

    // 工具授权uri前缀
    private static final String KEY_URI_PREFIX = "key_uri_prefix";

    // 分割符
    private static final String KEY_SPLIT_SYMBOL = "key_split_symbol";

    /**
     * Placed under key_package_name in the provideImgGrantedUris bundle and in the preview and
     * detect intents.
     */
    private static final String VALUE_PACKAGE_NAME = "com.hihonor.notepad";

    // 入口来源
    private static final String KEY_CHANNEL = "channel";

    // 入口来源
    private static final String VALUE_NOTEPAD_DOC = "notepaddoc";

    /**
     * Channel for card launches, used only when the platform version check in startValvoNo fails.
     */
    private static final String VALUE_NOTEPAD_CARD = "notepadcard";

    /**
     * Channel used for detect and table-import launches once the platform version check passes,
     * for both document and card mode.
     */
    private static final String VALUE_NOTEPAD_ADD_BTN = "notepadAddBtn";

    /**
     * Actions for preview and detect launches; each intent is also pinned with setPackage to the
     * scan tool package, so only that package can resolve it.
     */
    private static final String DOC_SCAN_ACTION_PREVIEW
            = "com.hihonor.valvono.action.PREVIEW";

    /**
     * Detect action, used by the private startValvoNo for both document and card mode; scanMode
     * tells them apart.
     */
    private static final String DOC_SCAN_ACTION_DETECT
            = "com.hihonor.valvono.action.DETECT";

    // 卡片类型
    private static final String KEY_CARD_TYPE = "key_card_type";

    /**
     * Bundle flag read by provideImgGrantedUris; when true, every created image file gets a second
     * granted file for the card original.
     */
    private static final String KEY_IS_CARD_EDIT_MARK = "isCardWhitWaterMark";

    /**
     * Image temp-file suffix; provideImgGrantedUris derives the card-original name by replacing
     * ".jpg", so "<uuid>_scan_temp.jpg" becomes "<uuid>_scan_temp_card_original.jpg".
     */
    private static final String TEMP_FILE_END = "_scan_temp.jpg";

    // 是否为卡片
    private static final String IS_CARD = "isCard";

    /**
     * Public key, not read anywhere in this class.
     */
    public static final String KEY_TABLE_FORMAT = "key_save_table_format";

    // 表格文件的uri
    public static final String KEY_TABLE_URI = "tableUri";

    // html格式返回
    public static final String KEY_TABLE_HTML = "tableHtmlString";

    // 表格保存时，保存的文件名后缀
    private static final String TEMP_TABLE_SUFFIX = ".xlsx";

    /**
     * Table temp files are named "table_" + unique id + ".xlsx".
     */
    private static final String TEMP_TABLE_NAME = "table_";

    /**
     * Log tag used by every NotePadLog call in this class.
     */
    private static final String TAG = "SmartValvoNoManager";

    // 接收扫描完成状态的回调
    private SmartValvoNoListener mListener;

    /**
     * Static, so the last constructor or setNoteId call overwrites it for every instance; within
     * this class it is only logged.
     */
    private static String sNoteId;

    /**
     * Separator reported to the tool for splitting key_uri_file_name_s; equal to FILE_SEPARATOR,
     * which is used to join the names.
     */
    private static final String VALUE_SPLIT_SYMBOL = "/";

    /**
     * Result-intent extra naming the Uri of the JSON result list that getResultListBeans reads.
     */
    private static final String ORIGIN_FILE_URI = "originFileUri";

    /**
     * Action for table import; the intent is sent with an explicit package, like the scan
     * launches.
     */
    private static final String IMPORT_TABLE_ACTION = "com.hihonor.lens.action.AISCAN";

    // 扫描结果写入的json文件，用uri传送给扫描工具
    private static final String TEMP_CONTENT_FILE = "doc_result.json";

    /**
     * Key under which provideJsonGrantedUris returns the Uri string of the JSON result file.
     */
    private static final String TEMP_CONTENT_FILE_URI_KEY = "key_doc_result";

    /**
     * Public format names, not used inside this class.
     */
    public static final String TABLE_FORMAT_XLSX = "xlsx";

    public static final String TABLE_FORMAT_HTML = "html";

    /**
     * Card type of the last startValvoNo launch (0 for document mode). startDocPreview and a
     * non-empty valvoNoFinish result reset it, and an empty scan result is reported with it.
     */
    private int mCardType;

    /**
     * Sets the shared static note id, which also changes it for every other instance.
     */
    public SmartValvoNoManager(String noteId, SmartValvoNoListener listener) {
        sNoteId = noteId;
        mListener = listener;
        NotePadLog.debug(TAG, "SmartValvoNoManager noteId is " + sNoteId);
    }

    /**
     * Creates a new empty file in dirFile, maps it to a content Uri and grants the scan tool read
     * and write on it. Returns null when the file name already exists, so an existing file is
     * never reused. IOException from createNewFile, for example when dirFile is missing, is passed
     * to the caller.
     */
    private static Uri getGrantedUri(
            HnNotePadApplication hnNotePadApplication,
            File dirFile,
            String tempFileName) throws IOException {
        //  创建临时文件
        File file = new File(dirFile, tempFileName);
        // createNewFile returns false for an existing name; callers use UUIDs or unique ids, so
        // each call normally gets a new file.
        boolean createFile = file.createNewFile();
        if (!createFile) {
            NotePadLog.error(TAG, " provideImgGrantedUris file create fail.");
            return null;
        }
        Uri uri = FileProvider.getUriForFile(
                hnNotePadApplication, AUTHORITY_FILE_PROVIDER, file);
        if (uri == null) {
            NotePadLog.error(TAG, " provideImgGrantedUris uri is null");
            return null;
        }
        // Permission is granted per Uri, so each created file needs its own grant; the grant is
        // made through the application context.
        hnNotePadApplication.grantUriPermission(
                NAME_PACKAGE_HONOR_LENS, uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        );
        return uri;
    }

    /**
     * Returns the file only if its canonical path lies strictly below dirFile's canonical path,
     * otherwise null. Example: dir ".../valvono" with name "a.jpg" gives ".../valvono/a.jpg" and
     * passes; "../b.jpg" canonicalises to ".../b.jpg" and fails.
     */
    private static File resolveInDir(File dirFile, String fileName) {
        File file = new File(dirFile, fileName);
        try {
            // With a null dirFile the check runs against the process working directory, matching
            // how new File(null, name) resolves.
            String dirPath = (dirFile != null ? dirFile : new File("")).getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Comparing against the path plus a trailing separator stops a sibling such as
            // ".../valvono2/x" from matching ".../valvono". It also rejects names like "" or "."
            // that resolve to the directory itself.
            if (filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator)) {
                return file;
            }
        } catch (IOException e) {
            NotePadLog.error(TAG, "resolveInDir get canonical path failed");
            return null;
        }
        NotePadLog.error(TAG, "resolveInDir file is outside attach dir");
        return null;
    }

    /**
     * Returns a constant true, so the support checks in the private launch methods never log.
     */
    public static boolean isSupportSmartValvoNo() {
        return true;
    }

    /**
     * 工具所需图片提供的授权url信息
     *
     * @param bundle 参数
     * @return 键值对
     */
    public static Bundle provideImgGrantedUris(Bundle bundle) {
        // A null bundle yields null; a count of 0 returns the bundle unchanged, without any of the
        // four keys.
        if (bundle == null) {
            NotePadLog.error(TAG, "provideImgGrantedUris bundle is null");
            return null;
        }
        // Number of image files the tool asks for.
        int count = bundle.getInt("count", 0);
        if (count == 0) {
            NotePadLog.error(TAG, "provideImgGrantedUris count is zero");
            return bundle;
        }
        HnNotePadApplication hnNotePadApplication = HnNotePadApplication.getInstance();
        // All temp files go into the ValvoNo directory, which clearTempFiles deletes as a whole.
        File dirFile = FileUtils2.getValvoNoDir(hnNotePadApplication);
        String fileNameS = null;
        String uriPrefix = null;
        boolean isCardWaterMark = CommonUtils2.getBundleBoolean(
                bundle, KEY_IS_CARD_EDIT_MARK, false);
        NotePadLog.info(TAG, "isCardWaterMark: " + isCardWaterMark);
        // Each iteration creates one granted image file, plus one card-original file when the
        // watermark flag is set. A null Uri skips only that image; an IOException ends the loop,
        // but the names gathered so far are still returned.
        for (int i = 0; i < count; ++i) {
            try {
                String tempFileName = NotesUtils.generateUuid() + TEMP_FILE_END;
                Uri uri = getGrantedUri(hnNotePadApplication, dirFile, tempFileName);
                if (uri == null) {
                    NotePadLog.info(TAG, "getGrantedUri create fail,uri is null. ");
                    continue;
                }
                int lastIndex = uri.toString().lastIndexOf(SmartValvoNoManager.FILE_SEPARATOR) + 1;
                String suffix = uri.toString().substring(lastIndex);
                // 多了，就拼接起来
                if (TextUtils.isEmpty(fileNameS)) {
                    // The prefix comes from the first successful Uri only; later files share it
                    // because they use the same directory and authority.
                    fileNameS = suffix;
                    uriPrefix = uri.toString().substring(0, lastIndex);
                } else {
                    // Two images give "a_scan_temp.jpg/b_scan_temp.jpg".
                    fileNameS += FILE_SEPARATOR + suffix;
                }
                //  卡片时，新增多一个保存卡片原图的地址
                if (isCardWaterMark && !TextUtils.isEmpty(fileNameS)) {
                    String tempCardFileName = tempFileName.replace(".jpg", "_card_original.jpg");
                    Uri cardUri = getGrantedUri(hnNotePadApplication, dirFile, tempCardFileName);
                    if (cardUri != null) {
                        int cardLastIndex = cardUri.toString().lastIndexOf(
                                SmartValvoNoManager.FILE_SEPARATOR) + 1;
                        String cardSuffix = cardUri.toString().substring(cardLastIndex);
                        fileNameS += FILE_SEPARATOR + cardSuffix;
                    }
                }
            } catch (IOException e) {
                NotePadLog.error(TAG, "provideImgGrantedUris create temp file failed");
                break;
            }
        }
        // The keys are written even if every file creation failed; file names and prefix are then
        // null.
        bundle.putString(KEY_PACKAGE_NAME, VALUE_PACKAGE_NAME);
        bundle.putString(KEY_URI_FILE_NAME_S, fileNameS);
        bundle.putString(KEY_URI_PREFIX, uriPrefix);
        bundle.putString(KEY_SPLIT_SYMBOL, VALUE_SPLIT_SYMBOL);
        NotePadLog.info(TAG, "provideImgGrantedUris  "
                + KEY_PACKAGE_NAME + " = " + VALUE_PACKAGE_NAME
                + " " + KEY_URI_FILE_NAME_S + " = " + fileNameS
                + " " + KEY_URI_PREFIX + " = " + uriPrefix
                + " " + KEY_SPLIT_SYMBOL + " = " + VALUE_SPLIT_SYMBOL
                + "  count = " + count);
        return bundle;
    }

    /**
     * 工具所需接收json的url字符串信息
     *
     * @param bundle 参数
     * @return 键值对
     */
    public static Bundle provideJsonGrantedUris(Bundle bundle) {
        NotePadLog.info(TAG, "provideJsonGrantedUris start---------");
        // Unlike provideImgGrantedUris, a null bundle is replaced by a new one instead of being
        // returned as null.
        if (bundle == null) {
            bundle = new Bundle();
        }
        String uriString = null;
        Context context = HnNotePadApplication.getInstance();
        File dirFile = FileUtils2.getValvoNoDir(context);
        boolean isSuccess;
        NotePadLog.info(TAG, "sNoteId:" + sNoteId + "");
        try {
            // 创建json文件
            File jsonFile = new File(dirFile, TEMP_CONTENT_FILE);
            if (jsonFile.exists()) {
                isSuccess = jsonFile.delete();
                NotePadLog.info(TAG, TEMP_CONTENT_FILE + " is exist, del result " + isSuccess);
            }
            // If the delete above failed, createNewFile returns false and no Uri is added.
            isSuccess = jsonFile.createNewFile();
            if (isSuccess) {
                NotePadLog.info(TAG, "createNewFile success ");
                // 创建成功，构建需要的json文件的uri地址，用于传输指定json文件内容
                Uri uri = FileProvider.getUriForFile(context, AUTHORITY_FILE_PROVIDER, jsonFile);
                // 授权文件，供扫描工具读写
                context.grantUriPermission(NAME_PACKAGE_HONOR_LENS, uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (uri != null) {
                    uriString = uri.toString();
                } else {
                    NotePadLog.info(TAG, "uri is null");
                }
            } else {
                NotePadLog.info(TAG, "createNewFile failure ");
            }
        } catch (IOException e) {
            NotePadLog.error(TAG, "create uri failed");
        }
        // On any failure the bundle comes back without key_doc_result.
        if (TextUtils.isEmpty(uriString)) {
            NotePadLog.error(TAG, "uriString is null");
            return bundle;
        }
        bundle.putString(TEMP_CONTENT_FILE_URI_KEY, uriString);
        NotePadLog.info(TAG, "provideJsonGrantedUris end----------");
        return bundle;
    }

    /**
     * 清理临时文件，图片编辑中未点击提交的文件
     */
    public void clearTempFiles() {
        NotePadLog.info(TAG, "delTempFiles");
        // Runs on a pool thread and deletes the whole ValvoNo directory, including granted images
        // and the JSON result. Call it only after results are consumed, or docPreviewFinish and
        // valvoNoFinish will find no files.
        ThreadPoolManager.getInstance().execute(() -> {
            File dirFile = FileUtils2.getValvoNoDir(HnNotePadApplication.getInstance());
            FileUtils2.deleteFileQuietly(dirFile);
        });
    }

    /**
     * doc预览完成处理
     *
     * @param intent intent.
     */
    public void docPreviewFinish(Intent intent) {
        // Files named in preview results are resolved against this directory only.
        File dirFile = FileUtils2.getValvoNoDir(HnNotePadApplication.getInstance());
        List<SmartResultBean> resultBeans = getResultListBeans(intent);
        if (resultBeans == null || resultBeans.size() == 0) {
            NotePadLog.error(TAG, "docPreviewFinish resultBeans is null or empty  ");
            return;
        }
        // Each state-0 entry overwrites this, so only the last one's text reaches the listener.
        String ocrText = "";
        ArrayList<Uri> addUris = new ArrayList<>();
        ArrayList<String> addOrcTexts = new ArrayList<>();

        boolean isEdited = false;
        //  所有图片根据返回结果的index排序
        resultBeans.sort(Comparator.comparing(SmartResultBean::getIndex));

        // In text-only mode, file names and states are ignored and only non-empty OCR texts are
        // collected.
        boolean isOnlyText = IntentUtils.getBooleanExtra(intent, IS_ONLY_TEXT, false);
        //  添加扫描图片
        for (SmartResultBean smartResultBean : resultBeans) {
            if (isOnlyText) {
                if (smartResultBean != null && !TextUtils.isEmpty(smartResultBean.getOcrContent())) {
                    addOrcTexts.add(smartResultBean.getOcrContent());
                }
                continue;
            }
            // Entries without a file name are dropped before the state switch, so a state-0 entry
            // also needs a file name to set ocrText.
            if (smartResultBean == null || TextUtils.isEmpty(smartResultBean.getFileName())) {
                continue;
            }
            //  state：0，表示只有OCR结果，直接获取文本信息即可
            switch (smartResultBean.getState()) {
                case 0:
                    ocrText = smartResultBean.getOcrContent();
                    break;
                // 1表示有文件名称，不需要编辑，直接添加即可

                case 1:
                    // State 1: the original file is added as is, if it resolves inside the
                    // directory and exists.
                    File file = resolveInDir(dirFile, smartResultBean.getFileName());
                    if (file == null || !file.exists()) {
                        NotePadLog.error(TAG,
                                "docPreviewFinish addFile not exist :" + smartResultBean.getFileName());
                        break;
                    }
                    // The Uri and its text are added together, so addOrcTexts index i matches
                    // addUris index i outside text-only mode; the text may be null or empty.
                    addUris.add(Uri.fromFile(file));
                    addOrcTexts.add(smartResultBean.getOcrContent());
                    break;
                // 2表示有文件名称，需要编辑，编辑后的图片在newFileName中

                case 2:
                    // State 2: the edited copy is looked up by newFileName instead of fileName.
                    File newFile = resolveInDir(dirFile, smartResultBean.getNewFileName());
                    if (newFile == null || !newFile.exists()) {
                        NotePadLog.error(TAG,
                                "docPreviewFinish newFile not exist :" + smartResultBean.getNewFileName());
                        break;
                    }
                    addUris.add(Uri.fromFile(newFile));
                    addOrcTexts.add(smartResultBean.getOcrContent());
                    isEdited = true;
                    break;
                // 3表示图片被用户删除，不需要添加
                case 3:
                    // A deleted page adds nothing but marks the result edited, so the listener is
                    // still called when every page was removed.
                    isEdited = true;
                    break;

                default:
                    NotePadLog.error(TAG, "docPreviewFinish unknown type");
                    break;
            }
        }
        NotePadLog.info(TAG,
                "docPreviewFinish addUris:" + addUris.size() + " isEdited:" + isEdited + "  isOnlyText:" + isOnlyText);
        if (mListener == null) {
            NotePadLog.error(TAG, "docPreviewFinish mListener is null");
            return;
        }
        // Example: states 1, 3, 2 with both files present give two Uris and isEdited true, so
        // onPreviewFinish(true, "", [u1, u2], [t1, t2]) is called.
        if (isOnlyText) {
            mListener.addTextsForScanResult(false, addOrcTexts);
        } else if (isEdited || addUris.size() != 0 || !TextUtils.isEmpty(ocrText)) {
            //  文档类型的，如果编辑过，有新增，或者有OCR结果，执行保存
            mListener.onPreviewFinish(isEdited, ocrText, addUris, addOrcTexts);
        } else {
            NotePadLog.error(TAG, "docPreviewFinish not need deal");
        }
    }

    /**
     * doc扫描完成
     *
     * @param intent intent.
     */
    public void valvoNoFinish(Intent intent) {
        //  解析返回的保存到内部存储的文件名称的列表，然后构造成Uri列表
        List<SmartResultBean> resultBeans = getResultListBeans(intent);
        // Covers a null intent, a missing Uri, unreadable or unparsable JSON and an empty list.
        if (resultBeans == null || resultBeans.size() == 0) {
            NotePadLog.error(TAG, "valvoNoFinish resultBeans is null or empty");
            // A card scan that returns nothing is reported with the card type set by startValvoNo.
            // mCardType is cleared only on a non-empty result, so a later empty result reports
            // again.
            if (mCardType > 0) {
                // mCardType is cleared only on a non-empty result, so repeated empty results for
                // the same launch are each reported.
                NotePadReporter.reportCardScanResult(HnNotePadApplication.getInstance(), mCardType, "No card added");
            }
            return;
        }
        // A non-empty result clears the pending card type before any files are checked.
        mCardType = 0;
        File dirFile = FileUtils2.getValvoNoDir(HnNotePadApplication.getInstance());
        ArrayList<Uri> addUris = new ArrayList<>();
        ArrayList<String> addOrcTexts = new ArrayList<>();

        boolean isOnlyText = IntentUtils.getBooleanExtra(intent, IS_ONLY_TEXT, false);
        boolean isCard = IntentUtils.getBooleanExtra(intent, IS_CARD, false);
        // Defaults to 1 when the extra is absent, which selects the background text detection
        // below.
        int cardType = IntentUtils.getIntExtra(intent, KEY_CARD_TYPE, 1);
        // Used only for card results; the document branch passes "" instead.
        String waterMarkContent = IntentUtils.getStringExtra(intent, "waterMarkContent");
        //  添加扫描图片
        for (SmartResultBean smartResultBean : resultBeans) {
            if (isOnlyText) {
                if (smartResultBean != null && !TextUtils.isEmpty(smartResultBean.getOcrContent())) {
                    addOrcTexts.add(smartResultBean.getOcrContent());
                }
                continue;
            }
            if (smartResultBean == null || TextUtils.isEmpty(smartResultBean.getFileName())) {
                continue;
            }
            // Same containment check as in preview; missing or outside files are logged and
            // skipped.
            File file = resolveInDir(dirFile, smartResultBean.getFileName());
            if (file != null && file.exists()) {
                NotePadLog.info(TAG, "valvoNoFinish" + file.length());
                addUris.add(Uri.fromFile(file));
                // 添加与扫描数量一一对应的ocr文本
                if (!isCard) {
                    addOrcTexts.add(smartResultBean.getOcrContent());
                }
            } else {
                NotePadLog.error(TAG, "valvoNoFinish file not exist :" + smartResultBean.getFileName());
            }
        }
        NotePadLog.info(TAG,
                "isOnlyText:" + isOnlyText + " isCard:" + isCard + " cardType:" + cardType);
        //  cardType为1时在后台识别卡片图片中的文字
        if (isCard) {
            // Card type 1 runs text detection on the first existing card image in the background,
            // then finishes in onPostExecute. Other card types finish at once with empty text.
            if (cardType == 1) {
                ThreadManager.getInstance().submitWithExecutor(
                        new BaseAsyncTask<String, String, String>(new String[0]) {
                    @Override
                    protected String doInBackground(String... params) {
                        // Stays "" when no card file exists or text detection is unsupported.
                        String cardTextFromAi = "";
                        if (resultBeans == null || resultBeans.isEmpty()) {
                            NotePadLog.warn(TAG, "valvoNoFinish resultBeans is null or result is empty");
                            return cardTextFromAi;
                        }
                        File cardFile = null;
                        for (SmartResultBean smartResultBean : resultBeans) {
                            if (smartResultBean == null || TextUtils.isEmpty(smartResultBean.getFileName())) {
                                continue;
                            }
                            //  取第一张存在的卡片图片
                            File file = resolveInDir(dirFile, smartResultBean.getFileName());
                            if (file != null && file.exists()) {
                                cardFile = file;
                                break;
                            }
                        }
                        if (cardFile == null) {
                            NotePadLog.warn(TAG, "valvoNoFinish cardFile is null");
                            return cardTextFromAi;
                        }
                        // The decoded bitmap is passed directly to the detector.
                        Bitmap bitmap = CommonUtils2.decodeFileWide(cardFile.getPath());
                        if (VisionKitFactory.getInstance().isTextDetectSupported()) {
                            cardTextFromAi = VisionKitFactory.getInstance().detectTextFromPicture(bitmap);
                        }
                        return cardTextFromAi;
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        // The lists were filled before the task was submitted and are not changed
                        // afterwards, so they are complete when delivered here.
                        handleScanFinish(addUris, addOrcTexts,
                                isOnlyText, isCard, result, waterMarkContent, cardType);
                    }
                });
            } else {
                handleScanFinish(addUris, addOrcTexts,
                        isOnlyText, isCard, "", waterMarkContent, cardType);
            }
        } else {
            //  文档扫描类型需要处理OCR结果
            handleScanFinish(addUris, addOrcTexts, isOnlyText, isCard, "",
                    "", 0);
        }
    }

    /**
     * Follows intent → originFileUri extra → file text → Gson list. It returns null at the first
     * missing step or on JsonSyntaxException, and both callers treat null like an empty list.
     */
    private List<SmartResultBean> getResultListBeans(Intent intent) {
        if (intent == null) {
            NotePadLog.error(TAG, "getResultListBeans intent is null ");
            return null;
        }
        String uriStr = IntentUtils.getStringExtra(intent, ORIGIN_FILE_URI);
        if (TextUtils.isEmpty(uriStr)) {
            NotePadLog.error(TAG, "getResultListBeans originFileUri is null ");
            return null;
        }
        Uri uri = Uri.parse(uriStr);
        if (uri == null) {
            NotePadLog.error(TAG, "getResultListBeans uri is null");
            return null;
        }
        String docResult = FileUtils2.readStringFromUri(HnNotePadApplication.getInstance(), uri);
        if (TextUtils.isEmpty(docResult)) {
            NotePadLog.error(TAG, "getResultListBeans docResult is null");
            return null;
        }
        List<SmartResultBean> resultBeans = null;
        try {
            Gson gson = new Gson();
            // The TypeToken subclass keeps the generic element type, so Gson builds
            // SmartResultBean objects rather than generic maps.
            Type listType = new TypeToken<List<SmartResultBean>>() {
            }.getType();
            resultBeans = gson.fromJson(docResult, listType);
        } catch (JsonSyntaxException e) {
            NotePadLog.error(TAG, "getResultListBeans docResult json parse error");
        }
        return resultBeans;
    }

    /**
     * Routes by priority: card first, then text-only, then images; with isCard and isOnlyText both
     * true, the card branch wins. Each branch calls the listener only when it exists and the
     * relevant list is non-empty; otherwise it just logs.
     */
    private void handleScanFinish(ArrayList<Uri> addUris, ArrayList<String> addOrcTexts,
                                  boolean isOnlyText, boolean isCard,
                                  String cardTextFromAI,
                                  String waterMarkContent,
                                  int cardType) {
        NotePadLog.info(TAG, "valvoNoFinish isOnlyText:" + isOnlyText);
        if (isCard) {
            if (mListener != null && addUris.size() > 0) {
                NotePadLog.info(TAG, "valvoNoFinish card addUris size :" + addUris.size());
                mListener.onCardScanFinish(addUris, cardTextFromAI, waterMarkContent, cardType);
            } else {
                NotePadLog.info(TAG, "valvoNoFinish card addUris size :" + addUris.size());
            }
        } else if (isOnlyText) {
            if (mListener != null && addOrcTexts.size() > 0) {
                NotePadLog.info(TAG, "valvoNoFinish addOrcTexts size :" + addOrcTexts.size());
                mListener.addTextsForScanResult(true, addOrcTexts);
            } else {
                NotePadLog.info(TAG, "valvoNoFinish addOrcTexts size :" + addOrcTexts.size());
            }
        } else {
            if (mListener != null && addUris.size() > 0) {
                NotePadLog.info(TAG, "valvoNoFinish img addUris size :" + addUris.size());
                mListener.onValvoNoFinish(addUris, addOrcTexts);
            } else {
                NotePadLog.info(TAG, "valvoNoFinish img addUris size :" + addUris.size());
            }
        }
    }

    /**
     * Writes the static field, so the change is seen by every instance.
     */
    public void setNoteId(String noteId) {
        sNoteId = noteId;
        NotePadLog.debug(TAG, "set note uuid is " + sNoteId);
    }

    /**
     * 扫描卡片
     *
     * @param hostActivity      activity.
     * @param mNoteWebViewManager webview.
     * @param finishOnResult    是否finishOnResult.
     */
    public void startCardScan(
            Activity hostActivity, NoteWebViewManager mNoteWebViewManager,
            int cardType, boolean finishOnResult) {
        // isValvoNo false selects card mode; cardType is sent to the tool and kept in mCardType.
        startValvoNo(hostActivity, mNoteWebViewManager, false, cardType, finishOnResult);
    }

    /**
     * 预览文档
     *
     * @param hostActivity      activity.
     * @param mNoteWebViewManager webview.
     * @param file              需要预览的file
     */
    public void startDocPreview(Activity hostActivity,
                                NoteWebViewManager mNoteWebViewManager,
                                File file) {
        if (mNoteWebViewManager == null) {
            NotePadLog.debug(TAG, "startDocPreview mNoteWebViewManager is null");
            return;
        }
        // A preview is not a card scan, so a pending card type is cleared and a later empty scan
        // result is not reported against it.
        mCardType = 0;
        int unHandledCount = mNoteWebViewManager.getImageCount();
        final int maxCount = 100;
        // Room left under 100 images, clamped to 0..100: 30 images give 70 and 120 give 0. Unlike
        // startValvoNo, preview is launched even when the count is 0.
        int attachCount = Math.min(maxCount, Math.max(0, maxCount - unHandledCount));
        NotePadLog.info(TAG, "startDocPreview: attachCount = " + attachCount);
        startDocPreview(hostActivity, file, attachCount);
    }

    /**
     * 扫描文档
     *
     * @param hostActivity        activity.
     * @param mNoteWebViewManager webview.
     */
    public void startValvoNo(
            Activity hostActivity, NoteWebViewManager mNoteWebViewManager) {
        // Document mode with card type 0, which also stores 0 in mCardType, so an empty document
        // result is not reported.
        startValvoNo(hostActivity, mNoteWebViewManager, true, 0, false);
    }

    /**
     * 导入表格图片
     *
     * @param hostActivity activity.
     */
    public void startImportTableFile(Activity hostActivity) {
        if (hostActivity == null) {
            NotePadLog.error(TAG, "startImportTableFile activity is null");
            return;
        }
        // Table import is addressed by action plus package; its result returns under
        // CODE_REQUEST_TABLE_GET.
        Intent intent = new Intent(IMPORT_TABLE_ACTION);
        intent.setPackage(NAME_PACKAGE_HONOR_LENS);
        ArrayList<String> supportModeList = new ArrayList<>();
        //  表格提取模式
        supportModeList.add("TableExtractModePage");
        intent.putStringArrayListExtra("supportModeList", supportModeList);
        // Below this platform version threshold, neither the back-button flag nor a channel is
        // sent.
        if (Build.VERSION.MAGIC_SDK_INT >= 40) {
            intent.putExtra(KEY_SHOW_BACK, true);
            intent.putExtra(KEY_CHANNEL, VALUE_NOTEPAD_ADD_BTN);
        }
        intent.putExtra("showTable", true);
        // 创建文件授权Uri跳转并接受返回结果
        try {
            File dirFile = FileUtils2.getValvoNoDir(hostActivity);
            // A fresh unique id gives a new file name on every call, so createNewFile in
            // getGrantedUri can succeed.
            final String generatePrefix = CommonUtils2.generateUniqueId();
            String tempFileName = TEMP_TABLE_NAME + generatePrefix + TEMP_TABLE_SUFFIX;
            Uri tableUri = getGrantedUri(HnNotePadApplication.getInstance(), dirFile, tempFileName);
            if (tableUri == null) {
                NotePadLog.error(TAG, "startImportTableFile uri is null");
                return;
            }
            // The granted table file Uri is passed as a string under tableUri.
            intent.putExtra(KEY_TABLE_URI, tableUri.toString());
            hostActivity.startActivityForResult(intent, CODE_REQUEST_TABLE_GET);
        } catch (SecurityException e) {
            NotePadLog.error(TAG, "startImportTableFile error for permission denial");
        } catch (ActivityNotFoundException e) {
            NotePadLog.error(TAG, "startImportTableFile error for action not found");
        } catch (IOException e) {
            NotePadLog.error(TAG, "startImportTableFile error for IOException");
        }
    }

    /**
     * Checks the host's remaining image capacity before launching a detect scan.
     */
    private void startValvoNo(Activity hostActivity,
                              NoteWebViewManager mNoteWebViewManager,
                              boolean isValvoNo,
                              int cardType,
                              boolean finishOnResult) {
        if (mNoteWebViewManager == null) {
            NotePadLog.debug(TAG, "startValvoNo mNoteWebViewManager is null");
            return;
        }
        // 文件+卡片：最大值为100
        final int maxCount = 100;
        int unHandledCount = mNoteWebViewManager.getImageCount();
        // Example: 95 images give 5; 100 or more give 0, and a toast is shown instead of a launch.
        // A negative count would give more than 100 and also shows the toast.
        int attachCount = Math.max(0, maxCount - unHandledCount);
        NotePadLog.info(TAG, "startValvoNo: attachCount = " + attachCount);
        if (attachCount != 0 && attachCount <= maxCount) {
            startValvoNo(hostActivity, attachCount, isValvoNo, cardType, finishOnResult);
        } else {
            mNoteWebViewManager.showMaxPicToast();
        }
    }

    /**
     * Launches the tool's preview on a single existing file.
     */
    private void startDocPreview(Activity hostActivity, File mCurrentFile, int attachCount) {
        if (!isSupportSmartValvoNo()) {
            NotePadLog.error(TAG, "startDocPreview current device not support this function");
        }
        if (hostActivity == null) {
            NotePadLog.error(TAG, "startDocPreview hostActivity is null");
            return;
        }
        if (mCurrentFile == null || !mCurrentFile.exists()) {
            NotePadLog.error(TAG, "startDocPreview file is null or not exist");
            return;
        }
        NotePadLog.info(TAG, "startDocPreview noteId:" + sNoteId + "");

        // The file must lie under a path configured for this authority, since getUriForFile throws
        // IllegalArgumentException otherwise.
        Uri fileUri = FileProvider.getUriForFile(hostActivity, AUTHORITY_FILE_PROVIDER, mCurrentFile);
        hostActivity.grantUriPermission(
                NAME_PACKAGE_HONOR_LENS, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Same prefix and suffix split as in provideImgGrantedUris, so key_uri_file_name_s holds
        // just this one name.
        int lastIndex = fileUri.toString().lastIndexOf(FILE_SEPARATOR) + 1;
        String fileNameS = fileUri.toString().substring(lastIndex);
        String prefix = fileUri.toString().substring(0, lastIndex);
        Intent intent = new Intent();
        intent.setPackage(NAME_PACKAGE_HONOR_LENS);
        //  预览模式
        intent.setAction(DOC_SCAN_ACTION_PREVIEW);
        intent.putExtra(KEY_PACKAGE_NAME, VALUE_PACKAGE_NAME);
        intent.putExtra(KEY_URI_FILE_NAME_S, fileNameS);
        intent.putExtra(KEY_URI_PREFIX, prefix);
        intent.putExtra(KEY_COUNT_OF_SCANABLE, attachCount);
        intent.putExtra(KEY_SPLIT_SYMBOL, VALUE_SPLIT_SYMBOL);
        intent.putExtra(KEY_CHANNEL, "notepadpic");
        NotePadLog.info(TAG, "startDocPreview  "
                + KEY_PACKAGE_NAME + " = " + VALUE_PACKAGE_NAME
                + " " + KEY_COUNT_OF_SCANABLE + " = " + attachCount + " "
                + KEY_SPLIT_SYMBOL + " = " + VALUE_SPLIT_SYMBOL);
        // Launch failures are only logged; no result comes back in that case.
        try {
            hostActivity.startActivityForResult(intent, CODE_REQUEST_DOC_SCAN_PREVIEW);
        } catch (SecurityException e) {
            NotePadLog.error(TAG, "startDocPreview error for permission denial");
        } catch (ActivityNotFoundException e) {
            NotePadLog.error(TAG, "startDocPreview error for action not found");
        }
    }

    /**
     * Builds and sends the detect intent; attachCount is the number of images the tool may add.
     */
    private void startValvoNo(Activity hostActivity, int attachCount, boolean isValvoNo,
                              int cardType, boolean finishOnResult) {
        if (!isSupportSmartValvoNo()) {
            NotePadLog.error(TAG, "startValvoNo current device not support this function");
        }
        if (hostActivity == null) {
            NotePadLog.error(TAG, "startValvoNo hostActivity is null");
            return;
        }
        NotePadLog.info(TAG, "startValvoNo noteId:" + sNoteId + "");
        Intent intent = new Intent();
        intent.setPackage(NAME_PACKAGE_HONOR_LENS);
        intent.setAction(DOC_SCAN_ACTION_DETECT);
        intent.putExtra(KEY_PACKAGE_NAME, VALUE_PACKAGE_NAME);
        intent.putExtra(KEY_COUNT_OF_SCANABLE, attachCount);
        intent.putExtra(KEY_VERSION, VALUE_SMART_VERSION);
        // scanMode is the only thing that separates document from card mode in the detect intent.
        intent.putExtra(KEY_SCAN_MODE, isValvoNo ? VALUE_SCAN_MODE_DOC_SCAN : VALUE_SCAN_MODE_CARD_SCAN);
        // From this version threshold, every detect launch shares the back-button flag and
        // channel; below it, the channel depends on the mode.
        if (Build.VERSION.MAGIC_SDK_INT >= 40) {
            intent.putExtra(KEY_SHOW_BACK, true);
            intent.putExtra(KEY_CHANNEL, VALUE_NOTEPAD_ADD_BTN);
        } else {
            if (isValvoNo) {
                intent.putExtra(KEY_CHANNEL, VALUE_NOTEPAD_DOC);
            } else {
                intent.putExtra(KEY_CHANNEL, VALUE_NOTEPAD_CARD);
            }
        }
        // Only card mode sends key_card_type.
        if (!isValvoNo) {
            //  卡片，需要传入卡片类型
            intent.putExtra(KEY_CARD_TYPE, cardType);
        }
        // Stored in both modes; valvoNoFinish uses it when the scan returns nothing.
        mCardType = cardType;
        NotePadLog.info(TAG, "startValvoNo  "
                + KEY_PACKAGE_NAME + " = " + VALUE_PACKAGE_NAME
                + " " + KEY_COUNT_OF_SCANABLE + " = " + attachCount + " "
                + KEY_SPLIT_SYMBOL + " = " + VALUE_SPLIT_SYMBOL + " "
                + KEY_SCAN_MODE + " = " + isValvoNo + " " + KEY_VERSION + " = " + VALUE_SMART_VERSION);

        try {
            //  根据finishOnResult选择请求码
            if (finishOnResult) {
                hostActivity.startActivityForResult(intent, CODE_REQUEST_DOC_SCAN_DETECT_BACK_FINISH);
            } else {
                hostActivity.startActivityForResult(intent, CODE_REQUEST_DOC_SCAN_DETECT);
            }
        } catch (SecurityException e) {
            NotePadLog.error(TAG, "startValvoNo error for permission denial");
        } catch (ActivityNotFoundException e) {
            NotePadLog.error(TAG, "startValvoNo error for action not found");
        }

    }
}
