/*
 * Shows the blocked-users screen. It inflates a single-list layout, sets the title and embeds a
 * RecordListFragment built from a bundle that gives the "user/block_list" service path and the
 * empty-state icon and text. The back control navigates up.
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
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alnenia.hookup.threejoy.R;

/**
 * 黑名单列表
 */
public class BlockListFragment extends Fragment {

    /**
     * Valid only between onCreateView and onDestroyView, because the generated binding sets it and
     * unbind clears it.
     */
    @BindView(R.id.single_list_title)
    TextView titleView;

    /**
     * Returned by ButterKnife.bind and released in onDestroyView.
     */
    private Unbinder unbinder;

    private void initRecordList() {
        // After a configuration change the child fragment manager restores the list it added
        // before, so this check avoids adding a second copy on top.
        if (getChildFragmentManager().findFragmentById(R.id.single_list_frame) != null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("service", "user/block_list");      // 接口访问地址
        bundle.putInt("no_data_icon", R.drawable.no_block);     // 无数据图标
        bundle.putInt("no_data_tip", R.string.no_block);        // 无数据提示文本
        RecordListFragment f = RecordListFragment.newInstance(bundle);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(R.id.single_list_frame, f);
        ft.commit();
    }

    @OnClick(R.id.single_list_back)
    void onBack(View v) {
        // Pops back to the previous destination in the navigation graph that contains this view.
        Navigation.findNavController(v).navigateUp();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fr_single_list, container, false);
        // Must run before initTitle, because titleView is null until the binding fills it.
        unbinder = ButterKnife.bind(this, view);
        initTitle();
        initRecordList();

        return view;
    }

    private void initTitle() {
        //单列表标题
        titleView.setText(R.string.block_users);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears titleView and the back listener once the view is gone. A second call would throw.
        unbinder.unbind();
    }

}
