/*
 * Lists the device's image albums (buckets) in a grid, each with a cover thumbnail and a photo
 * count. All data comes from one image store query in onCreate, which fills three index-aligned
 * lists (bucket names, bucket ids, cover paths) and a count map keyed by bucket id. The inner
 * adapter reads these lists by position, and the item click handler passes the same position's
 * name and id to Will_Soft_PhotoSelectActivity. Thumbnails load through Universal Image Loader,
 * which is initialised before the adapter is attached and stopped in onStop.
 */
package lorberel.gallerylock;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

public class Will_Soft_MultiPhotoSelectActivity extends Will_Soft_AbsListViewBaseActivity {

    ImageView back;
    /**
     * Cover image path for each bucket, at the same index as its name and id in the two lists
     * below.
     */
    ArrayList<String> imageUrls;
    ArrayList<String> imageBuckets;
    DisplayImageOptions options;
    ArrayList<String> imageBucketsIDs;
    /**
     * Bucket id mapped to the number of query rows seen for that bucket, shown in brackets after
     * the album name.
     */
    HashMap<String, Integer> imagesCounts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.will_soft_galleryalbums_layout);
        // bg2 stands in while loading, for an empty URI and on failure, and decoded thumbnails are
        // cached in memory and on disk.
        options = new DisplayImageOptions.Builder()

                .showImageOnLoading(R.drawable.bg2).showImageForEmptyUri(R.drawable.bg2)
                .showImageOnFail(R.drawable.bg2).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ALPHA_8)
                .build();

        HashMap<String,String> buckets;

        Uri uri;
        Cursor cursor;
        int column_index_data;
        String absolutePathOfImage;
        String bucket,bucketid;
        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] projection = { MediaStore.MediaColumns.DATA,
                "bucket_id",
                "bucket_display_name",
                "date_modified"};

        buckets = new HashMap<>();
        imagesCounts = new HashMap<>();

        // The selection string appends a GROUP BY clause to the generated query
        cursor = managedQuery(uri, projection, "1) GROUP BY 1,(2", null, MediaStore.Images.Media.DATE_MODIFIED+" DESC");

        imageUrls = new ArrayList<>();
        imageBuckets = new ArrayList<>();
        imageBucketsIDs=new ArrayList<String>();

        // Rows arrive newest-modified first, so the first row seen for a bucket becomes its cover.
        // Example: rows A(x), B(x), C(y) give names [x, y], covers [A, C] and counts x=2, y=1.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);

            column_index_data = cursor.getColumnIndex("bucket_display_name");
            int column_index_id=cursor.getColumnIndex("bucket_id");

            bucket = cursor.getString(column_index_data);
            bucketid=cursor.getString(column_index_id);

            // Keyed by bucket id rather than name, so two folders with the same display name stay
            // separate albums; this map serves only as a seen-set.
            if(buckets.containsKey(bucketid))
            {
                // Safe to unbox, because the count was stored when this id was first seen.
                int tot=imagesCounts.get(bucketid);
                imagesCounts.put(bucketid,tot+1);
            }
            else
            {
                imagesCounts.put(bucketid,1);
                buckets.put(bucketid,bucket);
                // These three appends must stay together, or the adapter and click handler would
                // pair names, ids and covers from different buckets.
                imageBuckets.add(bucket);
                imageBucketsIDs.add(bucketid);
                int column_index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                absolutePathOfImage = cursor.getString(column_index);
                imageUrls.add(absolutePathOfImage);
            }
        }

        back=findViewById(R.id.backbtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });

        // The loader must be initialised before the adapter below asks it to display anything.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        listView = findViewById(R.id.ac_gridview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position indexes the same aligned lists the adapter drew from.
                Intent intent=new Intent(Will_Soft_MultiPhotoSelectActivity.this, Will_Soft_PhotoSelectActivity.class);
                intent.putExtra("bucketname",imageBuckets.get(i));
                intent.putExtra("bucketID",imageBucketsIDs.get(i));
                startActivity(intent);
            }
        });

        listView.setAdapter(new ImageAdapter());
    }

    @Override
    public void onStop() {
        // Halts pending thumbnail loads while the screen is not visible.
        imageLoader.stop();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed() has finished this screen, so the start screen opens in
        // its place.
        startActivity(new Intent(Will_Soft_MultiPhotoSelectActivity.this,Will_Soft_StartActivity.class));
    }

    public class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One grid cell per distinct bucket.
            return imageUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            View view = convertView;
            // About half the screen width less 20 px: on a 1080 px wide display, 540 − 20 = 520
            // px.
            int imageWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels/2-20;

            // Rows are inflated only when no recycled view is offered. Otherwise the holder stored
            // in the view's tag is reused.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.will_soft_item_grid1, parent, false);
                holder = new ViewHolder();
                holder.imageView = view.findViewById(R.id.imagee);
                holder.progressBar = view.findViewById(R.id.progress);
                holder.tv=view.findViewById(R.id.txt_album_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            int count=imagesCounts.get(imageBucketsIDs.get(position));
            holder.tv.setText(imageBuckets.get(position)+" ("+count+")");
            imageLoader.displayImage("file://"+imageUrls.get(position), holder.imageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    holder.progressBar.setProgress(0);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    holder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    holder.progressBar.setVisibility(View.GONE);
                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    // Converts bytes to a percentage: 30 of 120 bytes gives 25.
                    holder.progressBar.setProgress(Math.round(100.0f * current / total));
                }
            });
            // Equal width and height make each thumbnail square.
            holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth,imageWidth));
            return view;
        }

        class ViewHolder {
            ImageView imageView;
            ProgressBar progressBar;
            TextView tv;
        }

    }
}
