/*
 * Drives a conference through the adaptor against the bridge, from start to close. Tests open
 * sessions through the fixture, make the bridge or the adaptor act, then wait on the recorded
 * callback lines. Release is judged by whether the bridge still answers a heartbeat for the
 * conversation, and callback order is checked where it matters, as offline reports coming before
 * the end.
 */
package com.lanvadex.breeze_ext.telephony.Intercall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.adobe.connectpro.telephony.adaptor.AdaptorException;
import com.adobe.connectpro.telephony.adaptor.FailureCode;
import com.adobe.connectpro.telephony.adaptor.TelephonyUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import standin.Endpoints;

/**
 * A conference from start to close.
 */
public class ConferenceTest extends BridgeFixture {

    /**
     * Renders the adaptor's current roster for the conversation in the same text form the callback
     * records.
     */
    private List<String> users(String conversationId) throws Exception {
        List<String> users = new ArrayList<String>();
        for (TelephonyUserInfo user : adaptor.getUserList(conversationId))
            users.add(RecordingCallback.user(user));
        return users;
    }

    @Test
    public void startedConferenceReportsTheBridgeRoster() throws Exception {
        // Dave is on the bridge before the session opens, so the start reports one user and a
        // matching online event.
        String partId = bridge.phoneIn(USA, "Dave", "15551230004", 1);
        String conversationId = adaptor.initConferenceSession(profile(USA, USA_PIN));
        adaptor.startConference(conversationId);
        assertTrue(callback.await("conferenceStarted " + conversationId + " 1"));
        assertTrue(callback.await("userOnline " + conversationId + " " + partId + " PARTICIPANT mute=false room=0 token=null"));
    }

    @Test
    public void startTheBridgeNeverConfirmsFailsWithNoResponse() throws Exception {
        // A one-second start wait keeps the timeout short; the adaptor is started again because
        // the new value is read when it starts.
        settings.put("CONFERENCE_START_WAIT_TIME", "1000");
        adaptor = initAdaptor();
        // With no event handler at the callback URL, the bridge's confirmation never reaches the
        // adaptor, so the start cannot complete.
        Endpoints.undeploy(adaptor.getGlobals().getCallbackURL());
        String conversationId = adaptor.initConferenceSession(profile(USA, USA_PIN));
        // This conversation is never added to the callback's active set, which is what makes the
        // heartbeat below treat the room as not in session.
        adaptor.startConference(conversationId);
        // The host's room is not in session: the conference is cleaned up, then started again,
        // and only the second start's own timeout fails it.
        conference(conversationId).heartbeat(10);
        Thread.sleep(500);
        long restarted = System.currentTimeMillis();
        adaptor.startConference(conversationId);
        assertTrue(callback.await("startConferenceFailed " + conversationId + " TELEPHONY_NO_RESPONSE"));
        // The failure must take at least the configured 1000 ms counted from the second start,
        // showing it is that start's own timeout.
        assertTrue(System.currentTimeMillis() - restarted >= 1000);
        assertTrue(released(conversationId));
    }

    @Test
    public void startWithoutLeaderPinIsRefused() throws Exception {
        // An empty leader pin is rejected when the session is created, before any start.
        AdaptorException e = assertThrows(AdaptorException.class, () -> adaptor.initConferenceSession(profile(USA, "")));
        assertEquals(FailureCode.TELEPHONY_INVALID_ARGUMENT, e.getFailureCode());
    }

    @Test
    public void rosterAndInfoAreKeptFromBridgeEvents() throws Exception {
        String conversationId = start(USA, USA_PIN);
        String userId = dial(conversationId, "15551230002");
        // A conference-wide mute made from the phone reaches the adaptor as a bridge event and
        // updates its conference info.
        bridge.phoneMute(USA, true);
        assertTrue(callback.await("conferenceInfoUpdated " + conversationId + " mute=true"));
        assertEquals(List.of(userId + " PARTICIPANT mute=false room=0 token=null"), users(conversationId));
        assertEquals(conversationId, adaptor.getConferenceInfo(conversationId).getConferenceId());
        assertTrue(conference(conversationId).isMuted());

        // The two lookups differ for an unknown conversation: the roster answers null, while the
        // info lookup throws.
        assertNull(adaptor.getUserList("unknown"));
        AdaptorException e = assertThrows(AdaptorException.class, () -> adaptor.getConferenceInfo("unknown"));
        assertEquals(FailureCode.TELEPHONY_UNKNOWN_ERROR, e.getFailureCode());
    }

    @Test
    public void endConferenceTakesEveryUserOfflineThenEnds() throws Exception {
        String conversationId = start(USA, USA_PIN);
        String userId = dial(conversationId, "15551230002");
        String partId = bridge.phoneIn(USA, "Dave", "15551230004", 1);
        assertTrue(callback.await("userOnline " + conversationId + " " + partId + " PARTICIPANT mute=false room=0 token=null"));
        adaptor.endConference(conversationId);
        assertTrue(callback.await("conferenceEnded " + conversationId));
        // Each offline report is located by its first occurrence and must come before the end
        // report.
        int ended = callback.calls.indexOf("conferenceEnded " + conversationId);
        assertTrue(callback.calls.indexOf("userOffline " + conversationId + " " + userId) < ended);
        assertTrue(callback.calls.indexOf("userOffline " + conversationId + " " + partId) < ended);
        assertTrue(released(conversationId));
    }

    @Test
    public void emptyRoomEndsTheConference() throws Exception {
        String conversationId = start(USA, USA_PIN);
        String userId = dial(conversationId, "15551230002");
        // The meeting side reporting its room empty ends the conference, taking the dialled user
        // offline on the way.
        adaptor.onConnectRoomEmpty(conversationId);
        assertTrue(callback.await("conferenceEnded " + conversationId));
        assertTrue(callback.calls.contains("userOffline " + conversationId + " " + userId));
    }

    @Test
    public void inactiveConferenceWhoseRosterNeverChangedIsNotEnded() throws Exception {
        String conversationId = start(USA, USA_PIN);
        adaptor.endConference(conversationId);
        // With no user ever added, ending the conference produces no end callback.
        assertFalse(callback.calls.contains("conferenceEnded " + conversationId));
    }

    @Test
    public void hostUserLeavingOnlyDropsTheLocalEntry() throws Exception {
        String conversationId = start(USA, USA_PIN);
        String userId = dial(conversationId, "15551230002");
        // Counts recorded callbacks so the next step can be shown to add none.
        int callbacks = callback.calls.size();
        adaptor.onConnectUserLeft(conversationId, userId);
        assertEquals(List.of(), users(conversationId));
        assertEquals(callbacks, callback.calls.size());
    }

    @Test
    public void reconnectOpensANewConversationAndReportsItReconnected() throws Exception {
        String conversationId = start(USA, USA_PIN);
        String userId = dial(conversationId, "15551230002");
        List<TelephonyUserInfo> known = adaptor.getUserList(conversationId);
        // Reconnecting passes the profile and the last known roster; the answer is a fresh
        // conversation id that carries that roster and has its own bridge session.
        String reconnected = adaptor.reconnectConference(profile(USA, USA_PIN), known);
        assertTrue(callback.await("conferenceReconnected " + reconnected));
        assertFalse(reconnected.equals(conversationId));
        assertEquals(List.of(userId + " PARTICIPANT mute=false room=0 token=null"), users(reconnected));
        assertTrue(sessionActive(reconnected));
    }

    @Test
    public void closingSessionsReleasesThemOnTheBridge() throws Exception {
        String first = start(USA, USA_PIN);
        String second = start(EMEA, EMEA_PIN);
        adaptor.destroyConferenceSession(first);
        assertTrue(released(first));
        assertNull(adaptor.getUserList(first));
        // Destroying a session also drops it from the shared conversation-to-adaptor map, while
        // the other conference keeps its bridge session.
        assertFalse(Constants.convIdtoAdaptorMap.containsKey(first));
        assertTrue(sessionActive(second));
        // Destroying the adaptor releases the sessions it still holds, here the second one.
        adaptor.destroyAdaptor();
        assertTrue(released(second));
    }
}
