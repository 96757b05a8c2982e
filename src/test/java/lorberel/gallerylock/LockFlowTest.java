/*
 * Drives the lock flow one screen at a time. Each test starts an activity, acts on its views,
 * takes the intent the activity asked for with next, and starts that screen in turn. The main
 * looper is paused, so delayed hand-offs run only when wait moves the clock. The tests share the
 * MyPreferences file that the password screens use.
 */
package lorberel.gallerylock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import lorberel.gallerylock.services.Will_Soft_AlarmReceiver;
import lorberel.gallerylock.services.Will_Soft_AppCheckServices;

@RunWith(RobolectricTestRunner.class)
public class LockFlowTest {

    /**
     * Robolectric gives each test a new application, so these preferences start empty in every
     * test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);

    /** Starts the screen that the given one asked for, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity pops the oldest intent, so a second call sees the intent after
        // it. If nothing was started, the class check throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The original intent is passed on so its extras reach the new screen. setup runs the
        // screen through create, start and resume.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static void wait(int millis) {
        // idleFor moves the paused main looper's clock and runs every task that falls due, such as
        // a runnable posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void type(Activity activity, String password) {
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        // The click runs the screen's handler at once, so toasts and started intents can be
        // checked right after it.
        activity.findViewById(R.id.ok_btn).performClick();
    }

    @Test
    public void splashStartsTheServiceSetsTheAlarmAndAsksForTheRightPasswordScreen() {
        Activity splash = Robolectric.setupActivity(Will_Soft_SplashActivity.class);
        assertEquals(Will_Soft_AppCheckServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The interval in milliseconds: 6 * 60 * 60 * 1000 = 21,600,000.
        assertEquals(6 * 60 * 60 * 1000, alarm.interval);
        assertEquals(Will_Soft_AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The splash is expected to move on after three seconds. With no password flag set, it
        // leads to the set screen and finishes.
        wait(3000);
        next(splash, Will_Soft_PasswordSetActivity.class);
        assertTrue(splash.isFinishing());

        // commit writes synchronously, so the second splash reads the flag and routes to the
        // unlock screen instead.
        prefs.edit().putBoolean("is_password_set", true).commit();
        splash = Robolectric.setupActivity(Will_Soft_SplashActivity.class);
        wait(3000);
        next(splash, Will_Soft_PasswordActivity.class);
    }

    @Test
    public void setPasswordRefusesAnEmptyOneThenStoresItAndGoesOnToTheStartScreen() {
        Activity set = Robolectric.setupActivity(Will_Soft_PasswordSetActivity.class);
        type(set, "");
        assertEquals("Please enter a password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(set).getNextStartedActivity());

        type(set, "1234");
        assertEquals("1234", prefs.getString("password", null));
        assertTrue(prefs.getBoolean("is_password_set", false));
        Activity loading = next(set, Will_Soft_LoadingActivity.class);
        // The loading screen is expected to hand over within one second.
        wait(1000);
        next(loading, Will_Soft_StartActivity.class);
    }

    @Test
    public void unlockRefusesAWrongPasswordAndLetsTheStoredOneIn() {
        prefs.edit().putString("password", "1234").putBoolean("is_password_set", true).commit();
        Activity unlock = Robolectric.setupActivity(Will_Soft_PasswordActivity.class);
        type(unlock, "4321");
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(unlock).getNextStartedActivity());

        type(unlock, "1234");
        next(unlock, Will_Soft_LoadingActivity.class);
    }

    @Test
    public void startButtonOpensTheMenuWhoseRowsOpenTheirScreens() {
        Activity start = Robolectric.setupActivity(Will_Soft_StartActivity.class);
        start.findViewById(R.id.start_btn).performClick();
        Activity loading = next(start, Will_Soft_LoadingActivity_2.class);
        // The second loading screen is expected to move on within half a second.
        wait(500);
        Activity menu = next(loading, Will_Soft_MainActivity.class);

        ListView list = menu.findViewById(R.id.list);
        String[] rows = {"Hide Photos", "Hidden Photos", "Hidden Videos"};
        Class<?>[] screens = {Will_Soft_MultiPhotoSelectActivity.class, Will_Soft_HideActivity.class, Will_Soft_Hide_Video.class};
        for (int i = 0; i < rows.length; i++) {
            // getChildAt works here because setup laid out the list, so all three rows exist as
            // child views.
            assertEquals(rows[i], ((TextView) list.getChildAt(i).findViewById(R.id.detail)).getText().toString());
            shadowOf(list).performItemClick(i);
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theAlarmsBroadcastStartsTheStickyServiceAgain() throws Exception {
        Robolectric.setupActivity(Will_Soft_SplashActivity.class);
        // Clears the start made by the splash itself, so the next started service can only come
        // from the alarm.
        shadowOf(app).clearStartedServices();
        shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        // Sending the PendingIntent queues the broadcast; idling delivers it to the receiver,
        // which then starts the service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(Will_Soft_AppCheckServices.class.getName(), started.getComponent().getClassName());
        // onStartCommand is called directly to read the restart policy the service returns.
        Service service = Robolectric.buildService(Will_Soft_AppCheckServices.class, started).create().get();
        assertEquals(Service.START_STICKY, service.onStartCommand(started, 0, 1));
    }

    @Test
    public void manageSpaceClosesAtOnce() {
        assertTrue(Robolectric.setupActivity(Will_Soft_ManageSpaceActivity.class).isFinishing());
    }
}
