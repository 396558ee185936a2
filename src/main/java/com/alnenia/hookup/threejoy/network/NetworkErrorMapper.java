/*
 * Maps a server or local error_code to a user-facing string resource, falling back to
 * network_error for any code not listed.
 */
package com.alnenia.hookup.threejoy.network;

import androidx.annotation.StringRes;

import com.alnenia.hookup.threejoy.R;

public class NetworkErrorMapper {
    @StringRes
    public static int getErrorMessageRes(int errorCode) {
        int messageId = R.string.network_error;
        switch (errorCode) {
            // -1 is the code ApiCallback builds for transport and parse failures, so those show
            // internal_error. 107 and 999, which ApiCallback handles itself, are not listed, so
            // 107 maps to network_error.
            case -1:
                messageId = R.string.internal_error;
                break;
            case 101:
                messageId = R.string.user_not_exists;
                break;
            case 102:
                messageId = R.string.wrong_password;
                break;
            case 104:
                messageId = R.string.email_exists;
                break;
            case 154:
                messageId = R.string.user_is_deleted;
                break;
            case 161:
                messageId = R.string.email_wrong_format;
                break;
            case 162:
                messageId = R.string.email_not_exist;
                break;
            case 163:
                messageId = R.string.tries_exceed_limit;
                break;
            case 164:
                messageId = R.string.code_expired;
                break;
            case 165:
                messageId = R.string.reset_exceed_limit;
                break;
            case 166:
                messageId = R.string.code_error;
                break;
            // ApiCallback has already started a remote logout for 106 before the caller's onError
            // receives the response, so this message appears alongside that logout.
            case 106:
                messageId = R.string.session_expired;
                break;
            case 998:
                messageId = R.string.vpn_detected;
                break;
            case 136:
                messageId = R.string.have_been_blocked;
                break;
            case 202:
                messageId = R.string.add_fav_error;
                break;
            case 201:
                messageId = R.string.send_rose_error;
                break;
        }

        return messageId;
    }
}
