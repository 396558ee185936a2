/*
 * Shows a stack of swipeable profile cards built by a CardAdapter. setAdapter lays out up to four
 * hidden cards, animateCardsIn reveals them, and a CardTouchListener on each card drags the top
 * card, snaps it back or flies it out. The cards deque keeps the top card at its head, while
 * addView at index 0 puts each newer card beneath the ones already shown. A swipe polls the head
 * and reports it to the CardEventListener; when the fly-out animation ends, the card is removed
 * and the next adapter item is appended. downX and downY are shared by the touch listener and
 * moveCard during a drag.
 */
package com.alnenia.hookup.threejoy.view.widget.card;

import com.nineoldandroids.view.ViewHelper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import androidx.core.view.GestureDetectorCompat;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.model.People;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.ScreenUtils;
import com.alnenia.hookup.threejoy.util.UserActions;
import com.alnenia.hookup.threejoy.view.activity.BaseActivity;
import com.alnenia.hookup.threejoy.view.activity.HomeActivity;

import java.util.LinkedList;

public class CardLayout extends RelativeLayout implements GestureDetector.OnGestureListener {
    private GestureDetectorCompat gestureDetector;

    private CardEventListener cardEventListener;

    /**
     * Raw screen coordinates of the latest ACTION_DOWN on the top card. Every drag distance is
     * measured from them.
     */
    private int downX;
    private int downY;

    /**
     * Loaded cards in load order. The head is the top, touchable card and the tail is the bottom
     * card.
     */
    private LinkedList<View> cards = new LinkedList<>();

    /**
     * Resting position and size shared by every card. layoutInitialCards fills it before any card
     * is added.
     */
    private class CardBounds {
        public int offsetX;
        public int offsetY;
        public int width;
        public int height;
    }

    private CardAdapter adapter;
    private CardBounds cardBounds = new CardBounds();
    /**
     * Adapter index of the last card taken. loadNextCard pre-increments it to fetch the next item.
     */
    private int lastLoadedPosition = 0;
    /**
     * Number of swipes since setAdapter. Cards leave in load order, so this is also the adapter
     * index of the card being swiped.
     */
    private int swipePosition = 0;

    public CardLayout(Context context) {
        super(context);
        initGestureDetector();
    }

    public CardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }

    public CardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestureDetector();
    }

    /**
     * Runs after a fly-out has removed its card. If the deck is empty, it reports onNoMoreCards
     * instead of loading, so the deck is only refilled while at least one card remains. The
     * adapter returns null past its count, which quietly ends loading.
     */
    private void loadNextCard() {
        if (cards.size() == 0) {
            cardEventListener.onNoMoreCards();
        } else {
            PlayCard card = (PlayCard) adapter.getView(++lastLoadedPosition, null, null);
            if (card != null) {
                cards.offer(card);
                // Index 0 puts the new card beneath every shown card, and offer puts it at the
                // tail of the deque, so stacking order and deque order agree.
                addView(card, 0,
                        new RelativeLayout.LayoutParams(cardBounds.width, cardBounds.height));

                card.setTranslationX(cardBounds.offsetX);
                card.setTranslationY(cardBounds.offsetY);
                card.setOnTouchListener(new CardTouchListener());
                // Both calls are posted so they read sizes only after the card has been laid out.
                card.post(() -> card.adjustImageHeight());
                card.post(() -> card.adjustNameWidth());
            }
        }
    }

    /**
     * Maps horizontal drag to a slight tilt of 90 degrees per eight screen widths. On a 1080 px
     * wide screen, a 360 px drag gives 360*90/8640 = 3.75 degrees.
     */
    private float distanceToRotation(int distance) {
        float shortDisText = getContext().getResources().getDisplayMetrics().widthPixels * 8.0f;

        return distance * 90 / shortDisText;
    }

    /**
     * The card sits at its resting 13 dp offset plus the finger's displacement since ACTION_DOWN.
     * It rotates about its center.
     */
    private void moveCard(View card, int x, int y) {
        ViewHelper.setTranslationX(card, AppUtils.dpToPx(13.0F) + x - downX);
        ViewHelper.setTranslationY(card, AppUtils.dpToPx(13.0F) + y - downY);

        ViewHelper.setPivotX(card, card.getMeasuredWidth() * 0.5f);
        ViewHelper.setPivotY(card, card.getMeasuredHeight() * 0.5f);
        ViewHelper.setRotation(card, this.distanceToRotation(x - downX));

        // Icon alpha grows linearly with drag distance and is capped at the 360 px swipe
        // threshold, so a 180 px drag gives 0.5. A right drag fades in the like icon and a left
        // drag fades in the pass icon.
        int dis = Math.abs(x - downX) <= 360 ? Math.abs(x - downX) : 360;
        float alpha = (float) dis / 360;
        ((PlayCard) card).setIconAlpha(x > downX, alpha);
    }

    /**
     * Builds the first deck from up to four adapter items. Each card is stacked beneath the
     * previous one, placed at the 13 dp offset and hidden as GONE until animateCardsIn runs. The
     * card width leaves 13 dp on each side of the screen.
     */
    private void layoutInitialCards() {
        this.removeAllViews();

        cardBounds.offsetX = AppUtils.dpToPx(13.0F);
        cardBounds.offsetY = AppUtils.dpToPx(13.0F);
        cardBounds.width = ScreenUtils.getScreenWidth(getContext()) - AppUtils.dpToPx(13.0F) * 2;
        cardBounds.height = calculateCardHeight();

        final int MAX_CARDS = 4;
        for (int i = 0; i < MAX_CARDS; ++i) {
            View card = adapter.getView(i, null, null);
            // Stops at the first empty result, such as getView past getCount, so a short adapter
            // yields fewer cards.
            if (AppUtils.isEmpty(card)) {
                break;
            }

            cards.offer(card);
            lastLoadedPosition = i;
            addView(card, 0,
                    new RelativeLayout.LayoutParams(cardBounds.width, cardBounds.height));

            card.setTranslationX(cardBounds.offsetX);
            card.setTranslationY(cardBounds.offsetY);
            card.setOnTouchListener(new CardTouchListener());

            PlayCard pcard = (PlayCard) card;
            pcard.post(() -> pcard.adjustImageHeight());
            card.setVisibility(View.GONE);
        }

        requestLayout();
    }

    /**
     * Only the head of the deque reacts to touches.
     */
    private boolean isTopCard(View card) {
        return card == cards.peek();
    }

    /**
     * Animates the card back to its resting offset with zero rotation over 200 ms, and fades both
     * the like and pass icons to 0.
     */
    private void resetCard(View card) {
        AnimatorSet ats = new AnimatorSet();

        ObjectAnimator rx = ObjectAnimator.ofFloat(card, "translationX", cardBounds.offsetX);
        rx.setDuration(200);

        ObjectAnimator ry = ObjectAnimator.ofFloat(card, "translationY", cardBounds.offsetY);
        ry.setDuration(200);

        ObjectAnimator rr = ObjectAnimator.ofFloat(card, "rotation", 0);
        rr.setDuration(200);

        ats.playTogether(rx, ry, rr);
        ats.setInterpolator(new AccelerateInterpolator());
        ats.setInterpolator(new OvershootInterpolator(1.0f));
        ats.start();

        PlayCard pcard = (PlayCard) card;
        ObjectAnimator likeAnim = ObjectAnimator.ofFloat(pcard.getLikeIcon(), "alpha", 0);
        likeAnim.setDuration(200);
        likeAnim.start();

        ObjectAnimator passAnim = ObjectAnimator.ofFloat(pcard.getPassIcon(), "alpha", 0);
        passAnim.setDuration(200);
        passAnim.start();
    }

    private void initGestureDetector() {
        gestureDetector = new GestureDetectorCompat(getContext(), this);
    }

    /**
     * Sends the card 2000 px right or left, moves it to Y 200 and tilts it, all over 400 ms. The
     * caller must already have polled the card from the deque, so that loadNextCard's empty check
     * counts only the remaining cards.
     */
    private void flyOutCard(View card, boolean right) {
        ObjectAnimator animX = ObjectAnimator.ofFloat(card, "X", (right ? 2 : -2) * 1000);
        animX.setDuration(400);

        ObjectAnimator animY = ObjectAnimator.ofFloat(card, "Y", 200);
        animY.setDuration(400);

        ObjectAnimator animR =
                ObjectAnimator.ofFloat(card, "rotation", (right ? 1 : -1) * distanceToRotation(360));
        animR.setDuration(400);

        AnimatorSet ats = new AnimatorSet();
        ats.playTogether(animX, animY, animR);
        ats.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                removeView(card);
                                loadNextCard();
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                            }
                        }
        );

        ats.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Same card as the deque head, or null when the deck is empty.
     */
    public PlayCard getTopCard() {
        if (cards.size() > 0) {
            return (PlayCard) cards.get(0);
        }

        return null;
    }

    /**
     * Re-fits the nickname of every loaded card through adjustNameWidth.
     */
    public void updateNameWidths() {
        for (View card : cards) {
            if (card instanceof PlayCard) {
                PlayCard c = (PlayCard) card;
                c.adjustNameWidth();
            }
        }
    }

    /**
     * Card height is the screen height minus 60 dp, 93 dp, the status bar and the navigation bar.
     */
    public int calculateCardHeight() {
        return ScreenUtils.getScreenHeight(getContext())
                - AppUtils.dpToPx(60.0F) - ScreenUtils.getStatusBarHeight(getContext())
                - ScreenUtils.getNavigationBarHeight(getContext())
                - AppUtils.dpToPx(93.0F);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    /**
     * Only the top card's touch listener feeds this detector, so taps always refer to the deque
     * head. A profile without album images opens the user page on any tap. Otherwise, the upper
     * three quarters of the card step through photos: the right half goes forward and the left
     * half goes back. The bottom quarter opens the user page.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        PlayCard card = (PlayCard) cards.peek();
        People playContent = card.getContent();

        if (AppUtils.isEmpty(playContent.getUserAlbumImageList())) {
            UserActions.openUserInfo((HomeActivity) getContext(), null, playContent);
        } else {
            float x = e.getX();
            float y = e.getY();

            int width = card.getWidth();
            int height = card.getHeight();

            // For example, on a 1000 x 1200 card the limit is 3*(1200/4) = 900. A tap at (700,
            // 400) shows the next photo, a tap at (700, 1000) opens the profile, and x exactly 500
            // falls through to the profile.
            if (x > width / 2 && y < 3 * (height / 4)) {
                card.switchAlbumPhoto(true);
            } else if (x < width / 2 && y < 3 * (height / 4)) {
                card.switchAlbumPhoto(false);
            } else {
                UserActions.openUserInfo((HomeActivity) getContext(), null, playContent);
            }
        }

        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Polls the head before animating it, then reports the swipe and advances swipePosition. An
     * empty deck is ignored.
     */
    public void swipeTopCard(boolean right) {
        if (cards.size() > 0) {
            flyOutCard(cards.poll(), right);
            if (cardEventListener != null) {
                cardEventListener.onCardSwiped(swipePosition, right);
            }

            ++swipePosition;
        }
    }

    /**
     * Starts over with the new adapter: the swipe count resets and the deck is rebuilt from item
     * 0.
     */
    public void setAdapter(CardAdapter adapter) {
        swipePosition = 0;

        this.adapter = adapter;
        cards.clear();
        layoutInitialCards();
    }

    public void setCardEventListener(CardEventListener listener) {
        this.cardEventListener = listener;
    }

    /**
     * Walks from the bottom card to the top and makes each card visible. Each card's throw-in
     * animation starts 200 ms after the one below it, so with four cards the bottom card starts at
     * 0 ms and the top card at 600 ms.
     */
    public void animateCardsIn() {
        for (int i = cards.size() - 1; i >= 0; --i) {
            View card = cards.get(i);
            card.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.throw_in);
            anim.setStartOffset(200 * (cards.size() - 1 - i));
            card.startAnimation(anim);
        }
    }

    /**
     * Attached to every card, but it acts only for the current top card.
     */
    public class CardTouchListener implements OnTouchListener {
        /**
         * Opens the VIP purchase page when a right swipe is refused.
         */
        private void showTip() {
            UserActions.openVipPurchasePage((BaseActivity) getContext(), 4);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Raw coordinates are screen-based, so they do not shift while the card itself is
            // being translated.
            int cx = (int) event.getRawX();
            int cy = (int) event.getRawY();
            // Cards below the top one do not consume the event.
            if (!isTopCard(v)) {
                return false;
            }

            boolean right = false;
            boolean exceeded = false;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = cx;
                    downY = cy;
                    if (cardEventListener != null) {
                        cardEventListener.onTouchDown();
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    right = cx > downX;
                    // A swipe counts only when the finger travels more than 360 px horizontally in
                    // either direction.
                    exceeded = Math.abs(cx - downX) > 360;
                    if (cardEventListener != null) {
                        cardEventListener.onTouchUp();
                    }

                    // A right swipe past the threshold snaps back when the play limit is reached
                    if (!exceeded || (right && UserActions.isPlayLimitReached())) {
                        resetCard(v);

                        if (exceeded) {
                            // The 300 ms delay lets the 200 ms snap-back animation finish before
                            // the purchase page opens.
                            new Handler().postDelayed(() -> showTip(), 300);
                        }
                    } else {
                        swipeTopCard(right);
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    moveCard(v, cx, cy);
                    requestLayout();
                    break;
            }

            // The check is repeated because a completed swipe has already polled this card. The
            // detector then never sees that card's ACTION_UP, so no tap fires for a swiped card.
            if (isTopCard(v)) {
                gestureDetector.onTouchEvent(event);
            }

            return true;
        }
    }
}
