/* Stand-in for the conferencing bridge's CCAPI callback types (not served by any registry). */
package com.intercall.www.CCAPICallback.xsd.spi.event;

import com.intercall.www.CCAPICallback.xsd.spi.ParticipantInfo;

/**
 * Participants joined.
 */
public class ParticipantAddedEvent extends ParticipantEvent {

    public ParticipantAddedEvent(ParticipantInfo[] participant) {
        super(participant);
    }
}
