/* Stand-in for a data type of the conferencing bridge's CCAPI SOAP client (not served by any registry). */
package com.intercall.www.ccapi.exception;

import com.intercall.www.ccapi.spi.exception.SPIException;

/**
 * The request named a conversation that has no active session.
 */
public class ConversationNotFoundException extends SPIException {

    public ConversationNotFoundException(String message, String details) {
        super(message, details);
    }
}
