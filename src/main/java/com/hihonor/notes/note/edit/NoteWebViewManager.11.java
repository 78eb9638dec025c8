package com.hihonor.notes.note.edit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import com.hihonor.android.hncloud.aidl.SyncDataItemV2;
import com.hihonor.baselib.thread.ThreadManager;
import com.hihonor.baselib.utils.AppLogger;
import com.hihonor.baselib.utils.CollectionUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.migration.attach.MigrationAttach;
import com.hihonor.notepad.notes.note.ContentHandler;
import com.hihonor.notepad.notes.note.share.ShareUtils;
import com.hihonor.notepad.notes.ui.NoteContentView;
import com.hihonor.notes.cloudsync.honor.bean.EntityNoteCloudBean;
import com.hihonor.notes.cloudsync.honor.bean.HistoryEntityNoteBean;
import com.hihonor.notes.cloudsync.honor.history.FileDownloadHelper;
import com.hihonor.notes.cloudsync.honor.CloudSyncWorkManager;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.bean.ElementInfoBean;
import com.hihonor.notes.db.bean.HiNoteBean;
import com.hihonor.notes.db.bean.UploadFileInfo;
import com.hihonor.notes.db.entity.EntityAttach;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.folder.exchange.ExchangeUtils;
import com.hihonor.notes.handwriting.GraffitiManager;
import com.hihonor.notes.handwriting.manager.NewHandWriteViewManager;
import com.hihonor.notes.note.strategy.IDatabaseStrategy;
import com.hihonor.notes.note.videonote.VideoNoteManager;
import com.hihonor.notes.note.voicecard.manager.NoteVoiceNotifyHelper;
import com.hihonor.notes.reminder.NotePadAlertManager;
import com.hihonor.notes.search.MagicSearchDispatcher;
import com.hihonor.notes.share.ExportDisplayPolicy;
import com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet;
import app.collect.CardType;
import logging2.NotePadLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class NoteWebViewManager {

	private static final String TAG = "NoteWebViewManager";
	private static final int MAX_NUM_TEXT = 100000;
	private final Handler mManagerHandler;
	private ContentHandler mContentHandler;
	private String mUuid;  // 笔记uuid.
	private int mNoteId;  // 笔记id.
	private HiNoteBean mNoteData;  // 笔记数据.
	private int mWebViewWidth;
	private int mWebViewHeight;
	private boolean mIsCreated;
	private boolean mIsTitleChange;
	private boolean mIsHtmlContentChange;
	private int mCurrentMode; // 笔记编辑界面状态.
	private volatile boolean mIsRecordChanged;  // 录音是否有变化.
	private boolean mIsVoiceCardChanged;  // 笔记是否有变化语音卡片.
	private volatile boolean mIsRecordDeleted;  // 录音是否被删除.
	private boolean mIsBackgroundChange;
	private boolean mIsBackgroundLineChange;
	private volatile boolean mIsImageChanged;
	//批注标志
	private boolean isAnnotation = false;
	private EntityAttach mAudioAttach;  // 音频录音的attach.
	private Activity mActivity;
	private Context mContext;
	private boolean mFromRestore;
	private volatile ElementInfoBean mElementInfoBean;
	private IDatabaseStrategy mDatabaseStrategy;
	private FileDownloadHelper mInitDownloadHelper;
	private volatile boolean mCannotEdit;
	private final List<EntityAttach> mImageAttaches;
	private ArrayList<SyncDataItemV2> mFileList;
	private String mAsrRegContent;
	private List<EntityAttach> mPerformAudioAttachs;
	private volatile boolean mIsAsrContentChange;
	private WvNoteManagerEventListener mNoteManagerEventListener;
	private GraffitiManager mGraffitiManager;
	private boolean mIsOpenViewLasso; // 是否开启涂鸦划词
	private boolean mIsReplaceGraffiti; // 是否替换涂鸦图片
	private int mCollectionType;  // 收藏类型.
	private ExportDisplayPolicy mDisplayPolicy;
	private NewHandWriteViewManager newHandWriteViewManager;
	private boolean mIsHasLargeFile;
	private boolean mIsSavingAudioFile;
	private boolean mIsNewAiSummaryNote; // AI摘要笔记
	private boolean mIsNoteBeenEdited;

	public int getTextCount() {
		// A null ASR text counts as 0 characters, and the element info text is added only once it
		// is loaded.
		int textCount = mAsrRegContent == null ? 0 : mAsrRegContent.length();
		if (mElementInfoBean == null) {
			return textCount;
		}
		return textCount + mElementInfoBean.getTextNum();
	}

	/**
	 * 检测文字
	 */
	public void handleDetectText() {
	}

	/**
	 * get used image id list
	 *
	 * @return id list
	 */
	public ArrayList<EntityAttach> getUsedImageList() {
		if (mElementInfoBean == null) {
			NotePadLog.info(TAG, "getUsedImageList, mElementInfoBean is empty");
			return new ArrayList<>();
		}
		List<String> usedImageIds = mElementInfoBean.getImageIds();
		if (CollectionUtils.isEmpty(usedImageIds)) {
			NotePadLog.info(TAG, "getUsedImageList, usedImageIds empty");
			return new ArrayList<>();
		}
		ArrayList<EntityAttach> usedImageAttach = new ArrayList<>();
		if (CollectionUtils.isEmpty(mImageAttaches)) {
			NotePadLog.info(TAG, "getUsedImageList, mImageAttaches empty");
			return new ArrayList<>();
		}
		// Image ids are kept in the order of usedImageIds. An id with no matching attachment is
		// skipped, and the first match found per id is added.
		for (String imageId : usedImageIds) {
			mImageAttaches.stream()
					.filter(item -> TextUtils.equals(imageId, item.uuid))
					.findAny()
					.ifPresent(usedImageAttach::add);
		}
		return usedImageAttach;
	}

	public List<String> getVoiceIds() {
		if (mElementInfoBean == null) {
			return new ArrayList<>();
		}
		return mElementInfoBean.getVoiceIds();
	}

	public List<String> getWatchIds() {
		if (mElementInfoBean == null) {
			return new ArrayList<>();
		}
		return mElementInfoBean.getWatchIds();
	}

	public boolean hasCardScanImg() {
		// Attachment type 6 marks a card-scan image.
		if (mImageAttaches != null && mImageAttaches.size() > 0) {
			for (EntityAttach attach : mImageAttaches) {
				if (attach.attachType == 6) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean hasEventCard() {
		return mElementInfoBean != null && mElementInfoBean.hasCard();
	}

	public boolean isVideoExist() {
		return mElementInfoBean != null && mElementInfoBean.hasVideo();
	}

	public boolean hasVoices() {
		return mElementInfoBean != null && mElementInfoBean.hasVoices();
	}

	public boolean isCalendarExist() {
		return mElementInfoBean != null && mElementInfoBean.hasCalendar();
	}

	public boolean isRecordVoiceCardExist() {
		return mElementInfoBean != null && mElementInfoBean.hasVoiceCard();
	}

	public boolean hasDirtyVoices() {
		return mElementInfoBean != null && mElementInfoBean.getDirtyVoiceIds() != null
				&& !mElementInfoBean.getDirtyVoiceIds().isEmpty();
	}

	public boolean isAnnotation() {
		return isAnnotation;
	}

	public void initView(NoteContentView noteContentView) {
		if (mDisplayPolicy != null) {
			mDisplayPolicy.initView(noteContentView);
		}
	}

	public interface ConvertHtmlInterface {
		Bitmap getExportWordBitmap();

		boolean isGraffiti();

		void setHasLargeFile(boolean isLargeFile);
	}

	public int getwebViewWidth() {
		return mWebViewWidth;
	}

	public int getWebViewHeight() {
		return mWebViewHeight;
	}

	public void onDestroy(boolean insideInvoke) {
		// The cloud sync manager is unbound from both the live and the history view first, so sync
		// results stop being delivered to this instance.
		CloudSyncWorkManager.getInstance(mContext).bindWebViewManager(null, null);
		CloudSyncWorkManager.getInstance(mContext).bindHistoryWebViewManager(null, null);
		VideoNoteManager.getsInstance(mContext).setCurNoteUuid(null);
		VideoNoteManager.getsInstance(mContext).setVideoCount(0);
		VideoNoteManager.getsInstance(mContext).setImageCount(0);
		// The video manager's per-note counters go back to zero and the remaining space goes back
		// to 524288000 bytes (500 MiB, 500 × 1024 × 1024), so the next opened note starts from a
		// clean quota.
		VideoNoteManager.getsInstance(mContext).setRemainingSpace(524288000L);
		// Every pending message on the manager handler is dropped here, so no queued work runs
		// against a manager that has been torn down.
		mManagerHandler.removeCallbacksAndMessages(null);
		stopAllHistoryProcessing();
		// When insideInvoke is true the event listener is kept, so callbacks made from inside the
		// listener still have a target while destroy runs.
		if (mNoteManagerEventListener != null && !insideInvoke) {
			mNoteManagerEventListener = null;
		}
	}

	public boolean isContentEmpty() {
		// Notes that cannot be edited always report content, so they are never treated as empty.
		if (mCannotEdit) {
			return false;
		}
		int graffitiManagerEmpty = 0;
		if (mGraffitiManager != null) {
			graffitiManagerEmpty = mGraffitiManager.isGraffitiEmpty() ? 1 : 0;
		}
		boolean isNewAnnotationEmpty = true;
		if (newHandWriteViewManager != null) {
			isNewAnnotationEmpty = newHandWriteViewManager.isGraffitiEmpty();
		}
		int asrContentEmpty = mAsrRegContent == null || (TextUtils.isEmpty(mAsrRegContent)) ? 1 : 0;
		// Here 1 means audio is present. A recording that is still being written counts as
		// present, so the note is not taken as empty while the save runs.
		int audioEmpty = isRecordExist() || mIsSavingAudioFile ? 1 : 0;
		// A note counts as empty only if every source is empty: the HTML body, recordings
		// (including one still being saved), ASR text, the new annotation layer, the graffiti
		// layer and linked notes. A single non-empty source makes it non-empty.
		return isHtmlContentEmpty()
				&& audioEmpty == 0
				&& asrContentEmpty != 0
				&& isNewAnnotationEmpty
				&& graffitiManagerEmpty != 0
				&& isLinkNotesEmpty();
	}

	public boolean isEdited() {
		if (mIsTitleChange || mIsHtmlContentChange || mIsRecordChanged || mIsBackgroundChange
				|| mIsBackgroundLineChange
				|| mIsAsrContentChange) {
			return true;
		}

		// Undo history on the handwriting view counts as an edit only in mode 3, the graffiti
		// editing mode.
		if ((mCurrentMode == 3) && newHandWriteViewManager != null && newHandWriteViewManager.hasUndoHistory()) {
			return true;
		}
		if (mGraffitiManager != null && mGraffitiManager.getGraffitiChanged(
				mNoteData != null && mNoteData.getGraffitiTxtAttach() != null)) {
			return true;
		}
		return mIsVoiceCardChanged;
	}

	public boolean isEmpty() {
		boolean titleIsNull = mNoteManagerEventListener != null
				&& mNoteManagerEventListener.isTitleLayoutEmpty();
		// If there is no event listener, the title is treated as non-empty, so the note never
		// reports empty.
		return isContentEmpty() && titleIsNull;
	}

	public boolean isFavorite() {
		return mNoteData != null && mNoteData.favorite == 1;
	}

	public boolean isTextEditingStatus() {
		return mCurrentMode == 1 || mCurrentMode == 0;
	}

	public boolean isDetailOrSearchMode() {
		return mCurrentMode == 2 || mCurrentMode == 4;
	}

	public boolean isEditGraffitiMode() {
		return mCurrentMode == 3;
	}

	public boolean isCollectionNote() {
		return mCollectionType == CardType.OFFLINE_COLLECT.getValue()
				|| mCollectionType == CardType.NEW_ONLINE_CARD.getValue()
				|| mCollectionType == CardType.ADD_ONLINE_CARD.getValue();
	}

	public void markHiNoteDelete(String uuid, boolean deleted) {
		// Does nothing while no note data is loaded. The modify time and delete time share one
		// timestamp, and dirty is set to 1 so the change is picked up for sync.
		if (mNoteData == null) {
			return;
		}
		long modifyTime = System.currentTimeMillis();
		mNoteData.uuid = uuid;
		mNoteData.modifyTime = modifyTime;
		mNoteData.deleteTime = modifyTime;
		mNoteData.deleteFlag = deleted ? 1 : 0;
		mNoteData.dirty = 1;
		if (deleted) {
			AppDatabase.getDatabase().noteDao().markDeleted(uuid, modifyTime);
			AppLogger.getInstance().record(TAG, "info", "mark notes delete click more: " + uuid);
			MigrationAttach.removeFailInfo(uuid, "note_migration_fail_key");
		} else {
			AppDatabase.getDatabase().noteDao().markRestored(uuid);
		}
		//闹钟
		if (mContext != null) {
			NotePadAlertManager.getInstance(mContext).updateAlertAlarm();
		}
		//同步
		ExchangeUtils.sendExchangeSyncByUuid(true, uuid);
		//搜索
		MagicSearchDispatcher.getInstance().getIndexManager().updateCategory(Collections.singletonList(uuid));

		//通知删除
		List<String> voiceCardIds = mDatabaseStrategy.attachDao().getAllVoiceCardAttach(mUuid);
		if (CollectionUtils.isNotEmpty(voiceCardIds) && deleted) {
			for (String key : voiceCardIds) {
				if (TextUtils.isEmpty(key)) {
					continue;
				}
				NoteVoiceNotifyHelper.getInstance().cancelNotificationByNoteAndVoice(uuid, getVoiceUuidByGroup(key));
			}
		}

		NotePadLog.warn(TAG, "markHiNoteDelete uuid == " + mUuid + " isDeleted == " + deleted);
	}

	public int needDrawHeight(int drawHeight) {
		int height = 0;
		if (mGraffitiManager != null) {
			height = mGraffitiManager.getGraffitiBottomPos();
		}
		// The result is the larger of the graffiti bottom and the requested height. For example, a
		// graffiti bottom of 1200 with a drawHeight of 800 gives 1200, and a graffiti bottom of
		// 500 gives 800. With no graffiti manager the bottom is 0, so drawHeight comes back.
		int validBottom = height - drawHeight;
		return (validBottom > 0) ? height : drawHeight;
	}

	public boolean isOriginalRecordExist() {
		return mAudioAttach != null || !CollectionUtils.isEmpty(mPerformAudioAttachs);
	}

	public boolean hasVideo() {
		return mElementInfoBean != null && mElementInfoBean.hasVideo();
	}

	/**
	 * Unlike isOriginalRecordExist, this also counts voice elements found in the note content.
	 */
	public boolean isRecordExist() {
		return mAudioAttach != null || !CollectionUtils.isEmpty(mPerformAudioAttachs) || hasVoices();
	}

	public boolean isRecordDeleted() {
		return mIsRecordDeleted;
	}

	public boolean hasRealText() {
		return mElementInfoBean != null && mElementInfoBean.hasRealText();
	}

	public boolean isHtmlContentEmpty() {
		return mElementInfoBean == null || !mElementInfoBean.hasContent();
	}

	public boolean isLinkNotesEmpty() {
		return mElementInfoBean == null || !mElementInfoBean.hasLinkNotes();
	}

	public boolean isCardNote() {
		if (CollectionUtils.isNotEmpty(mImageAttaches)) {
			for (EntityAttach attach : mImageAttaches) {
				if (attach != null && attach.attachType == 6) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isExceedMaxPicNum() {
		// The limit is reached at 100 images, not above it.
		return getImageCount() >= 100;
	}

	public boolean isExceedMaxTextNum() {
		// The count includes ASR text, so recognised speech uses up the same 100000-character
		// budget as the body text.
		return getTextCount() >= MAX_NUM_TEXT;
	}

	public boolean isHasLargeFile() {
		NotePadLog.info(TAG, "is has large file: " + mIsHasLargeFile);
		return mIsHasLargeFile;
	}

	public boolean isIsNewAiSummaryNote() {
		return mIsNewAiSummaryNote;
	}

	public boolean isNoteBeenEdited() {
		return mIsNoteBeenEdited;
	}

	public boolean isFromRestore() {
		return mFromRestore;
	}

	public boolean isOpenViewLasso() {
		return mIsOpenViewLasso;
	}

	public boolean isSaveHtmlSuccess(File exportDir, EntityNote note, HashMap<String, String> webViewDrawMap,
			boolean ifAnnoteExist, String resultList, String filename) {
		if (mContentHandler != null) {
			// 接口获取长图先初始化成false
			mIsHasLargeFile = false;
			ArrayList<String> list = new ArrayList<>();
			list.add(resultList);
			return mContentHandler.saveHtmlFile(note, webViewDrawMap, mContext, exportDir,
					ifAnnoteExist, list, filename, mDatabaseStrategy, new ConvertHtmlInterface() {
						@Override
						public Bitmap getExportWordBitmap() {
							return NoteWebViewManager.this.getExportWordBitmap();
						}

						@Override
						public boolean isGraffiti() {
							return ShareUtils.ifHasGraffiti(getGraffitiManager()) || isAnnotation();
						}

						@Override
						public void setHasLargeFile(boolean isLargeFile) {
							NoteWebViewManager.setIsHasLargeFile(NoteWebViewManager.this, isLargeFile);
						}
					});
		}
		return false;
	}

	public boolean isReplaceGraffiti() {
		return mIsReplaceGraffiti;
	}

	public boolean ismIsImageChanged() {
		return mIsImageChanged;
	}

	public boolean isOnlyHasDocOrAudioFile() {
		if (mElementInfoBean == null || mElementInfoBean.getUploadFileInfo() == null) {
			return false;
		}
		UploadFileInfo uploadFileInfo = mElementInfoBean.getUploadFileInfo();
		// 仅有文档或音频文件，没有视频和图片
		return (uploadFileInfo.hasDocFile() || uploadFileInfo.hasAudioFile())
				&& !hasVideo() && !isImageExist() && !uploadFileInfo.hasVideoFile();
	}

	public boolean isFileExist() {
		return mElementInfoBean != null && mElementInfoBean.hasFile();
	}

	public ElementInfoBean getmElementInfoBean() {
		return mElementInfoBean;
	}

	/**
	 * 底部弹框展开时将其隐藏
	 *
	 * @return 弹框是否处于展开状态
	 */
	public boolean isBottomSheetShowing() {
		if (mActivity == null) {
			return false;
		}
		View view = mActivity.findViewById(R.id.hw_bottom_sheet);
		if (view instanceof HwBottomSheet) {
			HwBottomSheet bottomSheet = (HwBottomSheet) view;
			// This call has a side effect: an expanded sheet is hidden, and true reports that the
			// back action was used up by that.
			if (bottomSheet.getSheetState() == HwBottomSheet.SheetState.EXPANDED) {
				bottomSheet.setSheetState(HwBottomSheet.SheetState.HIDDEN);
				return true;
			}
		}
		return false;
	}

	public void initHistoryNoteData(HistoryEntityNoteBean historyBean) {
		if (historyBean == null) {
			NotePadLog.info(TAG, "init history data fail, historyBean is null.");
			return;
		}
		final EntityNoteCloudBean noteCloudBean = historyBean.getNote();
		if (noteCloudBean == null) {
			NotePadLog.info(TAG, "init history data fail, noteCloudBean is null.");
			return;
		}
		mUuid = noteCloudBean.uuid;
		mNoteId = noteCloudBean.id;
		// mNoteData must already be set, because history data is merged into the existing bean
		// rather than replacing it.
		mNoteData.syncFrom(noteCloudBean);
		mFileList = historyBean.getFileList();
		NotePadLog.info(TAG, "init history data: " + mUuid + " , " + mNoteData.guid + " , sn :"
				+ historyBean.getSn() + " , " + mFileList.size());
		VideoNoteManager.getsInstance(mContext).setCurNoteUuidAndNoteType(mUuid, 0);
		addUnavailableAttachData(mUuid, noteCloudBean.getAttachList());
		initAttachmentData(noteCloudBean.getAttachList());
		final List<SyncDataItemV2> result = new ArrayList<>();
		// The downloader is created only when some files still need fetching. Its end callback
		// reloads the note with the downloaded files, and the loadData below shows what is already
		// available.
		boolean downloadStatus = getDownloadFileList(noteCloudBean.uuid, mFileList, result, true);
		if (result.size() > 0) {
			mInitDownloadHelper = new FileDownloadHelper(result, new FileDownloadHelper.DownloadCallback2() {
				@Override
				public void onDownloadEnd() {
					NotePadLog.info(TAG, "init download end");
					NoteWebViewManager.reloadData(NoteWebViewManager.this, noteCloudBean, false);
				}

				@Override
				public void onDownloadPart(int percent) {

				}
			});
		}
		loadData(noteCloudBean, downloadStatus);
	}

	public void initNoteData(final String noteUuid) {
		CloudSyncWorkManager.getInstance(mContext).bindWebViewManager(this, noteUuid);
		final NoteWebViewManager owner = this;
		if (noteUuid != null) {
			// Loading an existing note runs on a worker thread. A null uuid means a new note, so
			// only the video manager's current note is reset.
			ThreadManager.getInstance().submit(() -> owner.initNoteDataTask(noteUuid));
		} else {
			VideoNoteManager.getsInstance(owner.mContext).setCurNoteUuidAndNoteType(noteUuid, 0);
		}
		// A created note is initialised through the listener, which must be set by then; otherwise
		// all note data is queried.
		if (mIsCreated) {
			owner.mNoteManagerEventListener.initNewNoteData();
		} else {
			queryNoteAllData(noteUuid);
		}
	}

	public boolean isBackgroundLineChange() {
		return mIsBackgroundLineChange;
	}
}
