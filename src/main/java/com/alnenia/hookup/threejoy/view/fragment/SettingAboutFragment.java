/*
 * Shows the app version on the About screen and returns to the previous navigation entry when back
 * is pressed.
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
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.util.AppUtils;

public class SettingAboutFragment extends Fragment {

    @BindView(R.id.app_version)
    TextView versionView;

    private Unbinder unbinder;

    @OnClick(R.id.about_back)
    void onBack(View v) {
        // Pops the navigation stack of the controller that owns the clicked view.
        Navigation.findNavController(v).popBackStack();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_set_about, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Puts the fixed prefix "3rder V" before the installed version name.
        versionView.setText("3rder V" + AppUtils.getAppVersionName(getActivity()));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the bound version view and the back button listener.
        unbinder.unbind();
    }
}
