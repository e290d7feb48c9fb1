/* Stand-in for a data type of the conferencing bridge's CCAPI SOAP client (not served by any registry). */
package com.intercall.www.ccapi;

/**
 * Keeps the CCAPI session alive.
 */
public class Heartbeat {

    private String tag;

    public void setTag(String tag) { this.tag = tag; }
}
