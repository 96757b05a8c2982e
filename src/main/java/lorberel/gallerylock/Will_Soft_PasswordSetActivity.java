/*
 * The ok button passes the typed text to onPassword, which checks it, saves it and calls openApp.
 * The unlock subclass overrides onPassword and keeps the rest.
 */
package lorberel.gallerylock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * First run: stores the password in the MyPreferences file that the splash screen reads, marks it
 * as set and goes on to the loading screen.
 */
public class Will_Soft_PasswordSetActivity extends AppCompatActivity {

    EditText password;
    Button ok;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.will_soft_password_layout);
        password = findViewById(R.id.password);
        ok = findViewById(R.id.ok_btn);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This call is dispatched virtually, so on the unlock screen it runs the
                // subclass's comparison instead of storing the text.
                onPassword(password.getText().toString());
            }
        });
    }

    void onPassword(String text) {
        // Only the empty string is refused; a password made of spaces is stored as typed.
        if (text.length() == 0) {
            Toast.makeText(this, "Please enter a password", Toast.LENGTH_SHORT).show();
            return;
        }
        // apply writes to disk later but updates the in-memory preferences at once, so the next
        // screen already sees the password and the flag.
        getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit()
                .putString("password", text)
                .putBoolean("is_password_set", true)
                .apply();
        openApp();
    }

    void openApp() {
        startActivity(new Intent(this, Will_Soft_LoadingActivity.class));
        // Finishing removes this screen, so Back from the loading screen does not lead to the
        // password prompt.
        finish();
    }
}
