/* Stand-in for the conferencing bridge's CCAPI callback types (not served by any registry). */
package com.intercall.www.CCAPICallback.xsd.spi.event;

/**
 * The session's context was detached.
 */
public class ContextDetachedEvent extends SPIEvent {
}
