/* Stand-in for the conferencing bridge's CCAPI callback types (not served by any registry). */
package com.intercall.www.CCAPICallback;

import com.intercall.www.CCAPICallback.xsd.spi.event.LacrossEvent;

import java.rmi.RemoteException;

/**
 * Where the bridge sends a session's events.
 */
public interface CCAPICallbackPort {

    void onEvent(LacrossEvent events) throws RemoteException;
}
