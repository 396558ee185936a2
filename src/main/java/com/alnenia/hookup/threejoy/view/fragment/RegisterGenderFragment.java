/*
 * Sign-up step for choosing the user's own gender from a GridSelector. Tapping an option
 * immediately stores it in the shared RegisterViewModel as "gender" and navigates to the
 * basic-info step, so this screen has no next button. The stored value is one-based while selector
 * positions are zero-based. When the screen is shown again, the observer converts the value back
 * to preselect the earlier choice.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.model.Register;
import com.alnenia.hookup.threejoy.util.ProfileUtils;
import com.alnenia.hookup.threejoy.viewmodel.RegisterViewModel;
import com.alnenia.hookup.threejoy.view.widget.GridSelector;

import java.util.ArrayList;

public class RegisterGenderFragment extends Fragment {

  @BindView(R.id.fragment_sign_gender_list)
  GridSelector genderListView;
  private Unbinder unbinder;
  private RegisterViewModel viewModel;

  @OnClick(R.id.fragment_sign_gender_back)
  void onBackArrowClick(View view) {
    // Going back pops this destination from the navigation stack.
    Navigation.findNavController(view).popBackStack();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fr_reg_gender, container, false);
    unbinder = ButterKnife.bind(this, view);
    setupGenderList();
    return view;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    viewModel = ViewModelProviders.of(getActivity()).get(RegisterViewModel.class);
    observeRegister();
  }

  private void setupGenderList() {
    genderListView.setLabels(ProfileUtils.getGenderOptionSpans(getActivity()));
    // Every tap both saves the choice and moves on, so a tap on the preselected option simply
    // proceeds.
    genderListView.setItemSelectListener(position -> selectGender(position));
  }

  private void selectGender(int position) {
    // The position is stored one-based. Example: the third option, position 2, is saved as gender
    // 3, which leaves 0 free to mean not chosen.
    viewModel.updateValue("gender", position + 1);
    Navigation.findNavController(genderListView).navigate(R.id.action_signUpGenderFragment_to_signUpBasicInfoFragment);
  }

  private void showSelectedGender(Register model) {
    // A gender of 0 or less means nothing was chosen, so the selector is left empty.
    if (model != null && model.getGender() > 0) {
      ArrayList<Integer> indices = new ArrayList<>();
      // This undoes the one-based shift. Example: a stored gender of 3 selects index 2.
      indices.add(model.getGender() - 1);
      genderListView.setSelectedList(indices);
    }
  }

  private void observeRegister() {
    // The observer follows the view lifecycle, so it stops before unbind() nulls genderListView.
    viewModel.getRegisterLiveData().observe(getViewLifecycleOwner(),
        (register -> showSelectedGender(register)));
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }
}
