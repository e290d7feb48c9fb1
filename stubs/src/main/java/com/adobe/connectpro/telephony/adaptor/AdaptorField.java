/* Stand-in for the meeting server's telephony adaptor API (the host program is not served by any registry). */
package com.adobe.connectpro.telephony.adaptor;

/**
 * One field of a telephony profile as the meeting server shows it.
 */
public class AdaptorField {

    public enum UIType { TEXT, TEXTAREA, URL, HIDDEN }

    public enum InMeetingDisplayLevel { NONE, PARTICIPANTS }

    private final String name;
    private final String label;
    private final UIType uiType;
    private final InMeetingDisplayLevel displayLevel;
    private final boolean required;
    private final boolean validated;

    public AdaptorField(String name, String label, UIType uiType, InMeetingDisplayLevel displayLevel, boolean required, boolean validated) {
        this.name = name;
        this.label = label;
        this.uiType = uiType;
        this.displayLevel = displayLevel;
        this.required = required;
        this.validated = validated;
    }

    public String getName() { return name; }
    public String getLabel() { return label; }
    public UIType getUiType() { return uiType; }
    public InMeetingDisplayLevel getDisplayLevel() { return displayLevel; }
    public boolean isRequired() { return required; }
    public boolean isValidated() { return validated; }
}
