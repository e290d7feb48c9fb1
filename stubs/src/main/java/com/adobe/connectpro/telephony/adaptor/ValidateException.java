/* Stand-in for the meeting server's telephony adaptor API (the host program is not served by any registry). */
package com.adobe.connectpro.telephony.adaptor;

import java.util.List;

/**
 * A telephony profile that did not validate, naming the fields at fault.
 */
public class ValidateException extends AdaptorException {

    private List<String> invalidFields;

    public ValidateException(FailureCode failureCode) {
        super(failureCode);
    }

    public List<String> getInvalidFields() {
        return invalidFields;
    }

    public void setInvalidFields(List<String> invalidFields) {
        this.invalidFields = invalidFields;
    }
}
