/*
 * Checks ImportantWidgetUtils.addCard against a test content provider registered under the
 * launcher authority. The provider records the method name and extras it is called with and
 * returns a preset bundle. Traced: result 0 with widget_id 7 gives 7, no provider gives -2, and
 * result 3 gives -1. The first test also checks the request extras and that a non-empty preview
 * image is built.
 */
package notes.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.ServiceCardInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImportantWidgetUtilsTest {
    /**
     * Authority under which the test provider is registered so that addCard's call reaches it.
     */
    private static final String LAUNCHER = "com.hihonor.android.launcher.settings";

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void addCardAsksTheLauncherAndReturnsTheNewWidgetId() {
        // The answer lives in a static field shared with the provider instance Robolectric
        // creates, so it must be set before that provider is set up.
        LauncherProvider.answer = new Bundle();
        LauncherProvider.answer.putInt("result", 0);
        LauncherProvider.answer.putInt("widget_id", 7);
        Robolectric.setupContentProvider(LauncherProvider.class, LAUNCHER);

        assertEquals(7, ImportantWidgetUtils.getInstance().addCard(context, "notepad"));

        assertEquals("addCardToLauncher", LauncherProvider.method);
        assertEquals(2, LauncherProvider.extras.getInt("caller"));
        assertNotNull(LauncherProvider.extras.getParcelable("servicecardinfo", ServiceCardInfo.class));
        assertTrue(ImportantWidgetUtils.getInstance().buildPreviewImage(context).length > 0);
    }

    @Test
    public void refusedOrUnansweredRequestsGiveTheirOwnCodes() {
        // At this point no provider has been set up in this test, so nothing answers the call and
        // addCard returns -2.
        assertEquals(-2, ImportantWidgetUtils.getInstance().addCard(context, "notepad"));

        LauncherProvider.answer = new Bundle();
        LauncherProvider.answer.putInt("result", 3);
        Robolectric.setupContentProvider(LauncherProvider.class, LAUNCHER);
        assertEquals(-1, ImportantWidgetUtils.getInstance().addCard(context, "notepad"));
    }

    /**
     * Handles ContentResolver.call by storing the method name and extras in static fields and
     * returning the static answer. The other provider operations return null or zero.
     */
    public static class LauncherProvider extends ContentProvider {
        static Bundle answer;
        static String method;
        static Bundle extras;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            LauncherProvider.method = method;
            LauncherProvider.extras = extras;
            return answer;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
