/*
 * Holds one shared, mutable ArrayList of two fixed directory paths; changes reach every reader.
 */
package com.hihonor.notepad.db.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public interface NoteDataListener  {
    List<String> HN_OFFICE_PATHS = new ArrayList<String>(
            Arrays.asList("/product_h/region_comm/china/app/HnOffice", "/product_h/app/HnOffice"));
}
