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

import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.client.Stub;

import standin.Endpoints;

/**
 * Client of the CCAPI service at the endpoint address given. Each call is handed to the service
 * that listens at that address in this JVM.
 */
public class CCAPIStub extends Stub implements CCAPI {

    public CCAPIStub(String targetEndpoint) throws AxisFault {
        _serviceClient = new ServiceClient();
        _serviceClient.getOptions().setTo(new EndpointReference(targetEndpoint));
    }

    /**
     * An Axis2-generated stub turns each request and header into a SOAP message and sends it
     * through the ServiceClient. This one keeps the ServiceClient only to hold the address, passes
     * the same Java objects straight to the service, and opens no connection.
     */
    private CCAPI service() throws AxisFault {
        return Endpoints.lookup(_serviceClient.getOptions().getTo().getAddress(), CCAPI.class);
    }

    public GetServiceProviderInstanceForApplicationResponse getServiceProviderInstanceForApplication(
            GetServiceProviderInstanceForApplication request, StartHeader header) throws RemoteException, SpiFaultException {
        return service().getServiceProviderInstanceForApplication(request, header);
    }

    public void heartbeat(Heartbeat request, ContinueHeader header) throws RemoteException, SpiFaultException {
        service().heartbeat(request, header);
    }

    public void release(Release request, ContinueHeader header) throws RemoteException, SpiFaultException {
        service().release(request, header);
    }

    public void dialParticipant(DialParticipant request, ContinueHeader header) throws RemoteException, SpiFaultException {
        service().dialParticipant(request, header);
    }

    public void updateParticipantInfo(UpdateParticipantInfo request, ContinueHeader header) throws RemoteException, SpiFaultException {
        service().updateParticipantInfo(request, header);
    }

    public void updateConferenceInfo(UpdateConferenceInfo request, ContinueHeader header) throws RemoteException, SpiFaultException {
        service().updateConferenceInfo(request, header);
    }

    public ParticipantInfo getParticipantInfo(GetParticipantInfo request, ContinueHeader header) throws RemoteException, SpiFaultException {
        return service().getParticipantInfo(request, header);
    }
}
