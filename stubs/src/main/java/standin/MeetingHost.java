/* Stand-in for the meeting server that loads the adaptor (the host program is not served by any registry): the example start. */
package standin;

import com.adobe.connectpro.telephony.adaptor.AdaptorException;
import com.adobe.connectpro.telephony.adaptor.AdaptorField;
import com.adobe.connectpro.telephony.adaptor.ConferenceInfo;
import com.adobe.connectpro.telephony.adaptor.ConferenceOption;
import com.adobe.connectpro.telephony.adaptor.FailureCode;
import com.adobe.connectpro.telephony.adaptor.TelephonyCallback;
import com.adobe.connectpro.telephony.adaptor.TelephonyUserInfo;
import com.adobe.connectpro.telephony.adaptor.UserOption;
import com.adobe.connectpro.telephony.adaptor.ValidateException;
import com.lanvadex.breeze_ext.telephony.Intercall.IntercallEventHandler;
import com.lanvadex.breeze_ext.telephony.Intercall.IntercallTelephonyAdaptor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.PropertyConfigurator;

/**
 * Does the meeting server's part: loads the adaptor with the settings file, starts the stand-in
 * bridge, deploys the adaptor's event handler at its callback URL, then runs one command a line
 * from standard input and prints every answer and every callback ("<-" lines).
 */
public class MeetingHost implements TelephonyCallback {

    static final String SETTINGS = "stubs/telephony-settings.properties";
    static final String BRIDGE_DATA = "stubs/bridge.properties";

    private final Set<String> activeConversations = ConcurrentHashMap.newKeySet();
    private final Map<String, Map<String, String>> profiles = new ConcurrentHashMap<String, Map<String, String>>();
    private final Map<String, Map<String, TelephonyUserInfo>> onlineUsers = new ConcurrentHashMap<String, Map<String, TelephonyUserInfo>>();
    private IntercallTelephonyAdaptor adaptor;
    private Bridge bridge;

    public static void main(String[] args) throws Exception {
        PropertyConfigurator.configure("stubs/log4j.properties");
        MeetingHost host = new MeetingHost();
        host.start();
        System.out.println("Ready. Type a command a line; quit to stop.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            if (line.trim().isEmpty())
                continue;
            try {
                host.run(line.trim().split("\\s+"));
            } catch (ValidateException e) {
                System.out.println("error: " + e.getFailureCode() + " invalid fields " + e.getInvalidFields());
            } catch (AdaptorException e) {
                System.out.println("error: " + e.getFailureCode() + " " + e.getMessage());
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
        }
        host.adaptor.destroyAdaptor();
        System.out.println("Adaptor destroyed.");
        System.exit(0);
    }

    void start() throws Exception {
        Properties properties = new Properties();
        try (Reader reader = new FileReader(SETTINGS)) {
            properties.load(reader);
        }
        Map<String, String> settings = new HashMap<String, String>();
        for (String name : properties.stringPropertyNames())
            settings.put(name, properties.getProperty(name));
        bridge = new Bridge(BRIDGE_DATA, settings.get("INTERCALL_CCAPI_HOST"), settings.get("INTERCALL_CCAPI_AUTH_HOST"));
        adaptor = new IntercallTelephonyAdaptor();
        adaptor.initAdaptor(this, settings, "1");
        // The adaptor's event handler goes into the same in-JVM map under its callback URL rather
        // than into a web container, so the bridge's events reach it by direct call.
        Endpoints.deploy(adaptor.getGlobals().getCallbackURL(), new IntercallEventHandler());
        System.out.println("Adaptor started; bridge events go to " + adaptor.getGlobals().getCallbackURL());
    }

    void run(String[] c) throws Exception {
        switch (c[0]) {
        case "fields":
            for (AdaptorField field : adaptor.getTelephonyFieldInfo())
                System.out.println(field.getName() + " label=" + field.getLabel() + " " + field.getUiType() + " shown to "
                        + field.getDisplayLevel() + " required=" + field.isRequired() + " validated=" + field.isValidated());
            break;
        case "validate": {
            Map<String, String> profile = profile(c);
            System.out.println("numbers " + adaptor.validateTelephonyProfile(profile));
            System.out.println("profile " + profile);
            break;
        }
        case "start": {
            Map<String, String> profile = profile(c);
            String conversationId = adaptor.initConferenceSession(profile);
            began(conversationId, profile);
            adaptor.startConference(conversationId);
            System.out.println("conversation " + conversationId);
            break;
        }
        case "dial":
            System.out.println("dialling " + adaptor.dialOut(c[1], c[2], TelephonyUserInfo.UserType.valueOf(c[3]),
                    String.join(" ", Arrays.copyOfRange(c, 4, c.length)), false));
            break;
        case "hangup":
            adaptor.hangUp(c[1], c[2]);
            break;
        case "mute":
            adaptor.setUserOption(c[1], c[2], UserOption.MUTE, c[3]);
            break;
        case "talker":
            adaptor.setConferenceOption(c[1], ConferenceOption.TALKER_NOTIFY, c[2]);
            break;
        case "rooms":
            System.out.println("rooms " + adaptor.getSubConferenceIds(c[1], Integer.parseInt(c[2])));
            break;
        case "move":
            adaptor.moveUserToSubConference(c[1], c[2], c[3]);
            break;
        case "main":
            adaptor.moveAllToMainConference(c[1]);
            break;
        case "users":
            System.out.println("users " + adaptor.getUserList(c[1]));
            break;
        case "info":
            System.out.println("info " + adaptor.getConferenceInfo(c[1]));
            break;
        case "left":
            adaptor.onConnectUserLeft(c[1], c[2]);
            break;
        case "end":
            adaptor.endConference(c[1]);
            break;
        case "empty":
            adaptor.onConnectRoomEmpty(c[1]);
            break;
        case "reconnect": {
            String conversationId = adaptor.reconnectConference(profiles.get(c[1]),
                    new ArrayList<TelephonyUserInfo>(users(c[1]).values()));
            began(conversationId, profiles.get(c[1]));
            System.out.println("conversation " + conversationId);
            break;
        }
        case "close":
            adaptor.destroyConferenceSession(c[1]);
            activeConversations.remove(c[1]);
            break;
        case "phone-in":
            System.out.println("part " + bridge.phoneIn(c[1], c[2], c[3], c.length > 4 ? Integer.parseInt(c[4]) : Bridge.PART_ATTENDEE));
            break;
        case "phone-key":
            bridge.phoneKey(c[1], c[2], c[3]);
            break;
        case "phone-hangup":
            bridge.phoneHangup(c[1], c[2]);
            break;
        case "phone-talk":
        case "phone-quiet":
            bridge.phoneTalk(c[1], Arrays.copyOfRange(c, 2, c.length));
            break;
        case "phone-mute":
            bridge.phoneMute(c[1], Boolean.parseBoolean(c[2]));
            break;
        case "bridge-timeout":
            bridge.timeout(c[1]);
            break;
        case "bridge-detach":
            bridge.detach(c[1]);
            break;
        case "bridge-error":
            bridge.error(c[1], String.join(" ", Arrays.copyOfRange(c, 2, c.length)));
            break;
        case "bridge-stop":
            bridge.stop();
            break;
        default:
            System.out.println("unknown command " + c[0]);
        }
    }

    private static Map<String, String> profile(String[] c) {
        Map<String, String> profile = new HashMap<String, String>();
        profile.put("x-tel-intercall-participant-code", c.length > 1 ? c[1] : null);
        profile.put("x-tel-intercall-leader-pin", c.length > 2 ? c[2] : null);
        return profile;
    }

    private void began(String conversationId, Map<String, String> profile) {
        profiles.put(conversationId, profile);
        activeConversations.add(conversationId);
    }

    private Map<String, TelephonyUserInfo> users(String conversationId) {
        return onlineUsers.computeIfAbsent(conversationId, id -> new ConcurrentHashMap<String, TelephonyUserInfo>());
    }

    private static void callback(String text) {
        System.out.println("<- " + text);
    }

    // ===================================================================== TelephonyCallback

    public String getCallBackServerHostName() {
        // Returns a fixed host name, whatever machine runs this host.
        return "localhost";
    }

    public boolean isActiveConferenceSession(String conversationId) {
        return activeConversations.contains(conversationId);
    }

    public boolean isValidTelephonyToken(String conversationId, String telephonyToken) {
        // Ignores the conversation id: any token made only of digits passes for every
        // conversation.
        return telephonyToken.matches("[0-9]+");
    }

    public void conferenceStarted(String conversationId, ConferenceInfo conferenceInfo, List<TelephonyUserInfo> users) {
        callback("conferenceStarted " + conversationId + " users " + users);
    }

    public void conferenceReconnected(String conversationId, ConferenceInfo conferenceInfo, List<TelephonyUserInfo> users) {
        callback("conferenceReconnected " + conversationId + " users " + users);
    }

    public void startConferenceFailed(String conversationId, FailureCode failureCode) {
        activeConversations.remove(conversationId);
        callback("startConferenceFailed " + conversationId + " " + failureCode);
    }

    public void conferenceInfoUpdated(String conversationId, ConferenceInfo conferenceInfo) {
        callback("conferenceInfoUpdated " + conversationId + " " + conferenceInfo);
    }

    public void conferenceEnded(String conversationId) {
        activeConversations.remove(conversationId);
        callback("conferenceEnded " + conversationId);
    }

    public void userOnline(String conversationId, TelephonyUserInfo user) {
        users(conversationId).put(user.getTelephonyUserId(), user);
        callback("userOnline " + conversationId + " " + user);
    }

    public void userOffline(String conversationId, String telephonyUserId) {
        if (telephonyUserId != null)
            users(conversationId).remove(telephonyUserId);
        callback("userOffline " + conversationId + " " + telephonyUserId);
    }

    public void userInfoUpdated(String conversationId, TelephonyUserInfo user) {
        callback("userInfoUpdated " + conversationId + " " + user);
    }

    public void userInfoUpdated(String conversationId, List<TelephonyUserInfo> users) {
        callback("userInfoUpdated " + conversationId + " " + users);
    }

    public void dialOutFailed(String conversationId, String telephonyUserId, FailureCode failureCode) {
        callback("dialOutFailed " + conversationId + " " + telephonyUserId + " " + failureCode);
    }

    public void sendCustomMessage(String conversationId, String userId, String title, String message, String link) {
        // Prints only the message; the user id, title and link are ignored and nothing is shown to
        // any user.
        callback("sendCustomMessage " + conversationId + " " + message);
    }
}
