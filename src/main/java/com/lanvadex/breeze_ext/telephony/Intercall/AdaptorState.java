/*
 * Holds the configuration and shared runtime objects for one adaptor instance. The constructor
 * reads the settings map, applying defaults and range checks, puts the host name reported by the
 * connect callback into the callback URL, and builds the authorization stub. Other code reads
 * these values through getters and shares two objects held here: the conversation-id-to-conference
 * map and one Timer. getNextConversationId builds ids from the machine name, the instance id, an
 * atomic counter and a random part.
 */
package com.lanvadex.breeze_ext.telephony.Intercall;

import client.intercall.www.ccapi.Authorization;
import client.intercall.www.ccapi.AuthorizationStub;

import com.adobe.connectpro.telephony.adaptor.TelephonyCallback;

import java.net.UnknownHostException;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.axis2.AxisFault;
import org.apache.log4j.Logger;

public class AdaptorState {
    // Logger
    private final ThreadLogger logger; 

    // Callbacks
    private final TelephonyCallback  connectCallback;   // used to respond to Connect server
    private final IntercallCallback intercallCallback;      // used by Intercall server to give leg status updates
    
    private final boolean debug;
    private final String  ccapiHost;
    private final String  authorizationHost;
    private final String  countryCodes;
    private final String dialinNunberType;
    private final String  appToken;
    private final int   activeScoTestInterval;
    private final String tollFreeCountryCode;
    private final String thisMachineName;

    private final Authorization authorization;

    /**
     * ConcurrentHashMap allows reads and writes from several threads and rejects null keys and
     * values. The getter returns this same instance, so all callers share one set of conferences.
     */
    private final Map<String,IntercallConference> convIdToConfMap  = new ConcurrentHashMap<String,IntercallConference>();

    // To generate random numbers
    private final Random random = new Random();

    // Identifies the adaptor instance this state belongs to
    private final String adaptorInstanceId;
    /**
     * Read from CONFERENCE_START_WAIT_TIME, or 20000 when that key is absent.
     */
    private final int conferenceStartWaitTime;
    
    // Shared timer
    private final Timer timer = new Timer();
    
    //Heartbeat interval  
    private long heartBeatInterval = 30000;                     // every 30 seconds
    
    //The callback URL  
    private String callbackURL; 

    // Current ConversationId Counter to generate next conference id
    private AtomicLong conversationIdCounter  = new AtomicLong(0);

    // ============================================================================
        
    public TelephonyCallback  getConnectCallback()  { return connectCallback; }
    public String             getThisMachineName()  { return thisMachineName; }
    
    
    
    // ============================================================================
    
    /**
     * Constructor
     * @param callBack callback to the Connect server
     * @param telephonySettings adaptor config settings
     * @param adaptorIntanceId id of this adaptor instance
     * @throws UnknownHostException
     * @throws AxisFault 
     */
    public AdaptorState(TelephonyCallback callBack,Map<String,String> telephonySettings, String adaptorIntanceId) throws UnknownHostException, AxisFault{
        
        // Each log line from this state is tagged with the adaptor instance id, so output from
        // several instances can be told apart.
        this.logger = new ThreadLogger(Logger.getLogger (AdaptorState.class.getName()),adaptorIntanceId);         
        logger.debug("Entering AdaptorState constructor");
        
        adaptorInstanceId = adaptorIntanceId;
        
        this.connectCallback  = callBack;
        // The callback is given this instance while the constructor is still running, so the
        // fields assigned below are not yet set at that moment.
        this.intercallCallback = new IntercallCallback(this);
        // This must be assigned before setExternalHostName runs, because that method inserts this
        // name into the URL. It is also the first segment of every conversation id.
        thisMachineName       = this.connectCallback.getCallBackServerHostName();
        
        logger.debug("This machine name:"+thisMachineName);
              
        // Debug is on only when the value is exactly "true", case-sensitive; an absent key gives
        // null, which yields false.
        this.debug = ("true".equals(telephonySettings.get("INTERCALL_DEBUG")));
        this.ccapiHost = telephonySettings.get("INTERCALL_CCAPI_HOST");
        this.authorizationHost = telephonySettings.get("INTERCALL_CCAPI_AUTH_HOST");
        // The key is required: without it callbackURL is null, and the indexOf call below throws
        // NullPointerException.
        callbackURL = telephonySettings.get("INTERCALL_CLIENT_CALLBACK_URL");

        // Replace [external-hostname] in the callback url with this machine name if it exists
        if(callbackURL.indexOf("[external-hostname]") > 0){
            setExternalHostName();
        }

        logger.info("callbackURL is "+this.callbackURL);

        this.countryCodes = telephonySettings.get("INTERCALL_EMEA_COUNTRY_CODES");
        if(telephonySettings.containsKey("INTERCALL_EMEA_DIALIN_NUMBER_TYPES"))
            this.dialinNunberType = telephonySettings.get("INTERCALL_EMEA_DIALIN_NUMBER_TYPES");
        else
            this.dialinNunberType = "IT";

        this.appToken =  telephonySettings.get("INTERCALL_APP_TOKEN");

        // Long.parseLong throws NumberFormatException on a non-numeric value, which aborts
        // construction.
        if(telephonySettings.containsKey("INTERCALL_HEARTBEAT_INTERVAL"))
            heartBeatInterval = Long.parseLong(telephonySettings.get("INTERCALL_HEARTBEAT_INTERVAL"));
        
        logger.info("\nHeartbeat interval for adaptorIntanceId "+adaptorIntanceId+" is set to "+getHeartBeatInterval());
       
        // The accepted range is 15000 to 45000 inclusive. A configured 10000 or 60000 is replaced
        // by 30000, while 45000 is kept.
        if((getHeartBeatInterval()<15000)||(getHeartBeatInterval()>45000)) {
            logger.warn("\nHeartBeat interval must between 15 to 45 seconds. Resetting INTERCALL_HEARTBEAT_INTERVAL=30000");
            heartBeatInterval = 30000;   // every 30 seconds
        }       

        if(telephonySettings.containsKey("INTERCALL_ACTIVE_SCO_TEST_INTERVAL"))
            activeScoTestInterval = Integer.parseInt(telephonySettings.get("INTERCALL_ACTIVE_SCO_TEST_INTERVAL"));
        else
            activeScoTestInterval = 10; // every 10 heartbeats
        
        if(telephonySettings.containsKey("INTERCALL_TOLL_FREE_COUNTRY_CODE"))
            this.tollFreeCountryCode = telephonySettings.get("INTERCALL_TOLL_FREE_COUNTRY_CODE");
        else
            this.tollFreeCountryCode = "US";
        
        if(telephonySettings.containsKey("CONFERENCE_START_WAIT_TIME")) {
            // Integer.parseInt throws NumberFormatException for a non-numeric setting, which ends
            // construction.
            this.conferenceStartWaitTime = Integer.parseInt(telephonySettings.get("CONFERENCE_START_WAIT_TIME"));
        } else {
            this.conferenceStartWaitTime = 20000;
        }
        
        authorization = new AuthorizationStub(authorizationHost);

        logger.debug("Leaving AdaptorState constructor");
    }
    
    
    /**
     * Returns next ConversationId for this server instance, built from the
     * machine name, the adaptor instance id, a counter and a random number.
     * 
     * @return ConversationId
     */

    public String getNextConversationId(){                 
        // Assigned exactly once, by the concatenation below.
        final String conversationId;

        // A new Random is seeded from the clock on each call, so two calls in the same millisecond
        // get the same random segment. The counter segment still tells them apart.
        Random m_rand = new Random(System.currentTimeMillis());    

        // Example: machine "m1", instance "a2", counter moving to 5 and nextInt giving -123456789
        // yield "m1_a2_5_-456789". The remainder keeps the sign of nextInt, so the last segment
        // can be negative. The counter part wraps, so 1000000001 becomes 1.
        conversationId  = 
                thisMachineName
                +"_"
                +adaptorInstanceId
                +"_"  
                +conversationIdCounter.addAndGet(1)   % 1000000000
                +"_"
                 +m_rand.nextInt()                      % 1000000        
                ;                         

        logger.info("Generating new Conversation Id "+
                " conversationId:"+conversationId);
                     
        return conversationId;        
        
        
    } // getNextConversationId


    
    public IntercallCallback  getIntercallCallback()  { return intercallCallback; }
    
    
    
    /**
     * Replaces the text from the first '[' through the first ']' with thisMachineName. Only that
     * first bracketed span is substituted.
     */
    private void setExternalHostName(){
    
        logger.debug("Entering setExternalHostName");
    
        String prefix;
        String postfix;
    
        prefix = callbackURL.substring(0,callbackURL.indexOf("["));
        postfix = callbackURL.substring(callbackURL.indexOf("]")+1,callbackURL.length()); 
        
        callbackURL = prefix+thisMachineName+postfix;
        
        logger.info("New callbackURL is "+callbackURL);
        
        logger.debug("Leaving setExternalHostName");  
    
    }
    
    
    // ============================================================================
    
    
    public boolean                     isDebug()  { return debug; }
    public String                     getCcapiHost()  { return ccapiHost; }
    public String                   getAuthorizationHost()  { return authorizationHost; }
    public String                   getCountryCodes()   { return countryCodes; }
    public String                   getDialinNunberType()  { return dialinNunberType; }
    public String                   getAppToken()       { return appToken; }
    public long                  getHeartBeatInterval(){return heartBeatInterval; }
    public int                   getActiveScoTestInterval(){return activeScoTestInterval; }
    public Authorization         getAuthorization() {return authorization; }
    public String                   getCallbackURL()       { return callbackURL; }
    /**
     * Callers receive the live counter, so any increment made outside getNextConversationId also
     * shifts later conversation ids.
     */
    public AtomicLong         getConversationIdCounter()          { return conversationIdCounter; }    ;
    public Map<String,IntercallConference> getConvIdToConfMap()        { return convIdToConfMap; }
    /**
     * This shared instance is separate from the clock-seeded Random created inside
     * getNextConversationId.
     */
    public Random              getRandom()   { return random; }

    
    public String          getTollFreeCountryCode()   { return tollFreeCountryCode; }
    public String          getAdaptorInstanceId() {return adaptorInstanceId;} 
    public int              getConferenceStartWaitTime() {return conferenceStartWaitTime;} 
    /**
     * A java.util.Timer runs all its tasks on one background thread, so a slow task delays the
     * others. Calling cancel() on it ends every task scheduled on it.
     */
    public Timer            getTimer() { return timer; }
        
    
} // class AdaptorState
