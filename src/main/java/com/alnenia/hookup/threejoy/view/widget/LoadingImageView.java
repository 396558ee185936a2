package com.alnenia.hookup.threejoy.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.view.image.RoundedCornersTransform;

/**
 * 自定义ImageView
 *
 * <ul>
 * <li>图片加载进度默认样式
 * <li>支持自定义布局inflate</li>
 * </ul>
 *
 */
public class LoadingImageView extends RelativeLayout {

  private ImageView mainImage;
  private View progressFrame;
  private View emptyBackground;
  private View emptyIcon;

  public LoadingImageView(Context context) {
    this(context, null);
  }

  public LoadingImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Called from the constructor, so a getLayoutRes override runs before subclass fields are set
    // and must not depend on them.
    inflateLayout(context);
  }

  private void inflateLayout(Context context) {
    LayoutInflater.from(context).inflate(getLayoutRes(), this, true);
    mainImage = findViewById(R.id.progress_main_image);
    progressFrame = findViewById(R.id.progress_frame);
    emptyBackground = findViewById(R.id.progress_empty_bg);
    emptyIcon = findViewById(R.id.progress_empty_icon);
  }

  protected int getLayoutRes() {
    return R.layout.v_loading_image;
  }

  /**
   * The icon spans the full width and is a third of the longer side tall. For example, 300x200
   * gives 300x100.
   */
  private void updateEmptyIconSize() {
    int size = getWidth() >= getHeight() ? getWidth() : getHeight();
    emptyIcon.setLayoutParams(new RelativeLayout.LayoutParams(getWidth(), size / 3));
  }

  private void showLoading() {
    if (null != progressFrame) {
      progressFrame.setVisibility(View.VISIBLE);
    }
  }

  private void hideLoading() {
    if (null != progressFrame && null != mainImage) {
      progressFrame.setVisibility(View.GONE);
      mainImage.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Posted so the resize runs after the current layout pass instead of changing layout params
   * inside onLayout.
   */
  private void scheduleIconResize() {
    emptyIcon.post(this::updateEmptyIconSize);
  }

  public void loadImage(String url) {
    loadImageWithOptions(url, null);
  }

  /**
   * A null url does nothing, so the current image stays. While loading, the placeholder fills both
   * the image and the progress background.
   */
  public void loadImageWithPlaceholder(final String url, final int placeholderRes, RequestOptions options) {
    if (null == url) {
      return;
    }
    if (null == options) {
      options = getDefaultOptions();
    }
    emptyBackground.setVisibility(View.GONE);
    mainImage.setImageResource(placeholderRes);
    progressFrame.setBackgroundResource(placeholderRes);
    showLoading();
    Glide.with(getContext()).load(url).transition(DrawableTransitionOptions.withCrossFade()).apply(options)
      .listener(new RequestListener<Drawable>() {
        @Override
        public boolean onResourceReady(Drawable resource, Object model,
                                       Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
          hideLoading();
          return false;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                    Target<Drawable> target, boolean isFirstResource) {
          hideLoading();
          emptyBackground.setVisibility(View.VISIBLE);
          emptyBackground.setBackgroundResource(placeholderRes);
          return false;
        }
      }).into(mainImage);
  }

  protected RequestOptions getDefaultOptions() {
    // Default: high priority with a rounded-corners transform. Subclasses override this.
    return new RequestOptions().skipMemoryCache(false).priority(Priority.HIGH)
      .transform(new RoundedCornersTransform(5f));
  }

  public void loadImageWithOptions(String url, RequestOptions options) {
    loadImageWithPlaceholder(url, R.drawable.image_gray_c5, options);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    // Only when this view's bounds changed: the resize lays the view out again, unchanged.
    if (changed) {
      scheduleIconResize();
    }
  }

  public void setImageScaleType(ImageView.ScaleType type) {
    mainImage.setScaleType(type);
  }

  @Override
  public void setLayoutParams(ViewGroup.LayoutParams params) {
    super.setLayoutParams(params);
    mainImage.setLayoutParams(new LayoutParams(params.width, params.height));
  }
}
