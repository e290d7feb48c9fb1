/* Stand-in for the meeting server's telephony adaptor API (the host program is not served by any registry). */
package com.adobe.connectpro.telephony.adaptor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A conference as the meeting server sees it: its id and its options.
 */
public class ConferenceInfo {

    private final String conferenceId;
    private final Map<ConferenceOption, String> conferenceOptions = new ConcurrentHashMap<ConferenceOption, String>();

    public ConferenceInfo(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public String getConferenceOption(ConferenceOption option) {
        return conferenceOptions.get(option);
    }

    public void setConferenceOption(ConferenceOption option, String value) {
        conferenceOptions.put(option, value);
    }

    @Override
    public String toString() {
        return conferenceId + " " + conferenceOptions;
    }
}
