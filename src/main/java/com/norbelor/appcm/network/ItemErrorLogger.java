/*
 * Mapper that logs any exception it receives at error level under the tag "Item" and returns null,
 * for use as an Either handler.
 */
package com.norbelor.appcm.network;

import android.util.Log;

import com.norbelor.appcm.functional.Mapper;

final class ItemErrorLogger implements Mapper<Exception, Void> {
            @Override
            public final Void apply(final Exception a) {
                Log.e("Item", "QueueItemBroken: ", a);
                return null;
            }
        }
