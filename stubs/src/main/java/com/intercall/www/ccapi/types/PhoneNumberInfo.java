/* Stand-in for a data type of the conferencing bridge's CCAPI SOAP client (not served by any registry). */
package com.intercall.www.ccapi.types;

/**
 * One dial-in number.
 */
public class PhoneNumberInfo {

    private final String number;
    private final String numberFormatted;
    private final String country;

    public PhoneNumberInfo(String number, String numberFormatted, String country) {
        this.number = number;
        this.numberFormatted = numberFormatted;
        this.country = country;
    }

    public String getNumber() { return number; }
    public String getNumberFormatted() { return numberFormatted; }
    public String getCountry() { return country; }
}
