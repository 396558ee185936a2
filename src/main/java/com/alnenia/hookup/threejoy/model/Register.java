/*
 * Gathers sign-up details, including an avatar image Uri, email and password, for reading back
 * through getters. Only height has a typed setter; every other field is filled through setValue,
 * which finds a declared field whose name equals the key and assigns the value by reflection.
 */
package com.alnenia.hookup.threejoy.model;

import android.net.Uri;

import com.alnenia.hookup.threejoy.database.entity.City;
import com.alnenia.hookup.threejoy.database.entity.Country;
import com.alnenia.hookup.threejoy.database.entity.State;

import java.lang.reflect.Field;

public class Register {

    private String  aboutMe;
    private Uri     avatarImageFile;
    private String  birthday;
    private City    city;
    private Country country;
    private State   district;
    private String  email;
    private int     gender;
    private int     height;
    private String  interestedIn;
    private int     myOrientation;
    private String  nickname;
    private String  partnerBirthday;
    private int     partnerGender;
    private int     partnerHeight;
    private String  partnerNick;
    private int     partnerOrientation;
    private String  password;

    public String getAboutMe() {
        return aboutMe;
    }

    public Uri getAvatarImageFile() {
        return avatarImageFile;
    }

    public String getBirthday() {
        return birthday;
    }

    public City getCity() {
        return city;
    }

    public Country getCountry() {
        return country;
    }

    public State getDistrict() {
        return district;
    }

    public String getEmail() {
        return email;
    }

    public int getGender() {
        return gender;
    }

    public int getHeight() {
        return height;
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

    public String getPartnerNick() {
        return partnerNick;
    }

    public int getPartnerOrientation() {
        return partnerOrientation;
    }

    public String getPassword() {
        return password;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setValue(String key, Object value) {
        // Keys are Java field names such as "partnerNick", not server keys; getDeclaredFields
        // covers only fields declared in the runtime class itself.
        for (Field field : getClass().getDeclaredFields()) {
            // A null key throws NullPointerException here; a key matching no field is ignored.
            if (key.equals(field.getName())) {
                try {
                    // A value of the wrong type, or null for an int field, raises an exception
                    // that is swallowed, leaving the field unchanged.
                    field.set(this, value);
                } catch (Exception e) {
                }
                // Stops at the first match, so at most one field is set.
                return;
            }
        }
    }
}
