/* Stand-in for the conferencing bridge's CCAPI callback types (not served by any registry). */
package com.intercall.www.CCAPICallback.xsd.spi;

/**
 * A conference's state in an event.
 */
public class ConferenceInfo {

    private final Boolean active;
    private final Boolean muted;

    public ConferenceInfo(Boolean active, Boolean muted) {
        this.active = active;
        this.muted = muted;
    }

    public Boolean getActive() { return active; }
    public Boolean getMuted() { return muted; }
}
