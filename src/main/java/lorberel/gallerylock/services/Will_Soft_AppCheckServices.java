/*
 * Does no work of its own. onStartCommand ignores its intent, flags and id and only returns the
 * restart policy. The null binder means a bindService call never gets a connection.
 */
package lorberel.gallerylock.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the splash screen and, every six hours, by Will_Soft_AlarmReceiver. It is sticky, so
 * the system starts it again after killing it; nothing binds to it.
 */
public class Will_Soft_AppCheckServices extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
