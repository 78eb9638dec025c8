/*
 * Tests I18nMapHelper.getMap, which merges user entries from the supplier with texts read from
 * string resources. With ContextUtils.appContext set, resource texts appear under their keys and
 * user values win on shared keys. With no app context, the map holds only the user entries.
 */
package com.hihonor.pelrivex.manager.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.hihonor.pelrivex.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import app.pelrivex.util.ContextUtils;

@RunWith(RobolectricTestRunner.class)
public class I18nMapHelperTest {
    /**
     * The supplier and the app context are both static, so they are reset here to keep them out of
     * the next test.
     */
    @After
    public void tearDown() {
        I18nMapHelper.setSupplier(HashMap::new);
        ContextUtils.appContext = null;
    }

    @Test
    public void builtInTextsComeFromResourcesAndUserEntriesOverrideThem() {
        Context context = RuntimeEnvironment.getApplication();
        ContextUtils.appContext = context;
        I18nMapHelper.setSupplier(() -> {
            Map<String, String> user = new HashMap<>();
            user.put("generating", "Thinking");
            user.put(I18nMapHelper.KEY_AUDIO_DELETED_TEXT, "Deleted");
            return user;
        });

        Map<String, String> map = I18nMapHelper.getMap();

        assertEquals("Thinking", map.get("generating"));
        assertEquals("Deleted", map.get(I18nMapHelper.KEY_AUDIO_DELETED_TEXT));
        assertEquals(context.getString(R.string.tab_asr), map.get("tab_asr"));
        // The key aria_record reads resource hvc_subtab_recording, so keys need not match resource
        // names.
        assertEquals(context.getString(R.string.hvc_subtab_recording), map.get("aria_record"));
    }

    @Test
    public void withoutAnAppContextOnlyUserEntriesAreGiven() {
        I18nMapHelper.setSupplier(() -> {
            Map<String, String> user = new HashMap<>();
            user.put("x", "y");
            return user;
        });

        Map<String, String> map = I18nMapHelper.getMap();

        // A size of 1 shows that no resource text was added.
        assertEquals(1, map.size());
        assertEquals("y", map.get("x"));
    }
}
