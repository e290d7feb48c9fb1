/* Stand-in for the conferencing bridge's CCAPI SOAP client (not served by any registry). */
package client.intercall.www.ccapi;

import com.intercall.www.ccapi.ContinueHeader;
import com.intercall.www.ccapi.DialParticipant;
import com.intercall.www.ccapi.GetParticipantInfo;
import com.intercall.www.ccapi.GetServiceProviderInstanceForApplication;
import com.intercall.www.ccapi.GetServiceProviderInstanceForApplicationResponse;
import com.intercall.www.ccapi.Heartbeat;
import com.intercall.www.ccapi.Release;
import com.intercall.www.ccapi.StartHeader;
import com.intercall.www.ccapi.UpdateConferenceInfo;
import com.intercall.www.ccapi.UpdateParticipantInfo;
import com.intercall.www.ccapi.spi.ParticipantInfo;

import java.rmi.RemoteException;

/**
 * The bridge's conference control service. Every request but the first names its session in a
 * ContinueHeader.
 */
public interface CCAPI {

    GetServiceProviderInstanceForApplicationResponse getServiceProviderInstanceForApplication(
            GetServiceProviderInstanceForApplication request, StartHeader header) throws RemoteException, SpiFaultException;

    void heartbeat(Heartbeat request, ContinueHeader header) throws RemoteException, SpiFaultException;

    void release(Release request, ContinueHeader header) throws RemoteException, SpiFaultException;

    void dialParticipant(DialParticipant request, ContinueHeader header) throws RemoteException, SpiFaultException;

    void updateParticipantInfo(UpdateParticipantInfo request, ContinueHeader header) throws RemoteException, SpiFaultException;

    void updateConferenceInfo(UpdateConferenceInfo request, ContinueHeader header) throws RemoteException, SpiFaultException;

    ParticipantInfo getParticipantInfo(GetParticipantInfo request, ContinueHeader header) throws RemoteException, SpiFaultException;
}
