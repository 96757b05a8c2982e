/*
 * An activity that closes itself as soon as it is created, so launching it shows no screen of its
 * own.
 */
package lorberel.gallerylock;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public class Will_Soft_ManageSpaceActivity extends AppCompatActivity
{
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        finish();
    }
}
