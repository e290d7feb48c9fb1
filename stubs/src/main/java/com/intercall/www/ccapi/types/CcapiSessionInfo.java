/* Stand-in for a data type of the conferencing bridge's CCAPI SOAP client (not served by any registry). */
package com.intercall.www.ccapi.types;

/**
 * An opened CCAPI session.
 */
public class CcapiSessionInfo {
}
