/* Stand-in for the conferencing bridge's CCAPI SOAP client (not served by any registry). */
package client.intercall.www.ccapi;

import com.intercall.www.ccapi.authorization.GetPhoneNumbers;
import com.intercall.www.ccapi.authorization.GetPhoneNumbersResponse;
import com.intercall.www.ccapi.authorization.GetValidatedCredentials;
import com.intercall.www.ccapi.authorization.GetValidatedCredentialsResponse;

import java.rmi.RemoteException;

import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.client.Stub;

import standin.Endpoints;

/**
 * Client of the Authorization service at the endpoint address given. Each call is handed to the
 * service that listens at that address in this JVM.
 */
public class AuthorizationStub extends Stub implements Authorization {

    public AuthorizationStub(String targetEndpoint) throws AxisFault {
        _serviceClient = new ServiceClient();
        _serviceClient.getOptions().setTo(new EndpointReference(targetEndpoint));
    }

    private Authorization service() throws AxisFault {
        return Endpoints.lookup(_serviceClient.getOptions().getTo().getAddress(), Authorization.class);
    }

    public GetValidatedCredentialsResponse getValidatedCredentials(GetValidatedCredentials request) throws RemoteException, SpiFaultException {
        return service().getValidatedCredentials(request);
    }

    public GetPhoneNumbersResponse getPhoneNumbers(GetPhoneNumbers request) throws RemoteException, SpiFaultException {
        return service().getPhoneNumbers(request);
    }
}
