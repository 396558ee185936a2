/*
 * Shows one image full screen in a zoomable PhotoView on black status and navigation bars. The
 * caller passes uid, type and photo extras, and loadImage turns them into a URL for Glide. Tapping
 * the image closes the screen with an exit transition.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.githang.statusbar.StatusBarCompat;
import com.github.chrisbanes.photoview.PhotoView;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.media.MediaHelper;
import com.alnenia.hookup.threejoy.util.TransitionUtils;

public class PhotoShowActivity extends BaseActivity {
    @BindView(R.id.photo_view_photo)
    PhotoView photoView;

    private Unbinder binder;

    private String uid;
    private int type;
    private String photoId;

    private void loadImage() {
        String url;
        // Type 99 uses the feedback image address built from the photo id alone; every other type
        // goes to getMediaUrl along with uid.
        if (type == 99) {
            url = MediaHelper.getFeedbackImageUrl(photoId);
        } else {
            url = MediaHelper.getMediaUrl(photoId, type, uid);
        }
        Glide.with(this)
                .load(url)
                .fitCenter()
                .into(photoView);
    }

    @OnClick(R.id.photo_view_photo)
    void onImageClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        TransitionUtils.applyTransition(this, 10);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate and setContentView; a missing type defaults to
        // 1.
        Intent intent = getIntent();
        if (null != intent) {
            uid = intent.getStringExtra("uid");
            type = intent.getIntExtra("type", 1);
            photoId = intent.getStringExtra("photo");
        }

        super.onCreate(savedInstanceState);

        StatusBarCompat.setStatusBarColor(this, Color.BLACK);
        getWindow().setNavigationBarColor(Color.BLACK);

        setContentView(R.layout.at_img_show);

        // Binding must come before loadImage, which draws into the bound photoView.
        binder = ButterKnife.bind(this);

        loadImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binder.unbind();
    }
}
