/*
 * Replaces only the drawing step of the photo grid: the parent's getView still builds, sizes and
 * reuses the cells, and this class fills them through the shared image loader instead of decoding
 * the file itself.
 */
package lorberel.gallerylock.Adapter;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import lorberel.gallerylock.Will_Soft_CustomAdapter;

import java.util.ArrayList;

/**
 * Grid of the decrypted videos' files: each cell is loaded by the given image loader.
 */
public class Will_Soft_Hide_GridAdapter extends Will_Soft_CustomAdapter {

    ImageLoader imageLoader;

    public Will_Soft_Hide_GridAdapter(Context context, ArrayList<String> paths, ImageLoader imageLoader) {
        super(context, paths);
        this.imageLoader = imageLoader;
    }

    @Override
    protected void showImage(String path, ImageView imageView, int size) {
        imageLoader.displayImage("file://" + path, imageView);
    }
}
