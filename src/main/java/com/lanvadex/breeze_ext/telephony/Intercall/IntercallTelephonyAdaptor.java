/*
 * Implements the telephony adaptor contract by keeping one IntercallConference per conversation id
 * in a map held by the shared AdaptorState, and by sending each per-conversation call to that
 * conference. initAdaptor (or setGlobals) must run first, because every other method reads
 * adaptorState. initConferenceSession then creates a conference, stores it under a new
 * conversation id and also records this adaptor in Constants.convIdtoAdaptorMap; later calls find
 * the conference by that id. validateTelephonyProfile asks the remote authorization service to
 * check the conference code and leader pin, writes the values it derives back into the profile map
 * and returns the dial-in numbers to show. Errors are logged and rethrown as AdaptorException,
 * with unexpected exceptions wrapped as TELEPHONY_UNKNOWN_ERROR.
 */
package com.lanvadex.breeze_ext.telephony.Intercall;

import client.intercall.www.ccapi.SpiFaultException;

import com.adobe.connectpro.telephony.adaptor.AdaptorException;
import com.adobe.connectpro.telephony.adaptor.AdaptorField;
import com.adobe.connectpro.telephony.adaptor.AnnouncementOption;
import com.adobe.connectpro.telephony.adaptor.ConferenceInfo;
import com.adobe.connectpro.telephony.adaptor.ConferenceNumber;
import com.adobe.connectpro.telephony.adaptor.ConferenceOption;
import com.adobe.connectpro.telephony.adaptor.DialInStep;
import com.adobe.connectpro.telephony.adaptor.FailureCode;
import com.adobe.connectpro.telephony.adaptor.TelephonyAdaptor;
import com.adobe.connectpro.telephony.adaptor.TelephonyCallback;
import com.adobe.connectpro.telephony.adaptor.TelephonyUserInfo;
import com.adobe.connectpro.telephony.adaptor.UserOption;
import com.adobe.connectpro.telephony.adaptor.ValidateException;
import com.intercall.www.ccapi.authorization.GetPhoneNumbers;
import com.intercall.www.ccapi.authorization.GetPhoneNumbersResponse;
import com.intercall.www.ccapi.authorization.GetValidatedCredentials;
import com.intercall.www.ccapi.authorization.GetValidatedCredentialsResponse;
import com.intercall.www.ccapi.spi.Credentials;
import com.intercall.www.ccapi.types.PhoneNumberFilterEx;
import com.intercall.www.ccapi.types.PhoneNumberInfo;
import com.intercall.www.ccapi.types.PhoneNumberList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class IntercallTelephonyAdaptor implements TelephonyAdaptor {

	/**
	 * Shared text for the warnings logged when a conversation id has no conference; each caller
	 * puts its own method name before it and the ids after it.
	 */
	private static String CONF_NOT_FOUND = "Conference not found for this";
	/**
	 * initAdaptor passes the adaptor id to this wrapper through setAdaptorInstanceId before it
	 * logs anything.
	 */
	private final ThreadLogger logger = new ThreadLogger(Logger.getLogger(IntercallTelephonyAdaptor.class
			.getName()));

	/**
	 * Null until initAdaptor or setGlobals assigns it, so any method that reads the conversation
	 * map before then fails with a NullPointerException.
	 */
	private AdaptorState adaptorState;

	@Override
	public String adaptorCallback(Map<String, String[]> parameterMap) {
		logger.warn("Not implemented");
		return null;
	}

	@Override
	public String addPendingAudioDownload(String[] fileNames, String[] replaceTokens, String audioId)
			throws AdaptorException {
		logger.warn("Not implemented");
		return null;
	}

	@Override
	public void destroyAdaptor() {
		// destroy all the conference sessions
		for (String conversationId : adaptorState.getConvIdToConfMap().keySet()) {
			// Null entries are skipped; each conference is cleaned up but left in the map, and
			// Constants.convIdtoAdaptorMap is not touched here, unlike destroyConferenceSession.
			IntercallConference conference = adaptorState.getConvIdToConfMap().get(conversationId);
			if (conference != null) {
				conference.cleanUp();
			}
		}
	}

	@Override
	public void destroyConferenceSession(String conversationId) {
		logger.info("Destroying conference session" + " " + " conversationId:" + conversationId);
		// A null id does nothing; otherwise the conference is cleaned up before it is removed, and
		// the removal from Constants.convIdtoAdaptorMap runs even when this adaptor's map had no
		// entry, so an id registered only there is still dropped.
		if (conversationId != null) {
			if (adaptorState.getConvIdToConfMap().containsKey(conversationId)) {
				IntercallConference conference = adaptorState.getConvIdToConfMap().get(conversationId);
				conference.cleanUp();
				adaptorState.getConvIdToConfMap().remove(conversationId);
			}
			Constants.convIdtoAdaptorMap.remove(conversationId);
		}
	}

	@Override
	public String dialOut(String conversationId, String dialOutNumber,
			TelephonyUserInfo.UserType userType, String participantName, boolean isVideo)
			throws AdaptorException {
		logger.info("Executing DialOut" + " " + " conversationId:" + conversationId + " phoneNumber: "
				+ dialOutNumber + " userName:" + participantName + " isVideo:" + isVideo);

		if (conversationId == null) {
			AdaptorException ex = new AdaptorException(FailureCode.TELEPHONY_INVALID_ARGUMENT,
					"Received a null conversationId");
			logger.warn(ex.getMessage(), ex);
			throw ex;
		}
		// The lookup runs outside the try, but a missing conference is thrown inside it, so the
		// catch below logs it and rethrows it unchanged.
		IntercallConference conference = adaptorState.getConvIdToConfMap().get(conversationId);
		try {
			if (conference == null) {
				throw new AdaptorException(FailureCode.TELEPHONY_UNKNOWN_ERROR,
						"Attempting to dial out in a non-existing conversationId:" + conversationId);
			}
			// Map input adobe connect user type to Intercall role (Moderator or
			// Participant)
			int type = 0;
			// Values come from CALLER_TYPE ordinals, so the number sent to conference.dialOut
			// depends on the declaration order of that enum. A UserType not listed keeps type 0,
			// the ordinal of whichever CALLER_TYPE constant is declared first. A null userType
			// throws a NullPointerException, which is wrapped as TELEPHONY_UNKNOWN_ERROR.
			switch (userType) {
				case MODERATOR:
					type = Constants.CALLER_TYPE.PART_HOST.ordinal();
					break;
				case PARTICIPANT:
					type = Constants.CALLER_TYPE.PART_ATTENDEE.ordinal();
					break;
				case INVITED_PARTICIPANT:
					type = Constants.CALLER_TYPE.PART_ATTENDEE.ordinal();
					break;
			}

			// Wait up to 5 seconds for the conference context to be created
			// before dialing out.
			if (!conference.isContextCreated()) {
				// Polls at most 20 times, 250 ms apart, which is the 5 second limit; each pass
				// checks before it sleeps, so the context showing up on the third check (i = 2)
				// logs 0.5 seconds. The check after the loop covers a context that appears only
				// after the last sleep.
				for (int i = 0; i < 20; i++) {
					if (conference.isContextCreated()) {
						logger.info("Total wait time for ContextCreated was " + 0.25 * i + " seconds.");
						break;
					}
					// An InterruptedException from this sleep is caught below and wrapped as
					// TELEPHONY_UNKNOWN_ERROR.
					Thread.sleep(250);
				}
			}
			if (!conference.isContextCreated()) {
				throw new AdaptorException(FailureCode.TELEPHONY_UNKNOWN_ERROR, "Audio conf for conferenceCode:"
						+ conference.getConferenceCode() + " conversationId:" + conversationId
						+ " did not be start within 5 seconds.");
			}

			// A null name or the text "null" in any case becomes empty, so the id then starts with
			// "_". The id built next is name, "_", a random int that can be negative, "@" and the
			// number: "Ann", 42 and "5551234" give "Ann_42@5551234". The same string is passed
			// twice to conference.dialOut.
			if (participantName == null) {
				participantName = "";
			} else if (participantName.equalsIgnoreCase("null")) {
				participantName = "";
			}
			// Producing an unique id that can be used to identify the user in
			// the conference
			String connectPartId = participantName + "_" + adaptorState.getRandom().nextInt() + "@"
					+ dialOutNumber;

			// Perform dial-out
			if (!conference.dialOut(type, connectPartId, dialOutNumber, connectPartId)) {
				throw new AdaptorException(FailureCode.TELEPHONY_UNKNOWN_ERROR, "Dialout to user "
						+ participantName + " in audio conf for conferenceCode:"
						+ conference.getConferenceCode() + " conversationId:" + conversationId + " failed.");
			} else {
				// The dial time in milliseconds is stored in the conference's ringing users under
				// the same id this method returns.
				conference.getRingingUsers().put(connectPartId, System.currentTimeMillis());
				StringBuffer msg = new StringBuffer();
				msg.append("Dialout requested successfully and added to ringing users ").append(
						" conferenceCode:" + conference.getConferenceCode()).append(
						" conversationId:" + conversationId).append(" connectPartId:" + connectPartId);
				logger.info(msg.toString());
			}
			return connectPartId;
		} catch (Exception ex) {
			logger.error("Error occurred while processing Dial out for conversationId:"
					+ conversationId, ex);
			// AdaptorExceptions, including the ones thrown above, pass through unchanged; anything
			// else is wrapped so callers only ever see AdaptorException.
			if (ex instanceof AdaptorException) {
				throw (AdaptorException) ex;
			}
			throw new AdaptorException(FailureCode.TELEPHONY_UNKNOWN_ERROR, ex);
		}
	}

	@Override
	public void endConference(String conversationId) throws AdaptorException {
		logger.info("Entering endConference" + " conversationId:" + conversationId);

		if (conversationId == null) {
			AdaptorException ex = new AdaptorException(FailureCode.TELEPHONY_INVALID_ARGUMENT,
					"Received a null conferenceId");
			logger.warn(ex.getMessage(), ex);
			throw ex;
		}
		IntercallConference conference = adaptorState.getConvIdToConfMap().get(conversationId);
		try {
			// An unknown id is only logged and the method returns normally, so onConnectRoomEmpty
			// raises no error for a conversation that is already gone.
			if (conference != null) {
				conference.endConference();
			} else {
				logger
						.info("Attempting to end a non-existing conference conversationId:" + conversationId);
			}
		} catch (Exception ex) {
			logger.error("Error occurred while processing endConference " + " conversationId:"
					+ conversationId, ex);
			if (ex instanceof AdaptorException) {
				throw (AdaptorException) ex;
			}
			throw new AdaptorException(FailureCode.TELEPHONY_UNKNOWN_ERROR, ex);
		}
		logger.debug("Leaving endConference" + " conversationId:" + conversationId);
	}

	@Override
	public ConferenceInfo getConferenceInfo(String conversationId) throws AdaptorException {
		if (conversationId == null) {
			AdaptorException ex = new AdaptorException(FailureCode.TELEPHONY_INVALID_ARGUMENT,
					"getConferenceInfo received a null conversationId");
			logger.warn(ex.getMessage(), ex);
			throw ex;
		}
		// The conference itself is returned as the ConferenceInfo, so IntercallConference must
		// implement that interface; an unknown id throws TELEPHONY_UNKNOWN_ERROR rather than
		// returning null.
		IntercallConference conference = adaptorState.getConvIdToConfMap().get(conversationId);
		if (conference != null) {
			return conference;
		} else {
			logger.warn("Attempting to end a non-existing conference with null conversationId");
			throw new AdaptorException(FailureCode.TELEPHONY_UNKNOWN_ERROR,
					"Attempting to end a non-existing conference with null conversationId");
		}
	}

	@Override
	public List<DialInStep> getDialInSteps() throws AdaptorException {
		logger.warn("Not implemented");
		return null;
	}

	@Override
	public Map<String, Map<String, String>> getLocalizationStrings() throws AdaptorException {
		logger.warn("Not implemented");
		return null;
	}

	@Override
	public List<String> getSubConferenceIds(String conversationId, int breakOutCount)
			throws AdaptorException {
		if (conversationId == null) {
			AdaptorException ex = new AdaptorException(FailureCode.TELEPHONY_INVALID_ARGUMENT,
					"getSubConferenceIds received a null conferenceId");
			logger.warn(ex.getMessage(), ex);
			throw ex;
		}
		// Breakout ids are the strings "1" to breakOutCount: a count of 3 gives ["1", "2", "3"],
		// and zero or a negative count gives an empty list. The conversation id is only checked
		// for null and is never looked up.
		List<String> breakoutrooms = new ArrayList<String>();
		for (int i = 1; i <= breakOutCount; i++) {
			breakoutrooms.add("" + i);
		}
		return breakoutrooms;
	}

	@Override
	public List<AdaptorField> getTelephonyFieldInfo() throws AdaptorException {
		// Each field pairs a profile key with a caption token, a UI type and an in-meeting display
		// level. The list order is the order returned. The URL and UV number fields use the keys
		// that validateTelephonyProfile writes into the profile map.
		List<AdaptorField> adaptorFields = new ArrayList<AdaptorField>();
		adaptorFields.add(new AdaptorField(Constants.X_TEL_NUM,
				"{x-tel-intercall-conference-number}", AdaptorField.UIType.TEXTAREA,
				AdaptorField.InMeetingDisplayLevel.PARTICIPANTS, false, false));
		adaptorFields.add(new AdaptorField(Constants.X_TEL_CONF_CODE,
				"{x-tel-intercall-participant-code}", AdaptorField.UIType.TEXT,
				AdaptorField.InMeetingDisplayLevel.PARTICIPANTS, true, true));
		adaptorFields.add(new AdaptorField(Constants.X_TEL_LEADER_PIN, "{x-tel-intercall-leader-pin}",
				AdaptorField.UIType.TEXT, AdaptorField.InMeetingDisplayLevel.NONE, true, true));
		// this field contains the company URL link.
		adaptorFields.add(new AdaptorField(Constants.INTERCALL_EMEA_DIALNS_URL, "{INTERCALL_EMEA_DIALNS_CAPTION}",
				AdaptorField.UIType.URL, AdaptorField.InMeetingDisplayLevel.PARTICIPANTS, false, false));
		// this field contains the UV conference number.
		adaptorFields.add(new AdaptorField(Constants.X_TEL_UV_NUM,
				"{x-tel-intercall-uv-conference-number}", AdaptorField.UIType.HIDDEN,
				AdaptorField.InMeetingDisplayLevel.NONE, false, false));

		return adaptorFields;
	}

	@Override
	public List<TelephonyUserInfo> getUserList(String connectConfId) throws AdaptorException {

		if (connectConfId == null) {
			AdaptorException ex = new AdaptorException(FailureCode.TELEPHONY_INVALID_ARGUMENT,
					"getUserList received a null conferenceId");
			logger.warn(ex.getMessage(), ex);
			throw ex;
		}
		IntercallConference conference = adaptorState.getConvIdToConfMap().get(connectConfId);
		// Stays null, not an empty list, when no conference matches the id.
		List<TelephonyUserInfo> userLists = null;
		if (conference != null) {
			userLists = conference.getParticipants();
		} else {
			logger.warn("getUserList: " + CONF_NOT_FOUND + " conversationId:" + connectConfId);
		}
		return userLists;
	}

	@Override
	public void hangUp(String conversationId, String telephonyUserId) throws AdaptorException {

		if (conversationId == null) {
			AdaptorException ex = new AdaptorException(FailureCode.TELEPHONY_INVALID_ARGUMENT,
					" hangUp received a null conferenceId");
			logger.warn(ex.getMessage(), ex);
			throw ex;
		}
		IntercallConference conference = adaptorState.getConvIdToConfMap().get(conversationId);
		logger.info("Hanging up user" + " conversationId:" + conversationId + " connectPartId:"
				+ telephonyUserId);
		try {
			if (conference != null) {
				// telephonyUserId is not checked here; it is passed to the conference as given,
				// null included.
				conference.hangUp(telephonyUserId);
			} else {
				logger.warn("hangUp: " + CONF_NOT_FOUND + " conversationId:" + conversationId
						+ " connectPartId:" + telephonyUserId);
			}
		} catch (Exception ex) {
			logger.error("Error occurred while hanging up user" + " conversationId:"
					+ conversationId + " connectPartId:" + telephonyUserId, ex);
			if (ex instanceof AdaptorException) {
				throw (AdaptorException) ex;
			}
			throw new AdaptorException(FailureCode.TELEPHONY_UNKNOWN_ERROR, ex);
		}
	}

	@Override
	public void initAdaptor(TelephonyCallback notifCallback, Map<String, String> adaptorParams,
			String adaptorId) throws AdaptorException {

		// Set before the first log call so that every entry from this method carries the instance
		// id.
		logger.setAdaptorInstanceId(adaptorId);
		logger.info("Entering initAdaptor adaptorInstanceId:" + adaptorId);

		try {
			if (("<AdobeIP#0000907> " == null) || "<AdobeIP#0000907> ".equals("")) {
				AdaptorException ex = new AdaptorException(FailureCode.TELEPHONY_UNKNOWN_ERROR,
						"Invalid Adobe IP ID");
				throw ex;
			}
			// If the AdaptorState constructor throws, the exception is wrapped below and
			// adaptorState keeps its previous value.
			adaptorState = new AdaptorState(notifCallback, adaptorParams, adaptorId);
		} catch (Exception ex) {
			logger.error("Error occurred while initializing Adapter" + "  adaptorInstanceId:"
					+ adaptorId, ex);
			if (ex instanceof AdaptorException) {
				throw (AdaptorException) ex;
			}
			throw new AdaptorException(FailureCode.TELEPHONY_UNKNOWN_ERROR, ex);
		}

		logger.debug("Leaving initAdaptor");
	}

	@Override
	public String initConferenceSession(Map<String, String> telephonyProfileInfo) throws AdaptorException {

		// Both the conference code and the leader pin must be non-empty. Unlike
		// validateTelephonyProfile, a bad value here gives a plain AdaptorException that names no
		// invalid fields.
		String conferenceCode = telephonyProfileInfo.get(Constants.X_TEL_CONF_CODE);
		logger.info("Entering initConferenceSession" + " conferenceCode:" + conferenceCode);
		String leaderPin = telephonyProfileInfo.get(Constants.X_TEL_LEADER_PIN);

		if ((conferenceCode == null) || "".equals(conferenceCode) || (leaderPin == null)
				|| "".equals(leaderPin)) {
			throw new AdaptorException(FailureCode.TELEPHONY_INVALID_ARGUMENT,
					"Invalid arguments. Conference code:" + conferenceCode + " Leader Pin:" + leaderPin);
		}
		// The id is taken before the conference is built; if the constructor throws, the id is put
		// into neither map.
		String convId = adaptorState.getNextConversationId();
		try {
			IntercallConference conf = new IntercallConference(conferenceCode, leaderPin, convId,
					adaptorState);
			adaptorState.getConvIdToConfMap().put(convId, conf);
			logger.info("Conference" + " " + " conferenceCode:" + conferenceCode + " conversationId:"
					+ convId + " initialized successfully.");
			logger.debug("Leaving initConferenceSession");
		} catch (Exception ex) {
			logger.error("Error occurred while processing initConferenceSession" + " conferenceCode:"
					+ conferenceCode + " conversationId:" + convId, ex);
			if (ex instanceof AdaptorException) {
				throw (AdaptorException) ex;
			}
			throw new AdaptorException(FailureCode.TELEPHONY_UNKNOWN_ERROR, ex);
		}
		// The global id-to-adaptor entry is added only after the conference was stored;
		// destroyConferenceSession removes both entries.
		Constants.convIdtoAdaptorMap.put(convId, this);
		logger.debug("Leaving initConferenceSession");
		return convId;
	}

	@Override
	public void moveAllToMainConference(String conversationId) throws AdaptorException {

		if (conversationId == null) {
			AdaptorException ex = new AdaptorException(FailureCode.TELEPHONY_INVALID_ARGUMENT,
					"moveAllToMainConference received a null conferenceId");
			logger.warn(ex.getMessage(), ex);
			throw ex;
		}
		logger.info("Moving everyone to main conference" + " conversationId:" + conversationId);
		try {
			// Returning to the main conference is done by moving each participant to a breakout id
			// equal to the conversation id. Each move looks the conference up again, and the first
			// move that fails stops the loop and its exception is rethrown.
			IntercallConference conference = adaptorState.getConvIdToConfMap().get(conversationId);
			if (conference != null) {
				// move every participant back to the main conference
				for (TelephonyUserInfo participant : conference.getParticipants()) {
					moveUserToSubConference(conversationId, participant.getTelephonyUserId(),
							conversationId);
				}
			} else {
				logger.warn("moveAllToMainConference: " + CONF_NOT_FOUND + " conversationId:"
						+ conversationId);
			}
		} catch (Exception ex) {
			logger.error("Error occurred while processing " + " moveAllToMainConference"
					+ " conversationId:" + conversationId, ex);
			if (ex instanceof AdaptorException) {
				throw (AdaptorException) ex;
			}
			throw new AdaptorException(FailureCode.TELEPHONY_UNKNOWN_ERROR, ex);
		}
	}

	@Override
	public void moveUserToSubConference(String conversationId, String telephonyUserId, String breakoutId)
			throws AdaptorException {

		StringBuffer msg = new StringBuffer();
		msg.append("Entering moveUserToSubConference ").append(" conversationId:" + conversationId).append(
				" telephonyUserId:" + telephonyUserId).append(" breakoutRoom:" + breakoutId);
		logger.info(msg.toString());

		if (conversationId == null) {
			AdaptorException ex = new AdaptorException(FailureCode.TELEPHONY_INVALID_ARGUMENT,
					"Received a null conferenceId");
			logger.warn(ex.getMessage(), ex);
			throw ex;
		}
		try {
			IntercallConference conference = adaptorState.getConvIdToConfMap().get(conversationId);
			if (conference != null) {
				// Both telephonyUserId and breakoutId are passed on unchecked; only the
				// conversation id was validated.
				conference.movePartToSubConf(telephonyUserId, breakoutId);
			} else {
				logger.warn("moveUserToSubConference: " + CONF_NOT_FOUND + " conversationId:"
						+ conversationId);
			}
		} catch (Exception ex) {
			logger.warn("Error occurred while processing " + " moveUserToSubConference" + " conversationId:"
					+ conversationId, ex);
			if (ex instanceof AdaptorException) {
				throw (AdaptorException) ex;
			}
			throw new AdaptorException(FailureCode.TELEPHONY_UNKNOWN_ERROR, ex);
		}
		logger.debug("Leaving moveUserToSubConference");
	}

	@Override
	public void muteAll(String conversationId) throws AdaptorException {
		logger.warn("Not implemented");

	}

	@Override
	public void onConnectRoomEmpty(String conversationId) {
		// The Connect room is empty, so the conference is ended.
		try {
			// onConnectRoomEmpty declares no checked exceptions, so any failure in endConference,
			// including a null id, is logged and dropped here.
			endConference(conversationId);
		} catch (Exception ex) {
			logger.error("Error occurred while processing " + " onConnectRoomEmpty"
					+ " while ending conference", ex);
		}
	}

	@Override
	public void onConnectUserLeft(String conversationId, String connectPartId) {
		try {
			logger.info(" Processing onConnectUserLeft conversationId:" + conversationId);
			// A null conversationId is not rejected here; the lookup uses it as it is, and any
			// exception is logged and not rethrown because this method declares none.
			IntercallConference conference = adaptorState.getConvIdToConfMap().get(conversationId);
			if (conference != null) {
				conference.onConnectUserLeft(connectPartId);
			} else {
				logger.warn("onConnectUserLeft: " + CONF_NOT_FOUND + " conversationId:" + conversationId);
			}
		} catch (Exception ex) {
			logger.error("Error occurred while processing" + " onConnectUserLeft" + " conversationId:"
					+ conversationId, ex);

		}
	}

	/**
	 * Re-creates the conference session and restores the last known
	 * participants.
	 */
	@Override
	public String reconnectConference(Map<String, String> telephonyProfileInfo,
			List<TelephonyUserInfo> lastKnownUserList) throws AdaptorException {
		// re-init conference object
		String conversationId = initConferenceSession(telephonyProfileInfo);
		logger.info("Entering reconnectConference" + " conversationId:" + conversationId);
		// add all participants from telephonyUserList
		IntercallConference conference = adaptorState.getConvIdToConfMap().get(conversationId);
		// The conference is non-null here because initConferenceSession has just stored it under
		// this id and would have thrown otherwise. startConference runs only after the reconnect
		// flag is set and the last known participants are added. A null lastKnownUserList throws a
		// NullPointerException that leaves the new session registered.
		conference.setReconnectScenario(true);
		for (TelephonyUserInfo participant : lastKnownUserList) {
			conference.addToParticipantList(participant);
		}
		startConference(conversationId);
		logger.debug("Leaving reconnectConference");
		return conversationId;
	}

	@Override
	public void setAnnouncementOption(String conversationId, AnnouncementOption announcementOption,
			String value) throws AdaptorException {
		logger.warn("Not implemented");
	}

	@Override
	public void setConferenceOption(String conversationId, ConferenceOption optionName, String optionValue)
			throws AdaptorException {

		if (conversationId == null) {
			AdaptorException ex = new AdaptorException(FailureCode.TELEPHONY_INVALID_ARGUMENT,
					"Received a null conferenceId");
			logger.warn(ex.getMessage(), ex);
			throw ex;
		}

		IntercallConference conference = adaptorState.getConvIdToConfMap().get(conversationId);
		if (conference != null) {
			StringBuffer msg = new StringBuffer();
			msg.append("Setting conference option").append(
					" conferenceCode:" + conference.getConferenceCode()).append(
					" conversationId: " + conference.getConversationId()).append(
					" OptionName:" + optionName).append(" OptionValue:" + optionValue);
			logger.info(msg.toString());
			// Only TALKER_NOTIFY is acted on; other options are logged and ignored. Any value
			// other than "true", in any case, turns notification off, so "yes" gives false. A null
			// optionName throws a NullPointerException here, outside any catch.
			if (optionName.equals(ConferenceOption.TALKER_NOTIFY)) {
				// Talker notify is enabled when the value is "true"
				conference.setTalkerNotify("true".equalsIgnoreCase(optionValue));
			}
		} else {
			logger.warn("setConferenceOption: " + CONF_NOT_FOUND + " conversationId:" + conversationId);
		}
	}

	@Override
	public void setCustomConferenceOption(String name, String value, String breakoutRoomId)
			throws AdaptorException {
		logger.warn("Not implemented");
	}

	@Override
	public void setCustomUserOption(String userName, String userId, String value, String breakoutRoomId)
			throws AdaptorException {
		logger.warn("Not implemented");
	}

	@Override
	public void setUserOption(String conversationId, String telephonyUserId, UserOption userOption,
			String optionValue) throws AdaptorException {

		if (conversationId == null) {
			AdaptorException ex = new AdaptorException(FailureCode.TELEPHONY_INVALID_ARGUMENT,
					"Received a null conferenceId");
			logger.warn(ex.getMessage(), ex);
			throw ex;
		}
		// Both ids are required; userOption and optionValue are passed to the conference without
		// checks.
		if (telephonyUserId == null) {
			AdaptorException ex = new AdaptorException(FailureCode.TELEPHONY_INVALID_ARGUMENT,
					"Received a null telephonyUserId");
			logger.warn(ex.getMessage(), ex);
			throw ex;
		}

		try {
			IntercallConference conference = adaptorState.getConvIdToConfMap().get(conversationId);
			if (conference != null) {
				conference.setUserOption(telephonyUserId, userOption, optionValue);
			} else {
				logger.warn("setUserOption: " + CONF_NOT_FOUND + " conversationId:" + conversationId);
			}
		} catch (Exception ex) {
			logger.error("Error occurred while setting user option" + " conversationId:" + conversationId,
					ex);
			if (ex instanceof AdaptorException) {
				throw (AdaptorException) ex;
			}
			throw new AdaptorException(FailureCode.TELEPHONY_UNKNOWN_ERROR, ex);
		}
	}

	@Override
	public void startConference(String conversationId) throws AdaptorException {

		if (conversationId == null) {
			AdaptorException ex = new AdaptorException(FailureCode.TELEPHONY_INVALID_ARGUMENT,
					"Received a null conferenceId");
			logger.warn(ex.getMessage(), ex);
			throw ex;
		}

		logger.debug("Entering startConference conversationId " + conversationId);
		IntercallConference conference = adaptorState.getConvIdToConfMap().get(conversationId);
		try {
			if (conference != null) {
				conference.startConference();
			} else {
				logger.warn("startConference: " + CONF_NOT_FOUND + " conversationId:" + conversationId);
			}
		} catch (Exception ex) {
			logger.error("Error occurred while processing startConference" + " conversationId:"
					+ conversationId, ex);
			if (ex instanceof AdaptorException) {
				throw (AdaptorException) ex;
			}
			throw new AdaptorException(FailureCode.TELEPHONY_UNKNOWN_ERROR, ex);
		}
		logger.debug("Leaving startConference");
	}

	@Override
	public void startRecording(String conversationId, String meetingUrl) throws AdaptorException {
		logger.warn("Not implemented");
	}

	@Override
	public void stopRecording(String conversationId, StopRecordingCause cause) throws AdaptorException {
		logger.warn("Not implemented");
	}

	@Override
	public List<ConferenceNumber> validateTelephonyProfile(Map<String, String> telephonyProfileInfo)
			throws AdaptorException {

		logger.debug("Entering validateTelephonyProfile");
		String conferenceCode = null;
		String leaderPin = null;
		List<ConferenceNumber> confNumberList = new ArrayList<ConferenceNumber>();
		try {
			conferenceCode = telephonyProfileInfo.get(Constants.X_TEL_CONF_CODE);
			leaderPin = telephonyProfileInfo.get(Constants.X_TEL_LEADER_PIN);
			// Every missing field is collected before throwing, so when both the code and the pin
			// are empty a single ValidateException lists both keys.
			ValidateException validateException = new ValidateException(
					FailureCode.TELEPHONY_INVALID_FIELDS);
			List<String> invalidFields = new ArrayList<String>();
			if ((conferenceCode == null) || "".equals(conferenceCode)) {
				invalidFields.add(Constants.X_TEL_CONF_CODE);
			}
			if ((leaderPin == null) || "".equals(leaderPin)) {
				invalidFields.add(Constants.X_TEL_LEADER_PIN);
			}
			if (invalidFields.size() > 0) {
				validateException.setInvalidFields(invalidFields);
				throw validateException;
			}

			// Call intercall for validation of credentials and obtain the
			// parameter information
			GetValidatedCredentials parms = new GetValidatedCredentials();
			// The validated credentials give the access number and the business-unit id that this
			// method uses to decide which numbers to list.
			parms.setAppToken(adaptorState.getAppToken());
			parms.setConfCode(conferenceCode);
			parms.setPin(leaderPin);
			GetValidatedCredentialsResponse validatedResponse = adaptorState.getAuthorization()
					.getValidatedCredentials(parms);
			Credentials cred = validatedResponse.getCredentials();
			String bridgeLocale = cred.getBuId();

			// The access number is always listed; the UV number depends on
			// the BU (bridgeLocale) of the conference code.
			confNumberList.add(new ConferenceNumber(cred.getAccessNumber(), cred.getBuId(), null));
			// The access number is always the first entry, labelled with the business-unit id.
			// uvNumber defaults to it; for any unit other than USA, CAN or CANADA (compared in any
			// case) it is replaced by fetchUVTelephoneNumber, which may return null or "".
			// Whatever uvNumber holds is stored under X_TEL_UV_NUM at the end of the try. A null
			// unit id throws a NullPointerException that is wrapped as TELEPHONY_UNKNOWN_ERROR.
			String uvNumber = cred.getAccessNumber();

			if ((!bridgeLocale.equalsIgnoreCase("USA")) && (!bridgeLocale.equalsIgnoreCase("CAN"))
					&& (!bridgeLocale.equalsIgnoreCase("CANADA"))) {
				// Outside the US and Canada the uv number is a toll-free
				// number
				uvNumber = fetchUVTelephoneNumber(conferenceCode);
			}
			// getPhoneNumbers is required since we need the company url to be
			// displayed.
			PhoneNumberFilterEx filter = new PhoneNumberFilterEx();
			// Country codes are separated by ";", so "GB;FR" becomes {"GB", "FR"}; a blank setting
			// sends no country filter at all.
			logger.debug("Setting country code to:" + adaptorState.getCountryCodes());
			// No configured country codes means no country filter
			if (adaptorState.getCountryCodes().trim().isEmpty())
				filter.setCountryCode(null);
			else
				filter.setCountryCode(adaptorState.getCountryCodes().split(";"));
			// Split in the same way but with no blank check: an empty setting gives a one-element
			// array holding "".
			String dialinNumberType[] = adaptorState.getDialinNunberType().split(";");
			filter.setType(dialinNumberType);
			GetPhoneNumbers phoneNumsReq = new GetPhoneNumbers();
			phoneNumsReq.setAppToken(adaptorState.getAppToken());
			phoneNumsReq.setConfCode(conferenceCode);
			phoneNumsReq.setFilter(filter);
			GetPhoneNumbersResponse phoneResponse = adaptorState.getAuthorization().getPhoneNumbers(
					phoneNumsReq);
			PhoneNumberList plist = phoneResponse.getNumberList();
			if (plist != null) {
				// The full list URL is stored for every business unit, null included, under the
				// key of the URL field in getTelephonyFieldInfo.
				String fullListURL = plist.getFullListURL();
				// Store the fullListURL in the telephony profile
				telephonyProfileInfo.put(Constants.INTERCALL_EMEA_DIALNS_URL, fullListURL);

				// When bu is not USA and Canada then we create the
				// list of confNumberList for display
				if ((!bridgeLocale.equalsIgnoreCase("USA")) && (!bridgeLocale.equalsIgnoreCase("CAN"))
						&& (!bridgeLocale.equalsIgnoreCase("CANADA"))) {
					// Outside the US and Canada, each number with a non-empty country is added
					// with its formatted number and its country as the label; entries without a
					// country are skipped. US and Canada profiles return only the access number.
					PhoneNumberInfo[] nlist = plist.getNumbers();
					if (nlist != null) {
						for (int i = 0; i < nlist.length; i++) {
							if ((nlist[i].getCountry() != null) && !"".equals(nlist[i].getCountry())) {
								ConferenceNumber conferenceNumber = new ConferenceNumber(nlist[i]
										.getNumberFormatted(), nlist[i].getCountry(), null, null);
								confNumberList.add(conferenceNumber);
							}
						}
					} else {
						logger.warn("Null result from getNumbers()");
					}
				}
			} else {
				logger.warn("Null result from getNumberList()");
			}
			// UV conference number
			telephonyProfileInfo.put(Constants.X_TEL_UV_NUM, uvNumber);
		} catch (Exception ex) {
			// A fault from the remote service is reported as invalid credentials, with both the
			// code and the pin flagged; its message is only logged. Any other non-adaptor
			// exception becomes TELEPHONY_UNKNOWN_ERROR.
			if (ex instanceof ValidateException) {
				logger.error(ex.getMessage(), ex);
				throw (ValidateException) ex;
			} else if (ex instanceof AdaptorException) {
				logger.error(ex.getMessage(), ex);
				throw (AdaptorException) ex;
			} else if (ex instanceof SpiFaultException) {
				ValidateException validateException = new ValidateException(
						FailureCode.TELEPHONY_INVALID_CREDENTIALS);
				List<String> invalidFields = new ArrayList<String>();
				String failureMessage = ((SpiFaultException) ex).getFaultMessage().getSPIFault().getMessage();
				logger.warn(failureMessage);
				invalidFields.add(Constants.X_TEL_CONF_CODE);
				invalidFields.add(Constants.X_TEL_LEADER_PIN);
				validateException.setInvalidFields(invalidFields);
				throw validateException;
			} else {
				logger.error(ex.getMessage(), ex);
				throw new AdaptorException(FailureCode.TELEPHONY_UNKNOWN_ERROR, ex);
			}
		}
		logger.debug("Leaving validateTelephonyProfile");
		return confNumberList;
	}

	/**
	 * Fetches a toll-free number, trying the number types NF, IT and GR in
	 * turn.
	 */
	private String fetchUVTelephoneNumber(String conferenceCode) throws Exception {
		// Tries the number types NF, IT and GR in turn for the toll-free country code and stops at
		// the first non-empty result. If NF yields nothing and IT returns a number, GR is not
		// queried. If all three are empty, a warning is logged and the last result, null or "", is
		// returned. Exceptions from any request reach validateTelephonyProfile unchanged.
		String countryCode = adaptorState.getTollFreeCountryCode();
		String type = "";
		String tollFreeNumber = "";

		type = "NF";
		tollFreeNumber = fetchNumber(conferenceCode, countryCode, type);
		if ((tollFreeNumber == null) || "".equals(tollFreeNumber)) {
			type = "IT";
			tollFreeNumber = fetchNumber(conferenceCode, countryCode, type);
		}
		if ((tollFreeNumber == null) || "".equals(tollFreeNumber)) {
			type = "GR";
			tollFreeNumber = fetchNumber(conferenceCode, countryCode, type);
		}
		if ((tollFreeNumber == null) || "".equals(tollFreeNumber)) {
			logger.warn("Unable to get toll-free number for conferenceCode:" + conferenceCode);
		}
		return tollFreeNumber;
	}

	private String fetchNumber(String conferenceCode, String countryCode, String type) throws Exception {
		String number = null;
		PhoneNumberFilterEx filter = new PhoneNumberFilterEx();

		// Queries a single country and a single type, and takes the unformatted number of the
		// first entry only. The result is null when the list is missing or empty or its first
		// element is null.
		filter.setCountryCode(new String[] { countryCode });
		filter.setType(new String[] { type });
		GetPhoneNumbers phoneNumsReq = new GetPhoneNumbers();
		phoneNumsReq.setAppToken(adaptorState.getAppToken());
		phoneNumsReq.setConfCode(conferenceCode);
		phoneNumsReq.setFilter(filter);
		GetPhoneNumbersResponse phoneResponse = adaptorState.getAuthorization().getPhoneNumbers(
				phoneNumsReq);
		PhoneNumberList plist = phoneResponse.getNumberList();
		if (plist != null) {
			PhoneNumberInfo[] nlist = plist.getNumbers();
			if ((nlist != null) && (nlist.length > 0) && (nlist[0] != null)) {
				number = nlist[0].getNumber();
			}
		}
		return number;
	}

	/**
	 * setGlobals replaces the state without going through initAdaptor, so the logger's instance id
	 * is not set by that path.
	 */
	public AdaptorState getGlobals() {
		return adaptorState;
	}

	public void setGlobals(AdaptorState globals) {
		this.adaptorState = globals;
	}
}
