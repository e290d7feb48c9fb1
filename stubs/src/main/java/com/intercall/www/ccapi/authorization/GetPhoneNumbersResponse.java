/* Stand-in for a data type of the conferencing bridge's CCAPI SOAP client (not served by any registry). */
package com.intercall.www.ccapi.authorization;

/**
 * The dial-in numbers that matched.
 */
public class GetPhoneNumbersResponse {

    private final com.intercall.www.ccapi.types.PhoneNumberList numberList;

    public GetPhoneNumbersResponse(com.intercall.www.ccapi.types.PhoneNumberList numberList) {
        this.numberList = numberList;
    }

    public com.intercall.www.ccapi.types.PhoneNumberList getNumberList() { return numberList; }
}
