/*
 * Turns People items into new PlayCard views for CardLayout. CardLayout calls getView with a null
 * convertView and a null parent.
 */
package com.alnenia.hookup.threejoy.view.widget.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import com.alnenia.hookup.threejoy.model.People;

public class CardAdapter extends ArrayAdapter<People> {
    public CardAdapter(@NonNull Context context, int resource) {
        super(context, resource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Past the last item this returns null, and CardLayout takes that as the end of the deck.
        if (position >= getCount()) {
            return null;
        }

        People content = getItem(position);
        // Each call builds a fresh card and ignores convertView.
        PlayCard card = new PlayCard(getContext());
        card.setContent(content);

        return card;
    }
}
