/*
 * Loads a bundled asset file fully into memory and decodes it as UTF-8 text, returning an empty
 * string when the name is empty or the asset cannot be read.
 */
package config.asset;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.framework.common.IoUtils;
import com.hihonor.framework.common.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetTextReader {

    private static final String TAG = "c";

    public static String readAsset(String filename, Context context) {
        if (TextUtils.isEmpty(filename)) {
            return "";
        }
        InputStream inputStream = null;
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        String strData = "";
        try {
            inputStream = context.getAssets().open(filename);
            byte[] buffer = new byte[8192];
            int length = 0;
            // Copies in chunks of up to 8192 bytes until read returns -1; strData is set only
            // after the whole stream is read, so a failure midway still returns "".
            while ((length = inputStream.read(buffer)) != -1) {
                result.write(buffer, 0, length);
            }
            result.flush();
            byte[] data = result.toByteArray();
            strData = new String(data, "UTF-8");
        } catch (IOException e) {
            Logger.w(TAG, "local config file is not exist.filename is {%s}", filename);
        } finally {
            IoUtils.closeSecure(result);
            IoUtils.closeSecure(inputStream);
        }
        return strData;
    }

}
