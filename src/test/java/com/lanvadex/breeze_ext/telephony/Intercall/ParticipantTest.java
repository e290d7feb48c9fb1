/*
 * Exercises participants inside a running conference: users the adaptor dials out, users phoning
 * in on the bridge, and what the host and the bridge do with them. Each test starts from a
 * conference on the USA account with no users, set up after the fixture's own start-up. Actions go
 * through the adaptor or the bridge, and results are read from the recorded callback lines, the
 * adaptor's roster or the conference's ringing-user map.
 */
package com.lanvadex.breeze_ext.telephony.Intercall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.adobe.connectpro.telephony.adaptor.ConferenceOption;
import com.adobe.connectpro.telephony.adaptor.TelephonyUserInfo;
import com.adobe.connectpro.telephony.adaptor.UserOption;
import com.intercall.www.CCAPICallback.xsd.spi.ParticipantInfo;
import com.intercall.www.CCAPICallback.xsd.spi.event.LacrossEvent;
import com.intercall.www.CCAPICallback.xsd.spi.event.ParticipantEvent;
import com.intercall.www.CCAPICallback.xsd.spi.event.SPIEvent;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Participants dialled out or phoning in, and what the host and the bridge do with
 * them.
 */
public class ParticipantTest extends BridgeFixture {

    private String conversationId;

    @Before
    public void startConference() throws Exception {
        conversationId = start(USA, USA_PIN);
    }

    /**
     * Phones a caller into the USA conference and waits until the adaptor reports the caller
     * online; answers the bridge's participant id.
     */
    private String phoneIn(String name) throws Exception {
        String partId = bridge.phoneIn(USA, name, "15551230004", 1);
        assertTrue(callback.await("userOnline " + conversationId + " " + partId + " PARTICIPANT mute=false room=0 token=null"));
        return partId;
    }

    @Test
    public void dialOutBringsTheUserOnlineAsModeratorOrParticipant() throws Exception {
        String userId = adaptor.dialOut(conversationId, "+15551230001", TelephonyUserInfo.UserType.MODERATOR, "Alice", false);
        // The user id begins with the given name and an underscore and ends with @ and the number
        // as dialled, plus sign included.
        assertTrue(userId.startsWith("Alice_") && userId.endsWith("@+15551230001"));
        assertTrue(callback.await("userOnline " + conversationId + " " + userId + " MODERATOR mute=false room=0 token=null"));
        // Once online, the user no longer counts as ringing.
        assertTrue(conference(conversationId).getRingingUsers().isEmpty());
        dial(conversationId, "15551230002");
    }

    @Test
    public void undialableNumberFailsTheDialOut() throws Exception {
        // A number with letters cannot be dialled; with no name, the id begins straight with the
        // underscore.
        String userId = adaptor.dialOut(conversationId, "555-CALL", TelephonyUserInfo.UserType.PARTICIPANT, null, false);
        assertTrue(userId.startsWith("_"));
        assertTrue(callback.await("dialOutFailed " + conversationId + " " + userId + " TELEPHONY_UNKNOWN_ERROR"));
        // The failed user is taken out of the ringing map as well as reported.
        assertFalse(conference(conversationId).getRingingUsers().containsKey(userId));
    }

    @Test
    public void ringingUsersExpireAfterTwoMinutes() throws Exception {
        IntercallConference conference = conference(conversationId);
        // Ringing users map an id to the time dialling began: this entry is 121 s old, past the
        // 120 000 ms limit, while the next is 119 s old and stays.
        conference.getRingingUsers().put("old", System.currentTimeMillis() - 121000);
        conference.getRingingUsers().put("recent", System.currentTimeMillis() - 119000);
        conference.cleanRingingUsers();
        // The expired entry is reported as a failed dial-out and is the last callback made.
        assertEquals("dialOutFailed " + conversationId + " old TELEPHONY_UNKNOWN_ERROR", callback.calls.get(callback.calls.size() - 1));
        assertEquals(List.of("recent"), List.copyOf(conference.getRingingUsers().keySet()));
    }

    @Test
    public void phoneParticipantKeysInCodeAndHangsUp() throws Exception {
        String partId = phoneIn("Dave");
        // 4711 is all digits, so the callback accepts it as a token and the user's entry is
        // updated with it.
        bridge.phoneKey(USA, partId, "4711");
        assertTrue(callback.await("userInfoUpdated " + conversationId + " " + partId + " PARTICIPANT mute=false room=0 token=4711"));
        bridge.phoneHangup(USA, partId);
        assertTrue(callback.await("userOffline " + conversationId + " " + partId));
    }

    @Test
    public void phoneParticipantReportedAgainWithATagReplacesItsEntry() throws Exception {
        String partId = phoneIn("Dave");
        // The same participant id comes back under a different user id, Dave@15551230004: the old
        // entry goes offline and the roster keeps only the new one.
        new IntercallEventHandler().onEvent(new LacrossEvent(conversationId, new SPIEvent[] { new ParticipantEvent(new ParticipantInfo[] {
                new ParticipantInfo(partId, "Dave@15551230004", "Dave", "15551230004", 1, false, 0, 7, null) }) }));
        assertTrue(callback.calls.contains("userOffline " + conversationId + " " + partId));
        assertEquals(List.of("Dave@15551230004"), adaptor.getUserList(conversationId).stream().map(TelephonyUserInfo::getTelephonyUserId).toList());
    }

    @Test
    public void keyedCodeTheHostRefusesIsNotTaken() throws Exception {
        String partId = phoneIn("Dave");
        // The hash makes the keyed code fail the callback's digits-only token check.
        bridge.phoneKey(USA, partId, "47#1");
        // A second caller coming online gives the keyed event time to be handled before the checks
        // run.
        phoneIn("Eve");
        assertNull(adaptor.getUserList(conversationId).get(0).getTelephonyToken());
        assertFalse(callback.calls.stream().anyMatch(call -> call.startsWith("userInfoUpdated")));
    }

    @Test
    public void recorderIsIgnored() throws Exception {
        // The recorder phones in like any caller but must never show up in a callback.
        String recorder = bridge.phoneIn(USA, "Recorder", "15551230009", 3);
        String partId = phoneIn("Dave");
        bridge.phoneHangup(USA, recorder);
        bridge.phoneHangup(USA, partId);
        assertTrue(callback.await("userOffline " + conversationId + " " + partId));
        // Matching the id as a whole word, bounded by spaces or the line end, keeps ids that
        // merely contain it from tripping the check.
        for (String call : callback.calls)
            assertFalse(call, call.contains(" " + recorder + " ") || call.endsWith(" " + recorder));
    }

    @Test
    public void hangUpTakesTheUserOffline() throws Exception {
        String userId = dial(conversationId, "15551230002");
        String partId = phoneIn("Dave");
        // Hanging up works the same for a dialled user and for a caller who phoned in.
        adaptor.hangUp(conversationId, userId);
        assertTrue(callback.await("userOffline " + conversationId + " " + userId));
        adaptor.hangUp(conversationId, partId);
        assertTrue(callback.await("userOffline " + conversationId + " " + partId));
    }

    @Test
    public void muteIsSentOnlyWhenItChanges() throws Exception {
        String userId = dial(conversationId, "15551230002");
        String muted = "userInfoUpdated " + conversationId + " " + userId + " PARTICIPANT mute=true room=0 token=null";
        adaptor.setUserOption(conversationId, userId, UserOption.MUTE, "true");
        assertTrue(callback.await(muted));
        // Repeating the current mute sends nothing, so the muted update is counted once below.
        adaptor.setUserOption(conversationId, userId, UserOption.MUTE, "true");
        adaptor.setUserOption(conversationId, userId, UserOption.MUTE, "false");
        assertTrue(callback.await("userInfoUpdated " + conversationId + " " + userId + " PARTICIPANT mute=false room=0 token=null"));
        assertEquals(1, callback.count(muted));
    }

    @Test
    public void talkerUpdatesComeOnlyWhileOnAndOnlyOnTransitions() throws Exception {
        String dave = phoneIn("Dave");
        String eve = phoneIn("Eve");
        // Talk before talker notification is switched on must not produce a speaking callback.
        bridge.phoneTalk(USA, dave);
        adaptor.setConferenceOption(conversationId, ConferenceOption.TALKER_NOTIFY, "true");
        bridge.phoneTalk(USA, dave, eve);
        assertTrue(callback.await("speaking " + conversationId + " [" + dave + ", " + eve + "]"));
        // The same set of talkers again is not a transition and yields nothing; the empty set
        // after it is reported as [].
        bridge.phoneTalk(USA, dave, eve);
        bridge.phoneTalk(USA);
        assertTrue(callback.await("speaking " + conversationId + " []"));
        // Two speaking lines in all: the set of both callers, then the empty one.
        assertEquals(2, callback.calls.stream().filter(call -> call.startsWith("speaking")).count());
    }

    @Test
    public void conferenceMuteFromThePhoneIsReportedOnChange() throws Exception {
        bridge.phoneMute(USA, true);
        // A repeated phone mute is not a change and is reported once.
        bridge.phoneMute(USA, true);
        bridge.phoneMute(USA, false);
        assertTrue(callback.await("conferenceInfoUpdated " + conversationId + " mute=false"));
        assertEquals(1, callback.count("conferenceInfoUpdated " + conversationId + " mute=true"));
    }

    @Test
    public void breakoutRoomsMoveUsersAndBringThemBack() throws Exception {
        // Asking for three rooms gives ids 1 to 3; room 0 is the main conference in the user
        // lines.
        assertEquals(List.of("1", "2", "3"), adaptor.getSubConferenceIds(conversationId, 3));
        String userId = dial(conversationId, "15551230002");
        String partId = phoneIn("Dave");
        adaptor.moveUserToSubConference(conversationId, userId, "2");
        adaptor.moveUserToSubConference(conversationId, partId, "3");
        assertTrue(callback.await("userInfoUpdated " + conversationId + " " + userId + " PARTICIPANT mute=false room=2 token=null"));
        assertTrue(callback.await("userInfoUpdated " + conversationId + " " + partId + " PARTICIPANT mute=false room=3 token=null"));
        // Both users, dialled and phoned in, come back to room 0, each with its own update.
        adaptor.moveAllToMainConference(conversationId);
        assertTrue(callback.await("userInfoUpdated " + conversationId + " " + userId + " PARTICIPANT mute=false room=0 token=null"));
        assertTrue(callback.await("userInfoUpdated " + conversationId + " " + partId + " PARTICIPANT mute=false room=0 token=null"));
    }
}
