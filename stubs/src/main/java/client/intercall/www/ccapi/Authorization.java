/* Stand-in for the conferencing bridge's CCAPI SOAP client (not served by any registry). */
package client.intercall.www.ccapi;

import com.intercall.www.ccapi.authorization.GetPhoneNumbers;
import com.intercall.www.ccapi.authorization.GetPhoneNumbersResponse;
import com.intercall.www.ccapi.authorization.GetValidatedCredentials;
import com.intercall.www.ccapi.authorization.GetValidatedCredentialsResponse;

import java.rmi.RemoteException;

/**
 * The bridge's authorization service: credentials and dial-in numbers.
 */
public interface Authorization {

    GetValidatedCredentialsResponse getValidatedCredentials(GetValidatedCredentials request) throws RemoteException, SpiFaultException;

    GetPhoneNumbersResponse getPhoneNumbers(GetPhoneNumbers request) throws RemoteException, SpiFaultException;
}
