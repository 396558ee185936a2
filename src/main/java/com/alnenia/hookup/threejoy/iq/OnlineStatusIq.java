/*
 * Collects the online-status entries parsed from a result. Entries equal to one already held are
 * dropped, and no child XML is built.
 */
package com.alnenia.hookup.threejoy.iq;

import com.alnenia.hookup.threejoy.model.ContactOnlineStatus;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class OnlineStatusIq extends IQ {
    private List<ContactOnlineStatus> statuses = new ArrayList<>();

    public OnlineStatusIq(String element, String namespace) {
        super(element, namespace);
    }

    public void addStatus(ContactOnlineStatus status) {
        // contains uses ContactOnlineStatus.equals, so a repeated user is kept only at its first
        // position. A null status is not rejected; it is added once.
        if (!statuses.contains(status))
            statuses.add(status);
    }

    public List<ContactOnlineStatus> getStatuses() {
        if (statuses == null){
            statuses = new ArrayList<>();
        }
        return statuses;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        return null;
    }
}
