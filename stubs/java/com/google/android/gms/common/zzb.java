/* Stand-in for an obfuscated, package-private Google Play services class (not served by any
 * registry): the shape that the decompiled certificate holders cb, cc, ch, ci, cj and ck of this
 * package extend and call. Nothing in the app uses those classes. */
package com.google.android.gms.common;

import java.nio.charset.Charset;

final class zzb {

    private zzb() {
    }

    static final class zza {
        private zza() {
        }

        /** The string's characters as bytes, one byte each (ISO-8859-1). */
        static byte[] zzby(String s) {
            return s.getBytes(Charset.forName("ISO-8859-1"));
        }
    }

    abstract static class zzc {
        private final byte[] bytes;

        zzc(byte[] bytes) {
            this.bytes = bytes;
        }

        protected abstract byte[] zzky();
    }
}
