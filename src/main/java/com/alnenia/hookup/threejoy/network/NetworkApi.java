/*
 * Sends app requests to the backend as POST bodies through one shared OkHttp client with an
 * in-memory, per-host cookie jar. postFile and postMultipart fall back to postForm when there are
 * no files. Every path ends in execute, which builds the URL, adds fixed and device headers plus
 * the session token when present, optionally shows a loading dialog, and enqueues the call.
 * ApiCallback dismisses the dialog, parses the body as JSON and treats any object carrying
 * error_code as an error, handling some codes itself before notifying the caller. Callbacks run on
 * the UI thread only when the passed context is an Activity.
 */
package com.alnenia.hookup.threejoy.network;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import com.alnenia.hookup.threejoy.SessionStore;
import com.alnenia.hookup.threejoy.ThreeJoyApp;
import com.alnenia.hookup.threejoy.event.AppNeedUpgradeEvent;
import com.alnenia.hookup.threejoy.util.AppUtils;
import com.alnenia.hookup.threejoy.view.activity.SuspendActivity;
import com.alnenia.hookup.threejoy.view.widget.dialog.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkApi {
    /**
     * Created on first use by getInstance. The cookie cache belongs to the instance, so cookies
     * are held only in memory.
     */
    private static NetworkApi instance;
    private OkHttpClient httpClient;
    /**
     * Holds cookies keyed by url.host(). A new list for the same key replaces the old one rather than
     * merging with it.
     */
    private ConcurrentHashMap<String, List<Cookie>> cache = new ConcurrentHashMap<>();
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * onSuccess gets the parsed body when it has no error_code. onError gets either the server's
     * error object or a local one with error_code -1.
     */
    public interface ResponseCallback {
        void onSuccess(JSONObject response);
        void onError(JSONObject response);
    }

    /**
     * One is made per request. It holds the context, whose type decides the callback thread, and
     * the dialog opened by execute, if any.
     */
    private class ApiCallback implements Callback {
        Context context;
        ResponseCallback callback;
        LoadingDialog dialog;
        String requestUrl;

        public ApiCallback(@NonNull Context context, LoadingDialog dialog, String url, ResponseCallback callback) {
            this.context = context;
            this.dialog = dialog;
            requestUrl = url;
            this.callback = callback;
        }

        private void dismissLoadingOnFailure() {
            dialog.dismiss();
        }

        private void dismissLoadingOnResponse() {
            dialog.dismiss();
        }

        /**
         * Already running on the UI thread when called, so it only delegates.
         */
        private void invokeCallbackOnUiThread(boolean success, JSONObject response) {
            invokeCallback(success, response);
        }

        /**
         * With an Activity context the callback is queued on that Activity's UI thread; otherwise
         * it runs directly on OkHttp's callback thread.
         */
        private void notifyCallback(Context context, boolean success, JSONObject response) {
            if (callback == null) return;

            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(() -> invokeCallbackOnUiThread(success, response));
            }
            else {
                invokeCallback(success, response);
            }
        }

        private void invokeCallback(boolean success, JSONObject response) {
            if (success) {
                callback.onSuccess(response);
            }
            else {
                callback.onError(response);
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            Log.e("NetworkApi", "Request for " + requestUrl + " error", e);
            // A dialog exists only when execute saw an Activity context, which is what makes this
            // cast hold.
            if (dialog != null) {
                ((Activity)context).runOnUiThread(() -> dismissLoadingOnFailure());
            }
            if (callback != null) {
                // Builds a local error object shaped like a server error, with code -1, so callers
                // handle network failures the same way as server errors.
                JSONObject errorObject = new JSONObject();
                try {
                    errorObject.put("error_message", e.getLocalizedMessage());
                    errorObject.put("error_code", -1);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                notifyCallback(context, false, errorObject);
            }
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body is read into a string once; it is used for parsing.
            String responseString = response.body().string();
            Log.i("NetworkService", "Request for " + requestUrl);
            if (dialog != null) {
                ((Activity)context).runOnUiThread(() -> dismissLoadingOnResponse());
            }
            try {
                JSONObject json = new JSONObject(responseString);
                // Any object with an error_code key counts as an error, whatever the code's value.
                if (json.has("error_code")) {
                    int errorCode = json.getInt("error_code");
                    // 999 means this app version is no longer served: it is broadcast as an
                    // AppNeedUpgradeEvent and the caller's callback is never invoked.
                    if (999 == errorCode) {
                        EventBus.getDefault().post(new AppNeedUpgradeEvent());
                        return;
                    }
                    else if (106 == errorCode) {
                        // For 106 and 107 a remote logout is started, and 107 also passes
                        // SuspendActivity. The caller's onError still receives the response
                        // afterwards.
                        ThreeJoyApp.getAuthManager().logoutRemote(context, false, null, 0);
                    }
                    else if (107 == errorCode) {
                        ThreeJoyApp.getAuthManager().logoutRemote(context, false, SuspendActivity.class, 0);
                    }
                    notifyCallback(context, false, json);
                }
                else {
                    notifyCallback(context, true, json);
                }
            } catch (Exception e) {
                e.printStackTrace();

                // A body that is not a JSON object, or an exception raised while handling it, is
                // routed into onFailure, so the caller gets the -1 error object.
                onFailure(call, new IOException(e.getLocalizedMessage()));
            }
        }
    }

    /**
     * Builds the single client. Cookies are stored per host, timeouts are 15 s to connect, 90 s to
     * read and 60 s to write, and basic request and response lines are logged.
     */
    public NetworkApi() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        httpClient = new OkHttpClient.Builder()
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        cache.put(url.host(), cookies);
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        List<Cookie> cookies = cache.get(url.host());
                        // Hosts with no stored cookies get a fresh empty list rather than null.
                        return cookies != null ? cookies : new ArrayList<>();
                    }
                })
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(90, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build();
    }

    private static String buildUrl(String path) {
        // Every path is appended to one fixed base ending in a slash, so a path starting with a
        // slash would produce a double slash.
        return "https://data.app-backend.example/v2/" + path;
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static NetworkApi getInstance() {
        if (instance == null) {
            instance = new NetworkApi();
        }
        return instance;
    }

    public void postForm(@NonNull Context context, String path, Map<String, String> parameters,
                         ResponseCallback callback, boolean isBlocking) {
        FormBody.Builder builder = new FormBody.Builder();
        // api_version, taken from the app's version name, is always the first field. A null or
        // empty parameter map sends only that field.
        builder.add("api_version", AppUtils.getAppVersionName(context));
        if (parameters != null && parameters.size() > 0) {
            for (String key : parameters.keySet()) {
                builder.add(key, parameters.get(key));
            }
        }
        execute(context, path, builder.build(), callback, isBlocking);
    }

    public void postFile(@NonNull Context context, String path, Map<String, String> parameters,
                         String key, File file, ResponseCallback callback, boolean isBlocking) {
        // Wraps the single file in a map under key so the multipart path handles it.
        Map<String, File> files = new HashMap<>();
        files.put(key, file);
        postMultipart(context, path, parameters, files, callback, isBlocking);
    }

    public void postMultipart(@NonNull Context context, String path, Map<String, String> parameters,
                              Map<String, File> files, ResponseCallback callback, boolean isBlocking) {
        if(AppUtils.isEmpty(files)) {
            // With no files the request is sent as a plain url-encoded form instead of multipart.
            postForm(context, path, parameters, callback, isBlocking);
        }
        else {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.addFormDataPart("api_version", AppUtils.getAppVersionName(context));
            // In this branch parameters must be non-null, since its key set is read without a
            // check; entries with null values are skipped.
            for (String key : parameters.keySet()) {
                if (parameters.get(key) != null) {
                    builder.addFormDataPart(key, parameters.get(key));
                }
            }

            if (files != null && files.size() > 0) {
                MediaType formDataType = MediaType.parse("multipart/form-data");
                for (String key : files.keySet()) {
                    File file = files.get(key);
                    // Null file entries are skipped. Each file part carries its file name and a
                    // multipart/form-data content type.
                    if (file != null) {
                        RequestBody userDataBody = RequestBody.create(formDataType, file);
                        builder.addFormDataPart(key, file.getName(), userDataBody);
                    }
                }

                builder.setType(MultipartBody.FORM);
            }
            execute(context, path, builder.build(), callback, isBlocking);
        }
    }

    public void execute(@NonNull Context context, String path, RequestBody requestBody, ResponseCallback callback, boolean isBlocking) {
        String url = buildUrl(path);
        Log.i("NetworkApi", "Network request for " + url);
        LoadingDialog loadingDialog = null;
        // A dialog is shown only for blocking calls made with an Activity; for other contexts
        // isBlocking has no visible effect.
        if (isBlocking && (context instanceof Activity)) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.show();
        }

        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(requestBody)
                .addHeader("X-APP-TYPE", "2")
                .addHeader("X-Ca", AppUtils.getCarrierName())
                .addHeader("X-Device", ThreeJoyApp.getAppDeviceId().getDeviceId());
        // X-Token is omitted when SessionStore holds no token.
        if (!AppUtils.isEmpty(SessionStore.getToken())) {
            builder.addHeader("X-Token", SessionStore.getToken());
        }
        Request request = builder.build();

        // The call is asynchronous: execute returns at once, and the result reaches the caller
        // only through ApiCallback.
        httpClient.newCall(request).enqueue(new ApiCallback(context, loadingDialog, url, callback));
    }
}
