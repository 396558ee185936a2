/*
 * Mirrors Smack's connection lifecycle into MessageConnection.status and posts a KindCount event
 * for each change. On connect it sets CONNECTED and starts login. On authentication it sets
 * AUTHENTICATED, sends an available presence and flushes the queued stanzas. Either kind of close
 * sets DISCONNECTED, and the event value shows whether the close was normal or caused by an error.
 */
package com.alnenia.hookup.threejoy.chat;

import android.util.Log;

import com.alnenia.hookup.threejoy.event.KindCount;
import com.alnenia.hookup.threejoy.util.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

public class XmppConnectionListener implements ConnectionListener {

    @Override
    public void connected(XMPPConnection connection) {
        Log.i("XmppConnectionListener", "Xmpp connection is connected.");
        MessageConnection.getInstance().status = MessageConnection.ConnectionStatus.CONNECTED;
        EventBus.getDefault().post(new KindCount(MessageConnection.ConnectionStatus.CONNECTED, 0));
        // A successful login makes Smack call authenticated below. login returns quietly when the
        // profile or the credentials are missing, which leaves status at CONNECTED.
        MessageConnection.getInstance().login();
    }

    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        MessageConnection.getInstance().status = MessageConnection.ConnectionStatus.AUTHENTICATED;
        try {
            Presence presence = new Presence(Presence.Type.available);
            // The presence goes out before the queued stanzas. If sending it throws,
            // sendDelayedStanzas is skipped and the queue waits for the next authentication.
            connection.sendStanza(presence);
            MessageConnection.getInstance().sendDelayedStanzas();
        } catch (Exception e) {
            Log.e("XmppConnectionListener", "Send online presence failed.", e);
        }
        // This event is posted even when sending the presence or the queue failed.
        EventBus.getDefault().post(new KindCount(MessageConnection.ConnectionStatus.AUTHENTICATED, 0));
    }

    @Override
    public void connectionClosed() {
        Log.i("XmppConnectionListener", "XMPP connection closed.");
        MessageConnection.getInstance().status = MessageConnection.ConnectionStatus.DISCONNECTED;
        EventBus.getDefault().post(new KindCount(MessageConnection.ConnectionStatus.DISCONNECTED, 0));
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        Log.i("XmppConnectionListener", "XMPP connection closed on error: " + e.getMessage());
        MessageConnection.getInstance().status = MessageConnection.ConnectionStatus.DISCONNECTED;
        // 2 when the server closed the stream with a conflict error, 1 for any other error
        boolean conflict = !AppUtils.isEmpty(e.getMessage()) && e.getMessage().contains("stream:error (conflict)");
        EventBus.getDefault().post(new KindCount(MessageConnection.ConnectionStatus.DISCONNECTED, conflict ? 2 : 1));
    }

}
