package com.lanvadex.breeze_ext.telephony.Intercall;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * Periodic task for one conference. Each run sends a heartbeat with a rising tag, then prunes
 * ringing and departed users.
 */
public class Heartbeat extends TimerTask {
    // Logger
    private final ThreadLogger logger = new ThreadLogger (Logger.getLogger(Heartbeat.class.getName()));
                
    private final Timer heartbeatTimer;
    private final long heartbeatInterval;
    private final IntercallConference conference;
    private long heartbeatTag = 0;

    
    /**
     * Constructor
     * @param heartbeatInterval
     * @param conference
     * @param heartbeatTimer
     */
    public Heartbeat(long heartbeatInterval, IntercallConference conference, Timer heartbeatTimer) {
        logger.info("Setting heartbeat for conferenceCode:"+conference.getConferenceCode()+" conversationId:"+conference.getConversationId());        
        logger.setAdaptorInstanceId(conference.getAdaptorState().getAdaptorInstanceId());
        
	//Set the interval for the heartbeat
        this.heartbeatInterval = heartbeatInterval;
        
        //Set the corresponding Conference obj for which the heartbeat has to be executed
        this.conference = conference;
        
        //Set the heartbeat timer
        this.heartbeatTimer = heartbeatTimer;
    }

    
    /**
     * Start the heartbeat
     */
    public void start() {
        // Runs at a fixed delay: first one interval after start, then one interval after each run
        // ends. A TimerTask can be scheduled only once, so a second start throws
        // IllegalStateException.
        heartbeatTimer.schedule(this, heartbeatInterval, heartbeatInterval);
    }

    
    
    /**
     * Stop the heartbeat
     */
    public void stop() {       
        heartbeatTimer.cancel(); 
    }


    /**
     * Stops the heartbeat when this task is garbage collected
     * @throws Throwable 
     */
    @Override
    protected void finalize() throws Throwable {
        stop();                     
    }

    
    /**
     * This is the run method which will be called whenever a heartbeat is sent.
     */
    @Override
    public void run() {
        // Tags start at 0 and rise by one per run. An unchecked exception thrown here ends the
        // Timer's thread, and with it every task on that timer.
        conference.heartbeat(heartbeatTag++);
        conference.cleanRingingUsers();
        conference.cleanLeftUsers();
    }
    
} // class Heartbeat
