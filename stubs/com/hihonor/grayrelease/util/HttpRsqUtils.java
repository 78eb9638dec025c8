/* Stand-in for the gray release SDK's HTTP response reader (outside code, not served): reads the status and the body text of an opened connection in the given encoding. */
package com.hihonor.grayrelease.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpRsqUtils {
    private final int responseCode;

    private final String responseMessage;

    private final String text;

    public HttpRsqUtils(HttpURLConnection conn, String encode) throws IOException {
        responseCode = conn.getResponseCode();
        responseMessage = conn.getResponseMessage();
        InputStream in = responseCode >= HttpURLConnection.HTTP_BAD_REQUEST ? conn.getErrorStream() : conn.getInputStream();
        if (in == null) {
            text = "";
            return;
        }
        try (InputStream stream = in; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            text = out.toString(encode);
        }
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public String getText() {
        return text;
    }
}
