/*
 * Shows one titled list screen whose body is a CardRecordFragment for the "kiss_list" service,
 * added as a child fragment into single_list_frame. onCreateView binds views through ButterKnife,
 * sets the title and adds the list, and onDestroyView releases those bindings. The back button
 * hands control to the hosting activity's back handling.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alnenia.hookup.threejoy.R;

public class KissRecordFragment extends Fragment {

    @BindView(R.id.single_list_title)
    TextView titleView;

    private Unbinder unbinder;

    /**
     * The membership flag and mask texts are only passed on to the child list, and
     * CardRecordFragment decides how they are used. Adding through the child fragment manager ties
     * the list's lifecycle to this fragment.
     */
    private void addCardList() {
        Bundle args = new Bundle();
        args.putString("service", "kiss_list");
        args.putBoolean("need_membership", true);
        args.putInt("no_data_icon", R.drawable.no_kiss);
        args.putString("mask_tip", getString(R.string.upgrade_to_see_roses));
        args.putInt("mask_title_id", R.string.you_get_roses);

        CardRecordFragment cardList = CardRecordFragment.newInstance(args);

        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.add(R.id.single_list_frame, cardList);
        transaction.commit();

    }

    @OnClick(R.id.single_list_back)
    void onBack(View view) {
        // Needs the fragment to be attached, since getActivity() returns null otherwise.
        getActivity().onBackPressed();
    }

    private void showTitle() {
        titleView.setText(R.string.kissed_me);
    }


    /**
     * Builds the view, sets the title and adds the list unless one was restored. Runs again each
     * time the view is recreated.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_single_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        showTitle();
        if (getChildFragmentManager().findFragmentById(R.id.single_list_frame) == null) {
            addCardList();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Must follow a bind in onCreateView; a second unbind without a new bind throws.
        unbinder.unbind();
    }
}
