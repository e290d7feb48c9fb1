package com.lanvadex.breeze_ext.telephony.Intercall;

import static org.junit.Assert.assertTrue;

import com.adobe.connectpro.telephony.adaptor.TelephonyUserInfo;
import com.intercall.www.ccapi.ContinueHeader;
import com.intercall.www.ccapi.Heartbeat;

import java.io.FileReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

import standin.Bridge;
import standin.Endpoints;

/**
 * Joins the adaptor as the meeting server does: the settings file, a recording callback, the
 * event handler deployed at the callback URL, and the stand-in bridge at the settings' addresses.
 */
public abstract class BridgeFixture {

    static final String USA = "8810001", USA_PIN = "4321", EMEA = "4420002", EMEA_PIN = "8765";
    private static final AtomicInteger adaptorIds = new AtomicInteger();

    protected final Map<String, String> settings = new HashMap<String, String>();
    protected RecordingCallback callback;
    protected IntercallTelephonyAdaptor adaptor;
    protected Bridge bridge;

    @Before
    public void startBridgeAndAdaptor() throws Exception {
        Properties properties = new Properties();
        try (Reader reader = new FileReader("stubs/telephony-settings.properties")) {
            properties.load(reader);
        }
        for (String name : properties.stringPropertyNames())
            settings.put(name, properties.getProperty(name));
        bridge = new Bridge("stubs/bridge.properties", settings.get("INTERCALL_CCAPI_HOST"), settings.get("INTERCALL_CCAPI_AUTH_HOST"));
        adaptor = initAdaptor();
    }

    protected IntercallTelephonyAdaptor initAdaptor() throws Exception {
        callback = new RecordingCallback();
        IntercallTelephonyAdaptor adaptor = new IntercallTelephonyAdaptor();
        adaptor.initAdaptor(callback, settings, "t" + adaptorIds.incrementAndGet());
        Endpoints.deploy(adaptor.getGlobals().getCallbackURL(), new IntercallEventHandler());
        return adaptor;
    }

    @After
    public void stopBridgeAndAdaptor() {
        adaptor.destroyAdaptor();
        bridge.stop();
        Endpoints.undeploy(adaptor.getGlobals().getCallbackURL());
    }

    static Map<String, String> profile(String conferenceCode, String leaderPin) {
        Map<String, String> profile = new HashMap<String, String>();
        profile.put("x-tel-intercall-participant-code", conferenceCode);
        profile.put("x-tel-intercall-leader-pin", leaderPin);
        return profile;
    }

    /** Starts a conference as the host does and waits until the adaptor reports it started. */
    protected String start(String conferenceCode, String leaderPin) throws Exception {
        String conversationId = adaptor.initConferenceSession(profile(conferenceCode, leaderPin));
        callback.activeConversations.add(conversationId);
        adaptor.startConference(conversationId);
        assertTrue(callback.await("conferenceStarted " + conversationId + " 0"));
        return conversationId;
    }

    /** Dials a number out and waits until the user is online; answers the user's id. */
    protected String dial(String conversationId, String number) throws Exception {
        String userId = adaptor.dialOut(conversationId, number, TelephonyUserInfo.UserType.PARTICIPANT, "Bob", false);
        assertTrue(callback.await("userOnline " + conversationId + " " + userId + " PARTICIPANT mute=false room=0 token=null"));
        return userId;
    }

    protected IntercallConference conference(String conversationId) throws Exception {
        return (IntercallConference) adaptor.getConferenceInfo(conversationId);
    }

    /** Whether the bridge holds an active session for the conversation. */
    protected boolean sessionActive(String conversationId) {
        ContinueHeader header = new ContinueHeader();
        header.setConversationId(conversationId);
        try {
            bridge.heartbeat(new Heartbeat(), header);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Waits, for ten seconds at most, until the bridge has released the session; answers whether it has. */
    protected boolean released(String conversationId) throws InterruptedException {
        return eventually(() -> !sessionActive(conversationId));
    }

    /** Waits, for ten seconds at most, until the condition holds; answers whether it does. */
    static boolean eventually(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
            Thread.sleep(50);
        return condition.getAsBoolean();
    }
}
