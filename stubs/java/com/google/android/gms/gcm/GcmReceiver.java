/* Stand-in for Google Play services' GcmReceiver (not served by any registry): the receiver the
 * manifest declares for com.google.android.c2dm.intent.RECEIVE. It hands the message on to the
 * app's own service whose intent-filter takes that action; no wake lock is held. */
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

public class GcmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent);
        service.setComponent(null);
        service.setPackage(context.getPackageName());
        // the category names the app for the broadcast only; the service's filter has none
        service.removeCategory(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveService(service, 0);
        if (info == null || info.serviceInfo == null) {
            // no service takes the message
            if (isOrderedBroadcast()) {
                setResultCode(404);
            }
            return;
        }
        service.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
        context.startService(service);
    }
}
