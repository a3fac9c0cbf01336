/*
 * Drives the baby-photo flow of MainActivity under Robolectric with native graphics, so bitmaps
 * really encode and decode. Each test starts with one baby added. Library picks and camera shots
 * are answered by handing results to the started intents, and FakeMediaStore resolves the returned
 * uris to cache files. Saved photo records are read back through PhotosBinaryDb. Stored photos
 * decode off the main thread, so waitFor polls and idles the main looper until the view changes,
 * and the gate semaphore lets a test pause those decodes and set their order.
 */
package coml.macromassive.babytooth.app;

import static coml.macromassive.babytooth.app.MainActivityTest.addBaby;
import static coml.macromassive.babytooth.app.MainActivityTest.idle;
import static coml.macromassive.babytooth.app.MainActivityTest.spinner;
import static coml.macromassive.babytooth.app.MainActivityTest.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import coml.macromassive.babytooth.app.PersonModel.PersonPhoto;
import coml.macromassive.babytooth.app.TeethDatabase.PhotosBinaryDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.function.BooleanSupplier;

/** The host's MediaStore and camera are played by FakeMediaStore and by answering the started activities. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {

    /** MediaStore as the host serves it: a DATA column with each image's file, and the file itself. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Maps each uri handed out to the file behind it. Both query and openFile look files up
         * here.
         */
        final Map<Uri, File> files = new HashMap<Uri, File>();
        /** Each query takes a permit; a test holds queries back by handing out fewer. */
        Semaphore gate = new Semaphore(Integer.MAX_VALUE);

        Uri add(File file) {
            // Ids run from size+1, so the first uri ends in /1. Uris stay unique only while
            // entries are never removed.
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size() + 1);
            files.put(uri, file);
            return uri;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            gate.acquireUninterruptibly();
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
            // Returns one row holding the file path in the DATA column.
            cursor.addRow(new Object[] {files.get(uri).getPath()});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The camera output uri gets a fresh cache file named after the current map size, for
            // example camera0.png on an empty map. Nothing is written to it yet.
            return add(new File(RuntimeEnvironment.getApplication().getCacheDir(), "camera" + files.size() + ".png"));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(files.get(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private FakeMediaStore media;
    private MainActivity activity;

    @Before
    public void startWithABaby() {
        // Registers the fake under the media authority, so the app's content resolver calls for
        // MediaStore uris reach it.
        media = Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        activity = start();
        addBaby(activity, "Anna", 2025, 0, 10, false);
    }

    @Test
    public void photoButtonOffersTheChoices() {
        AlertDialog dialog = openPhotoChoices();

        assertEquals("Add Baby's Photo!", shadowOf(dialog).getTitle());
        assertArrayEquals(new CharSequence[] {"Take Photo", "Choose from Library", "Cancel"},
                shadowOf(dialog).getItems());
    }

    @Test
    public void chosenPhotoShowsWithWatermarkIsStoredAndTheOfferLeadsToTheStore() throws IOException {
        Uri picked = media.add(writeImage("picked.png", 200, 120));
        pickFromLibrary(Activity.RESULT_OK, picked);

        assertShown(200, 120);
        // writeImage fills the picture with plain white, so any other pixel in the shown bitmap
        // must have been drawn onto it.
        assertTrue(hasWatermark(shownBitmap()));
        // The record keeps the picked uri as text and belongs to person 1, the only baby.
        assertEquals(picked.toString(), storedPhoto().GetPhotoUri());

        // A successful pick opens an offer dialog. Its first item starts a VIEW intent with a
        // market scheme.
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Be 100%!", shadowOf(offer).getTitle());
        shadowOf(offer).clickOnItem(0);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market", store.getData().getScheme());

        pickFromLibrary(Activity.RESULT_OK, picked);
        offer = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(offer).clickOnItem(1);
        // The second item only dismisses the dialog and starts nothing.
        assertFalse(offer.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void takenPhotoIsReadFromTheMediaStoreAndStored() throws IOException {
        shadowOf(openPhotoChoices()).clickOnItem(0);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera intent's output uri came from FakeMediaStore.insert. The test writes the
        // expected picture into that file before returning the result.
        writeImage(media.files.get(output).getName(), 160, 100);

        // The result comes back with no data intent, so the photo can only be located through the
        // output uri sent with the request.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        idle();

        assertShown(160, 100);
        assertEquals(output.toString(), storedPhoto().GetPhotoUri());
    }

    @Test
    public void clearingThePhotoRemovesItsRecord() throws IOException {
        pickFromLibrary(Activity.RESULT_OK, media.add(writeImage("picked.png", 200, 120)));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        AlertDialog choices = openPhotoChoices();
        // Once a photo exists, the third item is Clear current photo instead of Cancel.
        assertEquals("Clear current photo", shadowOf(choices).getItems()[2]);
        shadowOf(choices).clickOnItem(2);

        assertTrue(new PhotosBinaryDb(activity).RestorePhotosList().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageRigthCorner).getVisibility());
        // After clearing, the record is gone, the photo view is hidden and the corner image shows
        // again.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imgBabyPhoto).getVisibility());
    }

    @Test
    public void storedPhotoLoadsAtStartAndWhenTheBabyIsPickedAgain() throws IOException {
        pickFromLibrary(Activity.RESULT_OK, media.add(writeImage("picked.png", 200, 120)));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        addBaby(activity, "Bea", 2025, 3, 2, true);

        // A fresh start reloads the stored photo for the selected first baby. The decode runs off
        // the main thread, so the test has to wait for it.
        activity = start();
        waitForPhoto();
        assertShown(200, 120);

        spinner(activity).setSelection(1);
        idle();
        // Bea has no photo, so picking her brings the corner image back.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageRigthCorner).getVisibility());
        spinner(activity).setSelection(0);
        idle();
        waitForPhoto();
        assertShown(200, 120);
    }

    @Test
    public void unreadablePictureWarnsAndCancelledPickChangesNothing() throws IOException {
        File notAnImage = new File(activity.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notAnImage)) {
            out.write("not an image".getBytes());
        }
        // The file is text, so decoding fails. The user sees a toast and no photo file is written.
        pickFromLibrary(Activity.RESULT_OK, media.add(notAnImage));

        assertEquals("Something went wrong with the photo ;-(", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.getFileStreamPath("photoData.ser").exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageRigthCorner).getVisibility());

        // A cancelled pick sends a result with no uri and must change nothing.
        pickFromLibrary(Activity.RESULT_CANCELED, null);
        assertFalse(activity.getFileStreamPath("photoData.ser").exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageRigthCorner).getVisibility());
        // Only the earlier toast exists, and the latest dialog is still the choice dialog, so a
        // cancel adds neither a toast nor an offer.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Add Baby's Photo!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void failedDecodeRemovesOnlyTheFailingBabysPhoto() throws IOException {
        File annas = writeImage("anna.png", 200, 120);
        pickFromLibrary(Activity.RESULT_OK, media.add(annas));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        addBaby(activity, "Bea", 2025, 3, 2, true);
        pickFromLibrary(Activity.RESULT_OK, media.add(writeImage("bea.png", 180, 90)));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Deleting Anna's file makes her next decode fail while her record still points at it.
        assertTrue(annas.delete());

        // Anna's photo is still decoding when Bea is picked, and then fails
        media.gate = new Semaphore(0, true);
        activity = start();
        waitFor(() -> media.gate.getQueueLength() == 1);
        spinner(activity).setSelection(1);
        idle();
        waitFor(() -> media.gate.getQueueLength() == 2);
        // The first permit goes to Anna's query because the gate is fair. Her decode fails and her
        // record is removed, leaving one.
        media.gate.release();
        waitFor(() -> new PhotosBinaryDb(activity).RestorePhotosList().size() == 1);
        // The second permit lets Bea's decode through, and her 180-pixel-wide picture is shown.
        media.gate.release();
        waitFor(() -> shownBitmap() != null && shownBitmap().getWidth() == 180);

        List<PersonPhoto> photos = new PhotosBinaryDb(activity).RestorePhotosList();
        assertEquals(1, photos.size());
        // Only person 2's record is left, so the failure removed Anna's photo and not the photo of
        // the baby picked meanwhile.
        assertEquals(2, photos.get(0).GetPersonID());
        assertShown(180, 90);
    }

    private AlertDialog openPhotoChoices() {
        activity.findViewById(R.id.imgBtnPhoto).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void pickFromLibrary(int resultCode, Uri picked) {
        shadowOf(openPhotoChoices()).clickOnItem(1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The library pick starts a chooser whose wrapped intent is the PICK. The result is
        // delivered to the chooser intent, which is the one the activity started.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(chooser, resultCode, new Intent().setData(picked));
        idle();
    }

    private File writeImage(String name, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The picture is plain white, so hasWatermark can find any pixel the app adds.
        bitmap.eraseColor(Color.WHITE);
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private Bitmap shownBitmap() {
        Drawable drawable = ((ImageView) activity.findViewById(R.id.imgBabyPhoto)).getDrawable();
        // Anything other than a BitmapDrawable, including no drawable, gives null.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    private void assertShown(int width, int height) {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgBabyPhoto).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imageRigthCorner).getVisibility());
        assertEquals(width, shownBitmap().getWidth());
        assertEquals(height, shownBitmap().getHeight());
    }

    private static boolean hasWatermark(Bitmap bitmap) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) != Color.WHITE) {
                    return true;
                }
            }
        }
        return false;
    }

    private PersonPhoto storedPhoto() {
        List<PersonPhoto> photos = new PhotosBinaryDb(activity).RestorePhotosList();
        assertEquals(1, photos.size());
        assertEquals(1, photos.get(0).GetPersonID());
        return photos.get(0);
    }

    /** The stored photo decodes on its own thread and is shown through the main looper. */
    private void waitForPhoto() {
        // Records what is shown now and waits until a different bitmap is set, which marks the end
        // of the background decode.
        Bitmap hourglass = shownBitmap();
        waitFor(() -> shownBitmap() != hourglass);
    }

    private static void waitFor(BooleanSupplier done) {
        // Tries up to 100 times, 50 ms apart (about five seconds), idling the main looper each
        // round so results posted from other threads are applied. On timeout it returns quietly
        // and the caller's next assertion fails.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }
}
