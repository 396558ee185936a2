/*
 * Supplies circular avatar cells for the people who liked a moment, for use in an AbsListView.
 * Each cell is a square whose side is one tenth of the screen width minus 20 dp, and each avatar
 * URL depends on whether the person is the current user.
 */
package com.alnenia.hookup.threejoy.view.widget.moment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.media.MediaHelper;
import com.alnenia.hookup.threejoy.model.People;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.ScreenUtils;
import com.alnenia.hookup.threejoy.util.UserActions;

import java.util.List;

public class MomentLikerAdapter extends BaseAdapter {

    private Context context;
    private List<People> people;

    public MomentLikerAdapter(Context context, List<People> people) {
        this.context = context;
        this.people = people;
    }

    @Override
    public int getCount() {
        return people.size();
    }

    @Override
    public Object getItem(int i) {
        return people.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id, so an id follows the position, not the person, when
        // the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // A recycled view is reused, and only a null one is inflated. The layout's root must
            // be an ImageView for the cast below.
            view = LayoutInflater.from(context).inflate(R.layout.v_mo_liker_item, null);
        }
        People peo = (People) getItem(i);

        int width = ScreenUtils.getScreenWidth(context) - AppUtils.dpToPx(20);
        // This fits ten cells per row. On a 1080 px screen where dpToPx(20) gives 60 px, each cell
        // is 102 px square.
        width = width / 10;
        view.setLayoutParams(new AbsListView.LayoutParams(width, width));

        String imgUrl = peo.getHeadImage();
        // For the current user, the avatar comes from the owner's avatar rather than from the
        // person record.
        if (UserActions.isSelf(peo.getId())) {
            imgUrl = MediaHelper.getOwnerAvatar();
        } else {
            imgUrl = MediaHelper.getMediaUrl(imgUrl, MediaHelper.AVATAR, peo.getId());
        }
        Glide.with(context).load(imgUrl)
                .circleCrop()
                .placeholder(R.drawable.default_avatar)
                .into((ImageView) view);

        return view;
    }
}
