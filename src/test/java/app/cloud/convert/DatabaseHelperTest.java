/*
 * Creates a database through DatabaseHelper and turns it back into a version 27 file with its
 * locked_data table dropped. It then opens that file again and requires the second open to return
 * an open database within 30 seconds rather than blocking.
 */
package app.cloud.convert;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    @Test
    public void anUpgradeStepThatFailsEveryTimeDoesNotHangTheOpen() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old_note_pad.db");
        // Overrides getDatabasePath so the helper's database lives at the cache file chosen above,
        // whatever name the helper asks for.
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public File getDatabasePath(String name) {
                return file;
            }
        };
        DatabaseHelper helper = ReflectionHelpers.callConstructor(DatabaseHelper.class,
                ClassParameter.from(Context.class, context));
        // Runs the opens on a worker thread so that get can give up after 30 seconds with a
        // TimeoutException, which fails the test instead of blocking the run.
        boolean opened = Executors.newSingleThreadExecutor().submit(() -> {
            // a version 27 database without its locked-note table: step 28, which renames that table, fails each time
            SQLiteDatabase db = helper.getWritableDatabase();
            db.execSQL("DROP TABLE locked_data");
            // Lowering the version to 27 makes the next open treat the file as old and run the
            // upgrade steps that follow 27.
            db.setVersion(27);
            // Closing first is needed: the next getWritableDatabase then reopens the file and
            // reads the lowered version instead of reusing the open handle.
            helper.close();
            return helper.getWritableDatabase().isOpen();
        }).get(30, TimeUnit.SECONDS);
        assertTrue(opened);
    }
}
