/*
 * Robolectric tests that drive the moments screens end to end: each test creates users and moments
 * straight through `store.call`, signs in as one user, opens the moments tab and works the UI with
 * taps, typed text and synthetic finger swipes. Each test then checks both the rows on screen and
 * what the store reports afterwards. Every test uses its own email addresses. The helpers at the
 * end do most of the work: `feed` opens the tab and waits for a first page, `row` and `item`
 * scroll a position into view before reading its holder, and `swipeToEnd` and `swipeUp` send drag
 * gestures that load further pages.
 */
package com.alnenia.hookup.threejoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnenia.hookup.threejoy.view.activity.HomeActivity;
import com.alnenia.hookup.threejoy.view.activity.MomentDetailActivity;
import com.alnenia.hookup.threejoy.view.activity.MomentNotifyActivity;
import com.alnenia.hookup.threejoy.view.activity.MomentPostActivity;
import com.alnenia.hookup.threejoy.view.activity.MyCenterActivity;
import com.alnenia.hookup.threejoy.view.activity.UserInfoActivity;
import com.alnenia.hookup.threejoy.view.activity.UserMomentListActivity;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs J33-J39: moments. */
public class MomentJobsTest extends JobBase {

    @Test
    public void j33FeedListsNewestFirstPagesInMoreAndFiltersByGender() {
        // Max is the viewer and Ann is the only user created with gender 2, so her moment is the
        // one expected to survive the female filter below.
        user("j33me@moments.example", "Max", 1);
        long ann = user("j33ann@moments.example", "Ann", 2);
        long bob = user("j33bob@moments.example", "Bob", 1);
        // Sixteen moments are posted with Ann's last, so newest-first order puts "Ann 1" at 0 and
        // "Bob 15" at 1. The first page holds 15, so "Bob 1", the sixteenth, appears at position
        // 15 only after a further page loads.
        for (int i = 1; i <= 15; i++) {
            post(bob, "Bob " + i);
        }
        post(ann, "Ann 1");

        RecyclerView feed = feed("j33me@moments.example");
        assertEquals("Ann 1", content(feed, 0));
        assertEquals("Bob 15", content(feed, 1));
        assertEquals(15, feed.getAdapter().getItemCount());
        // Dragging past the end of the list requests the next page, and the wait holds until the
        // adapter grows beyond the first 15.
        swipeToEnd(feed);
        TestUtil.waitFor(() -> feed.getAdapter().getItemCount() > 15);
        assertEquals("Bob 1", content(feed, 15));

        tap(feed.getRootView(), R.id.moment_toolbar_filter);
        // The filter opens as a dialog, so its controls are reached through the latest dialog's
        // decor view rather than the activity.
        Dialog filter = ShadowDialog.getLatestDialog();
        tap(filter.getWindow().getDecorView(), R.id.moment_filter_gender_female);
        tap(filter.getWindow().getDecorView(), R.id.moment_filter_done);
        TestUtil.waitFor(() -> feed.getAdapter().getItemCount() > 0);
        assertEquals("Ann 1", content(feed, 0));
        // Every row left after filtering is checked, and none may show a profile line ending in "/
        // Man".
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            assertFalse(text(row(feed, i), R.id.moment_item_profile).endsWith("/ Man"));
        }
    }

    @Test
    public void j34PostAPhotoFromTheGalleryWithTextShowsInFeedProfileAndMyMoments() throws IOException {
        long me = user("j34me@moments.example", "Mia", 2);
        // Ann's moment keeps the feed non-empty, since `feed` waits for at least one row before
        // returning.
        post(user("j34ann@moments.example", "Ann", 2), "Hi from Ann");
        RecyclerView feed = feed("j34me@moments.example");
        tap(feed.getRootView(), R.id.moment_post_button);
        MomentPostActivity poster = follow(MomentPostActivity.class);

        // Posting with no image first raises an alert carrying the `image_empty` text. It is
        // dismissed so that the next `getLatestDialog` call returns the photo options dialog.
        tap(poster, R.id.moment_post_button);
        assertEquals(poster.getString(R.string.image_empty), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.alert_dialog_tip));
        ShadowDialog.getLatestDialog().dismiss();

        // The read permission is granted up front. After that, tapping the image is expected to
        // offer photo options and then start an `ACTION_PICK` request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(poster, R.id.post_moment_image);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.photo_options_choose);
        Intent pick = shadowOf(poster).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real JPEG is written to the cache directory, and its file URI is handed back as the
        // picker's result.
        File photo = new File(poster.getCacheDir(), "gallery.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(TestUtil.jpeg(0xff2196f3));
        }
        shadowOf(poster).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The leading and trailing spaces are there on purpose: the feed is later expected to show
        // "My first moment", so the posted text must arrive trimmed.
        type(poster, R.id.post_moment_content, "  My first moment ");
        tap(poster, R.id.moment_post_button);
        TestUtil.waitFor(poster::isFinishing);

        TestUtil.waitFor(() -> feed.getAdapter().getItemCount() > 0 && "My first moment".equals(content(feed, 0)));
        // The newest moment in Mia's own list is the one the app just posted, and the store
        // reports the width and height it was sent.
        JSONObject posted = store.call(me, "moment/list", "num", "1").optJSONArray("moments").optJSONObject(0);
        assertEquals(64, posted.optInt("width"));
        assertEquals(48, posted.optInt("height"));
        // Tapping the sender's avatar on her own moment opens Mia's profile, whose moment count
        // must read 1.
        tap(row(feed, 0), R.id.moment_item_sender_headimg);
        UserInfoActivity profile = follow(UserInfoActivity.class);
        TestUtil.waitFor(() -> "1".equals(text(profile, R.id.user_details_moment_num)));
        tap(profile, R.id.user_details_moment);
        RecyclerView mine = moments(follow(UserMomentListActivity.class));
        // The list is titled "My moments" because the profile belongs to the signed-in user.
        assertEquals("My moments", text(mine.getRootView(), R.id.user_moments_title));
        assertEquals(1, mine.getAdapter().getItemCount());
        assertEquals("My first moment", content(mine, 0));
    }

    @Test
    public void j35LikeAndUnlikeChangeTheCountAndTheOwnerGetsANotice() {
        long me = user("j35me@moments.example", "Max", 1);
        long ann = user("j35ann@moments.example", "Ann", 2);
        String id = post(ann, "Like me");
        RecyclerView feed = feed("j35me@moments.example");
        View moment = row(feed, 0);

        // The like label changes to "1" right after the tap, while the store's count is only
        // waited for afterwards, so the screen updates before the server call finishes.
        tap(moment, R.id.moment_item_like_frame);
        assertEquals("1", text(moment, R.id.moment_item_like));
        TestUtil.waitFor(() -> likes(ann, id) == 1);
        // Ann's newest notice must carry action 4, with Max's id as the sender.
        JSONObject notice = store.call(ann, "moment/msglist").optJSONArray("msg").optJSONObject(0);
        assertEquals(4, notice.optInt("action"));
        assertEquals(me, notice.optLong("by"));

        tap(moment, R.id.moment_item_like_frame);
        // After unliking, the label is blank rather than "0".
        assertEquals("", text(moment, R.id.moment_item_like));
        TestUtil.waitFor(() -> likes(ann, id) == 0);
    }

    @Test
    public void j36OpenAMomentSeeLikersAndCommentsThenCommentAndReply() {
        long me = user("j36me@moments.example", "Max", 1);
        long ann = user("j36ann@moments.example", "Ann", 2);
        long bob = user("j36bob@moments.example", "Bob", 1);
        String id = post(ann, "Talk to me");
        // Bob's like and comment are made through the store before Max opens the moment, so the
        // detail screen must show one liker and one comment.
        store.call(bob, "moment/like", "moment_id", id);
        store.call(bob, "moment/comment", "moment_id", id, "content", "Nice");
        RecyclerView feed = feed("j36me@moments.example");
        tap(row(feed, 0), R.id.moment_item_content);
        MomentDetailActivity detail = follow(MomentDetailActivity.class);
        RecyclerView comments = detail.findViewById(R.id.moment_comment_list);
        TestUtil.waitFor(() -> comments.getAdapter().getItemCount() == 1);
        assertEquals(1, ((GridView) detail.findViewById(R.id.moment_comment_liker_list)).getAdapter().getCount());
        assertEquals("Nice", comment(comments, 0));

        type(detail, R.id.moment_comment_text, "Hello Ann");
        tap(detail, R.id.moment_comment_send);
        TestUtil.waitFor(() -> comments.getAdapter().getItemCount() == 2);
        // Comments are listed newest first, so Max's comment takes position 0 and the comment
        // count becomes 2.
        assertEquals("Hello Ann", comment(comments, 0));
        assertEquals("2", text(detail, R.id.moment_item_comment));

        // Tapping Bob's nickname on his older comment, now at position 1, turns the next comment
        // into a reply. It is shown with an "@Bob " prefix, and Bob receives a notice with action
        // 3 from Max.
        tap(item(comments, 1), R.id.moment_comment_nick);
        type(detail, R.id.moment_comment_text, "Thanks");
        tap(detail, R.id.moment_comment_send);
        TestUtil.waitFor(() -> comments.getAdapter().getItemCount() == 3);
        assertEquals("@Bob Thanks", comment(comments, 0));
        JSONObject reply = store.call(bob, "moment/msglist").optJSONArray("msg").optJSONObject(0);
        assertEquals(3, reply.optInt("action"));
        assertEquals(me, reply.optLong("by"));

        // A comment of spaces only must not be sent: after idling 500 ms, the store still holds
        // three comments.
        type(detail, R.id.moment_comment_text, "   ");
        tap(detail, R.id.moment_comment_send);
        TestUtil.idleFor(500);
        assertEquals(3, store.call(me, "moment/comment_list", "moment_id", id).optJSONArray("comments").length());
    }

    /** More comments load below a comment just sent; the list keeps every row (the new one first). */
    @Test
    public void j36MoreCommentsLoadAfterACommentIsSent() {
        user("j36more@moments.example", "Max", 1);
        long ann = user("j36moreann@moments.example", "Ann", 2);
        String id = post(ann, "Talk to me");
        // With 31 comments, the first page shows 30. Sending one more makes 31 rows, the new
        // comment plus that page, and the extra swipe at the end must load the rest without losing
        // the new row at the top.
        for (int i = 1; i <= 31; i++) {
            store.call(ann, "moment/comment", "moment_id", id, "content", "C" + i);
        }
        RecyclerView feed = feed("j36more@moments.example");
        tap(row(feed, 0), R.id.moment_item_content);
        MomentDetailActivity detail = follow(MomentDetailActivity.class);
        RecyclerView comments = detail.findViewById(R.id.moment_comment_list);
        TestUtil.waitFor(() -> comments.getAdapter().getItemCount() == 30);
        type(detail, R.id.moment_comment_text, "Hello Ann");
        tap(detail, R.id.moment_comment_send);
        TestUtil.waitFor(() -> comments.getAdapter().getItemCount() == 31);
        // Swipes go to the first child of the comment layout, and not to the comment list itself.
        View scroll = ((ViewGroup) detail.findViewById(R.id.moment_comment_layout)).getChildAt(0);
        for (int n = 0; n < 30 && scroll.canScrollVertically(1); n++) {
            swipeUp(scroll);
        }
        swipeUp(scroll);
        TestUtil.waitFor(() -> comments.getAdapter().getItemCount() > 31);
        TestUtil.idleFor(500);
        assertEquals("Hello Ann", comment(comments, 0));
    }

    @Test
    public void j37DeleteMyMomentFromItsMenuLeavesMyMomentsAndTheFeed() {
        long me = user("j37me@moments.example", "Max", 1);
        // Posting order is "Keep me", "Not mine", "Delete me", so newest first puts "Delete me" on
        // top of both the feed and My moments.
        post(me, "Keep me");
        post(user("j37ann@moments.example", "Ann", 2), "Not mine");
        post(me, "Delete me");
        RecyclerView feed = feed("j37me@moments.example");
        assertEquals("Delete me", content(feed, 0));
        RecyclerView mine = myMoments(feed);
        assertEquals("Delete me", content(mine, 0));

        // Deleting takes three taps: the item's menu button, the delete entry in the popup, then
        // OK in the confirmation alert.
        tap(row(mine, 0), R.id.moment_item_report);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.popmenu_delete);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.alert_dialog_ok);
        TestUtil.waitFor(() -> mine.getAdapter().getItemCount() == 1);
        assertEquals("Keep me", content(mine, 0));
        // The feed also drops the deleted moment, so "Not mine" is now on top.
        assertEquals("Not mine", content(feed, 0));
        assertEquals(1, store.call(me, "moment/user", "uid", String.valueOf(me)).optJSONArray("moments").length());
    }

    @Test
    public void j38AUsersMomentsAndMyMomentsListOnlyTheirOwnNewestFirst() {
        long me = user("j38me@moments.example", "Max", 1);
        long bob = user("j38bob@moments.example", "Bob", 1);
        // Posting order is Bob's sixteen, then "Max 1", then "Ann 1", so the feed reads Ann, Max,
        // "Bob 16", and row 2 is Bob's.
        for (int i = 1; i <= 16; i++) {
            post(bob, "Bob " + i);
        }
        post(me, "Max 1");
        post(user("j38ann@moments.example", "Ann", 2), "Ann 1");
        RecyclerView feed = feed("j38me@moments.example");

        tap(row(feed, 2), R.id.moment_item_sender_headimg);
        UserInfoActivity profile = follow(UserInfoActivity.class);
        TestUtil.waitFor(() -> "16".equals(text(profile, R.id.user_details_moment_num)));
        tap(profile, R.id.user_details_moment);
        RecyclerView bobs = moments(follow(UserMomentListActivity.class));
        // Bob's list pages like the feed: 15 first, then the sixteenth after a drag past the end.
        assertEquals(15, bobs.getAdapter().getItemCount());
        assertEquals("Bob 16", content(bobs, 0));
        swipeToEnd(bobs);
        TestUtil.waitFor(() -> bobs.getAdapter().getItemCount() == 16);
        assertEquals("Bob 1", content(bobs, 15));
        tap(row(bobs, 0), R.id.moment_item_content);
        follow(MomentDetailActivity.class);
        // Tapping a moment in a user's list must start exactly one detail screen, so nothing
        // further may be queued after it.
        assertNull("a moment tapped in a user's list opens one detail screen", nextStarted());

        // Max's own list comes from the feed's toolbar and must hold only his single moment,
        // although Bob and Ann posted too.
        RecyclerView mine = myMoments(feed);
        assertEquals(1, mine.getAdapter().getItemCount());
        assertEquals("Max 1", content(mine, 0));
    }

    @Test
    public void j39MomentNoticesListAndClearTheMomentsBadge() {
        long me = user("j39me@moments.example", "Max", 1);
        long ann = user("j39ann@moments.example", "Ann", 2);
        long bob = user("j39bob@moments.example", "Bob", 1);
        String id = post(me, "Mine");
        // Max's moment receives three notices: Bob's like, Ann's comment, and Bob's comment aimed
        // at Max through the `at` parameter.
        store.call(bob, "moment/like", "moment_id", id);
        store.call(ann, "moment/comment", "moment_id", id, "content", "Cool");
        store.call(bob, "moment/comment", "moment_id", id, "content", "@Max yes", "at", String.valueOf(me));
        RecyclerView feed = feed("j39me@moments.example");
        View root = feed.getRootView();
        // The badge on the toolbar shows the count of unread notices, 3 here, once it becomes
        // visible.
        TestUtil.waitFor(() -> root.findViewById(R.id.moment_toolbar_n_indicator).getVisibility() == View.VISIBLE);
        assertEquals("3", text(root, R.id.moment_toolbar_n_indicator));

        tap(root, R.id.moment_toolbar_notification);
        MomentNotifyActivity notices = follow(MomentNotifyActivity.class);
        RecyclerView list = notices.findViewById(R.id.moment_notice_list);
        TestUtil.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The expected values are pairs of sender name and action text for rows 0 to 2, read at
        // indices 2i and 2i+1. The newest notice comes first.
        String[] expected = {"Bob", "replied to your comment", "Ann", "commented on your moment", "Bob", "liked your moment"};
        for (int i = 0; i < 3; i++) {
            View row = item(list, i);
            assertEquals(expected[2 * i], text(row, R.id.moment_sender_name));
            assertEquals(expected[2 * i + 1], text(row, R.id.moment_notice_action));
        }
        // Opening the notice list clears the badge, both on screen and in the store's overview.
        TestUtil.waitFor(() -> root.findViewById(R.id.moment_toolbar_n_indicator).getVisibility() == View.GONE);
        assertEquals(0, store.call(me, "user/overview").optJSONObject("user").optJSONObject("badge").optInt("moment"));
    }

    // ------------------------------------------------------------------ helpers

    private static long user(String email, String nick, int gender) {
        // The gender goes in as `orientation`, and `interested_in` is the other value: 1 gives
        // "2", and anything else gives "1". The birthday is fixed, and the new user's id is
        // returned.
        return TestUtil.createUser(email, "nickname", nick, "orientation", String.valueOf(gender),
                "birthday", "1990-01-02", "interested_in", gender == 1 ? "2" : "1");
    }

    /** Posts a moment as that user would (upload, then post) and returns its id. */
    private String post(long uid, String text) {
        // A photo is uploaded first, and its `photo_id` goes into a one-entry JSON array with
        // `order_id` 1. Width and height are always 64 and 48.
        JSONObject photo = store.call(uid, "img/upload", "photo_file", TestUtil.jpeg(0xff9c27b0), "type", "5");
        store.call(uid, "moment/post", "content", text, "width", "64", "height", "48",
                "photo", "[{\"order_id\":1,\"photo_id\":\"" + photo.optString("photo_id") + "\"}]");
        // The id is read back from the poster's own list with `num` 1, which relies on that list
        // returning the newest moment first.
        return store.call(uid, "moment/user", "uid", String.valueOf(uid), "num", "1")
                .optJSONArray("moments").optJSONObject(0).optString("moment_id");
    }

    private int likes(long uid, String momentId) {
        // Reads the like count from the store's detail for the moment, independent of what the
        // screen shows.
        return store.call(uid, "moment/detail", "moment_id", momentId).optJSONObject("detail").optInt("likes");
    }

    /** Opens My moments from the feed: the toolbar avatar, then "My moments" in the centre. */
    private RecyclerView myMoments(RecyclerView feed) {
        // Opens the centre screen from the toolbar avatar, then the "My moments" entry, and
        // returns that screen's list once loaded.
        tap(feed.getRootView(), R.id.moment_toolbar_avatar);
        MyCenterActivity center = follow(MyCenterActivity.class);
        tap(center, R.id.fragment_center_my_moments_fr);
        return moments(follow(UserMomentListActivity.class));
    }

    /** The list of a user's moments, once loaded. */
    private static RecyclerView moments(UserMomentListActivity screen) {
        RecyclerView list = screen.findViewById(R.id.moment_list_view);
        // Waits until the list has at least one row, then idles 300 ms more, so callers can look
        // up view holders right away. An empty list never satisfies this wait.
        TestUtil.waitFor(() -> list.getAdapter().getItemCount() > 0);
        TestUtil.idleFor(300);
        return list;
    }

    private static String comment(RecyclerView comments, int position) {
        return text(item(comments, position), R.id.moment_comment_msg);
    }

    private static String text(View root, int id) {
        // Throws if the id is missing under `root` or the view is not a `TextView`.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Signs in as the user (a saved session), starts the program and opens the moments tab. */
    private RecyclerView feed(String email) {
        // A saved session must exist before launch, so that the program opens the home screen
        // instead of sign-in, as the assertion checks.
        TestUtil.saveSession(email);
        Activity home = launch();
        assertTrue(home instanceof HomeActivity);
        ((TabLayout) home.findViewById(R.id.home_tabs)).getTabAt(2).view.performClick();
        RecyclerView feed = home.findViewById(R.id.moment_list_view);
        TestUtil.waitFor(() -> feed.getAdapter().getItemCount() > 0);
        TestUtil.idleFor(300);
        return feed;
    }

    /** The moment shown at that position of a list, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // Narrows the row at that position to its `moment_list_moment` view, which every
        // moment-reading helper here goes through.
        return item(list, position).findViewById(R.id.moment_list_moment);
    }

    /** The row at that position of a list, scrolled into view. */
    private static View item(RecyclerView list, int position) {
        // `findViewHolderForAdapterPosition` returns null for a position that is not laid out. The
        // scroll and the 100 ms idle make sure it is bound before the holder is read.
        list.scrollToPosition(position);
        TestUtil.idleFor(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String content(RecyclerView list, int position) {
        View content = row(list, position).findViewById(R.id.moment_item_content);
        // A moment whose text view is hidden reads as "", so a moment without text compares equal
        // to an empty string.
        return content.getVisibility() == View.VISIBLE ? ((TextView) content).getText().toString() : "";
    }

    /** Drags the list up with a finger until it has reached its end, and once more there. */
    private static void swipeToEnd(RecyclerView list) {
        // Swipes at most 30 times while the list can still scroll down, a cap that stops a list
        // which never reports its end. The final swipe, made at the end, is what asks for the next
        // page.
        for (int n = 0; n < 30 && list.canScrollVertically(1); n++) {
            swipeUp(list);
        }
        swipeUp(list);
    }

    private static void swipeUp(View view) {
        // The gesture goes down 10 px above the bottom, then makes ten evenly spaced moves 20 ms
        // apart up to y = 10, and lifts at 220 ms. For a height of 500, y is 490, each step is 48
        // px, and the last move lands at 10.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() - 10;
        // Events are sent to the parent, so its touch handling sees the whole drag before the view
        // itself does.
        View target = (View) view.getParent();
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            target.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - i * (y - 10) / 10, 0));
        }
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, 10, 0));
        // Idles 400 ms after lifting, so a page load started by the drag can begin before the
        // caller checks the adapter.
        TestUtil.idleFor(400);
    }
}
