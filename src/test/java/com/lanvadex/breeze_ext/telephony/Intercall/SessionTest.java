/*
 * Covers the life of the bridge session behind a conference: heartbeats keeping or renewing it,
 * the bridge ending it, and how incoming events are routed to conversations. Each test begins with
 * a started USA conference. Timeouts, detaches and errors are raised on the bridge, and recovery
 * is judged by a second start line or by the session being released.
 */
package com.lanvadex.breeze_ext.telephony.Intercall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.intercall.www.CCAPICallback.xsd.spi.ConferenceInfo;
import com.intercall.www.CCAPICallback.xsd.spi.ParticipantInfo;
import com.intercall.www.CCAPICallback.xsd.spi.event.ConferenceEvent;
import com.intercall.www.CCAPICallback.xsd.spi.event.LacrossEvent;
import com.intercall.www.CCAPICallback.xsd.spi.event.ParticipantAddedEvent;
import com.intercall.www.CCAPICallback.xsd.spi.event.ParticipantListEvent;
import com.intercall.www.CCAPICallback.xsd.spi.event.SPIEvent;

import org.junit.Before;
import org.junit.Test;

import standin.Endpoints;

/**
 * Keeping the bridge session alive, the bridge ending it, and routing its
 * events.
 */
public class SessionTest extends BridgeFixture {

    private String conversationId;

    @Before
    public void startConference() throws Exception {
        conversationId = start(USA, USA_PIN);
    }

    /**
     * The start line for this conversation with no users, counted to detect a reconnect.
     */
    private String started() {
        return "conferenceStarted " + conversationId + " 0";
    }

    /** Times the session out on the bridge and waits until the adaptor has taken the event. */
    private void timeOut() throws Exception {
        IntercallConference conference = conference(conversationId);
        bridge.timeout(conversationId);
        // Waits on the conference's own timeout flag rather than on a callback line.
        assertTrue(eventually(conference::isCCAPISessTimeout));
    }

    @Test
    public void heartbeatKeepsTheSessionAndAfterATimeoutReconnects() throws Exception {
        // A heartbeat on a live session leaves it alone: still one start.
        conference(conversationId).heartbeat(1);
        assertEquals(1, callback.count(started()));
        timeOut();
        // After the timeout, a heartbeat reconnects, which shows as a second start line.
        conference(conversationId).heartbeat(2);
        assertTrue(sessionActive(conversationId));
        assertTrue(eventually(() -> callback.count(started()) == 2));
    }

    @Test
    public void heartbeatOnALostConversationReconnects() throws Exception {
        // Without the handler, the bridge's timeout event is lost, so the adaptor must find the
        // dead session at the next heartbeat.
        Endpoints.undeploy(adaptor.getGlobals().getCallbackURL());
        bridge.timeout(conversationId);
        Endpoints.deploy(adaptor.getGlobals().getCallbackURL(), new IntercallEventHandler());
        conference(conversationId).heartbeat(3);
        assertTrue(sessionActive(conversationId));
        assertTrue(eventually(() -> callback.count(started()) == 2));
    }

    @Test
    public void failedReconnectEndsTheConferenceWithAMessage() throws Exception {
        timeOut();
        // With the bridge down, the reconnect attempt fails.
        bridge.stop();
        conference(conversationId).heartbeat(4);
        // The last two lines must be the failure message and then the end, in that order.
        assertEquals("sendCustomMessage " + conversationId + " Connection to audio provider failed", callback.calls.get(callback.calls.size() - 2));
        assertEquals("conferenceEnded " + conversationId, callback.calls.get(callback.calls.size() - 1));
    }

    @Test
    public void heartbeatReleasesTheSessionOfARoomNoLongerInSession() throws Exception {
        conference(conversationId).heartbeat(9);
        assertTrue(sessionActive(conversationId));
        // Marks the room as no longer in session on the meeting side.
        callback.activeConversations.remove(conversationId);
        conference(conversationId).heartbeat(10);
        // The heartbeat then releases the session and does not start it again.
        assertTrue(released(conversationId));
        assertEquals(1, callback.count(started()));
    }

    @Test
    public void detachedSessionEndsTheConference() throws Exception {
        // A detach from the bridge ends the conference and releases the session.
        bridge.detach(conversationId);
        assertTrue(callback.await("conferenceEnded " + conversationId));
        assertTrue(released(conversationId));
    }

    @Test
    public void failedSessionEndsTheConference() throws Exception {
        bridge.error(conversationId, "Trunk failure");
        assertTrue(callback.await("conferenceEnded " + conversationId));
        assertTrue(released(conversationId));
    }

    @Test
    public void eventsForAnEmptyOrUnknownConversationAreDropped() throws Exception {
        IntercallEventHandler handler = new IntercallEventHandler();
        SPIEvent[] joined = { new ParticipantAddedEvent(new ParticipantInfo[] {
                new ParticipantInfo("p9", null, "Dave", "15551230004", 1, false, 0, 7, null) }) };
        int callbacks = callback.calls.size();
        handler.onEvent(new LacrossEvent("", joined));
        handler.onEvent(new LacrossEvent(null, joined));
        handler.onEvent(new LacrossEvent("unknown", joined));
        // Events with an empty, null or unknown conversation id make no callback.
        assertEquals(callbacks, callback.calls.size());
        handler.onEvent(new LacrossEvent(conversationId, joined));
        // The same event for the real conversation brings p9 online.
        assertTrue(callback.calls.contains("userOnline " + conversationId + " p9 PARTICIPANT mute=false room=0 token=null"));
    }

    @Test
    public void bridgeFaultWhileHandlingAnEventGoesToTheConference() throws Exception {
        // Removing the handler and timing the session out makes the bridge fault while these
        // events are handled.
        Endpoints.undeploy(adaptor.getGlobals().getCallbackURL());
        bridge.timeout(conversationId);
        new IntercallEventHandler().onEvent(new LacrossEvent(conversationId, new SPIEvent[] {
                new ParticipantListEvent(new ParticipantInfo[0]),
                new ConferenceEvent(new ConferenceInfo[] { new ConferenceInfo(true, true) }) }));
        // The fault is passed to the conference, which sends a message to the meeting side.
        assertTrue(callback.calls.contains("sendCustomMessage " + conversationId + " Conference closed..."));
        // The conference event later in the same batch is still applied.
        assertTrue(callback.calls.contains("conferenceInfoUpdated " + conversationId + " mute=true"));
    }
}
