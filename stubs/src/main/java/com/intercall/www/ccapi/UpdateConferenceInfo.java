/* Stand-in for a data type of the conferencing bridge's CCAPI SOAP client (not served by any registry). */
package com.intercall.www.ccapi;

/**
 * Changes the conference.
 */
public class UpdateConferenceInfo {

    private com.intercall.www.ccapi.spi.ConferenceInfo info;

    public com.intercall.www.ccapi.spi.ConferenceInfo getInfo() { return info; }
    public void setInfo(com.intercall.www.ccapi.spi.ConferenceInfo info) { this.info = info; }
}
