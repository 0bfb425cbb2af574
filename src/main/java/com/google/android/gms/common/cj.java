/*
 * Passes its byte array to zzb.zzc; zzky returns what zzb.zza.zzby gives for a constant string.
 */
package com.google.android.gms.common;

final class cj extends zzb.zzc {
    cj(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] zzky() {
        return zzb.zza.zzby("");
    }
}
