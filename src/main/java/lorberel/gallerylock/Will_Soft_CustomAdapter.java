/*
 * Backs a grid with a list of paths: count, item and id come straight from that list by position.
 * getView builds or reuses a square ImageView and hands it to showImage, the one step that
 * subclasses replace, so they keep the sizing and recycling done here. The list is held, not
 * copied.
 */
package lorberel.gallerylock;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Grid of the decrypted photos: one square cell per file path, and getItem gives the path.
 */
public class Will_Soft_CustomAdapter extends BaseAdapter {

    Context context;
    ArrayList<String> paths;

    public Will_Soft_CustomAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        // Three cells span the screen width: on a screen 1080 pixels wide, each cell is 360 pixels
        // square.
        int size = context.getResources().getDisplayMetrics().widthPixels / 3;
        if (imageView == null) {
            imageView = new ImageView(context);
            // Layout params and scale type are set only on new views; a recycled view already has
            // them, so only its picture changes.
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        showImage(paths.get(position), imageView, size);
        return imageView;
    }

    // Decodes the photo at about the cell's size, so that large photos fit in memory.
    protected void showImage(String path, ImageView imageView, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The sample size is the shorter side divided by the cell size, at least 1. A 4000x3000
        // photo in 360-pixel cells gives 3000/360 = 8, and a 40x30 photo gives 0, so 1. If the
        // bounds can't be read, outWidth is -1, the result is again 1, and the decode below yields
        // null, which clears the cell.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / size);
        options.inJustDecodeBounds = false;
        imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
    }
}
