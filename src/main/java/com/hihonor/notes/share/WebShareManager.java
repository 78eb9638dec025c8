/*
 * Decides how the open web-based note is shared and carries out the choice: raw audio files, text,
 * a long image preview, a document export, or a send to another device. startShare asks the page,
 * through the fragment's JS bridge, for the note's element info and parses it with Gson. It then
 * shows either a popup menu or a list dialog, depending on
 * HnNotePadApplication.isNewShareDocSupported. Both paths dispatch to the same share helpers, and
 * image and text sharing both build a ShareData from the fragment's current views. The manager
 * owns its popup, dialogs and bitmap task, and reset tears them down.
 */
package com.hihonor.notes.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.android.app.PackageManagerEx;
import com.hihonor.baselib.thread.BaseAsyncTask;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.notes.note.share.ShareUtils;
import com.hihonor.notes.HnNotePadApplication;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.ElementInfoBean;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.hishare.NoteSharePresenter;
import com.hihonor.notes.note.NoteEditorActivity;
import com.hihonor.notes.note.edit.background.ChangeViewColorController;
import com.hihonor.notes.note.fragment.EditWebFragment;
import com.hihonor.notes.report.NotePadReporter;
import logging2.NotePadLog;
import wps.SignCheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the sharing UI state for one fragment; every share route reads the note's views through
 * the fragment given to the constructor.
 */
public class WebShareManager {
    private static final String TAG = "WebShareManager";

    /**
     * Paths that findRestorableOfficePath matches against the platform's scan-install list; a
     * match is taken as a path the office app can be restored from. The entry found first in the
     * install list wins, not the first entry in this list.
     */
    private static final List<String> honorOfficePaths = new ArrayList<>(
        Arrays.asList("/product_h/region_comm/oversea/app/HnOffice",
            "/product_h/region_comm/china/app/HnOffice",
            "/product_h/app/HnOffice"));

    /**
     * Static, so one value is shared by every WebShareManager. startShareOld and startShareNew set
     * it from their hasVideo argument, showShareTypeDialog ORs in the bean's own flag, and
     * buildShareData ORs it with the bean's flag when filling ShareData.
     */
    private static boolean hasVideo = false;

    private final EditWebFragment webFragment;

    /**
     * Kept so dismissPopupMenu can close the menu; replaced on each showShareMenu call that
     * reaches the menu branch.
     */
    private PopupMenu sharePopupMenu;
    /**
     * List dialog from showShareTypeDialog; dismissShareDialog clears it only when it was showing.
     */
    private AlertDialog shareDialog;
    /**
     * Restore prompt; its dismiss listener sets this back to null, and showRestoreDialog builds a
     * new one only when this is null or not showing.
     */
    private AlertDialog restoreDialog;
    /**
     * Bitmap task started by launchSharePreview for direct shares; kept so reset can cancel it and
     * close its loading UI.
     */
    private ShareBitmapTask shareTask;
    /**
     * Background id copied into ShareData.setBackgroundImageId; starts at 1 and is replaced by
     * setBackground or setEntityNote.
     */
    private int background = 1;

    /**
     * The fragment is the only source of the host activity, views, JS bridge and database strategy
     * used by the share routes.
     */
    public WebShareManager(EditWebFragment webFragment) {
        this.webFragment = webFragment;
    }

    /**
     * showShareMenu
     *
     * @param view view
     * @param canShareDocument canShareDocument
     * @param canShareRawTxt canShareRawTxt
     */
    public void showShareMenu(View view, ElementInfoBean elementInfo,
        boolean canShareDocument, boolean canShareRawTxt) {
        // Without a host activity or element info there is nothing to anchor or share, so the call
        // does nothing.
        if (webFragment.getHostActivity() == null || elementInfo == null) {
            return;
        }
        boolean hasAsrText = webFragment.hasAsrText();
        // Audio-only notes without ASR text skip the menu and go straight to sharing the audio
        // files; see isAudioOnly for what counts as audio-only.
        if (isAudioOnly(elementInfo) && !hasAsrText) {
            // The main audio URI goes first, then any voice-card audio URIs. A null main URI is
            // skipped, so a note with only voice cards still shares those.
            List<String> audioUris = new ArrayList<>();
            String audioUri = elementInfo.getAudioUri();
            if (audioUri != null) {
                audioUris.add(audioUri);
            }

            List<String> voiceCardAudioUris = webFragment.getVoiceCardAudioUris();
            if (voiceCardAudioUris != null && !voiceCardAudioUris.isEmpty()) {
                audioUris.addAll(voiceCardAudioUris);
            }

            // If both sources are empty, nothing is shared and no menu appears.
            if (audioUris != null && !audioUris.isEmpty()) {
                shareAudioFiles(audioUris);
            }
        } else {
            // The ASR flag is stored on the bean so the visibility checks below and buildShareData
            // see it.
            elementInfo.setHasAsrText(hasAsrText);
            NotePadLog.info(TAG, "web share click");
            // The view is only the popup anchor, so this check comes after the audio-only branch;
            // audio-only notes are shared even with a null view.
            if (view == null) {
                NotePadLog.info(TAG, "item view null");
                return;
            }
            final Activity context = webFragment.getHostActivity();
            sharePopupMenu = new PopupMenu(context, view);
            sharePopupMenu.inflate(R.menu.share_menu);
            sharePopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    int menuItemId = menuItem.getItemId();
                    NotePadLog.info(TAG, "item id: " + menuItemId);
                    // The host activity is fetched again at click time instead of reusing the one
                    // captured when the menu was built; a null or finishing activity ends the
                    // click.
                    Activity hostActivity = webFragment.getHostActivity();
                    if (hostActivity == null || hostActivity.isFinishing()) {
                        NotePadLog.error(TAG, "openSharePopUpWindow: hostActivity is invalid");
                        return false;
                    }
                    switch (menuItemId) {
                        case R.id.menu_share_text:
                            // 分享文本
                            shareToText(elementInfo);
                            break;
                        case R.id.menu_share_picture:
                            // 分享图片
                            shareToImage(elementInfo);
                            break;
                        // If the office app is installed, export directly. If not, but
                        // findRestorableOfficePath finds a preinstall path, ask the user about
                        // restoring it first. Otherwise export with whatever format
                        // shareAsDocumentByFormat picks.
                        case R.id.menu_share_document:
                            if (isHonorOfficeInstalled()) {
                                shareAsDocumentByFormat(elementInfo, canShareRawTxt);
                            } else {
                                String appPath = findRestorableOfficePath();
                                if (appPath != null) {
                                    showRestoreDialog(hostActivity,
                                        hostActivity.getResources().getString(R.string.hn_office_restore_dialog),
                                        elementInfo, canShareRawTxt);
                                } else {
                                    shareAsDocumentByFormat(elementInfo, canShareRawTxt);
                                }
                            }
                            break;
                        // This item exports through the fragment with SHARE_TYPE_HDOC and skips
                        // the office and format checks.
                        case R.id.menu_share_hdoc:
                            webFragment.shareAsDocument(ShareProvider.ShareDocType.SHARE_TYPE_HDOC,
                                false, true);
                            break;
                        default:
                            break;
                    }
                    // Returns false for every item, handled or not.
                    return false;
                }
            });

            // Items not switched on below keep whatever visibility the share_menu resource gives
            // them; this code only ever makes items visible.
            Menu menu = sharePopupMenu.getMenu();

            // 默认图片显示
            menu.findItem(R.id.menu_share_picture).setVisible(true);

            // Text sharing is offered when the note has ASR text or typed text. For example, a
            // voice note with a transcript but no typing still shows it.
            boolean hasAsrText2 = elementInfo.hasAsrText();
            boolean hasTxt = elementInfo.hasText();
            if (hasAsrText2 || hasTxt) {
                menu.findItem(R.id.menu_share_text).setVisible(true);
            }

            // Document sharing appears when the office app is installed or when either caller flag
            // allows it.
            if (isHonorOfficeInstalled() || canShareDocument || canShareRawTxt) {
                menu.findItem(R.id.menu_share_document).setVisible(true);
            }

            if (HnNotePadApplication.isNewShareDocSupported()) {
                menu.findItem(R.id.menu_share_hdoc).setVisible(true);
            }

            sharePopupMenu.show();
        }
    }

    /**
     * Overrides the background id used by later ShareData builds; anything already built keeps its
     * old value.
     */
    public void setBackground(int background) {
        this.background = background;
    }

    /**
     * 获取ElementInfo，判断分享类型，并弹出分享UI
     *
     * @param view view
     * @param canShareDocument canShareDocument
     * @param canShareRawTxt canShareRawTxt
     */
    public void startShare(View view, String uuid,
        String audioUri, boolean hasGraffiti, boolean hasVideo,
        boolean canShareDocument, boolean canShareRawTxt) {
        // Picks the menu-based flow or the dialog-based flow; the old flow drops the view because
        // its dialog needs no anchor.
        if (HnNotePadApplication.isNewShareDocSupported()) {
            NotePadLog.info(TAG, "startShare startShareNew");
            startShareNew(view, uuid, audioUri, hasGraffiti, hasVideo, canShareDocument, canShareRawTxt);
        } else {
            NotePadLog.info(TAG, "startShare startShareOld");
            startShareOld(uuid, audioUri, hasGraffiti, hasVideo, canShareDocument, canShareRawTxt);
        }
    }

    /**
     * startShareOld
     * @param uuid uuid
     * @param audioUri audioUri
     * @param hasGraffiti hasGraffiti
     * @param hasVideo hasVideo
     * @param canShareDocument canShareDocument
     * @param canShareRawTxt canShareRawTxt
     */
    public void startShareOld(String uuid, String audioUri, boolean hasGraffiti, boolean hasVideo,
                                 boolean canShareDocument, boolean canShareRawTxt) {
        // Two asynchronous bridge calls are chained: element info first, then the note's real
        // height. The dialog is shown only from inside the second callback.
        webFragment.getJsWebBridge().getNoteElementInfo(response -> {
            try {
                NotePadLog.info(TAG, "response = " + response + " audioUri:" + audioUri);
                // A JSON syntax error is caught below and only logged, so a malformed response
                // shows no dialog.
                ElementInfoBean elementInfoBean = new Gson().fromJson(response, ElementInfoBean.class);
                if (elementInfoBean != null) {
                    elementInfoBean.setAudioUri(audioUri);
                    elementInfoBean.setUuid(uuid);
                    elementInfoBean.setHasGraffiti(hasGraffiti);
                    if (webFragment != null && webFragment.getJsWebBridge() != null) {
                        // The real height decides whether a long image can be made.
                        webFragment.getJsWebBridge().getNoteRealHeight(resp -> {
                            // An empty height, or a non-numeric one such as "abc", is logged and
                            // the share stops without any dialog.
                            if (TextUtils.isEmpty(resp)) {
                                NotePadLog.error(TAG, "getNoteRealHeight return null");
                                return;
                            }
                            int realHeight;
                            try {
                                realHeight = Integer.parseInt(resp);
                            } catch (NumberFormatException e) {
                                NotePadLog.warn(TAG, "heightResponse is :" + resp);
                                return;
                            }
                            // The page height in dp is converted to pixels. When the head layout
                            // exists, its height plus a 16 dp margin (also converted) is added,
                            // giving the full height a long image would cover.
                            int height =
                                CommonUtils2.dpToPx(HnNotePadApplication.getInstance(), realHeight);
                            View headView = webFragment.getHeadLayout();
                            if (headView != null) {
                                height =
                                    height + headView.getHeight()
                                        + CommonUtils2.dpToPx(HnNotePadApplication.getInstance(), 16.0F);
                            }
                            // 高度未超过上限时才可分享长图
                            boolean logPicOnly = height < 120000;

                            // Writes the static field, so every manager sees this value from now
                            // on.
                            this.hasVideo = hasVideo;
                            showShareTypeDialog(elementInfoBean,
                                logPicOnly, canShareDocument, canShareRawTxt);
                        });
                    } else {
                        NotePadLog.warn(TAG, "startShare: webFragment or webFragment.getJsWebBridge() is null");
                    }
                } else {
                    NotePadLog.error(TAG, "js getNoteElementInfo failure");
                }
            } catch (JsonSyntaxException e) {
                NotePadLog.error(TAG, "js getNoteElementInfo failure");
            } catch (NumberFormatException e) {
                NotePadLog.error(TAG, "js getNoteElementInfo NumberFormatException");
            }
        });
    }

    /**
     * startShareNew
     *
     * @param view view
     * @param canShareDocument canShareDocument
     * @param canShareRawTxt canShareRawTxt
     */
    public void startShareNew(View view, String uuid,
        String audioUri, boolean hasGraffiti, boolean hasVideo,
        boolean canShareDocument, boolean canShareRawTxt) {
        // The same element-info fetch as startShareOld, but with no height query; the parsed bean
        // goes straight to showShareMenu.
        webFragment.getJsWebBridge().getNoteElementInfo(response -> {
            try {
                NotePadLog.info(TAG, "response = " + response + " audioUri:" + audioUri);
                ElementInfoBean elementInfoBean =
                    new Gson().fromJson(response, ElementInfoBean.class);
                if (elementInfoBean != null) {
                    elementInfoBean.setAudioUri(audioUri);
                    elementInfoBean.setUuid(uuid);
                    elementInfoBean.setHasGraffiti(hasGraffiti);
                    // Set before showShareMenu so any ShareData built from the menu sees this
                    // note's video state.
                    WebShareManager.hasVideo = hasVideo;
                    showShareMenu(view, elementInfoBean, canShareDocument, canShareRawTxt);
                } else {
                    NotePadLog.error(TAG, "js getNoteElementInfo failure");
                }
            } catch (JsonSyntaxException e) {
                NotePadLog.error(TAG, "js getNoteElementInfo failure");
            } catch (NumberFormatException e) {
                NotePadLog.error(TAG, "js getNoteElementInfo NumberFormatException");
            }
        });
    }

    /**
     * Tears down what this manager may have on screen: the share dialog, a running bitmap task
     * with its loading UI, and the restore dialog. showShareTypeDialog calls this first so an
     * earlier dialog or task does not linger. The popup menu is left alone; dismissPopupMenu
     * handles it.
     */
    public void reset() {
        dismissShareDialog();
        if (shareTask != null) {
            shareTask.cancel(true);
            shareTask.dismissLoading();
            shareTask = null;
        }
        if (restoreDialog != null) {
            restoreDialog.dismiss();
            restoreDialog = null;
        }
    }

    /**
     * The reference is not cleared, so later calls dismiss the same menu again.
     */
    public void dismissPopupMenu() {
        if (sharePopupMenu != null) {
            sharePopupMenu.dismiss();
        }
    }

    /**
     * Shares as text only (text flag true, image and document flags false), then reports two
     * text-share events.
     */
    private void shareToText(ElementInfoBean elementInfo) {
        shareAsText(false, true, false, elementInfo);
        // 纯文本
        NotePadReporter.reportShareTypeText(HnNotePadApplication.getInstance());
        NotePadReporter.reportNoteShareCaseText(HnNotePadApplication.getInstance());
    }

    /**
     * The card document paths for the note's uuid are looked up in doInBackground and stored on
     * the bean so the preview gets them; an empty result leaves the bean's card fields untouched.
     * The preview is then launched from onPostExecute with logPicOnly true, without the height
     * check that startShareOld applies.
     */
    private void shareToImage(ElementInfoBean elementInfo) {
        // 长截屏
        NotePadLog.info(TAG, "shareToImage: ");
        ThreadManager.getInstance().submitWithExecutor(
            new BaseAsyncTask<Void, Void, ElementInfoBean>(new Void[0]) {
            @Override
            protected ElementInfoBean doInBackground(Void[] voids) {
                List<String> pathList =
                    AppDatabase.getDatabase().attachDao().getCardDocPaths(elementInfo.getUuid());
                if (CollectionUtils.isNotEmpty(pathList)) {
                    elementInfo.setCardDocFiles(pathList);
                    elementInfo.setCardDoc(pathList.size());
                }
                return elementInfo;
            }

            @Override
            protected void onPostExecute(ElementInfoBean elementInfoBean) {
                super.onPostExecute(elementInfoBean);
                launchSharePreview(true, false, false, elementInfoBean);
                NotePadReporter.reportShareTypeImage(HnNotePadApplication.getInstance());
                NotePadReporter.reportNoteShareCaseImage(HnNotePadApplication.getInstance());
            }
        });
    }

    /**
     * Takes a snapshot of what the share screens need: element flags from the bean, live views and
     * sizes from the fragment, and the current background id. Because it reads view heights and
     * text sizes, the result reflects the layout at call time. The isDoc flag is stored through
     * setShareToAudio.
     */
    private ShareData buildShareData(boolean logPicOnly, boolean isText, boolean isDoc,
        ElementInfoBean elementInfoBean) {
        ShareData shareData = new ShareData();
        shareData.setBackgroundImageId(background);
        shareData.setDark(CommonUtils2.isDarkMode(webFragment.getHostActivity()));
        shareData.setHasAudio(elementInfoBean.isHasAudio());
        // Video counts if either the bean or the static flag says so.
        shareData.setHasVideo(elementInfoBean.hasVideo() || hasVideo);
        shareData.setHasGraffi(webFragment.hasGraffiti());
        shareData.setHasPic(elementInfoBean.hasPic());
        // Text counts when there is typed text or ASR text; both share flows set the bean's ASR
        // flag before reaching here.
        shareData.setHasTxt(elementInfoBean.hasText() || elementInfoBean.hasAsrText());
        shareData.setNeedSplitWidth(needSplitWidth());
        shareData.setShareToImg(logPicOnly);
        shareData.setShareToText(isText);
        shareData.setShareToAudio(isDoc);
        shareData.setHasCardImage(elementInfoBean.isHasCardDoc());
        shareData.setPathList(elementInfoBean.getCardDocFiles());
        shareData.setHasVoice(elementInfoBean.hasVoices());

        TextView asrEditText = webFragment.getAudioEditText();
        String asrContent = webFragment.getAudioAsrContent();
        // ASR content and its text size are copied only when the audio text view exists and the
        // content is non-empty; otherwise ShareData keeps its defaults for both.
        if (asrEditText != null && !TextUtils.isEmpty(asrContent)) {
            shareData.setAsrContent(asrContent);
            shareData.setShareScale(asrEditText.getTextSize());
        }
        shareData.setTitleTextView(webFragment.getTitleEditText());
        shareData.setContentView(webFragment.getHeadLayout());
        // Title height is recorded only when the title view has text, so an empty title adds no
        // height.
        if (webFragment.getTitleEditText() != null
            && !TextUtils.isEmpty(webFragment.getTitleEditText().getText())) {
            shareData.setTitleHeight(webFragment.getTitleEditText().getHeight());
        }
        shareData.setContentRootView(webFragment.getContainerView());
        shareData.setNoteContentView(webFragment.geNoteContentView());
        shareData.setWebHeight(webFragment.getDrawHeight());
        shareData.setAudioUri(elementInfoBean.getAudioUri());
        shareData.setUuid(elementInfoBean.getUuid());
        return shareData;
    }

    /**
     * 分享到应用预览界面
     *
     * @param logPicOnly logPicOnly
     * @param isText isText
     * @param isAudio isAudio
     * @param elementInfoBean elementInfoBean
     */
    private void launchSharePreview(boolean logPicOnly, boolean isText, boolean isAudio,
        ElementInfoBean elementInfoBean) {
        // ShareData is built before the host-activity check; when there is no host activity the
        // built data is dropped and nothing is shown.
        ShareData shareData = buildShareData(logPicOnly, isText, isAudio, elementInfoBean);
        if (webFragment.getHostActivity() == null) {
            return;
        }

        // A direct share renders the bitmap in ShareBitmapTask without opening the preview; the
        // task is stored so reset can cancel it.
        if (shareData.isShareDirectly()) {
            shareTask = new ShareBitmapTask(webFragment.getHostActivity(), shareData);
            shareTask.execute();
            return;
        }
        // SharePreview
        Intent shareIntent = new Intent(webFragment.getHostActivity(), WebShareActivity.class);
        shareIntent.putExtra("SHARE_DATA", shareData);
        // When the note has collect-center details, that uuid is passed along to the preview.
        if (webFragment.getCollectCenterHelper().hasNoteDetail()) {
            shareIntent.putExtra("collect_center_uuid",
                webFragment.getCollectCenterHelper().getCollectCenterUuid());
        }
        webFragment.getHostActivity().startActivity(shareIntent);
    }

    private void shareAudioFiles(List<String> audioFiles) {
        if (audioFiles == null || audioFiles.size() == 0) {
            return;
        }
        ShareUtils.startHnShareByType(webFragment.getActivity(), "audio/*",
            new ArrayList<>(audioFiles));
    }

    /**
     * 非预览 文本分享之类；没有图片
     */
    private void shareAsText(boolean logPicOnly, boolean isText, boolean isAudio,
        ElementInfoBean elementInfoBean) {
        // Built on the calling thread, so the view reads in buildShareData happen there; only
        // shareTextToApp is submitted to ThreadManager.
        final ShareData shareData = buildShareData(logPicOnly, isText, isAudio, elementInfoBean);
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                ShareUtils.shareTextToApp(webFragment.getHostActivity(), shareData,
                    webFragment.getDatabaseStrategy());
            }
        });
    }

    /**
     * Asks whether to restore the office app before exporting. Both buttons export: cancel exports
     * right away, while restore first runs restoreHonorOffice on a freshly found path. The isText
     * flag is passed on to shareAsDocumentByFormat. A second call while the dialog is showing does
     * nothing.
     */
    private void showRestoreDialog(final Activity activity, String restoreInfo,
        ElementInfoBean elementInfo, boolean isText) {
        if (activity == null || elementInfo == null) {
            NotePadLog.info(TAG, "activity or bean is null");
            return;
        }
        if (restoreDialog == null || !restoreDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(restoreInfo);
            builder.setNegativeButton(activity.getResources().getString(R.string.cancel),
                (dialogInterface, id) -> {
                    NotePadLog.info(TAG, "user refuse to restore as document");
                    shareAsDocumentByFormat(elementInfo, isText);
                    if (restoreDialog != null) {
                        restoreDialog.dismiss();
                    }
                });
            builder.setPositiveButton(R.string.restore_deleted,
                (dialogInterface, id) -> {
                    restoreHonorOffice(findRestorableOfficePath());
                    shareAsDocumentByFormat(elementInfo, isText);
                    if (restoreDialog != null) {
                        restoreDialog.dismiss();
                    }
                });
            restoreDialog = builder.create();
            if (restoreDialog != null) {
                // Clearing the field on dismiss lets the next call build a new dialog.
                restoreDialog.setOnDismissListener(dialog -> restoreDialog = null);
            }
            // A finishing activity gets no dialog, but the dialog stays assigned to restoreDialog
            // until reset clears it.
            if (restoreDialog != null && !activity.isFinishing()) {
                restoreDialog.show();
            }

        }
    }

    /**
     * Returns false without calling the platform for a null or empty path; otherwise returns the
     * result of PackageManagerEx.scanInstallApk.
     */
    private boolean restoreHonorOffice(String appPath) {
        if (TextUtils.isEmpty(appPath)) {
            NotePadLog.warn(TAG, "restore app path is invalid");
            return false;
        }

        boolean isSucceed = PackageManagerEx.scanInstallApk(appPath);
        NotePadLog.warn(TAG, "restore app isSucceed " + isSucceed);
        return isSucceed;
    }

    /**
     * Walks the platform's scan-install list and returns the first non-empty entry found in
     * honorOfficePaths. It returns null when the list is null or nothing matches.
     */
    private String findRestorableOfficePath() {
        boolean canRestore = false;
        String appPath = null;
        List<String> installList = PackageManagerEx.getScanInstallList();
        if (installList != null) {
            for (String s : installList) {
                if (!TextUtils.isEmpty(s)
                    && honorOfficePaths.contains(s)) {
                    NotePadLog.debug(TAG, "prepare JumpTo Honor Office contains app path");
                    canRestore = true;
                    appPath = s;
                    break;
                }
            }
        }
        NotePadLog.info(TAG, "Honor Office can restore:" + canRestore);
        return appPath;
    }

    /**
     * The export cache directory is cleared first. DOCX is chosen only when the office app is
     * installed and the bean reports no video; otherwise the isText flag picks between the PDF and
     * TXT types.
     */
    private void shareAsDocumentByFormat(ElementInfoBean elementInfoBean, boolean isText) {
        FileUtils2.deleteExportCacheDir(webFragment.mContext);
        if (isHonorOfficeInstalled() && !elementInfoBean.hasVideo()) {
            webFragment.shareAsDocument(ShareProvider.ShareDocType.SHARE_TYPE_DOCX, false, true);
        } else {
            if (isText) {
                webFragment.shareAsDocument(ShareProvider.ShareDocType.SHARE_TYPE_PDF, false, true);
            } else {
                webFragment.shareAsDocument(ShareProvider.ShareDocType.SHARE_TYPE_TXT, false, true);
            }
        }
    }

    /**
     * True only when the package is installed and its signature check also passes; both checks use
     * the application instance.
     */
    public static boolean isHonorOfficeInstalled() {
        HnNotePadApplication application = HnNotePadApplication.getInstance();
        return CommonUtils2.isPackageInstalled(application, "com.hihonor.hnoffice")
            && SignCheck.verifyAppSign(application, 2);
    }

    /**
     * Short-circuits, so the install and signature checks run only in the China region.
     */
    public static boolean isWpsInstalled() {
        HnNotePadApplication application = HnNotePadApplication.getInstance();
        return CommonUtils2.isChinaRegion()
            && CommonUtils2.isPackageInstalled(application, "cn.wps.moffice_eng")
            && SignCheck.verifyAppSign(application, 1);
    }

    /**
     * Dialog-based share flow. It resets first so any earlier dialog or task is cleared. It then
     * either shares audio files directly or lists the share types that ShareTypeAdapter builds
     * from logPicOnly and the two flags.
     */
    private void showShareTypeDialog(ElementInfoBean elementInfo, boolean logPicOnly,
        boolean isText, boolean isDoc) {
        reset();
        final Activity context = webFragment.getHostActivity();
        if (context == null || elementInfo == null) {
            return;
        }
        boolean hasAsrText = webFragment.hasAsrText();
        // Same audio-only rule and URI gathering as showShareMenu: the main audio URI, then
        // voice-card URIs, and nothing is shared if both are empty.
        if (isAudioOnly(elementInfo) && !hasAsrText) {
            // 分享 纯录音
            List<String> audioUris = new ArrayList<>();
            String audioUri = elementInfo.getAudioUri();
            if (audioUri != null) {
                audioUris.add(audioUri);
            }

            List<String> voiceCardAudioUris = webFragment.getVoiceCardAudioUris();
            if (voiceCardAudioUris != null && !voiceCardAudioUris.isEmpty()) {
                audioUris.addAll(voiceCardAudioUris);
            }

            if (audioUris != null && !audioUris.isEmpty()) {
                shareAudioFiles(audioUris);
            }
        } else {
            // 埋点上报
            NotePadReporter.reportShareNoteSubscription(context);
            // The bean's own video flag is ORed into the static one, which buildShareData reads
            // later.
            hasVideo = elementInfo.hasVideo() || hasVideo;
            elementInfo.setHasAsrText(hasAsrText);

            ShareTypeAdapter adapter = new ShareTypeAdapter(context, logPicOnly,
                elementInfo, isText, isDoc);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getResources().getString(R.string.notepad_share_type_title));
            // Each row goes to onShareItemSelected, which reads that row's item from the adapter.
            builder.setAdapter(adapter, (dialog, which) ->
                onShareItemSelected(adapter, context, elementInfo, dialog, which)
            );
            // 取消
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                NotePadReporter.reportOnceEventCount(context, 420);
            });

            shareDialog = builder.create();
            shareDialog.getListView().setDividerHeight(0);
            shareDialog.getListView().setVerticalScrollBarEnabled(false);

            if (NotesUtils.isActivityActive(webFragment) && !shareDialog.isShowing()) {
                shareDialog.show();
                ChangeViewColorController.updateAlertDialogButtonColor(context,
                    shareDialog);
            }
        }
    }

    /**
     * Split width is needed unless the host is NoteEditorActivity and the screen is either
     * landscape outside split-window mode or a large screen. For example, a phone in portrait
     * inside the editor gives true, while the editor in landscape, not split, gives false. Any
     * other activity gives true, and a missing activity gives false.
     */
    private boolean needSplitWidth() {
        boolean needSplit = false;
        Activity activity = webFragment.getActivity();
        if (activity == null) {
            NotePadLog.error(TAG, "Share if need slpit width activity is null.");
            return false;
        }
        boolean isLandscapeOrientation = !CommonUtils2.isInSplitWindow(activity) &&
            CommonUtils2.isLandscapeOrientation(activity);
        if (!(activity instanceof NoteEditorActivity)
            || (!isLandscapeOrientation && !CommonUtils2.isLargeScreen())) {
            needSplit = true;
        }
        NotePadLog.info(TAG, "Share if need slpit width:" + needSplit);
        return needSplit;
    }

    /**
     * Audio-only means an audio recording or voice cards, with no picture, table, text or
     * graffiti. For example, a recording with one picture is false, while a recording plus voice
     * cards alone is true. Callers check ASR text separately.
     */
    private static boolean isAudioOnly(ElementInfoBean elementInfo) {
        boolean result = elementInfo.isHasAudio() || elementInfo.hasVoices();
        boolean noOther = !(elementInfo.hasPic() || elementInfo.hasTable() || elementInfo.hasText()
                || elementInfo.isHasGraffiti());
        return result && noOther;
    }

    /**
     * The field is cleared only when the dialog was showing, so a created but hidden dialog keeps
     * its reference.
     */
    private void dismissShareDialog() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
            shareDialog = null;
        }
    }

    /**
     * Adapter items are Integer string-resource ids, which dispatchShareType uses as the share
     * type; a null item is logged and ignored.
     */
    private void onShareItemSelected(ShareTypeAdapter adapter, Context context,
                                     ElementInfoBean element, DialogInterface dialog, int which) {
        if (adapter == null || adapter.getItem(which) == null) {
            NotePadLog.error(TAG, "adapter or getItem return null");
            return;
        }
        int content = (Integer) adapter.getItem(which);
        dispatchShareType(context, content, element);
    }

    /**
     * Routes by the string-resource id of the chosen row; an id other than the four handled ones
     * is only logged.
     */
    private void dispatchShareType(Context context, int content, ElementInfoBean elementInfo) {
        if (context == null || elementInfo == null) {
            return;
        }
        if (content == R.string.share_type_picture) {
            shareToImage(elementInfo);
        } else if (content == R.string.share_type_text) {
            shareToText(elementInfo);
        } else if (content == R.string.share_type_document) {
            shareToDocument(context);
        } else if (content == R.string.notepad_share_type_devices) {
            NotePadLog.error(TAG, "notepad share type devices");
            handleShareToDevice(elementInfo);
        } else {
            NotePadLog.error(TAG, "showShareTypeDialog invalid branch");
        }
    }

    /**
     * Sends this single note to another device through NoteSharePresenter, using the fragment's
     * database strategy. An empty uuid stops before any send or report, so when the final log is
     * reached the size is always 1.
     */
    private void handleShareToDevice(ElementInfoBean elementInfo) {
        List<String> noteUuids = new ArrayList<>();
        String uuid = elementInfo.getUuid();
        if (TextUtils.isEmpty(uuid)) {
            NotePadLog.info(TAG, "EditWebFragment share notes, uuid is empty.");
            return;
        }
        noteUuids.add(uuid);
        NoteSharePresenter presenter = new NoteSharePresenter(webFragment);
        presenter.setNoteDaoStrategy(webFragment.getDatabaseStrategy());
        presenter.shareToOtherDevice(noteUuids);
        Activity activity = webFragment.getHostActivity();
        if (activity != null) {
            // The event report needs the host activity; without one the share still happens but
            // nothing is reported.
            final String mapNoteContentKey = "{EVENT_HISHARE:1}";
            NotePadReporter.reportOnceEventWithMsg(activity, 436,
                mapNoteContentKey);
        }
        NotePadLog.info(TAG, "EditWebFragment share notes, size = " + noteUuids.size());
    }

    /**
     * Leaves the export to the fragment's handlerShareToDoc and then reports two document events;
     * the format choice in shareAsDocumentByFormat is not used here.
     */
    private void shareToDocument(Context context) {
        webFragment.handlerShareToDoc();
        NotePadReporter.reportShareTypeAll(context);
        NotePadReporter.reportOnceEventCount(context, 437);
    }

    /**
     * Takes the background id from the note entity; a null entity leaves the current id unchanged.
     */
    public void setEntityNote(EntityNote entityNote) {
        if (entityNote == null) {
            return;
        }
        background = entityNote.background;
    }
}
