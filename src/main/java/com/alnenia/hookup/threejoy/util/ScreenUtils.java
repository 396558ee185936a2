package com.alnenia.hookup.threejoy.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.network.NetworkErrorMapper;

import org.json.JSONObject;

/**
 * Window, keyboard and screen-size helpers, child fragment switching and the error toast for
 * failed requests.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * Lays the content out behind a transparent status bar.
     */
    public static void setTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * light draws dark status bar icons, for light backgrounds (API 23 and up).
     */
    public static void setLightStatusBar(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Hides the status bar.
     */
    public static void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static void showKeyboard(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        manager.showSoftInput(focus != null ? focus : activity.getWindow().getDecorView(),
                InputMethodManager.SHOW_IMPLICIT);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    private static int getSystemDimension(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setTopMargin(View view, int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = margin;
        view.setLayoutParams(params);
    }

    /**
     * Toasts the message for the response's error_code, or defaultRes when the code has no
     * message of its own.
     */
    public static void showError(JSONObject error, int defaultRes) {
        int messageRes = NetworkErrorMapper.getErrorMessageRes(error == null ? 0 : error.optInt("error_code"));
        ToastUtils.showShortToastRes(messageRes == R.string.network_error ? defaultRes : messageRes);
    }

    /**
     * Shows child in the host's container, adding it on first use. A null child does nothing.
     */
    public static void showChildFragment(Fragment host, int containerId, Fragment child) {
        if (child == null) {
            return;
        }
        FragmentTransaction transaction = host.getChildFragmentManager().beginTransaction();
        if (child.isAdded()) {
            transaction.show(child);
        } else {
            transaction.add(containerId, child);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Hides child and keeps its state for the next show.
     */
    public static void hideChildFragment(Fragment host, Fragment child) {
        if (child == null || !child.isAdded()) {
            return;
        }
        host.getChildFragmentManager().beginTransaction().hide(child).commitAllowingStateLoss();
    }

    /**
     * Removes the host's child fragments of the given types at once, such as the lists that were
     * restored before a recreated view adds new ones.
     */
    public static void removeChildFragments(Fragment host, Class<?>... types) {
        FragmentTransaction transaction = host.getChildFragmentManager().beginTransaction();
        for (Fragment child : host.getChildFragmentManager().getFragments()) {
            for (Class<?> type : types) {
                if (type.isInstance(child)) {
                    transaction.remove(child);
                }
            }
        }
        transaction.commitNow();
    }
}
