/* Stand-in for the meeting server's telephony adaptor API (the host program is not served by any registry). */
package com.adobe.connectpro.telephony.adaptor;

import java.util.List;
import java.util.Map;

/**
 * What the meeting server calls on a telephony adaptor plug-in.
 */
public interface TelephonyAdaptor {

    enum StopRecordingCause { }

    void initAdaptor(TelephonyCallback notifCallback, Map<String, String> adaptorParams, String adaptorId) throws AdaptorException;

    void destroyAdaptor();

    String adaptorCallback(Map<String, String[]> parameterMap);

    String addPendingAudioDownload(String[] fileNames, String[] replaceTokens, String audioId) throws AdaptorException;

    List<AdaptorField> getTelephonyFieldInfo() throws AdaptorException;

    List<ConferenceNumber> validateTelephonyProfile(Map<String, String> telephonyProfileInfo) throws AdaptorException;

    List<DialInStep> getDialInSteps() throws AdaptorException;

    Map<String, Map<String, String>> getLocalizationStrings() throws AdaptorException;

    String initConferenceSession(Map<String, String> telephonyProfileInfo) throws AdaptorException;

    void startConference(String conversationId) throws AdaptorException;

    String reconnectConference(Map<String, String> telephonyProfileInfo, List<TelephonyUserInfo> lastKnownUserList) throws AdaptorException;

    void endConference(String conversationId) throws AdaptorException;

    void destroyConferenceSession(String conversationId);

    ConferenceInfo getConferenceInfo(String conversationId) throws AdaptorException;

    List<TelephonyUserInfo> getUserList(String conversationId) throws AdaptorException;

    String dialOut(String conversationId, String dialOutNumber, TelephonyUserInfo.UserType userType, String participantName, boolean isVideo) throws AdaptorException;

    void hangUp(String conversationId, String telephonyUserId) throws AdaptorException;

    void muteAll(String conversationId) throws AdaptorException;

    void setUserOption(String conversationId, String telephonyUserId, UserOption userOption, String optionValue) throws AdaptorException;

    void setConferenceOption(String conversationId, ConferenceOption optionName, String optionValue) throws AdaptorException;

    void setAnnouncementOption(String conversationId, AnnouncementOption announcementOption, String value) throws AdaptorException;

    void setCustomConferenceOption(String name, String value, String breakoutRoomId) throws AdaptorException;

    void setCustomUserOption(String userName, String userId, String value, String breakoutRoomId) throws AdaptorException;

    List<String> getSubConferenceIds(String conversationId, int breakOutCount) throws AdaptorException;

    void moveUserToSubConference(String conversationId, String telephonyUserId, String breakoutId) throws AdaptorException;

    void moveAllToMainConference(String conversationId) throws AdaptorException;

    void onConnectRoomEmpty(String conversationId);

    void onConnectUserLeft(String conversationId, String connectPartId);

    void startRecording(String conversationId, String meetingUrl) throws AdaptorException;

    void stopRecording(String conversationId, StopRecordingCause cause) throws AdaptorException;
}
