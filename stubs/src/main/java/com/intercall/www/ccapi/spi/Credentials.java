/* Stand-in for a data type of the conferencing bridge's CCAPI SOAP client (not served by any registry). */
package com.intercall.www.ccapi.spi;

/**
 * A validated conference's access number and business unit.
 */
public class Credentials {

    private final String accessNumber;
    private final String buId;

    public Credentials(String accessNumber, String buId) {
        this.accessNumber = accessNumber;
        this.buId = buId;
    }

    public String getAccessNumber() { return accessNumber; }
    public String getBuId() { return buId; }
}
