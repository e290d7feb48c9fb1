/* Stand-in for the meeting server's telephony adaptor API (the host program is not served by any registry). */
package com.adobe.connectpro.telephony.adaptor;

/**
 * An adaptor failure, with the failure code the meeting server acts on.
 */
public class AdaptorException extends Exception {

    private final FailureCode failureCode;

    public AdaptorException(FailureCode failureCode) {
        super(failureCode.toString());
        this.failureCode = failureCode;
    }

    public AdaptorException(FailureCode failureCode, String message) {
        super(message);
        this.failureCode = failureCode;
    }

    public AdaptorException(FailureCode failureCode, Throwable cause) {
        super(cause);
        this.failureCode = failureCode;
    }

    public FailureCode getFailureCode() {
        return failureCode;
    }
}
