/*
 * Image variant of a chat row. It builds an ImageView sized from the message's stored image
 * dimensions, places it in contentLayout and loads the picture with Glide from a URL built from
 * message.message and the sender. The full variant rounds the corners and opens the photo viewer
 * on tap. The blurred variant blurs the image before rounding it and opens the VIP intro dialog on
 * tap instead.
 */
package com.alnenia.hookup.threejoy.view.widget.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.database.entity.Message;
import com.alnenia.hookup.threejoy.media.MediaHelper;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.UserActions;
import com.alnenia.hookup.threejoy.view.activity.BaseActivity;
import com.alnenia.hookup.threejoy.view.image.BlurTransformation;
import com.alnenia.hookup.threejoy.view.image.RoundedCornersTransform;
import com.alnenia.hookup.threejoy.view.widget.dialog.DialogUtils;

public class ImageMessageView extends BaseMessageView {

    public ImageMessageView(Context context) {
        super(context);
    }

    public ImageMessageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageMessageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The shorter side is fixed at 160 dp and the longer side is scaled by the aspect ratio with
     * integer division. For example, 320x160 gives 160*320/160 = 320 dp wide by 160 tall, and
     * 100x300 gives 160 wide by 480 tall. Square images, or zero or negative dimensions, keep
     * 160x160.
     */
    private ImageView createImageView(Message message) {
        ImageView imageView = new ImageView(getContext());
        int widthForDp = AppUtils.dpToPx(160);
        int heightForDp = AppUtils.dpToPx(160);
        int lWidth = 160;
        int lHeight = 160;
        if (message.imageWidth > 0 && message.imageHeight > 0) {
            // resize width
            if (message.imageWidth > message.imageHeight) {
                lWidth = 160 * message.imageWidth / message.imageHeight;
                widthForDp = AppUtils.dpToPx(lWidth);
            }
            // resize height
            if (message.imageWidth < message.imageHeight) {
                lHeight = 160 * message.imageHeight / message.imageWidth;
                heightForDp = AppUtils.dpToPx(lHeight);
            }
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(widthForDp, heightForDp);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // This side effect on the shared bubble applies to both variants, so the image fills the
        // bubble edge to edge. It relies on bindMessage having set contentLayout first.
        contentLayout.setPadding(0, 0, 0, 0);
        return imageView;
    }

    private void onImageClick(Message message, View view) {
        UserActions.showPhoto((BaseActivity) getContext(), message.sender, message.message, 8);
    }

    private void onBlurredImageClick(View view) {
        DialogUtils.showChatVipIntro(getContext());
    }

    @Override
    protected void bindContent(Message message, boolean isOwn) {
        ImageView imageView = createImageView(message);
        contentLayout.removeAllViews();
        contentLayout.addView(imageView);
        // Only the full variant clears the bubble background. The blurred variant keeps whatever
        // background the inflated layout gives.
        contentLayout.setBackgroundDrawable(null);
        Glide.with(getContext()).load(MediaHelper.getMediaUrl(message.message, MediaHelper.IM_IMG, message.sender))
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(10.0F))).placeholder(R.drawable.image_gray_c10)
                .error(R.drawable.image_gray_c10)
                .into(imageView);
        imageView.setOnClickListener(view -> onImageClick(message, view));
    }

    @Override
    protected void bindBlurredContent(Message message) {
        ImageView imageView = createImageView(message);
        contentLayout.removeAllViews();
        contentLayout.addView(imageView);
        Glide.with(getContext()).load(MediaHelper.getMediaUrl(message.message, MediaHelper.IM_IMG, message.sender))
                .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new BlurTransformation(getContext(), 25, 4), new RoundedCornersTransform(10.0F)))).placeholder(R.drawable.image_gray_c10)
                .error(R.drawable.image_gray_c10)
                .into(imageView);
        imageView.setOnClickListener(view -> onBlurredImageClick(view));
    }
}
