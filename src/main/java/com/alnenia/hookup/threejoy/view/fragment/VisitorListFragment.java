/*
 * Screen titled with the visitors string that holds a CardRecordFragment in single_list_frame. The
 * child is configured only through arguments: the "visitors_list" service, a membership flag, and
 * the icons and texts for the empty state and the upgrade mask. onCreateView binds the views, sets
 * the title and then adds the child list.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alnenia.hookup.threejoy.R;

public class VisitorListFragment extends Fragment {

    @BindView(R.id.single_list_title)
    TextView titleView;

    private Unbinder unbinder;

    private void showVisitorList() {
        // After recreation the child fragment manager restores the earlier child into the frame.
        // This check keeps a second list from being added on top of it.
        if (getChildFragmentManager().findFragmentById(R.id.single_list_frame) != null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("service", "visitors_list");
        args.putBoolean("need_membership", true);
        // Resource ids are passed as ints for the list to resolve itself, while mask_tip is turned
        // into a string here.
        args.putInt("no_data_icon", R.drawable.no_visitor);
        args.putInt("no_data_but_text", R.string.edit_profile);
        args.putInt("no_data_action", 1);
        args.putInt("no_data_tip", R.string.no_viewed_me);
        args.putString("mask_tip",
                getString(R.string.upgrade_to_see_visitors));
        args.putInt("mask_title_id", R.string.you_have_visitors);

        CardRecordFragment listFragment = CardRecordFragment.newInstance(args);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        transaction.add(R.id.single_list_frame, listFragment);
        // commit is asynchronous, so the child is not yet in the frame when onCreateView returns.
        transaction.commit();
    }

    private void showTitle() {
        titleView.setText(R.string.visitors);
    }

    @OnClick(R.id.single_list_back)
    void onBack(View v) {
        getActivity().onBackPressed();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                           @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_single_list, container, false);
        unbinder = ButterKnife.bind(this, view);

        // titleView is only valid after the bind call above.
        showTitle();
        showVisitorList();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
