/* Stand-in for a data type of the conferencing bridge's CCAPI SOAP client (not served by any registry). */
package com.intercall.www.ccapi.authorization;

/**
 * Lists the dial-in numbers of a conference.
 */
public class GetPhoneNumbers {

    private String appToken;
    private String confCode;
    private com.intercall.www.ccapi.types.PhoneNumberFilterEx filter;

    public String getAppToken() { return appToken; }
    public void setAppToken(String appToken) { this.appToken = appToken; }
    public String getConfCode() { return confCode; }
    public void setConfCode(String confCode) { this.confCode = confCode; }
    public com.intercall.www.ccapi.types.PhoneNumberFilterEx getFilter() { return filter; }
    public void setFilter(com.intercall.www.ccapi.types.PhoneNumberFilterEx filter) { this.filter = filter; }
}
