/*
 * Turns each alarm broadcast into a startService call. If the service is already running, Android
 * delivers another onStartCommand instead of creating a second instance.
 */
package lorberel.gallerylock.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the repeating alarm that the splash screen sets and starts Will_Soft_AppCheckServices
 * again.
 */
public class Will_Soft_AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, Will_Soft_AppCheckServices.class));
    }
}
