package connect;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;

import app.gallatec.GallaTecClient;
import com.hihonor.mmsearch.sdkmms.connect.ITransmit;
import com.hihonor.mmsearch.sdkmms.transmit.TransmitConfig;
import selbetra.AppLogger;
import task.TaskScheduler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Binds the search service that takes the app's files (ITransmit), fetches its transmit config
 * and its data check, and tells the listeners.
 */
public final class TransmitConnector implements ServiceConnection {
    /**
     * The package name the service knows this caller by.
     */
    public static final String CALLER_TAG = "com.hihonor.notepad";

    private static final String TAG = "TransmitConnector";

    private static final TransmitConnector INSTANCE = new TransmitConnector();

    private final List<ConnectListener> listeners = new CopyOnWriteArrayList<>();

    private volatile ITransmit transmit;

    private boolean binding;

    private TransmitConnector() {
    }

    public static TransmitConnector getInstance() {
        return INSTANCE;
    }

    public void addListener(ConnectListener listener) {
        listeners.add(listener);
    }

    /**
     * Binds the service that answers the ITransmit action, unless it is bound or being bound.
     */
    public synchronized void connect() {
        if (transmit != null || binding) {
            return;
        }
        Context context = GallaTecClient.getInstance().getContext();
        Intent intent = new Intent(ITransmit.class.getName());
        ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
        if (info == null || info.serviceInfo == null) {
            AppLogger.info(TAG, "no transmit service");
            return;
        }
        intent.setPackage(info.serviceInfo.packageName);
        binding = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    /**
     * Binds again if the service is not bound or its process has died.
     */
    public void checkConnected() {
        ITransmit current = transmit;
        if (current == null || !current.asBinder().isBinderAlive()) {
            transmit = null;
            connect();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        synchronized (this) {
            binding = false;
        }
        ITransmit bound = ITransmit.Stub.asInterface(service);
        TaskScheduler.getInstance().submit(() -> {
            try {
                TransmitConfig config = bound.getTransmitConfig(CALLER_TAG);
                boolean usable = bound.checkData(false, CALLER_TAG);
                transmit = bound;
                for (ConnectListener listener : listeners) {
                    listener.onChecked(usable);
                    listener.onConnected(bound, config);
                }
            } catch (RemoteException e) {
                AppLogger.error(TAG, "connect error " + e.getMessage());
            }
        });
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        synchronized (this) {
            transmit = null;
            binding = false;
        }
        for (ConnectListener listener : listeners) {
            listener.onDisconnected();
        }
    }

    /**
     * Told of the service's connection, its loss and the result of its data check.
     */
    public interface ConnectListener {
        void onConnected(ITransmit transmit, TransmitConfig transmitConfig);

        void onDisconnected();

        void onChecked(boolean usable);
    }
}
