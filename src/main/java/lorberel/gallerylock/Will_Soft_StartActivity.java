/*
 * Shows one button. Each tap starts the second loading screen and leaves this one in place, so
 * Back through that chain comes back here.
 */
package lorberel.gallerylock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * The screen after unlocking, and the one every back button leads to. Its start button opens the
 * menu through Will_Soft_LoadingActivity_2.
 */
public class Will_Soft_StartActivity extends AppCompatActivity {

    Button start;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.will_soft_start_layout);
        start = findViewById(R.id.start_btn);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no finish here, unlike on the password screens, so this screen stays on
                // the back stack below the menu.
                startActivity(new Intent(Will_Soft_StartActivity.this, Will_Soft_LoadingActivity_2.class));
            }
        });
    }
}
