/*
 * Passes its byte array to zzb.zzc and overrides zzky to return zzb.zza.zzby of a constant string.
 */
package com.google.android.gms.common;

final class ck extends zzb.zzc {
    ck(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] zzky() {
        return zzb.zza.zzby("");
    }
}
