/* Stand-in for a data type of the conferencing bridge's CCAPI SOAP client (not served by any registry). */
package com.intercall.www.ccapi.spi;

/**
 * A change to a conference; a null value leaves that property as it is.
 */
public class ConferenceInfo {

    private Boolean active;
    private ConferenceFeature[] additionalFeatures;
    private Integer rosterReconciliationMode;

    public Boolean getActive() { return active; }
    public void setActive(Boolean active) { this.active = active; }
    public ConferenceFeature[] getAdditionalFeatures() { return additionalFeatures; }
    public void setAdditionalFeatures(ConferenceFeature[] additionalFeatures) { this.additionalFeatures = additionalFeatures; }
    public Integer getRosterReconciliationMode() { return rosterReconciliationMode; }
    public void setRosterReconciliationMode(Integer rosterReconciliationMode) { this.rosterReconciliationMode = rosterReconciliationMode; }
}
