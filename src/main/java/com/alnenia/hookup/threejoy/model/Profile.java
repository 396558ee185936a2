/*
 * Holds a user's profile: identity, own and partner details, location entities, verification and
 * VIP state, a voice intro, and two lists of album image strings, one approved and one pending.
 * Each field carries a FieldMapping annotation giving a key, a value type and whether the field is
 * comparable. addUserAlbumImage, addUserPendingAlbum and the two JSONArray setters keep each list
 * free of duplicates and keep approved images out of the pending list. clone copies every instance
 * field into a new Profile, giving it its own album lists but sharing the location and contact
 * objects.
 */
package com.alnenia.hookup.threejoy.model;

import com.alnenia.hookup.threejoy.annotation.FieldMapping;
import com.alnenia.hookup.threejoy.database.entity.City;
import com.alnenia.hookup.threejoy.database.entity.Country;
import com.alnenia.hookup.threejoy.database.entity.State;
import com.alnenia.hookup.threejoy.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Profile implements Serializable {

    public static final String COMMON_ALBUM_TMP      = "common_album_tmp";
    public static final String COMMON_ALBUM          = "common_album";
    public static final String STEALTH               = "stealth";
    public static final String ID                    = "uid";
    public static final String GENDER                = "orientation";
    public static final String BIRTHDAY              = "birthday";
    public static final String HEIGHT                = "height";
    private static final long             serialVersionUID    = 223428297639L;
    public static final  String           ABOUT_ME            = "about_me";
    public static final  String           CITY                = "city";
    public static final  String           COUNTRY             = "country";
    public static final  String           DISTRICT            = "district";
    public static final  String           HOBBIES             = "hobbies";
    public static final  String           INTERESTED_IN       = "interested_in";
    public static final  String           NICKNAME            = "nickname";
    public static final  String           ORIENTATION         = "my_orientation";
    public static final  String           IMAGE_MAIN          = "headimg";
    public static final  String           IMAGE_MAIN_TMP      = "headimg_tmp";
    public static final  String           PARTNER_BIRTHDAY    = "p_birthday";
    public static final  String           PARTNER_GENDER      = "p_gender";
    public static final  String           PARTNER_HEIGHT      = "p_height";
    public static final  String           PARTNER_NICKNAME    = "p_nickname";
    public static final  String           PARTNER_ORIENTATION = "p_orientation";
    public static final  String           VIP_STATUS          = "vip_status";
    public static final  String           VERIFY_STATUS       = "verify_status";
    public static final  String           VOICE_INTRO         = "voice";
    public static final  String           VOICE_LENGTH        = "voice_time";
    public static final  String           CONTACTS            = "social_contacts";
    public static final  String           BLOCK_GENDERS       = "privacy";
    public static final  String           VERIFY_ONLY         = "set_msg_verified_only";
    public static final  String           PROFILE_CHANGE_EVENT= "profile_change_event";
    /**
     * The FieldMapping keys reuse the constants above, so changing a constant also changes the key
     * the annotation gives.
     */
    @FieldMapping(key = BIRTHDAY)
    public               String           birthday;
    @FieldMapping(key = CITY, objClass = City.class, type = "object")
    public               City             city;
    @FieldMapping(key = CONTACTS, objClass = ContactInfo.class, type = "object")
    public               ContactInfo      contacts;
    @FieldMapping(key = COUNTRY, objClass = Country.class, type = "object")
    public               Country          country;
    @FieldMapping(key = DISTRICT, objClass = State.class, type = "object")
    public               State            district;
    @FieldMapping(key = GENDER, type = "int")
    public               int              gender;
    /**
     * These two use their own field names as keys, not IMAGE_MAIN or IMAGE_MAIN_TMP, and are
     * marked not comparable.
     */
    @FieldMapping(comparable = false, key = "headImage")
    public               String           headImage;
    @FieldMapping(comparable = false, key = "headImagePending")
    public               String           headImagePending;
    @FieldMapping(key = HEIGHT, type = "int")
    public               int              height;
    @FieldMapping(key = ORIENTATION, type = "int")
    public               int              myOrientation;
    @FieldMapping(key = PARTNER_BIRTHDAY)
    public               String           partnerBirthday;
    @FieldMapping(key = PARTNER_GENDER, type = "int")
    public               int              partnerGender;
    @FieldMapping(key = PARTNER_HEIGHT, type = "int")
    public               int              partnerHeight;
    @FieldMapping(key = PARTNER_ORIENTATION, type = "int")
    public               int              partnerOrientation;
    @FieldMapping(comparable = false, key = STEALTH, type = "int")
    public               int              stealth;
    @FieldMapping(comparable = false, key = ID)
    public               String           id               = "0";
    @FieldMapping(comparable = false, key = VIP_STATUS, type = "int")
    public               int              vipStatus        = 0;
    @FieldMapping(comparable = false, key = VERIFY_STATUS, type = "int")
    public               int              verifyStatus     = 0;

    /**
     * Values for verifyStatus; its initial 0 is none of them, and isNeedVerified treats 0 like
     * INIT or FAILED.
     */
    public static final  int VERIFY_INIT          = 1;
    public static final  int VERIFY_PENDING       = 2;
    public static final  int VERIFY_FAILED        = 3;
    public static final  int VERIFY_SUCCESS       = 4;
    @FieldMapping(key = ABOUT_ME)
    public               String aboutMe     = "";
    @FieldMapping(key = NICKNAME)
    public               String nickname    = "";
    @FieldMapping(key = PARTNER_NICKNAME)
    public               String partnerNickname    = "";
    @FieldMapping(key = INTERESTED_IN)
    public               String interestedIn       = "";
    @FieldMapping(comparable = false, key = BLOCK_GENDERS)
    public               String blockGenders       = "";
    @FieldMapping(key = VERIFY_ONLY, type = "int")
    public               int verifyOnly;
    @FieldMapping(key = HOBBIES)
    public               String hobbies     = "";
    /**
     * listAddFunc names the add method for this list, here the one that skips duplicates.
     */
    @FieldMapping(comparable = false, key = "userAlbumImageList", listAddFunc = "addUserAlbumImage", type = "list")
    public               ArrayList<String> userAlbumImageList    = new ArrayList<>();
    @FieldMapping(comparable = false, key = "userPendingAlbumList", listAddFunc = "addUserPendingAlbum", type = "list")
    public               ArrayList<String> userPendingAlbumList  = new ArrayList<>();

    @FieldMapping(comparable = false, key = VOICE_INTRO)
    public String voiceIntro;
    @FieldMapping(comparable = false, key = VOICE_LENGTH, type = "int")
    public int voiceLength;

    /**
     * Appends only if absent, so each string appears at most once; contains compares by equals and
     * scans the whole list, so the same image under two different strings is kept twice.
     */
    public void addUserAlbumImage(String headImg) {
        if (!userAlbumImageList.contains(headImg)) {
            userAlbumImageList.add(headImg);
        }
    }

    public void addUserPendingAlbum(String headImg) {
        // Skipped if already pending or already approved. Adding a pending image to the album
        // later does not remove it from pending; removeUserAlbumImage clears both.
        if (!userPendingAlbumList.contains(headImg) && !userAlbumImageList.contains(headImg)) {
            userPendingAlbumList.add(headImg);
        }
    }

    public String getAboutMe() {
        return aboutMe;
    }

    public String getBirthday() {
        return birthday;
    }

    public City getCity() {
        return city;
    }

    public ContactInfo getContacts() {
        // A null field gives a new empty ContactInfo on each call; changes to that object are lost
        // unless passed to setContacts.
        return contacts == null ? new ContactInfo() :contacts;
    }

    public Country getCountry() {
        return country;
    }

    public State getDistrict() {
        return district;
    }

    public int getGender() {
        return gender;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getHeadImagePending() {
        return headImagePending;
    }

    public int getHeight() {
        return height;
    }

    public String getHobbies() {
        return hobbies;
    }

    /**
     * Parses the comma list in order, trimming each part: "3, 7,x,9" gives [3, 7], since parsing
     * stops at the first non-number but keeps the ids before it. An empty string gives an empty
     * list, as it splits into one empty part that fails to parse; a null hobbies throws
     * NullPointerException.
     */
    public List<Integer> getHobbyList() {
        List<Integer> hobbyList = new ArrayList<>();
        try {
            for (String hobbyId : hobbies.split(",")) {
                hobbyList.add(Integer.valueOf(hobbyId.trim()));
            }
        } catch (NumberFormatException e) {
            // 遇到无法转换的数字即停止
        }
        return hobbyList;
    }

    public String getId() {
        return id;
    }

    public String getInterestedIn() {
        return interestedIn;
    }

    public int getMyOrientation() {
        return myOrientation;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPartnerBirthday() {
        return partnerBirthday;
    }

    public int getPartnerGender() {
        return partnerGender;
    }

    public int getPartnerHeight() {
        return partnerHeight;
    }

    public String getPartnerNickname() {
        return partnerNickname;
    }

    public int getPartnerOrientation() {
        return partnerOrientation;
    }

    public String getUserAlbumImage(int n) {
        // Any index outside 0 to size minus one, negatives included, gives null instead of
        // throwing.
        return (n < 0 || n >= userAlbumImageList.size()) ? null : userAlbumImageList.get(n);
    }

    public ArrayList<String> getUserAlbumImageList() {
        return userAlbumImageList;
    }

    public String getUserPendingAlbum(int n) {
        // Same bounds rule as getUserAlbumImage, applied to the pending list.
        return (n < 0 || n >= userPendingAlbumList.size()) ? null : userPendingAlbumList.get(n);
    }

    public ArrayList<String> getUserPendingAlbumList() {
        return userPendingAlbumList;
    }

    public int getVerifyStatus() {
        return verifyStatus;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public String getVoiceIntro() { return voiceIntro; }

    public int getVoiceLength() { return voiceLength; }

    public String getWrappedHeadImage() {
        // The pending image wins whenever AppUtils.isEmpty says it is not empty; otherwise the
        // approved headImage is returned, which can be null.
        if (!AppUtils.isEmpty(headImagePending)) {
            return headImagePending;
        }
        return headImage;
    }

    public boolean isFemale() {
        // Only gender codes 2 and 4 count; 0, the unset default, does not.
        return gender == 2 || gender == 4;
    }

    public boolean isNeedVerified() {
        // Only PENDING and SUCCESS count as settled; INIT, FAILED, the initial 0 and any other
        // value return true.
        return !(verifyStatus == VERIFY_PENDING || verifyStatus == VERIFY_SUCCESS);
    }

    public boolean isVerified() {
        return verifyStatus == VERIFY_SUCCESS;
    }

    public boolean isVip() {
        // Any positive status counts; 0 and negatives do not.
        return vipStatus > 0;
    }

    public void removeUserAlbumImage(String headImg) {
        // Removes the string from both lists; remove drops only the first match, which is enough
        // while the add methods keep entries unique.
        if (userAlbumImageList.contains(headImg)) {
            userAlbumImageList.remove(headImg);
        }
        if (userPendingAlbumList.contains(headImg)) {
            userPendingAlbumList.remove(headImg);
        }
    }

    /**
     * index addresses the approved album only and an out-of-range index does nothing, but the
     * found string is also taken out of the pending list.
     */
    public void removeUserImage(int index) {
        String url = getUserAlbumImage(index);
        if (url != null) {
            removeUserAlbumImage(url);
        }
    }

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

    public void setAlbumImageList(JSONArray images) {
        // Replaces the list instead of clearing it, so a list obtained earlier from
        // getUserAlbumImageList keeps its old items. Items go through addUserAlbumImage, so
        // duplicates in the array are dropped; null or empty input leaves an empty list.
        this.userAlbumImageList = new ArrayList<>();
        if (images != null && images.length() > 0) {
            for (int i = 0; i < images.length(); i++) {
                addUserAlbumImage(images.optString(i));
            }
        }
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public void setContacts(ContactInfo contacts) {
        this.contacts = contacts;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public void setDistrict(State district) {
        this.district = district;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public void setHeadImagePending(String headImagePending) {
        this.headImagePending = headImagePending;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHobbies(String hobbies) {
        this.hobbies = hobbies;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInterestedIn(String interestedIn) {
        this.interestedIn = interestedIn;
    }

    public void setMyOrientation(int myOrientation) {
        this.myOrientation = myOrientation;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPartnerBirthday(String partnerBirthday) {
        this.partnerBirthday = partnerBirthday;
    }

    public void setPartnerGender(int partnerGender) {
        this.partnerGender = partnerGender;
    }

    public void setPartnerHeight(int partnerHeight) {
        this.partnerHeight = partnerHeight;
    }

    public void setPartnerNickname(String partnerNickname) {
        this.partnerNickname = partnerNickname;
    }

    public void setPartnerOrientation(int partnerOrientation) {
        this.partnerOrientation = partnerOrientation;
    }

    public void setPendingAlbumList(JSONArray array) {
        // addUserPendingAlbum checks the current album list, so calling setAlbumImageList first
        // drops pending entries that are already approved; the other order keeps them.
        userPendingAlbumList = new ArrayList<>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                addUserPendingAlbum(array.optString(i));
            }
        }
    }

    /**
     * Keeps the given list itself, with no duplicate filtering or pending check, so later changes
     * by the caller show through.
     */
    public void setUserAlbumImageList(ArrayList<String> userAlbumImageList) {
        this.userAlbumImageList = userAlbumImageList;
    }

    public void setUserPendingAlbumList(ArrayList<String> userPendingAlbumList) {
        this.userPendingAlbumList = userPendingAlbumList;
    }

    public void setVerifyStatus(int verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    public void setVoiceIntro(String voiceIntro) { this.voiceIntro = voiceIntro; }

    public void setVoiceLength(int voiceLength) { this.voiceLength = voiceLength; }

    @Override
    public Profile clone() {
        // The copy is always a plain Profile, whatever the runtime class, so fields declared in
        // subclasses such as People are not carried over.
        Profile newProfile = new Profile();
        newProfile.setGender(gender);
        newProfile.setMyOrientation(myOrientation);
        newProfile.setInterestedIn(interestedIn);
        newProfile.setAboutMe(aboutMe);
        newProfile.setBirthday(birthday);
        newProfile.setHeight(height);
        newProfile.setHobbies(hobbies);
        newProfile.setId(id);
        newProfile.setNickname(nickname);
        newProfile.setHeadImage(headImage);
        newProfile.setHeadImagePending(headImagePending);
        // Each album list is copied, so the clone can add or remove images without affecting this
        // profile.
        newProfile.setUserAlbumImageList((ArrayList<String>) userAlbumImageList.clone());
        newProfile.setUserPendingAlbumList((ArrayList<String>) userPendingAlbumList.clone());
        newProfile.setVipStatus(vipStatus);
        // Location entities and contacts are shared by reference, so changing one of those objects
        // shows in both profiles.
        newProfile.setCountry(country);
        newProfile.setDistrict(district);
        newProfile.setCity(city);
        newProfile.setContacts(contacts);
        newProfile.setVerifyStatus(verifyStatus);
        newProfile.setPartnerBirthday(partnerBirthday);
        newProfile.setPartnerGender(partnerGender);
        newProfile.setPartnerHeight(partnerHeight);
        newProfile.setPartnerNickname(partnerNickname);
        newProfile.setPartnerOrientation(partnerOrientation);
        newProfile.setVoiceIntro(voiceIntro);
        newProfile.setVoiceLength(voiceLength);
        // These three have no setters and are assigned directly.
        newProfile.blockGenders = blockGenders;
        newProfile.stealth = stealth;
        newProfile.verifyOnly = verifyOnly;
        return newProfile;
    }
}
