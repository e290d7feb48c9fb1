/* Stand-in for a data type of the conferencing bridge's CCAPI SOAP client (not served by any registry). */
package com.intercall.www.ccapi;

/**
 * Opens a CCAPI session on a conference.
 */
public class GetServiceProviderInstanceForApplication {

    private String appToken;
    private String confCode;
    private String pin;
    private String[] roles;

    public String getAppToken() { return appToken; }
    public void setAppToken(String appToken) { this.appToken = appToken; }
    public String getConfCode() { return confCode; }
    public void setConfCode(String confCode) { this.confCode = confCode; }
    public String getPin() { return pin; }
    public void setPin(String pin) { this.pin = pin; }
    public void setRoles(String[] roles) { this.roles = roles; }
}
