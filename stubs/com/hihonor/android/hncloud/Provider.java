/* Stand-in for the cloud sync SDK's Provider (outside code, not served): one call to run against the bound common service, handing back its result. */
package com.hihonor.android.hncloud;

public interface Provider<T> {
    T get();
}
