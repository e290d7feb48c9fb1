/* Stand-in for a data type of the conferencing bridge's CCAPI SOAP client (not served by any registry). */
package com.intercall.www.ccapi;

/**
 * Changes participants, each found by part id or tag.
 */
public class UpdateParticipantInfo {

    private com.intercall.www.ccapi.spi.ParticipantInfo[] parts;

    public com.intercall.www.ccapi.spi.ParticipantInfo[] getParts() { return parts; }
    public void setParts(com.intercall.www.ccapi.spi.ParticipantInfo[] parts) { this.parts = parts; }
}
