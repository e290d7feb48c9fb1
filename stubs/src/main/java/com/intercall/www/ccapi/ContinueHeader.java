/* Stand-in for a data type of the conferencing bridge's CCAPI SOAP client (not served by any registry). */
package com.intercall.www.ccapi;

/**
 * Names the conversation of every request after the first.
 */
public class ContinueHeader {

    private String conversationId;

    public String getConversationId() { return conversationId; }
    public void setConversationId(String conversationId) { this.conversationId = conversationId; }
}
