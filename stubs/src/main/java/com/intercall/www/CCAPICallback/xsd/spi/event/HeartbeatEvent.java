/* Stand-in for the conferencing bridge's CCAPI callback types (not served by any registry). */
package com.intercall.www.CCAPICallback.xsd.spi.event;

/**
 * The bridge's own heartbeat.
 */
public class HeartbeatEvent extends SPIEvent {
}
