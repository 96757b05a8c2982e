/*
 * Shows the bitmap held in Will_Soft_HideActivity.bmp, and lets the user export it as a JPEG into
 * an app-named folder on external storage or share it through the media store. The static bitmap
 * is read again on each action, so it has to be set before this screen starts and must stay set
 * while it is open. Back returns to Will_Soft_HideActivity.
 */
package lorberel.gallerylock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Will_Soft_SaveImage extends Activity {
    /**
     * Replaced with the app name in onCreate.
     */
    private static String FOLDER_NAME = "";
    private File mGalleryFolder;
    Uri mImageUri;
    Bitmap save_bmp,bmp,main;
    ImageView main_image,back;
    String send1,ImagePath,stpath,applicationName;
    ImageButton share,export;
    boolean isImageEffectable = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.will_soft_save_image);
        // Keeps the display on while this screen is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        applicationName = getResources().getString(R.string.app_name);
        FOLDER_NAME = applicationName;
        mGalleryFolder = createFolders();
        main_image = findViewById(R.id.iv_main_image);
        back=findViewById(R.id.iv_back);
        share=findViewById(R.id.iv_share);
        export=findViewById(R.id.iv_export);
        main_image.setImageBitmap(Will_Soft_HideActivity.bmp);

        export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(saveImage()){
                    Toast.makeText(getApplicationContext(), "Image Export in "+applicationName, Toast.LENGTH_SHORT).show();
                }
                else{
                    Toast.makeText(getApplicationContext(), "Error in Image Export ", Toast.LENGTH_SHORT).show();
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });


        share.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // insertImage adds the bitmap to the media store and returns its content URI as a
                // string, or null on failure, which only shows a toast.
                String inserted = MediaStore.Images.Media.insertImage(getContentResolver(), Will_Soft_HideActivity.bmp, "title", null);
                if (inserted == null) {
                    Toast.makeText(getApplicationContext(), "Error in Image Share ", Toast.LENGTH_SHORT).show();
                    return;
                }
                Uri yourUri = Uri.parse(inserted);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.putExtra(Intent.EXTRA_STREAM, yourUri);
                share.setType("image/png");
                startActivity(Intent.createChooser(share, "Share Image"));
            }
        });
    }

    /**
     * App-named folder under external storage, created when missing; if it can't be made, the
     * external storage root is returned.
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
    /**
     * Deletes only the direct children; a subfolder that still has files stays. listFiles returns
     * null for a non-directory or an I/O error, and then nothing happens.
     */
    public void delfile(File file) {
        File[] files = file.listFiles();
        if (files != null) {

            for (File child : files) {
                child.delete();
            }
        } else {
            return;
        }
    }
    @Override
    public void onBackPressed() {
        // super finishes this screen, then Will_Soft_HideActivity is started again.
        super.onBackPressed();
        Intent i=new Intent(this,Will_Soft_HideActivity.class);
        startActivity(i);
    }

    /**
     * Writes the bitmap as JPEG at quality 70 to cameff_<millis>.jpg and has the media scanner
     * index it so the gallery shows it. If the folder is missing, path stays null, path.getPath
     * throws, and false is returned after closing any open stream. mImageUri and send1 record the
     * file just saved.
     */
    private boolean saveImage() {
        File path = null;
        FileOutputStream fos = null;
        if (mGalleryFolder != null) {
            if (mGalleryFolder.exists()) {
                path = new File(mGalleryFolder, "cameff_" + System.currentTimeMillis() + ".jpg");

            }
        }
        try {

            mImageUri = Uri.parse("file://" + path.getPath());
            send1 = path.getPath();
            isImageEffectable = false;
            fos = new FileOutputStream(path);
            Will_Soft_HideActivity.bmp.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.flush();
            fos.close();
            // tell others to scan for a new photo (so that it will appear in
            // gallery)
            MediaScannerConnection.scanFile(this, new String[] { path.getAbsolutePath() }, new String[] { "image/jpeg" }, null);

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed without doing anything.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
