/*
 * Passes its byte array to zzb.zzc and overrides zzky to return zzb.zza.zzby on a constant string.
 */
package com.google.android.gms.common;

final class ci extends zzb.zzc {
    ci(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] zzky() {
        return zzb.zza.zzby("");
    }
}
