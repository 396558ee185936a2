/*
 * Handles each incoming Smack message stanza and routes it by content. Messages whose sender JID
 * has no localpart, or whose sender is blocked in UserDataManager, are dropped. Body-less normal
 * messages are control signals: a block, delete or messageid extension becomes an EventBus event,
 * and anything else is ignored. A message with a body is handed to
 * MessageConnection.postDelayMessage if it carries DelayInformation, the sender is not a support
 * user and no contact statuses are loaded yet. Otherwise it is saved through MessageUtils with an
 * unlock flag and sender details read from its extensions.
 */
package com.alnenia.hookup.threejoy.chat.listener;

import com.alnenia.hookup.threejoy.database.JoyDBService;
import com.alnenia.hookup.threejoy.database.entity.Contact;
import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.event.HideEvent;
import com.alnenia.hookup.threejoy.event.TextHolder;
import com.alnenia.hookup.threejoy.event.TitleHolder;
import com.alnenia.hookup.threejoy.chat.MessageConnection;
import com.alnenia.hookup.threejoy.chat.MessageUtils;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.SharedPrefUtils;
import com.alnenia.hookup.threejoy.util.UserActions;

import org.jxmpp.jid.Jid;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.delay.packet.DelayInformation;

/**
 * Stateless; each stanza is handled on its own, and shared state lives in the UserDataManager,
 * SharedPrefUtils and JoyDBService singletons.
 */
public class IncomingMessageListener implements StanzaListener {

    @Override
    public void processStanza(Stanza stanza) {
        if (stanza instanceof org.jivesoftware.smack.packet.Message) {
            org.jivesoftware.smack.packet.Message msg = (org.jivesoftware.smack.packet.Message) stanza;

            Jid from = msg.getFrom();
            final String sender = (from == null || from.getLocalpartOrNull() == null) ? null : from.getLocalpartOrNull().toString();
            if (AppUtils.isEmpty(sender) || UserDataManager.getInstance().isBlocked(sender)) {
                return;
            }

            if (AppUtils.isEmpty(msg.getBody())) {
                // Body-less messages of any type other than normal are dropped, and only the first
                // matching extension in list order is acted on.
                if (msg.getType() != org.jivesoftware.smack.packet.Message.Type.normal) {
                    return;
                }
                for (ExtensionElement extension : msg.getExtensions()) {
                    if ("block".equals(extension.getElementName())) {
                        EventBus.getDefault().post(new TitleHolder(sender));
                        return;
                    } else if ("delete".equals(extension.getElementName())) {
                        // The flag is stored before the event is posted, so subscribers can
                        // already read it.
                        SharedPrefUtils.putIntPref("deleted_by", sender, 1);
                        EventBus.getDefault().post(new TextHolder(sender));
                        return;
                    } else if ("messageid".equals(extension.getElementName())) {
                        // The server's id for the message this user sent under the same stanza id.
                        EventBus.getDefault().post(new HideEvent(msg.getStanzaId(), Long.parseLong(((StandardExtensionElement) extension).getText())));
                        return;
                    }
                }
                return;
            }

            // 联系人同步完成前，离线消息延后处理
            Iterator<ExtensionElement> iterator = msg.getExtensions().iterator();
            // An explicit iterator is used so the DelayInformation element can be removed during
            // the walk without a ConcurrentModificationException; the deferred message is passed
            // on without it.
            while (iterator.hasNext()) {
                ExtensionElement extension = iterator.next();
                if (extension instanceof DelayInformation && !UserActions.isSupportUser(sender, "") &&
                        UserDataManager.getInstance().getContactStatuses().size() == 0) {
                    iterator.remove();
                    MessageConnection.getInstance().postDelayMessage(msg);
                    return;
                }
            }

            // unlock becomes true only if the first ext-info element is a StandardExtensionElement
            // whose unlock child is absent or reads "1". For example, "0" leaves it false, and so
            // does an ext-info of another element class.
            boolean unlock = false;
            for (ExtensionElement extension : msg.getExtensions()) {
                if ("ext-info".equals(extension.getElementName())) {
                    if (extension instanceof StandardExtensionElement) {
                        StandardExtensionElement unlockExtension = ((StandardExtensionElement) extension).getFirstElement("unlock");
                        if (unlockExtension == null || "1".equals(unlockExtension.getText())) {
                            unlock = true;
                        }
                    }
                    break;
                }
            }

            final long me = Long.parseLong(sender);
            String nickname = null;
            final ExtensionElement extension = msg.getExtension("sender_nick", "urn:xmpp:property");
            if (extension instanceof StandardExtensionElement) {
                nickname = ((StandardExtensionElement) extension).getText();
            }
            String imageUrl = "";
            ExtensionElement extensionElement = msg.getExtension("sender_headimg", "urn:xmpp:property");
            if (extensionElement instanceof StandardExtensionElement) {
                imageUrl = ((StandardExtensionElement) extensionElement).getText();
            }
            boolean contained = UserDataManager.getInstance().hasContact(me);

            Contact contact = new Contact(me, nickname, imageUrl, 1, unlock ? 1 : 0);

            // For an unknown sender without a nickname, the contact is fetched with the message
            // attached. With a nickname, the built Contact is saved with the message and its
            // boolean argument set to true.
            if (!contained) {
                if (AppUtils.isEmpty(nickname)) {
                    MessageUtils.fetchUserContact(sender, msg, unlock, null);
                } else {
                    MessageUtils.saveIncomingChatMessage(contact, true, msg, unlock);
                }
            } else {
                // For a known contact, the database unlock runs only when unlock is set and
                // UserDataManager does not report the contact online; the message is saved either
                // way with the boolean argument false.
                if (unlock && !UserDataManager.getInstance().isContactOnline(me)) {
                    JoyDBService.getInstance().unlockContact(me);
                }
                MessageUtils.saveIncomingChatMessage(contact, false, msg, unlock);
            }
        }
    }

}
