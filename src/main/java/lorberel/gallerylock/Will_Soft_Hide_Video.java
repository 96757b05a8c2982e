/*
 * Shows the encrypted videos kept in the external "EncryptFilemp4" folder as a grid by decrypting
 * them, on every resume, into the private "myresult" folder, and deletes those copies again on
 * pause. onCreate builds the fixed DES key, sets up the shared ImageLoader, and collects the
 * encrypted paths. onResume runs BackgroundWork, which decrypts all paths off the main thread and
 * then fills the grid with Will_Soft_Hide_GridAdapter. A tap turns the chosen copy into a bitmap,
 * taking a video frame when it is not a decodable image, and passes it on to Will_Soft_SaveImage
 * through a static field.
 */
package lorberel.gallerylock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import lorberel.gallerylock.Adapter.Will_Soft_Hide_GridAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Will_Soft_Hide_Video extends Activity {

    private String file_name;
    private String file_path;
    /**
     * Rebuilt from scratch in every getList call.
     */
    ArrayList<String> decrypt_list = new ArrayList<String>();
    /**
     * Branch codes for BackgroundWork; only DECRYPT_TYPE is ever started here.
     */
    private static final int ENCRYPT_TYPE = 0;
    private static final int DECRYPT_TYPE = 2;
    GridView imagegrid;
    /**
     * Overwritten by both getList and getFromSdcard; it holds only the most recent listing.
     */
    File[] listFile;
    static SecretKey yourKey;
    ProgressDialog progressDialog;

    /**
     * The bitmap taken from the tapped cell, later copied into Will_Soft_HideActivity.bmp.
     */
    public static Bitmap bmp;

    ImageButton back;


    ArrayList<String> encryptedList = new ArrayList<String>();
    /**
     * Encrypted video paths gathered once in onCreate and decrypted in full on every resume.
     */
    ArrayList<String> list = new ArrayList<>();
    /**
     * Decrypted copies in grid order; tap handling and onPause both depend on it.
     */
    ArrayList<String> list2 = new ArrayList<>();
    /**
     * Configured in onCreate and handed to the grid adapter, which receives it in onPostExecute.
     */
    public static ImageLoader imgLoader;

    Will_Soft_Hide_GridAdapter adapter2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.will_soft_hide_layout);

        initializekey();
        // Must run before onPostExecute passes imgLoader to the adapter.
        initImageLoader();

        list = getFromSdcard();


        back = findViewById(R.id.backbtn);
        imagegrid = findViewById(R.id.image_grid);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        imagegrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getApplicationContext(), Will_Soft_SaveImage.class);

                // The grid's positions line up with list2, so this adapter maps the tapped
                // position to that entry, used below as a file path.
                Will_Soft_CustomAdapter saveadapter = new Will_Soft_CustomAdapter(getApplicationContext(), list2);
                Object src = saveadapter.getItem(position);
                bmp = BitmapFactory.decodeFile((String) src);
                if (bmp == null) {
                    // A video decodes to no bitmap: take a frame of it, as the grid shows.
                    bmp = ThumbnailUtils.createVideoThumbnail((String) src, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                }
                // Applied to either source so the next screen always receives a mutable ARGB_8888
                // bitmap.
                bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
                // Will_Soft_SaveImage shows and exports Will_Soft_HideActivity.bmp.
                Will_Soft_HideActivity.bmp = bmp;

                startActivity(intent);
                // The activity ends here; onPause still runs and removes the decrypted copies.
                finish();

            }
        });


    }

    /**
     * Initialises the library's ImageLoader singleton with memory and disk caching, clearing each
     * view before a new load so recycled cells do not flash old content.
     */
    private void initImageLoader() {

        imgLoader = ImageLoader.getInstance();
        imgLoader.init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisc(true)
                        .resetViewBeforeLoading(true).build())
                .build());

    }

    /**
     * Static holder for the DES key, written by initializekey and read by each BackgroundWork.
     */
    public static class mykey {
        public static SecretKey secretkey;
    }

    /**
     * Walks the output folder from the last listed entry to the first; a missing folder yields an
     * empty list.
     */
    public ArrayList<String> getList() {

        decrypt_list = new ArrayList<String>();
        File temp_file = new File(getFilesDir(), "myresult");

        if (temp_file.isDirectory()) {
            listFile = temp_file.listFiles();
            int len = listFile.length;
            for (int i = len - 1; i >= 0; i--) {

                decrypt_list.add(listFile[i].getAbsolutePath());
            }

        }

        return decrypt_list;
    }

    /**
     * Deletes a file or a directory tree, returning 0 for a writable file or a readable directory
     * and -1 otherwise.
     */
    public static int deleteTarget(final String filepath) {

        int deletecode = -1;

        File delfile = new File(filepath);
        // A file removed here no longer exists, so the directory branch below does not run.
        if (delfile.exists() && delfile.isFile() && delfile.canWrite()) {
            delfile.delete();
            deletecode = 0;
        }

        if (delfile.exists() && delfile.isDirectory()) {
            if (delfile.canRead()) {

                String[] temp = delfile.list();
                if (temp != null && temp.length == 0) {
                    delfile.delete();
                    deletecode = 0;
                }
                //If the directory is not empty
                if (temp != null && temp.length > 0) {

                    //Delete every file in this directory
                    for (String temp1 : temp) {
                        File tempdelete = new File(delfile.getAbsolutePath() + "/" + temp1);
                        if (tempdelete.isDirectory()) {
                            // Nested directories are cleared recursively, ignoring the inner
                            // return code.
                            deleteTarget(tempdelete.getAbsolutePath());
                        } else if (tempdelete.isFile()) {
                            tempdelete.delete();
                        }
                    }
                }
                // A readable directory always reports success, retrying the delete once if needed
                if (temp == null || temp.length > 0) {
                    if (!delfile.exists() || !delfile.delete()) {
                        delfile.delete();
                    }
                    deletecode = 0;
                }
            }
        }
        return deletecode;
    }

    /**
     * Adds the folder's paths, last listed first, to encryptedList, which keeps growing across
     * calls, and returns that list.
     */
    public ArrayList<String> getFromSdcard() {

        File file = new File(Environment.getExternalStorageDirectory(), "EncryptFilemp4");
        if (file.isDirectory()) {
            listFile = file.listFiles();
            int len = listFile.length;
            for (int i = len - 1; i >= 0; i--) {
                encryptedList.add(listFile[i].getAbsolutePath());
            }

        }

        return encryptedList;
    }

    //Des Algorithm
    private static String permkey = "[S@50607";
    private static byte[] encodedkey;

    private void initializekey() {

        // The constant is turned into bytes with the default charset, giving the same key each run
        // so earlier encrypted videos can be opened.
        encodedkey = permkey.getBytes();
        mykey.secretkey = new SecretKeySpec(encodedkey, 0, encodedkey.length, "DES");
    }

    // Extension of the file name including the dot, or "" when there is none
    public String getFileExtension(String file) {
        // Searches only the final name, so "/v.d/clip.mp4" gives ".mp4" and "/v.d/clip" gives "".
        String name = new File(file).getName();
        int i = name.lastIndexOf('.');

        if (i < 0) {
            return "";
        }
        return name.substring(i);
    }

    public void decrypt() {

        // An empty folder starts no task, so no dialog is shown and the grid stays empty.
        if (list.size() != 0) {
            new BackgroundWork(DECRYPT_TYPE).execute("lock" + System.currentTimeMillis(), list.get(0));
        }
    }

    public void onResume() {
        super.onResume();
        // Copies are recreated on each resume because onPause deleted them.
        decrypt();

    }

    public void onPause() {
        super.onPause();

        // Deletes every copy and rescans its path, always declaring image/jpeg even for videos.
        list2 = getList();
        for (int i = 0; i < list2.size(); i++) {
            deleteTarget(list2.get(i));
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{list2.get(i)},
                    new String[]{"image/jpeg"}, null);
        }
    }


    @Override
    public void onBackPressed() {
        // The default handling finishes the activity before the start screen is launched.
        super.onBackPressed();
        Intent intent = new Intent(Will_Soft_Hide_Video.this, Will_Soft_StartActivity.class);
        startActivity(intent);
    }


    /**
     * The type passed to the constructor picks the branch in each callback.
     */
    private class BackgroundWork extends AsyncTask<String, Void, ArrayList<String>> {

        private int type;

        private BackgroundWork(int type) {
            this.type = type;
        }

        @Override
        public void onPreExecute() {
            if (this.type == ENCRYPT_TYPE) {

            } else if (this.type == DECRYPT_TYPE) {
                // Blocks the screen with an indeterminate, non-cancelable dialog until decryption
                // finishes.
                progressDialog = ProgressDialog.show(Will_Soft_Hide_Video.this, "Please wait", "Converting file...", true, false);

            }
        }

        @Override
        public ArrayList<String> doInBackground(String... Filename) {
            FileInputStream fis;
            FileOutputStream fos;

            String root = getFilesDir().toString();
            File myDir = new File(root + "/myresult");
            // Ensures the output folder exists; the result of mkdir is ignored.
            myDir.mkdir();

            if (this.type == ENCRYPT_TYPE) {

                // Expects the output name in slot 0 and the source path in slot 1, with any
                // "file:" prefix removed.
                file_name = Filename[0];
                file_path = Filename[1];
                file_path = file_path.replaceAll("file:", "");

                File file = new File(file_path);
                Will_Soft_Filemanager_DesEncrypter encrypter = new Will_Soft_Filemanager_DesEncrypter(mykey.secretkey);
                try {
                    fis = new FileInputStream(file.getAbsoluteFile());
                    fos = new FileOutputStream(myDir.getAbsolutePath() + "/" + file_name + getFileExtension(file.getAbsolutePath()));
                    encrypter.encrypt(fis, fos);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // The plain source is deleted and rescanned once its encrypted copy is written.
                deleteTarget(file.getAbsolutePath());
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()},
                        new String[]{"image/jpeg"}, null);
                return null;
            }

            if (this.type == DECRYPT_TYPE) {

                for (int i = 0; i < list.size(); i++) {

                    // "_" plus the index keeps names distinct within one millisecond; entry 0 of
                    // "a.mp4" becomes "lock<millis>_0.mp4".
                    file_name = "lock" + System.currentTimeMillis() + "_" + i;
                    file_path = list.get(i);

                    File file = new File(file_path);
                    Will_Soft_Filemanager_DesEncrypter encrypter = new Will_Soft_Filemanager_DesEncrypter(mykey.secretkey);
                    try {
                        fis = new FileInputStream(file.getAbsoluteFile());
                        fos = new FileOutputStream(myDir + "/" + file_name + getFileExtension(file.getAbsolutePath()));
                        encrypter.decrypt(fis, fos);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                }


            }

            // Returns null in every case; the grid is filled from the folder listing instead.
            return null;
        }


        @Override
        public void onPostExecute(ArrayList<String> resultList) {
            if (this.type == ENCRYPT_TYPE) {
                Toast.makeText(Will_Soft_Hide_Video.this, "Encrytion successfull !", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();

            } else if (this.type == DECRYPT_TYPE) {
                Toast.makeText(Will_Soft_Hide_Video.this, "Convert successfull !", Toast.LENGTH_SHORT).show();

                list2 = getList();
                // Reverses getList's backwards order so the grid follows the listFiles order.
                Collections.reverse(list2);
                // The grid adapter draws cells through the shared imgLoader.
                adapter2 = new Will_Soft_Hide_GridAdapter(Will_Soft_Hide_Video.this, list2, imgLoader);
                imagegrid.setAdapter(adapter2);
                progressDialog.dismiss();
            }
        }
    }
}
