/*
 * Checks that FileUtils.getJsonFileContent returns a single-line JSON document of over a thousand
 * characters exactly as written, reading it from a file in a JUnit temporary folder.
 */
package com.hihonor.aipluginengine.pdk.utils.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aLongMinifiedJsonLineIsReadWhole() throws Exception {
        StringBuilder json = new StringBuilder("{\"k\":\"");
        // The value has 1100 characters, so the whole line is 1108 long: six for the opening
        // brace, key and quote, 1100, then two for the closing quote and brace.
        for (int i = 0; i < 1100; i++) {
            json.append('a');
        }
        json.append("\"}");
        File file = tmp.newFile("config.json");
        Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));

        // The result's get() must give back the exact text, with no part of the line cut off and
        // no separator added.
        assertEquals(json.toString(), FileUtils.getJsonFileContent(file).get());
    }
}
