/*
 * Contract for initializing a replication text-to-speech engine from string parameters and for
 * checking or running its upgrade, each reporting its outcome through an InitListener2.
 */
package app.tts;

import android.os.Bundle;
import android.os.RemoteException;

import com.hihonor.voicekit.replicationtts.request.UpgradeReplicationTtsRequest;

import java.util.Map;

public interface ReplicationTtsService {

    void init(Map<String, String> param, InitListener2 listener);

    void checkUpgradeIsOrNot(Bundle bundle, InitListener2 listener) throws RemoteException;

    void upgradeReplicationTts(Bundle bundle, UpgradeReplicationTtsRequest request, InitListener2 listener) throws RemoteException;

}
