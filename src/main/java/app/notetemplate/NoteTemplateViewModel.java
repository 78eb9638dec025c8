/*
 * Holds the working state of a screen where the user picks a cover and a page template before a
 * note is created, and reacts to the callbacks of the template settings window. Each callback
 * edits state.params, replaces selection.recyclerItems and posts a UiEvent through eventSource.
 * Work that goes to the repository (loading custom templates, inserting images, deleting or
 * updating entries, saving the note) runs on the ThreadPoolManager pool, which then posts the
 * event itself. applyTemplateSelection merges the chosen items into the params, and
 * onCreateNewNoteCalled builds and stores the note from the result. state.params must be assigned
 * before any callback runs, since almost every path dereferences it.
 */
package app.notetemplate;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.hihonor.baselib.utils.CommonUtils2;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.util.ThreadPoolManager;
import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityNote;
import com.hihonor.notes.db.entity.EntityPage;
import com.hihonor.notes.pdfviewer.impl.FileOperationManager;
import com.hihonor.notes.writenote.BackgroundUtils;
import com.hihonor.notes.writenote.NotePageParams;
import com.hihonor.notes.writenote.PageBackgroundParams;
import com.hihonor.notes.writenote.PaperSize;
import com.hihonor.notes.writenote.PaperItemEntity;
import com.hihonor.notes.writenote.TemplateResource;

import java.io.File;
import java.util.List;
import java.util.Objects;

import app.notes.util.NoteLog;
import logging2.NotePadLog;
import templatesettings.AsrSettingsWindow;
import uievent.UiEvent;

/**
 * The settings window drives this class through the TemplateListener callbacks. The public state
 * objects are read and written both by those callbacks and by tasks queued on the pool.
 */
public class NoteTemplateViewModel extends ViewModel implements
        AsrSettingsWindow.TemplateListener {

    /**
     * Singleton executor; every background step in this class is handed to its execute method.
     */
    public final ThreadPoolManager settings = ThreadPoolManager.getInstance();
    /**
     * Source of the repository-backed templates shown for background type 1, and the target of
     * insert, delete and update calls.
     */
    public final NoteTemplateRepository templateManager;

    /**
     * Working note parameters and screen flags (cover or page mode, chosen size indices, folder,
     * favorite, lock).
     */
    public final TemplateState state = new TemplateState();
    /**
     * The list currently shown in the template grid plus the chosen cover and page items.
     */
    public final TemplateSelection selection = new TemplateSelection();
    /**
     * Values carried into image insertion and note creation.
     */
    public final SaveParams saveParams = new SaveParams();

    /**
     * Written only with postValue, so events can be raised from pool threads and reach observers
     * on the main thread. Several posts made before the main thread runs collapse into the last
     * one.
     */
    private final MutableLiveData<UiEvent> eventSource = new MutableLiveData<>();

    /**
     * Read-only view handed to observers.
     */
    public final LiveData<UiEvent> events = eventSource;
    /**
     * Written only inside the setTitle tasks on the pool.
     */
    private String title;

    public NoteTemplateViewModel(NoteTemplateRepository templateRepository) {
        this.templateManager = templateRepository;
    }

    /**
     * Returns null until one of the setTitle tasks has run.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Uses postValue, so it can be called from any thread.
     */
    public void postRefreshEvent() {
        eventSource.postValue(new UiEvent.RefreshRequested());
    }

    /**
     * Queues clearTemporaryImages on the pool instead of running it on the caller's thread.
     */
    public void clearTemporaryImagesAsync() {
        settings.execute(this::clearTemporaryImages);
    }

    /**
     * Runs on the pool from onCoverModeChanged when the cover type is 1. It loads the repository
     * templates for query key 4 and the current cover direction, then posts ListChanged.
     */
    private void showCoverEmpty() {
        selection.recyclerItems = templateManager.getPaperTemplates(4,
                state.params.getCoverDirection());
        eventSource.postValue(new UiEvent.ListChanged());
    }

    /**
     * Runs on the pool after the user picks cover tab 3. The query runs first and its result is
     * dropped if, by the time it returns, the screen has left cover mode or the cover type is no
     * longer 1. This keeps a slow load from replacing a list the user has already switched away
     * from.
     */
    private void showCoverLoading() {
        List<PaperItemEntity> items = templateManager.getPaperTemplates(4,
                state.params.getCoverDirection());
        if (!state.coverMode || state.params.getCoverBackgroundParams().getType() != 1) {
            return;
        }
        selection.recyclerItems = items;
        eventSource.postValue(new UiEvent.BackgroundTypeChanged());
    }

    /**
     * Reload used by onOrientationChanged when covers of type 1 are shown; the repository list
     * depends on the cover direction.
     */
    private void reloadCoverTemplates() {
        selection.recyclerItems = templateManager.getPaperTemplates(4,
                state.params.getCoverDirection());
        eventSource.postValue(new UiEvent.RecyclerRefreshed());
    }

    /**
     * Same body as reloadCoverTemplates, reached from onDirectionChanged.
     */
    private void refreshCoverTemplates() {
        selection.recyclerItems = templateManager.getPaperTemplates(4,
                state.params.getCoverDirection());
        eventSource.postValue(new UiEvent.RecyclerRefreshed());
    }

    /**
     * Runs on the pool. It stores the image as a new cover template, switches the cover to type 1,
     * reloads the list and selects its last entry. It then clears the image fields in saveParams
     * and posts TemplateApplied.
     */
    private void applyCoverImage(String imagePath, Context context, Bitmap bitmap) {
        // Set before the insert because saveParams is passed to insertCoverTemplate.
        saveParams.imagePath = imagePath;
        templateManager.insertCoverTemplate(context, bitmap, state.params, saveParams);
        state.params.getCoverBackgroundParams().setType(1);
        selection.recyclerItems = templateManager.getPaperTemplates(4,
                state.params.getCoverDirection());
        // An empty reloaded list skips the selection, and the previous cover choice remains.
        if (selection.recyclerItems.size() >= 1) {
            setSelectedTemplate(selection.recyclerItems.get(selection.recyclerItems.size() - 1),
                    0);
        }
        // Both paths are reset to empty strings so the next insertion starts from a clean
        // saveParams.
        saveParams.pendingPath = "";
        saveParams.imagePath = "";
        eventSource.postValue(new UiEvent.TemplateApplied());
    }

    /**
     * Page counterpart of reloadCoverTemplates. It queries key 3 with the whole params object
     * rather than just a direction.
     */
    private void reloadPageTemplates() {
        selection.recyclerItems = templateManager.getTemplatesForPage(3,
                state.params);
        eventSource.postValue(new UiEvent.RecyclerRefreshed());
    }

    /**
     * Same body as reloadPageTemplates, reached from onDirectionChanged.
     */
    private void refreshPageTemplates() {
        selection.recyclerItems = templateManager.getTemplatesForPage(3,
                state.params);
        eventSource.postValue(new UiEvent.RecyclerRefreshed());
    }

    /**
     * Runs on the pool from onCoverModeChanged when the page type is 1, and posts ListChanged.
     */
    private void showPageEmpty() {
        selection.recyclerItems = templateManager.getTemplatesForPage(3,
                state.params);
        eventSource.postValue(new UiEvent.ListChanged());
    }

    /**
     * Unlike showCoverLoading, this replaces the list without checking whether the mode or type
     * changed while the query ran.
     */
    private void showPageLoading() {
        selection.recyclerItems = templateManager.getTemplatesForPage(3,
                state.params);
        eventSource.postValue(new UiEvent.BackgroundTypeChanged());
    }

    /**
     * Page version of applyCoverImage. It inserts a paper template, sets the page type to 1,
     * reloads key 3 and selects the last entry through setSelectedTemplate with type 1.
     */
    private void applyPageImage(String imagePath, Context context, Bitmap bitmap) {
        saveParams.imagePath = imagePath;
        templateManager.insertPaperTemplate(context, bitmap, state.params, saveParams);
        state.params.getPageBackgroundParams().setType(1);
        selection.recyclerItems = templateManager.getTemplatesForPage(3,
                state.params);
        if (selection.recyclerItems.size() >= 1) {
            setSelectedTemplate(selection.recyclerItems.get(selection.recyclerItems.size() - 1),
                    1);
        }
        saveParams.pendingPath = "";
        saveParams.imagePath = "";
        eventSource.postValue(new UiEvent.TemplateApplied());
    }

    /**
     * Reached from onSizeSelected for pages of type 1. It reloads the list for the new size and
     * posts ItemChanged.
     */
    private void showPageError() {
        selection.recyclerItems = templateManager.getTemplatesForPage(3,
                state.params);
        eventSource.postValue(new UiEvent.ItemChanged());
    }

    private void clearTemporaryImages() {
        templateManager.connectAllAttachments();
    }

    // type 0 selects the cover, anything else the page
    private void setSelectedTemplate(PaperItemEntity item, int type) {
        // Copies customEntity.lookupKey into the image source path and customEntity.label into the
        // common uuid, so item.customEntity must be non-null.
        if (type == 0) {
            selection.selectedCoverTemplate = item;
            state.params.getCoverBackgroundParams().setImageSourcePath(item.customEntity.lookupKey);
            state.params.getCoverBackgroundParams().setCommonUuid(item.customEntity.label);
        } else {
            selection.selectedPageTemplate = item;
            state.params.getPageBackgroundParams().setImageSourcePath(item.customEntity.lookupKey);
            state.params.getPageBackgroundParams().setCommonUuid(item.customEntity.label);
        }
    }


    /**
     * Copies the chosen cover and page templates into the given params and returns the same
     * object. A template carrying both normalEntity and customEntity ends up with the customEntity values, because
     * that block runs second and overwrites the path. When nothing is selected for a side, that
     * side's params are left as they are.
     */
    public NotePageParams applyTemplateSelection(NotePageParams params) {
        PageBackgroundParams coverParams = params.getCoverBackgroundParams();
        // With no cover selected, the cover params pass through unchanged. Otherwise the item's
        // subType becomes the background type.
        if (selection.selectedCoverTemplate != null) {
            coverParams.setType(selection.selectedCoverTemplate.subType);
            if (selection.selectedCoverTemplate.normalEntity != null) {
                coverParams.setBackgroundId(selection.selectedCoverTemplate.normalEntity.pageId);
                coverParams.setImageSourcePath("");
            }
            if (selection.selectedCoverTemplate.customEntity != null) {
                // For cover type 4 the built-in id from normalEntity is kept alongside the custom
                // image, so a type-4 item must carry both entities. Every other type resets the id
                // to 0.
                if (coverParams.getType() != 4) {
                    coverParams.setBackgroundId(0);
                } else {
                    coverParams.setBackgroundId(selection.selectedCoverTemplate.normalEntity.pageId);
                }
                coverParams.setImageSourcePath(selection.selectedCoverTemplate.customEntity.lookupKey);
                // customEntity stores direction in layoutType, width in sizeFlag and height in
                // sortOrder; these are copied back into the note params.
                params.setCoverDirection(selection.selectedCoverTemplate.customEntity.layoutType);
                params.setCoverWidth(selection.selectedCoverTemplate.customEntity.sizeFlag);
                params.setCoverHeight(selection.selectedCoverTemplate.customEntity.sortOrder);
            }
        }

        PageBackgroundParams pageParams = params.getPageBackgroundParams();
        if (selection.selectedPageTemplate != null) {
            pageParams.setType(selection.selectedPageTemplate.subType);
            if (selection.selectedPageTemplate.normalEntity != null) {
                pageParams.setBackgroundId(selection.selectedPageTemplate.normalEntity.pageId);
                pageParams.setImageSourcePath("");
            }
            if (selection.selectedPageTemplate.customEntity != null) {
                // Unlike the cover branch, pages always reset the background id to 0 when a custom
                // entity is present.
                pageParams.setBackgroundId(0);
                pageParams.setImageSourcePath(selection.selectedPageTemplate.customEntity.lookupKey);
                params.setPageDirection(selection.selectedPageTemplate.customEntity.layoutType);
                params.setPageWidth(selection.selectedPageTemplate.customEntity.sizeFlag);
                params.setPageHeight(selection.selectedPageTemplate.customEntity.sortOrder);
            }
        }
        // Returns the same mutated instance. onCreateNewNoteCalled passes state.params here, so
        // the working state itself is changed.
        return params;
    }

    /**
     * Selects the current items first and then builds the list from the cover type. The order
     * matters: createRecyclerViewSelectedItem can rewrite an unmatched cover to type 3, and the
     * list is then built for the corrected type.
     */
    public void createRecyclerViewData(NotePageParams pageParams) {
        if (pageParams == null) {
            NotePadLog.error("NoteTemplateViewModel", "createRecyclerViewData pageParams is null");
            return;
        }
        createRecyclerViewSelectedItem(pageParams);
        PageBackgroundParams backgroundParams = pageParams.getCoverBackgroundParams();
        int coverType = backgroundParams.getType();
        selection.recyclerItems = TemplateResource.getCoverSubList(coverType);
    }

    /**
     * Rebuilds selectedCoverTemplate and selectedPageTemplate from stored params. It matches
     * built-in items by id, or creates an entity for type 1 and checks it asynchronously against
     * the repository.
     */
    private void createRecyclerViewSelectedItem(NotePageParams pageParams) {
        if (pageParams == null) {
            NotePadLog.error("NoteTemplateViewModel", "createRecyclerViewSelectedItem pageParams is null");
            return;
        }
        PageBackgroundParams coverParams = pageParams.getCoverBackgroundParams();
        List<PaperItemEntity> coverList = TemplateResource.getCoverSubList(coverParams.getType());
        PaperItemEntity targetCover = null;

        // For built-in cover types, looks up the item whose normalEntity.pageId equals the stored
        // background id in the list for that type.
        if (coverParams.getType() != 1) {
            if (coverList != null) {
                for (PaperItemEntity item : coverList) {
                    if (item.normalEntity != null && item.normalEntity.pageId == coverParams.getBackgroundId()) {
                        targetCover = item;
                        break;
                    }
                }
            }
            // With no match, it logs and falls back to the first type-3 cover, also rewriting the
            // params. For example, type 2 with id 99 and no such item leaves type 3, id 0.
            if (targetCover == null) {
                NoteLog.error("NoteTemplateViewModel", "createRecyclerViewSelectedItem:wrong coverParams," + "type["
                        + coverParams.getType()
                        + "]," + "backgroundId[" + coverParams.getBackgroundId() + "]");
                targetCover = TemplateResource.getCoverSubList(3).get(0);
                coverParams.setType(3);
                coverParams.setBackgroundId(0);
            }
            selection.selectedCoverTemplate = targetCover;
        } else {
            // Type 1 has no built-in list entry, so an item is built from the stored image path,
            // uuid and cover size.
            targetCover = new PaperItemEntity();
            targetCover.flag = 0;
            targetCover.type = 0;
            targetCover.subType = 1;
            targetCover.customEntity = new PaperItemEntity.CustomEntity();
            targetCover.customEntity.layoutType = pageParams.getCoverDirection();
            targetCover.customEntity.lookupKey = coverParams.getImageSourcePath();
            targetCover.customEntity.label = coverParams.getCommonUuid();
            // This overwrites the layoutType set from pageParams three lines above, so the
            // direction from state.params is the one kept.
            targetCover.customEntity.layoutType = state.params.getCoverDirection();
            targetCover.customEntity.sizeFlag = state.params.getCoverWidth();
            targetCover.customEntity.sortOrder = state.params.getCoverHeight();
            selection.selectedCoverTemplate = targetCover;
            PaperItemEntity finalTargetCover = targetCover;
            // On the pool, when the label is non-empty and the repository no longer knows that
            // uuid, the selection reverts to the first type-3 cover and ItemReset is posted. The
            // params themselves are left unchanged, and an empty label skips the check.
            settings.execute(() -> {
                if (!TextUtils.isEmpty(finalTargetCover.customEntity.label) &&
                        templateManager.findCommonByUuid(finalTargetCover.customEntity.label) == null) {
                    selection.selectedCoverTemplate =
                            TemplateResource.getCoverSubList(3).get(0);
                    eventSource.postValue(new UiEvent.ItemReset());
                }
            });
        }
        // Set in each branch above, before the async check can replace it.

        PageBackgroundParams pageParams1 = pageParams.getPageBackgroundParams();
        // Without page background params, no page template is chosen and selectedPageTemplate
        // keeps its previous value.
        if (pageParams1 == null) {
            return;
        }
        List<PaperItemEntity> paperTypeList;
        PaperItemEntity targetPaper = null;
        // Same id matching for pages, using the list for the page type.
        if (pageParams1.getType() != 1) {
            paperTypeList = TemplateResource.getPaperListByType(pageParams1.getType());
            if (paperTypeList != null) {
                for (PaperItemEntity item : paperTypeList) {
                    if (item.normalEntity != null && item.normalEntity.pageId == pageParams1.getBackgroundId()) {
                        targetPaper = item;
                        break;
                    }
                }
            }

            // Page fallback is the first basic paper, with the params rewritten to type 0 and id
            // 0.
            if (targetPaper == null) {
                NoteLog.error("NoteTemplateViewModel", "createRecyclerViewSelectedItem:wrong pageParams,"
                        + "type[" + pageParams1.getType() + "]," +
                        "backgroundId[" + pageParams1.getBackgroundId() + "]");
                targetPaper = TemplateResource.getBasicPaperList().get(0);
                pageParams1.setType(0);
                pageParams1.setBackgroundId(0);
            }
            selection.selectedPageTemplate = targetPaper;

        } else {
            // Custom page item built from the stored path, uuid and the page size in state.params.
            targetPaper = new PaperItemEntity();
            targetPaper.flag = 0;
            targetPaper.type = 1;
            targetPaper.subType = 1;
            targetPaper.customEntity = new PaperItemEntity.CustomEntity();
            targetPaper.customEntity.lookupKey = pageParams1.getImageSourcePath();
            targetPaper.customEntity.label = pageParams1.getCommonUuid();
            targetPaper.customEntity.layoutType = state.params.getPageDirection();
            targetPaper.customEntity.sizeFlag = state.params.getPageWidth();
            targetPaper.customEntity.sortOrder = state.params.getPageHeight();
            selection.selectedPageTemplate = targetPaper;
            PaperItemEntity finalTargetPaper = targetPaper;
            // Same background existence check as for the cover. A missing uuid resets the page
            // selection to the first basic paper.
            settings.execute(() -> {
                if (!TextUtils.isEmpty(finalTargetPaper.customEntity.label) &&
                        templateManager.findCommonByUuid(finalTargetPaper.customEntity.label) == null) {
                    selection.selectedPageTemplate =
                            TemplateResource.getBasicPaperList().get(0);
                    eventSource.postValue(new UiEvent.ItemReset());
                }
            });
        }
    }

    /**
     * Normalizes the stored page size to the given direction without changing pageDirection or
     * posting an event. With 297x210, direction 0 gives width 210 and height 297; any other
     * direction gives 297x210.
     */
    public void setPageOrientation(int direction) {
        int width = Math.min(state.params.getPageWidth(), state.params.getPageHeight());
        int height = Math.max(state.params.getPageWidth(), state.params.getPageHeight());
        if (direction == 0) {
            state.params.setPageWidth(width);
            state.params.setPageHeight(height);
        } else {
            state.params.setPageWidth(height);
            state.params.setPageHeight(width);
        }
    }

    /**
     * Finds the PaperSize entries matching the stored sizes. When nothing matches, the index keeps
     * its previous value.
     */
    public void syncSizeFromParams() {
        NotePageParams params = state.params;
        int coverWidth = params.getCoverWidth();
        int coverHeight = params.getCoverHeight();
        // Covers are compared exactly as stored, because onSizeSelected stores cover sizes without
        // swapping.
        for (int i = 0; i < PaperSize.values().length; i++) {
            PaperSize size = PaperSize.values()[i];
            if (size.getWidth() == coverWidth && size.getHeight() == coverHeight) {
                state.coverSizeIndex = i;
                break;
            }
        }

        int pageWidth;
        int pageHeight;
        // After this swap and the crossed comparison below, direction 1 matches a size with its
        // width and height swapped, and any other direction matches it as stored. This mirrors how
        // onSizeSelected writes page sizes.
        if (params.getPageDirection() == 1) {
            pageWidth = params.getPageWidth();
            pageHeight = params.getPageHeight();
        } else {
            pageWidth = params.getPageHeight();
            pageHeight = params.getPageWidth();
        }

        for (int i = 0; i < PaperSize.values().length; i++) {
            PaperSize size = PaperSize.values()[i];
            if (size.getWidth() == pageHeight && size.getHeight() == pageWidth) {
                state.pageSizeIndex = i;
                break;
            }
        }
    }

    @Override
    public void onSmartCoverTextChanged(Context context, String text, Bitmap bm) {
        state.params.getCoverBackgroundParams().setSmartCoverText(text);
        File save = templateManager.saveSmartCoverFile(context, bm);
        if (save != null) {
            selection.selectedCoverTemplate.customEntity = new PaperItemEntity.CustomEntity();
            selection.selectedCoverTemplate.customEntity.lookupKey = save.getPath();
            selection.selectedCoverTemplate.customEntity.layoutType = state.params.getCoverDirection();
            selection.selectedCoverTemplate.customEntity.sizeFlag = state.params.getCoverWidth();
            selection.selectedCoverTemplate.customEntity.sortOrder = state.params.getCoverHeight();
        }
    }

    @Override
    public void onCoverModeChanged(boolean coverOrEnd) {
        state.coverMode = coverOrEnd;
        if (coverOrEnd) {
            int coverType = state.params.getCoverBackgroundParams().getType();
            switch (coverType) {
                case 3:
                    selection.recyclerItems = TemplateResource.getArtCovers();
                    break;
                case 5:
                    selection.recyclerItems = TemplateResource.getCustomCovers();
                    break;
                case 1:
                    settings.execute(this::showCoverEmpty);
                    return;
                case 0:
                    selection.recyclerItems = TemplateResource.getColorCovers();
                    break;
                case 2:
                    selection.recyclerItems = TemplateResource.getBusinessCovers();
                    break;
                case 4:
                    selection.recyclerItems = TemplateResource.getSmartCovers();
                    break;
            }
        } else {
            int paperType = state.params.getPageBackgroundParams().getType();
            switch (paperType) {
                case 3:
                    selection.recyclerItems = TemplateResource.getWorkPaperList();
                    break;
                case 1:
                    settings.execute(this::showPageEmpty);
                    return;
                case 0:
                    selection.recyclerItems = TemplateResource.getBasicPaperList();
                    break;
                case 2:
                    selection.recyclerItems = TemplateResource.getStudyPaperList();
                    break;
            }
        }
        eventSource.postValue(new UiEvent.ListChanged());
    }

    @Override
    public void onColorSelected(Context context, int index, boolean fromOpen) {
        if (fromOpen) {
            state.params.getPageBackgroundParams().setColorId(2);
            state.params.getPageBackgroundParams().setNewColor(index);
        } else {
            state.params.getPageBackgroundParams().setColorId(
                    index - 1);
            state.params.getPageBackgroundParams().setNewColor(
                    context.getColor(TemplateResource.paperColors[index]));
        }
        boolean refreshRecycler;
        // The flag tells observers to refresh the grid unless the side in view uses type 1.
        if (state.coverMode) {
            refreshRecycler = state.params.getCoverBackgroundParams().getType()
                    != 1;
        } else {
            refreshRecycler = state.params.getPageBackgroundParams().getType()
                    != 1;
        }
        eventSource.postValue(new UiEvent.ColorChanged(refreshRecycler));
    }

    @Override
    public void onSmartCoverColorSelected(int currentItemIndex) {
        // Stores the index and posts SelectionChanged without touching the list.
        state.params.getCoverBackgroundParams().setSmartCoverColorId(currentItemIndex);
        eventSource.postValue(new UiEvent.SelectionChanged());
    }

    @Override
    public void onCoverImageSelected(Context context, Bitmap bitmap, String path) {
        // Runs on the pool because it writes the image and queries the repository.
        settings.execute(() -> applyCoverImage(path, context, bitmap));
    }

    @Override
    public void onPageImageSelected(Context context, Bitmap bitmap, String path) {
        // Same as onCoverImageSelected, for the page.
        settings.execute(() -> applyPageImage(path, context, bitmap));
    }

    @Override
    public void onDirectionChanged(int direction) {
        if (state.coverMode) {
            state.params.setCoverDirection(direction);
            int coverWidth = Math.min(state.params.getCoverWidth(), state.params.getCoverHeight());
            int coverHeight = Math.max(state.params.getCoverWidth(), state.params.getCoverHeight());
            if (direction == 0) {
                state.params.setCoverWidth(coverWidth);
                state.params.setCoverHeight(coverHeight);
            } else {
                state.params.setCoverWidth(coverHeight);
                state.params.setCoverHeight(coverWidth);
            }
            if (state.params.getCoverBackgroundParams().getType() == 1) {
                settings.execute(this::refreshCoverTemplates);
                return;
            }
        } else {
            state.params.setPageDirection(direction);
            int pageWidth = Math.min(state.params.getPageWidth(), state.params.getPageHeight());
            int pageHeight = Math.max(state.params.getPageWidth(), state.params.getPageHeight());
            if (direction == 0) {
                state.params.setPageWidth(pageWidth);
                state.params.setPageHeight(pageHeight);
            } else {
                state.params.setPageWidth(pageHeight);
                state.params.setPageHeight(pageWidth);
            }
            if (state.params.getPageBackgroundParams().getType() == 1) {
                settings.execute(this::refreshPageTemplates);
                return;
            }
        }
        eventSource.postValue(new UiEvent.RecyclerRefreshed());
    }

    @Override
    public void onOrientationChanged(int direction) {
        // Sets the same direction for both cover and page, using the min and max normalization of
        // onDirectionChanged, but only the side in view gets a repository reload.
        state.params.setCoverDirection(direction);
        int coverWidth = Math.min(state.params.getCoverWidth(), state.params.getCoverHeight());
        int coverHeight = Math.max(state.params.getCoverWidth(), state.params.getCoverHeight());
        if (direction == 0) {
            state.params.setCoverWidth(coverWidth);
            state.params.setCoverHeight(coverHeight);
        } else {
            state.params.setCoverWidth(coverHeight);
            state.params.setCoverHeight(coverWidth);
        }
        state.params.setPageDirection(direction);
        int pageWidth = Math.min(state.params.getPageWidth(), state.params.getPageHeight());
        int pageHeight = Math.max(state.params.getPageWidth(), state.params.getPageHeight());
        if (direction == 0) {
            state.params.setPageWidth(pageWidth);
            state.params.setPageHeight(pageHeight);
        } else {
            state.params.setPageWidth(pageHeight);
            state.params.setPageHeight(pageWidth);
        }

        if (state.params.getCoverBackgroundParams().getType()
                == 1 && state.coverMode) {
            settings.execute(this::reloadCoverTemplates);
        } else if (state.params.getPageBackgroundParams().getType()
                == 1 && !state.coverMode) {
            settings.execute(this::reloadPageTemplates);
        } else {
            eventSource.postValue(new UiEvent.RecyclerRefreshed());
        }
    }

    @Override
    public void onSizeSelected(int index) {
        // The index must be within PaperSize.values(), or an ArrayIndexOutOfBoundsException is
        // thrown.
        PaperSize size = PaperSize.values()[index];
        if (state.coverMode) {
            // Cover sizes are stored as listed, whatever the cover direction.
            state.params.setCoverWidth(size.getWidth());
            state.params.setCoverHeight(size.getHeight());
            state.coverSizeIndex = index;
        } else {
            // Direction 0 stores the size as listed; any other direction swaps width and height.
            if (state.params.getPageDirection() == 0) {
                state.params.setPageWidth(size.getWidth());
                state.params.setPageHeight(size.getHeight());
            } else {
                state.params.setPageWidth(size.getHeight());
                state.params.setPageHeight(size.getWidth());
            }
            state.pageSizeIndex = index;
            // Only pages of type 1 get a reload and an event here; every other path posts nothing.
            if (state.params.getPageBackgroundParams().getType()
                    == 1) {
                settings.execute(this::showPageError);
            }
        }
    }

    @Override
    public void onBackgroundTypeSelected(int index) {
        int type;
        if (state.coverMode) {
            // tab index to cover background type
            switch (index) {
                case 0:
                    type = 0;
                    break;
                case 1:
                    type = 2;
                    break;
                case 2:
                    type = 3;
                    break;
                case 3:
                    type = 1;
                    break;
                case 4:
                    type = 4;
                    break;
                case 5:
                    type = 5;
                    break;
                default:
                    // Any tab outside 0 to 5 falls back to type 0.
                    type = 0;
            }
            state.params.getCoverBackgroundParams().setType(type);
            // Filled at once from TemplateResource. For type 1 this list is replaced when
            // showCoverLoading finishes.
            selection.recyclerItems = TemplateResource.getCoverSubList(type);
            if (type == 1) {
                settings.execute(this::showCoverLoading);
                return;
            }
            eventSource.postValue(new UiEvent.BackgroundTypeChanged());
        } else {
            // tab index to page background type
            switch (index) {
                case 1:
                    type = 2;
                    break;
                case 2:
                    type = 3;
                    break;
                case 3:
                    type = 1;
                    break;
                default:
                    // Tab 0 and every unmapped tab select page type 0.
                    type = 0;
            }
            state.params.getPageBackgroundParams().setType(type);
            selection.recyclerItems = TemplateResource.getPaperListByType(type);
            if (type == 1) {
                // The pool task posts BackgroundTypeChanged itself, so the event below must be
                // skipped.
                settings.execute(this::showPageLoading);
                return;
            }
            eventSource.postValue(new UiEvent.BackgroundTypeChanged());
        }
    }

    @Override
    public void onRecyclerViewClicked(PaperItemEntity item, int op) {
        NoteLog.debug("NoteTemplateViewModel", "onRecyclerViewClickedCalled:item=" + item + ",token=" + op);
        switch (op) {
            case 0:
                selection.selectedCoverTemplate = item;
                // Needs item.normalEntity to be non-null here, and item.customEntity in op 1 and 3.
                state.params.getCoverBackgroundParams().setBackgroundId(item.normalEntity.pageId);
                // Picking a built-in item clears the custom uuid, attachment id and image path, so
                // applyTemplateSelection and saving see no leftover custom image.
                state.params.getCoverBackgroundParams().setCommonUuid("");
                state.params.getCoverBackgroundParams().setBackgroundAttachId("");
                state.params.getCoverBackgroundParams().setImageSourcePath("");
                eventSource.postValue(new UiEvent.SelectionChanged());
                break;
            case 1:
                selection.selectedCoverTemplate = item;
                state.params.getCoverBackgroundParams().setImageSourcePath(item.customEntity.lookupKey);
                state.params.getCoverBackgroundParams().setCommonUuid(item.customEntity.label);
                eventSource.postValue(new UiEvent.SelectionChanged());
                break;
            case 2:
                selection.selectedPageTemplate = item;
                PageBackgroundParams pageBackgroundParams1 = state.params.getPageBackgroundParams();
                pageBackgroundParams1.setBackgroundId(item.normalEntity.pageId);
                pageBackgroundParams1.setCommonUuid("");
                pageBackgroundParams1.setBackgroundAttachId("");
                pageBackgroundParams1.setImageSourcePath("");
                eventSource.postValue(new UiEvent.SelectionChanged());
                break;
            case 3:
                selection.selectedPageTemplate = item;
                state.params.getPageBackgroundParams().setImageSourcePath(item.customEntity.lookupKey);
                state.params.getPageBackgroundParams().setCommonUuid(item.customEntity.label);
                eventSource.postValue(new UiEvent.SelectionChanged());
                break;
            case 11:
                // The check runs on the caller's thread before the delete is queued. When the
                // deleted entry is the selected custom cover, matched by subType 1 and lookupKey,
                // the params are cleared and the first art cover is selected.
                if (selection.selectedCoverTemplate != null
                        && selection.selectedCoverTemplate.customEntity != null
                        && item.customEntity != null
                        && selection.selectedCoverTemplate.subType
                        == 1
                        && Objects.equals(selection.selectedCoverTemplate.customEntity.lookupKey,
                        item.customEntity.lookupKey)) {
                    state.params.getCoverBackgroundParams().setBackgroundId(0);
                    state.params.getCoverBackgroundParams().setImageSourcePath("");
                    state.params.getCoverBackgroundParams().setCommonUuid("");
                    selection.selectedCoverTemplate =
                            TemplateResource.getArtCovers().get(0);
                }
                // Deletes the entry and reloads the cover list on the pool, then posts ItemReset.
                settings.execute(() -> {
                    templateManager.deleteCommon(item);
                    selection.recyclerItems = templateManager.getPaperTemplates(
                            4,
                            state.params.getCoverDirection());
                    eventSource.postValue(new UiEvent.ItemReset());
                });
                break;
            case 21:
                // Page version of the op 11 check; the fallback is the first basic paper.
                if (selection.selectedPageTemplate != null
                        && selection.selectedPageTemplate.customEntity != null
                        && item.customEntity != null
                        && selection.selectedPageTemplate.subType
                        == 1
                        && Objects.equals(selection.selectedPageTemplate.customEntity.lookupKey,
                        item.customEntity.lookupKey)) {
                    state.params.getPageBackgroundParams().setBackgroundId(0);
                    state.params.getPageBackgroundParams().setImageSourcePath("");
                    state.params.getPageBackgroundParams().setCommonUuid("");
                    selection.selectedPageTemplate =
                            TemplateResource.getBasicPaperList().get(0);
                }
                settings.execute(() -> {
                    templateManager.deleteCommon(item);
                    selection.recyclerItems = templateManager.getTemplatesForPage(
                            3,
                            state.params);
                    eventSource.postValue(new UiEvent.ItemReset());
                });
                break;
            // Updates the entry and reloads the cover list on the pool, then posts ItemChanged
            // rather than ItemReset.
            case 12:
                settings.execute(() -> {
                    templateManager.updateCommon(item);
                    selection.recyclerItems = templateManager.getPaperTemplates(
                            4,
                            state.params.getCoverDirection());
                    eventSource.postValue(new UiEvent.ItemChanged());
                });
                break;
            case 22:
                // Same as op 12, for page entries.
                settings.execute(() -> {
                    templateManager.updateCommon(item);
                    selection.recyclerItems = templateManager.getTemplatesForPage(
                            3,
                            state.params);
                    eventSource.postValue(new UiEvent.ItemChanged());
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreateNewNoteCalled(Context context) {
        settings.execute(() -> {
            saveParams.noteUuid = NotesUtils.generateNoteUuid();
            NotePageParams finalParams = applyTemplateSelection(state.params);
            BackgroundUtils.saveImageAttach(context, saveParams.noteUuid,
                    finalParams.getCoverBackgroundParams());
            BackgroundUtils.saveBackgroundAttach(context, saveParams.noteUuid,
                    finalParams.getPageBackgroundParams());
            EntityNote entityNote = FileOperationManager.getInstance()
                    .createNote(saveParams.noteUuid, saveParams.title, finalParams);
            // An empty folder uuid leaves whatever folder createNote assigned.
            if (!TextUtils.isEmpty(state.folderUuid)) {
                entityNote.folderUuid = state.folderUuid;
            }
            entityNote.favorite = state.favorite;
            entityNote.lockStatus = state.lockStatus;
            EntityPage entityPage = FileOperationManager.getInstance()
                    .buildNewPage(saveParams.noteUuid, "start", finalParams);
            // The note row is stored before its page is written.
            AppDatabase.getDatabase().noteDao().insertOrReplace(entityNote);
            FileOperationManager.getInstance().updatePage("onCreateNewNoteCalled", entityPage);
            eventSource.postValue(new UiEvent.NoteCreated());
        });
    }

    /**
     * The title and saveParams.title change together on the pool, so getTitle still returns the
     * old value until this task has run.
     */
    public void setTitleAsync(String title) {
        settings.execute(() -> {
            this.title = title;
            saveParams.title = title;
            eventSource.postValue(new UiEvent.TitleChanged());
        });
    }

    public void setTitleFromResourceAsync(Context context, String currentTime) {
        settings.execute(() -> {
            // The string for currentTime is resolved on the pool and then used both as the shown
            // title and as the title saved with the note.
            title = CommonUtils2.getStringResource(context, currentTime);
            saveParams.title = title;
            eventSource.postValue(new UiEvent.TitleChanged());
        });
    }

    public void setTitleWithSizeAsync(Context context, String currentTime, int width, int height) {
        settings.execute(() -> {
            // Same as setTitleFromResourceAsync, but the size is also passed when building the
            // title.
            title = CommonUtils2.getStringResourceSized(context, currentTime, width, height);
            saveParams.title = title;
            eventSource.postValue(new UiEvent.TitleChanged());
        });
    }

    /**
     * params starts null and must be assigned before any callback that reads it.
     */
    public static class TemplateState {
        public boolean coverEdited = false;
        public boolean pageEdited = false;
        public boolean imageChanged = false;
        public Uri imageUri;
        public NotePageParams params = null;
        public int favorite = 0;
        public int lockStatus = 0;
        public String folderUuid = "";
        /**
         * true means cover templates are shown; every callback that branches by side reads this.
         */
        public boolean coverMode = true;
        public int pageSizeIndex = 0;
        public int coverSizeIndex = 0;
    }

    public static class TemplateSelection {
        /**
         * Replaced wholesale by callbacks and pool tasks, never edited in place here.
         */
        public List<PaperItemEntity> recyclerItems;
        public int selectedIndex = 0;
        public PaperItemEntity selectedPageTemplate;
        public PaperItemEntity selectedCoverTemplate;
        // the template grid's column count, set by the screen that shows it
        public int spanCount;
    }

    /**
     * Filled as an image is applied or a note is created.
     */
    public static class SaveParams {
        public String title = "";
        /**
         * Null until an image has been applied, after which it is reset to an empty string.
         */
        public String pendingPath;
        public String imagePath = "";
        /**
         * Set at the start of each onCreateNewNoteCalled task.
         */
        public String noteUuid;
    }
}
