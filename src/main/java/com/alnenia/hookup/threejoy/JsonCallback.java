/*
 * Declares a one-method callback that receives a JSON object through onResult.
 */
package com.alnenia.hookup.threejoy;

import org.json.JSONObject;

public interface JsonCallback {
    void onResult(JSONObject response);
}
