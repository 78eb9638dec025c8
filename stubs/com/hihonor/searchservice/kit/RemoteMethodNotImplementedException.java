/*
 * Stand-in for the search kit's RemoteMethodNotImplementedException (outside code, not in the tree): thrown by the
 * default search service proxy for a method the service does not offer; it carries the method's name.
 */
package com.hihonor.searchservice.kit;

import android.os.RemoteException;

public class RemoteMethodNotImplementedException extends RemoteException {
    public RemoteMethodNotImplementedException(String methodName) {
        super("remote method not implemented: " + methodName);
    }
}
