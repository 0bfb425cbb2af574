/*
 * A callback with no arguments and no result, for reacting to an action.
 */
package com.norbelor.appcm;

public interface ActionListener {

    public void onAction();

}
