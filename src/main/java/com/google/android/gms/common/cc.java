/*
 * Passes its byte array to zzb.zzc; zzky returns whatever zzb.zza.zzby yields for its argument.
 */
package com.google.android.gms.common;

final class cc extends zzb.zzc {
    cc(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected final byte[] zzky() {
        return zzb.zza.zzby("");
    }
}
