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
 * Unlocks the app: only the password that Will_Soft_PasswordSetActivity stored opens the loading
 * screen.
 */
public class Will_Soft_PasswordActivity extends AppCompatActivity {

    EditText password;
    Button ok;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.will_soft_password_layout);
        password = (EditText) findViewById(R.id.password);
        ok = (Button) findViewById(R.id.ok_btn);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String stored = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getString("password", null);
                if (password.getText().length() == 0 || !password.getText().toString().equals(stored)) {
                    Toast.makeText(Will_Soft_PasswordActivity.this, "Wrong password", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(new Intent(Will_Soft_PasswordActivity.this, Will_Soft_LoadingActivity.class));
                finish();
            }
        });
    }
}
