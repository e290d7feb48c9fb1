/* Stand-in for a data type of the conferencing bridge's CCAPI SOAP client (not served by any registry). */
package com.intercall.www.ccapi;

/**
 * Asks the bridge to dial participants into the conference.
 */
public class DialParticipant {

    private com.intercall.www.ccapi.spi.ParticipantInfo[] parts;
    private boolean autoJoin;

    public com.intercall.www.ccapi.spi.ParticipantInfo[] getParts() { return parts; }
    public void setParts(com.intercall.www.ccapi.spi.ParticipantInfo[] parts) { this.parts = parts; }
    public void setAutoJoin(boolean autoJoin) { this.autoJoin = autoJoin; }
}
