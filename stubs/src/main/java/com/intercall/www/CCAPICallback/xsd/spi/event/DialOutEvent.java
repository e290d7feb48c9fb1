/* Stand-in for the conferencing bridge's CCAPI callback types (not served by any registry). */
package com.intercall.www.CCAPICallback.xsd.spi.event;

/**
 * The state of a dial-out, by its tag.
 */
public class DialOutEvent extends SPIEvent {

    private final String tag;
    private final int state;

    public DialOutEvent(String tag, int state) {
        this.tag = tag;
        this.state = state;
    }

    public String getTag() { return tag; }
    public int getState() { return state; }
}
