/*
 * Receives batches of conference events from the bridge through the callback port and routes each
 * event to the handler object of the adaptor registered for the batch's conversation id. onEvent
 * is the only entry point. It checks the conversation id, then for each event in order looks up
 * the adaptor in the shared static map, takes that adaptor's IntercallCallback and calls one
 * handler method chosen by event type. No Exception escapes onEvent: an SPI fault lets the batch
 * continue, while any other exception stops the rest of the batch.
 */
package com.lanvadex.breeze_ext.telephony.Intercall;

import client.intercall.www.ccapi.SpiFaultException;

import com.intercall.www.CCAPICallback.CCAPICallbackPort;
import com.intercall.www.CCAPICallback.xsd.spi.event.ActiveTalkerEvent;
import com.intercall.www.CCAPICallback.xsd.spi.event.ConferenceEvent;
import com.intercall.www.CCAPICallback.xsd.spi.event.ContextCreatedEvent;
import com.intercall.www.CCAPICallback.xsd.spi.event.ContextDestroyedEvent;
import com.intercall.www.CCAPICallback.xsd.spi.event.ContextDetachedEvent;
import com.intercall.www.CCAPICallback.xsd.spi.event.ContextExceptionEvent;
import com.intercall.www.CCAPICallback.xsd.spi.event.DialOutEvent;
import com.intercall.www.CCAPICallback.xsd.spi.event.HeartbeatEvent;
import com.intercall.www.CCAPICallback.xsd.spi.event.LacrossEvent;
import com.intercall.www.CCAPICallback.xsd.spi.event.ParticipantAddedEvent;
import com.intercall.www.CCAPICallback.xsd.spi.event.ParticipantEvent;
import com.intercall.www.CCAPICallback.xsd.spi.event.ParticipantLeftEvent;
import com.intercall.www.CCAPICallback.xsd.spi.event.ParticipantListEvent;
import com.intercall.www.CCAPICallback.xsd.spi.event.SPIEvent;

import java.rmi.RemoteException;

import org.apache.log4j.Logger;

public class IntercallEventHandler implements CCAPICallbackPort {

	/**
	 * Built with the one-argument constructor and never given an instance id, so lines from this
	 * class carry the default id rather than an adaptor's.
	 */
	private final ThreadLogger logger = new ThreadLogger(Logger.getLogger(IntercallEventHandler.class.getName()));
    
    /***********************************************************************************        
     SPI Event Controller Handler
     
     This handler is triggered when the SPI sends a batch of conference events.
     Each event in the batch is dispatched to the matching secondary handler of the
     IntercallCallback belonging to the conversation.
     
    ***********************************************************************************/

    public void onEvent(final LacrossEvent events) throws RemoteException {
        logger.debug("Event received from Intercall");
        try {

            String convId = events.getConversationID();
            // This throw happens inside the outer try, so it is only logged by the catch at the
            // bottom and never reaches the caller; no event of the batch is handled.
            if(convId == null || "".equals(convId)) {
                throw new RemoteException("Received an event for an empty conversation Id");
            }
              
            final SPIEvent[] list = events.getEvents();
            for(int i=0; i<list.length ; i++)
            {
            	//Fetch the intercallTelephonyAdaptor instance based on the conversation id and 
            	//call the secondary handlers based on the event.
            	IntercallTelephonyAdaptor adaptor = Constants.convIdtoAdaptorMap.get(convId);
            	
            	logger.info("Got event "+list[i] + " for  conversationId:" + convId );
            	// The adaptor is looked up again for every event. If it is removed from the map
            	// partway through the batch, for example as a handler ends the conference, the
            	// remaining events take the unknown-conversation branch.
            	if( adaptor != null )
            	{
            		final SPIEvent event = list[i];
            		IntercallCallback intercallCallback = adaptor.getGlobals().getIntercallCallback();
            		try {
	            		if( intercallCallback != null )
	                	{
	                		// Only the first matching branch runs, so an event that is an instance
	                		// of several checked types goes to the earliest of them. Types not
	                		// listed, and HeartbeatEvent, are dropped without any call.
	                		if (event instanceof ActiveTalkerEvent) {
								intercallCallback.onActiveTalkerEvent(event, convId);
							}
	                		else if(event instanceof ParticipantAddedEvent) {
	                			intercallCallback.onParticipantAddedEvent(event, convId);
	                		} 
	                		else if(event instanceof ParticipantLeftEvent) {
								intercallCallback.onParticipantLeftEvent(event, convId);
							} 
	                		else if(event instanceof ParticipantListEvent) {
	                			intercallCallback.onParticipantListEvent(event, convId);
	                		} 
	                		else if(event instanceof ParticipantEvent) {
								intercallCallback.onParticipantEvent(event, convId);
							}
	                		else if(event instanceof ConferenceEvent) {
								intercallCallback.onConferenceEvent(event, convId);
							}
	                		else if(event instanceof ContextExceptionEvent) {
	                			intercallCallback.onContextExceptionEvent(event, convId);
	                		}
	                		else if(event instanceof ContextCreatedEvent) {
	                			intercallCallback.onContextCreatedEvent(event, convId);
	                		}
	                		else if(event.getClass().equals(ContextDestroyedEvent.class)) {
	                			intercallCallback.onContextDestroyedEvent(event, convId);
	                		}
	                		else if(event.getClass().equals(ContextDetachedEvent.class)) {
	                			intercallCallback.onContextDetachedEvent(event, convId);
	                		}
	                		else if (event instanceof DialOutEvent) {
								intercallCallback.onDialOutEvent(event, convId);
							} 
	                		else if (event instanceof HeartbeatEvent) {
	                			//heartbeat events are ignored
	                		}
	                	}
	            		else
	            		{
	            			logger.info("Intercall Callback missing for conversation: " + convId );
	            		}
            		} catch (Exception e) {
            			/**
            			 * SPI faults are handed to the conference; other exceptions are logged and rethrown
            			 */
            			if(e instanceof SpiFaultException) {
            				// The fault is handed to the conference and the loop continues with
            				// the next event. intercallCallback cannot be null here, because only
            				// calls made through it throw inside this try.
            				intercallCallback.handleSpiFaultException(e, convId);
            			} else {
            				logger.warn("Exception occurred while proceesing event"+event+" conversation: " + convId,e );
            		      // Rethrowing leaves the loop, so the remaining events of this batch are
            		      // skipped; the outer catch then logs the exception a second time.
            		      throw e;
            			}
            			
            		}
            	}
            	else
            	{
            		logger.info("Got an event for an unknown conversation: " + convId );
            	}
            }   
        }
        catch (final Exception ex)
        {
            // Catches both the empty-id error and rethrown handler errors, so onEvent returns
            // normally to the bridge after any failure.
            logger.warn("Exception on receiving event!", ex);
        }
    }

}
