/*
 * Checks how the adaptor starts from a settings map and which profile fields it declares. Each
 * test builds a fresh adaptor through init, which hands it a new recording callback and the
 * settings and then reads the resulting state through getGlobals. No bridge is involved, so every
 * check is on values fixed at start-up.
 */
package com.lanvadex.breeze_ext.telephony.Intercall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.adobe.connectpro.telephony.adaptor.AdaptorException;
import com.adobe.connectpro.telephony.adaptor.AdaptorField;
import com.adobe.connectpro.telephony.adaptor.FailureCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Start-up from settings, and the profile fields.
 */
public class AdaptorSetupTest {

    /**
     * Starts a new adaptor under the id setup and answers its state; an AdaptorException from
     * start-up reaches the caller unchanged.
     */
    private static AdaptorState init(Map<String, String> settings) throws AdaptorException {
        IntercallTelephonyAdaptor adaptor = new IntercallTelephonyAdaptor();
        adaptor.initAdaptor(new RecordingCallback(), settings, "setup");
        return adaptor.getGlobals();
    }

    /**
     * Builds the two URL settings each start here needs; a null interval leaves the heartbeat
     * setting out so its default applies.
     */
    private static Map<String, String> settings(String heartbeatInterval) {
        Map<String, String> settings = new HashMap<String, String>();
        settings.put("INTERCALL_CCAPI_AUTH_HOST", "http://localhost:8091/ccapi/services/Authorization");
        settings.put("INTERCALL_CLIENT_CALLBACK_URL", "http://[external-hostname]:8080/telephony/CCAPICallback");
        if (heartbeatInterval != null)
            settings.put("INTERCALL_HEARTBEAT_INTERVAL", heartbeatInterval);
        return settings;
    }

    @Test
    public void initAdaptorReadsSettingsWithDefaults() throws Exception {
        AdaptorState state = init(settings("20000"));
        // The bracketed host in the configured URL is expected back as localhost, the host name
        // the recording callback reports.
        assertEquals("http://localhost:8080/telephony/CCAPICallback", state.getCallbackURL());
        assertEquals(20000, state.getHeartBeatInterval());
        // These four settings are absent from the map, so each assertion pins a default.
        assertEquals("IT", state.getDialinNunberType());
        assertEquals("US", state.getTollFreeCountryCode());
        assertEquals(10, state.getActiveScoTestInterval());
        assertEquals(20000, state.getConferenceStartWaitTime());
    }

    @Test
    public void heartbeatIntervalOutsideItsRangeFallsBackToThirtySeconds() throws Exception {
        // The accepted range is 15000 to 45000 inclusive: one below or one above gives the 30000
        // default, while both bounds are kept as given.
        assertEquals(30000, init(settings("14999")).getHeartBeatInterval());
        assertEquals(30000, init(settings("45001")).getHeartBeatInterval());
        assertEquals(15000, init(settings("15000")).getHeartBeatInterval());
        assertEquals(45000, init(settings("45000")).getHeartBeatInterval());
    }

    @Test
    public void initAdaptorWithoutCallbackUrlFails() {
        Map<String, String> settings = settings(null);
        settings.remove("INTERCALL_CLIENT_CALLBACK_URL");
        // Start-up without a callback URL is refused with the generic unknown-error code.
        AdaptorException e = assertThrows(AdaptorException.class, () -> init(settings));
        assertEquals(FailureCode.TELEPHONY_UNKNOWN_ERROR, e.getFailureCode());
    }

    @Test
    public void fieldInfoListsTheFiveProfileFields() throws Exception {
        List<String> fields = new ArrayList<String>();
        for (AdaptorField field : new IntercallTelephonyAdaptor().getTelephonyFieldInfo())
            fields.add(field.getName() + " " + field.getUiType() + " " + field.getDisplayLevel() + " " + field.isRequired());
        // The list comparison is ordered, so the adaptor must declare the fields in exactly this
        // order.
        assertEquals(List.of(
                "x-tel-intercall-conference-number TEXTAREA PARTICIPANTS false",
                "x-tel-intercall-participant-code TEXT PARTICIPANTS true",
                "x-tel-intercall-leader-pin TEXT NONE true",
                "x-tel-intercall-company-url URL PARTICIPANTS false",
                "x-tel-intercall-uv-conference-number HIDDEN NONE false"), fields);
    }
}
