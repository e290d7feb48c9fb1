/* Stand-in for a data type of the conferencing bridge's CCAPI SOAP client (not served by any registry). */
package com.intercall.www.ccapi;

/**
 * Asks for one participant's information.
 */
public class GetParticipantInfo {

    private String partId;

    public String getPartId() { return partId; }
    public void setPartId(String partId) { this.partId = partId; }
}
