/*
 * Plays the meeting server for the adaptor: each callback the adaptor makes is appended to calls
 * as one text line, and tests wait for or count those lines. The queries the adaptor asks back are
 * answered from a fixed host name, a digits-only token rule and a set of conversations the tests
 * mark as active.
 */
package com.lanvadex.breeze_ext.telephony.Intercall;

import com.adobe.connectpro.telephony.adaptor.ConferenceInfo;
import com.adobe.connectpro.telephony.adaptor.ConferenceOption;
import com.adobe.connectpro.telephony.adaptor.FailureCode;
import com.adobe.connectpro.telephony.adaptor.TelephonyCallback;
import com.adobe.connectpro.telephony.adaptor.TelephonyUserInfo;
import com.adobe.connectpro.telephony.adaptor.UserOption;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The tests' meeting server side: records every callback as one line of text.
 */
public class RecordingCallback implements TelephonyCallback {

    /**
     * Callbacks can arrive on other threads while a test iterates the list, which a copy-on-write
     * list allows without locking.
     */
    final List<String> calls = new CopyOnWriteArrayList<String>();
    /**
     * Conversations the tests have started; the adaptor's in-session check reads it, and an ended
     * conference removes itself.
     */
    final Set<String> activeConversations = ConcurrentHashMap.newKeySet();

    /** Waits, for ten seconds at most, until the call has been made; answers whether it was. */
    boolean await(String call) throws InterruptedException {
        return BridgeFixture.eventually(() -> calls.contains(call));
    }

    /**
     * Counts exact matches only, so a repeated callback shows as more than one.
     */
    int count(String call) {
        int n = 0;
        for (String made : calls)
            n += made.equals(call) ? 1 : 0;
        return n;
    }

    /**
     * One line per user: id, type, mute option, sub-conference id and token, the form every user
     * assertion compares against.
     */
    static String user(TelephonyUserInfo user) {
        return user.getTelephonyUserId() + " " + user.getUserType() + " mute=" + user.getOption(UserOption.MUTE)
                + " room=" + user.getSubconferenceId() + " token=" + user.getTelephonyToken();
    }

    /**
     * The adaptor puts this host into the configured callback URL, as the setup test expects.
     */
    public String getCallBackServerHostName() { return "localhost"; }
    public boolean isActiveConferenceSession(String conversationId) { return activeConversations.contains(conversationId); }
    /**
     * A token passes only if it is one or more digits: 4711 passes, 47#1 fails.
     */
    public boolean isValidTelephonyToken(String conversationId, String token) { return token.matches("[0-9]+"); }

    public void conferenceStarted(String conversationId, ConferenceInfo info, List<TelephonyUserInfo> users) {
        // Only the user count is kept, so a start with one caller records the id followed by 1.
        calls.add("conferenceStarted " + conversationId + " " + users.size());
    }

    public void conferenceReconnected(String conversationId, ConferenceInfo info, List<TelephonyUserInfo> users) {
        calls.add("conferenceReconnected " + conversationId);
    }

    public void startConferenceFailed(String conversationId, FailureCode failureCode) {
        calls.add("startConferenceFailed " + conversationId + " " + failureCode);
    }

    public void conferenceInfoUpdated(String conversationId, ConferenceInfo info) {
        calls.add("conferenceInfoUpdated " + conversationId + " mute=" + info.getConferenceOption(ConferenceOption.MUTE));
    }

    public void conferenceEnded(String conversationId) {
        activeConversations.remove(conversationId);
        calls.add("conferenceEnded " + conversationId);
    }

    public void userOnline(String conversationId, TelephonyUserInfo user) {
        calls.add("userOnline " + conversationId + " " + user(user));
    }

    public void userOffline(String conversationId, String telephonyUserId) {
        calls.add("userOffline " + conversationId + " " + telephonyUserId);
    }

    public void userInfoUpdated(String conversationId, TelephonyUserInfo user) {
        calls.add("userInfoUpdated " + conversationId + " " + user(user));
    }

    /**
     * Talker update: only users marked speaking are kept, in list order, so an update with nobody
     * speaking records [].
     */
    public void userInfoUpdated(String conversationId, List<TelephonyUserInfo> users) {
        List<String> speaking = new ArrayList<String>();
        for (TelephonyUserInfo user : users)
            if (user.isSpeaking())
                speaking.add(user.getTelephonyUserId());
        calls.add("speaking " + conversationId + " " + speaking);
    }

    public void dialOutFailed(String conversationId, String telephonyUserId, FailureCode failureCode) {
        calls.add("dialOutFailed " + conversationId + " " + telephonyUserId + " " + failureCode);
    }

    public void sendCustomMessage(String conversationId, String userId, String title, String message, String link) {
        // Only the message text is kept; the user, title and link are dropped.
        calls.add("sendCustomMessage " + conversationId + " " + message);
    }
}
