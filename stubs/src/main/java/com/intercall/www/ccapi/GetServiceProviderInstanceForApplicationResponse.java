/* Stand-in for a data type of the conferencing bridge's CCAPI SOAP client (not served by any registry). */
package com.intercall.www.ccapi;

/**
 * Answers an opened session.
 */
public class GetServiceProviderInstanceForApplicationResponse {

    private final com.intercall.www.ccapi.types.CcapiSessionInfo sessionInfo;

    public GetServiceProviderInstanceForApplicationResponse(com.intercall.www.ccapi.types.CcapiSessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public com.intercall.www.ccapi.types.CcapiSessionInfo getSessionInfo() { return sessionInfo; }
}
