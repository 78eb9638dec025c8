/*
 * Operations one device can invoke on the notepad of another, all returning int status codes
 * except cancelAddImage.
 */
package com.hihonor.notes.distribute;

public interface IRemoteMethod {
    int getVersion();

    int getAbility();

    int scanCamera(String token, String deviceId);

    int addImage(String path, long size, String token);
    int addImageWhitText(String path, long size, String token, String text);

    void cancelAddImage();

    int takePicture(String token, String deviceId);
}
