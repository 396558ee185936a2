/*
 * Collects feedback text and up to three screenshots and posts them as a multipart request. An
 * "id" intent extra switches both the title and the endpoint from new feedback to a reply on that
 * item. Each screenshot slot copies the picked image into its own fixed cache file and records it
 * in screenshotFiles, which submitFeedback turns into upload parts. On success it posts an event,
 * stamps the time of new feedback and closes itself; on failure it stays open so the text can be
 * sent again.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.githang.statusbar.StatusBarCompat;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.event.PauseEvent;
import com.alnenia.hookup.threejoy.event.ResumeEvent;
import com.alnenia.hookup.threejoy.network.NetworkApi;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.BitmapUtils;
import com.alnenia.hookup.threejoy.util.FileUtils;
import com.alnenia.hookup.threejoy.util.SharedPrefUtils;
import com.alnenia.hookup.threejoy.util.ToastUtils;
import com.alnenia.hookup.threejoy.util.TransitionUtils;
import com.alnenia.hookup.threejoy.util.UserActions;
import com.alnenia.hookup.threejoy.view.image.ImagePicker2;
import com.alnenia.hookup.threejoy.view.widget.dialog.DialogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Feedback activity
 */
public class FeedbackActivity extends BaseActivity {

	@BindView(R.id.feedback_title) TextView titleView;
	@BindView(R.id.feedback_content) EditText contentInput;
	@BindView(R.id.feedback_screenshot_1_photo) ImageView photoOneView;
	@BindView(R.id.feedback_screenshot_2_photo) ImageView photoTwoView;
	@BindView(R.id.feedback_screenshot_3_photo) ImageView photoThreeView;

	private Unbinder unbinder;
	/**
	 * Positions 0, 1 and 2 hold the files for slots one, two and three when the slots are filled
	 * in order. A slot picked before the earlier ones is appended at the next free index instead;
	 * for example, picking slot three first puts its file at index 0.
	 */
	private List<File> screenshotFiles = new ArrayList<>();
	private ImagePicker2 imagePicker = new ImagePicker2();
	/**
	 * Null or empty for new feedback; otherwise the item being replied to, taken from the "id"
	 * extra.
	 */
	private String feedbackId;

	private boolean validateContent() {
		// Trimming makes whitespace-only text count as empty, though submitFeedback sends the
		// untrimmed text.
		String text = contentInput.getText().toString().trim();
		if (AppUtils.isEmpty(text)) {
			DialogUtils.showToastDialog(this, R.string.content_empty);
			return false;
		}
		return true;
	}

	private void updateTitle() {
		titleView.setText(AppUtils.isEmpty(feedbackId) ? R.string.feedback : R.string.reply);
	}

	private void submitFeedback() {
		final boolean isReply = !AppUtils.isEmpty(feedbackId);
		Map<String, String> params = new HashMap<>();
		params.put("content", contentInput.getText().toString());

		Map<String, File> files = new HashMap<>();
		// Part names are 0-based, so the first screenshot goes up as "scr_file_0" while its cache
		// file is named scr_file_1.jpg.
		List<String> screenshots = new ArrayList<>();
		for (int i = 0; i < screenshotFiles.size(); i++) {
			try {
				String key = "scr_file_" + i;
				screenshots.add(key);

				// The returned size is not used; only an exception matters here, which logs and
				// leaves that file out of the files map.
				BitmapUtils.getImageSize(screenshotFiles.get(i));
				files.put(key, screenshotFiles.get(i));
			} catch (Exception e) {
				Log.e("Feedback", "Attach screenshot error", e);
			}
		}
		if (screenshots.size() > 0) {
			// Part names joined by commas, e.g. two screenshots give "scr_file_0,scr_file_1"; the
			// parameter is left out entirely when none are attached.
			params.put("screen_shots", StringUtils.toStringBuilder(screenshots, ",").toString());
		}
		if (isReply) {
			params.put("item_id", feedbackId);
		}

		// The path is chosen by the same isReply flag that decided item_id, so the endpoint and
		// the parameters always agree.
		NetworkApi.getInstance().postMultipart(this,
				isReply ? "setting/feedback/reply" : "setting/feedback/new",
				params,
                files,
                new NetworkApi.ResponseCallback() {
                        @Override
                        public void onSuccess(JSONObject json) {
                                ToastUtils.showLongToastRes(R.string.send_feedback_success);

								EventBus.getDefault().post(isReply ? new ResumeEvent() : new PauseEvent());

								if (!isReply) {
										// Only new feedback records its send time; replies leave
										// the stored value unchanged.
										SharedPrefUtils.putLongPref("sp_flag", "feedback_time",
											System.currentTimeMillis());
								}
								FeedbackActivity.this.finish();
                                // Applied after finish so this animation is used for the closing.
                                TransitionUtils.applyTransition(FeedbackActivity.this, 8);
                        }

                        @Override
                        public void onError(JSONObject json) {
                                // The activity stays open with its text and screenshots kept, so
                                // the user can send again.
                                ToastUtils.showLongToastRes(R.string.send_feedback_failed);
                        }
                }, true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ImagePicker2 needs the gallery result forwarded here to run the PickCallback given to
		// pickFromGallery.
		imagePicker.onActivityResult(this, requestCode, resultCode, data);
	}

	@OnClick(R.id.feedback_back)
	void onBack(View btn) {
		onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Sets the status bar again after BaseActivity's own call, here white with the library's
		// light-bar flag.
		StatusBarCompat.setStatusBarColor(this, Color.WHITE, true);
		setContentView(R.layout.fr_feedback);
		// Binding must follow setContentView, since it looks the views up in the inflated layout.
		unbinder = ButterKnife.bind(this);

		imagePicker.setCropEnabled(false);

		// Read before updateTitle, which picks the title from it.
		feedbackId = getIntent().getStringExtra("id");
		updateTitle();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the view references and click listeners taken by bind.
		unbinder.unbind();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarding lets EasyPermissions re-run the @AfterPermissionGranted(2011) method once the
		// permission is granted.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@OnClick(R.id.feedback_screenshot_1_photo)
	@AfterPermissionGranted(2011)
	void onScreenshotOneClick() {
		imagePicker.pickFromGallery(this, new ImagePicker2.PickCallback() {
			@Override
			public void onImageSelected(Uri uri) {
				// The fixed name per slot means picking again overwrites the same file. That is
				// why Glide below skips its memory and disk caches: otherwise it could show the
				// old image from that path.
				File file = FileUtils.getOrCreateCacheFile("scr_file_1.jpg",
                        FeedbackActivity.this, true);
				UserActions.copyUriToFile(uri, file);
				Glide.with(FeedbackActivity.this)
						.load(file).skipMemoryCache(true)
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.centerCrop()
						.placeholder(R.drawable.image_gray_c2)
						.into(photoOneView);
				// Size 0 means nothing is stored yet; otherwise index 0 is replaced, even if it
				// held a file from another slot picked first.
				if (screenshotFiles.size() == 0) {
					screenshotFiles.add(file);
				} else {
					screenshotFiles.set(0, file);
				}
				// Reveals the next slot once this one has an image.
				photoTwoView.setVisibility(View.VISIBLE);
			}
		});
	}

	@OnClick(R.id.feedback_screenshot_2_photo)
	void onScreenshotTwoClick(View btn) {
		imagePicker.pickFromGallery(this, new ImagePicker2.PickCallback() {
			@Override
			public void onImageSelected(Uri uri) {
				File file = FileUtils.getOrCreateCacheFile("scr_file_2.jpg",
                        FeedbackActivity.this, true);
				UserActions.copyUriToFile(uri, file);
				Glide.with(FeedbackActivity.this)
						.load(file).skipMemoryCache(true)
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.centerCrop()
						.placeholder(R.drawable.image_gray_c2)
						.into(photoTwoView);
				// With fewer than two files the new one is appended, so it lands at index 1 only
				// if index 0 was already taken.
				if (screenshotFiles.size() < 2) {
					screenshotFiles.add(file);
				} else {
					screenshotFiles.set(1, file);
				}
				photoThreeView.setVisibility(View.VISIBLE);
			}
		});
	}

	@OnClick(R.id.feedback_screenshot_3_photo)
	void onScreenshotThreeClick(View btn) {
		imagePicker.pickFromGallery(this, new ImagePicker2.PickCallback() {
			@Override
			public void onImageSelected(Uri uri) {
				File file = FileUtils.getOrCreateCacheFile("scr_file_3.jpg",
                        FeedbackActivity.this, true);
				UserActions.copyUriToFile(uri, file);
				Glide.with(FeedbackActivity.this)
						.load(file).skipMemoryCache(true)
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.centerCrop()
						.placeholder(R.drawable.image_gray_c2)
						.into(photoThreeView);
				// Same rule for the third slot: appended until three files exist, then index 2 is
				// overwritten.
				if (screenshotFiles.size() < 3) {
					screenshotFiles.add(file);
				} else {
					screenshotFiles.set(2, file);
				}
			}
		});
	}

	@OnClick(R.id.feedback_send)
	void onSend() {
		// Nothing is sent while the text is empty; validateContent shows the dialog itself.
		if (validateContent()) {
			submitFeedback();
		}
	}
}
