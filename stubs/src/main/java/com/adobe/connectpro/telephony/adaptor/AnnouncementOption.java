/* Stand-in for the meeting server's telephony adaptor API (the host program is not served by any registry). */
package com.adobe.connectpro.telephony.adaptor;

public enum AnnouncementOption {
}
