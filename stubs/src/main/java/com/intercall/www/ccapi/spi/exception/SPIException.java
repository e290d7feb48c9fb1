/* Stand-in for a data type of the conferencing bridge's CCAPI SOAP client (not served by any registry). */
package com.intercall.www.ccapi.spi.exception;

/**
 * What the bridge reports of a failed request: a message and its details.
 */
public class SPIException {

    private final String message;
    private final String details;

    public SPIException(String message, String details) {
        this.message = message;
        this.details = details;
    }

    public String getMessage() { return message; }
    public String getDetails() { return details; }
}
