/* Stand-in for the conferencing bridge's CCAPI callback types (not served by any registry). */
package com.intercall.www.CCAPICallback.xsd.spi.event;

import com.intercall.www.CCAPICallback.xsd.spi.ParticipantInfo;

/**
 * The conference's roster when the session opened.
 */
public class ParticipantListEvent extends ParticipantEvent {

    public ParticipantListEvent(ParticipantInfo[] participant) {
        super(participant);
    }
}
