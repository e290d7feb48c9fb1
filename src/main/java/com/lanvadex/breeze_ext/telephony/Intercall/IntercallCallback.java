package com.lanvadex.breeze_ext.telephony.Intercall;

import client.intercall.www.ccapi.SpiFaultException;

import com.adobe.connectpro.telephony.adaptor.FailureCode;
import com.adobe.connectpro.telephony.adaptor.TelephonyUserInfo;
import com.adobe.connectpro.telephony.adaptor.UserOption;
import com.intercall.www.CCAPICallback.xsd.spi.ConferenceInfo;
import com.intercall.www.CCAPICallback.xsd.spi.ParticipantInfo;
import com.intercall.www.CCAPICallback.xsd.spi.event.ActiveTalkerEvent;
import com.intercall.www.CCAPICallback.xsd.spi.event.ConferenceEvent;
import com.intercall.www.CCAPICallback.xsd.spi.event.ContextExceptionEvent;
import com.intercall.www.CCAPICallback.xsd.spi.event.DialOutEvent;
import com.intercall.www.CCAPICallback.xsd.spi.event.DialOutFailureEvent;
import com.intercall.www.CCAPICallback.xsd.spi.event.ParticipantAddedEvent;
import com.intercall.www.CCAPICallback.xsd.spi.event.ParticipantEvent;
import com.intercall.www.CCAPICallback.xsd.spi.event.ParticipantLeftEvent;
import com.intercall.www.CCAPICallback.xsd.spi.event.ParticipantListEvent;
import com.intercall.www.CCAPICallback.xsd.spi.event.SPIEvent;

import java.rmi.RemoteException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Secondary handlers for bridge events of one adaptor. Every handler looks up the conference for
 * the conversation id in the adaptor state's map and updates that conference's state.
 */
public class IntercallCallback {

	private final ThreadLogger logger = new ThreadLogger(Logger.getLogger(IntercallCallback.class.getName()));
    private final AdaptorState adaptorState;
    
    
    public IntercallCallback(AdaptorState adaptorState)
	{
		this.adaptorState = adaptorState;
		// Log lines from this callback carry the adaptor instance id from here on.
		logger.setAdaptorInstanceId(adaptorState.getAdaptorInstanceId());
	}

    
    /***********************************************************************************        
     Process the ActiveTalkerEvent
     
     Triggered when the SPI reports that an active talker state has started or ended.
     Updates the speaking status of the conference participants and informs the
     meeting client if anything changed.

     ***********************************************************************************/

    protected void onActiveTalkerEvent(final SPIEvent spiEvent, final String convId) {

        logger.info("Now handling ActiveTalkerEvent for conversationId:" + convId);
        
        final ActiveTalkerEvent evt = (ActiveTalkerEvent) spiEvent;

        IntercallConference conference = adaptorState.getConvIdToConfMap().get(convId);
        // A null or empty participant list leaves all speaking flags unchanged, and no update is
        // sent to the meeting client.
        if(conference.getParticipants() == null || conference.getParticipants().size() <= 0) {
        	logger.info("Ignoring this active talker event because there are no participants  " + getConferenceCode(conference) + " conversationId:" + conference.getConversationId());
        	return;
        }

        String[] activeTalkers = evt.getTalkerIds();
        // Bridge talker ids are mapped to connect participant ids, because those are what
        // getTelephonyUserId is compared against below.
        List<String> connectPartIds = conference.getConnectPartIds(activeTalkers);
        
        boolean change = false;
        
        logger.debug("Setting speaking status for " + getConferenceCode(conference) + " conversationId:" + conference.getConversationId());
        //check and update speaking status for participants
        List<TelephonyUserInfo> participants = conference.getParticipants();
        // A talking event is treated as the full set of current talkers: listed participants are
        // set speaking and everyone else is cleared.
        if(evt.isTalking()) {
            for(String connectPartId: connectPartIds) { 
                logger.info("Got speaker event for following connectPartId:" + connectPartId + getConferenceCode(conference) + " conversationId:" + conference.getConversationId());
            }
	        //someone is active
	        for(TelephonyUserInfo participant: participants) {
	            if (connectPartIds.contains(participant.getTelephonyUserId())) {
	            	if(!participant.isSpeaking()) {
	            		logger.info(" connectPartId:" + participant.getTelephonyUserId() + " was not speaking. Now setting to speaking " + getConferenceCode(conference) + " conversationId:" + conference.getConversationId());
	            		participant.setSpeaking(true);
	            		// The mute option is stored as the string "true". A muted user reported as
	            		// talking means the local mute state may be stale, so it is fetched again
	            		// from the bridge. A fetch failure is only logged; the speaking flag is
	            		// still set and the change is still reported.
	            		if ("true".equals(participant.getOption(UserOption.MUTE))) {
	            			logger.warn("Received a talker event for a muted user. Refetching participant information from bridge.");
	            			try {
	            				conference.getParticipantInfoFromBridge(participant.getTelephonyUserId());
	            			} catch (RemoteException e) {
	            				logger.warn("Error while sending getParticipantInfo from bridge. connectPartId:" + participant.getTelephonyUserId() + getConferenceCode(conference) + " conversationId:" + conference.getConversationId(), e);
	            			} catch (SpiFaultException e) {
	            				logger.warn("Error while sending getParticipantInfo from bridge. connectPartId:" + participant.getTelephonyUserId() + getConferenceCode(conference) + " conversationId:" + conference.getConversationId(), e);
	            			}
	            		}
	            		// Only transitions count as a change, so repeated events naming the same
	            		// talkers send no update.
	            		change = true;
	            	}
	            } else {
	            	if(participant.isSpeaking()) {
	            		logger.info(" connectPartId:" + participant.getTelephonyUserId() + " was speaking. Now setting to not speaking " + getConferenceCode(conference) + " conversationId:" + conference.getConversationId());
	            		participant.setSpeaking(false);
	            		change = true;
	            	}
	            }
	        }
        } else {
        	//no one is active
        	for(TelephonyUserInfo participant: participants) {
            	if(participant.isSpeaking()) {
            		logger.info(" connectPartId:" + participant.getTelephonyUserId() + " was speaking. Now setting to not speaking  " + getConferenceCode(conference) + " conversationId:" + conference.getConversationId());
            		participant.setSpeaking(false);
            		change = true;
            	}
        	}
        }
        
        if(change) {
        	//inform meeting client
        	logger.info("Inform meeting client about change of user speaking status");
        	// The whole participant list is sent once per event, not once per changed participant.
        	adaptorState.getConnectCallback().userInfoUpdated(convId, conference.getParticipants()); 
        }
        

    }
    
    
    //
    //
    /*****************************************************************************************************
     ConferenceEvent Secondary Handler
     
     This event occurs when the SPI sends a message containing the operational properties of the 
     conference.
     *****************************************************************************************************/
    //
    protected void onConferenceEvent(final SPIEvent spiEvent, final String convId) {
        logger.info("Entering onConferenceEvent for conversationId:" + convId);
        final ConferenceEvent evt = (ConferenceEvent) spiEvent;
        final ConferenceInfo[] confInfo = evt.getConfInfo();
        
        IntercallConference conference = adaptorState.getConvIdToConfMap().get(convId);

        // An empty array is only warned about; the loop below then does nothing.
        if( confInfo.length == 0){
        	logger.warn("Got a conference event without any conference info " + getConferenceCode(conference) + " conversationId:" + conference.getConversationId());
        }
        
        for( int i=0; i<confInfo.length; i++ ){
	        ConferenceInfo confInfo1 = confInfo[i];
	        logger.info("ConferenceInfo Event [" + i + "] Conference Staus: Active:" + confInfo1.getActive()  + getConferenceCode(conference) + " conversationId:" + convId);
	
	        // The conference ends only when it is inactive and its participant list has changed.
	        // An inactive conference with an unchanged list falls through to the mute check.
	        if( confInfo1.getActive() == false && conference.isParticipantListChanged()){
	            logger.info("Notify Meeting Client to End Conference: Conversation is no longer active. " + getConferenceCode(conference)+ " conversationId:" + convId);
	            
	            // Every participant is reported offline before cleanUp runs, and only then is the
	            // meeting client told the conference ended.
	            List<TelephonyUserInfo> participants = conference.getParticipants();
	
	            for (TelephonyUserInfo participant : participants) {
	            	adaptorState.getConnectCallback().userOffline(convId, participant.getTelephonyUserId());
	            }
	            
	            conference.cleanUp();
	    		adaptorState.getConnectCallback().conferenceEnded(convId);
	        }
	        else if( confInfo1.getMuted() != null) {
            	boolean change = false;
            	//update mute status
            	boolean isMuted = confInfo1.getMuted();
            	// Only a real mute transition triggers conferenceInfoUpdated; a repeated state
            	// sends nothing.
            	if(isMuted && !conference.isMuted()) {
            		logger.info("Conference is muted. " + getConferenceCode(conference) + " conversationId:" + convId);
            		conference.setMuted(true);
            		change = true;
            	} else if(!isMuted && conference.isMuted()) {
            		logger.info("Conference is un-muted. " + getConferenceCode(conference) + " conversationId:" + convId);
            		conference.setMuted(false);
            		change = true;
            	}
            	if(change) {
            		//update mute status to meeting client
            		adaptorState.getConnectCallback().conferenceInfoUpdated(convId, conference);
            	}
	        } else {
	        	logger.info("Ignoring this conference event for " + getConferenceCode(conference) + " conversationId:" + convId);
	        }
        }
        logger.debug("Leaving onConferenceEvent");
    }
    
    
    //
    //
    /*****************************************************************************************************
     ContextCreatedEvent Secondary Handler
     
     Receipt of this event indicates that the context has been successfully created.
     *****************************************************************************************************/
    //
    protected void onContextCreatedEvent(final SPIEvent evt, final String convId) {
    	
    	IntercallConference conference = adaptorState.getConvIdToConfMap().get(convId);
    	logger.info(" Now handling ContextCreatedEvent for  " + getConferenceCode(conference) + " conversationId:" + convId);
    	
    	// The check and the clear happen under the pending-start lock, so only one thread
    	// completes the start. The flag is cleared inside the lock, so a second
    	// ContextCreatedEvent does nothing.
    	synchronized(conference.getPendingConferenceStart()) {
    		if(conference.isPendingConferenceStart()) {
		    	conference.setConferenceActiveOnBridge(true);
		
		    	logger.debug("Clearing conference start timer task/pending conference start " + getConferenceCode(conference) + " conversationId:" + convId);
		    	// Cancelling the start timer stops its timeout from firing after the bridge has
		    	// confirmed the context.
		    	if(conference.getConferenceStartTimerTask() != null) {
		    		conference.getConferenceStartTimerTask().cancel();
		    	}
		    	conference.setPendingConferenceStart(false);
		    	// The heartbeat starts only after the conference is marked active and the pending
		    	// flag is cleared.
		    	conference.getHeartbeat().start();
    		}
    	}
    }
    
    
    //
    //
    /*****************************************************************************************************
     ContextDestroyedEvent Secondary Handler
     
     Receipt of this event indicates that the CCAPI session of the conference has timed out.
     *****************************************************************************************************/
    //
    public void onContextDestroyedEvent(final SPIEvent event, final String convId ) {
    	
    	IntercallConference conference = adaptorState.getConvIdToConfMap().get(convId);
    	logger.info(" Now handling onContextDestroyedEvent for  " + getConferenceCode(conference) + " conversationId:" + convId);

    	// The conference is not ended here; it is only marked as having a timed out CCAPI session.
    	logger.warn(" DO NOT END CONFERENCE, CCAPI Session for conference is timeout  for  " + getConferenceCode(conference) + " conversationId:" + convId );
    	// Only a flag is set; the conference stays in the map and the meeting client is not
    	// notified.
    	conference.setCcapiSessTimeout(true);
    }
    
    //
    //
    /*****************************************************************************************************
     ContextDetachedEvent Secondary Handler
     
     Receipt of this event indicates that the context has been detached; the conference is ended.
     *****************************************************************************************************/
    //
    protected void onContextDetachedEvent(final SPIEvent spiEvent, final String convId )  {

    	IntercallConference conference = adaptorState.getConvIdToConfMap().get(convId);
    	logger.info(" Now handling onContextDetachedEvent for  " + getConferenceCode(conference) + " conversationId:" + convId);

        // Local state is cleaned up before the meeting client is told the conference ended.
        conference.cleanUp();
		adaptorState.getConnectCallback().conferenceEnded(convId);
    }

    //
    //
    /*****************************************************************************************************
     ContextExceptionEvent Secondary Handler
     
     Logs the reported error and ends the conference if it exists.
    *****************************************************************************************************/
    //
    protected void onContextExceptionEvent(SPIEvent spiEvent, String convId) {
        final ContextExceptionEvent evt = (ContextExceptionEvent) spiEvent;
        // Message and details are joined with ": ", for example "msg: detail".
        String error = evt.getMessage()+": "+evt.getDetails();
        
    	IntercallConference conference = adaptorState.getConvIdToConfMap().get(convId);
        logger.warn(" Now handling onContextExceptionEvent for  " + getConferenceCode(conference) + " conversationId:" + convId + " error:" + error);
        
        //cleanup if conference exists
        if(conference != null) {
        	adaptorState.getConnectCallback().conferenceEnded(convId);
        	conference.cleanUp();
        }
    }
    
    
 
 	//
 	//
 	/*****************************************************************************************************
 	ParticipantEvent Secondary Handler
 	
 	This secondary handler is triggered in response to a ParticipantEvent message that is sent
 	by the SPI with the dynamic properties of participants. Known participants are updated,
 	unknown ones are added to the conference.
 	****************************************************************/
 	//

 	protected void onParticipantEvent(SPIEvent spiEvent, String convId) throws Exception {
 		final ParticipantEvent evt = (ParticipantEvent)spiEvent;
 		final ParticipantInfo[] partInfo = evt.getParticipant();
 		IntercallConference conference = adaptorState.getConvIdToConfMap().get(convId);
 		logger.info(" Now handling ParticipantEvent for  " + getConferenceCode(conference) + " conversationId:" + convId);

 		for(int i = 0; i < partInfo.length; i++) {

 			//if the event corresponds to a call recorder, just ignore it.
 			if ((Constants.CALLER_TYPE.PART_RECORDER.ordinal() != partInfo[i].getType())) {
 				String tag = partInfo[i].getTag();
 				
 				// The tag is preferred as the connect id; a null or empty tag falls back to the
 				// part id. For example, tag "" and part id "P1" give "P1".
 				String connectPartId = (tag != null && !"".equals(tag)) ? tag : partInfo[i].getPartId() ;
 				TelephonyUserInfo p = conference.getParticipant(connectPartId);
 				//Participant already present, just update his dynamic properties.
 				if(p !=  null) {
 					// updateParticipant receives the raw participant info, not the resolved
 					// connect id.
 					conference.updateParticipant(partInfo[i]);
 				}
 				else {
 					// Participant not known yet: log and add him.
 					StringBuffer msg = new StringBuffer();
 					msg.append("Participant not present in the conference ")
 					.append(" conferenceCode:" +conference.getConferenceCode())
 					.append(" conversationId:" +conference.getConversationId())
 					.append(" Part Tag: " +tag ) 
 					.append(" Part Id: " +partInfo[i].getPartId());
 					logger.warn(msg.toString());
 					// An unknown participant is added rather than dropped, so the roster catches
 					// up with the bridge.
 					conference.addParticipant(partInfo[i]);
 				}
 	
 			}	
 		}
 	}

 	
 	/**
 	 * Handles the initial roster. It marks the context created, enables talker events if
 	 * configured, starts roster reconciliation, adds all non-recorder participants, and then
 	 * reports the conference as started or reconnected.
 	 */
 	protected void onParticipantListEvent(SPIEvent event, String convId) throws Exception {

 		IntercallConference conference = adaptorState.getConvIdToConfMap().get(convId);
 		logger.info(" Now handling ParticipantListEvent for  " + getConferenceCode(conference) + " conversationId:" + convId);
 		conference.setContextCreated(true);
 		
 		//enable active talker events from bridge if configured
 		if(conference.isTalkerNotify()) {
 			conference.enableActiveTalkerEvents("true");
 		}
 		
 		conference.enableRosterReconciliation();
 		
 		ParticipantListEvent e = (ParticipantListEvent)event;
     	ParticipantInfo[] partInfo = e.getParticipant();
     	// A null or empty list adds no one, but the conference is still reported started or
     	// reconnected below.
     	if(partInfo != null && partInfo.length > 0){
     		for(int i=0; i<partInfo.length; i++)
     		{
     			
     			//if the event corresponds to a call recorder, just ignore it.
     			if ((Constants.CALLER_TYPE.PART_RECORDER.ordinal() != partInfo[i].getType())) {
     				conference.addParticipant(partInfo[i]);
 	
     			}
     		}	
     	}
	    	
		// call conferenceReconnected or conferenceStarted on callback
		if(conference.isReconnectScenario()) {
			logger.debug("Reconnect scenario in progress, calling back conferenceReconnected "+getConferenceCode(conference)+" conversationId:"+convId);
			adaptorState.getConnectCallback().conferenceReconnected(convId, conference, conference.getParticipants());
			// The reconnect flag is cleared after the callback, so a later list event reports
			// conferenceStarted instead.
			conference.setReconnectScenario(false);
		} else {
			adaptorState.getConnectCallback().conferenceStarted(convId, conference, conference.getParticipants());
		}
 	}
 	

    //
    //
    /*****************************************************************************************************
     DialOutEvent Secondary Handler
     
     This event occurs when the SPI sends a message containing the dial-out state of a participant.
     *****************************************************************************************************/
    //
    protected void onDialOutEvent(SPIEvent spiEvent, String convId) {
    	final DialOutEvent evt = (DialOutEvent) spiEvent;
    	
    	// The bridge's state number is used directly as an index into DIAL_STATUS.values(), so the
    	// enum order must match the bridge's numbering. An out-of-range state throws
    	// ArrayIndexOutOfBoundsException, which is caught in the event handler.
    	final Constants.DIAL_STATUS dialoutState = Constants.DIAL_STATUS.values()[evt.getState()];
    	IntercallConference conference = adaptorState.getConvIdToConfMap().get(convId);
    	String connectPartId = evt.getTag();
    	logger.info(" Now handling onDialOutEvent for  " + getConferenceCode(conference) + " conversationId:" + convId + " ConnectPartId:"+ connectPartId + " dialout state = " + dialoutState);
    	
    	// These four states count as a failed dial-out; every other state is ignored here.
    	if (dialoutState.equals(Constants.DIAL_STATUS.FAILED) || 
    		dialoutState.equals(Constants.DIAL_STATUS.DISCONNECTED) || 
    		dialoutState.equals(Constants.DIAL_STATUS.UNKNOWN) ||
    		dialoutState.equals(Constants.DIAL_STATUS.DISCONNECTING)) {
    		
	    		// The failure is reported with a generic code, and the user is dropped from the
	    		// ringing set so that no ringing stays pending.
	    		if (conference != null && connectPartId != null) {
					adaptorState.getConnectCallback().dialOutFailed(convId, connectPartId, FailureCode.TELEPHONY_UNKNOWN_ERROR);
					//cancel any pending ringing for this user
					conference.getRingingUsers().remove(connectPartId);
				}
				
				// The failure reason is only logged; it does not change the failure code sent
				// above.
				if (evt instanceof DialOutFailureEvent) {
	    			DialOutFailureEvent failureEvt = (DialOutFailureEvent) evt;
	    			logger.info("Dialout Failed Event Received " + failureEvt.getReason()+getConferenceCode(conference)+" conversationId:" + convId );
	    		} 		
    	}
    }

    //
    //
    /*****************************************************************************************************
     ParticipantAddedEvent Secondary Handler
     
     This secondary handler is triggered in response to a ParticipantAddedEvent message that is sent
     by the SPI when someone has joined the conference.
     *****************************************************************************************************/
    //
    protected void onParticipantAddedEvent(SPIEvent event, String convId) throws Exception {
    	IntercallConference conference = adaptorState.getConvIdToConfMap().get(convId);
    	logger.info(" Now handling ParticipantAddedEvent for  " + getConferenceCode(conference) + " conversationId:" + convId);
    	//ignore the event if no conference is known for this conversation id

    	if(conference != null){
    		ParticipantAddedEvent e = (ParticipantAddedEvent)event;
    		ParticipantInfo[] partInfo = e.getParticipant();
    		for(int i=0; i<partInfo.length; i++)
    		{
    			ParticipantInfo p = partInfo[i];

    			//if the event corresponds to a call recorder, just ignore it.
    			if ((Constants.CALLER_TYPE.PART_RECORDER.ordinal() != p.getType())) {
    				conference.addParticipant(p);
    			}
    		}
    	}

    	logger.debug("Leaving ParticipantAddedEvent");
    }

    //
    //
    /*****************************************************************************************************
     ParticipantLeftEvent Secondary Handler
     
     This secondary handler is triggered in response to a ParticipantLeftEvent message that is sent
     by the SPI after a participant has left the conference. The participant is removed from the conference.
     *****************************************************************************************************/
    //
    protected void onParticipantLeftEvent(SPIEvent event, String convId) {
        IntercallConference conference = adaptorState.getConvIdToConfMap().get(convId);
        // The meeting client must also consider the session active. Otherwise only the "not found"
        // warning is logged, even when the conference exists.
        if(conference != null && adaptorState.getConnectCallback().isActiveConferenceSession(convId)){
	    	logger.info(" Now handling onParticipantLeftEvent for  " + getConferenceCode(conference) + " conversationId:" + convId);
	
	    	ParticipantLeftEvent e = (ParticipantLeftEvent)event;
	    	
	    	ParticipantInfo[] partInfo = e.getParticipant();
	    	// A null participant array is skipped without a warning.
	    	if(partInfo != null){
		    	for(int i=0; i<partInfo.length; i++)
		    	{
					/**Participants may be identified by their tag, so use the tag as connectPartId
					 * when present, otherwise the part id
					 */
		    		
		    		String tag = partInfo[i].getTag();
		    		String connectPartId = (tag != null && !"".equals(tag)) ? tag : partInfo[i].getPartId();
		    		
	    			//if the event corresponds to a call recorder, just ignore it.
	    			if ((Constants.CALLER_TYPE.PART_RECORDER.ordinal() != partInfo[i].getType())) {
				        	// Removal is keyed by the resolved connect id, tag first, matching how
				        	// participants are looked up in onParticipantEvent.
				        	conference.removeParticipant(connectPartId);
	    				}
	    			}
	    	}
    	}
        else
        	logger.warn("Conference not found for this conversationId:" + convId);

    } 

    //
    //
    /*****************************************************************************************************
     SpiFaultException handler
	 *
	 * 		Hands an SPI fault raised while processing an event to the conference.
     *****************************************************************************************************/
    //
	protected void handleSpiFaultException(final Exception e, final String convId) {
    	IntercallConference conference = adaptorState.getConvIdToConfMap().get(convId);
    	conference.handleSpiFaultException(e);
	}

	private String getConferenceCode(IntercallConference conference) {
		// Returns "" for a null conference, so log lines can be built before any null check.
		// Otherwise the result starts with a space.
		return (conference != null)?" conferenceCode:"+conference.getConferenceCode():"";
	}
    
}
