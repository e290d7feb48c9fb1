/* Stand-in for a data type of the conferencing bridge's CCAPI SOAP client (not served by any registry). */
package com.intercall.www.ccapi.authorization;

/**
 * Checks a conference code and leader pin.
 */
public class GetValidatedCredentials {

    private String appToken;
    private String confCode;
    private String pin;

    public String getAppToken() { return appToken; }
    public void setAppToken(String appToken) { this.appToken = appToken; }
    public String getConfCode() { return confCode; }
    public void setConfCode(String confCode) { this.confCode = confCode; }
    public String getPin() { return pin; }
    public void setPin(String pin) { this.pin = pin; }
}
