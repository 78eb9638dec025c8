/*
 * Activity that closes itself right after the wide-color setup from its base class, showing no
 * content.
 */
package com.hihonor.android.notepad;

import android.os.Bundle;

public class EmptyLicenseActivity extends BaseWideColorActivity {
    @Override // com.hihonor.android.notepad.BaseWideColorActivity, android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
