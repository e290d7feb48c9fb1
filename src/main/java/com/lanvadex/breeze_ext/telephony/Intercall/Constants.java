/*
 * Holds the string constants, status and caller-type enums, and one global map used across the
 * package. The map is a static ConcurrentHashMap, so every adaptor in the same class loader shares
 * it when looking up the adaptor that owns a conversation id.
 */
package com.lanvadex.breeze_ext.telephony.Intercall;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Constants {

public static final String X_TEL_CONF_CODE = "x-tel-intercall-participant-code";
public static final String X_TEL_LEADER_PIN = "x-tel-intercall-leader-pin";
public static final String ADOBE_IP_ID  = "<AdobeIP#0000907> ";

public static final String X_TEL_NUM      = "x-tel-intercall-conference-number";
public static final String X_TEL_UV_NUM   = "x-tel-intercall-uv-conference-number";
public static final String INTERCALL_EMEA_DIALNS_URL   = "x-tel-intercall-company-url";
  
public static final String ROLE_LEADER    = "Leader";
public static final String ROLE_PART      = "Participant";
public static final String TAG_BREAKOUT   = "";

public static final String INTERCALL_EMEA_DIALNS_CAPTION = "INTERCALL_EMEA_DIALNS_CAPTION";
public static final String DEBUG_PREFIX       = "Intercall-1.3:";

/**
 * No values are assigned explicitly, so ordinal() follows this declaration order from UNKNOWN to
 * FAILED, and reordering the entries changes it.
 */
public enum DIAL_STATUS {
    UNKNOWN,
    DIALING,
    RINGING,
    ANSWERED,
    JOINING,
    DISCONNECTING,
    DISCONNECTED,
    COMPLETE,
    FAILED
}

/**
 * Each value has an implicit ordinal from its declaration position, so inserting a new value
 * before others renumbers the ones after it.
 */
public enum CALLER_TYPE{
    PART_HOST,
    PART_ATTENDEE,
    PART_OPERATOR,
    PART_RECORDER
}
    
    
// ===============================================================================================

// Maps global conversation ids to their Intercall adaptor
public static final Map<String,IntercallTelephonyAdaptor> convIdtoAdaptorMap = new ConcurrentHashMap<String,IntercallTelephonyAdaptor>();

} // class Constants
