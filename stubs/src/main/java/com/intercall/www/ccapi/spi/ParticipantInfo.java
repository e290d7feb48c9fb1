/* Stand-in for a data type of the conferencing bridge's CCAPI SOAP client (not served by any registry). */
package com.intercall.www.ccapi.spi;

/**
 * A participant in a request; a null value leaves that property as it is.
 */
public class ParticipantInfo {

    private String partId;
    private String tag;
    private String name;
    private String phone;
    private Integer type;
    private Boolean muted;
    private Integer subconferenceId;
    private Integer state;

    public String getPartId() { return partId; }
    public void setPartId(String partId) { this.partId = partId; }
    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public Integer getType() { return type; }
    public void setType(Integer type) { this.type = type; }
    public Boolean getMuted() { return muted; }
    public void setMuted(Boolean muted) { this.muted = muted; }
    public Integer getSubconferenceId() { return subconferenceId; }
    public void setSubconferenceId(Integer subconferenceId) { this.subconferenceId = subconferenceId; }
    public Integer getState() { return state; }
    public void setState(Integer state) { this.state = state; }
}
