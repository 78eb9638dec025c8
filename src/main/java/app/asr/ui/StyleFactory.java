/*
 * Maps a style type to an ItemStyle: 0 gives MagicItemStyle, 1 NotepadItemStyle and 2
 * ExtendedItemStyle, and any other value falls back to MagicItemStyle. The constants are not
 * final, so comparisons use their current values.
 */
package app.asr.ui;

import android.content.Context;

public class StyleFactory {
    public static int DEFAULT_STYLE = 0;
    public static int SECOND_STYLE = 1;
    public static int THIRD_STYLE =2;


    public static ItemStyle createStyle(Context context, int type) {
        if (type == DEFAULT_STYLE) {
            return new MagicItemStyle(context);
        } else if (type == SECOND_STYLE) {
            return new NotepadItemStyle(context);
        }else if(type == THIRD_STYLE) {
            return new ExtendedItemStyle(context);
        }
        return new MagicItemStyle(context);
    }
}
