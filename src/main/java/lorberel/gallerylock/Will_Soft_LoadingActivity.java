/*
 * Shows the loading layout as a splash screen, then after TIME_OUT milliseconds opens
 * Will_Soft_StartActivity and finishes, so Back does not return here.
 */
package lorberel.gallerylock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

public class Will_Soft_LoadingActivity extends AppCompatActivity {

    Context context;
    private static int TIME_OUT = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.will_soft_activity_loading);
        context = getApplicationContext();
        // A Handler made on the main thread runs the delayed task there, so it can start
        // activities.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent i = new Intent(Will_Soft_LoadingActivity.this, Will_Soft_StartActivity.class);
                startActivity(i);
                finish();
            }
        }, TIME_OUT);

    }
}
