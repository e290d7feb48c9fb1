/* Stand-in for the meeting server's telephony adaptor API (the host program is not served by any registry). */
package com.adobe.connectpro.telephony.adaptor;

import java.util.List;

/**
 * What the meeting server offers an adaptor to report back on its conferences.
 */
public interface TelephonyCallback {

    String getCallBackServerHostName();

    boolean isActiveConferenceSession(String conversationId);

    boolean isValidTelephonyToken(String conversationId, String telephonyToken);

    void conferenceStarted(String conversationId, ConferenceInfo conferenceInfo, List<TelephonyUserInfo> users);

    void conferenceReconnected(String conversationId, ConferenceInfo conferenceInfo, List<TelephonyUserInfo> users);

    void startConferenceFailed(String conversationId, FailureCode failureCode);

    void conferenceInfoUpdated(String conversationId, ConferenceInfo conferenceInfo);

    void conferenceEnded(String conversationId);

    void userOnline(String conversationId, TelephonyUserInfo user);

    void userOffline(String conversationId, String telephonyUserId);

    void userInfoUpdated(String conversationId, TelephonyUserInfo user);

    void userInfoUpdated(String conversationId, List<TelephonyUserInfo> users);

    void dialOutFailed(String conversationId, String telephonyUserId, FailureCode failureCode);

    void sendCustomMessage(String conversationId, String userId, String title, String message, String link);
}
