/* Stand-in for the conferencing bridge's CCAPI callback types (not served by any registry). */
package com.intercall.www.CCAPICallback.xsd.spi;

/**
 * A participant's full information in an event.
 */
public class ParticipantInfo {

    private final String partId;
    private final String tag;
    private final String name;
    private final String phone;
    private final Integer type;
    private final Boolean muted;
    private final Integer subconferenceId;
    private final Integer state;
    private final String participantCode;

    /**
     * Generated web-service data classes are built empty and filled through setters. This stub
     * takes every field in its constructor and has no setters, so its values cannot change after
     * construction.
     */
    public ParticipantInfo(String partId, String tag, String name, String phone, Integer type, Boolean muted, Integer subconferenceId, Integer state, String participantCode) {
        this.partId = partId;
        this.tag = tag;
        this.name = name;
        this.phone = phone;
        this.type = type;
        this.muted = muted;
        this.subconferenceId = subconferenceId;
        this.state = state;
        this.participantCode = participantCode;
    }

    public String getPartId() { return partId; }
    public String getTag() { return tag; }
    public String getName() { return name; }
    public String getPhone() { return phone; }
    public Integer getType() { return type; }
    public Boolean getMuted() { return muted; }
    public Integer getSubconferenceId() { return subconferenceId; }
    public Integer getState() { return state; }
    public String getParticipantCode() { return participantCode; }
}
