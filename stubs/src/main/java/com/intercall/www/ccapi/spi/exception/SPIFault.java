/* Stand-in for a data type of the conferencing bridge's CCAPI SOAP client (not served by any registry). */
package com.intercall.www.ccapi.spi.exception;

/**
 * The fault message of a failed request.
 */
public class SPIFault {

    private final SPIException spiFault;

    public SPIFault(SPIException spiFault) {
        this.spiFault = spiFault;
    }

    public SPIException getSPIFault() { return spiFault; }
}
