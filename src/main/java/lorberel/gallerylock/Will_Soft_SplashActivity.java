/*
 * Starts the app-check service, registers a repeating alarm every six hours, and shows a splash
 * screen built in code. After three seconds it opens password entry if a password has been set,
 * and password setup if not, then finishes.
 */
package lorberel.gallerylock;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lorberel.gallerylock.services.Will_Soft_AlarmReceiver;
import lorberel.gallerylock.services.Will_Soft_AppCheckServices;

public class Will_Soft_SplashActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds, 3000 = 3 s.
     */
    private static int SPLASH_TIME_OUT=3000;
    Context context;
    SharedPreferences sharedPreferences;
    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context=getApplicationContext();
        Intent i = new Intent(Will_Soft_SplashActivity.this, Will_Soft_AppCheckServices.class);
        startService(i);
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            Intent intent1 = new Intent(context, Will_Soft_AlarmReceiver.class);
            // The same request code 999 and intent give back the same PendingIntent, so the cancel
            // below removes any earlier alarm before the new one is set, leaving a single
            // schedule.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 999,intent1, 0);
            if(alarmManager!=null){
                alarmManager.cancel(pendingIntent);
            }
            // 6 * 60 * 60 * 1000 = 21,600,000 ms; the first firing is due now. A null alarmManager
            // would throw here, and the catch below absorbs it.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                    6 * 60 * 60 * 1000,pendingIntent);
        }catch (Exception e){
            e.printStackTrace();
        }

        LinearLayout linearLayout=new LinearLayout(this);
        linearLayout.setBackgroundResource(R.drawable.bg1);
        LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(linearLayoutParam);

        TextView textView=new TextView(this);
        textView.setText(getResources().getString(R.string.app_name));
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setTextSize(32);
        textView.setGravity(Gravity.CENTER);
        linearLayout.addView(textView);

        ImageView imageView=new ImageView(this);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.logo));
        linearLayout.addView(imageView);
        setContentView(linearLayout);
        sharedPreferences=getSharedPreferences("MyPreferences" , Context.MODE_PRIVATE);
        // Read once, before the delay, from the "MyPreferences" file; if "is_password_set" was
        // never written it counts as false, so setup is opened.
        final boolean isPasswordSet =sharedPreferences.getBoolean("is_password_set",false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isPasswordSet){
                    Intent intent = new Intent(Will_Soft_SplashActivity.this, Will_Soft_PasswordActivity.class);
                    startActivity(intent);

                }
                else{
                    Intent intent = new Intent(Will_Soft_SplashActivity.this, Will_Soft_PasswordSetActivity.class);
                    startActivity(intent);

                }
                // Finishing removes the splash, so Back from the next screen does not return to
                // it.
                finish();

            }
        },SPLASH_TIME_OUT);
    }
}
