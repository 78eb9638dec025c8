/*
 * Stand-in for the callback binder of the office file converter service (another app, not here): the converter
 * answers each transformFile request with one result bundle ("result" 1 = converted, "exportUri" = the file).
 * Stub is the local binder side that DocExportHelper implements.
 */
package transform;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

public interface TransformCallback extends IInterface {
    String DESCRIPTOR = "transform.TransformCallback";

    void onResult(Bundle result);

    abstract class Stub extends Binder implements TransformCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
