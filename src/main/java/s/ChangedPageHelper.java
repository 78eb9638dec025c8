package s;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

/**
 * A single document given by its content URI, read through the content resolver.
 */
public class ChangedPageHelper {
    private final Context context;

    private final Uri uri;

    private ChangedPageHelper(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    /**
     * @return the document for uri, or null when either argument is null
     */
    public static ChangedPageHelper fromUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        return new ChangedPageHelper(context, uri);
    }

    /**
     * @return the display name the provider gives, or null when it gives none
     */
    public String getName() {
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
        return null;
    }
}
