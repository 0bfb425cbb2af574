/*
 * Hands its byte array to zzb.zzc and overrides zzky to return zzb.zza.zzby's result.
 */
package com.google.android.gms.common;

final class cb extends zzb.zzc {
    cb(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected final byte[] zzky() {
        return zzb.zza.zzby("");
    }
}
