/*
 * Builds the menu from three parallel arrays and turns a tap on row i into a start of screens[i].
 * The menu itself is never finished, so Back returns to it.
 */
package lorberel.gallerylock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The menu: one row for each screen of the app, in the order of the screens array.
 */
public class Will_Soft_MainActivity extends AppCompatActivity {

    ListView list;
    /**
     * items, icons and screens line up by index. A new row needs an entry at the same place in all
     * three arrays, or a tap opens the wrong screen or goes out of range.
     */
    String[] items = {"Hide Photos", "Hidden Photos", "Hidden Videos"};
    int[] icons = {R.drawable.ic_hide_photos, R.drawable.ic_hidden_photos, R.drawable.ic_hidden_videos};
    Class<?>[] screens = {Will_Soft_MultiPhotoSelectActivity.class, Will_Soft_HideActivity.class, Will_Soft_Hide_Video.class};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.will_soft_main_layout);
        list = findViewById(R.id.list);
        list.setAdapter(new Will_Soft_ListAdapter(this, items, icons));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The raw row position indexes screens, so the list adapter must show the rows in
                // array order.
                startActivity(new Intent(Will_Soft_MainActivity.this, screens[position]));
            }
        });
    }
}
