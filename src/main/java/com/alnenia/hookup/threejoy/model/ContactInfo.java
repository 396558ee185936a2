/*
 * Carries a user's six messaging handles, each bound through FieldMapping to the key held in the
 * matching constant. Five of them also carry a RangeCheck value with an error string resource.
 * Handles start empty, and isEmpty reports whether none is filled.
 */
package com.alnenia.hookup.threejoy.model;

import com.alnenia.hookup.threejoy.R;
import com.alnenia.hookup.threejoy.annotation.FieldMapping;
import com.alnenia.hookup.threejoy.annotation.validation.RangeCheck;
import com.alnenia.hookup.threejoy.util.AppUtils;

import java.io.Serializable;

public class ContactInfo implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 213423297822L;

    /**
     * Each value is the key named in the FieldMapping on its handle below, so renaming one changes
     * the key that handle maps to.
     */
    public static final String FACEBOOK 	= "facebook";
    public static final String SNAPCHAT 	= "snapchat";
    public static final String INSTAGRAM 	= "instagram";
    public static final String KIK 			= "kik";
    public static final String WECHAT 		= "wechat";
    public static final String WHATSAPP 	= "whatsapp";

    /**
     * The RangeCheck value is 100 for facebook and instragram and 30 for kik, wechat and whatsapp.
     */
    @FieldMapping(key = FACEBOOK)
    @RangeCheck(value = 100, errorRes = R.string.phone_number_too_more_char)
    public String facebook;
    /**
     * snapchat is the only handle with no RangeCheck.
     */
    @FieldMapping(key = SNAPCHAT)
    public String snapchat;
    @FieldMapping(key = INSTAGRAM)
    @RangeCheck(value = 100, errorRes = R.string.instagram_too_more_chat)
    public String instragram;
    @FieldMapping(key = KIK)
    @RangeCheck(value = 30, errorRes = R.string.kik_too_more_chat)
    public String kik;
    @FieldMapping(key = WECHAT)
    @RangeCheck(value = 30, errorRes = R.string.wechat_too_more_chat)
    public String wechat;
    @FieldMapping(key = WHATSAPP)
    @RangeCheck(value = 30, errorRes = R.string.whatsapp_too_more_char)
    public String whatsapp;

    /**
     * Every handle starts as "", so getters return null only after a setter has stored null, and
     * isEmpty starts out true.
     */
    public ContactInfo() {
        facebook = "";
        snapchat = "";
        instragram = "";
        kik = "";
        wechat = "";
        whatsapp = "";
    }

    public String getFacebook() {
        return facebook;
    }

    public String getInstragram() {
        return instragram;
    }

    public String getKik() {
        return kik;
    }

    public String getSnapchat() {
        return snapchat;
    }

    public String getWechat() {
        return wechat;
    }

    public String getWhatsapp() {
        return whatsapp;
    }

    /**
     * True only when all six handles are empty per AppUtils.isEmpty. One filled handle makes it
     * false.
     */
    public boolean isEmpty() {
        return AppUtils.isEmpty(facebook) &&AppUtils.isEmpty(snapchat)
                && AppUtils.isEmpty(instragram) && AppUtils.isEmpty(kik)
                && AppUtils.isEmpty(wechat) && AppUtils.isEmpty(whatsapp);
    }

    /**
     * Setters store the value as given, null included, with no length check here.
     */
    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public void setInstragram(String instragram) {
        this.instragram = instragram;
    }

    public void setKik(String kik) {
        this.kik = kik;
    }

    public void setSnapchat(String snapchat) {
        this.snapchat = snapchat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public void setWhatsapp(String whatsapp) {
        this.whatsapp = whatsapp;
    }
}
