/*
 * Callbacks that CardLayout fires for a finished swipe, for touch down and up on the top card, and
 * when the deck runs out.
 */
package com.alnenia.hookup.threejoy.view.widget.card;

public interface CardEventListener {
    void onCardSwiped(int position, boolean right);
    void onTouchDown();
    void onTouchUp();
    void onNoMoreCards();
}
