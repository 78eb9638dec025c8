/*
 * Holds the content URIs and the ordered column list for reading the attachment table through a
 * content provider. getProjection hands out a copy of that list.
 */
package com.hihonor.notepad.db.data;

import android.net.Uri;

public class AttachmentTable {
    //=============for provider================
    public static final Uri ATTACHMENT_URI = Uri
            .parse("content://com.google.provider.NotePad/attachment_table");

    /**
     * Differs from ATTACHMENT_URI only by the trailing slash.
     */
    public static final Uri ATTACHMENT_URI_WITH_SLASH = Uri
            .parse("content://com.google.provider.NotePad/attachment_table/");

    /**
     * Order matters: each index comment gives the name's position in the projection, e.g.
     * file_path is column 10.
     */
    private static final String[] COLUMNS = new String[] {
            /* 0*/"_id",
            /* 1*/"note_uuid",
            /* 2*/"attachment_type",
            /* 3*/"is_delete",
            /* 4*/"modified_time",
            /* 5*/"create_time",
            /* 6*/"dirty",
            /* 7*/"guid",
            /* 8*/"unstructured",
            /* 9*/"unstruct_uuid",
            /*10*/"file_path",
            /*11*/"attachment_details",
            /*12*/"attachment_uuid",
            /*13*/"data1",
            /*14*/"data2",
            /*15*/"data3",
            /*16*/"data4",
            /*17*/"data5",
            /*18*/"data6",
            /*19*/"data7",
            /*20*/"data8",
            /*21*/"data9",
            /*22*/"data10"
    };

    public static String[] getProjection() {
        // Cloning keeps callers from altering the shared static array; each call returns a new
        // array of the same 23 names.
        return COLUMNS.clone();
    }
}
