/*
 * Lets the user report another user, whose id comes from the intent extra "uid". The user ticks
 * one or more reasons, may type a message and may attach up to three screenshots, then sends
 * everything in one multipart request. The ticked reasons live in one set that the activity and
 * the list adapter share. Screenshots are kept in a list indexed by the slot last tapped. A slot
 * tap records its index and opens the gallery picker, and the picker callback stores the chosen
 * image for that slot and shows it there.
 */
package com.alnenia.hookup.threejoy.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.ThreeJoyApp;
import com.alnenia.hookup.threejoy.network.NetworkApi;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.util.BitmapUtils;
import com.alnenia.hookup.threejoy.util.FileUtils;
import com.alnenia.hookup.threejoy.util.ToastUtils;
import com.alnenia.hookup.threejoy.util.TransitionUtils;
import com.alnenia.hookup.threejoy.view.image.ImageCropCallback;
import com.alnenia.hookup.threejoy.view.image.ImagePicker2;
import com.alnenia.hookup.threejoy.view.image.RoundedCornersTransform;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class ReportActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Field names for slots 0 to 2. Each name also keys that slot's cache files and is listed in
     * "screen_shots", so the array's length caps uploads at three.
     */
    static private final String[] screenshotFieldNames = new String[]{"scr_file_1", "scr_file_2", "scr_file_3"};


    @BindView(R.id.report_abuse_reason) ListView reasonListView;
    @BindView(R.id.report_abuse_content) EditText contentInput;

    /**
     * Slot 0, 1 or 2, set by the last thumbnail tap. The picker callback reads it after the pick,
     * so it must be set before selectPhoto runs.
     */
    private int screenshotIndex;
    /**
     * Reason ids are list positions plus one. This exact set instance is handed to the adapter, so
     * rebuilt rows show the current ticks.
     */
    private Set<Integer> selectedReasons = new HashSet<>();
    private List<File> screenshots = new ArrayList<>();
    private ImagePicker2 photoPicker = new ImagePicker2();
    private PhotoPickerCallback photoCallback = new PhotoPickerCallback();
    private String reportUid;

    private Unbinder unbinder;

    /**
     * The adapter gets the activity's own set, not a copy, so toggles made in onItemClick are seen
     * when rows are redrawn.
     */
    private void setupReasonList() {
        ListView listView = reasonListView;
        listView.setOnItemClickListener(this);
        ReasonListAdapter adapter = new ReasonListAdapter(this);
        adapter.selected = selectedReasons;
        listView.setAdapter(adapter);
    }

    /**
     * Shows the file in the current slot's thumbnail and records it. Slots 0 and 1 also reveal the
     * next slot's tile; slot 2 reveals nothing.
     */
    private void setScreenshot(File file) {
        ImageView imageView = null;
        switch (screenshotIndex) {
            case 0:
                imageView = findViewById(R.id.feedback_shot_1_img);
                findViewById(R.id.feedback_shot_2).setVisibility(View.VISIBLE);
                break;

            case 1:
                imageView = findViewById(R.id.feedback_shot_2_img);
                findViewById(R.id.feedback_shot_3).setVisibility(View.VISIBLE);
                break;

            case 2:
                imageView = findViewById(R.id.feedback_shot_3_img);
                break;
        }

        if (imageView != null) {
            // Both Glide caches are skipped because a slot reuses the same cache file name for
            // every new pick.
            Glide.with(this)
                .load(file)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4.0f)))
                .into(imageView);
        }

        // Appends when the slot index is at or past the list's end, otherwise replaces. For
        // example, re-picking slot 1 after slots 0 and 1 are filled overwrites entry 1.
        if (screenshotIndex >= screenshots.size()) {
            screenshots.add(file);
        } else {
            screenshots.set(screenshotIndex, file);
        }
    }

    /**
     * EasyPermissions calls this method again once request 2011's permissions are granted,
     * triggered through onRequestPermissionsResult.
     */
    @AfterPermissionGranted(2011)
    private void selectPhoto() {
        photoPicker.pickFromGallery(this, photoCallback);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_report);
        unbinder = ButterKnife.bind(this);
        reportUid = getIntent().getStringExtra("uid");
        // Cropping is off, so the picked image is used as it is.
        photoPicker.setCropEnabled(false);
        setupReasonList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bound views and their click listeners. The binding throws if it is unbound a
        // second time.
        unbinder.unbind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        photoPicker.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, the @AfterPermissionGranted call on selectPhoto would never
        // fire.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @OnClick(R.id.report_abuse_back)
    void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        TransitionUtils.applyTransition(this, 11);
    }

    @OnClick(R.id.feedback_shot_1)
    void onAddScreenshotOne(View view) {
        // The slot index is set before the picker opens because the callback reads it only after
        // the user has picked.
        screenshotIndex = 0;
        selectPhoto();
    }

    @OnClick(R.id.feedback_shot_2)
    void onAddScreenshotTwo(View view) {
        screenshotIndex = 1;
        selectPhoto();
    }

    @OnClick(R.id.feedback_shot_3)
    void onAddScreenshotThree(View view) {
        screenshotIndex = 2;
        selectPhoto();
    }

    @OnClick(R.id.report_abuse_submit)
    void onSubmit(View view) {
        // Sends only when at least one reason is ticked. Otherwise it shows a long toast and the
        // screen stays open.
        if (selectedReasons.size() > 0) {

            List<String> parts = new ArrayList<>();
            // Ids follow HashSet iteration order, not tick order. Ticking rows 3 and then 1 gives
            // ids 4 and 2, which can be sent as "2,4".
            for (Integer id : selectedReasons) {
                parts.add(id.toString());
            }
            Map<String, String> params = new HashMap<>();
            params.put("report_uid", reportUid);
            params.put("type", StringUtils.toStringBuilder(parts, ",").toString());

            // An empty message leaves the "content" key out entirely.
            if (!AppUtils.isEmpty(contentInput.getEditableText())) {
                params.put("content", contentInput.getEditableText().toString());
            }

            Map<String, File> files = new HashMap<>();
            List<String> fileFieldNames = new ArrayList<>();

            // Each screenshot is resized into its own cache file. For example, slot 1 is written
            // to scr_file_2_upload.jpg and sent under the field scr_file_2.
            for (int i = 0; i < screenshots.size(); ++i) {
                try {
                    String key = screenshotFieldNames[i];
                    fileFieldNames.add(key);
                    File file = screenshots.get(i);
                    File resized = FileUtils.getOrCreateCacheFile(key + "_upload.jpg", this, true);
                    BitmapUtils.resizeImageTo(file, resized);
                    files.put(screenshotFieldNames[i], resized);
                } catch (Exception e) {
                    Log.e("ReportAbuse", "Upload screenshot error", e);
                    // A failed resize removes that name and never adds the file, so "screen_shots"
                    // lists only the files actually sent.
                    fileFieldNames.remove(screenshotFieldNames[i]);
                }
            }

            // When no screenshot is sent, the "screen_shots" key is left out.
            if (fileFieldNames.size() > 0) {
                params.put("screen_shots", StringUtils.toStringBuilder(fileFieldNames, ",").toString());
            }

            // The callbacks only show a toast. The screen finishes right after the request is
            // posted and does not wait for the result.
            NetworkApi.getInstance().postMultipart(this, "report_user", params, files, new NetworkApi.ResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    ToastUtils.showShortToastRes(R.string.report_abuse_success);
                }

                @Override
                public void onError(JSONObject response) {
                    ToastUtils.showShortToastRes(R.string.report_abuse_failed);
                }
            },  false);
            finish();
        } else {
            ToastUtils.showLongToastRes(R.string.please_select_reason);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles the id for position+1 and flips the tick image on the clicked row directly,
        // without notifying the adapter. getView later reads the same set.
        ImageView checkedImage = view.findViewById(R.id.location_node_checked);
        Integer reason = position + 1;
        if (selectedReasons.contains(reason)) {
            selectedReasons.remove(reason);
            checkedImage.setVisibility(View.GONE);
        } else {
            selectedReasons.add(reason);
            checkedImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Its rows come from R.array.report_abuse_reason, and each item id is the row position.
     */
    private static class ReasonListAdapter extends BaseAdapter {

        private List<String> reasons;
        /**
         * Assigned by setupReasonList after construction. getView reads it, so it must be set
         * before the list draws.
         */
        private Set<Integer> selected;

        public ReasonListAdapter(Context context) {
            String[] labels = context.getResources().getStringArray(R.array.report_abuse_reason);
            reasons = new ArrayList<>();
            Collections.addAll(reasons, labels);
        }

        @Override
        public int getCount() {
            return reasons.size();
        }

        @Override
        public Object getItem(int position) {
            return reasons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call, ignoring convertView. The tick uses the same
            // position+1 ids as onItemClick.
            View view = LayoutInflater.from(ThreeJoyApp.getAppContext()).inflate(R.layout.v_multi_list_item, null);
            TextView labelView = view.findViewById(R.id.location_node_label);
            labelView.setText(reasons.get(position));
            view.findViewById(R.id.location_node_checked).setVisibility(
                    selected.contains(position + 1) ? View.VISIBLE : View.GONE);
            return view;
        }
    }

    /**
     * Turns the picked Uri into a File for the current slot and passes it to setScreenshot.
     */
    private class PhotoPickerCallback extends ImageCropCallback {
        @Override
        public void onImageSelected(Uri uri) {
            File selectedFile;
            // A content Uri has no file path, so its data is copied into the slot's cache file,
            // for example scr_file_3.jpg for slot 2. Any other Uri is read from its path.
            if ("content".equals(uri.getScheme())) {
                String cacheFileName = screenshotFieldNames[screenshotIndex] + ".jpg";
                selectedFile = FileUtils.getOrCreateCacheFile(cacheFileName, ReportActivity.this, true);
                BitmapUtils.saveContentUri(uri, selectedFile);
            } else {
                selectedFile = new File(uri.getPath());
            }

            setScreenshot(selectedFile);
        }
    }

}
