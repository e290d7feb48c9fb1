/* Stand-in for the meeting server's telephony adaptor API (the host program is not served by any registry). */
package com.adobe.connectpro.telephony.adaptor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One telephony user of a conference as the meeting server sees it.
 */
public class TelephonyUserInfo {

    public enum UserType { MODERATOR, PARTICIPANT, INVITED_PARTICIPANT }

    private final String telephonyUserId;
    private UserType userType;
    private final Map<UserOption, String> options = new ConcurrentHashMap<UserOption, String>();
    private boolean speaking;
    private String phoneNumber;
    private String subconferenceId;
    private String telephonyToken;

    public TelephonyUserInfo(String telephonyUserId) {
        this.telephonyUserId = telephonyUserId;
    }

    public String getTelephonyUserId() { return telephonyUserId; }
    public UserType getUserType() { return userType; }
    public void setUserType(UserType userType) { this.userType = userType; }
    public String getOption(UserOption option) { return options.get(option); }
    public void setOption(UserOption option, String value) { options.put(option, value); }
    public boolean isSpeaking() { return speaking; }
    public void setSpeaking(boolean speaking) { this.speaking = speaking; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    public String getSubconferenceId() { return subconferenceId; }
    public void setSubconferenceId(String subconferenceId) { this.subconferenceId = subconferenceId; }
    public String getTelephonyToken() { return telephonyToken; }
    public void setTelephonyToken(String telephonyToken) { this.telephonyToken = telephonyToken; }

    @Override
    public String toString() {
        return telephonyUserId + " " + userType + " phone=" + phoneNumber + " " + options + " speaking=" + speaking
                + " room=" + subconferenceId + " token=" + telephonyToken;
    }
}
