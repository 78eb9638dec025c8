/*
 * Holds a GraffitiView found inside a note content view and forwards clearing, lasso, saving, mode
 * and listener calls to it. While no view is bound, each call returns a fallback instead: null,
 * false, true, 0 or an empty string. One of the two binding methods must run first. Each looks up
 * the content scroll view, keeps its Context, and keeps the view only if it implements
 * GraffitiView. Only bindGraffitiView also caches the HandWritingLayout that setWritingTexts
 * needs. Attachment creation, attachment deletion and the default-title lookups all need the
 * stored Context, so they return early until a binding has run.
 */
package com.hihonor.notes.handwriting;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.hihonor.baselib.util.FileUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.notepad.R;
import com.hihonor.notepad.db.data.Noteable;
import com.hihonor.notepad.notes.note.NoteManager;
import com.hihonor.notepad.notes.ui.NoteContentView;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.handwriting.recognization.RecognitionUtil;
import com.hihonor.notes.handwriting.views.HandWritingLayout;
import com.hihonor.notes.note.edit.NoteWebViewManager;
import com.hihonor.notes.note.edit.undoredo.JsUndoRedoTaskManager;
import com.hihonor.notes.report.NotePadReporter;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import logging2.NotePadLog;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class GraffitiManager {
	private static final String TAG = "HnGraffitiManager";
	/**
	 * Stays null until a binding method finds a container that implements GraffitiView, and every
	 * forwarding method checks it first.
	 */
	private GraffitiView graffitiView;
	/**
	 * Taken from the container during binding even when the container is not a GraffitiView. The
	 * file and resource methods return early while it is null.
	 */
	private Context mContext;
	/**
	 * Set only by bindGraffitiView, so after initGraffitiView3 alone setWritingTexts does nothing.
	 */
	private HandWritingLayout writingLayout;

	public void clearGraffiti() {
		if (graffitiView != null) {
			graffitiView.clearGraffitiViewBitmap();
		}
	}

	public void finishLasso3() {
		if (graffitiView != null) {
			graffitiView.finishLasso();
		}
	}

	public Bitmap getGraffitiBitmap() {
		if (graffitiView != null) {
			return graffitiView.getGraffitiViewBitmap();
		}
		return null;
	}

	public boolean getGraffitiChanged(boolean isExiting) {
		if (graffitiView != null) {
			return graffitiView.getGraffitiViewChanged(isExiting);
		}
		return false;
	}

	/**
	 * Finds the attachment path recorded for the note's prefix UUID and deletes the canonical file
	 * if it exists. It does nothing for a null note, a missing Context, an empty prefix UUID or a
	 * null path. An IOException or NullPointerException is only logged, so callers never learn
	 * whether the deletion succeeded.
	 */
	public void deleteRecoFile(Noteable note) {
		NotePadLog.info(TAG, " deleteRecoFile ");
		if (note == null || mContext == null || TextUtils.isEmpty(note.getPrefixUuid())) {
			return;
		}
		String filePath = RecognitionUtil.queryAttachmentFilePathByNoteUuid(note.getPrefixUuid().toString(), mContext);
		if (filePath != null) {
			try {
				File attachFile = new File(filePath).getCanonicalFile();
				if (attachFile.exists()) {
					boolean result = attachFile.delete();
					NotePadLog.error(TAG, " deleteRecoFile result " + result);
				}
			} catch (IOException e) {
				NotePadLog.info(TAG, " delete file fail cause of IOException ");
			} catch (NullPointerException e) {
				NotePadLog.info(TAG, " delete file fail cause of NullPointerException ");
			}
		}
	}

	/**
	 * Reports empty when no view is bound, which makes both title setters skip their work.
	 */
	public boolean isGraffitiEmpty() {
		if (graffitiView != null) {
			return graffitiView.getGraffitiViewEmpty();
		}
		return true;
	}

	/**
	 * Returns the saved file path. It returns an empty string when there is no bitmap or Context,
	 * storage is full, the attachment file cannot be created, or the view reports a failed save.
	 */
	public String saveGraffitiImage(CharSequence title, String filePrefix) {
		Bitmap graffiti = getGraffitiBitmap();
		int bottomPos = 0;
		if (graffitiView != null) {
			bottomPos = graffitiView.calcGraffitiBottomMostPosInLogic();
		}
		if (graffiti != null && mContext != null && !FileUtils2.isStorageFull(mContext)) {
			// The height in the name is the logical bottom-most drawn position when that is
			// positive, otherwise the full bitmap height. For example, a 1080x4000 bitmap whose
			// drawing ends at 1200 is named from 1080 and 1200, and an unbound view leaves
			// bottomPos at 0, so the name uses 4000.
			String filename = NotesUtils.buildEntTxtName(title, graffiti.getWidth(),
					bottomPos <= 0 ? graffiti.getHeight() : bottomPos);
			File graffitiFile = NotesUtils.createAttachFile(mContext, filePrefix, filename);
			if (graffitiFile == null) {
				return "";
			}
			String graffitiPath = graffitiFile.getPath();
			if (graffitiView != null && graffitiView.saveGraffiti(graffitiPath)) {
				return graffitiPath;
			}
			return "";
		}
		return "";
	}

	public int getGraffitiBottomPos() {
		if (graffitiView != null) {
			return graffitiView.calcGraffitiBottomMostPos();
		}
		return 0;
	}

	public HandWritingLayout getWritingLayout2() {
		if (graffitiView != null) {
			return graffitiView.getWritingLayout();
		}
		return null;
	}

	/**
	 * Binds like bindGraffitiView, but also applies the mode through setMode, loads saved data
	 * only when path is non-empty, and does not cache the writing layout. initGraffitiView runs
	 * before the mode, the undo-redo manager and the step listener are set.
	 */
	public void initGraffitiView3(NoteContentView handWritingView, JsUndoRedoTaskManager taskManager, NoteWebViewManager.WvNoteManagerEventListener wvEventListener, int graffitiMode, String path, boolean isNightMode) {
		if (handWritingView != null) {
			View graffitiContainer = (HwScrollView) handWritingView.findViewById(R.id.note_content_container_scrollview);
			mContext = graffitiContainer.getContext();
			if (graffitiContainer instanceof GraffitiView) {
				graffitiView = (GraffitiView) graffitiContainer;
			}
			if (graffitiView != null) {
				graffitiView.initGraffitiView(handWritingView, graffitiMode);
				graffitiView.setMode(graffitiMode);
				graffitiView.setUndoRedoTaskManager(taskManager);
				graffitiView.setOnStepChange(wvEventListener);
			}
			if (!TextUtils.isEmpty(path) && graffitiView != null) {
				graffitiView.initGraffitiViewData(path, graffitiMode, isNightMode);
			}
		}
	}

	/**
	 * Rebinds only when the container implements GraffitiView. It loads data from path whether or
	 * not path is empty, and caches the view's writing layout for setWritingTexts.
	 */
	public void bindGraffitiView(NoteContentView writingView, int mode, String path, boolean isNightMode, JsUndoRedoTaskManager taskManager, NoteWebViewManager.WvNoteManagerEventListener wvEventListener) {
		if (writingView != null) {
			View graffitiContainer = (HwScrollView) writingView.findViewById(R.id.note_content_container_scrollview);
			mContext = graffitiContainer.getContext();
			if (graffitiContainer instanceof GraffitiView) {
				this.graffitiView = (GraffitiView) graffitiContainer;
				this.graffitiView.initGraffitiView(writingView, mode);
				this.graffitiView.initGraffitiViewData(path, mode, isNightMode);
				this.graffitiView.setUndoRedoTaskManager(taskManager);
				this.graffitiView.setOnStepChange(wvEventListener);
				this.writingLayout = this.graffitiView.getWritingLayout();
			}
		}
	}

	/**
	 * Passes the page texts before the current text, and needs both a bound view and a layout
	 * cached by bindGraffitiView.
	 */
	public void setWritingTexts(List<String> texts, String text) {
		if (graffitiView != null && this.writingLayout != null) {
			this.writingLayout.onPagesLoaded(texts);
			this.writingLayout.onTextChanged(text);
		}
	}

	/**
	 * Uses a fresh note UUID as the title part of the file name, and reports the save event even
	 * when saving returned an empty string.
	 */
	public String exportGraffiti(String fileNamePrefix) {
		String filename = saveGraffitiImage(NotesUtils.generateNoteUuid(), fileNamePrefix);
		NotePadReporter.reportNoteEditSaveGraffiti(mContext);
		return filename;
	}

	/**
	 * The path is passed as the view's CharSequence title argument, and null comes back when no
	 * view is bound.
	 */
	public String saveListGraffiti(String path) {
		if (graffitiView != null) {
			return graffitiView.saveListGraffitiView(path);
		}
		return null;
	}

	public void setGraffitiState(boolean isGraffiti) {
		if (graffitiView != null) {
			graffitiView.setIsGraffitiState(isGraffiti);
		}
	}

	public void setGraffitiMode(int mode) {
		if (graffitiView != null) {
			graffitiView.setMode(mode);
		}
	}

	public void startGraffitiWriting(boolean startWriting, boolean isWriting) {
		if (graffitiView != null) {
			graffitiView.startWriting(startWriting, isWriting);
		}
	}

	/**
	 * Applies only to non-empty graffiti. A title that is empty or only whitespace, such as two
	 * spaces and a newline that strip to nothing, is replaced, and the content text is set to the
	 * same default string.
	 */
	public void setGraffitiTitle(Noteable note) {
		if (note == null || mContext == null || isGraffitiEmpty()) {
			return;
		}
		CharSequence title = note.getTitle();
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(title.toString().replaceAll("\\s*", ""))) {
			note.setTitle(mContext.getResources().getString(R.string.text_title_default_handwriting));
			note.setContentText(mContext.getResources().getString(R.string.text_title_default_handwriting));
		}
	}

	public void setUpdateCursor(NoteManager.UpdateCursorListener updateCorsorListener) {
		if (graffitiView != null) {
			graffitiView.setUpdateCursor(updateCorsorListener);
		}
	}

	public void setVisibleToolBarListener(NoteManager.NoteManagerVisibleToolBarListener visibleToolBarListener) {
		if (graffitiView != null) {
			graffitiView.setVisibleToolBarListener(visibleToolBarListener);
		}
	}

	/**
	 * Makes the same checks as setGraffitiTitle, but replaces only the entity's title field.
	 */
	public void setWebGraffitiTitle(EntityNote entityNote) {
		if (entityNote == null || mContext == null || isGraffitiEmpty()) {
			return;
		}
		CharSequence title = entityNote.title;
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(title.toString().replaceAll("\\s*", ""))) {
			entityNote.title = mContext.getResources().getString(R.string.text_title_default_handwriting);
		}
	}

	/**
	 * The contract a content scroll view must implement to act as the graffiti view. The logical
	 * bottom position sizes saved file names, and the plain one is what getGraffitiBottomPos
	 * returns.
	 */
	public interface GraffitiView {
		int calcGraffitiBottomMostPos();

		int calcGraffitiBottomMostPosInLogic();

		void clearGraffitiViewBitmap();

		void finishLasso();

		Bitmap getGraffitiViewBitmap();

		boolean getGraffitiViewChanged(boolean isExiting);

		boolean getGraffitiViewEmpty();

		HandWritingLayout getWritingLayout();

		void initGraffitiView(NoteContentView handWritingView, int mode);

		void initGraffitiViewData(String path, int mode, boolean isNightMode);

		boolean saveGraffiti(String path);

		String saveListGraffitiView(CharSequence title);

		void setIsGraffitiState(boolean isGraffiti);

		void setMode(int mode);

		void setOnStepChange(NoteWebViewManager.WvNoteManagerEventListener wvEventListener);

		void setUndoRedoTaskManager(JsUndoRedoTaskManager jsUndoRedoTaskManager);

		void setUpdateCursor(NoteManager.UpdateCursorListener updateCorsorListener);

		void setVisibleToolBarListener(NoteManager.NoteManagerVisibleToolBarListener visibleToolBarListener);

		void startWriting(boolean startWriting, boolean isWriting);
	}
}
