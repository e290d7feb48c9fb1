/*
 * Validates host profiles against the bridge's accounts and number directory. Validation answers
 * the account's conference numbers and also writes the hidden number and the company URL back into
 * the profile map passed in, so tests read results from both.
 */
package com.lanvadex.breeze_ext.telephony.Intercall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.adobe.connectpro.telephony.adaptor.ConferenceNumber;
import com.adobe.connectpro.telephony.adaptor.FailureCode;
import com.adobe.connectpro.telephony.adaptor.ValidateException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Profile validation against the bridge's accounts and number directory.
 */
public class ProfileValidationTest extends BridgeFixture {

    /**
     * Renders each number with its location for an ordered comparison.
     */
    private static List<String> numbers(List<ConferenceNumber> numbers) {
        List<String> listed = new ArrayList<String>();
        for (ConferenceNumber number : numbers)
            listed.add(number.getNumber() + " " + number.getLocation());
        return listed;
    }

    @Test
    public void usAccountListsItsAccessNumberAsUvNumber() throws Exception {
        Map<String, String> profile = profile(USA, USA_PIN);
        assertEquals(List.of("+1 646 555 0100 USA"), numbers(adaptor.validateTelephonyProfile(profile)));
        // Validation filled in these two fields in the caller's map.
        assertEquals("+1 646 555 0100", profile.get("x-tel-intercall-uv-conference-number"));
        assertEquals("http://localhost:8091/dialin/numbers.html", profile.get("x-tel-intercall-company-url"));
    }

    @Test
    public void emeaAccountListsCountryNumbersAndTollFreeUvNumber() throws Exception {
        Map<String, String> profile = profile(EMEA, EMEA_PIN);
        // The account's own number comes first, then the country numbers, in this order.
        assertEquals(List.of("+44 20 3000 0000 EMEA", "+44 20 3000 0001 GB", "+49 30 0000 0003 DE", "+33 1 00 00 00 06 FR"),
                numbers(adaptor.validateTelephonyProfile(profile)));
        // The US has no NF number, so the lookup falls back to IT
        assertEquals("18885550104", profile.get("x-tel-intercall-uv-conference-number"));
    }

    @Test
    public void tollFreeLookupFallsBackFromNfThroughItToGr() throws Exception {
        // The toll-free country is read when the adaptor starts, so the adaptor is started again
        // after changing it.
        settings.put("INTERCALL_TOLL_FREE_COUNTRY_CODE", "GB");
        adaptor = initAdaptor();
        Map<String, String> profile = profile(EMEA, EMEA_PIN);
        adaptor.validateTelephonyProfile(profile);
        assertEquals("08000000002", profile.get("x-tel-intercall-uv-conference-number"));

        settings.put("INTERCALL_TOLL_FREE_COUNTRY_CODE", "FR");
        adaptor = initAdaptor();
        // The same profile map is validated again and its number is overwritten for the new
        // country.
        adaptor.validateTelephonyProfile(profile);
        assertEquals("33100000006", profile.get("x-tel-intercall-uv-conference-number"));
    }

    @Test
    public void missingFieldsAreReportedBeforeCredentialsAreChecked() throws Exception {
        // A null code and an empty pin both count as missing, and both are named in field order.
        assertInvalid(profile(null, ""), FailureCode.TELEPHONY_INVALID_FIELDS,
                "x-tel-intercall-participant-code", "x-tel-intercall-leader-pin");
        // Only the pin is named: the unknown code is not checked against the bridge while a field
        // is missing.
        assertInvalid(profile("nobody", null), FailureCode.TELEPHONY_INVALID_FIELDS, "x-tel-intercall-leader-pin");
        // A code and pin that do not match name both fields under the credentials code.
        assertInvalid(profile(EMEA, USA_PIN), FailureCode.TELEPHONY_INVALID_CREDENTIALS,
                "x-tel-intercall-participant-code", "x-tel-intercall-leader-pin");
    }

    private void assertInvalid(Map<String, String> profile, FailureCode code, String... fields) throws Exception {
        ValidateException e = assertThrows(ValidateException.class, () -> adaptor.validateTelephonyProfile(profile));
        assertEquals(code, e.getFailureCode());
        // Fields are compared as an ordered list.
        assertEquals(List.of(fields), e.getInvalidFields());
    }
}
