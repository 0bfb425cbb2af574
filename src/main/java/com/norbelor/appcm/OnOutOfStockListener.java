/*
 * Callback told which ad type, banner, popup or fullscreen, has run out of stock.
 */
package com.norbelor.appcm;

public interface OnOutOfStockListener {

    enum Type {
        BANNER,
        POPUP,
        FULLSCREEN;
    }

    boolean onOutOfStock(Type type);
}
