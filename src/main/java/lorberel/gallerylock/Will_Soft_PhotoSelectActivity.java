package lorberel.gallerylock;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Will_Soft_PhotoSelectActivity extends Will_Soft_AbsListViewBaseActivity {
    static SecretKey yourKey;
    private static byte[] encodedkey;
    /**
     * Replaced with the app name in onCreate, so the empty value is never used once the screen
     * exists.
     */
    private static String FOLDER_NAME = "";
    private File mGalleryFolder;
    /**
     * Pick the branch that BackgroundWork runs in each of its three steps.
     */
    private static final int ENCRYPT_TYPE = 0, DECRYPT_TYPE = 2;
    DisplayImageOptions options;
    ArrayList<String> paths;
    private String file_name, file_path;
    public static Bitmap selectedImage;
    String send1;
    Uri mImageUri;
    ArrayList<String> imageUrls, lock_array;
    ImageButton lock_btn;
    String applicationName;
    ProgressDialog progressDialog;
    ImageView back;
    boolean isImageEffectable = false;
    /**
     * Its bytes become the DES key in initializekey; a constant, so every run builds the same key.
     */
    private static String permkey = "[S@50607";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.will_soft_album_images_layout);

        // Must run before any BackgroundWork, which reads the static mykey.secretkey.
        initializekey();
        applicationName = getResources().getString(R.string.app_name);
        FOLDER_NAME = applicationName;
        // Only saveImage writes into this folder.
        mGalleryFolder = createFolders();

        lock_btn = findViewById(R.id.lock_btn);
        lock_array = new ArrayList<String>();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg2) // resource or drawable
                .showImageForEmptyUri(R.drawable.bg2) // resource or drawable
                .showImageOnFail(R.drawable.bg2) // resource or drawable
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();


        // getExtras returns null when the intent carries no extras, so the caller must supply at
        // least bucketID.
        Bundle data = getIntent().getExtras();
        final String bucket_id = data.getString("bucketID");
        String bucket_name = data.getString("bucketname");

        final String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED};
        final String orderBy = MediaStore.Images.Media.DATE_MODIFIED;
        String selectionClause = MediaStore.Images.Media.BUCKET_ID + "=?";
        // Picks the images whose BUCKET_ID equals the passed id, newest DATE_MODIFIED first;
        // managedQuery ties the cursor's life to this activity.
        Cursor imagecursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, selectionClause, new String[]{String.valueOf(bucket_id)}, orderBy + " DESC");
        imageUrls = new ArrayList<String>();
        for (int i = 0; i < imagecursor.getCount(); i++) {
            imagecursor.moveToPosition(i);

            int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
            imageUrls.add("file://" + imagecursor.getString(dataColumnIndex));
        }


        // The loader has to be configured before the adapter asks it for the first cell.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        listView = findViewById(R.id.ac_gridview);
        listView.setAdapter(new ImageAdapter());

        lock_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing ticked only a toast is shown and no task starts.
                if (lock_array.size() == 0) {
                    Toast.makeText(Will_Soft_PhotoSelectActivity.this, "pleas select image first", Toast.LENGTH_SHORT).show();

                } else {
                    encrypt();


                }
            }
        });
        back = findViewById(R.id.backbtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    /**
     * The ENCRYPT branch ignores both parameters and walks the whole of lock_array, so tempkey and
     * the first path only fill the varargs.
     */
    public void encrypt() {
        String tempkey = "lock" + System.currentTimeMillis();
        new BackgroundWork(ENCRYPT_TYPE).execute(new String[]{tempkey, lock_array.get(0)});
    }

    /**
     * Writes the bytes of uri into a new cameff_<millis>.txt in mGalleryFolder and returns true.
     * If the folder is null or missing, path stays null, the FileOutputStream constructor throws,
     * and the Exception branch returns false.
     */
    private boolean saveImage(String uri) throws IOException {
        File path = null;
        FileOutputStream fos = null;
        if (mGalleryFolder != null) {
            if (mGalleryFolder.exists()) {
                path = new File(mGalleryFolder, "cameff_" + System.currentTimeMillis() + ".txt");
            }
        }
        try {
            fos = new FileOutputStream(path);
            fos.write(uri.getBytes());
            fos.close();

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } catch (Throwable t) {
            fos.close();
            return false;
        }
    }

    /**
     * One cell per entry of imageUrls; getItem and getItemId both return the position itself.
     */
    public class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Cells are square and a third of the screen wide, e.g. a 1080 px wide screen gives
            // 360 x 360 px, applied at the end of getView.
            int imageWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels / 3;

            // A new cell is inflated and gets a holder; a recycled cell reuses the holder kept in
            // its tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.will_soft_item_grid2, parent, false);
                holder = new ViewHolder();
                holder.imageView = convertView.findViewById(R.id.imagee);
                holder.check_img = convertView.findViewById(R.id.check_img);
                holder.progressBar = convertView.findViewById(R.id.progress);
                // Attached once per inflated view, so it looks up the row with getPositionForView
                // instead of a captured position. A tap here always unticks the box and removes
                // that photo.
                holder.check_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.check_img.setChecked(false);
                        lock_array.remove(imageUrls.get(listView.getPositionForView(v)));
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Set on every call, so that a recycled cell acts on and shows the photo it holds now.
            holder.check_img.setChecked(lock_array.contains(imageUrls.get(position)));
            // Replaced on each bind so that position is the cell's current row. The first tap
            // ticks, shows the lock button and adds the photo; the next tap unticks and removes
            // it.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!lock_array.contains(imageUrls.get(position))) {
                        holder.check_img.setChecked(true);
                        lock_btn.setVisibility(View.VISIBLE);
                        lock_array.add(imageUrls.get(position));
                    } else {
                        holder.check_img.setChecked(false);
                        lock_array.remove(imageUrls.get(position));
                    }
                }
            });

            // The progress bar is reset when loading starts and hidden once it finishes or fails.
            imageLoader.displayImage(imageUrls.get(position), holder.imageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    holder.progressBar.setProgress(0);
                    holder.progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    holder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    holder.progressBar.setVisibility(View.GONE);
                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    // Percent of bytes loaded, e.g. 512 of 2048 gives 25; float division, so a
                    // total of 0 throws no exception.
                    holder.progressBar.setProgress(Math.round(100.0f * current / total));
                }
            });

            holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageWidth));
            return convertView;
        }

        class ViewHolder {
            ImageView imageView;
            CheckBox check_img;
            ProgressBar progressBar;
        }
    }

    @Override
    public void onStop() {
        // Stops the loader's pending work when the screen is no longer visible.
        imageLoader.stop();
        super.onStop();
    }

    /**
     * Static holder of the key: initializekey sets it and both branches of BackgroundWork read it.
     */
    public static class mykey {
        public static SecretKey secretkey;
    }

    private void initializekey() {
        encodedkey = permkey.getBytes();
        // Uses every byte of permkey as the key material, from offset 0 to its full length.
        mykey.secretkey = new SecretKeySpec(encodedkey, 0, encodedkey.length, "DES");
    }

    /**
     * Returns the file name from its last dot on, e.g. "/a/b/pic.jpg" gives ".jpg". With no dot,
     * lastIndexOf gives -1, substring throws, and "" is returned.
     */
    public String getFileExtension(String uri) {
        File f = new File(uri);
        String name = f.getName();
        try {
            return name.substring(name.lastIndexOf("."), name.length());
        } catch (IndexOutOfBoundsException e) {
            return "";
        }
    }

    /**
     * Takes string parameters, used only by the decrypt branch, and returns the paths that failed
     * to encrypt.
     */
    private class BackgroundWork extends AsyncTask<String, Void, ArrayList<String>> {
        private int type;

        private BackgroundWork(int type) {
            this.type = type;
        }

        @Override
        public void onPreExecute() {
            if (type == ENCRYPT_TYPE) {
                // Only the encrypt branch shows a dialog; it is indeterminate and cannot be
                // cancelled, and onPostExecute dismisses it.
                progressDialog = ProgressDialog.show(Will_Soft_PhotoSelectActivity.this, "Please wait", "Converting file...", true, false);
            }
        }

        @Override
        public ArrayList<String> doInBackground(String... parameters) {

            ArrayList<String> failed = new ArrayList<String>();
            String sdr = Environment.getExternalStorageDirectory().toString();
            // mkdir returns false when the folder already exists; that result is ignored.
            File mediaStorage = new File(sdr + "/EncryptFile");
            mediaStorage.mkdir();

            if (type == ENCRYPT_TYPE) {
                for (int i = 0; i < lock_array.size(); i++) {
                    // The index keeps names distinct when two files are handled in the same
                    // millisecond, e.g. lock<millis>_0 and lock<millis>_1.
                    file_name = "lock" + System.currentTimeMillis() + "_" + i;
                    file_path = lock_array.get(i);
                    // Removing "file:" leaves leading slashes such as "///storage/...";
                    // java.io.File collapses the repeated separators.
                    file_path = file_path.replaceAll("file:", "");
                    File file = new File(file_path);
                    Will_Soft_Filemanager_DesEncrypter encrypter = new Will_Soft_Filemanager_DesEncrypter(mykey.secretkey);

                    // The input stream closes automatically; the output stream is handed to the
                    // encrypter.
                    try (FileInputStream in = new FileInputStream(file.getAbsoluteFile())) {
                        encrypter.encrypt(in,
                                new FileOutputStream(mediaStorage.getAbsolutePath() + "/" + file_name + ".txt"));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Not hidden: the original stays where it is.
                        failed.add(file_path);
                        continue;
                    }
                    // Reached only when encrypt threw no IOException, so an original is deleted
                    // only after its copy was written. The scan then lets the gallery drop the
                    // deleted path.
                    deleteTarget(file.getAbsolutePath());
                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
                }

            } else if (type == DECRYPT_TYPE) {
                // parameters[0] is the output name and parameters[1] the encrypted source path.
                // The output lands in EncryptFile with the source's extension, e.g. name "x" and
                // source "a.txt" give "x.txt".
                file_name = parameters[0];
                file_path = parameters[1];
                File file = new File(file_path);

                Will_Soft_Filemanager_DesEncrypter encrypter = new Will_Soft_Filemanager_DesEncrypter(mykey.secretkey);

                try {
                    encrypter.decrypt(new FileInputStream(file.getAbsoluteFile()),
                            new FileOutputStream(mediaStorage +
                                    "/" + file_name + getFileExtension(file.getAbsolutePath())));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

            // Empty means every ticked file was encrypted; the decrypt branch always returns an
            // empty list.
            return failed;
        }

        @Override
        public void onPostExecute(ArrayList<String> paths) {
            // Shows a success or failure toast depending on whether any path failed, opens the
            // album list and closes the dialog.
            if (type == ENCRYPT_TYPE) {
                Intent i = new Intent(Will_Soft_PhotoSelectActivity.this, Will_Soft_MultiPhotoSelectActivity.class);
                Toast.makeText(Will_Soft_PhotoSelectActivity.this, paths.isEmpty() ? "Image hide successfull !" : "Image hide failed !", Toast.LENGTH_SHORT).show();
                startActivity(i);
                progressDialog.dismiss();
            } else if (type == DECRYPT_TYPE) {
                Toast.makeText(Will_Soft_PhotoSelectActivity.this, "Decryption successfull !", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Deletes a writable file, or a readable directory together with everything under it,
     * recursing into subdirectories. 0 means a deletion was attempted, not that it succeeded; -1
     * means the path was neither case.
     */
    public static int deleteTarget(String path) {
        File target = new File(path);

        if (target.exists() && target.isFile() && target.canWrite()) {
            target.delete();
            return 0;
        }
        if (target.exists() && target.isDirectory() && target.canRead()) {
            String[] files = target.list();
            // An empty directory is deleted at once.
            if (files != null && files.length == 0) {
                target.delete();
                return 0;
            }
            if (files != null && files.length > 0) {
                // Child folders go through this same method and child files are deleted directly,
                // so the folder itself is empty before the delete below.
                for (String file : files) {
                    File temp = new File(target.getAbsolutePath() + "/" + file);
                    if (temp.isDirectory()) {
                        deleteTarget(temp.getAbsolutePath());
                    } else if (temp.isFile()) {
                        temp.delete();
                    }
                }
            }
            if (target.exists() && target.delete()) {
                return 0;
            }
            target.delete();
            return 0;
        }
        return -1;

    }

    /**
     * Returns an app-named folder under external storage, creating it when needed. Both version
     * branches pick the same base. If the folder can't be made, the external storage root is
     * returned instead.
     */
    private File createFolders() {
        File baseDir;
        if (Build.VERSION.SDK_INT < 8) {
            baseDir = Environment.getExternalStorageDirectory();
        } else {
            baseDir = Environment.getExternalStorageDirectory();
        }

        if (baseDir == null)
            return Environment.getExternalStorageDirectory();

        File aviaryFolder = new File(baseDir, applicationName);

        if (aviaryFolder.exists())
            return aviaryFolder;
        if (aviaryFolder.mkdirs())
            return aviaryFolder;

        return Environment.getExternalStorageDirectory();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {
        // Closes this screen and reopens the album list. CLEAR_TOP removes any screens above an
        // existing album list in the task.
        finish();
        Intent intent = new Intent(this, Will_Soft_MultiPhotoSelectActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
