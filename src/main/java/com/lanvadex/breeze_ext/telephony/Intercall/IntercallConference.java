/*
 * Keeps one meeting's audio conference session on the CCAPI bridge through a SOAP stub, mirrors
 * the bridge's roster into a local participant list, and reports changes through
 * adaptorState.getConnectCallback(). startConference opens a session and arms a one-shot timer
 * that cleans up unless the pending-start flag is cleared first, while heartbeat(tag) sends CCAPI
 * heartbeats, checks that the meeting is still in session, and on failure releases and reopens the
 * session. Bridge events enter through addParticipant and updateParticipant, which key each user
 * by its tag (the id dialOut sends) or its bridge part id, and keep
 * connectPartIdtoIntercallPartIdMap, ringingUsers and leftUsers in step. Commands such as hangUp,
 * movePartToSubConf and setUserOption map a connectPartId back to a bridge part id. Every bridge
 * request carries continueHeader, which is rebuilt for each new session, and cleanUp and
 * cleanState release the session and reset all per-session state.
 */
package com.lanvadex.breeze_ext.telephony.Intercall;

import client.intercall.www.ccapi.CCAPI;
import client.intercall.www.ccapi.CCAPIStub;
import client.intercall.www.ccapi.SpiFaultException;

import com.adobe.connectpro.telephony.adaptor.ConferenceInfo;
import com.adobe.connectpro.telephony.adaptor.ConferenceOption;
import com.adobe.connectpro.telephony.adaptor.FailureCode;
import com.adobe.connectpro.telephony.adaptor.TelephonyUserInfo;
import com.adobe.connectpro.telephony.adaptor.UserOption;
import com.intercall.www.CCAPICallback.xsd.spi.ParticipantInfo;
import com.intercall.www.ccapi.ContinueHeader;
import com.intercall.www.ccapi.DialParticipant;
import com.intercall.www.ccapi.GetParticipantInfo;
import com.intercall.www.ccapi.GetServiceProviderInstanceForApplication;
import com.intercall.www.ccapi.GetServiceProviderInstanceForApplicationResponse;
import com.intercall.www.ccapi.Release;
import com.intercall.www.ccapi.StartHeader;
import com.intercall.www.ccapi.UpdateConferenceInfo;
import com.intercall.www.ccapi.UpdateParticipantInfo;
import com.intercall.www.ccapi.exception.ConversationNotFoundException;
import com.intercall.www.ccapi.spi.ConferenceFeature;
import com.intercall.www.ccapi.spi.exception.SPIException;
import com.intercall.www.ccapi.types.CcapiSessionInfo;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.axis2.AxisFault;
import org.apache.log4j.Logger;

/**
 * Conference-level options such as MUTE live in the inherited ConferenceInfo store and are read
 * and written through getConferenceOption and setConferenceOption.
 */
public class IntercallConference extends ConferenceInfo {
    private final ThreadLogger logger = new ThreadLogger(Logger.getLogger(IntercallConference.class.getName()));

    private final String conferenceCode;
    private final String leaderPin;
    private final AdaptorState adaptorState;
    private final CCAPI soapProxy;

    // maps
    private final Map<String, String> connectPartIdtoIntercallPartIdMap = new ConcurrentHashMap<String, String>();
    /**
     * Like the id map above, these ConcurrentHashMaps reject null keys and values, which is why
     * callers test connectPartId for null before they touch them. Entries here hold the
     * millisecond time a Connect id was entered. cleanRingingUsers expires an entry after two
     * minutes, and addParticipant drops it as soon as the user appears.
     */
    private final Map<String, Long> ringingUsers = new ConcurrentHashMap<String, Long>();
    /**
     * Filled by hangUp with the time of the hang-up request. cleanLeftUsers reports a user offline
     * once ten seconds have passed, unless addParticipant, onConnectUserLeft or cleanState has
     * cleared the entry first.
     */
    private final Map<String, Long> leftUsers = new ConcurrentHashMap<String, Long>();

    // state
    private final List<TelephonyUserInfo> participants = Collections.synchronizedList(new ArrayList<TelephonyUserInfo>());
    /**
     * Set once from convId and never reassigned. It goes into every start and continue header and
     * into every callback to the meeting side.
     */
    private String conversationId;
    /**
     * Carried by every request after the session starts; startConference and a successful
     * reconnect replace it with a fresh one for the same conversation id.
     */
    private ContinueHeader continueHeader;
    private boolean talkerNotify = false;
    private boolean reconnectScenario = false;

    /**
     * Replaced with a new Heartbeat every time getServiceProviderInstanceForApplication runs, and
     * null until that first happens, which is why cleanUp checks it.
     */
    private Heartbeat heartbeat;
    /**
     * Changed only through setConferenceActiveOnBridge, cleanState, and the failure path of
     * heartbeat.
     */
    private boolean conferenceActiveOnBridge= false;
    /**
     * Refreshed by heartbeat every getActiveScoTestInterval() tags from the meeting side's
     * isActiveConferenceSession answer.
     */
    private boolean conferenceActiveOnConnect = false;
    private boolean contextCreated = false;
    /**
     * Set to true whenever a participant is added or removed, and cleared only by its setter or by
     * cleanState.
     */
    private boolean participantListChanged = false;
    /**
     * When true, the next heartbeat is treated as failed even if the send succeeded.
     * startConference, reconnect and cleanUp reset it to false.
     */
    private AtomicBoolean ccapiSessTimeout= new AtomicBoolean(false);

    // a timer to ensure that a conference came up
    private TimerTask conferenceStartTimerTask;

    /**
     * Serves both as the flag and as the lock. It is true from a successful start request until
     * something clears it, and startConference and the timeout thread both synchronize on this
     * object so that the check and the change of the flag happen as one step.
     */
    private AtomicBoolean pendingConferenceStart = new AtomicBoolean(false);

    /**
     * Builds the SOAP stub for the configured CCAPI host without sending any request. Stub
     * creation can fail with AxisFault, which the constructor passes on.
     */
    public IntercallConference(String conferenceCode, String leaderPin, String convId, AdaptorState adaptorState) throws AxisFault {
        super(convId);
        logger.setAdaptorInstanceId(adaptorState.getAdaptorInstanceId());
        this.conferenceCode = conferenceCode;
        this.leaderPin = leaderPin;
        this.conversationId = convId;
        this.adaptorState = adaptorState;

        CCAPIStub stub = new CCAPIStub(adaptorState.getCcapiHost());
        // Asks Axis2 to reuse one HTTP client across the calls this stub makes.
        stub._getServiceClient().getOptions().setProperty("REUSE_HTTP_CLIENT", new Boolean(true));
        soapProxy = stub;

        // Gives an initial continue header, so requests made before startConference still carry
        // the conversation id.
        this.continueHeader = new ContinueHeader();
        this.continueHeader.setConversationId(conversationId);
        setCcapiSessTimeout(false);
    }

    public void startConference() throws RemoteException, SpiFaultException {
        //Test if pedingStartConference is true, if so ignore this call else set it to true and proceed
        synchronized (pendingConferenceStart) {
            // A second start while one is pending returns silently, so only the first start
            // request and its timer are live.
            if (pendingConferenceStart.get()) {
                logger.warn("Ignoring this start conference request as there is already a pending start conference request!!");
                return;
            }
            logger.info("Start Conference conferenceCode:" + conferenceCode + " conversationId:" + conversationId);
            // If this request throws, the flag stays false and no timer is armed, so a later call
            // can try again. The call also replaces the heartbeat object.
            getServiceProviderInstanceForApplication(conferenceCode, leaderPin, conversationId);
            this.continueHeader = new ContinueHeader();
            this.continueHeader.setConversationId(conversationId);
            // The flag is set only after the bridge has accepted the start request.
            pendingConferenceStart.set(true);
            setCcapiSessTimeout(false);

            // Scheduled inside the lock, so a ContextCreatedEvent cancels a task that is already
            // scheduled. The task fires once, and it only acts if the flag is still true at that
            // moment.
            conferenceStartTimerTask = new TimerTask() {
                @Override
                public void run() {
                    startConferenceTimeout();
                }
            };

            // The wait time is in milliseconds, and the log shows whole seconds; for example,
            // 30000 is logged as 30.
            logger.debug("Scheduling a " + (adaptorState.getConferenceStartWaitTime() / 1000) + " seconds timer for the conference to start. conferenceCode:" + conferenceCode + " conversationId:" + conversationId);
            adaptorState.getTimer().schedule(conferenceStartTimerTask, adaptorState.getConferenceStartWaitTime());
        }
    }

    /**
     * Runs on the timer's thread and hands the work to a new thread, so the release request and
     * the callbacks do not hold up the shared timer. The flag is checked again under the same lock
     * because it may have been cleared between scheduling and firing.
     */
    private void startConferenceTimeout() {

        Thread conferenceCleanupThread = new Thread() {
            public void run() {
                synchronized (pendingConferenceStart) {
                    if (pendingConferenceStart.get()) {
                        logger.warn(" Did not receive ContextCreated event in starting a conferenceCode:" + conferenceCode +
                                " conversationId:" + conversationId + " , doing a cleanup");
                        // The failure is reported before cleanUp, whose cleanState clears the flag
                        // and cancels this task.
                        adaptorState.getConnectCallback().startConferenceFailed(conversationId, FailureCode.TELEPHONY_NO_RESPONSE);
                        cleanUp();
                    }
                }
            }
        };
        conferenceCleanupThread.start();
    }

    public String getConferenceCode() {
        return conferenceCode;
    }

    public String getLeaderPin() {
        return leaderPin;
    }

    /**
     * Only positive tags that are multiples of the test interval query the meeting side. For
     * example, with an interval of 5, tags 5, 10 and 15 check, while tags 0 and 3 go straight to
     * the send.
     */
    public void heartbeat(long heartbeatTag) {
        if(heartbeatTag > 0L && heartbeatTag % adaptorState.getActiveScoTestInterval() == 0) {
            this.conferenceActiveOnConnect = adaptorState.getConnectCallback().isActiveConferenceSession(conversationId);
            if(!conferenceActiveOnConnect) {
                logger.info("The Connect room with conferenceCode:" + conferenceCode + " conversationId:" + conversationId + " is no longer in session, " +
                        "let's kill the session with Intercall without harming the underlying audio conference.");
                // Only the CCAPI session is released here; nothing is sent to end the audio
                // conference itself, and no heartbeat follows on the released session.
                cleanUp();
                return;
            }
        }

        // sendHeartBeat returns false only for a ConversationNotFoundException fault, so other
        // send errors are logged but count as success here.
        boolean heartBeatSuccess =  sendHeartBeat(heartbeatTag);
        // A session timeout flagged through setCcapiSessTimeout turns even a good send into a
        // failure, which starts recovery.
        if(isCCAPISessTimeout()) {
            heartBeatSuccess = false;
        }
        if(!heartBeatSuccess) {
            try {
                logger.info("Heartbeat failed for conferenceCode:" + conferenceCode + " conversationId:" + conversationId + ", attempting to reconnect.");
                logger.warn("Stopping heartbeats" + " conferenceCode:" + conferenceCode + " conversationId:" + conversationId);
                // The old heartbeat is stopped before the release, and reconnect builds a new
                // Heartbeat object when it requests the session again.
                heartbeat.stop();
                try {
                    logger.warn("Send Release signal" + " conferenceCode:" + conferenceCode + " conversationId:" + conversationId);
                    Release release = new Release();
                    // The release uses the old continueHeader. Any error is only logged, so the
                    // reconnect is still attempted.
                    soapProxy.release(release, continueHeader);
                } catch (Exception e) {
                    if (e instanceof SpiFaultException)
                        handleSpiFaultException(e);
                    else {
                        logger.warn("Exception occurred while proceesing conferenceCode:" + conferenceCode + " conversationId:" + conversationId, e);
                    }
                }
                logger.info("Try Reconnecting conferenceCode:" + conferenceCode + " conversationId:" + conversationId);
                // A false result is turned into an exception so that it shares the catch path with
                // errors thrown during recovery.
                if (!reconnect()) {
                    throw new Exception("Reconnect attempt failed for conferenceCode:" + conferenceCode + " conversationId:" + conversationId);
                }
            } catch (Exception ex2) {
                logger.warn("Reconnect attempt failed for conferenceCode:" + conferenceCode + " conversationId:" + conversationId, ex2);
                // Recovery failed. The state is reset without another release, the meeting is
                // shown a message, and it is told the conference ended.
                cleanState();
                adaptorState.getConnectCallback().sendCustomMessage(conversationId, null, null, "Connection to audio provider failed", null);
                adaptorState.getConnectCallback().conferenceEnded(conversationId);
                setConferenceActiveOnBridge(false);
            }
        }
    }
    /**
     * Sends the tag as a decimal string, so 42 becomes "42". Every exception is logged, but only a
     * ConversationNotFoundException fault returns false.
     */
    private boolean sendHeartBeat(long heartbeatTag){
        try {
            com.intercall.www.ccapi.Heartbeat intercallHeartbeat = new com.intercall.www.ccapi.Heartbeat();
            intercallHeartbeat.setTag(heartbeatTag+"");
            soapProxy.heartbeat(intercallHeartbeat, continueHeader);

            logger.info("Sending Heartbeat successfully for conferenceCode:" + conferenceCode + " conversationId:" + conversationId);
        } catch (Exception ex) {
            logger.warn("Sending Heartbeat failed for conferenceCode:" + conferenceCode + " conversationId:" + conversationId);
            logger.warn("Sending Heartbeat for conferenceCode:" + conferenceCode + " conversationId:" + conversationId + " Exception raised:", ex);
            if(ex instanceof SpiFaultException){
                SpiFaultException spi=(SpiFaultException)ex;
                SPIException spiException  = spi.getFaultMessage().getSPIFault();
                if(spiException instanceof ConversationNotFoundException){
                    logger.info("ConversationNotFoundException detected," +
                            " possibly CCAPI session ended on CCAPI layer, start reconnect process for conferenceCode:" + conferenceCode + " conversationId:" + conversationId);
                    return false;
                }
            }
        }
        return true;

    }
    /**
     * Runs in this order: clear the timeout flag, stop heartbeats, release the session, then reset
     * state in the finally block. The reset therefore runs even when the release or anything
     * before it fails.
     */
    public void cleanUp() {
        try {
            setCcapiSessTimeout(false);
            logger.info("Stopping heartbeats for conferenceCode:" + conferenceCode + " conversationId:" + conversationId);
            if (heartbeat != null)
                heartbeat.stop();
            try {
                logger.warn("Send Release signal" + " conferenceCode:" + conferenceCode + " conversationId:" + conversationId);
                Release release = new Release();
                soapProxy.release(release, continueHeader);
            } catch (Exception e) {
                if (e instanceof SpiFaultException)
                    handleSpiFaultException(e);
                else {
                    logger.warn("Exception occurred while proceesing conferenceCode:" + conferenceCode + " conversationId:" + conversationId, e);
                }
            }
        } catch (Exception e) {
            //this may occur if the AudioConf is already terminated, so we will just ignore it.
            logger.warn(" Audio conf may already be over, unless you see tons of exception around this " +
                    " message, feel free to ignore the following exception: " + e.toString(), e);
        } finally {
            cleanState();
        }

    }

    /**
     * Resets everything tied to the current session, including the pending-start flag, and
     * cancels the start timeout, so it cannot fail a later start.
     */
    private void cleanState() {
        connectPartIdtoIntercallPartIdMap.clear();
        ringingUsers.clear();
        leftUsers.clear();
        participants.clear();
        talkerNotify = false;
        conferenceActiveOnBridge = false;
        conferenceActiveOnConnect = false;
        contextCreated = false;
        // Resets the conference-level mute option, so a new session starts with the conference
        // shown as unmuted.
        setConferenceOption(ConferenceOption.MUTE, "false");
        participantListChanged = false;
        reconnectScenario = false;
        pendingConferenceStart.set(false);
        if (conferenceStartTimerTask != null)
            conferenceStartTimerTask.cancel();
        conferenceStartTimerTask = null;
        logger.info("Clean State Completed :" + conferenceCode + " conversationId:" + conversationId);
    }

    /**
     * Requests a new session with the same conference code, leader pin and conversation id. A null
     * session info or any exception yields false. On success it marks a start as pending, as
     * startConference does, but arms no start timer.
     */
    private boolean reconnect() {
        logger.info("Entering reconnect conferenceCode:" + conferenceCode + " conversationId:" + conversationId);
        boolean result = false;
        try {
            CcapiSessionInfo sessionInfo = getServiceProviderInstanceForApplication(conferenceCode, leaderPin, conversationId);
            if (sessionInfo != null) {
                this.continueHeader = new ContinueHeader();
                this.continueHeader.setConversationId(conversationId);
                result = true;
                logger.warn("Reconnected to Conference, restarting heartbeat timer" + " conferenceCode:" + conferenceCode + " conversationId:" + conversationId);
                setPendingConferenceStart(true);
                setCcapiSessTimeout(false);
            }
        } catch (Exception e) {
            logger.warn("Reconnect to conferenceCode:" + conferenceCode + " conversationId:" + conversationId + " failed.", e);
        }

        logger.info("Leaving reconnect conferenceCode:" + conferenceCode + " conversationId:" + conversationId);
        return result;

    }

    /**
     * Builds the request from the instance fields conferenceCode, leaderPin and conversationId
     * rather than from its parameters. It replaces heartbeat with a new Heartbeat on its own Timer
     * before the request is sent, so the replacement happens even if the request fails.
     */
    private CcapiSessionInfo getServiceProviderInstanceForApplication(String confCode, String pin, String convId) throws RemoteException, SpiFaultException {
        logger.info("Requesting serviceprovider instance for : conferenceCode:" + conferenceCode + " conversationId:" + conversationId);
        heartbeat = new Heartbeat(adaptorState.getHeartBeatInterval(), this, new Timer());

        StartHeader startHeader = new StartHeader();
        startHeader.setConversationId(conversationId);
        // The start header tells the bridge which conversation this is and the callback URL to
        // which it should send events.
        startHeader.setCallbacklocation(adaptorState.getCallbackURL());

        GetServiceProviderInstanceForApplication parms = new GetServiceProviderInstanceForApplication();
        parms.setAppToken(adaptorState.getAppToken());
        parms.setConfCode(conferenceCode);
        parms.setPin(leaderPin);
        // Asks for both the leader and the participant role in the session.
        parms.setRoles(new String[]{Constants.ROLE_LEADER, Constants.ROLE_PART});


        // Remote and fault errors propagate to the caller, and the returned session info may be
        // null, which reconnect treats as failure.
        GetServiceProviderInstanceForApplicationResponse response = soapProxy.getServiceProviderInstanceForApplication(parms, startHeader);
        return response.getSessionInfo();
    }

    public String getConversationId() {
        return conversationId;
    }

    public boolean isConferenceActiveOnBridge() {
        return conferenceActiveOnBridge;
    }

    public void setConferenceActiveOnBridge(boolean conferenceActive) {
        this.conferenceActiveOnBridge = conferenceActive;
    }

    /**
     * Asks the bridge to mark the conference inactive and logs any error, then waits three seconds
     * before cleanUp. Because the method is synchronized, the other synchronized methods wait for
     * the whole sleep. An interrupt during the sleep propagates and skips cleanUp.
     */
    public synchronized void endConference() throws Exception {
        logger.debug("Entering endConference conferenceCode:" + conferenceCode + " conversationId:" + conversationId);
        com.intercall.www.ccapi.spi.ConferenceInfo intercallConfInfo = new com.intercall.www.ccapi.spi.ConferenceInfo();
        intercallConfInfo.setActive(new Boolean(false));

        UpdateConferenceInfo params = new UpdateConferenceInfo();
        params.setInfo(intercallConfInfo);
        try {
            soapProxy.updateConferenceInfo(params, continueHeader);
        } catch (Exception e) {
            if (e instanceof SpiFaultException)
                handleSpiFaultException(e);
            else {
                logger.warn("Exception occurred while proceesing conferenceCode:" + conferenceCode + " conversationId:" + conversationId, e);
            }
        }
        logger.debug("Waiting for 3  seconds for Intercall to respond");
        TimeUnit.SECONDS.sleep(3);
        cleanUp();
        logger.debug("Leaving endConference conferenceCode:" + conferenceCode + " conversationId:" + conversationId);
    }

    public boolean isContextCreated() {
        return contextCreated;
    }

    public void setContextCreated(boolean contextCreated) {
        this.contextCreated = contextCreated;
    }

    public boolean isTalkerNotify() {
        return talkerNotify;
    }

    /**
     * The flag is stored before the bridge call, so it keeps the new value even if the call fails.
     * addParticipant applies it again when the first participant joins.
     */
    public void setTalkerNotify(boolean talkerNotify) {
        this.talkerNotify = talkerNotify;
        try {
            this.enableActiveTalkerEvents(Boolean.toString(talkerNotify));

        } catch (Exception ex) {
            if (ex instanceof SpiFaultException) {
                handleSpiFaultException(ex);
            }
            else
                logger.warn("Unable to set talker notification for conferenceCode:" + conferenceCode + " conversationId:" + conversationId, ex);
        }
    }

    /**
     * Casts without a check, so callers pass only a SpiFaultException. When details are present,
     * only the text before the first "at " is logged; for example, "Bad pin at x.y" becomes "Bad
     * pin ". The conversation-closed message to the meeting is sent only when details are present.
     */
    protected void handleSpiFaultException(Exception ex) {
        SpiFaultException spi = (SpiFaultException) ex;
        String cause = spi.getFaultMessage().getSPIFault().getMessage();
        SPIException spiException = spi.getFaultMessage().getSPIFault();
        String details = spi.getFaultMessage().getSPIFault().getDetails();
        String d = "";
        if (details != null && details.length() != 0) {
            // keep only the part before the stack trace
            int stackIndex = details.indexOf("at ");
            d = stackIndex >= 0 ? details.substring(0, stackIndex) : details;
            logger.warn("Received Exception from Intercall -" + " conferenceCode:" + conferenceCode + " conversationId:" + conversationId + " Cause of Issue: " + cause + " Details: " + d);
            if(spiException instanceof  ConversationNotFoundException){
               adaptorState.getConnectCallback().sendCustomMessage(conversationId, null, null, "Conference closed...", null);
            }
        } else
            logger.warn("Received SpiFaultException from Intercall -" + " conferenceCode:" + conferenceCode + " conversationId:" + conversationId + " Cause of Issue: " + cause);
    }

    /**
     * Boolean.parseBoolean maps "true" in any letter case to true and everything else, including
     * null, to false. The single ACTIVE_TALKER feature is sent, and any error is logged and
     * rethrown.
     */
    public synchronized void enableActiveTalkerEvents(String value) throws Exception {
        try {
            logger.info("Setting talker events on bridge to:" + value + " conferenceCode:" + conferenceCode + " conversationId:" + conversationId);
            com.intercall.www.ccapi.spi.ConferenceInfo intercallConferenceInfo = new com.intercall.www.ccapi.spi.ConferenceInfo();
            UpdateConferenceInfo updateConfInfo = new UpdateConferenceInfo();

            ConferenceFeature confFeatureWS[] = new ConferenceFeature[1];
            confFeatureWS[0] = new ConferenceFeature();
            confFeatureWS[0].setName("ACTIVE_TALKER");

            confFeatureWS[0].setActive(Boolean.parseBoolean(value));
            intercallConferenceInfo.setAdditionalFeatures(confFeatureWS);
            updateConfInfo.setInfo(intercallConferenceInfo);
            soapProxy.updateConferenceInfo(updateConfInfo, continueHeader);

        } catch (Exception e) {
            logger.warn("Error occurred while enableActiveTalkerEvents conferenceCode:" + conferenceCode + " conversationId:" + conversationId);
            throw e;
        }
    }

    public synchronized void enableRosterReconciliation() throws Exception {
        try {
            logger.info("Enabling roster reconciliation mode on bridge to for conferenceCode:" + conferenceCode + " conversationId:" + conversationId);
            com.intercall.www.ccapi.spi.ConferenceInfo intercallConferenceInfo = new com.intercall.www.ccapi.spi.ConferenceInfo();
            // The mode value 1 is sent as given, and any error is logged and rethrown to the
            // caller.
            intercallConferenceInfo.setRosterReconciliationMode(new Integer(1));
            UpdateConferenceInfo updateConfInfo = new UpdateConferenceInfo();
            updateConfInfo.setInfo(intercallConferenceInfo);
            soapProxy.updateConferenceInfo(updateConfInfo, continueHeader);
        } catch (Exception e) {
            logger.warn("Error occurred while enableRosterReconciliation conferenceCode:" + conferenceCode + " conversationId:" + conversationId);
            throw e;
        }
    }

    public Heartbeat getHeartbeat() {
        return heartbeat;
    }

    /**
     * Returns the live map rather than a copy, so entries that callers add are seen by
     * cleanRingingUsers and removeParticipant.
     */
    public Map<String, Long> getRingingUsers() {
        return ringingUsers;
    }

    /**
     * The ConcurrentHashMap iterator is weakly consistent, so entries added or removed by callback
     * threads during the loop cause no ConcurrentModificationException.
     */
    public void cleanRingingUsers() {
        Iterator<String> iterator = ringingUsers.keySet().iterator();
        String connectPartId;
        while (iterator.hasNext()) {
            connectPartId = iterator.next();
            // null when a callback thread removed the entry meanwhile
            Long ringingSince = ringingUsers.get(connectPartId);
            // clean up any incoming dialouts that have remained in this list for over 2 minutes
            long duration = (ringingSince == null) ? 0 : System.currentTimeMillis() - ringingSince.longValue();
            // For example, an entry stamped at t and checked at t+125000 has a duration of 125000,
            // which is more than 120000, so it is removed. An entry checked at t+60000 stays.
            if (duration > 120000) {
                logger.info("Removing ringing user: " + " conferenceCode:" + conferenceCode + " conversationId:" + conversationId + " connectPartId" + connectPartId);
                // removeParticipant itself removes the ringing entry and reports dialOutFailed, so
                // the iterator removal that follows finds nothing left to remove.
                removeParticipant(connectPartId);
                iterator.remove();
            }
        }
    }
    public void cleanLeftUsers() {
        Iterator<String> iterator = leftUsers.keySet().iterator();
        String connectPartId;
        while (iterator.hasNext()) {
            connectPartId = iterator.next();
            // null when a callback thread removed the entry meanwhile
            Long leftSince = leftUsers.get(connectPartId);
            // clean up any hang-ups that have remained in this list for over 10 seconds
            long duration = (leftSince == null) ? 0 : System.currentTimeMillis() - leftSince.longValue();
            // For example, an entry hung up at t and checked at t+12000 exceeds 10000 and is
            // reported offline; at t+8000 it stays.
            if (duration > 10000) {
                logger.info("Removing left user: conferenceCode:" + conferenceCode + " conversationId:" + conversationId + " connectPartId" + connectPartId);
                // Because the id is normally not also ringing, removeParticipant reports it
                // through userOffline.
                removeParticipant(connectPartId);
                iterator.remove();
            }
        }
    }

    /**
     * A ringing user is reported as a failed dial-out and any other user as offline, including a
     * null id. The local participant entry and the id mapping are dropped afterwards.
     */
    public synchronized void removeParticipant(String connectPartId) {
        logger.info("Removing participant conferenceCode:" + conferenceCode + " conversationId:" + conversationId + " connectPartId:" + connectPartId);
        if (connectPartId != null && ringingUsers.containsKey(connectPartId)) {
            ringingUsers.remove(connectPartId);
            adaptorState.getConnectCallback().dialOutFailed(conversationId, connectPartId, FailureCode.TELEPHONY_UNKNOWN_ERROR);
        } else {
            adaptorState.getConnectCallback().userOffline(conversationId, connectPartId);
        }

        // When no participant matches, getParticipant returns null and remove(null) finds no null
        // entry, so nothing changes.
        participants.remove(getParticipant(connectPartId));
        participantListChanged = true;

        if (connectPartId != null)
            connectPartIdtoIntercallPartIdMap.remove(connectPartId);
    }

    public synchronized void addParticipant(ParticipantInfo info) throws Exception {
        String tag = info.getTag();
        // An empty or null tag falls back to the bridge part id. For example, tag "" with part id
        // "p9" gives "p9", while tag "u7" with part id "p9" gives "u7".
        String connectPartId = (tag == null || "".equals(tag)) ? info.getPartId() : tag;
        String intercallPartId = info.getPartId();

        try {
            logger.info("Adding participant " + " conferenceCode:" + conferenceCode + " conversationId:" + conversationId +
                    " connectPartId:" + connectPartId + " IntercallPartId: " + intercallPartId + " Muted State:" + info.getMuted());
            // A participant counts as known if either its bridge part id is already a mapped value
            // or its Connect id is already a key.
            if ((intercallPartId != null && connectPartIdtoIntercallPartIdMap.containsValue(intercallPartId)) ||
                    (connectPartId != null && connectPartIdtoIntercallPartIdMap.containsKey(connectPartId))) {
                logger.info("A participant with similar connect/intercall part ID is already present " + " conferenceCode:" + conferenceCode + " conversationId:" +
                        conversationId + " connectPartId:" + connectPartId + " IntercallPartId: " + intercallPartId);

                TelephonyUserInfo participant = getParticipant(connectPartId);
                // Known by its Intercall part id only: take the entry mapped to that part id.
                if (participant == null)
                    participant = getParticipant(getConnectPartIds(new String[]{intercallPartId}).get(0));
                //There can be cases when both the participants have same part ID and have null connect part IDs


                if (tag == null || "".equals(tag)) {
                    logger.info("Ignoring this add participant request" + " conferenceCode:" + conferenceCode + " conversationId:" +
                            conversationId + " connectPartId:" + connectPartId + " IntercallPartId: " + intercallPartId);
                    return;
                }
                // The same tag as the existing entry means this is a repeat for one user, so it is
                // applied as an update. For example, tag "u7" mapped to "p3" that arrives again
                // updates u7.
                if (tag.equals(participant.getTelephonyUserId())) {
                    logger.info("Updating exisiting participant with the information" + " conferenceCode:" + conferenceCode + " conversationId:"
                            + conversationId + " connectPartId:" + connectPartId + " IntercallPartId: " + intercallPartId);
                    updateParticipant(info);
                    return;
                } else {  // tag is not empty and not same as the earlier existing participant
                    // For example, part id "p3" mapped from "u5" that now arrives tagged "u7":
                    // getConnectPartIds returns ["u5"], and because u5 differs from u7, u5 goes
                    // offline and u7 is added for p3.
                    logger.info("This participant has different tag, so replacing earlier one with this " +
                            " conferenceCode:" + conferenceCode + " conversationId:" + conversationId + " connectPartId:" + connectPartId + " IntercallPartId: " + intercallPartId);
                    // Otherwise the existing entry is removed, and execution falls through to add
                    // a fresh one.
                    removeParticipant(participant.getTelephonyUserId());
                }
            } else //we don't even have a participant with the same partId/connectPartId
            {
                logger.info("This is a new participant. We do not have an existing connect part ID for it" + " conferenceCode:" + conferenceCode + " conversationId:" +
                        conversationId + " connectPartId:" + connectPartId + " IntercallPartId: " + intercallPartId);
                // Drop a last known user that reconnectConference restored under the same Connect id.
                participants.remove(getParticipant(connectPartId));
            }


            String phoneNumber = null;
            if (info.getPhone() != null) {
                phoneNumber = info.getPhone();
            }

            TelephonyUserInfo userInfo = new TelephonyUserInfo(connectPartId);
            // A type equal to the PART_HOST ordinal makes a moderator, and every other type makes
            // a participant.
            userInfo.setUserType((info.getType().intValue() == Constants.CALLER_TYPE.PART_HOST.ordinal()) ? TelephonyUserInfo.UserType.MODERATOR : TelephonyUserInfo.UserType.PARTICIPANT);
            logger.info("Changing mute state to:" + info.getMuted()+  " conferenceCode:" + conferenceCode + " conversationId:" +
            conversationId + " connectPartId:" + connectPartId + " IntercallPartId: " + intercallPartId );
            userInfo.setOption(UserOption.MUTE, (info.getMuted().booleanValue() ? "true" : "false"));
            userInfo.setPhoneNumber(info.getPhone());
            userInfo.setSubconferenceId(info.getSubconferenceId().toString());

            // The size check and the add share the list lock, so only the add that takes the list
            // from empty to one entry enables talker events and roster reconciliation. An error
            // from those bridge calls propagates after the user is in the list but before the
            // mapping and userOnline.
            synchronized (participants) {
                int originalParticipantCount = participants.size();
                participants.add(userInfo);
                if (originalParticipantCount == 0) {
                    if (talkerNotify)
                        this.enableActiveTalkerEvents("true");

                    this.enableRosterReconciliation();
                }
            }

            participantListChanged = true;
            // Both ids must be non-null, because the ConcurrentHashMap rejects nulls.
            if (connectPartId != null && info.getPartId() != null) {
                connectPartIdtoIntercallPartIdMap.put(connectPartId, info.getPartId());
            }

            // The user has arrived, so any pending dial-out or hang-up entry for the id no longer
            // needs to expire.
            if (connectPartId != null) {
                ringingUsers.remove(connectPartId);
                leftUsers.remove(connectPartId);
            }
            adaptorState.getConnectCallback().userOnline(conversationId, userInfo);
            logger.info("The following user just joined:" + " conferenceCode:" + conferenceCode + " conversationId:" + conversationId +
                    ", connectPartId=" + connectPartId + ", phoneNumber=" + phoneNumber + ", name=" + info.getName() + ", muted=" + info.getMuted());

        }
        catch (Exception e){
            logger.debug("Error occurred while adding participant " + e);
            throw e;
        }
    }

    /**
     * Each attribute is compared in turn (mute, type, subconference, telephony token), and a
     * single userInfoUpdated callback is made if any of them changed. The method returns that
     * change flag even when the state check then removes the participant. Unknown ids return false
     * with no effect.
     */
    public synchronized boolean updateParticipant(ParticipantInfo info) {
        boolean change = false;
        String tag = info.getTag();
        String connectPartId = (tag == null || "".equals(tag)) ? info.getPartId() : tag;
        String intercallPartId = info.getPartId();

        TelephonyUserInfo participant = getParticipant(connectPartId);
        logger.info("Updating  participant " + " conferenceCode:" + conferenceCode + " conversationId:" + conversationId +
                " connectPartId:" + connectPartId + " IntercallPartId: " + intercallPartId + " Muted State:" + info.getMuted() + "Participant State: " + info.getState());
        if (participant != null) {
            String telephonyUserId = participant.getTelephonyUserId();

            boolean muteStateOnBridge = info.getMuted();
            // Local mute is kept as the string "true" or "false", which addParticipant always
            // sets.
            boolean muteStateOnConnect = participant.getOption(UserOption.MUTE).equals("true");

            if (muteStateOnBridge != muteStateOnConnect) {
                logger.info("Changing mute state to:" + muteStateOnBridge + " conferenceCode:" + conferenceCode + " conversationId:" + conversationId
                + " connectPartId:" + connectPartId);
                participant.setOption(UserOption.MUTE, (muteStateOnBridge ? "true" : "false"));
                change = true;
            } else {
                logger.info("Since mute state is same, not changing it. conferenceCode:" + conferenceCode + " conversationId:" + conversationId
                + " connectPartId:" + connectPartId);
            }

            TelephonyUserInfo.UserType newUserType = (info.getType().intValue() == Constants.CALLER_TYPE.PART_HOST.ordinal()) ? TelephonyUserInfo.UserType.MODERATOR : TelephonyUserInfo.UserType.PARTICIPANT;
            if (!newUserType.equals(participant.getUserType())) {
                participant.setUserType(newUserType);
                change = true;
            }
            Integer subConferenceOnBridge = info.getSubconferenceId();
            // The local subconference id is stored as a string and parsed here so it can be
            // compared with the bridge's Integer; "0" and 0, for example, are equal.
            Integer subConferenceOnConnect = Integer.parseInt(participant.getSubconferenceId());
            logger.info("Participant: " + participant.getTelephonyUserId() +" is in sub conference: "+ subConferenceOnBridge+ " conferenceCode:" + conferenceCode + " conversationId:" + conversationId);
            if (!subConferenceOnBridge.equals(subConferenceOnConnect)) {
                participant.setSubconferenceId(subConferenceOnBridge.toString());
                logger.info("Moved participant: " + participant.getTelephonyUserId() + " to breakout room: "+ subConferenceOnBridge+ " conferenceCode:" + conferenceCode + " conversationId:" + conversationId);
                change = true;
            }
            String participantCodeOnBridge = info.getParticipantCode();
            String participantCodeOnConnect = participant.getTelephonyToken();
            logger.info("Participant: " + participant.getTelephonyUserId() + " has telephony token: "+ participantCodeOnBridge+ " conferenceCode:" + conferenceCode + " conversationId:" + conversationId);
            // A new token is taken only when the bridge sends one that differs from the local
            // token and the meeting side accepts it as valid.
            if ( participantCodeOnBridge!= null && !participantCodeOnBridge.equals(participantCodeOnConnect)) {
                if (adaptorState.getConnectCallback().isValidTelephonyToken(conversationId, participantCodeOnBridge)) {
                    participant.setTelephonyToken(participantCodeOnBridge);
                    logger.debug("Set token for participant: " + participant.getTelephonyUserId() + " : "+ participantCodeOnBridge);
                    change = true;
                }
            }
            if (change) {
                adaptorState.getConnectCallback().userInfoUpdated(conversationId, participant);
            }

            if(info.getState()!=null) {
                // The state is used as an index into DIAL_STATUS, so the bridge's numbering must
                // follow the enum's declaration order.
                Constants.DIAL_STATUS participantState = Constants.DIAL_STATUS.values()[info.getState()];
                if (participantState.equals(Constants.DIAL_STATUS.FAILED) || participantState.equals(Constants.DIAL_STATUS.DISCONNECTED)
                        || participantState.equals(Constants.DIAL_STATUS.UNKNOWN) || participantState.equals(Constants.DIAL_STATUS.DISCONNECTING)) {
                    logger.info("Removing Participant: " + participant.getTelephonyUserId() + " conferenceCode:" + conferenceCode + " conversationId:" + conversationId +
                            " connectPartId:" + connectPartId + " IntercallPartId: " + intercallPartId + " Dial Stauts: " + participantState.toString());
                    // Removal uses the stored user id, and the reentrant monitor lets this
                    // synchronized call run inside updateParticipant.
                    removeParticipant(telephonyUserId);
                }
            }
        }

        return change;
    }

    /**
     * The tag comes back on the bridge's participant events, and addParticipant uses it as the
     * Connect id. The participant starts unmuted and joins automatically. Any error is logged and
     * gives false.
     */
    public synchronized boolean dialOut(int type, String name, String phone, String tag) {
        try {
            logger.info("Dialling out with tag: " + tag + " conferenceCode:" + conferenceCode + " conversationId:" + conversationId);
            com.intercall.www.ccapi.spi.ParticipantInfo part = new com.intercall.www.ccapi.spi.ParticipantInfo();
            part.setMuted(new Boolean(false));
            part.setName(name);
            part.setType(new Integer(type));
            part.setPhone(phone);
            part.setTag(tag);

            DialParticipant params = new DialParticipant();
            params.setParts(new com.intercall.www.ccapi.spi.ParticipantInfo[]{part});
            params.setAutoJoin(true);
            soapProxy.dialParticipant(params, continueHeader);

            return true;

        } catch (Exception e) {
            logger.warn("Unable to dial out with tag: " + tag + " conferenceCode:" + conferenceCode + " conversationId:" + conversationId, e);
            return false;
        }
    }

    /**
     * Copies the entries under the list lock, as a synchronized list needs for iteration. The copy
     * is a new list, but its elements are the same shared objects.
     */
    public List<TelephonyUserInfo> getParticipants() {
        List<TelephonyUserInfo> participantsCopy = new ArrayList<TelephonyUserInfo>();
        synchronized (participants) {
            for (TelephonyUserInfo participant : participants)
                participantsCopy.add(participant);
        }
        return participantsCopy;
    }

    /**
     * Adds the user without an id mapping or any callback. A later addParticipant for the same id
     * removes it in the new-participant branch before adding a fresh entry.
     */
    public void addToParticipantList(TelephonyUserInfo participant) {
        participants.add(participant);
    }


    public synchronized void hangUp(String connPartId) throws Exception {
        StringBuffer msg = new StringBuffer();
        msg.append("Hanging up user ")
                .append(" conferenceCode:" + conferenceCode)
                .append(" conversationId:" + conversationId)
                .append(" connectPartId:" + connPartId);

        if (connPartId != null)
            msg.append("Intercall part Id: " + connectPartIdtoIntercallPartIdMap.get(connPartId));
        logger.info(msg.toString());
        com.intercall.www.ccapi.spi.ParticipantInfo partUpdate = new com.intercall.www.ccapi.spi.ParticipantInfo();

        String intercallPartId = null;

        if (connPartId != null)
            intercallPartId = connectPartIdtoIntercallPartIdMap.get(connPartId);

        // With no mapped or non-empty part id, the user is addressed by tag instead, which matches
        // the tag a dial-out was sent with.
        if (intercallPartId != null && !"".equals(intercallPartId)) {
            partUpdate.setPartId(intercallPartId);
        } else {
            partUpdate.setTag(connPartId);
        }

        // The hang-up is sent as a state change to the DISCONNECTED ordinal.
        partUpdate.setState(new Integer(Constants.DIAL_STATUS.DISCONNECTED.ordinal()));

        UpdateParticipantInfo params = new UpdateParticipantInfo();
        params.setParts(new com.intercall.www.ccapi.spi.ParticipantInfo[]{partUpdate});
        soapProxy.updateParticipantInfo(params, continueHeader);

        // Recorded only after the request returns, so a thrown request leaves no left-user entry.
        leftUsers.put(connPartId, System.currentTimeMillis());
    }

    public synchronized void movePartToSubConf(String connectPartId, String subConferenceId) throws Exception {
        StringBuffer msg = new StringBuffer();
        msg.append("Move user to conference ")
                .append(" conferenceCode:" + conferenceCode)
                .append(" conversationId:" + conversationId)
                .append(" connectPartId:" + connectPartId);
        // A null id, or the conversation id itself, means the main room, which is sent as 0.
        if (subConferenceId != null && !subConferenceId.equals(conversationId)) {
            msg.append(" subConferenceId " + subConferenceId);
        } else {
            msg.append(" main room");
            subConferenceId = "0";
        }
        logger.info(msg.toString());

        com.intercall.www.ccapi.spi.ParticipantInfo partUpdate = new com.intercall.www.ccapi.spi.ParticipantInfo();

        String intercallPartId = null;

        if (connectPartId != null)
            intercallPartId = connectPartIdtoIntercallPartIdMap.get(connectPartId);

        if (intercallPartId != null && !"".equals(intercallPartId)) {
            partUpdate.setPartId(intercallPartId);
        } else {
            partUpdate.setTag(connectPartId);
        }

        logger.info("intercallPartId set to : " + partUpdate.getPartId()
                + " conferenceCode:" + conferenceCode
                + " conversationId:" + conversationId);
        int subConfId = 0;
        //****** Special Handling for conversationAdaptor subconferenceId is string, lets parse the int value?
        try {
            // For example, "3" is sent as 3 and a non-numeric id such as "room" is sent as 0.
            subConfId = Integer.parseInt(subConferenceId);
        } catch (NumberFormatException e) {
            // subConferenceId is not an integer
            logger.warn("Possible End of Breakouts, encountered string format of subconferenceId: " + subConferenceId + " conferenceCode:" + conferenceCode + " conversationId:" + conversationId);
            logger.info("Setting subConferenceId to 0 to force participants in the main meeting"
                    + " conferenceCode:" + conferenceCode
                    + " conversationId:" + conversationId);
            subConfId = 0;
        }
        partUpdate.setSubconferenceId(subConfId);

        UpdateParticipantInfo params = new UpdateParticipantInfo();
        params.setParts(new com.intercall.www.ccapi.spi.ParticipantInfo[]{partUpdate});
        soapProxy.updateParticipantInfo(params, continueHeader);
    }

    /**
     * Forgets the user locally, with no bridge request and no callback.
     */
    public synchronized void onConnectUserLeft(String connectPartId) {
        if (connectPartId != null) {
            ringingUsers.remove(connectPartId);
            leftUsers.remove(connectPartId);
            connectPartIdtoIntercallPartIdMap.remove(connectPartId);
            participants.remove(getParticipant(connectPartId));
        }
    }

    /**
     * Only MUTE is acted on, and other options are just logged. The request is sent only when the
     * value differs from the local one. The local value is not changed here; updateParticipant
     * changes it when the bridge reports the new state.
     */
    public void setUserOption(String connectPartId, UserOption optionName, String optionValue) throws Exception {
        StringBuffer msg = new StringBuffer();
        msg.append("Set User options ")
                .append(" conferenceCode:" + conferenceCode)
                .append(" conversationId:" + conversationId)
                .append(" connectPartId:" + connectPartId)
                .append(" optionName->" + optionName)
                .append(" optionValue->" + optionValue);

        logger.info(msg.toString());
        com.intercall.www.ccapi.spi.ParticipantInfo partUpdate = new com.intercall.www.ccapi.spi.ParticipantInfo();

        String intercallPartId = null;

        if (connectPartId != null)
            intercallPartId = connectPartIdtoIntercallPartIdMap.get(connectPartId);

        if (intercallPartId != null && !"".equals(intercallPartId)) {
            partUpdate.setPartId(intercallPartId);
        } else {
            partUpdate.setTag(connectPartId);
        }

        if (UserOption.MUTE.equals(optionName)) {
            TelephonyUserInfo participant = getParticipant(connectPartId);
            if (participant != null) {
                if (!participant.getOption(UserOption.MUTE).equals(optionValue)) {
                    logger.info("Setting mute value to:" + optionValue + " connectPartId:" + connectPartId + " conferenceCode:" + conferenceCode + " conversationId:" + conversationId);
                    partUpdate.setMuted(new Boolean(optionValue));

                    UpdateParticipantInfo params = new UpdateParticipantInfo();
                    params.setParts(new com.intercall.www.ccapi.spi.ParticipantInfo[]{partUpdate});
                    soapProxy.updateParticipantInfo(params, continueHeader);
                }
            } else
                logger.info("Unable to set user option. Participant not found connectPartId:" + connectPartId + " conferenceCode:" + conferenceCode + " conversationId:" + conversationId);
        }
        logger.debug("Leaving setUserOption");
    }

    /**
     * Scans every mapping once. For example, with u1 mapped to p1 and u2 mapped to p2, the input
     * ["p2"] gives ["u2"], and an unknown part id gives an empty list.
     */
    public List<String> getConnectPartIds(String[] intercallPartIdArray) {
        List<String> connectPartIds = new ArrayList<String>();

        List<String> intercallPartIds = Arrays.asList(intercallPartIdArray);
        for (String connectPartId : connectPartIdtoIntercallPartIdMap.keySet()) {
            if (connectPartId != null && intercallPartIds.contains(connectPartIdtoIntercallPartIdMap.get(connectPartId)))
                connectPartIds.add(connectPartId);

        }
        return connectPartIds;
    }

    /**
     * Only the exact string "true" counts as muted, so an unset option reads as false.
     */
    public boolean isMuted() {
        String muted = getConferenceOption(ConferenceOption.MUTE);
        return "true".equals(muted);
    }

    public void setMuted(boolean muted) {
        setConferenceOption(ConferenceOption.MUTE, (muted ? "true" : "false"));
    }

    /**
     * A linear search under the list lock. A null id matches no entry and returns null.
     */
    public TelephonyUserInfo getParticipant(String connectPartId) {
        synchronized (participants) {
            for (TelephonyUserInfo participant : participants)
                if (participant.getTelephonyUserId().equals(connectPartId))
                    return participant;
        }

        return null;
    }

    public boolean isParticipantListChanged() {
        return participantListChanged;
    }

    public void setParticipantListChanged(boolean participantListChanged) {
        this.participantListChanged = participantListChanged;
    }

    public boolean isReconnectScenario() {
        return reconnectScenario;
    }

    public void setReconnectScenario(boolean reconnectScenario) {
        this.reconnectScenario = reconnectScenario;
    }

    public AdaptorState getAdaptorState() {
        return adaptorState;
    }

    public TimerTask getConferenceStartTimerTask() {
        return conferenceStartTimerTask;
    }

    public boolean isPendingConferenceStart() {
        return pendingConferenceStart.get();
    }

    public void setPendingConferenceStart(boolean pendingConferenceStart) {
        this.pendingConferenceStart.set(pendingConferenceStart);
    }

    /**
     * Returns the lock object itself, so a caller synchronizing on it is serialized with
     * startConference and the start timeout.
     */
    public AtomicBoolean getPendingConferenceStart() {
        return pendingConferenceStart;
    }

    public boolean isCCAPISessTimeout() {
        return ccapiSessTimeout.get();
    }

    public AtomicBoolean getCcapiSessTimeout() {
        return ccapiSessTimeout;
    }

    /**
     * The previous value returned by getAndSet is discarded, so this acts as a plain set.
     */
    public void setCcapiSessTimeout(boolean ccapiSessTimeout) {
        this.ccapiSessTimeout.getAndSet(ccapiSessTimeout);
    }
    /**
     * Sends the request only when the Connect id has a mapped bridge part id; otherwise it just
     * logs a warning.
     */
    public void getParticipantInfoFromBridge(String connectPartId) throws RemoteException, SpiFaultException {
        String intercallPartId=null;
        GetParticipantInfo getParticipantInfo = new GetParticipantInfo();
        intercallPartId = connectPartIdtoIntercallPartIdMap.get(connectPartId);
        if(intercallPartId!=null) {
            getParticipantInfo.setPartId(intercallPartId);
            soapProxy.getParticipantInfo(getParticipantInfo, continueHeader);
        }
        else
            logger.warn("Cannot get participant info from bridge as IC part Id is not available " + " conferenceCode:" + conferenceCode + " conversationId:" + conversationId);
    }

}
