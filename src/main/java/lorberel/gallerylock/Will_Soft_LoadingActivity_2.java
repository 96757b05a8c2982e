/*
 * Shows the loading layout briefly, then after TIME_OUT milliseconds opens Will_Soft_MainActivity
 * and finishes so it is dropped from the back stack.
 */
package lorberel.gallerylock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

public class Will_Soft_LoadingActivity_2 extends AppCompatActivity {

    Context context;
    private static int TIME_OUT = 500;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.will_soft_activity_loading);
        context = getApplicationContext();
        // The posted task runs on the main thread after the delay.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent i = new Intent(Will_Soft_LoadingActivity_2.this, Will_Soft_MainActivity.class);
                startActivity(i);
                finish();
            }
        }, TIME_OUT);

    }
}
