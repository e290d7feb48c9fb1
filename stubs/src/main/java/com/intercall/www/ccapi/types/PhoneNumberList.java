/* Stand-in for a data type of the conferencing bridge's CCAPI SOAP client (not served by any registry). */
package com.intercall.www.ccapi.types;

/**
 * The dial-in numbers that matched a filter, and where the full list is.
 */
public class PhoneNumberList {

    private final String fullListURL;
    private final PhoneNumberInfo[] numbers;

    public PhoneNumberList(String fullListURL, PhoneNumberInfo[] numbers) {
        this.fullListURL = fullListURL;
        this.numbers = numbers;
    }

    public String getFullListURL() { return fullListURL; }
    public PhoneNumberInfo[] getNumbers() { return numbers; }
}
