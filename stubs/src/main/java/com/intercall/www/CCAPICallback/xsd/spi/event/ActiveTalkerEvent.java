/* Stand-in for the conferencing bridge's CCAPI callback types (not served by any registry). */
package com.intercall.www.CCAPICallback.xsd.spi.event;

/**
 * Who is talking now, or that no one is.
 */
public class ActiveTalkerEvent extends SPIEvent {

    private final String[] talkerIds;
    private final boolean talking;

    public ActiveTalkerEvent(String[] talkerIds, boolean talking) {
        this.talkerIds = talkerIds;
        this.talking = talking;
    }

    public String[] getTalkerIds() { return talkerIds; }
    public boolean isTalking() { return talking; }
}
