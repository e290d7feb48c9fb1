/* Stand-in for a data type of the conferencing bridge's CCAPI SOAP client (not served by any registry). */
package com.intercall.www.ccapi;

/**
 * Names the conversation a session opens for, and where its events go.
 */
public class StartHeader {

    private String conversationId;
    private String callbacklocation;

    public String getConversationId() { return conversationId; }
    public void setConversationId(String conversationId) { this.conversationId = conversationId; }
    public String getCallbacklocation() { return callbacklocation; }
    public void setCallbacklocation(String callbacklocation) { this.callbacklocation = callbacklocation; }
}
