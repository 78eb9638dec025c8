/*
 * Calling side of IRemoteMethod. Each method passes its name, parameter types and arguments to
 * RObject.invoke and turns the reply into an int. Action calls map a null reply to SEND_TIME_OUT,
 * while getAbility and getVersion map it to 0. The constructors pass "notepad" and one of two
 * things: a session with a send timeout, or a device and user id together with RemoteMethod and
 * the String argument for its constructor.
 */
package com.hihonor.android.notepad.distribute;

import android.content.Context;

import com.hihonor.hwddmp.RObject;
import com.hihonor.hwddmp.sessionservice.Session;

public  class IRemoteMethodProxy extends RObject implements IRemoteMethod {
    private static final String TAG = "IRemoteMethodProxy";
    /**
     * Returned when invoke gives null. -1 differs from RemoteMethod's success value 0.
     */
    public static final int SEND_TIME_OUT = -1;
    public  IRemoteMethodProxy(Context context, Session  session, long sendTimeout) {
        super(context, session, "notepad", sendTimeout);
    }
    public  IRemoteMethodProxy(Context context, String deviceID, String userID) {
        // The Class and Object arrays match RemoteMethod(String), here with "notepad" as the
        // service name. The next constructor passes the caller's serviceName instead.
        super(context, deviceID, userID, "notepad", RemoteMethod.class.getName(), new Class[]{String.class},  new Object[]{"notepad"});
    }

    public  IRemoteMethodProxy(Context context, String deviceID ,String userID, String serviceName) {
        super(context,  deviceID ,userID, "notepad", RemoteMethod.class, new Class[] {String.class}, new Object[] {serviceName});
    }
    @Override
    public int  addImageWhitText(String fileName,long length ,String token ,  String context){
        // The type array lists long.class rather than Long.class, mirroring the primitive length
        // parameter. The cast unboxes an Integer reply.
        Object result = invoke("addImageWhitText", new Class[]{String.class,long.class,String.class,String.class}, new Object[]{fileName,length,token ,context });
        return result != null ?(int)result : SEND_TIME_OUT;
    }
    
    @Override
    public int addImage(String fileName, long length, String token) {
        Object result = invoke("addImage", new Class[]{String.class,long.class,String.class}, new Object[]{fileName,length,token});
        return result != null ? (int)result : SEND_TIME_OUT;
    }
    @Override
        public  int  scanCamera(String deviceId ,String token){
        Object result = invoke("scanCamera", new Class[]{String.class,String.class}, new Object[]{deviceId ,token});
        return result != null ? (int)result : SEND_TIME_OUT;
    }
    @Override
        public  int  takePicture(String deviceId ,String token){
        Object result = invoke("takePicture", new Class[]{String.class,String.class}, new Object[]{deviceId ,token});
        return result != null ? (int)result : SEND_TIME_OUT;
    }
    @Override
    public  int  getAbility(){
        Object result = invoke("getAbility", new Class[]{}, new Object[]{});
        // With no reply the mask is 0, so a silent peer is treated as offering no abilities.
        // RemoteMethod.getAbility always sets at least bit 1.
        return result != null ? (int)result : 0;
    }

    @Override
    public int getVersion() {
        Object result = invoke("getVersion", new Class[]{}, new Object[]{});
        return result != null ? (int)result : 0;
    }

    @Override
    public void cancelAddImage() {
        // Any reply is dropped because the method returns nothing.
        invoke("cancelAddImage", new Class[]{}, new Object[]{});
    }
 
}
