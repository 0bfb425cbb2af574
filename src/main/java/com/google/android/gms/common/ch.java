/*
 * Gives zzb.zzc its byte array, and zzky answers with zzb.zza.zzby's output each call.
 */
package com.google.android.gms.common;

final class ch extends zzb.zzc {
    ch(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected final byte[] zzky() {
        return zzb.zza.zzby("");
    }
}
