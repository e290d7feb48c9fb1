/* Stand-in for a data type of the conferencing bridge's CCAPI SOAP client (not served by any registry). */
package com.intercall.www.ccapi.types;

/**
 * Which dial-in numbers to list: countries (null for all) and number types.
 */
public class PhoneNumberFilterEx {

    private String[] countryCode;
    private String[] type;

    public String[] getCountryCode() { return countryCode; }
    public void setCountryCode(String[] countryCode) { this.countryCode = countryCode; }
    public String[] getType() { return type; }
    public void setType(String[] type) { this.type = type; }
}
