/* Stand-in for the device's framework-level column grid (outside code, not served): the UI kit's column grid under its older package name. */
package com.hihonor.android.widget.columnsystem;

import android.content.Context;

public class HwColumnSystem extends com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem {
    public HwColumnSystem(Context context) {
        super(context);
    }

    public HwColumnSystem(Context context, int columnType) {
        super(context, columnType);
    }
}
