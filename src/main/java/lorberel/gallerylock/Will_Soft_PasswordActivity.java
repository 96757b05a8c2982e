/*
 * Reuses the set-password screen's layout, button and openApp, and overrides only what happens to
 * the typed text.
 */
package lorberel.gallerylock;

import android.content.Context;
import android.widget.Toast;

/**
 * Unlocks the app: the screen of Will_Soft_PasswordSetActivity, but only the password stored there
 * (never empty) opens the loading screen.
 */
public class Will_Soft_PasswordActivity extends Will_Soft_PasswordSetActivity {

    @Override
    void onPassword(String text) {
        String stored = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getString("password", null);
        // With no stored password, equals(null) is false, so every entry is refused. Typing 4321
        // against a stored 1234 shows the toast and keeps this screen.
        if (!text.equals(stored)) {
            Toast.makeText(this, "Wrong password", Toast.LENGTH_SHORT).show();
            return;
        }
        openApp();
    }
}
