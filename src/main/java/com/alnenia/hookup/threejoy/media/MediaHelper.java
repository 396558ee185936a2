/*
 * Builds CDN URLs for user media from a stored file name, a media type code and the owner's user
 * id. Each type maps to a folder under the user's id and a fixed suffix. Values that already look
 * like http or file URLs pass through unchanged.
 */
package com.alnenia.hookup.threejoy.media;

import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.util.AppUtils;

public class MediaHelper {

    /**
     * Media type codes passed to getMediaUrl; only some of them have a URL case.
     */
    public static final int AVATAR = 1;
    public static final int AVATAR_PENDING = 2;
    public static final int ALBUM = 3;
    public static final int ALBUM_PENDING = 4;
    public static final int MOMENT = 5;
    public static final int VERIFICATION = 6;
    public static final int VOICE_INTRO = 7;
    public static final int IM_IMG = 8;
    public static final int IM_VOICE = 9;

    public static final int FEEDBACK = 99;
    public static final String AVATAR_PREFIX = "/userimg/";
    public static final String MOMENT_PREFIX = "/moment/";
    public static final String AUDIO_PREFIX = "/audio/";
    public static final String IM_PREFIX = "/im/";

    public static final String JPG_SUFFIX = ".jpg";
    public static final String AUDIO_SUFFIX = ".amr";
    public static final String THUMB_SUFFIX = "_s.jpg";

    public static final String COMP_IMAGE_FILE = "crop_image.jpg";
    public static final String UPLOAD_IMAGE_FILE = "upload_image.jpg";
    public static final String MOMENT_IMAGE_FILE = "moment_image.jpg";
    public static final String PHOTO_FILE = "photo_file";
    public static final String AUDIO_FILE = "audio_file";

    public static String getFeedbackImageUrl(String imageName) {
        // Feedback images sit under a fixed folder named 1 rather than under a user id.
        return getBaseImageServerUrl() + "1/feed_back/" + imageName + ".jpg";
    }

    public static String getMediaUrl(String mediaInfo, int mediaType, String userId) {
        return getMediaUrl(mediaInfo, mediaType, userId, false);
    }

    public static String getOwnerAvatar() {
        // Always returns the full-size image, since the three-argument overload passes isSmall as
        // false.
        return getMediaUrl(UserDataManager.getInstance().getProfile().getWrappedHeadImage(), MediaHelper.AVATAR,
                UserDataManager.getInstance().getProfile().getId());
    }

    public static String getMediaUrl(String mediaInfo, int mediaType, String userId, boolean isSmall) {
        if (!AppUtils.isEmpty(mediaInfo)
                && (mediaInfo.startsWith("http://")
                || mediaInfo.startsWith("file://"))) {
            return mediaInfo;
        }
        switch (mediaType) {
            case AVATAR:
            case ALBUM:
                // Avatars and album photos share the userimg folder; for userId 42, name abc and
                // isSmall true, the result ends in 42/userimg/abc_s.jpg.
                return getBaseImageServerUrl() + userId + AVATAR_PREFIX
                        + mediaInfo + (isSmall ? THUMB_SUFFIX : JPG_SUFFIX);
            case VOICE_INTRO:
                return getBaseImageServerUrl() + userId + AUDIO_PREFIX
                        + mediaInfo + AUDIO_SUFFIX;
            case MOMENT:
                return getBaseImageServerUrl() + userId + MOMENT_PREFIX
                        + mediaInfo + (isSmall ? THUMB_SUFFIX : JPG_SUFFIX);
            // IM images ignore isSmall and always use the .jpg suffix.
            case IM_IMG:
                return getBaseImageServerUrl() + userId + IM_PREFIX + mediaInfo + JPG_SUFFIX;
            case IM_VOICE:
                return getBaseImageServerUrl() + userId + IM_PREFIX + mediaInfo + AUDIO_SUFFIX;
        }
        // Types without a case, such as AVATAR_PENDING, VERIFICATION or FEEDBACK, yield an empty
        // string.
        return "";
    }

    private static String getBaseImageServerUrl() {
        return "https://cdn.example/User/";
    }


}
