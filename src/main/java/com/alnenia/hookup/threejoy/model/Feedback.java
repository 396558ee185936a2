/*
 * Parses one feedback entry from server JSON into public fields. It turns the add time into
 * milliseconds and copies photo strings in array order.
 */
package com.alnenia.hookup.threejoy.model;

import com.alnenia.hookup.threejoy.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Feedback {

    public long userId;
    public long timestamp;
    public String content;
    public String id;
    public int status;
    public List<String> imageList;

    /**
     * The list is created here, so imageList starts empty rather than null, even when there are no
     * photos.
     */
    public Feedback() {
        imageList = new ArrayList<>();
    }

    /**
     * Returns null, not an empty object, when the JSON is empty per AppUtils.isEmpty.
     */
    public static Feedback fromJSON(JSONObject jsonObject) {

        if (AppUtils.isEmpty(jsonObject)) {
            return null;
        }

        Feedback feedback = new Feedback();
        feedback.id = jsonObject.optString("_id");
        feedback.status = jsonObject.optInt("status");
        feedback.userId = jsonObject.optLong("user_id");
        // Seconds become milliseconds; for example, 1500 becomes 1500000.
        feedback.timestamp = jsonObject.optLong("add_time") * 1000L;
        feedback.content = jsonObject.optString("content");

        JSONArray images = jsonObject.optJSONArray("photo");
        if (!AppUtils.isEmpty(images)) {
            for (int i = 0, len = images.length(); i < len; i ++) {
                feedback.imageList.add(images.optString(i));
            }
        }

        return feedback;
    }

}
