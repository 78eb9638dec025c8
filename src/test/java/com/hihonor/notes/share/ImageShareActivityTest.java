/*
 * Checks that ImageShareActivity, while already showing a shared picture, switches to a new one
 * delivered through a new intent. Pictures are written as PNG files into the cache directory and
 * passed by path in the imgUri extra. The first child of img_show is a RecyclerView, and the test
 * polls its item count: two slices for a 20×6000 picture, then one for a 20×100 picture. Native
 * graphics mode gives Bitmap real pixels and PNG encoding under Robolectric.
 */
package com.hihonor.notes.share;

import static com.hihonor.notes.list.NotePadNewFragmentTest.waitFor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.notepad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageShareActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aNewShareWhileTheScreenIsOpenShowsTheNewImage() throws Exception {
        // a long picture comes in two slices, a short one in one
        ActivityController<ImageShareActivity> screen =
                Robolectric.buildActivity(ImageShareActivity.class, share(picture("long.png", 6000))).setup();
        RecyclerView slices = (RecyclerView) ((ViewGroup) screen.get().findViewById(R.id.img_show)).getChildAt(0);
        // The adapter can still be unset just after setup returns, so the null check comes before
        // the count.
        waitFor(() -> slices.getAdapter() != null && slices.getAdapter().getItemCount() == 2);

        // newIntent delivers the second share to the same activity instance, which is the path
        // under test.
        screen.newIntent(share(picture("short.png", 100)));
        waitFor(() -> slices.getAdapter().getItemCount() == 1);
    }

    private Intent share(String path) {
        return new Intent(app, ImageShareActivity.class).putExtra("imgUri", path).putExtra("fromSketchActy", true);
    }

    private String picture(String name, int height) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only the height differs between the two pictures; the width of 20 and the quality of
            // 100 are fixed, and PNG ignores the quality argument.
            Bitmap.createBitmap(20, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
