/* Stand-in for the conferencing bridge's CCAPI callback types (not served by any registry). */
package com.intercall.www.CCAPICallback.xsd.spi.event;

/**
 * The session failed.
 */
public class ContextExceptionEvent extends SPIEvent {

    private final String message;
    private final String details;

    public ContextExceptionEvent(String message, String details) {
        this.message = message;
        this.details = details;
    }

    public String getMessage() { return message; }
    public String getDetails() { return details; }
}
