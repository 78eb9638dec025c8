/*
 * Inherits all of MagicItemStyle's behavior except getStyleType, which reports 2.
 */
package app.asr.ui;

import android.content.Context;

public class ExtendedItemStyle extends MagicItemStyle{
    public ExtendedItemStyle(Context context) {
        super(context);
    }

    @Override
    public int getStyleType(){
        return 2;
    }
}
