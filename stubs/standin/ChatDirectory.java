package standin;

import java.util.List;

/**
 * Stand-in (not project code): what the XMPP stand-in ({@code XmppServer}) asks of the HTTP stand-in's
 * stored users. The HTTP stand-in's store implements it; the two servers share one store per JVM.
 * User ids are the decimal uids of the HTTP stand-in.
 */
public interface ChatDirectory {
    /** True when uid is a live user whose password, as the MD5 hex the app sends, is md5Hex (any case). */
    boolean checkPassword(String uid, String md5Hex);

    /** The user's nickname, or null for an unknown user. */
    String nickname(String uid);

    /** The user's avatar id as the app reads it from profiles (headimg), or null/"" when none. */
    String headimg(String uid);

    /** True when the user is VIP. */
    boolean isVip(String uid);

    /** True when either user has blocked the other. */
    boolean isBlocked(String a, String b);

    /** Records that blocker blocked blocked (idempotent; the same record user/block_user makes). */
    void block(String blocker, String blocked);

    /** The users matched with uid (both liked each other), each as {otherUid, matchedAtMillis}. */
    List<String[]> matches(String uid);
}
