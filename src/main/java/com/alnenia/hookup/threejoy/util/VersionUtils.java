/*
 * Compares two dotted three-part version strings numerically, one component at a time.
 */
package com.alnenia.hookup.threejoy.util;

public class VersionUtils {
    // 比较 x.y.z 格式的版本号, version 大于 base 时返回 true
    public static boolean isVersionGreater(String version, String base){
        // 如果其中之一为空, 不做比较
        if(AppUtils.isEmpty(version) || AppUtils.isEmpty(base)){
            return false;
        }

        int[] v = new int[3], b = new int[3];

        String[] split = version.split("\\.");
        String[] baseSplit = base.split("\\.");
        if(split.length != 3 || baseSplit.length != 3){
            return false;
        }

        for(int i = 0; i < 3; i++){
            v[i] = Integer.valueOf(split[i]);
            b[i] = Integer.valueOf(baseSplit[i]);
            // The first differing part decides. "1.10.0" against "1.9.5" is true at the second
            // part because 10 > 9, and equal versions fall through to false.
            if(v[i] > b[i]){
                return true;
            }else if(v[i] < b[i]){
                return false;
            }
        }
        return false;
    }
}
