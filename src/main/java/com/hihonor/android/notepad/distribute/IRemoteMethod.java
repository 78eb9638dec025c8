/*
 * Lists the notepad calls one device can make on another. RemoteMethod carries them out locally
 * and IRemoteMethodProxy forwards them, with int results as a status or a value.
 */
package com.hihonor.android.notepad.distribute;

public  interface IRemoteMethod {
    public  int addImageWhitText(String fileName, long length , String token , String context );
    public  int addImage(String fileName, long length , String token);
    public  int  scanCamera(String deviceId ,String token);
    public  int  takePicture(String deviceId ,String token);
    public  int  getAbility();
    public  int  getVersion();
    public  void cancelAddImage();
}
