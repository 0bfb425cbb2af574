/*
 * A callback with no arguments and no result, invoked on completion.
 */
package com.norbelor.appcm;

public interface CompletionListener {

    public void onComplete();

}
