/*
 * Sign-up step for the genders the user is interested in. It reuses the gender labels in a
 * GridSelector. Tapping options only updates the next button's tint. The next button stores the
 * selection in the shared RegisterViewModel as "interestedIn", converted by
 * ProfileUtils.toDisplayList, and navigates to the about step. When the screen is shown again, the
 * stored string is turned back into selector indices by ProfileUtils.parseIdsZeroBased. An empty
 * selection is refused with an alert rather than navigating.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.alnenia.hookup.threejoy.view.widget.dialog.DialogUtils;

public class RegisterInterestFragment extends Fragment {

  @BindView(R.id.fragment_sign_looking_for)
  TextView titleView;

  @BindView(R.id.fragment_sign_gender_list)
  GridSelector genderListView;
  @BindView(R.id.fragment_sign_next)
  View nextButton;
  private Unbinder unbinder;
  private RegisterViewModel viewModel;

  /**
   * The back view uses the same id as the gender screen's back arrow, and going back pops this
   * destination.
   */
  @OnClick(R.id.fragment_sign_gender_back)
  void onBackArrowClick(View view) {
    Navigation.findNavController(view).popBackStack();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fr_reg_interest, container, false);
    unbinder = ButterKnife.bind(this, view);
    setupInterestList();
    return view;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    viewModel = ViewModelProviders.of(getActivity()).get(RegisterViewModel.class);
    observeRegister();
  }

  private void setupInterestList() {
    genderListView.setLabels(ProfileUtils.getGenderOptionSpans(getActivity()));
    // The tapped position itself is ignored. Only the size of the selected list matters for the
    // tint.
    genderListView.setItemSelectListener(position -> onSelectionChanged(position));
  }

  @OnClick(R.id.fragment_sign_next)
  void onNextButtonClick(View view) {
    if (validateSelection()) {
      // The selection is converted before storing, so the view model holds the converted value,
      // not the raw selector indices.
      viewModel.updateValue("interestedIn",
          ProfileUtils.toDisplayList(genderListView.getSelectedList()));
      Navigation.findNavController(view).navigate(R.id.action_signUpInterest_to_About);
    }
  }

  private boolean validateSelection() {
    // An empty selection shows the interested_empty alert, and the screen stays put.
    if (genderListView.getSelectedList().size() == 0) {
      DialogUtils.showAlert(getActivity(), R.string.interested_empty);
      return false;
    }
    return true;
  }

  private void onSelectionChanged(int position) {
    updateNextButton();
  }

  private void showInterests(Register register) {
    if (register != null) {
      String interestedIn = register.getInterestedIn();

      // The stored string is parsed straight into the selection. If interestedIn is null, the
      // result depends on ProfileUtils.parseIdsZeroBased.
      genderListView.setSelectedList(ProfileUtils.parseIdsZeroBased(interestedIn));
    }
  }

  private void updateNextButton() {
    // Example: no option selected gives bg_gray_c25, and one or more selected give bg_grad_c25.
    nextButton.setBackgroundResource(
        genderListView.getSelectedList().size() > 0 ? R.drawable.bg_grad_c25
            : R.drawable.bg_gray_c25);
  }

  private void observeRegister() {
    // The observer is tied to the view lifecycle, so it stops before the bound views are nulled.
    viewModel.getRegisterLiveData().observe(getViewLifecycleOwner(), (register -> showInterests(register)));
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }
}
