/*
 * Holds the avatar, nickname, message and time views of one comment row. They are looked up by id
 * once, when the holder is created, so an adapter can bind them without searching the row again.
 */
package com.alnenia.hookup.threejoy.view.widget.moment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alnenia.hookup.threejoy.R;

public class MomentCommentViewHolder extends RecyclerView.ViewHolder {

    public ImageView avatar;
    public TextView nick;
    public TextView msg;
    public TextView time;

    public MomentCommentViewHolder(@NonNull View itemView) {
        super(itemView);

        avatar = itemView.findViewById(R.id.moment_comment_avatar);
        nick = itemView.findViewById(R.id.moment_comment_nick);
        msg = itemView.findViewById(R.id.moment_comment_msg);
        time = itemView.findViewById(R.id.moment_comment_time);
    }
}
