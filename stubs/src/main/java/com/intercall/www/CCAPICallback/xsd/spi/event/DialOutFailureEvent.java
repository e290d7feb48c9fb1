/* Stand-in for the conferencing bridge's CCAPI callback types (not served by any registry). */
package com.intercall.www.CCAPICallback.xsd.spi.event;

/**
 * A dial-out failed, and why.
 */
public class DialOutFailureEvent extends DialOutEvent {

    private final String reason;

    public DialOutFailureEvent(String tag, int state, String reason) {
        super(tag, state);
        this.reason = reason;
    }

    public String getReason() { return reason; }
}
