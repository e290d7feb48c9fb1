/* Stand-in for the conferencing bridge's CCAPI callback types (not served by any registry). */
package com.intercall.www.CCAPICallback.xsd.spi.event;

/**
 * A batch of events for one conversation.
 */
public class LacrossEvent {

    private final String conversationID;
    private final SPIEvent[] events;

    public LacrossEvent(String conversationID, SPIEvent[] events) {
        this.conversationID = conversationID;
        this.events = events;
    }

    public String getConversationID() { return conversationID; }
    public SPIEvent[] getEvents() { return events; }
}
