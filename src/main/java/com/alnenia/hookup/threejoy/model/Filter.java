/*
 * Holds search filter settings, bound to keys through FieldMapping, and turns them into request
 * parameters through fillRequestParams. Gender and age are sent for every user. Location, height,
 * verification, activity and distance are added only when the current profile from UserDataManager
 * is VIP. A range counts as set only when it is narrowed from its defaults and not inverted, so a
 * default filter adds only the gender, if there is one.
 */
package com.alnenia.hookup.threejoy.model;

import com.alnenia.hookup.threejoy.UserDataManager;
import com.alnenia.hookup.threejoy.annotation.FieldMapping;
import com.alnenia.hookup.threejoy.database.entity.City;
import com.alnenia.hookup.threejoy.database.entity.Country;
import com.alnenia.hookup.threejoy.database.entity.State;
import com.alnenia.hookup.threejoy.util.AppUtils;

import java.util.Map;

public class Filter {
    /**
     * Age and height bounds; a range equal to these bounds means no restriction and is not sent.
     */
    public static final int MAX_AGE_VALUE    = 99;
    public static final int MIN_AGE_VALUE    = 18;
    public static final int MIN_HEIGHT_VALUE = 48;
    public static final int MAX_HEIGHT_VALUE = 83;

    /**
     * COUNTRY, CITY, DISTRICT and DISTANCE also serve as request parameter names in
     * fillRequestParams.
     */
    public static final String GENDER       = "gender";
    public static final String MIN_AGE      = "min_age";
    public static final String MAX_AGE      = "max_age";
    public static final String COUNTRY      = "country";
    public static final String CITY         = "city";
    public static final String LOCATION     = "location";
    public static final String DISTRICT     = "district";
    public static final String VERIFIED     = "is_verified";
    public static final String AREA         = "area_1";
    public static final String DISTANCE     = "distance";

    @FieldMapping(key = GENDER)
    public String gender;
    @FieldMapping(key = COUNTRY, objClass = Country.class, type = "object")
    public Country country;
    @FieldMapping(key = CITY, objClass = City.class, type = "object")
    public City city;
    @FieldMapping(key = "area", objClass = State.class, type = "object")
    public State area;
    @FieldMapping(key = "minAge", type = "int")
    public int minAge;
    @FieldMapping(key = "maxAge", type = "int")
    public int maxAge;
    @FieldMapping(key = "minHeight", type = "int")
    public int minHeight;
    @FieldMapping(key = "maxHeight", type = "int")
    public int maxHeight;

    /**
     * location has no FieldMapping; this class only resets and copies it.
     */
    private int location;
    @FieldMapping(key = DISTANCE, type = "int")
    public int distance;
    @FieldMapping(key = "isVerified", type = "boolean")
    public boolean isVerified;

    @FieldMapping(key = "active", type = "boolean")
    public boolean isActive;


    /**
     * gender stays null here, and a distance of 100 is the value that fillRequestParams treats as
     * unlimited.
     */
    public Filter() {
        this.minAge = MIN_AGE_VALUE;
        this.maxAge = MAX_AGE_VALUE;
        this.minHeight = MIN_HEIGHT_VALUE;
        this.maxHeight = MAX_HEIGHT_VALUE;
        this.location = 0;
        this.distance = 100;
        this.isVerified = false;
        this.isActive = false;
    }

    /**
     * Calls getProfile() without a null check, so a profile must be present; it then resets the
     * ages and every VIP-only setting.
     */
    public void clear() {
        this.gender = UserDataManager.getInstance().getProfile().getInterestedIn();
        this.minAge = MIN_AGE_VALUE;
        this.maxAge = MAX_AGE_VALUE;

        clearForNoVip();
    }

    /**
     * Resets only the VIP-only settings; gender and age are left as they are.
     */
    public void clearForNoVip() {
        this.location = 0;
        this.country = null;
        this.area = null;
        this.city = null;
        this.isVerified = false;
        this.isActive = false;
        this.distance = 100;

        minHeight = MIN_HEIGHT_VALUE;
        maxHeight = MAX_HEIGHT_VALUE;
    }

    @Override
    public Filter clone() {
        // The country, area and city objects are shared with the copy, not duplicated, so changing
        // one of their fields shows in both filters.
        Filter filter = new Filter();
        filter.minAge = minAge;
        filter.maxAge = maxAge;
        filter.minHeight = minHeight;
        filter.maxHeight = maxHeight;

        filter.location = location;
        filter.country = country;
        filter.area = area;
        filter.city = city;
        filter.distance = distance;

        filter.isVerified = isVerified;
        filter.gender = gender;
        filter.isActive = isActive;

        return filter;
    }

    /**
     * Example: 25 and 30 give "25,30".
     */
    public String getAgeRange() {
        return minAge+","+maxAge;
    }

    /**
     * Both ends go through AppUtils.feetToCm before they are joined, so the request gets the
     * converted values, not the stored ones.
     */
    public String getHeightRange() {
        String minCm = AppUtils.feetToCm(minHeight)+"";
        String maxCm = AppUtils.feetToCm(maxHeight) +"";

        return minCm + "," + maxCm;
    }

    /**
     * Example: 18 and 99 give false, 25 and 30 give true, and 40 and 30 give false.
     */
    public boolean isAgeRangeValid() {
        //如果用户输入的起始年龄比结束年龄大，那么发起网络筛选请求时应该将这个 filter 置为无限制状态
        return (minAge > MIN_AGE_VALUE || maxAge < MAX_AGE_VALUE) && maxAge >= minAge;
    }

    public boolean isHeightRangeValid() {
        //和年龄同理
        return (minHeight > MIN_HEIGHT_VALUE || maxHeight < MAX_HEIGHT_VALUE) && maxHeight >= minHeight;
    }

    /**
     * Adds entries to requestParam and overwrites any keys already there; requestParam must not be
     * null once filter is non-null.
     */
    public static void fillRequestParams(Filter filter, Map<String,String> requestParam) {
        if (filter == null) {
            return;
        }

        if (!AppUtils.isEmpty(filter.gender)) {
            requestParam.put("gender", filter.gender);
        }

        //形如min,max格式
        if (filter.isAgeRangeValid()) {
            requestParam.put("age", filter.getAgeRange());
        }

        if (!UserDataManager.getInstance().getProfile().isVip()) {  //如果不是vip,那么筛选的时候，只考虑性别和年龄的筛选条件
            return;
        }

        // An id of 0 counts as no selection and sends nothing.
        if (!AppUtils.isEmpty(filter.country) && filter.country.id != 0) {
            requestParam.put(COUNTRY, filter.country.getId() + "");
        }

        if (!AppUtils.isEmpty(filter.area) && filter.area.id != 0) {
            // The area is sent under the "district" key.
            requestParam.put(DISTRICT, filter.area.getId() + "");
        }

        if (!AppUtils.isEmpty(filter.city) && filter.city.id != 0) {
            requestParam.put(CITY, filter.city.getId() + "");
        }

        if (filter.isHeightRangeValid()) {
            requestParam.put("height", filter.getHeightRange());
        }

        if (filter.isVerified) {
            requestParam.put("verify_status", 4 + "");
        }

        if (filter.isActive) {
            requestParam.put("active", "1");
        }

        // Example: 50 sends "50", while 0 and 100 send nothing.
        if (filter.distance > 0 && filter.distance < 100) { //0也算“无限制”
            requestParam.put(DISTANCE, filter.distance+"");
        }
    }
}
