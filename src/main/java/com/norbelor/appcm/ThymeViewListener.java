/*
 * A callback that receives events from a MovieThymeView, each with a type code and an int
 * argument.
 */
package com.norbelor.appcm;

import com.norbelor.appcm.view.MovieThymeView;

public interface ThymeViewListener {

    public void onThymeEvent(MovieThymeView view, int type, int arg);

}
