/*
 * Shows a toast when any DownloadManager download finishes, not just one particular download id.
 * It then unregisters itself, so it reacts only once.
 */
package com.fenrolor.topschool.tutortopschool.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DonwloadCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            new Maya(context).Toast("Descarga completa");
            // The receiver must have been registered through registerReceiver. Unregistering one
            // that is not registered throws IllegalArgumentException.
            context.unregisterReceiver(this);
        }
    }
}
