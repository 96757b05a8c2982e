/*
 * Checks the photo and video screens on real files in external storage. Photos are written as
 * JPEGs and added to the media store, hidden files are made with
 * Will_Soft_Filemanager_DesEncrypter and KEY, and the screens are driven by taps. AsyncTask work
 * runs inline, and the main looper is idled to deliver its results. Colors are compared with a
 * tolerance because JPEG shifts them slightly.
 */
package lorberel.gallerylock;

import static lorberel.gallerylock.LockFlowTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import host.MediaStoreProvider;
import lorberel.gallerylock.Adapter.Will_Soft_Hide_GridAdapter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosTest {

    /**
     * The screens are expected to decrypt files written with these key bytes and to write files
     * that decrypt with them, so these tests pass only while the bytes match the app's key.
     */
    private static final SecretKey KEY = new SecretKeySpec("[S@50607".getBytes(), "DES");
    private final Application app = RuntimeEnvironment.getApplication();
    private final File storage = Environment.getExternalStorageDirectory();

    @Before
    public void setUp() {
        // Registered before each test, since every test gets a new application.
        MediaStoreProvider.register();
        // AsyncTask background work now runs at once on the calling thread. The result callbacks
        // still go through the main looper, hence the idle calls after each lock.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private File photo(String folder, String name, int color) throws Exception {
        // Writes a 40x30 JPEG of one color into storage/folder and adds it to the media store,
        // where the screens look it up. The album test expects the folder name to appear as the
        // album name.
        File file = new File(new File(storage, folder), name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MediaStoreProvider.addImage(app, file);
        return file;
    }

    private String bucketOf(File file) {
        // Reads the bucket_id of the row whose _data is this path. The photo must have been added
        // first, or moveToFirst fails and getString throws.
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"bucket_id"}, "_data=?", new String[]{file.getAbsolutePath()}, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    private static byte[] decrypt(File file) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A new encrypter for each call, so no cipher state carries over between files.
        new Will_Soft_Filemanager_DesEncrypter(KEY).decrypt(new FileInputStream(file), out);
        return out.toByteArray();
    }

    /** Hides a photo as the app does, into the given folder of external storage. */
    private void hide(String folder, int color) throws Exception {
        // The file names carry the color int. Color.RED is -65536, which gives p-65536.jpg and
        // lock-65536.txt. The source photo stays behind in src and in the media store.
        File photo = photo("src", "p" + color + ".jpg", color);
        File dir = new File(storage, folder);
        dir.mkdirs();
        new Will_Soft_Filemanager_DesEncrypter(KEY).encrypt(new FileInputStream(photo),
                new FileOutputStream(new File(dir, "lock" + color + ".txt")));
    }

    private static int shownColor(Activity save) {
        ImageView image = save.findViewById(R.id.iv_main_image);
        // Reads pixel (5, 5) of the shown picture. The cast assumes the screen set a bitmap, not
        // some other drawable.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(5, 5);
    }

    private static boolean near(int expected, int actual) {
        // Each channel may differ by at most 15. A red read back as (250, 4, 2) passes; red
        // against blue fails.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 16 && Math.abs(Color.green(expected) - Color.green(actual)) < 16
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16;
    }

    private Activity photosOf(File photo) {
        // Opens the photo list for the bucket that holds the given photo. The bucket name passed
        // is always Camera, whatever the folder.
        Intent intent = new Intent(app, Will_Soft_PhotoSelectActivity.class)
                .putExtra("bucketID", bucketOf(photo)).putExtra("bucketname", "Camera");
        return Robolectric.buildActivity(Will_Soft_PhotoSelectActivity.class, intent).setup().get();
    }

    @Test
    public void albumsShowOneCellPerBucketWithItsCountAndOpenTheTappedOne() throws Exception {
        photo("Camera", "a.jpg", Color.RED);
        photo("Camera", "b.jpg", Color.GREEN);
        File trip = photo("Trips", "c.jpg", Color.BLUE);
        Activity albums = Robolectric.setupActivity(Will_Soft_MultiPhotoSelectActivity.class);
        GridView grid = albums.findViewById(R.id.ac_gridview);
        // The names go into a set so the test does not depend on the grid's order; the index of
        // the Trips cell is kept for the tap.
        Set<String> names = new HashSet<>();
        int trips = -1;
        for (int i = 0; i < grid.getChildCount(); i++) {
            String name = ((TextView) grid.getChildAt(i).findViewById(R.id.txt_album_name)).getText().toString();
            names.add(name);
            trips = name.startsWith("Trips") ? i : trips;
        }
        // Each album is expected to show its folder name and its photo count in brackets.
        assertEquals(new HashSet<>(Arrays.asList("Camera (2)", "Trips (1)")), names);

        shadowOf(grid).performItemClick(trips);
        Intent open = shadowOf(albums).getNextStartedActivity();
        assertEquals(Will_Soft_PhotoSelectActivity.class.getName(), open.getComponent().getClassName());
        // The tapped album is expected to pass on its bucket id and its plain name as extras.
        assertEquals(bucketOf(trip), open.getStringExtra("bucketID"));
        assertEquals("Trips", open.getStringExtra("bucketname"));
    }

    @Test
    public void lockEncryptsTheSelectedPhotosAndDeletesTheOriginals() throws Exception {
        File a = photo("Camera", "a.jpg", Color.RED);
        File b = photo("Camera", "b.jpg", Color.GREEN);
        // Byte arrays compare by identity, so their contents are turned into strings before the
        // sets are compared.
        Set<String> originals = new HashSet<>(Arrays.asList(Arrays.toString(Files.readAllBytes(a.toPath())),
                Arrays.toString(Files.readAllBytes(b.toPath()))));
        Activity select = photosOf(a);
        GridView grid = select.findViewById(R.id.ac_gridview);
        File hidden = new File(storage, "EncryptFile");

        // A second tap, on the photo or on its check box, deselects; with nothing selected, lock refuses.
        android.view.View first = grid.getChildAt(0).findViewById(R.id.imagee);
        CheckBox check = grid.getChildAt(0).findViewById(R.id.check_img);
        first.performClick();
        assertTrue(check.isChecked());
        first.performClick();
        assertFalse(check.isChecked());
        first.performClick();
        // The photo tap selects the photo again, then the check-box tap clears it.
        check.performClick();
        assertFalse(check.isChecked());
        select.findViewById(R.id.lock_btn).performClick();
        assertEquals("pleas select image first", ShadowToast.getTextOfLatestToast());
        assertFalse(hidden.exists());

        // Where the hidden folder can't be written, the photo stays and the toast says so.
        assertTrue(hidden.createNewFile());
        // Reselects the first photo, which was cleared above.
        first.performClick();
        select.findViewById(R.id.lock_btn).performClick();
        // Runs the queued result of the lock task before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.exists() && b.exists());
        assertEquals("Image hide failed !", ShadowToast.getTextOfLatestToast());
        // Removing the file lets the next lock create the folder.
        assertTrue(hidden.delete());

        // The first stays selected; one tap on the other selects both.
        grid.getChildAt(1).findViewById(R.id.imagee).performClick();
        select.findViewById(R.id.lock_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // One encrypted file per selected photo, each decrypting to the exact bytes of one
        // original.
        File[] files = hidden.listFiles();
        assertEquals(2, files.length);
        Set<String> decrypted = new HashSet<>();
        for (File file : files) {
            decrypted.add(Arrays.toString(decrypt(file)));
        }
        assertEquals(originals, decrypted);
        assertFalse(a.exists());
        assertFalse(b.exists());
        assertEquals("Image hide successfull !", ShadowToast.getTextOfLatestToast());
        // After a successful lock, the screen returns to the album list.
        assertEquals(Will_Soft_MultiPhotoSelectActivity.class.getName(),
                shadowOf(select).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecycledCellActsOnAndShowsThePhotoItHoldsNow() throws Exception {
        File a = photo("Camera", "a.jpg", Color.RED);
        photo("Camera", "b.jpg", Color.GREEN);
        Will_Soft_PhotoSelectActivity select = (Will_Soft_PhotoSelectActivity) photosOf(a);
        GridView grid = select.findViewById(R.id.ac_gridview);
        // The adapter is called directly to reuse one cell the way a scrolling grid does: first
        // for position 0, then rebound to position 1.
        android.view.View cell = grid.getAdapter().getView(0, null, grid);
        cell.findViewById(R.id.imagee).performClick();

        cell = grid.getAdapter().getView(1, cell, grid);
        // The rebound cell must show b's state, unselected, even though it held a's checked box.
        assertFalse(((CheckBox) cell.findViewById(R.id.check_img)).isChecked());
        cell.findViewById(R.id.imagee).performClick();
        // Both paths are expected to be selected, in the same order as the grid's list.
        assertEquals(select.imageUrls, select.lock_array);
    }

    @Test
    public void hiddenPhotosAreDecryptedShownOpenedAndRemovedOnPause() throws Exception {
        hide("EncryptFile", Color.RED);
        hide("EncryptFile", Color.BLUE);
        // A controller, not setupActivity, so the test can pause and resume the same screen.
        ActivityController<Will_Soft_HideActivity> controller = Robolectric.buildActivity(Will_Soft_HideActivity.class).setup();
        // Runs the queued decrypt results before the grid is read.
        shadowOf(Looper.getMainLooper()).idle();
        Will_Soft_HideActivity hideActivity = controller.get();
        GridView grid = hideActivity.findViewById(R.id.image_grid);
        File results = new File(app.getFilesDir(), "myresult");
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(2, results.listFiles().length);
        // The decrypted copies are expected in the app's private files folder, and none in
        // external storage.
        assertFalse(new File(storage, "myresult").exists());

        // Leaving removes the decrypted photos; coming back makes them again, once.
        controller.pause();
        assertEquals(0, results.listFiles().length);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(2, results.listFiles().length);

        // Decodes the copy behind cell 1 to learn which color sits there, since the order of the
        // two cells isn't fixed.
        int tapped = BitmapFactory.decodeFile((String) grid.getAdapter().getItem(1)).getPixel(5, 5);
        shadowOf(grid).performItemClick(1);
        Activity save = next(hideActivity, Will_Soft_SaveImage.class);
        // The full-size screen must show the tapped photo, not the other one.
        assertTrue(near(tapped, shownColor(save)));
        assertTrue(near(Color.RED, tapped) || near(Color.BLUE, tapped));

        controller.pause();
        assertEquals(0, results.listFiles().length);
    }

    @Test
    public void hiddenVideosAreListedThroughTheGridAdapterAndOpenTheTappedOne() throws Exception {
        // Hides a real JPEG in the video folder; next to it goes a file, named .mp4, that decodes
        // as no picture.
        hide("EncryptFilemp4", Color.GREEN);
        new Will_Soft_Filemanager_DesEncrypter(KEY).encrypt(new ByteArrayInputStream("not a picture".getBytes()),
                new FileOutputStream(new File(storage, "EncryptFilemp4/lockv.mp4")));
        // The static bitmap survives between tests, so it is cleared to keep a leftover from
        // passing the check.
        Will_Soft_HideActivity.bmp = null;
        Activity videos = Robolectric.setupActivity(Will_Soft_Hide_Video.class);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = videos.findViewById(R.id.image_grid);
        assertTrue(grid.getAdapter() instanceof Will_Soft_Hide_GridAdapter);
        // Both encrypted files are expected in the list, the non-picture included.
        assertEquals(2, grid.getAdapter().getCount());

        // A video opens with one of its frames.
        Bitmap frame = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        for (int i = 0; i < 2; i++) {
            String path = (String) grid.getAdapter().getItem(i);
            // The retriever shadow answers by path. The frame at 1,000,000 microseconds, one
            // second, sits halfway through the 2000 ms duration.
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "40");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "30");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
            ShadowMediaMetadataRetriever.addFrame(path, 1000000, frame);
            shadowOf(grid).performItemClick(i);
            // The .mp4 path must open with its frame (blue). The photo must open with its own
            // green, even though a blue frame is registered for it too.
            int expected = path.endsWith(".mp4") ? Color.BLUE : Color.GREEN;
            assertTrue(near(expected, shownColor(next(videos, Will_Soft_SaveImage.class))));
        }
    }

    @Test
    public void saveImageExportsAJpegAndSharesItThroughTheMediaStore() throws Exception {
        // The save screen takes its picture from the static bmp of Will_Soft_HideActivity, so bmp
        // is set before the screen starts.
        Will_Soft_HideActivity.bmp = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        Will_Soft_HideActivity.bmp.eraseColor(Color.RED);
        Activity save = Robolectric.setupActivity(Will_Soft_SaveImage.class);

        save.findViewById(R.id.iv_export).performClick();
        assertEquals("Image Export in Gallery Lock", ShadowToast.getTextOfLatestToast());
        File[] exported = new File(storage, "Gallery Lock").listFiles();
        assertEquals(1, exported.length);
        // The export is named cameff_ plus digits and keeps the 20-pixel width, so the bitmap is
        // written unscaled.
        assertTrue(exported[0].getName().matches("cameff_\\d+\\.jpg"));
        assertEquals(20, BitmapFactory.decodeFile(exported[0].getPath()).getWidth());

        save.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(save).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, which carries the image as EXTRA_STREAM.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(MediaStore.AUTHORITY, shared.getAuthority());
        // Reading the shared URI back through the resolver proves the media store holds the
        // 20-pixel image.
        Bitmap inStore = BitmapFactory.decodeStream(app.getContentResolver().openInputStream(shared));
        assertEquals(20, inStore.getWidth());

        // With no picture the media store takes nothing: a toast, and no chooser.
        Will_Soft_HideActivity.bmp = null;
        save.findViewById(R.id.iv_share).performClick();
        assertEquals("Error in Image Share ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(save).getNextStartedActivity());
    }

    @Test
    public void backLeadsToTheScreenBefore() throws Exception {
        File a = photo("Camera", "a.jpg", Color.RED);
        Activity albums = Robolectric.setupActivity(Will_Soft_MultiPhotoSelectActivity.class);
        // Each back button is expected to open a fixed screen, not just finish. The albums and
        // both hidden screens lead to the start screen, the photo list leads to the albums, and
        // the save screen leads to the hidden photos.
        albums.findViewById(R.id.backbtn).performClick();
        next(albums, Will_Soft_StartActivity.class);

        Activity select = photosOf(a);
        select.findViewById(R.id.backbtn).performClick();
        next(select, Will_Soft_MultiPhotoSelectActivity.class);

        for (Class<? extends Activity> hidden : Arrays.asList(Will_Soft_HideActivity.class, Will_Soft_Hide_Video.class)) {
            Activity activity = Robolectric.setupActivity(hidden);
            activity.findViewById(R.id.backbtn).performClick();
            next(activity, Will_Soft_StartActivity.class);
        }

        // A small bitmap, so the save screen has a picture when it starts.
        Will_Soft_HideActivity.bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Activity save = Robolectric.setupActivity(Will_Soft_SaveImage.class);
        save.findViewById(R.id.iv_back).performClick();
        next(save, Will_Soft_HideActivity.class);
    }
}
