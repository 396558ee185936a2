/*
 * Turns member profile data into display text and back: it formats ages, gender and orientation
 * labels, partner details and locations for People members, converts comma-separated id strings to
 * and from integer lists, and fills a Profile from a server JSON object. Label text comes from
 * string-array resources chosen by field name through the static orientationResIds map and read
 * with StringArrayUtils, so every summary method ends in getOrientationText. The couple codes 3, 4
 * and 5 drive the partner branches in the label and summary methods. Reflection over fields
 * annotated with FieldMapping lets two profiles be compared or their differences collected as
 * request parameters.
 */
package com.alnenia.hookup.threejoy.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.annotation.FieldMapping;
import com.alnenia.hookup.threejoy.database.entity.City;
import com.alnenia.hookup.threejoy.database.entity.Country;
import com.alnenia.hookup.threejoy.database.entity.State;
import com.alnenia.hookup.threejoy.model.ContactInfo;
import com.alnenia.hookup.threejoy.model.People;
import com.alnenia.hookup.threejoy.model.Profile;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileUtils {
    /**
     * Keys are the field names callers pass to getOrientationText; a name not in this map yields
     * an empty label. It is filled once, in the static block below.
     */
    public static final Map<String, Integer> orientationResIds = new HashMap<>();

    static {
        orientationResIds.put("orientation",  R.array.gender_option);
        orientationResIds.put("my_orientation",  R.array.orientation_options);
    }

    public static boolean isCurrentUser(String userId) {
        // Compares with the id of the profile held by the UserDataManager singleton, through
        // AppUtils.isEqualSafe.
        return AppUtils.isEqualSafe(userId, UserDataManager.getInstance().getProfile().getId());
    }

    /**
     * Returns whole years between the birthday and now, or 0 when the birthday is null,
     * unparseable or in the future, since age starts at 0 and every exception is swallowed.
     */
    public static int ageFromBirthday(String birthday) {
        int age = 0;
        try {
            Date date;
            // A slash after the first character selects the slash format; anything else, including
            // a leading slash, is parsed with the ISO format.
            if (birthday.indexOf("/") > 0) {
                date = DateUtil.slashDateFormat.parse(birthday);
            } else {
                date = DateUtil.isoDateFormat.parse(birthday);
            }

            Calendar now = Calendar.getInstance();
            if (!now.getTime().before(date)) {
                int nowYear = now.get(Calendar.YEAR);
                int nowMonth = now.get(Calendar.MONTH);
                int nowDate = now.get(Calendar.DAY_OF_MONTH);

                Calendar dateTime = Calendar.getInstance();
                dateTime.setTime(date);

                int year = dateTime.get(Calendar.YEAR);
                int month = dateTime.get(Calendar.MONTH);
                int day = dateTime.get(Calendar.DAY_OF_MONTH);

                // Start from the year difference and take one off while this year's birthday is
                // still ahead; Calendar.MONTH is zero-based on both sides, so comparing the raw
                // values works. Example: a year difference of 24, same month, today the 10th and
                // birthday the 11th, gives 23.
                age = nowYear - year;
                // birthday not yet reached this year
                if (nowMonth <= month) {
                    if (nowMonth == month) {
                        if (nowDate < day) {
                            age = age - 1;
                        }
                    } else {
                        age = age - 1;
                    }
                }
            }
        } catch (Exception ignored) {
        }

        return age;
    }

    public static String formatAgeGender(People member) {
        // Gives "<age> / <label>"; with a gender of 0 or less the label is empty and the text ends
        // in " / ".
        return member.getAge() + " / " +
                getOrientationText("orientation", member.getGender());

    }

    /**
     * Bolds the part of each full gender title before the first " / ", or the whole title when no
     * separator follows its first character, keeping the resource order.
     */
    public static SpannableStringBuilder[] getGenderOptionSpans(Context context) {
        String[] titles = context.getResources().getStringArray(R.array.gender_option_full);
        List<SpannableStringBuilder> builders = new ArrayList<>();
        for (String s : titles) {
            SpannableStringBuilder str = new SpannableStringBuilder(s);
            int i = s.indexOf(" / ");
            str.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                    0, i > 0 ? i : s.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builders.add(str);
        }
        return builders.toArray(new SpannableStringBuilder[]{});
    }

    /**
     * Joins city, district and country with ", ", skipping null parts and empty names. The country
     * shows as its iso code after another part and by its full name when alone, so a city plus a
     * country gives "city, iso" while a country alone gives its name.
     */
    public static String formatLocation(Country country, State district, City city) {
        StringBuffer buffer = new StringBuffer();
        if (city!=null && !AppUtils.isEmpty(city.name)) {
            buffer.append(city.name);
        }
        if (district!=null && !AppUtils.isEmpty(district.name)) {
            if (buffer.length() > 0) {
                buffer.append(", ");
            }
            buffer.append(district.name);
        }
        if (country!=null) {
            if (buffer.length() > 0) {
                buffer.append(", ");
                buffer.append(country.iso);
            } else {
                buffer.append(country.name);
            }
        }
        return buffer.toString();
    }

    public static String formatNicknames(People member) {
        StringBuilder sb = new StringBuilder();
        sb.append(member.getNickname());
        // The partner nickname is added after " & " only when it is not empty.
        if (!AppUtils.isEmpty(member.getPartnerNickname())) {
            sb.append(" & ");
            sb.append(member.getPartnerNickname());
        }
        return sb.toString();
    }

    /**
     * Parses like parseIds and subtracts one from each id, so "1,3" becomes [0, 2]; toDisplayList
     * reverses this.
     */
    public static ArrayList<Integer> parseIdsZeroBased(String strIds) {
        ArrayList<Integer> results = new ArrayList<>();
        for (Integer i : parseIds(strIds)) {
            results.add(i - 1);
        }
        return results;
    }

    /**
     * Splits on commas and parses each piece with Integer.valueOf, which does not trim. The first
     * piece that fails ends parsing and keeps what came before, so "2,x,5" gives [2] and "2, 5"
     * also gives [2]. An empty input gives an empty list.
     */
    public static List<Integer> parseIds(String strIds) {
        List<Integer> results = new ArrayList<>();
        if (!AppUtils.isEmpty(strIds)) {
            String[] idsArray = strIds.split(",");
            try {
                for (String s : idsArray) {
                    results.add(Integer.valueOf(s));
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return results;
    }

    /**
     * Maps the member's gender code to an index in the "orientation" array: 1, 2 and 6 map to
     * themselves, 3 gives 2 when the partner gender is 1 and 1 otherwise, 4 gives 2, 5 gives 1,
     * and any other code falls back to 1.
     */
    public static String getOrientationLabel(People member) {
        int orientation = 1;
        switch (member.getGender()) {
            case 1:
            case 2:
            case 6:
                orientation = member.getGender();
                break;
            case 3:
                orientation = member.getPartnerGender() == 1 ? 2 : 1;
                break;
            case 4:
                orientation = 2;
                break;
            case 5:
                orientation = 1;
        }
        return ProfileUtils.getOrientationText("orientation", orientation);
    }

    /**
     * Builds "age, label[, my orientation][, height]". The age falls back to ageFromBirthday when
     * getAge is 0 or less; a number is always appended, so the separator before the label is
     * always added.
     */
    public static String formatSummary(People member) {
        StringBuilder builder = new StringBuilder();

        if (member.getAge() > 0) {
            builder.append(member.getAge());
        } else {
            builder.append(ageFromBirthday(member.getBirthday()));
        }

        if (builder.length() > 0) {
            builder.append(", ");
        }

        builder.append(getOrientationLabel(member));

        if (member.getMyOrientation() > 0) {
            if (builder.length() > 0) {
                builder.append(", ");
            }

            builder.append(ProfileUtils.getOrientationText("my_orientation", member.getMyOrientation()));
        }

        if (member.getHeight() > 0) {
            if (builder.length() > 0) {
                builder.append(", ");
            }

            builder.append(AppUtils.formatFeetAndInches(member.getHeight()));
        }


        return builder.toString();
    }

    public static String formatNameAndAge(People people) {
        // Gives "<nickname>, <age>" from the stored age, with no birthday fallback.
        StringBuffer text = new StringBuffer();
        text.append(people.getNickname());
        text.append(", ");
        text.append(people.getAge());
        return text.toString();
    }

    /**
     * Only the couple codes get a partner label: 3 uses the partner gender directly as the index,
     * 4 gives 2 and 5 gives 1; any other code, or a partner gender of 0 with code 3, returns an
     * empty string.
     */
    public static String getPartnerOrientationLabel(People member) {
        int orientation = 0;
        switch (member.getGender()) {
            case 3:
                orientation = member.getPartnerGender();
                break;
            case 4:
                orientation = 2;
                break;
            case 5:
                orientation = 1;
        }
        return orientation > 0 ? ProfileUtils.getOrientationText("orientation", orientation) : "";
    }

    /**
     * Joins partner age, label, orientation and height with ", ", adding each only when its source
     * is set, so an empty result means no partner data. Unlike formatSummary, the age comes only
     * from the partner birthday.
     */
    public static String formatPartnerSummary(People member) {
        StringBuilder builder = new StringBuilder();

        if (!AppUtils.isEmpty(member.getPartnerBirthday())) {
            builder.append(ageFromBirthday(member.getPartnerBirthday()));
        }

        if (member.getPartnerGender() > 0) {
            if (builder.length() > 0) {
                builder.append(", ");
            }

            builder.append(getPartnerOrientationLabel(member));
        }

        if (member.getPartnerOrientation() > 0) {
            if (builder.length() > 0) {
                builder.append(", ");
            }

            builder.append(ProfileUtils.getOrientationText("my_orientation", member.getPartnerOrientation()));
        }

        if (member.getPartnerHeight() > 0) {
            if (builder.length() > 0) {
                builder.append(", ");
            }

            builder.append(AppUtils.formatFeetAndInches(member.getPartnerHeight()));
        }


        return builder.toString();
    }

    /**
     * Returns the item at the given index of the array mapped to fieldName, or an empty string
     * when the index is 0 or less or the name is unknown; the index goes to
     * StringArrayUtils.getArrayItem unchanged.
     */
    public static String getOrientationText(String fieldName, int orientation) {
        if (orientation > 0 && ProfileUtils.orientationResIds.containsKey(fieldName)) {
            return StringArrayUtils.getArrayItem(ProfileUtils.orientationResIds.get(fieldName), orientation);
        } else {
            return "";
        }
    }

    /**
     * Looks up each id from the comma-separated list in the given array and joins the texts with
     * "," and no space.
     */
    public static String formatOrientationList(int arrId, String theList) {
        List<String> myOrientationList = new ArrayList<>();
        for (Integer id : parseIds(theList)) {
            String orientation = StringArrayUtils.getArrayItem(arrId, id);
            myOrientationList.add(orientation);
        }
        return StringUtils.toStringBuilder(myOrientationList, ",").toString();
    }

    /**
     * Same lookup as formatOrientationList, but returned as an array so the caller does the
     * joining.
     */
    public static String[] getOrientationArray(int arrId, String theList) {
        return StringArrayUtils.getArrayItems(arrId, parseIds(theList));
    }

    /**
     * Builds the member part as formatSummary does but without the birthday fallback or height,
     * then, for couple codes only, appends " & " and the partner's age, label and orientation;
     * partner height is left out. Example shape: "30, A, B & 28, C".
     */
    public static String formatFullSummary(People member) {
        StringBuilder builder = new StringBuilder();
        builder.append(member.getAge());
        builder.append(", ");
        builder.append(getOrientationLabel(member));

        if (member.getMyOrientation() > 0) {
            if (builder.length() > 0) {
                builder.append(", ");
            }

            builder.append(ProfileUtils.getOrientationText("my_orientation", member.getMyOrientation()));
        }

        StringBuilder partnerStr = new StringBuilder();

        if (ProfileUtils.isCoupleGender(member.getGender())) {
            if (!AppUtils.isEmpty(member.getPartnerBirthday())) {
                partnerStr.append(ageFromBirthday(member.getPartnerBirthday()));
            }

            if (member.getPartnerGender() > 0) {
                if (partnerStr.length() > 0) {
                    partnerStr.append(", ");
                }

                partnerStr.append(getPartnerOrientationLabel(member));
            }

            if (member.getPartnerOrientation() > 0) {
                if (partnerStr.length() > 0) {
                    partnerStr.append(", ");
                }

                partnerStr.append(ProfileUtils.getOrientationText("my_orientation", member.getPartnerOrientation()));
            }
        }

        // The " & " appears only when some partner part was produced, so a couple with no partner
        // data reads like a single member.
        if (partnerStr.length() > 0) {
            builder.append(" & ");
            builder.append(partnerStr);
        }

        return builder.toString();
    }

    /**
     * Same as formatLocation with no district.
     */
    public static String formatCountryCity(Country country, City city) {
        return formatLocation(country, null, city);
    }


    /**
     * Copies fields from a server profile object into included, using each key's default when it
     * is missing: gender comes from "orientation" with default 1, and verify status defaults to 1.
     * Country, district, city, hobbies, partner and contacts are written only when present, so
     * earlier values for those stay on included.
     */
    public static void fillProfileFromJson(Profile included, JSONObject profileObj) {
        included.setId(profileObj.optString("uid"));
        included.setNickname(profileObj.optString("nickname"));
        included.setGender(profileObj.optInt("orientation", 1));
        included.setMyOrientation(profileObj.optInt("my_orientation", 0));
        included.setInterestedIn(profileObj.optString("interested_in"));
        included.setHeadImage(profileObj.optString("headimg"));
        included.setHeadImagePending(profileObj.optString("headimg_tmp"));
        included.setBirthday(profileObj.optString("birthday"));
        included.setHeight(profileObj.optInt("height", 0));
        included.setAboutMe(profileObj.optString("about_me"));
        included.setVipStatus(profileObj.optInt("vip_status", 0));
        included.setVerifyStatus(profileObj.optInt("verify_status", 1));
        included.setVoiceIntro(profileObj.optString("voice"));
        included.setVoiceLength(profileObj.optInt("voice_time", 0));
        included.setAlbumImageList(profileObj.optJSONArray("common_album"));
        included.setPendingAlbumList(profileObj.optJSONArray("common_album_tmp"));
        included.blockGenders = profileObj.optString("privacy");
        included.stealth = profileObj.optInt("stealth", 0);
        included.verifyOnly = profileObj.optInt("verified_only", 0);

        JSONObject countryJson = profileObj.optJSONObject("country");
        if (countryJson != null) {
            // The iso code is not a constructor argument, so it is set afterwards; formatLocation
            // shows it after a city or district.
            Country country = new Country(countryJson.optInt("id"), countryJson.optString("name"), null);
            country.iso = countryJson.optString("iso");
            included.setCountry(country);
        }

        JSONObject districtJson = profileObj.optJSONObject("district");
        if (districtJson != null) {
            State district = new State(districtJson.optInt("id"), districtJson.optString("name"), districtJson.optInt("country_id"));
            included.setDistrict(district);
        }

        JSONObject cityJson = profileObj.optJSONObject("city");
        if (cityJson != null) {
            City city = new City(cityJson.optInt("id"), cityJson.optString("name"), cityJson.optInt("state_id"));
            included.setCity(city);
        }

        // Hobbies are stored as one comma-joined string; a missing or empty array leaves the
        // current hobbies unchanged.
        JSONArray array = profileObj.optJSONArray("hobbies");
        if (array != null && array.length() > 0) {
            List<String> hobbies = new ArrayList<>();
            for (int i = 0; i< array.length(); i++) {
                hobbies.add(array.optString(i));
            }
            StringBuilder sb = StringUtils.toStringBuilder(hobbies, ",");
            included.setHobbies(sb.toString());
        }

        JSONObject partnerObj = profileObj.optJSONObject("partner");
        if (!AppUtils.isEmpty(partnerObj)) {
            included.setPartnerNickname(partnerObj.optString("nickname"));
            int gender = partnerObj.optInt("gender", 1);
            // Any partner gender outside 1 and 2 is stored as 1, so both 0 and 3 become 1.
            if (gender > 2 || gender < 1) gender = 1;
            included.setPartnerGender(gender);
            included.setPartnerBirthday(partnerObj.optString("birthday"));
            included.setPartnerHeight(partnerObj.optInt("height", 0));
            included.setPartnerOrientation(partnerObj.optInt("orientation", 0));
        }

        JSONObject contactObj = profileObj.optJSONObject("social_contact");
        if (!AppUtils.isEmpty(contactObj)) {
            ContactInfo contactInfo = new ContactInfo();
            // Missing contact keys are stored as empty strings rather than left unset.
            contactInfo.setFacebook(contactObj.optString("facebook", ""));
            contactInfo.setSnapchat(contactObj.optString("snapchat", ""));
            contactInfo.setInstragram(contactObj.optString("instagram", ""));
            contactInfo.setKik(contactObj.optString("kik", ""));
            contactInfo.setWechat(contactObj.optString("wechat", ""));
            contactInfo.setWhatsapp(contactObj.optString("whatsapp", ""));
            included.setContacts(contactInfo);
        }
    }

    public static boolean isCoupleGender(int gender) {
        // The three codes that carry partner data; getPartnerOrientationLabel switches on the same
        // set.
        return gender == 3 || gender == 4 || gender == 5;
    }

    public static boolean isBlockedGender(People member, Integer orientation) {
        // blockGenders is a comma-separated id list; a malformed entry ends parsing, so ids after
        // it are not treated as blocked.
        return parseIds(member.blockGenders).contains(orientation);
    }

    /**
     * Returns true at the first field declared on Profile itself that carries FieldMapping with
     * comparable set and differs between the two; inherited fields are not checked. Any exception
     * while reading a field, such as IllegalAccessException for a field not accessible here, skips
     * it, so it counts as unchanged.
     */
    public static boolean hasChangedFields(Profile left, Profile right) {
        for (Field fld : Profile.class.getDeclaredFields()) {
            FieldMapping mapping = fld.getAnnotation(FieldMapping.class);
            if (mapping != null) {
                try {
                    Object leftValue = fld.get(left);
                    Object rightValue = fld.get(right);
                    if (mapping.comparable() && !AppUtils.isEqualSafe(leftValue, rightValue)) {
                        return true;
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return false;
    }

    /**
     * Puts into updateParams, under each mapping key, the master's value as text for every
     * comparable string, int or long field that differs from updated. Nothing happens when either
     * object is null or the classes differ, and a null master value is never sent. Example: master
     * nickname "A" and updated "B" put key → "A".
     */
    public static void collectChangedFields(Object master, Object updated, HashMap<String, String> updateParams) {
        if (master != null && updated != null
                && AppUtils.isEqualSafe(master.getClass(), updated.getClass())) {
            for (Field fld : master.getClass().getDeclaredFields()) {
                FieldMapping mapping = fld.getAnnotation(FieldMapping.class);
                if (mapping != null) {
                    try {
                        if (mapping.comparable() && ("string".equals(mapping.type())
                                || "int".equals(mapping.type())
                                || "long".equals(mapping.type()))) {
                            Object masterValue = fld.get(master);
                            Object updatedValue = fld.get(updated);
                            if (masterValue != null && !AppUtils.isEqualSafe(masterValue, updatedValue)) {
                                updateParams.put(mapping.key(), masterValue.toString());
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    public static String getDefaultLocation(String state, String country) {
        return "California,US";
    }

    /**
     * Adds one to each value and joins with ",", so [0, 2] becomes "1,3", the inverse of
     * parseIdsZeroBased.
     */
    public static String toDisplayList(List<Integer> intList) {
        List<Integer> plusOneList = new ArrayList<>();
        for (Integer el : intList) {
            plusOneList.add(el + 1);
        }
        return StringUtils.toStringBuilder(plusOneList, ",").toString();
    }
}
