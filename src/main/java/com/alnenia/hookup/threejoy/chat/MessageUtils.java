/*
 * Static helpers that build and send custom XMPP IQs and chat messages, and turn incoming Smack
 * messages into database rows. Each IQ follows the same steps: a StandardExtensionElement gives
 * the element name and namespace, the IQChildElementXmlStringBuilder takes attributes until
 * rightAngleBracket closes the start tag, child elements follow, and IqWithBuilder wraps the
 * result. Most IQ senders return quietly without an authenticated connection, while
 * requestContactList queues its IQ on MessageConnection when status is not AUTHENTICATED. For
 * incoming messages from an unknown sender, fetchUserContact loads the profile over HTTP and
 * stores a contact. It then hands off to saveIncomingChatMessage, which stores the message,
 * updates the contact, raises the unread count and posts events.
 */
package com.alnenia.hookup.threejoy.chat;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alnenia.hookup.threejoy.ActionCallback;
import com.alnenia.hookup.threejoy.ThreeJoyApp;
import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.iq.IqWithBuilder;
import com.alnenia.hookup.threejoy.net.ImConnection;
import com.alnenia.hookup.threejoy.database.JoyDatabase;
import com.alnenia.hookup.threejoy.database.entity.Contact;
import com.alnenia.hookup.threejoy.database.entity.ContactStatus;
import com.alnenia.hookup.threejoy.database.entity.Message;
import com.alnenia.hookup.threejoy.event.NewMessageEvent;
import com.alnenia.hookup.threejoy.event.TapEvent;
import com.alnenia.hookup.threejoy.model.People;
import com.alnenia.hookup.threejoy.network.NetworkApi;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.DateUtil;
import com.alnenia.hookup.threejoy.util.ProfileUtils;
import com.alnenia.hookup.threejoy.view.activity.BaseActivity;
import com.alnenia.hookup.threejoy.view.activity.IMActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.json.JSONObject;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;

public class MessageUtils {

    /**
     * For fromId "12" and toId "34", the result is "m12-34-" followed by a random 36-character
     * UUID string. Uniqueness comes from the UUID alone.
     */
    public static String generateMessageId(String fromId, String toId) {
        StringBuffer sb = new StringBuffer();
        sb.append("m").append(fromId)
                .append("-").append(toId)
                .append("-").append(UUID.randomUUID().toString());
        return sb.toString();
    }

    public static void blockUser(XMPPConnection connection, String targetId) {
        // Block requests always carry notify="1".
        sendFriendAction(connection, targetId, "block", true);
    }

    public static void deleteUser(XMPPConnection connection, String targetId, boolean isDefriend) {
        // isDefriend becomes the notify flag: true sends "1", false sends "0".
        sendFriendAction(connection, targetId, "delete", isDefriend);
    }

    /**
     * Posts uid to "user/detail". When the response has no "user" object, or the request fails,
     * nothing is stored and callback is not called. The contact is inserted before the message is
     * saved with isMatch true, so saveIncomingChatMessage inserts it a second time, this time with
     * the last-message fields filled in.
     */
    public static void fetchUserContact(String uid, org.jivesoftware.smack.packet.Message message, boolean isIncrease, ActionCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        NetworkApi.getInstance().postForm(ThreeJoyApp.getAppContext(), "user/detail", params, new NetworkApi.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONObject userObj = result.optJSONObject("user");
                if (userObj != null) {
                    People user = People.fromJSON(userObj);
                    Contact contact = new Contact(userObj.optLong("uid"), ProfileUtils.formatNicknames(user), user.getHeadImage(), user.getGender(), user.getVerifyStatus());
                    contact.matchTime = DateUtil.formatDate(new Date(), DateUtil.dateTimeFormat);
                    contact.vipStatus = user.getVipStatus();
                    // If the user's own profile is VIP, the contact's status is 1. Otherwise it
                    // copies the contact's vipStatus, for example 0.
                    contact.status = UserDataManager.getInstance().getProfile().isVip() ? 1 : contact.vipStatus;
                    contact.lastMessageTime = new Date().getTime();
                    JoyDatabase.getInstance().getMessageDao().insertContact(contact);
                    if (message != null) {
                        saveIncomingChatMessage(contact, true, message, isIncrease);
                    }
                    if (callback != null) {
                        callback.onAction();
                    }
                }
            }

            @Override
            public void onError(JSONObject error) {

            }
        }, false);
    }

    /**
     * time is the local time of conversion, not the time the message was sent. sender and receiver
     * hold only JID localparts. Fields with no matching extension keep the defaults of the Message
     * entity.
     */
    public static Message toDatabaseMessage(org.jivesoftware.smack.packet.Message extendedMessage) {
        Message message = new Message();
        message.stanzaId = extendedMessage.getStanzaId();
        message.sender = jidToString(extendedMessage.getFrom());
        message.receiver = jidToString(extendedMessage.getTo());
        message.message = extendedMessage.getBody();
        message.time = DateUtil.formatDate(new Date(), DateUtil.dateTimeFormat);
        List<ExtensionElement> extensionElements = extendedMessage.getExtensions();
        int count = extensionElements.size();
        for (int i = 0; i < count; ++i) {
            ExtensionElement extensionElement = extensionElements.get(i);
            String name = extensionElement.getElementName();
            // Only StandardExtensionElement instances are read. An extension parsed into some
            // other class is skipped even when its name matches.
            if (extensionElement instanceof StandardExtensionElement) {
                StandardExtensionElement se = (StandardExtensionElement) extensionElement;
                if (name.equals("ext-info")) {
                    message.type = AppUtils.getIntChildValue(se, "msg_type");
                    message.voiceLength = AppUtils.getIntChildValue(se, "voice");
                    message.imageWidth = AppUtils.getIntChildValue(se, "width");
                    message.imageHeight = AppUtils.getIntChildValue(se, "height");
                } else if (name.equals("messageid")) {
                    // Non-numeric text makes Long.parseLong throw NumberFormatException, which
                    // leaves this method and reaches the caller.
                    message.id = Long.parseLong(se.getText());
                }
            }
        }
        return message;
    }

    public static void sendOnlineStatus(XMPPConnection connection) {
        // Nothing is sent when the contact status list is empty.
        if (connection == null || !connection.isAuthenticated() || UserDataManager.getInstance().getContactStatuses().size() <= 0) {
            return;
        }
        StandardExtensionElement extensionElement = new StandardExtensionElement("online-status", "urn:xmpp:friendship");
        IQ.IQChildElementXmlStringBuilder xml = new IQ.IQChildElementXmlStringBuilder(extensionElement);
        xml.rightAngleBracket();

        // Each contact becomes one user child: uids 5 and 9 give <online-status
        // xmlns="urn:xmpp:friendship"><user>5</user><user>9</user></online-status>. The IQ type is
        // left at the IQ default.
        for (ContactStatus status: UserDataManager.getInstance().getContactStatuses()) {
            xml.element("user", Long.valueOf(status.uid).toString());
        }

        IqWithBuilder statusIq = new IqWithBuilder("online-status", "urn:xmpp:friendship", xml);
        try {
            connection.sendStanza(statusIq);
        } catch (Exception e) {
            Log.e("MessageUtils", "Send online status IQ failed: " + e.getMessage());
        }
    }

    private static String jidToString(Jid jid) {
        if (jid == null) {
            return "";
        }
        org.jxmpp.jid.parts.Localpart entityBareJid = jid.getLocalpartOrNull();
        if (entityBareJid != null) {
            return entityBareJid.toString();
        }
        return "";
    }

    /**
     * The count is fixed at 50 and the timepoint attribute is left out when empty. Returns true
     * once sendStanza accepts the IQ, without waiting for a reply. A reply with a history element
     * in this namespace is parsed by the ChatHistoryProvider that MessageService registers.
     */
    public static boolean requestHistory(XMPPConnection connection, String jid, String timepoint) {
        if (connection == null || !connection.isAuthenticated()) {
            return false;
        }
        final StandardExtensionElement extensionElement = new StandardExtensionElement("history", "urn:xmpp:archive");
        final IQ.IQChildElementXmlStringBuilder xml = new IQ.IQChildElementXmlStringBuilder(extensionElement);
        xml.attribute("with", jid);
        xml.attribute("count", 50);
        if (!AppUtils.isEmpty(timepoint)) {
            xml.attribute("timepoint", timepoint);
        }
        xml.rightAngleBracket();

        IqWithBuilder iq = new IqWithBuilder("history", "urn:xmpp:archive", xml);

        try {
            connection.sendStanza(iq);
            return true;
        } catch (Exception e) {
            Log.e("MessageUtils", "Send history load IQ failed: " + e.getMessage());
        }

        return false;
    }

    /**
     * The IQ is of type set. When messageId is null, only the sender attribute is sent.
     */
    public static void markMessageRead(XMPPConnection connection, String from, String messageId) {
        if (connection == null || !connection.isAuthenticated()) {
            return;
        }
        final StandardExtensionElement extensionElement = new StandardExtensionElement("unread", "urn:xmpp:archive");
        final IQ.IQChildElementXmlStringBuilder xmlBuilder = new IQ.IQChildElementXmlStringBuilder(extensionElement);
        xmlBuilder.attribute("sender", from);
        if (messageId != null) {
            xmlBuilder.attribute("messageid", messageId);
        }
        xmlBuilder.rightAngleBracket();

        IQ unreadIq = new IqWithBuilder("unread", "urn:xmpp:archive", xmlBuilder);
        unreadIq.setType(IQ.Type.set);
        try {
            connection.sendStanza(unreadIq);
        } catch (Exception e) {
            Log.e("MessageUtils", "Send message mark as read IQ failed: " + e.getMessage());
        }
    }

    /**
     * Non-chat messages are dropped before anything is stored. With isMatch, the whole contact row
     * is re-inserted with its last-message fields and a TapEvent is posted. Otherwise only the
     * contact's last-message columns are updated by uid. In both cases the unread count rises by
     * one, and a NewMessageEvent carries the uid as a string along with isIncrease.
     */
    public static void saveIncomingChatMessage(Contact from, boolean isMatch, org.jivesoftware.smack.packet.Message extendedMessage, boolean isIncrease) {
        if (extendedMessage.getType() != org.jivesoftware.smack.packet.Message.Type.chat) {
            return;
        }
        Message message = toDatabaseMessage(extendedMessage);

        JoyDatabase.getInstance().getMessageDao().insertMessage(message);
        if (isMatch) {
            from.lastMessageTime = new Date().getTime();
            from.lastMessageBody = message.message;
            from.lastMessageSender = message.sender;
            from.lastMessageType = message.type;
            JoyDatabase.getInstance().getMessageDao().insertContact(from);
            EventBus.getDefault().post(new TapEvent());
        } else {
            JoyDatabase.getInstance().getMessageDao().updateContactLastMessage(from.uid, message.type, new Date().getTime(), message.message, message.sender);
        }

        JoyDatabase.getInstance().getMessageDao().addUnreadCount(from.uid);
        EventBus.getDefault().post(new NewMessageEvent(message.id, Long.valueOf(from.uid).toString(), message.message, message.time, message.type, message.voiceLength, isIncrease));
    }

    /**
     * Reads the connection from the shared MessageConnection, so any argument the caller holds is
     * not used. Each extra argument becomes an attribute, in the map's iteration order, followed
     * by num="15"; for example {"page":"2"} adds page="2" num="15". When the connection is
     * authenticated but status is not AUTHENTICATED, the IQ is queued and sent by
     * sendDelayedStanzas after the next authentication.
     */
    public static void requestContactList(@NonNull Map<String, String> extraArguments) {
        XMPPConnection connection = MessageConnection.getInstance().getConnection();
        if (connection == null || !connection.isAuthenticated()) {
            return;
        }
        StandardExtensionElement extensionElement = new StandardExtensionElement("contact", "urn:xmpp:friendship");
        IQ.IQChildElementXmlStringBuilder xml = new IQ.IQChildElementXmlStringBuilder(extensionElement);
        for(String key: extraArguments.keySet()) {
            xml.attribute(key, extraArguments.get(key));
        }
        xml.attribute("num", Integer.valueOf(15).toString());
        xml.rightAngleBracket();

        IqWithBuilder lastMessagesIq = new IqWithBuilder("lastmsg", "urn:xmpp:friendship", xml);

        if (MessageConnection.getInstance().status == MessageConnection.ConnectionStatus.AUTHENTICATED) {
            try {
                connection.sendStanza(lastMessagesIq);
            } catch (Exception e) {
                Log.e("MessageUtils", "Send contact list IQ failed: " + e.getMessage());
            }
        } else {
            MessageConnection.getInstance().queueStanza(lastMessagesIq);
        }
    }

    /**
     * The result is written to message.isRead: 1 when sendStanza accepts the stanza, -1 on any
     * failure, and callback receives that value. With a null connection, for example, isRead
     * becomes -1 and callback gets -1. An empty toId or a null message returns before anything
     * happens and without calling callback.
     */
    public static void sendChatMessage(String toId, Message message, String stanzaId, Map<String, String> bodyParams, ValueCallback callback) {
        if (AppUtils.isEmpty(toId) || message == null) {
            return;
        }
        org.jivesoftware.smack.packet.Message newMessage = new org.jivesoftware.smack.packet.Message();
        try {
            // Both JIDs use the fixed domain of the connection configuration. The stanza id comes
            // from the entity, while the stanzaId parameter becomes the thread.
            newMessage.setFrom(JidCreate.from(UserDataManager.getInstance().getProfile().getId() + "@im.messaging.example"));
            newMessage.setTo(JidCreate.from(toId + "@im.messaging.example"));
            newMessage.setType(org.jivesoftware.smack.packet.Message.Type.chat);
            newMessage.setStanzaId(message.stanzaId);
            newMessage.setThread(stanzaId);
            newMessage.setBody(message.message);
            StandardExtensionElement.Builder extensionBuilder = StandardExtensionElement.builder("ext-info", "urn:xmpp:archive");
            // Sends an ext-info element with msg_type plus one child per bodyParams entry.
            // toDatabaseMessage reads the msg_type, voice, width and height children from this
            // element on the receiving side.
            extensionBuilder.addElement("msg_type", Integer.valueOf(message.type).toString());

            if (bodyParams != null && bodyParams.size() > 0) {
                for(String key: bodyParams.keySet()) {
                    extensionBuilder.addElement(key, bodyParams.get(key));
                }
            }

            newMessage.addExtension(extensionBuilder.build());
        } catch (Exception e) {
            Log.e("MessageUtils", "Send message error", e);
            // A failure while building the stanza returns here, before the callback.
            message.isRead = -1;
            return;
        }

        ImConnection connection = MessageConnection.getInstance().getConnection();
        if (connection == null || !connection.isReady()) {
            Log.e("MessageUtils", "IM Connection socket error");
            message.isRead = -1;
        } else {
            try {
                connection.sendStanza(newMessage);
                message.isRead = 1;
            } catch (SmackException.NotConnectedException e) {
                Log.e("MessageUtils", "IM Connection error", e);
                message.isRead = -1;
            } catch (Exception e) {
                Log.e("MessageUtils", "Send message error", e);
                message.isRead = -1;
            }
        }
        if (callback != null) {
            callback.onValue(message.isRead);
        }
    }

    public static void openIMActivity(BaseActivity activity, Contact contact) {
        Intent intent = new Intent(activity, IMActivity.class);
        // putExtra can take the contact only because Contact is Serializable or Parcelable, since
        // those are the only overloads for object values.
        intent.putExtra("user", contact);
        activity.launchIntent(intent);
    }

    /**
     * For action "delete" with syncWithServer false, the child is <friend
     * xmlns="urn:xmpp:friendship" action="delete"
     * notify="0"><user1>ownId</user1><user2>uid</user2></friend>, sent as a set IQ. The attributes
     * must come before rightAngleBracket and the child elements after it.
     */
    public static void sendFriendAction(XMPPConnection connection, String uid, String action, boolean syncWithServer) {
        if (connection == null || !connection.isAuthenticated()) {
            return;
        }
        final StandardExtensionElement extensionElement = new StandardExtensionElement("friend", "urn:xmpp:friendship");
        final IQ.IQChildElementXmlStringBuilder xml = new IQ.IQChildElementXmlStringBuilder(extensionElement);
        xml.attribute("action", action);
        xml.attribute("notify", syncWithServer ? "1" : "0");
        xml.rightAngleBracket();
        xml.element("user1", UserDataManager.getInstance().getProfile().getId());
        xml.element("user2", uid);

        IqWithBuilder contactIq = new IqWithBuilder("friend", "urn:xmpp:friendship", xml);

        contactIq.setType(IQ.Type.set);
        try {
            connection.sendStanza(contactIq);
        } catch (Exception e) {
            Log.e("MessageUtils", "Send delete friend IQ failed: " + e.getMessage());
        }
    }

}
