/* Stand-in for the meeting server's telephony adaptor API (the host program is not served by any registry). */
package com.adobe.connectpro.telephony.adaptor;

public enum FailureCode {
    TELEPHONY_UNKNOWN_ERROR,
    TELEPHONY_INVALID_ARGUMENT,
    TELEPHONY_INVALID_FIELDS,
    TELEPHONY_INVALID_CREDENTIALS,
    TELEPHONY_NO_RESPONSE
}
