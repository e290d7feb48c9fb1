/* Stand-in for the conferencing bridge's CCAPI callback types (not served by any registry). */
package com.intercall.www.CCAPICallback.xsd.spi.event;

/**
 * Participants' information changed.
 */
public class ParticipantEvent extends SPIEvent {

    private final com.intercall.www.CCAPICallback.xsd.spi.ParticipantInfo[] participant;

    public ParticipantEvent(com.intercall.www.CCAPICallback.xsd.spi.ParticipantInfo[] participant) {
        this.participant = participant;
    }

    public com.intercall.www.CCAPICallback.xsd.spi.ParticipantInfo[] getParticipant() { return participant; }
}
