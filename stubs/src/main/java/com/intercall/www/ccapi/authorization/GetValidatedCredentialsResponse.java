/* Stand-in for a data type of the conferencing bridge's CCAPI SOAP client (not served by any registry). */
package com.intercall.www.ccapi.authorization;

/**
 * The credentials of a validated conference.
 */
public class GetValidatedCredentialsResponse {

    private final com.intercall.www.ccapi.spi.Credentials credentials;

    public GetValidatedCredentialsResponse(com.intercall.www.ccapi.spi.Credentials credentials) {
        this.credentials = credentials;
    }

    public com.intercall.www.ccapi.spi.Credentials getCredentials() { return credentials; }
}
