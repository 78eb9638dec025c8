package templatesettings;

import android.content.Context;
import android.graphics.Bitmap;

import com.hihonor.notes.writenote.PaperItemEntity;

/**
 * The note template settings window: what the user picks there (cover or page, colour, image,
 * direction, size, background, template) is handed to its listener, the template view model.
 */
public interface AsrSettingsWindow {
    interface TemplateListener {
        void onSmartCoverTextChanged(Context context, String text, Bitmap bm);

        void onCoverModeChanged(boolean coverOrEnd);

        void onColorSelected(Context context, int index, boolean fromOpen);

        void onSmartCoverColorSelected(int currentItemIndex);

        void onCoverImageSelected(Context context, Bitmap bitmap, String path);

        void onPageImageSelected(Context context, Bitmap bitmap, String path);

        void onDirectionChanged(int direction);

        void onOrientationChanged(int direction);

        void onSizeSelected(int index);

        void onBackgroundTypeSelected(int index);

        void onRecyclerViewClicked(PaperItemEntity item, int op);

        void onCreateNewNoteCalled(Context context);
    }
}
