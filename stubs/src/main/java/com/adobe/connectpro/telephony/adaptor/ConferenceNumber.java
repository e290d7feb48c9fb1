/* Stand-in for the meeting server's telephony adaptor API (the host program is not served by any registry). */
package com.adobe.connectpro.telephony.adaptor;

/**
 * A number to dial in to a conference, with where it is for.
 */
public class ConferenceNumber {

    private final String number;
    private final String location;

    public ConferenceNumber(String number, String location, String description) {
        this(number, location, description, null);
    }

    public ConferenceNumber(String number, String location, String description, String type) {
        this.number = number;
        this.location = location;
    }

    public String getNumber() { return number; }
    public String getLocation() { return location; }

    @Override
    public String toString() {
        return number + " (" + location + ")";
    }
}
