/*
 * Callback that reports a failure as a type code, movie or web view, plus an error code.
 */
package com.norbelor.appcm;

public interface OnErrorListener {
    int TYPE_MOVIE     = 0;
    int TYPE_WEBVIEW   = 1;

    int ERROR_TIMEOUT           = 0;
    int ERROR_UNKNOWN           = -1;
    int ERROR_EMPTY             = 2;
    int ERROR_SUCCESS_WEBVIEW   = 2;

    void onError(int type, int errorCode);
}
