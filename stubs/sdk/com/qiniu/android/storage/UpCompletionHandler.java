/* Stand-in for the Qiniu cloud storage SDK (com.qiniu.android.storage): told when an upload ends. */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

/**
 * Called on the main looper when an upload ends; response is the server's JSON ({"key": ...}),
 * null when there is none.
 */
public interface UpCompletionHandler {

    void complete(String key, ResponseInfo info, JSONObject response);
}
