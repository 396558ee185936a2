/*
 * Shows a web page under a title, both taken from the navigation arguments. "title" is read as a
 * string resource id and "url" as the address, which loads in a WebView with JavaScript on. The
 * back view pops the navigation stack.
 */
package com.alnenia.hookup.threejoy.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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

public class WebFragment extends Fragment {

  @BindView(R.id.html_web_view)
  WebView htmlView;

  @BindView(R.id.html_title)
  TextView titleView;

  private Unbinder unbinder;

  @OnClick(R.id.html_back)
  void onBack(View v) {
    Navigation.findNavController(v).popBackStack();
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater,
                           @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fr_web, container, false);
    unbinder = ButterKnife.bind(this, view);

    // title must be a string resource id, because setText(int) looks it up as a resource.
    titleView.setText(getArguments().getInt("title"));

    htmlView.getSettings().setJavaScriptEnabled(true);
    // A plain WebViewClient keeps pages that the user navigates to loading inside this WebView
    // instead of handing them to another app.
    htmlView.setWebViewClient(new WebViewClient());
    String url = getArguments().getString("url");
    htmlView.loadUrl(url);

    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }
}
