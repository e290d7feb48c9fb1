/* Stand-in for the conferencing bridge's CCAPI callback types (not served by any registry). */
package com.intercall.www.CCAPICallback.xsd.spi.event;

import com.intercall.www.CCAPICallback.xsd.spi.ParticipantInfo;

/**
 * Participants left.
 */
public class ParticipantLeftEvent extends ParticipantEvent {

    public ParticipantLeftEvent(ParticipantInfo[] participant) {
        super(participant);
    }
}
