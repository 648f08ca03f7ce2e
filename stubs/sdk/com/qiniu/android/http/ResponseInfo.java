/* Stand-in for the Qiniu cloud storage SDK (com.qiniu.android.http): how an upload answer went. */
package com.qiniu.android.http;

/**
 * statusCode is the HTTP status of the answer, or NETWORK_ERROR when none came; error says what
 * went wrong, null when the upload succeeded.
 */
public class ResponseInfo {

    public static final int NETWORK_ERROR = -1;

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    /** No answer: no server address, or the connection failed. */
    public boolean isNetworkBroken() {
        // Only -1 counts here; Qiniu also counts timeouts and unreachable hosts.
        return statusCode == NETWORK_ERROR;
    }

    /** The server answered, but not with a stored file. */
    public boolean isServerError() {
        return statusCode != NETWORK_ERROR && !isOK();
    }
}
