/*
 * Builds a grid of template items and a confirm button in code, with no layout file. Intent extras
 * fill the view model's state before the grid data is built, and A4 defaults stand in when no
 * params arrive. Grid clicks go to the view model, and its events drive the screen: NoteCreated
 * closes it, and any other event redraws the grid from the view model's item list. The done button
 * either has the view model create the note or returns the edited params.
 */
package com.hihonor.notes.writenote;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.baselib.ui.BaseFragmentActivity;
import com.hihonor.baselib.util.NotesUtils;
import com.hihonor.baselib.utils.IntentUtils;

import app.notetemplate.NoteTemplateRepository;
import app.notetemplate.NoteTemplateViewModel;
import app.notetemplate.NoteViewModelFactory;
import uievent.UiEvent;

/**
 * Template screen. Started with "foldId" it creates a new note from the chosen cover and paper;
 * started with "extra_note_params" (and "note_uuid") it edits those params and returns them to
 * the caller under the same key.
 */
public class NoteTemplateActivity extends BaseFragmentActivity {
    private NoteTemplateViewModel viewModel;
    private TemplateAdapter templateAdapter;
    private boolean isEditParams;
    private boolean bottomSheetPaddingApplied;

    public void setBottomSheetPaddingApplied(boolean applied) {
        bottomSheetPaddingApplied = applied;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the provider hands back the kept view model, yet the lines below overwrite
        // its state from the intent again.
        viewModel = new ViewModelProvider(this, new NoteViewModelFactory(new NoteTemplateRepository()))
                .get(NoteTemplateViewModel.class);
        Intent intent = getIntent();
        viewModel.state.favorite = NotesUtils.getIntExtraSafely(intent, "from_favorite", 0);
        viewModel.state.lockStatus = NotesUtils.getIntExtraSafely(intent, "from_lock", 0);
        viewModel.state.folderUuid = NotesUtils.getIntentString(intent, "foldId");
        viewModel.saveParams.noteUuid = NotesUtils.getIntentString(intent, "note_uuid");
        viewModel.state.params = IntentUtils.getParcelableExtra(intent, "extra_note_params");
        // Edit mode rests only on whether params arrived, not on note_uuid, so an intent with
        // note_uuid but no params still creates a new note.
        isEditParams = viewModel.state.params != null;
        if (!isEditParams) {
            viewModel.state.params = createDefaultParams();
        }
        // The grid data is built from params, so params must already be set here, either received
        // or the defaults.
        viewModel.createRecyclerViewData(viewModel.state.params);
        viewModel.syncSizeFromParams();

        RecyclerView recycler = new RecyclerView(this);
        recycler.setLayoutManager(new GridLayoutManager(this, 3));
        templateAdapter = new TemplateAdapter(viewModel.selection.recyclerItems,
                (position, item, actionType) -> viewModel.onRecyclerViewClicked(item, actionType), this);
        recycler.setAdapter(templateAdapter);
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(view -> onDoneClicked());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // A height of 0 with weight 1 lets the grid take whatever space the button leaves.
        root.addView(recycler, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(done);
        setContentView(root);
        viewModel.events.observe(this, event -> {
            if (event instanceof UiEvent.NoteCreated) {
                finish();
            } else {
                // Every event other than NoteCreated redraws from the view model's current list,
                // so changes made in onRecyclerViewClicked show up here.
                templateAdapter.updateItems(viewModel.selection.recyclerItems);
            }
        });
    }

    private void onDoneClicked() {
        if (!isEditParams) {
            // Create mode does not finish here; the screen closes when the view model emits
            // NoteCreated.
            viewModel.onCreateNewNoteCalled(getApplicationContext());
            return;
        }
        Intent data = new Intent();
        // The uuid goes back as it was received, which may be null.
        data.putExtra("note_uuid", viewModel.saveParams.noteUuid);
        data.putExtra("extra_note_params", viewModel.applyTemplateSelection(viewModel.state.params));
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Empty background params for cover and pages, with the cover and the pages both sized A4.
     */
    private static NotePageParams createDefaultParams() {
        NotePageParams params = new NotePageParams();
        params.setCoverBackgroundParams(new PageBackgroundParams());
        params.setPageBackgroundParams(new PageBackgroundParams());
        params.setCoverWidth(PaperSize.A4.getWidth());
        params.setCoverHeight(PaperSize.A4.getHeight());
        params.setPageWidth(PaperSize.A4.getWidth());
        params.setPageHeight(PaperSize.A4.getHeight());
        return params;
    }
}
