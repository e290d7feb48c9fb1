/* Stand-in for the conferencing bridge (its CCAPI and Authorization services): a small working bridge in this JVM. */
package standin;

import client.intercall.www.ccapi.Authorization;
import client.intercall.www.ccapi.CCAPI;
import client.intercall.www.ccapi.SpiFaultException;

import com.intercall.www.CCAPICallback.CCAPICallbackPort;
import com.intercall.www.CCAPICallback.xsd.spi.ConferenceInfo;
import com.intercall.www.CCAPICallback.xsd.spi.event.ActiveTalkerEvent;
import com.intercall.www.CCAPICallback.xsd.spi.event.ConferenceEvent;
import com.intercall.www.CCAPICallback.xsd.spi.event.ContextCreatedEvent;
import com.intercall.www.CCAPICallback.xsd.spi.event.ContextDestroyedEvent;
import com.intercall.www.CCAPICallback.xsd.spi.event.ContextDetachedEvent;
import com.intercall.www.CCAPICallback.xsd.spi.event.ContextExceptionEvent;
import com.intercall.www.CCAPICallback.xsd.spi.event.DialOutFailureEvent;
import com.intercall.www.CCAPICallback.xsd.spi.event.LacrossEvent;
import com.intercall.www.CCAPICallback.xsd.spi.event.ParticipantAddedEvent;
import com.intercall.www.CCAPICallback.xsd.spi.event.ParticipantEvent;
import com.intercall.www.CCAPICallback.xsd.spi.event.ParticipantLeftEvent;
import com.intercall.www.CCAPICallback.xsd.spi.event.ParticipantListEvent;
import com.intercall.www.CCAPICallback.xsd.spi.event.SPIEvent;
import com.intercall.www.ccapi.ContinueHeader;
import com.intercall.www.ccapi.DialParticipant;
import com.intercall.www.ccapi.GetParticipantInfo;
import com.intercall.www.ccapi.GetServiceProviderInstanceForApplication;
import com.intercall.www.ccapi.GetServiceProviderInstanceForApplicationResponse;
import com.intercall.www.ccapi.Heartbeat;
import com.intercall.www.ccapi.Release;
import com.intercall.www.ccapi.StartHeader;
import com.intercall.www.ccapi.UpdateConferenceInfo;
import com.intercall.www.ccapi.UpdateParticipantInfo;
import com.intercall.www.ccapi.authorization.GetPhoneNumbers;
import com.intercall.www.ccapi.authorization.GetPhoneNumbersResponse;
import com.intercall.www.ccapi.authorization.GetValidatedCredentials;
import com.intercall.www.ccapi.authorization.GetValidatedCredentialsResponse;
import com.intercall.www.ccapi.exception.ConversationNotFoundException;
import com.intercall.www.ccapi.spi.ConferenceFeature;
import com.intercall.www.ccapi.spi.Credentials;
import com.intercall.www.ccapi.spi.ParticipantInfo;
import com.intercall.www.ccapi.spi.exception.SPIException;
import com.intercall.www.ccapi.types.CcapiSessionInfo;
import com.intercall.www.ccapi.types.PhoneNumberInfo;
import com.intercall.www.ccapi.types.PhoneNumberList;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Serves the CCAPI and Authorization calls at two addresses from its data file (app token,
 * accounts, dial-in numbers) and its state: audio conferences by conference code, CCAPI sessions
 * by conversation id. Events go to each session's callback location on the bridge's own thread,
 * in order, after the request that caused them and outside the bridge's lock.
 */
public class Bridge implements CCAPI, Authorization {

    // Participant types and states, numbered as the adaptor's Constants number them
    static final int PART_ATTENDEE = 1;
    static final int DISCONNECTED = 6;
    static final int COMPLETE = 7;
    static final int FAILED = 8;
    static final long RING_TIME = 1000;

    private final Logger logger = Logger.getLogger(Bridge.class.getName());
    private final Properties data = new Properties();
    private final String ccapiAddress;
    private final String authorizationAddress;
    private final ScheduledExecutorService eventThread = Executors.newSingleThreadScheduledExecutor();
    private final Map<String, Conference> conferences = new HashMap<String, Conference>();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private int lastPartId = 0;

    private static class Part {
        String partId, tag, name, phone, participantCode;
        Integer type;
        boolean muted;
        int subconferenceId = 0;
        int state = COMPLETE;

        com.intercall.www.CCAPICallback.xsd.spi.ParticipantInfo info() {
            return new com.intercall.www.CCAPICallback.xsd.spi.ParticipantInfo(partId, tag, name, phone, type, muted,
                    subconferenceId, state, participantCode);
        }
    }

    private static class Conference {
        final List<Part> roster = new ArrayList<Part>();
        boolean muted;
        boolean talkerEvents;
        Integer rosterReconciliationMode;
    }

    private static class Session {
        final String conferenceCode;
        final String callbackLocation;
        boolean active = true;

        Session(String conferenceCode, String callbackLocation) {
            this.conferenceCode = conferenceCode;
            this.callbackLocation = callbackLocation;
        }
    }

    /**
     * Reads the data file and starts listening at the two addresses.
     */
    public Bridge(String dataFile, String ccapiAddress, String authorizationAddress) throws IOException {
        try (Reader reader = new FileReader(dataFile)) {
            data.load(reader);
        }
        this.ccapiAddress = ccapiAddress;
        this.authorizationAddress = authorizationAddress;
        // Deploying only puts this object in the JVM-wide map of Endpoints under each address, not
        // on a listening socket, so no SOAP message is encoded and only code in this JVM that
        // looks up the same address can reach the services.
        Endpoints.deploy(ccapiAddress, this);
        Endpoints.deploy(authorizationAddress, this);
    }

    /**
     * Stops listening: every later call fails as a refused connection.
     */
    public void stop() {
        Endpoints.undeploy(ccapiAddress);
        Endpoints.undeploy(authorizationAddress);
        eventThread.shutdown();
    }

    // ===================================================================== Authorization

    public synchronized GetValidatedCredentialsResponse getValidatedCredentials(GetValidatedCredentials request) throws SpiFaultException {
        String[] account = account(request.getAppToken(), request.getConfCode(), request.getPin());
        return new GetValidatedCredentialsResponse(new Credentials(account[1], account[2]));
    }

    public synchronized GetPhoneNumbersResponse getPhoneNumbers(GetPhoneNumbers request) throws SpiFaultException {
        account(request.getAppToken(), request.getConfCode(), null);
        String[] countries = request.getFilter().getCountryCode();
        List<String> types = Arrays.asList(request.getFilter().getType());
        List<PhoneNumberInfo> numbers = new ArrayList<PhoneNumberInfo>();
        for (int i = 1; data.containsKey("number." + i); i++) {
            // number|formatted number|country|type
            String[] number = data.getProperty("number." + i).split("\\|");
            if ((countries == null || Arrays.asList(countries).contains(number[2])) && types.contains(number[3])) {
                numbers.add(new PhoneNumberInfo(number[0], number[1], number[2]));
            }
        }
        return new GetPhoneNumbersResponse(new PhoneNumberList(data.getProperty("numbers.url"),
                numbers.toArray(new PhoneNumberInfo[0])));
    }

    /**
     * The account of a conference code as pin, access number and business unit; a null pin is not
     * checked.
     */
    private String[] account(String appToken, String conferenceCode, String pin) throws SpiFaultException {
        String[] account = data.getProperty("account." + conferenceCode, "").split("\\|");
        if (!data.getProperty("app.token").equals(appToken) || account.length < 3 || (pin != null && !account[0].equals(pin))) {
            throw new SpiFaultException(new SPIException("Invalid credentials",
                    "The application token, conference code or leader pin was refused for conference code " + conferenceCode));
        }
        return account;
    }

    // ===================================================================== CCAPI

    public synchronized GetServiceProviderInstanceForApplicationResponse getServiceProviderInstanceForApplication(
            GetServiceProviderInstanceForApplication request, StartHeader header) throws SpiFaultException {
        account(request.getAppToken(), request.getConfCode(), request.getPin());
        Session session = new Session(request.getConfCode(), header.getCallbacklocation());
        sessions.put(header.getConversationId(), session);
        send(header.getConversationId(), session, new ContextCreatedEvent(),
                new ParticipantListEvent(roster(conference(request.getConfCode()).roster)));
        return new GetServiceProviderInstanceForApplicationResponse(new CcapiSessionInfo());
    }

    /**
     * Here a heartbeat only checks that the session is still active; no session lapses for want of
     * heartbeats, and one ends only through release or the timeout command.
     */
    public synchronized void heartbeat(Heartbeat request, ContinueHeader header) throws SpiFaultException {
        session(header);
    }

    public synchronized void release(Release request, ContinueHeader header) throws SpiFaultException {
        session(header).active = false;
    }

    public synchronized void dialParticipant(DialParticipant request, final ContinueHeader header) throws SpiFaultException {
        final Session session = session(header);
        for (final ParticipantInfo part : request.getParts()) {
            eventThread.schedule(new Runnable() {
                public void run() {
                    ring(header.getConversationId(), session, part);
                }
            }, RING_TIME, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Ends a dial-out after its ring time: a dialable number joins, any other fails.
     */
    private synchronized void ring(String conversationId, Session session, ParticipantInfo request) {
        if (request.getPhone() == null || !request.getPhone().matches("\\+?[0-9]+")) {
            send(conversationId, session, new DialOutFailureEvent(request.getTag(), FAILED,
                    "The number " + request.getPhone() + " cannot be dialled"));
            return;
        }
        Part part = newPart(request.getName(), request.getPhone(), request.getType());
        part.tag = request.getTag();
        part.muted = Boolean.TRUE.equals(request.getMuted());
        conference(session.conferenceCode).roster.add(part);
        broadcast(session.conferenceCode, new ParticipantAddedEvent(roster(Arrays.asList(part))));
    }

    public synchronized void updateParticipantInfo(UpdateParticipantInfo request, ContinueHeader header) throws SpiFaultException {
        String conferenceCode = session(header).conferenceCode;
        for (ParticipantInfo update : request.getParts()) {
            Part part = find(conference(conferenceCode), update.getPartId(), update.getTag());
            if (update.getState() != null && update.getState() == DISCONNECTED) {
                leave(conferenceCode, part);
            } else if (update.getMuted() != null || update.getSubconferenceId() != null) {
                if (update.getMuted() != null)
                    part.muted = update.getMuted();
                if (update.getSubconferenceId() != null)
                    part.subconferenceId = update.getSubconferenceId();
                broadcast(conferenceCode, new ParticipantEvent(roster(Arrays.asList(part))));
            }
        }
    }

    public synchronized void updateConferenceInfo(UpdateConferenceInfo request, ContinueHeader header) throws SpiFaultException {
        String conferenceCode = session(header).conferenceCode;
        Conference conference = conference(conferenceCode);
        com.intercall.www.ccapi.spi.ConferenceInfo info = request.getInfo();
        if (info.getAdditionalFeatures() != null) {
            for (ConferenceFeature feature : info.getAdditionalFeatures()) {
                if ("ACTIVE_TALKER".equals(feature.getName()))
                    conference.talkerEvents = feature.isActive();
            }
        }
        if (info.getRosterReconciliationMode() != null)
            conference.rosterReconciliationMode = info.getRosterReconciliationMode();
        if (Boolean.FALSE.equals(info.getActive())) {
            conferences.remove(conferenceCode);
            broadcast(conferenceCode, new ConferenceEvent(new ConferenceInfo[] { new ConferenceInfo(false, conference.muted) }));
        }
    }

    public synchronized ParticipantInfo getParticipantInfo(GetParticipantInfo request, ContinueHeader header) throws SpiFaultException {
        Part part = find(conference(session(header).conferenceCode), request.getPartId(), null);
        ParticipantInfo info = new ParticipantInfo();
        info.setPartId(part.partId);
        info.setTag(part.tag);
        info.setName(part.name);
        info.setPhone(part.phone);
        info.setType(part.type);
        info.setMuted(part.muted);
        info.setSubconferenceId(part.subconferenceId);
        info.setState(part.state);
        return info;
    }

    // ===================================================================== phone and bridge side

    /**
     * A phone dials in to the conference; answers the new participant's part id.
     */
    public synchronized String phoneIn(String conferenceCode, String name, String number, int type) {
        Part part = newPart(name, number, type);
        conference(conferenceCode).roster.add(part);
        broadcast(conferenceCode, new ParticipantAddedEvent(roster(Arrays.asList(part))));
        return part.partId;
    }

    /**
     * A participant keys in a participant code.
     */
    public synchronized void phoneKey(String conferenceCode, String partId, String digits) throws SpiFaultException {
        Part part = find(conference(conferenceCode), partId, null);
        part.participantCode = digits;
        broadcast(conferenceCode, new ParticipantEvent(roster(Arrays.asList(part))));
    }

    public synchronized void phoneHangup(String conferenceCode, String partId) throws SpiFaultException {
        leave(conferenceCode, find(conference(conferenceCode), partId, null));
    }

    /**
     * These participants talk now; sent only while talker events are on.
     */
    public synchronized void phoneTalk(String conferenceCode, String... partIds) {
        if (conference(conferenceCode).talkerEvents)
            broadcast(conferenceCode, new ActiveTalkerEvent(partIds, partIds.length > 0));
    }

    public synchronized void phoneMute(String conferenceCode, boolean muted) {
        conference(conferenceCode).muted = muted;
        broadcast(conferenceCode, new ConferenceEvent(new ConferenceInfo[] { new ConferenceInfo(true, muted) }));
    }

    /**
     * The session times out: it is released and told so.
     */
    public synchronized void timeout(String conversationId) throws SpiFaultException {
        Session session = session(conversationId);
        session.active = false;
        send(conversationId, session, new ContextDestroyedEvent());
    }

    public synchronized void detach(String conversationId) throws SpiFaultException {
        send(conversationId, session(conversationId), new ContextDetachedEvent());
    }

    public synchronized void error(String conversationId, String message) throws SpiFaultException {
        send(conversationId, session(conversationId), new ContextExceptionEvent(message,
                "Raised on the bridge for conversation " + conversationId));
    }

    // ===================================================================== state

    private Conference conference(String conferenceCode) {
        Conference conference = conferences.get(conferenceCode);
        if (conference == null) {
            conference = new Conference();
            conferences.put(conferenceCode, conference);
        }
        return conference;
    }

    private Session session(ContinueHeader header) throws SpiFaultException {
        return session(header.getConversationId());
    }

    private Session session(String conversationId) throws SpiFaultException {
        Session session = sessions.get(conversationId);
        if (session == null || !session.active) {
            throw new SpiFaultException(new ConversationNotFoundException("Conversation not found",
                    "There is no active session for conversation " + conversationId));
        }
        return session;
    }

    private Part newPart(String name, String phone, Integer type) {
        Part part = new Part();
        part.partId = "p" + (++lastPartId);
        part.name = name;
        part.phone = phone;
        part.type = type;
        return part;
    }

    private Part find(Conference conference, String partId, String tag) throws SpiFaultException {
        for (Part part : conference.roster) {
            if (partId != null ? partId.equals(part.partId) : (tag != null && tag.equals(part.tag)))
                return part;
        }
        throw new SpiFaultException(new SPIException("Participant not found",
                "No participant with part id " + partId + " or tag " + tag + " is in the conference"));
    }

    private void leave(String conferenceCode, Part part) {
        conference(conferenceCode).roster.remove(part);
        part.state = DISCONNECTED;
        broadcast(conferenceCode, new ParticipantLeftEvent(roster(Arrays.asList(part))));
    }

    private static com.intercall.www.CCAPICallback.xsd.spi.ParticipantInfo[] roster(List<Part> parts) {
        com.intercall.www.CCAPICallback.xsd.spi.ParticipantInfo[] infos = new com.intercall.www.CCAPICallback.xsd.spi.ParticipantInfo[parts.size()];
        for (int i = 0; i < infos.length; i++)
            infos[i] = parts.get(i).info();
        return infos;
    }

    // ===================================================================== events

    private void broadcast(String conferenceCode, SPIEvent event) {
        for (Map.Entry<String, Session> entry : sessions.entrySet()) {
            if (entry.getValue().active && entry.getValue().conferenceCode.equals(conferenceCode))
                send(entry.getKey(), entry.getValue(), event);
        }
    }

    /**
     * Queues one batch of events for a session's callback location.
     */
    private void send(final String conversationId, final Session session, final SPIEvent... events) {
        eventThread.execute(new Runnable() {
            public void run() {
                try {
                    // Each batch is delivered by a direct Java call rather than an HTTP request.
                    // When no handler is deployed at the callback location, lookup throws
                    // AxisFault, which extends RemoteException, so the batch is logged and then
                    // dropped without a retry.
                    Endpoints.lookup(session.callbackLocation, CCAPICallbackPort.class).onEvent(new LacrossEvent(conversationId, events));
                } catch (RemoteException e) {
                    logger.warn("Could not send events for conversation " + conversationId, e);
                }
            }
        });
    }
}
