/*
 * Runs the VIP subscription screen: a looping intro video, an auto-advancing carousel of tip
 * pages, three plan frames with store prices, and a buy button that hands the chosen SKU to the
 * chat manager. onCreate binds views and registers with EventBus, then builds the carousel,
 * highlights the default plan, styles the billing tip and fills in prices, in that order. Plan
 * taps change selectedSku and selectedPlan together and redraw the highlight. A ToggleState event
 * reports the purchase result in a dialog whose OK closes the screen.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.billingclient.api.SkuDetails;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.ThreeJoyApp;
import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.event.ToggleState;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.ScreenUtils;
import com.alnenia.hookup.threejoy.util.TransitionUtils;
import com.alnenia.hookup.threejoy.view.image.RoundedOutlineProvider;
import com.alnenia.hookup.threejoy.view.widget.ClickableTextSpan;
import com.alnenia.hookup.threejoy.view.widget.CircleIndicator;
import com.alnenia.hookup.threejoy.view.widget.SimpleViewPager;
import com.alnenia.hookup.threejoy.view.widget.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * for VIP join.
 */
public class VipPurchaseActivity extends BaseActivity {

  /**
   * Carousel pages, inflated once in initViewPager. The adapter adds and removes these same view
   * objects, so each page keeps its state while it is off screen.
   */
  private List<View> pageViews = new ArrayList<>();
  private int currentPage = 0;
  /**
   * Starting carousel page, read from the "init_page" extra in onCreate before initViewPager uses
   * it.
   */
  private int initialPage = 0;

  /**
   * The selected SKU and plan code always change together. These defaults match
   * onSixMonthSelected, so the six-month plan starts highlighted.
   */
  private String selectedSku = "vip_6m_new";
  private int selectedPlan = 8001;

  @BindView(R.id.vip_upgrade_viewpager)
  SimpleViewPager mViewPager;

  @BindView(R.id.vip_upgrade_indicator)
  CircleIndicator mIndicator;

  @BindView(R.id.vip_upgrade_1_month_fr)
  View oneMonthFrame;
  @BindView(R.id.vip_upgrade_3_month_fr)
  View threeMonthFrame;
  @BindView(R.id.vip_upgrade_6_month_fr)
  View sixMonthFrame;

  @BindView(R.id.vip_upgrade_1_month_price)
  TextView oneMonthPrice;
  @BindView(R.id.vip_upgrade_1_month)
  TextView oneMonthTextView;
  @BindView(R.id.vip_upgrade_1_months)
  TextView oneMonthLabelView;

  @BindView(R.id.vip_upgrade_3_month_price)
  TextView threeMonthPrice;
  @BindView(R.id.vip_upgrade_3_month)
  TextView threeMonthTextView;
  @BindView(R.id.vip_upgrade_3_months)
  TextView threeMonthLabelView;

  @BindView(R.id.vip_upgrade_6_month_price)
  TextView sixMonthPrice;
  @BindView(R.id.vip_upgrade_6_month)
  TextView sixMonthTextView;
  @BindView(R.id.vip_upgrade_6_months)
  TextView sixMonthLabelView;

  @BindView(R.id.vip_upgrade_tip2)
  TextView bottomTipView;

  @BindView(R.id.vip_purchase_vbg)
  VideoView videoBgView;

  @BindView(R.id.vip_upgrade_bg)
  View bgView;

  private Unbinder unbinder;

  /**
   * Hands sku to the chat manager to start the store purchase.
   */
  private void purchaseSku(String sku, int plan) {
    ThreeJoyApp.getChatManager().purchaseSku(this, sku);
  }

  /**
   * Builds the tip carousel from eleven pages inflated in a fixed order that differs from the
   * layout numbering. It uses a 300 ms scroll animation and keeps up to three pages alive on each
   * side of the current one.
   */
  private void initViewPager() {
    mViewPager = findViewById(R.id.vip_upgrade_viewpager);
    mViewPager.setViewPagerScrollerDuraTion(300);
    mViewPager.setOffscreenPageLimit(3);
    LayoutInflater inflater = LayoutInflater.from(this);
    pageViews.add(inflater.inflate(R.layout.v_vip_tip_2, null));
    pageViews.add(inflater.inflate(R.layout.v_vip_tip_3, null));
    pageViews.add(inflater.inflate(R.layout.v_vip_tip_1, null));
    pageViews.add(inflater.inflate(R.layout.v_vip_tip_4, null));
    pageViews.add(inflater.inflate(R.layout.v_vip_tip_5, null));
    pageViews.add(inflater.inflate(R.layout.v_vip_tip_6, null));
    pageViews.add(inflater.inflate(R.layout.v_vip_tip_9, null));
    pageViews.add(inflater.inflate(R.layout.v_vip_tip_10, null));
    pageViews.add(inflater.inflate(R.layout.v_vip_tip_7, null));
    pageViews.add(inflater.inflate(R.layout.v_vip_tip_8, null));
    pageViews.add(inflater.inflate(R.layout.v_vip_tip_11, null));
    // Minimal adapter over pageViews. instantiateItem returns the view itself as the page key,
    // which is why isViewFromObject compares by identity.
    PagerAdapter mPagerAdapter = new PagerAdapter() {
      @Override
      public boolean isViewFromObject(View view, Object object) {
        return view == object;
      }

      @Override
      public int getCount() {
        return pageViews.size();
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view. It stays in pageViews and is added back when the page is needed
        // again.
        container.removeView(pageViews.get(position));
      }

      @Override
      public Object instantiateItem(ViewGroup container, int position) {
        View view = pageViews.get(position);
        container.addView(view);
        return view;
      }

    };
    mViewPager.setAdapter(mPagerAdapter);

    mIndicator = findViewById(R.id.vip_upgrade_indicator);
    // Drives the auto-scroll: each selected page schedules autoScroll five seconds later, and
    // starting a drag cancels the task that is still pending.
    mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      private Runnable pendingTask;

      @Override
      public void onPageSelected(int position) {
        currentPage = position;
        pendingTask = VipPurchaseActivity.this::autoScroll;
        mViewPager.postDelayed(pendingTask, 5000);
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        // Dropping the pending step when the user starts dragging keeps a manual swipe from being
        // followed at once by an automatic one.
        if (state == ViewPager.SCROLL_STATE_DRAGGING && pendingTask != null) {
          mViewPager.removeCallbacks(pendingTask);
          pendingTask = null;
        }
      }
    });
    mIndicator.setViewPager(mViewPager);
    mViewPager.setCurrentItem(initialPage);
    currentPage = initialPage;
  }

  /**
   * Advances one page and wraps around. With 11 pages, currentPage 10 becomes (10 + 1) % 11 = 0.
   * The null check covers a delayed run after unbind has cleared mViewPager.
   */
  private void autoScroll() {
    currentPage = (currentPage + 1) % pageViews.size();
    if (mViewPager != null) {
      mViewPager.setCurrentItem(currentPage, true);
    }
  }

  /**
   * Chooses the female intro when the profile's interestedIn contains "2" and the couple intro
   * otherwise, then loads it from raw resources through an android.resource URI. The video is
   * clipped to 20 dp rounded corners and loops by restarting on completion.
   */
  private void playIntroVideo() {
    Uri uri = Uri.parse("android.resource://" + getPackageName()
        + "/" + (UserDataManager.getInstance().getProfile()
        .interestedIn.contains("2") ? R.raw.intro_female : R.raw.intro_couple));
    videoBgView.setVideoURI(uri);
    videoBgView.setOutlineProvider(new RoundedOutlineProvider(AppUtils.dpToPx(20.0F)));
    videoBgView.setClipToOutline(true);
    videoBgView.setOnCompletionListener(this::replayVideo);
    videoBgView.start();
  }

  private void replayVideo(MediaPlayer mp) {
    videoBgView.start();
  }

  /**
   * Runs from a post in onCreate, after onCreate has returned. onBackPressed later replaces this
   * color with the translucent drawable.
   */
  private void dimBackground() {
    bgView.setBackgroundColor(Color.parseColor("#66000000"));
  }

  /**
   * The title is sent as a string resource id, which WebActivity reads with getIntExtra.
   */
  private void onTermsClick(View view) {
    Intent intent = new Intent(this, WebActivity.class);
    intent.putExtra("url", "http://www.app.example/terms.html");
    intent.putExtra("title", R.string.term_of_use);
    launchIntent(intent);
  }

  /**
   * Sends no title, so WebActivity falls back to its default privacy_policy title.
   */
  private void onPolicyClick(View view) {
    Intent intent = new Intent(this, WebActivity.class);
    intent.putExtra("url", "http://www.app.example/policy.html");
    launchIntent(intent);
  }

  /**
   * Copies store prices into the three price views by exact SKU id. Other SKUs are skipped, and an
   * empty list leaves the layout's own text. It is called only from onCreate.
   */
  private void updatePrices() {
    List<SkuDetails> skus = ThreeJoyApp.getChatManager().getSkuDetails();
    if (!AppUtils.isEmpty(skus)) {
      for (SkuDetails skuDetails : skus) {
        switch (skuDetails.getSku()) {
          case "vip_1m_new":
            oneMonthPrice.setText(skuDetails.getPrice());
            break;
          case "vip_3m_new":
            threeMonthPrice.setText(skuDetails.getPrice());
            break;
          case "vip_6m_new":
            sixMonthPrice.setText(skuDetails.getPrice());
            break;
          default:
            break;
        }
      }
    }
  }

  /**
   * Turns two fixed character ranges of billing_tip, 275–287 and 292–306, into bold, colored links
   * to the terms and policy pages. The offsets must fall inside every translation of the string,
   * or setSpan throws. LinkMovementMethod is what delivers taps to the click spans.
   */
  private void setupBottomTip() {
    SpannableStringBuilder spannableString = new SpannableStringBuilder(
        getResources().getString(R.string.billing_tip));
    spannableString.setSpan(new ClickableTextSpan(this::onTermsClick), 275, 287,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannableString
        .setSpan(new StyleSpan(Typeface.BOLD), 275, 287,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FC8951")), 275, 287,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannableString.setSpan(new ClickableTextSpan(this::onPolicyClick), 292, 306,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannableString
        .setSpan(new StyleSpan(Typeface.BOLD), 292, 306,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FC8951")), 292, 306,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    bottomTipView.setText(spannableString);
    bottomTipView.setMovementMethod(LinkMovementMethod.getInstance());
  }

  /**
   * 8003 maps to the one-month frame, 8002 to three months and 8001 to six. The chosen frame gets
   * bg_main_c10, an 18 sp price, main_color text and a bold title. The other two get bg_white_c10,
   * 15 sp and black_333333, and any other code leaves all three plain.
   */
  private void updateSelection() {
    oneMonthFrame.setBackgroundResource(selectedPlan == 8003 ? R.drawable.bg_main_c10 : R.drawable.bg_white_c10);
    oneMonthPrice.setTextSize(selectedPlan == 8003 ? 18 : 15);
    oneMonthPrice.setTextColor(getColor(selectedPlan == 8003 ? R.color.main_color : R.color.black_333333));
    oneMonthTextView.setTextColor(getColor(selectedPlan == 8003 ? R.color.main_color : R.color.black_333333));
    oneMonthTextView.setTypeface(selectedPlan == 8003 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    oneMonthLabelView.setTextColor(getColor(selectedPlan == 8003 ? R.color.main_color : R.color.black_333333));

    threeMonthFrame.setBackgroundResource(selectedPlan == 8002 ? R.drawable.bg_main_c10 : R.drawable.bg_white_c10);
    threeMonthPrice.setTextSize(selectedPlan == 8002 ? 18 : 15);
    threeMonthPrice.setTextColor(getColor(selectedPlan == 8002 ? R.color.main_color : R.color.black_333333));
    threeMonthTextView.setTextColor(getColor(selectedPlan == 8002 ? R.color.main_color : R.color.black_333333));
    threeMonthTextView.setTypeface(selectedPlan == 8002 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    threeMonthLabelView.setTextColor(getColor(selectedPlan == 8002 ? R.color.main_color : R.color.black_333333));

    sixMonthFrame.setBackgroundResource(selectedPlan == 8001 ? R.drawable.bg_main_c10 : R.drawable.bg_white_c10);
    sixMonthPrice.setTextSize(selectedPlan == 8001 ? 18 : 15);
    sixMonthPrice.setTextColor(getColor(selectedPlan == 8001 ? R.color.main_color : R.color.black_333333));
    sixMonthTextView.setTextColor(getColor(selectedPlan == 8001 ? R.color.main_color : R.color.black_333333));
    sixMonthTextView.setTypeface(selectedPlan == 8001 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    sixMonthLabelView.setTextColor(getColor(selectedPlan == 8001 ? R.color.main_color : R.color.black_333333));
  }

  @Override
  public void onBackPressed() {
    // Replaces the dimmed background set by dimBackground before finishing and applying transition
    // 3.
    bgView.setBackgroundResource(R.drawable.translent);
    super.onBackPressed();
    TransitionUtils.applyTransition(this, 3);
  }

  @OnClick(R.id.vip_upgrade_close)
  void onClose(View view) {
    onBackPressed();
  }

  @OnClick(R.id.vip_upgrade_buy_now)
  void onBuy(View view) {
    purchaseSku(selectedSku, selectedPlan);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ScreenUtils.setFullScreen(this);
    setContentView(R.layout.at_vip_purchase_new);
    // Views must be bound before anything below touches them.
    unbinder = ButterKnife.bind(this);
    // The check avoids a second registration, which EventBus rejects with an exception.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    // Must be read before initViewPager, which jumps to this page.
    initialPage = getIntent().getIntExtra("init_page", 0);
    bottomTipView.post(this::dimBackground);
    initViewPager();
    updateSelection();
    setupBottomTip();
    updatePrices();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    unbinder.unbind();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  @Override
  protected void onResume() {
    // Starting the video here restarts it each time the screen returns to the foreground.
    super.onResume();
    playIntroVideo();
  }

  /**
   * Each plan handler sets the SKU and plan code as a pair, then redraws the highlight.
   */
  @OnClick(R.id.vip_upgrade_1_month_fr)
  void onOneMonthSelected(View view) {
    selectedSku = "vip_1m_new";
    selectedPlan = 8003;
    updateSelection();
  }

  @OnClick(R.id.vip_upgrade_3_month_fr)
  void onThreeMonthSelected(View view) {
    selectedSku = "vip_3m_new";
    selectedPlan = 8002;
    updateSelection();
  }

  @OnClick(R.id.vip_upgrade_6_month_fr)
  void onSixMonthSelected(View view) {
    selectedSku = "vip_6m_new";
    selectedPlan = 8001;
    updateSelection();
  }

  /**
   * Runs on the main thread. A set flag shows the success string, and otherwise the event's own
   * text is shown. OK runs onBackPressed, and no second button action is passed.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onPurchaseDone(ToggleState toggleState) {
    DialogUtils.showDialogWithCallbacks(this,
        toggleState.flag ? getString(R.string.vip_upgrade_success) : toggleState.text, R.string.ok,
        this::onBackPressed, 0, null);
  }
}
