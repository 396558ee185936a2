/*
 * Runs a small in-memory XMPP server on loopback port 5222 for the life of the JVM. Each accepted
 * socket gets a daemon Session thread that answers the stream header, upgrades to TLS on starttls,
 * checks SASL PLAIN credentials against the ChatDirectory, and then dispatches the client's iq,
 * presence and message stanzas. The shared maps and lists on the single running instance are
 * touched only inside methods synchronized on that instance. route archives each message, stamps
 * it with a server id and the sender's nickname and avatar, and delivers it to the receiver's
 * available sessions, or queues it with a delay stamp until that user sends available presence.
 * The contact, history, online-status, unread and friend queries are answered from the archive,
 * the per-pair last messages, the deletion times and the ChatDirectory.
 */
package standin;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Stand-in for the app's XMPP chat server (im.messaging.example): a small XMPP server on
 * 127.0.0.1:5222 with STARTTLS (stubs/tls/server.jks), SASL PLAIN against the users of a
 * {@link ChatDirectory}, resource binding, presence, roster and ping answers, message routing with
 * the server-stamped messageid / sender_nick / sender_headimg, an offline queue delivered with a
 * delay stamp, and the app's own IQs (contact, history, online-status, unread, friend) answered
 * from the messages it archives. All data lives in memory for the life of the JVM.
 *
 * Times on the wire: contact time, online-status time and the contact timepoint are epoch ms;
 * contact date (match time) is "yyyy-MM-dd HH:mm:ss" in the JVM's zone; history time and the
 * history timepoint are "yyyy-MM-dd HH:mm:ss" in GMT; delay stamps are XEP-0082 UTC.
 */
public final class XmppServer {
    static final String DOMAIN = "im.messaging.example";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static XmppServer running;

    private final ChatDirectory users;
    private final SSLSocketFactory tls;
    private ServerSocket listener;
    private final Map<String, List<Session>> sessions = new HashMap<>();
    private final Map<String, Long> lastOffline = new HashMap<>();
    private final List<Msg> archive = new ArrayList<>();
    /** Last message per pair of users (key from pair()). */
    private final Map<String, Msg> lastMessages = new HashMap<>();
    /** "sender>receiver" once the sender has sent the receiver an unlocked message. */
    private final Set<String> unlocked = new HashSet<>();
    /** "owner>peer" -> when owner deleted peer; older messages and matches stay hidden from owner. */
    private final Map<String, Long> deletedAt = new HashMap<>();
    /** sender + stanza id of every routed message, as resends reuse the stanza id. */
    private final Set<String> seen = new HashSet<>();
    private final Map<String, List<String>> offline = new HashMap<>();
    private long nextId = 1000;

    private XmppServer(ChatDirectory users, SSLSocketFactory tls) {
        this.users = users;
        this.tls = tls;
    }

    /** Starts the server once per JVM; a second call leaves the running one. */
    public static synchronized void start(ChatDirectory users) {
        if (running != null) {
            return;
        }
        try {
            KeyStore keys = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(new File(System.getProperty("user.dir"), "stubs/tls/server.jks"))) {
                keys.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "changeit".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            XmppServer xmpp = new XmppServer(users, context.getSocketFactory());
            xmpp.listen();
            running = xmpp;
        } catch (Exception e) {
            throw new IllegalStateException("XMPP stand-in did not start", e);
        }
    }

    /**
     * For tests: takes the server out of the phone's reach and back, as when the network between
     * them goes down. While out of reach, its sessions are cut and connections are refused.
     */
    public static synchronized void setReachable(boolean reachable) throws IOException {
        XmppServer xmpp = running;
        if (reachable == !xmpp.listener.isClosed()) {
            return;
        } else if (reachable) {
            xmpp.listen();
            return;
        }
        xmpp.listener.close();
        synchronized (xmpp) {
            for (List<Session> list : xmpp.sessions.values()) {
                for (Session s : list) {
                    s.socket.close();
                }
            }
        }
    }

    private void listen() throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress("127.0.0.1", 5222));
        listener = server;
        daemon(() -> accept(server), "xmpp-standin");
    }

    /** True while uid has a session that sent available presence. */
    public static boolean isOnline(String uid) {
        XmppServer xmpp = running;
        if (xmpp == null) {
            return false;
        }
        synchronized (xmpp) {
            return xmpp.online(uid);
        }
    }

    private static void daemon(Runnable job, String name) {
        Thread thread = new Thread(job, name);
        thread.setDaemon(true);
        thread.start();
    }

    private void accept(ServerSocket server) {
        while (true) {
            try {
                Socket socket = server.accept();
                daemon(new Session(socket), "xmpp-standin-" + socket.getPort());
            } catch (IOException e) {
                if (!server.isClosed()) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    private static final class Msg {
        long id;
        long time;
        String sender;
        String receiver;
        String body;
        int type;
        int voice;
        int width;
        int height;
        boolean read;
    }

    /** One connection: stream, STARTTLS, SASL, then the bound session's stanzas. */
    private final class Session implements Runnable {
        private Socket socket;
        private Writer out;
        String uid;
        String jid;
        boolean available;

        Session(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                Reader in = open(socket);
                XmlPullParser parser = restart(in, "<starttls xmlns='urn:ietf:params:xml:ns:xmpp-tls'><required/></starttls>");
                El el = next(parser);
                if (el == null || !el.name.equals("starttls")) {
                    return;
                }
                send("<proceed xmlns='urn:ietf:params:xml:ns:xmpp-tls'/>");
                SSLSocket secure = (SSLSocket) tls.createSocket(socket, socket.getInetAddress().getHostAddress(), socket.getPort(), true);
                secure.setUseClientMode(false);
                secure.startHandshake();
                socket = secure;
                in = open(secure);
                parser = restart(in, "<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms>");
                while (uid == null) {
                    if ((el = next(parser)) == null) {
                        return;
                    }
                    // PLAIN: authzid NUL uid NUL md5hex
                    String[] plain = el.name.equals("auth")
                            ? new String(Base64.getDecoder().decode(el.text.trim()), StandardCharsets.UTF_8).split("\0", -1) : new String[0];
                    if (plain.length == 3 && users.checkPassword(plain[1], plain[2])) {
                        uid = plain[1];
                        send("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
                    } else {
                        send("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
                    }
                }
                parser = restart(in, "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/>");
                while ((el = next(parser)) != null) {
                    if (el.name.equals("iq")) {
                        iq(el);
                    } else if (jid != null && el.name.equals("presence")) {
                        presence(this, el);
                    } else if (jid != null && el.name.equals("message")) {
                        route(this, el);
                    }
                }
            } catch (Exception e) {
                // the connection ends
            } finally {
                if (jid != null) {
                    leave(this);
                }
                trySend("</stream:stream>");
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }

        private Reader open(Socket s) throws IOException {
            out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            return new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8);
        }

        /** Reads the client's stream header from a fresh parser and answers it with the features. */
        private XmlPullParser restart(Reader in, String features) throws Exception {
            XmlPullParser parser = new MXParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(in);
            for (int event = parser.next(); event != XmlPullParser.START_TAG; event = parser.next()) {
                if (event == XmlPullParser.END_DOCUMENT) {
                    throw new EOFException();
                }
            }
            send("<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' id='"
                    + UUID.randomUUID() + "' from='" + DOMAIN + "' version='1.0' xml:lang='en'><stream:features>" + features + "</stream:features>");
            return parser;
        }

        synchronized void send(String xml) throws IOException {
            out.write(xml);
            out.flush();
        }

        /** False when the connection is gone; it is then closed and its thread ends. */
        boolean trySend(String xml) {
            try {
                send(xml);
                return true;
            } catch (IOException e) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                return false;
            }
        }

        private void iq(El iq) throws IOException {
            String type = iq.attr("type");
            El query = iq.kids.isEmpty() ? null : iq.kids.get(0);
            if (query == null || !"get".equals(type) && !"set".equals(type)) {
                return;
            }
            String key = query.name + " " + query.ns;
            if (key.equals("bind urn:ietf:params:xml:ns:xmpp-bind") && jid == null) {
                String resource = query.childText("resource");
                jid = uid + "@" + DOMAIN + "/" + (resource == null || resource.trim().isEmpty() ? UUID.randomUUID() : resource.trim());
                bind(this);
                send("<iq type='result' id='" + esc(iq.attr("id")) + "'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'>"
                        + leaf("jid", jid) + "</bind></iq>");
                return;
            }
            // Any to attribute is echoed back as from, and the query is answered by this server
            // itself. An RFC 6120 server would instead route an iq addressed to another user's JID
            // to that user.
            String head = "<iq type='result' id='" + esc(iq.attr("id")) + "'" + (jid == null ? "" : " to='" + esc(jid) + "'")
                    + (iq.attr("to") == null ? "" : " from='" + esc(iq.attr("to")) + "'");
            switch (jid == null ? "" : key) {
                case "query jabber:iq:roster":
                    // This always returns an empty roster, unlike an RFC 6121 server, which
                    // returns the roster items stored for the user.
                    send(head + "><query xmlns='jabber:iq:roster'/></iq>");
                    return;
                case "ping urn:xmpp:ping":
                case "session urn:ietf:params:xml:ns:xmpp-session":
                    send(head + "/>");
                    return;
                case "contact urn:xmpp:friendship":
                    send(head + ">" + contacts(uid, query) + "</iq>");
                    return;
                case "history urn:xmpp:archive":
                    send(head + ">" + history(uid, query) + "</iq>");
                    return;
                case "online-status urn:xmpp:friendship":
                    send(head + ">" + onlineStatus(query) + "</iq>");
                    return;
                case "unread urn:xmpp:archive":
                    markRead(uid, query);
                    send(head + "/>");
                    return;
                case "friend urn:xmpp:friendship":
                    if (friend(this, query)) {
                        send(head + "/>");
                        return;
                    }
                    break;
                default:
            }
            send(head.replace("type='result'", "type='error'") + "><error type='cancel'>"
                    + "<service-unavailable xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
        }
    }

    private synchronized void bind(Session session) {
        sessions.computeIfAbsent(session.uid, k -> new ArrayList<>()).add(session);
    }

    private synchronized void leave(Session session) {
        goOffline(session);
        sessions.get(session.uid).remove(session);
    }

    private boolean online(String uid) {
        for (Session s : sessions.getOrDefault(uid, new ArrayList<>())) {
            if (s.available) {
                return true;
            }
        }
        return false;
    }

    private void goOffline(Session session) {
        if (session.available) {
            session.available = false;
            if (!online(session.uid)) {
                lastOffline.put(session.uid, System.currentTimeMillis());
            }
        }
    }

    private synchronized void presence(Session session, El presence) {
        String type = presence.attr("type");
        // Directed presence is dropped, and available presence is not broadcast to anyone. An RFC
        // 6121 server routes directed presence to its addressee and sends available presence to
        // the user's subscribed contacts.
        if (presence.attr("to") != null) {
            return;
        }
        if (type == null || type.equals("available")) {
            session.available = true;
            List<String> queued = offline.remove(session.uid);
            for (String xml : queued == null ? new ArrayList<String>() : queued) {
                session.trySend(xml);
            }
        } else if (type.equals("unavailable")) {
            goOffline(session);
        }
    }

    /** Sends a message (given without its end tag) to the user's available sessions, else queues it with a delay stamp. */
    private void deliver(String uid, String message, long time) {
        boolean sent = false;
        // The resource in the to address is ignored, and every available session of the user gets
        // the message. An RFC 6121 server delivers a message addressed to a full JID with a
        // connected resource to that resource only.
        for (Session s : sessions.getOrDefault(uid, new ArrayList<>())) {
            if (s.available) {
                sent |= s.trySend(message + "</message>");
            }
        }
        if (!sent) {
            offline.computeIfAbsent(uid, k -> new ArrayList<>()).add(message + "<delay xmlns='urn:xmpp:delay' from='" + DOMAIN
                    + "' stamp='" + format(time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", TimeZone.getTimeZone("UTC")) + "'/></message>");
        }
    }

    private synchronized void route(Session from, El message) {
        String to = localpart(message.attr("to"));
        String body = message.childText("body");
        String stanzaId = message.attr("id");
        // Messages with no body or an empty body are dropped silently, while an RFC 6120 server
        // routes body-less messages as well.
        if (to == null || body == null || body.isEmpty() || stanzaId != null && !seen.add(from.uid + "\n" + stanzaId)
                || users.isBlocked(from.uid, to)) {
            return;
        }
        El ext = message.child("ext-info");
        Msg msg = new Msg();
        msg.id = ++nextId;
        msg.time = System.currentTimeMillis();
        msg.sender = from.uid;
        msg.receiver = to;
        msg.body = body;
        msg.type = number(ext == null ? null : ext.childText("msg_type"), 1);
        if (ext != null) {
            msg.voice = number(ext.childText("voice"), 0);
            msg.width = number(ext.childText("width"), 0);
            msg.height = number(ext.childText("height"), 0);
            // the app reads a message as unlocked when ext-info has no unlock or unlock 1
            if (ext.child("unlock") == null || "1".equals(ext.childText("unlock"))) {
                unlocked.add(from.uid + ">" + to);
            }
        }
        archive.add(msg);
        lastMessages.put(pair(from.uid, to), msg);

        StringBuilder xml = new StringBuilder("<message from='").append(esc(from.jid)).append("' to='").append(esc(to))
                .append('@').append(DOMAIN).append("' type='chat'");
        if (stanzaId != null) {
            xml.append(" id='").append(esc(stanzaId)).append('\'');
        }
        xml.append('>').append(leaf("thread", message.childText("thread"))).append(leaf("body", body));
        if (ext != null) {
            xml.append("<ext-info xmlns='urn:xmpp:archive'>");
            for (El field : ext.kids) {
                xml.append(leaf(field.name, field.text));
            }
            xml.append("</ext-info>");
        }
        xml.append("<messageid xmlns='urn:xmpp:property'>").append(msg.id).append("</messageid>");
        String nick = users.nickname(from.uid);
        String headimg = users.headimg(from.uid);
        if (nick != null && !nick.isEmpty()) {
            xml.append("<sender_nick xmlns='urn:xmpp:property'>").append(esc(nick)).append("</sender_nick>");
        }
        if (headimg != null && !headimg.isEmpty()) {
            xml.append("<sender_headimg xmlns='urn:xmpp:property'>").append(esc(headimg)).append("</sender_headimg>");
        }
        deliver(to, xml.toString(), msg.time);
        if (stanzaId != null) { // tells the sender the server's id for what it sent under this stanza id
            deliver(from.uid, "<message from='" + esc(to) + '@' + DOMAIN + "' type='normal' id='" + esc(stanzaId)
                    + "'><messageid xmlns='urn:xmpp:property'>" + msg.id + "</messageid>", msg.time);
        }
    }

    /** The owner's chat partners and matches, newest last message first, then matches newest first. */
    private synchronized String contacts(String owner, El query) {
        Map<String, Long> matched = new HashMap<>();
        for (String[] match : users.matches(owner)) {
            matched.put(match[0], Long.parseLong(match[1]));
        }
        Set<String> peers = new LinkedHashSet<>(matched.keySet());
        for (String key : lastMessages.keySet()) {
            String[] ab = key.split("\\|");
            if (ab[0].equals(owner) || ab[1].equals(owner)) {
                peers.add(ab[0].equals(owner) ? ab[1] : ab[0]);
            }
        }
        String timepoint = query.attr("timepoint");
        List<Object[]> rows = new ArrayList<>(); // {peer, last Msg or null, match time or null, last time}
        for (String peer : peers) {
            Msg last = lastMessages.get(pair(owner, peer));
            Long date = matched.get(peer);
            long cut = deletedAt.getOrDefault(owner + ">" + peer, -1L);
            if (last != null && last.time <= cut) {
                last = null;
            }
            long lastTime = last == null ? 0 : last.time;
            if (users.isBlocked(owner, peer) || last == null && (date == null || date <= cut)
                    || timepoint != null && query.attr("page") == null && lastTime >= Long.parseLong(timepoint)) {
                continue;
            }
            rows.add(new Object[] {peer, last, date, lastTime});
        }
        rows.sort(Comparator.comparingLong((Object[] r) -> (Long) r[3])
                .thenComparingLong(r -> r[2] == null ? 0 : (Long) r[2]).reversed());
        int num = number(query.attr("num"), 15);
        int from = query.attr("page") == null ? 0 : Math.max(0, (number(query.attr("page"), 1) - 1) * num);
        StringBuilder xml = new StringBuilder("<contact xmlns='urn:xmpp:friendship'>");
        for (Object[] row : rows.subList(Math.min(from, rows.size()), Math.min(from + num, rows.size()))) {
            String peer = (String) row[0];
            Msg last = (Msg) row[1];
            xml.append("<friend>").append(leaf("uid", peer)).append(leaf("nickname", users.nickname(peer)))
                    .append(leaf("headimg", users.headimg(peer)))
                    .append(leaf("status", users.isVip(peer) || unlocked.contains(peer + ">" + owner) ? 1 : 0))
                    .append(leaf("vip", users.isVip(peer)));
            if (last != null) {
                xml.append(leaf("msg_type", last.type)).append(leaf("sender", last.sender)).append(leaf("body", last.body))
                        .append(leaf("time", last.time));
            }
            if (row[2] != null) {
                xml.append(leaf("date", format((Long) row[2], DATE_TIME, TimeZone.getDefault())));
            }
            xml.append("</friend>");
        }
        return xml.append("</contact>").toString();
    }

    /** Up to count messages between me and with, strictly older than the GMT timepoint, newest first. */
    private synchronized String history(String me, El query) {
        String with = query.attr("with");
        int count = number(query.attr("count"), 50);
        long before = Long.MAX_VALUE;
        if (query.attr("timepoint") != null) {
            try {
                SimpleDateFormat gmt = new SimpleDateFormat(DATE_TIME, Locale.US);
                gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
                before = gmt.parse(query.attr("timepoint")).getTime();
            } catch (java.text.ParseException e) {
                // unreadable: no bound
            }
        }
        long cut = deletedAt.getOrDefault(me + ">" + with, -1L);
        StringBuilder xml = new StringBuilder("<history xmlns='urn:xmpp:archive' with='").append(esc(with)).append("'>");
        for (int i = archive.size() - 1; i >= 0 && count > 0; i--) {
            Msg m = archive.get(i);
            if (m.time < before && m.time > cut && (m.sender.equals(me) && m.receiver.equals(with)
                    || m.sender.equals(with) && m.receiver.equals(me))) {
                count--;
                xml.append("<message>").append(leaf("id", m.id)).append(leaf("sender", m.sender)).append(leaf("msg_type", m.type))
                        .append(leaf("body", m.body)).append(leaf("time", format(m.time, DATE_TIME, TimeZone.getTimeZone("GMT"))))
                        .append(m.voice == 0 ? "" : leaf("voice", m.voice)).append(m.width == 0 ? "" : leaf("width", m.width))
                        .append(m.height == 0 ? "" : leaf("height", m.height)).append("</message>");
            }
        }
        return xml.append("</history>").toString();
    }

    private synchronized String onlineStatus(El query) {
        StringBuilder xml = new StringBuilder("<online-status xmlns='urn:xmpp:friendship'>");
        for (El user : query.kids) {
            String id = user.text.trim();
            if (user.name.equals("user") && !id.isEmpty()) {
                xml.append("<user>").append(leaf("id", id)).append(leaf("online", online(id) ? 1 : 0))
                        .append(leaf("time", lastOffline.getOrDefault(id, 0L))).append("</user>");
            }
        }
        return xml.append("</online-status>").toString();
    }

    /** Marks the messages from sender to me read, up to messageid when given. */
    private synchronized void markRead(String me, El query) {
        String sender = query.attr("sender");
        long upTo = query.attr("messageid") == null ? Long.MAX_VALUE : Long.parseLong(query.attr("messageid"));
        for (Msg m : archive) {
            if (m.receiver.equals(me) && m.sender.equals(sender) && m.id <= upTo) {
                m.read = true;
            }
        }
    }

    /** Block or delete user2 for user1 (the session's user); notify 1 tells user2. */
    private synchronized boolean friend(Session session, El query) {
        String action = query.attr("action");
        String peer = query.childText("user2");
        if (!session.uid.equals(query.childText("user1")) || peer == null || peer.isEmpty()) {
            return false;
        }
        long now = System.currentTimeMillis();
        if ("block".equals(action)) {
            users.block(session.uid, peer);
        } else if ("delete".equals(action)) {
            deletedAt.put(session.uid + ">" + peer, now);
        } else {
            return false;
        }
        if ("1".equals(query.attr("notify"))) {
            deliver(peer, "<message from='" + esc(session.jid) + "' to='" + esc(peer) + "@" + DOMAIN + "'><" + action
                    + " xmlns='urn:xmpp:friendship'/>", now);
        }
        return true;
    }

    private static String pair(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    private static String localpart(String jid) {
        int at = jid == null ? -1 : jid.indexOf('@');
        return at <= 0 ? null : jid.substring(0, at);
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static String format(long millis, String pattern, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(zone);
        return format.format(new Date(millis));
    }

    /** An element with text, or nothing for empty text: the app's parsers misread empty leaves. */
    private static String leaf(String name, Object value) {
        String text = value == null ? "" : value.toString();
        return text.isEmpty() ? "" : "<" + name + ">" + esc(text) + "</" + name + ">";
    }

    private static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("'", "&apos;").replace("\"", "&quot;");
    }

    /** A parsed element: name, namespace, attributes by local name, children and text. */
    private static final class El {
        final String name;
        final String ns;
        final Map<String, String> attrs = new HashMap<>();
        final List<El> kids = new ArrayList<>();
        String text = "";

        El(String name, String ns) {
            this.name = name;
            this.ns = ns;
        }

        String attr(String name) {
            return attrs.get(name);
        }

        El child(String name) {
            for (El kid : kids) {
                if (kid.name.equals(name)) {
                    return kid;
                }
            }
            return null;
        }

        String childText(String name) {
            El kid = child(name);
            return kid == null ? null : kid.text;
        }
    }

    /** The next whole child of the stream, or null at the stream's end. */
    private static El next(XmlPullParser parser) throws Exception {
        for (int event = parser.next(); event != XmlPullParser.START_TAG; event = parser.next()) {
            if (event == XmlPullParser.END_TAG || event == XmlPullParser.END_DOCUMENT) {
                return null;
            }
        }
        return read(parser);
    }

    private static El read(XmlPullParser parser) throws Exception {
        El el = new El(parser.getName(), parser.getNamespace());
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            el.attrs.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                el.kids.add(read(parser));
            } else if (event == XmlPullParser.TEXT) {
                el.text += parser.getText();
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new EOFException();
            }
        }
        return el;
    }
}
