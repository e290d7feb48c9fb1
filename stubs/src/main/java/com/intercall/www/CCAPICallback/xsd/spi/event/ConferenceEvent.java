/* Stand-in for the conferencing bridge's CCAPI callback types (not served by any registry). */
package com.intercall.www.CCAPICallback.xsd.spi.event;

/**
 * The conference's state changed.
 */
public class ConferenceEvent extends SPIEvent {

    private final com.intercall.www.CCAPICallback.xsd.spi.ConferenceInfo[] confInfo;

    public ConferenceEvent(com.intercall.www.CCAPICallback.xsd.spi.ConferenceInfo[] confInfo) {
        this.confInfo = confInfo;
    }

    public com.intercall.www.CCAPICallback.xsd.spi.ConferenceInfo[] getConfInfo() { return confInfo; }
}
