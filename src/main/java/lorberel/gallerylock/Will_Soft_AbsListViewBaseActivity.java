/*
 * Every screen that extends this gets the same ImageLoader, because getInstance returns one
 * process-wide instance. listView stays null until the subclass assigns it.
 */
package lorberel.gallerylock;

import android.app.Activity;
import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the two photo screens: the shared image loader and the grid that each screen sets up.
 */
public abstract class Will_Soft_AbsListViewBaseActivity extends Activity {

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected AbsListView listView;
}
