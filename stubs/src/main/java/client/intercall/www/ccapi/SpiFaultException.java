/* Stand-in for the conferencing bridge's CCAPI SOAP client (not served by any registry). */
package client.intercall.www.ccapi;

import com.intercall.www.ccapi.spi.exception.SPIException;
import com.intercall.www.ccapi.spi.exception.SPIFault;

/**
 * The bridge refused a request; its fault message says why.
 */
public class SpiFaultException extends Exception {

    private final SPIFault faultMessage;

    public SpiFaultException(SPIException spiException) {
        super(spiException.getMessage());
        this.faultMessage = new SPIFault(spiException);
    }

    public SPIFault getFaultMessage() {
        return faultMessage;
    }
}
