/*
 * This activity runs a baby-teeth tracker. It keeps a list of persons, each with twenty teeth, and
 * shows every tooth either as a tooth image or as an empty hole, along with one optional photo per
 * person. Person and photo data come from PersonManager and PersonPhotosManager, which load from
 * and save to their repositories; UpdateView, UpdateNamesListView and UpdatePhotoView copy that
 * data into the views. Tooth-to-view lookups go through the teethImageMappings list, which
 * CreateTeethMapping fills. The click handlers share UI state held in boolean fields, and
 * ShowHideMenu reads menuShown as the current state before flipping it at its end. Photos are
 * decoded at a reduced sample size and passed through Tools.addWaterMark; a stored photo is
 * decoded on a background thread and the result is posted back to the UI thread.
 */
package coml.macromassive.babytooth.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import coml.macromassive.babytooth.app.DateModel.Date;
import coml.macromassive.babytooth.app.PersonModel.Person;
import coml.macromassive.babytooth.app.PersonModel.PersonGenderEnum;
import coml.macromassive.babytooth.app.PersonModel.PersonManager;
import coml.macromassive.babytooth.app.PersonModel.PersonPhotosManager;
import coml.macromassive.babytooth.app.ToothModel.Tooth;
import coml.macromassive.babytooth.app.ToothModel.ToothID;
import coml.macromassive.babytooth.app.ToothModel.ToothRowEnum;
import coml.macromassive.babytooth.app.ToothModel.ToothSideEnum;
import coml.macromassive.babytooth.app.ToothModel.ToothToImgMapping;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Apart from the photo button, nothing in this file attaches the public onClick methods that take
 * one View; they have the signature Android requires for handlers named in a layout's onClick
 * attribute, so renaming one breaks that link.
 */
public class MainActivity extends ActionBarActivity {


    /**
     * Holds the tooth the user last tapped for the current person, or null when none is selected.
     * It is cleared when the menu opens, when the background is tapped, when a tooth is unmarked,
     * and when the spinner switches to another person.
     */
    private Tooth currentSelectedTooth = null;
    /**
     * A value of 0 means no person is selected. Most handlers return early or skip their work on 0
     * before calling GetPerson.
     */
    private int currentSelectedPersonID = 0;
    private Date currentDate = Date.GetCurrentCalendarDate();
    /**
     * Assigned in PrepareAppView. UpdateViewDate writes to it only while a tooth is selected, and
     * no tooth can be selected before onCreate has run PrepareAppView.
     */
    private TextView dateText = null;

    private PersonManager personManager = null;
    private PersonPhotosManager photosManager = null;

    /**
     * Holds one entry for every tooth of every person loaded or added in this run. Lookups scan it
     * in order and return the first entry whose ToothID is equal, so they depend on ToothID
     * equality rather than on which person owns the tooth. Only LoadPersons clears it.
     */
    private List<ToothToImgMapping> teethImageMappings = new ArrayList<ToothToImgMapping>();


    /**
     * These two flags record which full-screen overlay covers mainLayout. onBackPressed checks
     * aboutShown before teethGuideShown, so back closes the about screen first.
     */
    private boolean teethGuideShown = false;
    private boolean aboutShown = false;
    /**
     * True while the menu table is visible. PrepareAppView overwrites the initial value before its
     * first use.
     */
    private boolean menuShown = true;
    /**
     * Toggled by onClickBaby. When the spinner switches person while this is true, the age text is
     * rebuilt for the new person.
     */
    private boolean babyTextShown = false;
    /**
     * While true, onClickBackground ignores taps. The date dialog's Set and Cancel buttons both
     * reset it to false.
     */
    private boolean dateDialogShow = false;
    /**
     * Gates onClickEditBaby and onClickRemoveBaby. ShowHideMenu sets it to true only when it opens
     * the menu with persons present and a person selected, and sets it to false when it opens the
     * menu with no persons.
     */
    private boolean editonEnabled = false;
    /**
     * Set by the date dialog's Set button. UpdateView plays the grow animation once for the tooth
     * with this id and then clears the field; Cancel clears it so no animation runs.
     */
    private ToothID lastAddedToothId = null;
    /**
     * Flipped by tapping the date text. It chooses between the calendar date and the
     * months-since-birth text in UpdateViewDate.
     */
    private boolean showDateAsMonths = false;
    /**
     * Never changed in this file. It controls whether the ad banner is re-shown, whether the
     * upgrade dialog appears after a photo is set, and it is the last argument passed to
     * Tools.addWaterMark.
     */
    private boolean showAdds = true;
    /**
     * Records whether the photo view currently shows a photo. It decides whether the photo view or
     * the corner image is shown, and whether selectImage offers the clear option.
     */
    private boolean photoTaken = false;
    /**
     * True until the first photo refresh. While it is true, LoadPhoto sizes the decode from the
     * file itself instead of from the view, which may not be measured yet. UpdatePhotoView also
     * clears it when the first selected person has no photo.
     */
    private boolean firstLoad = true;

    /**
     * These request codes tell the camera result apart from the gallery result in
     * onActivityResult.
     */
    private static final int TAKE_PHOTO = 1;
    private static final int SELECT_FILE = 2;
    /**
     * Bundle key under which photoUri survives recreation. Android may destroy the activity while
     * the camera app is in front, and the result then arrives in a new instance.
     */
    private static final String PHOTO_URI = "photoUri";

    /**
     * Content URI of the empty MediaStore row created before the camera is launched. The camera
     * writes the picture there, and onActivityResult decodes it from this field.
     */
    private Uri photoUri;
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Its lifecycle is forwarded from onResume, onPause and onDestroy.
     */
    private AdView adView;

    /**
     * The order here matters. The managers are created first, then the photo button's listener is
     * attached and any saved photoUri is restored. LoadPersons must run before PrepareAppView,
     * because PrepareAppView picks the menu state from the person count. The ad banner is added
     * last into lineraLayoutAdds, whose visibility the other handlers toggle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        personManager = new PersonManager(getApplicationContext());
        photosManager = new PersonPhotosManager(getApplicationContext());

        ImageButton imgBtnBabyPhoto = (ImageButton) findViewById(R.id.imgBtnPhoto);
        imgBtnBabyPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        if (savedInstanceState != null) {
            this.photoUri = savedInstanceState.getParcelable(PHOTO_URI);
        }

        ImageView baby = (ImageView)findViewById(R.id.imgBabyPhoto);
        baby.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Fills teethImageMappings and selects the first stored person. PrepareAppView depends on
        // both.
        LoadPersons();
        PrepareAppView();


        // Ad banner
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AD_UNIT_ID);
        LinearLayout layout = (LinearLayout)findViewById(R.id.lineraLayoutAdds);

        layout.addView(adView);
        // An ad request sent from the emulator is marked as a test request.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();

        adView.loadAd(adRequest);

    }

    /**
     * Shows msg as a long toast built on the application context. Every photo-path failure in this
     * file reports through it.
     */
    private void ShowMsgToUser(String msg){
        CharSequence text = msg;
        Context context = getApplicationContext();
        int duration = Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
     }


    /**
     * The actions are matched by their label text, not by index, so a change to a label must be
     * made both in the arrays and in the comparisons below. The clear option is offered only while
     * photoTaken is true.
     */
    private void selectImage() {

        final CharSequence[] itemsForNew = { "Take Photo", "Choose from Library",   "Cancel" };
        final CharSequence[] itemsWithClear = { "Take Photo", "Choose from Library", "Clear current photo",  "Cancel" };
        final CharSequence[] finalItems;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Baby's Photo!");

        if(photoTaken==false){
            finalItems = itemsForNew;
        }
        else{
            finalItems = itemsWithClear;
        }

        builder.setItems(finalItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                // The label is compared against finalItems, the array actually shown, so the same
                // index maps to a different action depending on which list was chosen.
                if (finalItems[item].equals("Take Photo")) {
                    try {
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // Inserting an empty row yields a content URI for the camera to write
                        // into. If the insert or the launch throws, the user gets a toast and no
                        // activity is started.
                        photoUri = getContentResolver()
                                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        new ContentValues());
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        startActivityForResult(intent, TAKE_PHOTO);
                    } catch (Exception e) {
                        ShowMsgToUser("Something went wrong with the photo;-(");
                    }
                }
                else if (finalItems[item].equals("Choose from Library")) {

                    // The gallery result comes back with the picked URI in the Intent's data,
                    // which the SELECT_FILE branch reads.
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(
                            Intent.createChooser(intent, "Select File"),
                            SELECT_FILE);
                }
                else if (finalItems[item].equals("Clear current photo")) {
                    // RemovePhoto acts only when the current person has a stored photo. When
                    // nobody is selected, or the photo was never stored, the view is left as it
                    // is.
                    RemovePhoto(currentSelectedPersonID);
                    dialog.dismiss();
                }
                else if (finalItems[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.setIcon(R.drawable.camera);

        builder.show();
    }





    /**
     * Keeps photoUri for the camera round trip; onCreate reads it back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(PHOTO_URI, photoUri);
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled capture or pick leaves the view
     * untouched. Both branches decode to the photo view's current size, recycle the old bitmap,
     * show the new one and store the URI for the current person. A thrown exception in the camera
     * branch returns early, which skips the upgrade dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            boolean recivedPhotoOk = false;

            // The photo view is made visible before decoding. Every failure path below calls
            // ClearPhotoView, which swaps back to the corner image.
            findViewById(R.id.imageRigthCorner).setVisibility(View.INVISIBLE);
            findViewById(R.id.imgBabyPhoto).setVisibility(View.VISIBLE);
            ImageView img = (ImageView)findViewById(R.id.imgBabyPhoto);

            if (requestCode == TAKE_PHOTO) {


                try{
                    // The camera output lives behind a content URI, so it is decoded through the
                    // content resolver rather than from a path. A null from the decode falls into
                    // the else branch.
                    Bitmap bmp = Tools.addWaterMark(decodeSampledBitmapFromStream(photoUri, img.getWidth(),img.getHeight()), "FREE VERSION", false, showAdds);

                    if(bmp!=null){

                        Drawable drawable = img.getDrawable();

                        // The old bitmap is recycled to free its pixels before the new one is
                        // shown. Only a BitmapDrawable has a bitmap, so a null or a different
                        // drawable is skipped.
                        if (drawable instanceof BitmapDrawable) {
                            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                            Bitmap bitmap = bitmapDrawable.getBitmap();
                            bitmap.recycle();
                        }
                        img.setImageBitmap(bmp);
                        photoTaken = true;
                        // The camera path stores the URI of the MediaStore row, while the gallery
                        // path stores the picked URI. LoadPhoto later resolves either one to a
                        // file path through getPath.
                        MemorizePhotoForThePerson(currentSelectedPersonID, photoUri.toString());
                        recivedPhotoOk = true;
                    }
                    else{
                        ClearPhotoView();
                        ShowMsgToUser("Something went wrong with the photo ;-(");
                    }
                }
                catch (Exception e){
                    ClearPhotoView();
                    ShowMsgToUser("Something went wrong with the photo ;-(");
                    return;
                }
            }
            else if (requestCode == SELECT_FILE) {
                try{

                    // The picked URI is turned into a file path through the MediaStore DATA
                    // column. getPath throws when the provider has no such column or row, and the
                    // catch below handles that.
                    Uri selectedImageUri = data.getData();
                    String tempPath = getPath(selectedImageUri, MainActivity.this);
                    Bitmap bmp = Tools.addWaterMark(decodeSampledBitmapFromFile(tempPath, img.getWidth(),img.getHeight()), "FREE VERSION", false, showAdds);

                    if(bmp!=null){

                        Drawable drawable = img.getDrawable();
                        if (drawable instanceof BitmapDrawable) {
                            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                            Bitmap bitmap = bitmapDrawable.getBitmap();
                            bitmap.recycle();
                        }
                        img.setImageBitmap(bmp);
                        photoTaken = true;
                        MemorizePhotoForThePerson(currentSelectedPersonID, selectedImageUri.toString());
                        recivedPhotoOk = true;
                    }
                    else{
                        // A null decode for a URI whose text contains the checked word gets its
                        // own message. Every other null decode gets the generic one, and both
                        // clear the view.
                        if(selectedImageUri.toString().contains("picasa")){
                            ClearPhotoView();
                            ShowMsgToUser("Sorry, you can't use photos from Google Picasa.");
                        }
                        else{
                            ClearPhotoView();
                            ShowMsgToUser("Something went wrong with the photo ;-(");
                        }
                    }
                }
                catch (Exception e){
                    ClearPhotoView();
                    ShowMsgToUser("Something went wrong with the photo ;-(");
                }
            }

            // recivedPhotoOk becomes true only after a bitmap has actually been set, so a failed
            // or caught decode never shows this dialog.
            if(showAdds && recivedPhotoOk){
                final CharSequence[] items = { "Get the full application!", "I will stay with the current version with watermarks."};

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Be 100%!");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {

                        if (items[item].equals("Get the full application!")) {
                            // Tries the store app through the market scheme first. When no
                            // activity can handle that scheme, startActivity throws and the https
                            // store page is opened instead.
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=com.example.toothtracker.pro"));
                                startActivity(intent);
                            }
                            catch (Exception ex){
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.toothtracker.pro"));
                                startActivity(intent);
                            }
                        }

                        if (items[item].equals("I will stay with the current version with watermarks.")) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.setIcon(R.drawable.award);
                builder.show();
            }

        }

    }

    /**
     * Replaces rather than adds: the person's existing photo record is removed, the new URI is
     * added, and the repository is saved. For person 0 nothing is stored, so a photo picked with
     * no person selected is displayed but not kept.
     */
    private void MemorizePhotoForThePerson(int personId, String photoUri){
        try{
            if(personId != 0){
                photosManager.RemovePhoto(photosManager.GetPhotoIdForPerson(personId));
                photosManager.AddNewPhoto(photoUri, personId);
                photosManager.SavePhotosToRepository();
            }
        }
        catch (Exception e){
            ShowMsgToUser("Something went wrong with the photo ;-(");
        }

    }


    /**
     * Picks the largest power of two that still leaves both halved dimensions above the requested
     * size. For example, a 4000x3000 image with a 1000x750 request gives 2: the halves are
     * 2000x1500, which exceed the request at 1, but at 2 they are 1000x750 and no longer do, so
     * the decode is about 2000x1500. A request of 0x0, such as from a view not yet laid out, keeps
     * doubling while both halves stay above 0.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight){

        final int imageHeight = options.outHeight;
        final int imageWidth = options.outWidth;
        int inSampleSize = 1;

        // When the image already fits the request on both sides the result stays 1. For a 1200x300
        // image with a 1000x750 request the branch is entered because 1200 > 1000, but the half
        // width 600 does not exceed 1000, so the result is still 1.
        if (imageHeight > reqHeight || imageWidth > reqWidth) {
            final int halfHeight = imageHeight / 2;
            final int halfWidth = imageWidth / 2;
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Decodes in two passes: a bounds-only read to get the image size, then a sampled decode. Any
     * exception or OutOfMemoryError yields null, and every caller in this file treats null as a
     * failed photo.
     */
    public static Bitmap decodeSampledBitmapFromFile(String imagePath, int reqWidth, int reqHeight) {
        Bitmap resultBitmap = null;
        try{
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth and
            // outHeight in options.
            BitmapFactory.decodeFile(imagePath, options);

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            // The same options object is reused, so its inSampleSize from the bounds pass applies
            // here. An unreadable path makes this call return null.
            resultBitmap = BitmapFactory.decodeFile(imagePath, options);
        }
        catch (Exception ex){
        }
        catch (OutOfMemoryError e) {

        }
        return resultBitmap;
    }

    /**
     * Does the same two-pass decode as the file variant but reads through the content resolver. A
     * failure of any kind returns null.
     */
    public Bitmap decodeSampledBitmapFromStream(Uri streamSourceUri, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        InputStream stream = null;
        try{
            stream= new BufferedInputStream(getContentResolver().openInputStream(streamSourceUri));

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, options);
            options. inSampleSize= calculateInSampleSize(options, reqWidth, reqHeight);

            // The bounds pass has consumed the stream, so it is closed and the URI is reopened for
            // the real decode rather than rewound.
            stream.close();
            stream= new BufferedInputStream(getContentResolver().openInputStream(streamSourceUri));
            options.inJustDecodeBounds = false;
            bitmap=BitmapFactory.decodeStream(stream, null, options);
            stream.close();
        }
        catch (Exception e) {
            bitmap = null;
        }
        catch (OutOfMemoryError e) {
            bitmap = null;
        }
        finally {
            // Closes whichever stream is still open after an early failure. Closing a stream that
            // is already closed has no effect, so the success path is also covered.
            try{
                if(stream != null) stream.close();
            }
            catch (Exception e) {}
        }
        return bitmap;

    }

    /**
     * Runs only for a person with a stored photo. The current bitmap is recycled and an hourglass
     * is shown centred while a new thread decodes the file. View updates are posted back with
     * runOnUiThread because views may only be touched on the UI thread. On a null result, an
     * exception or an OutOfMemoryError, the stored photo record is removed along with the view, so
     * an undecodable photo is forgotten for that person.
     */
    private void LoadPhoto(final  int personId){
        if(personId != 0 && photosManager.CheckIfPersonHasPhoto(personId)==true){

            findViewById(R.id.imgBabyPhoto).setVisibility(View.VISIBLE);
            findViewById(R.id.imageRigthCorner).setVisibility(View.INVISIBLE);
            final ImageView img = (ImageView)findViewById(R.id.imgBabyPhoto);
            try{
                // An exception while swapping in the hourglass returns before the loader thread
                // starts.
                Drawable drawable = img.getDrawable();

                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    bitmap.recycle();
                }
                img.setImageBitmap(null);

                Bitmap bmLoad = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.hourglass);
                img.setScaleType(ImageView.ScaleType.CENTER);
                img.setImageBitmap(bmLoad);
            }
            catch (Exception e){
                ShowMsgToUser("Something went wrong with the photo ;-(");
                return;
            }

            Runnable imageLoader = new Runnable() {
                @Override
                public void run() {
                    try{
                        // Resolves the stored URI string to a file path, which
                        // decodeSampledBitmapFromFile needs.
                        Uri selectedImageUri = Uri.parse(photosManager.GetPhotoForPerson(personId).GetPhotoUri());
                        String tempPath = getPath(selectedImageUri, MainActivity.this);
                        int imgWidth = 0;
                        int imgHeight = 0;


                        // On the first load the view has no size yet, so the file's own size capped at 1000 is used
                        if(firstLoad){
                            // The flag is cleared at once, so only this first decode uses the
                            // file's own size and later decodes use the view's size.
                            firstLoad = false;

                            BitmapFactory.Options btmapOptions = new BitmapFactory.Options();
                            btmapOptions.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(tempPath, btmapOptions);

                            imgWidth = btmapOptions.outWidth;
                            imgHeight = btmapOptions.outHeight;

                            // Caps the longer side at 1000 and keeps the aspect ratio. A 4000x3000
                            // file has ratio 1.333, so it becomes 1000 wide and (int)(1000/1.333)
                            // = 750 high; a 3000x4000 file becomes 750x1000. A file of 1000 or
                            // less on both sides keeps its own size.
                            if(imgWidth > 1000 || imgHeight > 1000){
                                if(imgWidth >= imgHeight){

                                    float ratio = (float)imgWidth/(float)imgHeight;
                                    imgWidth = 1000;
                                    imgHeight = (int)(imgWidth/ratio);
                                }
                                else{
                                    float ratio = (float)imgHeight/(float)imgWidth;
                                    imgHeight = 1000;
                                    imgWidth = (int)(imgHeight/ratio);
                                }
                            }
                        }
                        else{
                            // Outside the first load, the target is the photo view's current
                            // measured size.
                            imgWidth = img.getWidth();
                            imgHeight = img.getHeight();
                        }

                        final Bitmap bm = Tools.addWaterMark(decodeSampledBitmapFromFile(tempPath, imgWidth,imgHeight),"FREE VERSION", false, showAdds);

                        if(bm!=null){

                            // The bitmap is built off the UI thread and only handed to the
                            // ImageView on it.
                            MainActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        img.setImageBitmap(null);
                                        img.setImageBitmap(bm);
                                        // CENTER_CROP replaces the CENTER used for the hourglass,
                                        // so the photo fills the view.
                                        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        findViewById(R.id.imageRigthCorner).setVisibility(View.INVISIBLE);
                                        findViewById(R.id.imgBabyPhoto).setVisibility(View.GONE);
                                        findViewById(R.id.imgBabyPhoto).setVisibility(View.VISIBLE);
                                        photoTaken=true;
                                    }
                                    catch (Exception ex){

                                    }
                                }
                            });
                        }
                        else{
                            // A null bitmap takes the same path as a thrown exception: the view is
                            // cleared and the stored photo record is dropped.
                            MainActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ClearPhotoView();
                                    RemovePhoto(personId);
                                    ShowMsgToUser("Something went wrong with the photo ;-(");
                                }
                            });
                        }

                    }
                    catch (Exception ex){
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ClearPhotoView();
                                RemovePhoto(personId);
                                ShowMsgToUser("Something went wrong with the photo ;-(");
                            }
                        });
                    }
                    catch (OutOfMemoryError ex){
                        // OutOfMemoryError is an Error, not an Exception, so it needs its own
                        // catch to reach the same clean-up.
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ClearPhotoView();
                                RemovePhoto(personId);
                                ShowMsgToUser("Something went wrong with the photo ;-(");
                            }
                        });
                    }

                }
            };
            // The thread is started and not kept, so nothing waits for it or cancels it.
            new Thread(imageLoader).start();
        }

    }

    /**
     * Resets only the view and photoTaken; the stored photo record is left alone, which is the
     * difference from RemovePhoto.
     */
    private void ClearPhotoView(){
        try{
            ImageView img = (ImageView)findViewById(R.id.imgBabyPhoto);
            Drawable drawable = img.getDrawable();

            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Bitmap bitmap = bitmapDrawable.getBitmap();
                bitmap.recycle();
            }
            img.setImageBitmap(null);
            img.setImageDrawable(null);
            findViewById(R.id.imgBabyPhoto).setVisibility(View.INVISIBLE);
            findViewById(R.id.imageRigthCorner).setVisibility(View.VISIBLE);
            photoTaken=false;
        }
        catch (Exception e){
            ShowMsgToUser("Something went wrong with the photo ;-(");
        }

    }

    /**
     * Clears the view, deletes the stored record and saves the repository, but only when the
     * person has a stored photo. For person 0 or a person without a photo it does nothing, not
     * even clear the view.
     */
    private void RemovePhoto(int personId){
        try{
            if(personId != 0 && photosManager.CheckIfPersonHasPhoto(personId)==true){
                ImageView img = (ImageView)findViewById(R.id.imgBabyPhoto);
                img.setImageBitmap(null);
                img.setImageDrawable(null);
                findViewById(R.id.imgBabyPhoto).setVisibility(View.INVISIBLE);
                findViewById(R.id.imageRigthCorner).setVisibility(View.VISIBLE);
                // The record is looked up by person id and then removed by its photo id.
                photosManager.RemovePhoto(photosManager.GetPhotoIdForPerson(personId));
                photosManager.SavePhotosToRepository();
                photoTaken=false;
            }
        }
        catch (Exception e){
            ShowMsgToUser("Something went wrong with the photo ;-(");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds one item with id 0, which onOptionsItemSelected maps to finish.
        menu.add(0,0,0,"Close application");

        return true;
    }

    /**
     * Only id 0 is handled. Any other id returns false so the framework can process it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case 0:
                finish();
                return true;
        }


        return false;
    }

    /**
     * Back closes overlays in a fixed priority: about screen, then teething guide, then the main
     * menu. With the menu shown and persons present, back only closes the menu; with no persons
     * the menu is the only screen, so back leaves the activity.
     */
    @Override
    public void onBackPressed() {

        if(aboutShown==true){
            onClickCloseAbout(null);
        }
        else if(teethGuideShown==true){
            onClickCloseTeethingGuide(null);
        }
        else if(menuShown == true){

            if(personManager.GetPersonsList().size() > 0)
            {
                onClickMenu(null);
            }
            else
            {
                super.onBackPressed();
            }
        }
        else{
            super.onBackPressed();
        }
    }

    /**
     * Reads the MediaStore DATA column of the first row, which holds a file path. managedQuery
     * ties the cursor to the activity's lifecycle. A null cursor, a missing column or an empty
     * result throws, and every caller wraps the call in a try.
     */
    public String getPath(Uri uri, Activity activity) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * The menu toggles only when at least one person exists, so with an empty list the menu stays
     * open.
     */
    public void onClickMenu(View v){

        ShowBabyText(false);

        if(personManager.GetPersonsList().size()>0){
            ShowHideMenu();
        }
    }

    /**
     * The guide hides mainLayout rather than removing it, and onClickCloseTeethingGuide shows it
     * again.
     */
    public void onClickShowTeethingGuide(View v){

        ShowBabyText(false);

        findViewById(R.id.mainLayout).setVisibility(View.INVISIBLE);
        findViewById(R.id.teethngGuide).setVisibility(View.VISIBLE);
        teethGuideShown = true;
    }

    /**
     * Flipping the format has an effect only while a tooth is selected, because UpdateViewDate
     * draws nothing otherwise.
     */
    public void onClickToothDate(View v){

        if(currentSelectedTooth != null){
            showDateAsMonths = !showDateAsMonths;
            UpdateViewDate();
        }

    }


    public void onClickCloseTeethingGuide(View v){
        findViewById(R.id.mainLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.teethngGuide).setVisibility(View.GONE);
        teethGuideShown = false;
    }

    /**
     * Reads menuShown as the current state and inverts it only at the end. Called with true, it
     * closes the menu and shows the teeth screen; called with false, it opens the menu. Callers
     * therefore check menuShown before calling it to get a known result.
     */
    public void ShowHideMenu(){
        ImageView imgMenuButton = (ImageView)findViewById(R.id.imgBtnMenu);


        imgMenuButton.setImageDrawable(null);
        imgMenuButton.setBackgroundDrawable(null);
        imgMenuButton.destroyDrawingCache();

        // Shows the three top controls only when persons exist. The branches below then override
        // this again depending on whether the menu is opening or closing.
        if(personManager.GetPersonsList().size()>0){

            imgMenuButton.setVisibility(View.VISIBLE);
            findViewById(R.id.imgBtnTable).setVisibility(View.VISIBLE);
            findViewById(R.id.imgBtnPhoto).setVisibility(View.VISIBLE);
        }
        else{

            imgMenuButton.setVisibility(View.INVISIBLE);
            findViewById(R.id.imgBtnTable).setVisibility(View.INVISIBLE);
            findViewById(R.id.imgBtnPhoto).setVisibility(View.INVISIBLE);
        }

        // Closing the menu: the teeth screen, spinner and buttons come back, the photo or the
        // corner image is shown according to photoTaken, the banner is hidden, and UpdateView
        // redraws the teeth.
        if(menuShown == true){

            findViewById(R.id.tableLayMenu).setVisibility(View.GONE);
            Tools.SetAlphaForView(findViewById(R.id.relativeLayout), 0.1f, 1.0f);

            findViewById(R.id.spinnerNames).setVisibility(View.VISIBLE);
            findViewById(R.id.imgBtnTable).setVisibility(View.VISIBLE);
            findViewById(R.id.imgBtnPhoto).setVisibility(View.VISIBLE);

            if(photoTaken){
                findViewById(R.id.imgBabyPhoto).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.imageRigthCorner).setVisibility(View.VISIBLE);
            }

            findViewById(R.id.lineraLayoutAdds).setVisibility(View.INVISIBLE);
            findViewById(R.id.imageLeftCorner).setVisibility(View.GONE);

            imgMenuButton.setImageResource(R.drawable.child);
            UpdateView();
        }
        else{

            // Opening the menu hides the photo, the spinner and the buttons, shows the banner when
            // showAdds is set, and drops any selected tooth.
            Tools.SetAlphaForView(findViewById(R.id.relativeLayout), 1.0f, 0.1f);
            findViewById(R.id.imageRigthCorner).setVisibility(View.GONE);
            findViewById(R.id.imgBabyPhoto).setVisibility(View.GONE);
            findViewById(R.id.tableLayMenu).setVisibility(View.VISIBLE);

            findViewById(R.id.spinnerNames).setVisibility(View.GONE);
            findViewById(R.id.imgBtnTable).setVisibility(View.GONE);
            findViewById(R.id.imgBtnPhoto).setVisibility(View.GONE);
            if(showAdds){
                findViewById(R.id.lineraLayoutAdds).setVisibility(View.VISIBLE);
            }
            findViewById(R.id.imageLeftCorner).setVisibility(View.VISIBLE);

            ShowToothDate(false);
            currentSelectedTooth = null;

            // With no persons, the edit and remove entries are dimmed and disabled. With persons
            // present but none selected, neither branch runs, so editonEnabled keeps its previous
            // value.
            if(personManager.GetPersonsList().size()==0){

                Tools.SetAlphaForView(findViewById(R.id.txtMenuRemove), 1.0f, 0.3f);
                Tools.SetAlphaForView(findViewById(R.id.btnRemoveBaby), 1.0f, 0.3f);

                Tools.SetAlphaForView(findViewById(R.id.textViewEditBaby), 1.0f, 0.3f);
                Tools.SetAlphaForView(findViewById(R.id.btnEditBaby), 1.0f, 0.3f);
                editonEnabled = false;
            }
            else{
                if(currentSelectedPersonID !=0){

                    Tools.SetAlphaForView(findViewById(R.id.txtMenuRemove), 1.0f, 1.0f);
                    Tools.SetAlphaForView(findViewById(R.id.btnRemoveBaby), 1.0f, 1.0f);

                    Tools.SetAlphaForView(findViewById(R.id.textViewEditBaby), 1.0f, 1.0f);
                    Tools.SetAlphaForView(findViewById(R.id.btnEditBaby), 1.0f, 1.0f);
                    editonEnabled = true;
                    TextView txtRemove = (TextView) findViewById(R.id.txtMenuRemove);
                    // The remove entry's text names the selected person, for example "Delete
                    // Anna".
                    txtRemove.setText("Delete " + personManager.GetPerson(currentSelectedPersonID).GetPersonName());
                }
            }

            imgMenuButton.setImageResource(R.drawable.back_menu2);
        }



        // The flip happens last, so every check above sees the state from before the call.
        menuShown =! menuShown;
        UpdateTips();
    }

    public void onClickBaby(View v){

        if(babyTextShown){
            ShowBabyText(false);
        }
        else{
            ShowBabyText(true);
        }
    }

    private void ShowBabyText(boolean showIt){
        if(showIt){


            if(currentSelectedPersonID !=0){
                int actualMonths;
                Person clickedChild = personManager.GetPerson(currentSelectedPersonID);
                if(clickedChild != null){
                    Date birthDate =  clickedChild.GetBirthDate();
                    actualMonths = Date.GetMonthsAmountBetweenDates(birthDate, Date.GetCurrentCalendarDate());
                    TextView babyText = (TextView)findViewById(R.id.textBabyText);
                    StringBuilder builder = new StringBuilder();

                    builder.append("I'm ");

                    if(actualMonths < 1){
                        builder.append("under 1 month.");
                    }
                    else if(actualMonths == 1){
                        builder.append("1 month old.");
                    }
                    else{
                        builder.append(actualMonths);
                        builder.append(" months old.");
                    }
                    babyText.setText(builder);
                }
            }

            findViewById(R.id.textBabyText).setVisibility(View.VISIBLE);
            findViewById(R.id.imageBabyText).setVisibility(View.VISIBLE);
            babyTextShown = true;
        }
        else{
            findViewById(R.id.textBabyText).setVisibility(View.GONE);
            findViewById(R.id.imageBabyText).setVisibility(View.GONE);
            babyTextShown = false;
        }
    }

    /**
     * Tapping an empty hole is ignored while the menu is shown, while no person is selected, or
     * when the view is not an ImageView. Otherwise the previous tooth is un-highlighted, the date
     * panel is hidden, and an untouched tooth whose hole view matches opens the date dialog and is
     * highlighted.
     */
    public void onClickToothHole(View v){
        ShowBabyText(false);

        if(menuShown == true || currentSelectedPersonID==0 || (v instanceof ImageView) != true){
            return;
        }

        if(currentSelectedTooth != null){
            SetSelectionImageForTooth(currentSelectedTooth.GetToothID(), false);
        }



        findViewById(R.id.lineraLayoutAdds).setVisibility(View.INVISIBLE);
        ImageView clickedImage = (ImageView) v;
        // The teeth list of the current person is matched against the tapped hole through
        // teethImageMappings, so a tooth without a mapping never matches.
        List<Tooth> teethList = personManager.GetPerson(currentSelectedPersonID).GetTeethList();

        ShowToothDate(false);

        if(teethList!=null){
            for(int i=0;i<teethList.size();i++){
                if(clickedImage.getId() == GetHoleImageIdForTooth(teethList.get(i).GetToothID())){
                    currentSelectedTooth = teethList.get(i);

                    if(currentSelectedTooth.IsAlreadyTouched()==false){
                        currentDate = Date.GetCurrentCalendarDate();
                        // The managed dialog is built once by onCreateDialog and reused for later
                        // calls. The date is applied to currentSelectedTooth when Set is pressed.
                        showDialog(DATE_DIALOG_ID);
                        SetSelectionImageForTooth(currentSelectedTooth.GetToothID(), true);
                    }
                }
            }
        }

    }

    /**
     * Tapping a tooth image follows the same guards as onClickToothHole. The previous selection is
     * un-highlighted only when it was a touched tooth. For a touched tooth the date panel opens,
     * the tooth is highlighted and pulsed, and the date text is faded briefly; an untouched one
     * opens the date dialog. The loop stops at the first match.
     */
    public void onClickTooth(View v){
        ShowBabyText(false);
        if(menuShown == true || currentSelectedPersonID==0 || (v instanceof ImageView) != true){
            return;
        }

        ImageView clickedImage = (ImageView) v;
        List<Tooth> teethList = personManager.GetPerson(currentSelectedPersonID).GetTeethList();


        if(teethList!=null){
            findViewById(R.id.lineraLayoutAdds).setVisibility(View.INVISIBLE);
            for(int i=0;i<teethList.size();i++){
                if(clickedImage.getId() == GetToothImageIdForTooth(teethList.get(i).GetToothID())){

                    if (currentSelectedTooth != null && currentSelectedTooth.IsAlreadyTouched() == true) {
                        SetSelectionImageForTooth(currentSelectedTooth.GetToothID(), false);
                    }

                    currentSelectedTooth = teethList.get(i);
                    if(currentSelectedTooth.IsAlreadyTouched()==false){
                        currentDate = Date.GetCurrentCalendarDate();
                        showDialog(DATE_DIALOG_ID);
                        return;
                    }
                    else{
                        // The panel has to be made visible before UpdateViewDate fills dateText
                        // with the tooth's date.
                        ShowToothDate(true);
                        currentDate = currentSelectedTooth.GetToothCreationDate();
                        UpdateViewDate();
                        SetSelectionImageForTooth(currentSelectedTooth.GetToothID(), true);
                        Tools.SetScaleForView(v, 1.0f, 1.2f, 1.0f, 1.2f);
                        Tools.SetScaleForView(v, 1.2f, 1.0f, 1.2f, 1.0f);
                        Tools.SetAlphaForViewTemporary(findViewById(R.id.dateTxt), 0.2f, 1.0f);
                    }
                    return;
                }
            }
        }

    }

    /**
     * While the date dialog has marked itself as open, background taps change nothing. Otherwise
     * the tooth selection and the baby text are dropped, and the banner returns when showAdds is
     * set.
     */
    public void onClickBackground(View v){

        if(dateDialogShow == false){
            if(showAdds){
                findViewById(R.id.lineraLayoutAdds).setVisibility(View.VISIBLE);
            }
            UpdateTips();
            ShowToothDate(false);
            ShowBabyText(false);
            currentSelectedTooth = null;
        }
    }

    /**
     * The prompts layout supplies the name field, the gender radio buttons and the birth-date
     * picker. A name that is empty or only whitespace closes the dialog and adds nothing. The new
     * person's id becomes the selection before the spinner is rebuilt with its last entry
     * selected.
     */
    public void onClickAddBaby(View v){

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.prompts, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptView);
        final EditText userInput = (EditText) promptView.findViewById(R.id.editTextDialogUserInput);
        TextView txtLabel = (TextView)promptView.findViewById(R.id.txtViewNameLabel);
        final RadioButton boy = (RadioButton)promptView.findViewById(R.id.radioButtonMale);
        final RadioButton girl = (RadioButton)promptView.findViewById(R.id.radioButtonFemale);

        onClickSelectBoy(boy);
        txtLabel.setText("New baby's name :");

        alertDialogBuilder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                    String babyName = userInput.getText().toString();


                    DatePicker picker = (DatePicker) ((Dialog)dialog).findViewById(R.id.datePickerBirthDate);
                    // DatePicker months run from 0 to 11 and are stored as they come, which is why
                    // UpdateViewDate adds 1 when printing a month.
                    Date birthDate = new Date(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());

                    if (!babyName.trim().equals("")) {

                        PersonGenderEnum genderEnum = PersonGenderEnum.Male;
                        if(girl.isChecked()){
                            genderEnum = PersonGenderEnum.Female;
                        }
                        // AddNewBaby creates the person, makes it current and maps its twenty
                        // teeth; the spinner rebuild and the save come after.
                        AddNewBaby(babyName, birthDate, genderEnum);
                        UpdateNamesListView(true);
                        personManager.SavePersonsToRepository();

                        // If the menu is open it is closed, so the user lands on the new baby's
                        // teeth screen.
                        if(menuShown){
                            ShowHideMenu();
                        }
                        Tools.SetAlphaForView(findViewById(R.id.imgBtnMenu), 0.3f, 1.0f);
                        UpdateView();
                        UpdatePhotoView();
                    }

            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {    @Override
        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Runs only when the menu enabled editing. The dialog is filled with the current person's
     * name, gender and birth date, and OK overwrites those three fields in place. The teeth and
     * their mappings are left untouched.
     */
    public void onClickEditBaby(View v){


        if(editonEnabled==false){
            return;
        }

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.prompts, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptView);

        final EditText userInput = (EditText) promptView.findViewById(R.id.editTextDialogUserInput);
        final TextView txtLabel = (TextView)promptView.findViewById(R.id.txtViewNameLabel);
        final RadioButton boy = (RadioButton)promptView.findViewById(R.id.radioButtonMale);
        final RadioButton girl = (RadioButton)promptView.findViewById(R.id.radioButtonFemale);
        final DatePicker newPickerDate = (DatePicker) promptView.findViewById(R.id.datePickerBirthDate);

        txtLabel.setText("Baby's name :");

        Person currentPerson = personManager.GetPerson(currentSelectedPersonID);
        Date birthDate = currentPerson.GetBirthDate();
        // updateDate takes the same 0-based month that was stored from a DatePicker.
        newPickerDate.updateDate(birthDate.GetYear(), birthDate.GetMonth(), birthDate.GetDay());
        userInput.setText(currentPerson.GetPersonName());
        if(currentPerson.GerPersonGender() == PersonGenderEnum.Male){
            boy.setChecked(true);
            onClickSelectBoy(boy);
        }
        else{
            girl.setChecked(true);
            onClickSelectGirl(girl);
        }

        alertDialogBuilder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {


                String babyName = userInput.getText().toString();

                DatePicker picker = (DatePicker) ((Dialog)dialog).findViewById(R.id.datePickerBirthDate);

                Date birthDate = new Date(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());

                if (!babyName.trim().equals("")) {


                    PersonGenderEnum genderEnum = PersonGenderEnum.Male;
                    if(girl.isChecked()){
                        genderEnum = PersonGenderEnum.Female;
                    }

                    // The person is fetched again at OK time through currentSelectedPersonID
                    // rather than captured, so it is whoever is selected when OK is pressed.
                    Person currentPerson = personManager.GetPerson(currentSelectedPersonID);
                    currentPerson.SetPersonName(babyName);
                    currentPerson.SetPersonGender(genderEnum);
                    currentPerson.SetBirthDate(birthDate);
                    personManager.SavePersonsToRepository();


                    if(menuShown){
                        ShowHideMenu();
                    }
                    Tools.SetAlphaForView(findViewById(R.id.imgBtnMenu), 0.3f, 1.0f);
                    UpdateView();
                    // false keeps the current spinner position, so the edited person stays
                    // selected with the new name and icon.
                    UpdateNamesListView(false);
                }

            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {    @Override
        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public void onClickSelectBoy(View v){

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.prompts, null);
    }

    public void onClickSelectGirl(View v){
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.prompts, null);

    }

    public void onClickAbout(View v){
        findViewById(R.id.mainLayout).setVisibility(View.INVISIBLE);
        findViewById(R.id.aboutLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.lineraLayoutAdds).setVisibility(View.INVISIBLE);
        aboutShown = true;
    }

    public void onClickCloseAbout(View v){
        findViewById(R.id.mainLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.aboutLayout).setVisibility(View.INVISIBLE);
        if(showAdds){
            findViewById(R.id.lineraLayoutAdds).setVisibility(View.VISIBLE);
        }
        aboutShown = false;
    }

    /**
     * Runs only when the menu enabled editing. The actual removal happens in RemoveBaby after Yes
     * is pressed.
     */
    public void onClickRemoveBaby(View v){

        if(editonEnabled==false){
            return;
        }

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.confirm_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptView);
        alertDialogBuilder.setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                RemoveBaby();
            }
        })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    /**
     * Removes the person at the spinner's selected position. Spinner positions match
     * GetPersonsList indexes because UpdateNamesListView builds the adapter from that list in
     * order. The photo record is removed before the person, the selection is reset to 0, and the
     * data is saved.
     */
    private void RemoveBaby(){
        Spinner mySpinner = (Spinner) findViewById(R.id.spinnerNames);
        int oldSelectedIndex = mySpinner.getSelectedItemPosition();
        List<Person> personList = personManager.GetPersonsList();
        if(oldSelectedIndex >=0 && personList.size()>0){
            for(int i=0;i<personList.size();i++){
                if(i == oldSelectedIndex){
                    // RemovePhoto only needs the id and the photo manager, so it can run before
                    // the person is deleted.
                    RemovePhoto(personList.get(i).GetPersonID());
                    personManager.RemovePerson(personList.get(i).GetPersonID());
                    break;
                }
            }
        }

        ShowToothDate(false);
        currentSelectedPersonID=0;
        personManager.SavePersonsToRepository();
        // Rebuilds the spinner at the old position. When the last entry was the one removed, that
        // position is now out of range and is not set explicitly.
        UpdateNamesListView(false);
        // The removal is triggered from the open menu, so this closes it. When no persons remain,
        // the call below opens it again, leaving the user on the menu with editing disabled.
        if(menuShown){
            ShowHideMenu();
        }

        if(personManager.GetPersonsList().size()==0){

            Tools.SetAlphaForView(findViewById(R.id.imgBtnMenu), 1.0f, 0.3f);
            ShowHideMenu();
        }
        UpdateView();
    }

    /**
     * Unmarks the selected tooth, hides the date panel, saves, and redraws so the tooth shows as a
     * hole again.
     */
    public void onClickRemoveToothBtn(View v){

        if(currentSelectedTooth != null){

            RemoveToothFromTheScreen(currentSelectedTooth);
            ShowToothDate(false);
            currentSelectedTooth = null;
            personManager.SavePersonsToRepository();

            UpdateView();
        }
    }

    private void SetBackground(){
        ImageView img = (ImageView)findViewById(R.id.imgBackGround);
        img.setImageResource(R.drawable.background);
    }

    private void ClearBackground(){
        ImageView img = (ImageView)findViewById(R.id.imgBackGround);
        img.setImageDrawable(null);

    }

    private void AddToothToTheScreen(Tooth toothObj){
        toothObj.SetVisibility(true);
    }

    /**
     * Finds the current person's tooth with the same id, hides it and gives it an empty creation
     * date, which the rest of the code then sees as untouched. The spinner is rebuilt because its
     * subtitle shows the count of touched teeth.
     */
    private void RemoveToothFromTheScreen(Tooth toothObj){
        List<Tooth> teethList = personManager.GetPerson(currentSelectedPersonID).GetTeethList();
        if(teethList!=null){
            for(int i=0;i<teethList.size();i++){
                Tooth tooth = teethList.get(i);
                if(tooth.HasEqualID(toothObj.GetToothID())){
                    tooth.SetVisibility(false);
                    tooth.SetToothCreationDate(Date.GetEmptyDate(), false);
                    break;
                }
            }
        }
        UpdateNamesListView(false);
    }

    /**
     * Sets the first screen state after LoadPersons: the date panel and photo view are hidden,
     * dateText is bound, and the menu is opened or closed according to the person count.
     */
    private void PrepareAppView(){

        //Hide tooth date panel
        ShowToothDate(false);
        findViewById(R.id.imgBabyPhoto).setVisibility(View.INVISIBLE);

        dateText = (TextView)findViewById(R.id.dateTxt);
        dateText.setText("");

        // ShowHideMenu inverts this value. So with persons the value is set to true and the menu
        // ends up closed; with none it is set to false and the menu ends up open, since adding a
        // baby happens there.
        if(personManager.GetPersonsList().size()>0){
            menuShown = true;
        }
        else{
            menuShown = false;
        }

        ShowBabyText(false);
        ShowHideMenu();
    }

    /**
     * Rebuilds teethImageMappings from scratch for all stored persons and selects the first one. A
     * failure while loading photos is ignored, so the persons still appear without photos. The
     * teeth, the photo and the spinner are refreshed at the end.
     */
    private void LoadPersons(){
        teethImageMappings.clear();
        boolean personsExists = personManager.LoadPersonsFromRepository();
        if(!personsExists){
            currentSelectedPersonID = 0;
        }
        else{

            try{
                photosManager.LoadPhotosFromRepository();

            }
            catch (Exception ex){}

            // Stored persons already own their teeth, so false asks CreateTeethMapping only to map
            // them to views, not to create new ones.
            for(int i = 0;i<personManager.GetPersonsList().size();i++){
                Person personForMapping = personManager.GetPersonsList().get(i);
                CreateTeethMapping(personForMapping, false);
            }

            Person firstPersonInDb = personManager.GetFirstPerson();
            if(firstPersonInDb != null){
                currentSelectedPersonID = firstPersonInDb.GetPersonID();
            }
        }

        UpdateView();
        UpdatePhotoView();
        UpdateNamesListView(false);
    }

    /**
     * The id returned by AddNewPerson is made current before mapping, and true asks
     * CreateTeethMapping to create the twenty teeth.
     */
    private void AddNewBaby(String babyNameVal, Date birthDate, PersonGenderEnum genderEnum){
        int newPersonId = personManager.AddNewPerson(babyNameVal,birthDate, genderEnum);
        Person newPerson = personManager.GetPerson(newPersonId);
        currentSelectedPersonID = newPersonId;
        CreateTeethMapping(newPerson, true);
    }

    private void CreateTeethMapping(Person newPerson, boolean createTeeth){
        if(createTeeth){

                // A freshly created tooth list always holds exactly twenty teeth: numbers 1 to 5
                // on each side of each row. Each tooth is mapped to its tooth image view and its
                // empty-hole view, and the view ids here must match the ones in the restore
                // branch below.
                AddTootToImageMapping(newPerson.AddToothToList(1,ToothRowEnum.UpperRow,ToothSideEnum.Left).GetToothID(),R.id.imgToothUL1,R.id.imgToothUL1Empty);
                AddTootToImageMapping(newPerson.AddToothToList(2,ToothRowEnum.UpperRow,ToothSideEnum.Left).GetToothID(),R.id.imgToothUL2,R.id.imgToothUL2Empty);
                AddTootToImageMapping(newPerson.AddToothToList(3,ToothRowEnum.UpperRow,ToothSideEnum.Left).GetToothID(),R.id.imgToothUL3,R.id.imgToothUL3Empty);
                AddTootToImageMapping(newPerson.AddToothToList(4,ToothRowEnum.UpperRow,ToothSideEnum.Left).GetToothID(),R.id.imgToothUL4,R.id.imgToothUL4Empty);
                AddTootToImageMapping(newPerson.AddToothToList(5,ToothRowEnum.UpperRow,ToothSideEnum.Left).GetToothID(),R.id.imgToothUL5,R.id.imgToothUL5Empty);
                AddTootToImageMapping(newPerson.AddToothToList(1,ToothRowEnum.UpperRow,ToothSideEnum.Right).GetToothID(),R.id.imgToothUR1,R.id.imgToothUR1Empty);
                AddTootToImageMapping(newPerson.AddToothToList(2,ToothRowEnum.UpperRow,ToothSideEnum.Right).GetToothID(),R.id.imgToothUR2,R.id.imgToothUR2Empty);
                AddTootToImageMapping(newPerson.AddToothToList(3,ToothRowEnum.UpperRow,ToothSideEnum.Right).GetToothID(),R.id.imgToothUR3,R.id.imgToothUR3Empty);
                AddTootToImageMapping(newPerson.AddToothToList(4,ToothRowEnum.UpperRow,ToothSideEnum.Right).GetToothID(),R.id.imgToothUR4,R.id.imgToothUR4Empty);
                AddTootToImageMapping(newPerson.AddToothToList(5,ToothRowEnum.UpperRow,ToothSideEnum.Right).GetToothID(),R.id.imgToothUR5,R.id.imgToothUR5Empty);
                AddTootToImageMapping(newPerson.AddToothToList(1,ToothRowEnum.LowerRow,ToothSideEnum.Left).GetToothID(),R.id.imgToothDL1,R.id.imgToothDL1Empty);
                AddTootToImageMapping(newPerson.AddToothToList(2,ToothRowEnum.LowerRow,ToothSideEnum.Left).GetToothID(),R.id.imgToothDL2,R.id.imgToothDL2Empty);
                AddTootToImageMapping(newPerson.AddToothToList(3,ToothRowEnum.LowerRow,ToothSideEnum.Left).GetToothID(),R.id.imgToothDL3,R.id.imgToothDL3Empty);
                AddTootToImageMapping(newPerson.AddToothToList(4,ToothRowEnum.LowerRow,ToothSideEnum.Left).GetToothID(),R.id.imgToothDL4,R.id.imgToothDL4Empty);
                AddTootToImageMapping(newPerson.AddToothToList(5,ToothRowEnum.LowerRow,ToothSideEnum.Left).GetToothID(),R.id.imgToothDL5,R.id.imgToothDL5Empty);
                AddTootToImageMapping(newPerson.AddToothToList(1,ToothRowEnum.LowerRow,ToothSideEnum.Right).GetToothID(),R.id.imgToothDR1,R.id.imgToothDR1Empty);
                AddTootToImageMapping(newPerson.AddToothToList(2,ToothRowEnum.LowerRow,ToothSideEnum.Right).GetToothID(),R.id.imgToothDR2,R.id.imgToothDR2Empty);
                AddTootToImageMapping(newPerson.AddToothToList(3,ToothRowEnum.LowerRow,ToothSideEnum.Right).GetToothID(),R.id.imgToothDR3,R.id.imgToothDR3Empty);
                AddTootToImageMapping(newPerson.AddToothToList(4,ToothRowEnum.LowerRow,ToothSideEnum.Right).GetToothID(),R.id.imgToothDR4,R.id.imgToothDR4Empty);
                AddTootToImageMapping(newPerson.AddToothToList(5,ToothRowEnum.LowerRow,ToothSideEnum.Right).GetToothID(),R.id.imgToothDR5,R.id.imgToothDR5Empty);

        }
        else{

            // Maps stored teeth by row, side and number to the same view ids the creation branch
            // uses. A tooth whose number falls outside 1 to 5 gets no mapping, so its lookups
            // return 0 and UpdateView skips it.
            for(int i=0;i< newPerson.GetTeethList().size();i++){
                ToothID toothID = newPerson.GetTeethList().get(i).GetToothID();
                switch (toothID.GetToothRow()){
                    case UpperRow:
                        switch (toothID.GetToothSide()){
                            case Left:
                                switch (toothID.GetToothNumber()){
                                    case 1:
                                        AddTootToImageMapping(toothID, R.id.imgToothUL1, R.id.imgToothUL1Empty);
                                        break;
                                    case 2:
                                        AddTootToImageMapping(toothID, R.id.imgToothUL2, R.id.imgToothUL2Empty);
                                        break;
                                    case 3:
                                        AddTootToImageMapping(toothID, R.id.imgToothUL3, R.id.imgToothUL3Empty);
                                        break;
                                    case 4:
                                        AddTootToImageMapping(toothID, R.id.imgToothUL4, R.id.imgToothUL4Empty);
                                        break;
                                    case 5:
                                        AddTootToImageMapping(toothID, R.id.imgToothUL5, R.id.imgToothUL5Empty);
                                        break;
                                }
                                break;
                            case Right:
                                switch (toothID.GetToothNumber()){
                                    case 1:
                                        AddTootToImageMapping(toothID, R.id.imgToothUR1, R.id.imgToothUR1Empty);
                                        break;
                                    case 2:
                                        AddTootToImageMapping(toothID, R.id.imgToothUR2, R.id.imgToothUR2Empty);
                                        break;
                                    case 3:
                                        AddTootToImageMapping(toothID, R.id.imgToothUR3, R.id.imgToothUR3Empty);
                                        break;
                                    case 4:
                                        AddTootToImageMapping(toothID, R.id.imgToothUR4, R.id.imgToothUR4Empty);
                                        break;
                                    case 5:
                                        AddTootToImageMapping(toothID, R.id.imgToothUR5, R.id.imgToothUR5Empty);
                                        break;
                                }
                                break;
                        }
                        break;
                    case LowerRow:
                        switch (toothID.GetToothSide()){
                            case Left:
                                switch (toothID.GetToothNumber()){
                                    case 1:
                                        AddTootToImageMapping(toothID, R.id.imgToothDL1, R.id.imgToothDL1Empty);
                                        break;
                                    case 2:
                                        AddTootToImageMapping(toothID, R.id.imgToothDL2, R.id.imgToothDL2Empty);
                                        break;
                                    case 3:
                                        AddTootToImageMapping(toothID, R.id.imgToothDL3, R.id.imgToothDL3Empty);
                                        break;
                                    case 4:
                                        AddTootToImageMapping(toothID, R.id.imgToothDL4, R.id.imgToothDL4Empty);
                                        break;
                                    case 5:
                                        AddTootToImageMapping(toothID, R.id.imgToothDL5, R.id.imgToothDL5Empty);
                                        break;
                                }
                                break;
                            case Right:
                                switch (toothID.GetToothNumber()){
                                    case 1:
                                        AddTootToImageMapping(toothID, R.id.imgToothDR1, R.id.imgToothDR1Empty);
                                        break;
                                    case 2:
                                        AddTootToImageMapping(toothID, R.id.imgToothDR2, R.id.imgToothDR2Empty);
                                        break;
                                    case 3:
                                        AddTootToImageMapping(toothID, R.id.imgToothDR3, R.id.imgToothDR3Empty);
                                        break;
                                    case 4:
                                        AddTootToImageMapping(toothID, R.id.imgToothDR4, R.id.imgToothDR4Empty);
                                        break;
                                    case 5:
                                        AddTootToImageMapping(toothID, R.id.imgToothDR5, R.id.imgToothDR5Empty);
                                        break;
                                }
                                break;
                        }
                        break;
                }
            }
        }
    }

    /**
     * The single id onCreateDialog handles; showDialog is called with it from the tooth handlers.
     */
    static final int DATE_DIALOG_ID = 100;
    /**
     * Builds the tooth date dialog starting at today's date, with custom Cancel and Set buttons.
     * Any other id returns null. The activity keeps the built dialog and reuses it for later
     * showDialog calls.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        DatePickerDialog datepicker=null;
        switch(id)
        {
            case DATE_DIALOG_ID:
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);


                datepicker = new DatePickerDialog(this, pickerListener, year, month, day);
                datepicker.setTitle("Date for the tooth:");
                //CANCEL BUTTON
                datepicker.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                    // Cancel clears lastAddedToothId so no grow animation plays, and it resets
                    // dateDialogShow.
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            lastAddedToothId = null;
                            dateDialogShow = false;
                            dialog.dismiss();
                        }
                    }
                });

                final DatePickerDialog pickerDialog = datepicker;
                //SET BUTTON
                datepicker.setButton(DialogInterface.BUTTON_POSITIVE, "Set", new DialogInterface.OnClickListener() {
                    // Set reads the date straight from the picker and applies it only to an
                    // untouched selected tooth. It then refreshes the spinner count, the date
                    // panel and the teeth, and saves. lastAddedToothId is set first so UpdateView
                    // animates that tooth.
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            if(currentSelectedTooth != null){
                                lastAddedToothId = currentSelectedTooth.GetToothID();
                            }
                            // Raised so a background tap during this update is ignored, then
                            // lowered once the tooth has been dated.
                            dateDialogShow = true;


                            if (dateDialogShow == true && currentSelectedTooth != null && currentSelectedTooth.IsAlreadyTouched()==false)
                            {
                                int selectedYear = pickerDialog.getDatePicker().getYear();
                                int selectedMonth = pickerDialog.getDatePicker().getMonth();
                                int selectedDay = pickerDialog.getDatePicker().getDayOfMonth();
                                Date creationDate = new Date(selectedYear, selectedMonth, selectedDay);
                                // The picker month is 0-based and is stored as it is.
                                currentSelectedTooth.SetToothCreationDate(creationDate, true);
                                UpdateNamesListView(false);
                                ShowToothDate(true);
                                UpdateView();
                                personManager.SavePersonsToRepository();
                                findViewById(R.id.lineraLayoutAdds).setVisibility(View.INVISIBLE);
                                dateDialogShow = false;
                            }


                            // The dialog instance is reused by showDialog, so the picker is reset
                            // to today for the next tooth.
                            if(pickerDialog != null){
                                final Calendar c = Calendar.getInstance();
                                int year = c.get(Calendar.YEAR);
                                int month = c.get(Calendar.MONTH);
                                int day = c.get(Calendar.DAY_OF_MONTH);
                                pickerDialog.updateDate(year,month,day);


                            }
                        }
                    }
                });
                break;


        }
        return datepicker;
    }


    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener(){
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay){
             }
    };

    /**
     * Builds three parallel arrays from GetPersonsList in order: name, a subtitle with the
     * touched-teeth count, and a gender icon. Spinner position i is therefore person i, which
     * onItemSelected and RemoveBaby rely on. The old position is read before the adapter is
     * replaced and restored when it is still in range; setAtLastPosition selects the last entry
     * instead. The selection listener is attached again on every rebuild.
     */
    private void UpdateNamesListView(boolean setAtLastPosition){
        List<Person> personsList = personManager.GetPersonsList();
        int listSize = personsList.size();
        String[] spinnerArray = new String[listSize];
        String[] subtitleArray = new String[listSize];
        int[] imagesArray = new int[listSize];

        for (int i = 0; i < listSize; i++) {
            spinnerArray[i] = personsList.get(i).GetPersonName();
            // The subtitle reads, for example, "Teeth: 4" when four teeth have a date.
            subtitleArray[i] = "Teeth: " + personsList.get(i).GetNumberOfTouchedTeeth().toString();
            if(personsList.get(i).GerPersonGender()== PersonGenderEnum.Male){
                imagesArray[i] = R.drawable.male;
            }
            else{
                imagesArray[i] = R.drawable.female;
            }
        }

        SpinnerAdapter adapter = new SpinnerAdapter(this, R.id.txtBabyName, spinnerArray, subtitleArray, imagesArray);
        Spinner mySpinner = (Spinner) findViewById(R.id.spinnerNames);
        // This must be read before setAdapter, which replaces the spinner's items.
        int currentPersonIndex = mySpinner.getSelectedItemPosition();

        mySpinner.setAdapter(null);
        mySpinner.setAdapter(adapter);

        int currentItemsValue = mySpinner.getAdapter().getCount();

        if(setAtLastPosition){
            if(currentItemsValue > 0){
                mySpinner.setSelection(currentItemsValue-1);
            }
        }
        else{
            // After a removal the old position can equal the new count, in which case no selection
            // is set here.
            if(currentItemsValue > 0 && currentPersonIndex < currentItemsValue){
                mySpinner.setSelection(currentPersonIndex);
            }

        }

        mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                try{
                    // Maps the spinner position to the person at the same list index. UpdateView
                    // always runs, while the tooth selection, photo and age text are reset only
                    // when the person actually changed. Exceptions are swallowed, which leaves the
                    // previous view in place.
                    int selectedPersonIndex = parent.getSelectedItemPosition();

                    List<Person> personsList = personManager.GetPersonsList();

                    for(int i = 0;i<personsList.size();i++){
                        if(selectedPersonIndex == i){
                            int oldPersonId = currentSelectedPersonID;
                            currentSelectedPersonID = personsList.get(i).GetPersonID();
                            UpdateView();
                            if(oldPersonId != currentSelectedPersonID){

                                ShowToothDate(false);
                                currentSelectedTooth = null;
                                UpdatePhotoView();
                                if(babyTextShown==true){
                                    ShowBabyText(true);
                                }
                            }

                            // The banner comes back only when no tooth is selected, so it does not
                            // cover the date panel.
                            if(currentSelectedTooth == null && showAdds){
                                findViewById(R.id.lineraLayoutAdds).setVisibility(View.VISIBLE);
                            }
                            UpdateTips();
                            break;
                        }
                    }
                }
                catch (Exception ex){

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

    }

    /**
     * Shows the selected tooth's date in one of two formats, and copies the tooth's view
     * background into the preview. An untouched tooth clears both.
     */
    private void UpdateViewDate(){
        if(currentSelectedTooth != null){

            ImageView toothPreview = (ImageView)findViewById(R.id.imgToothPreview);

            //set date
            if(currentSelectedTooth.IsAlreadyTouched()){
                if(showDateAsMonths == false){
                    StringBuilder monthBuilder = new StringBuilder();
                    String month = "";

                    // Stored months are 0-based, so 1 is added and single digits are zero-padded.
                    // Month index 2 with day 5 gives "03" and "05".
                    if(currentSelectedTooth.GetToothCreationDate().GetMonth()+1 > 9){
                        monthBuilder.append(currentSelectedTooth.GetToothCreationDate().GetMonth()+1);
                    }
                    else{
                        monthBuilder.append("0");
                        monthBuilder.append(currentSelectedTooth.GetToothCreationDate().GetMonth()+1);
                    }
                    month = monthBuilder.toString();


                    StringBuilder dayBuilder = new StringBuilder();
                    String day = "";
                    if(currentSelectedTooth.GetToothCreationDate().GetDay() > 9){
                        dayBuilder.append(currentSelectedTooth.GetToothCreationDate().GetDay());
                    }
                    else{
                        dayBuilder.append("0");
                        dayBuilder.append(currentSelectedTooth.GetToothCreationDate().GetDay());
                    }
                    day = dayBuilder.toString();
                    StringBuilder dateBuilder = new StringBuilder();
                    //Recognize Day.Month.Year or Month.Day.Year
                    boolean invertedDate  = false;
                    // Day-first or month-first order follows the default locale's short date
                    // pattern. If 'M' comes before 'd' the month is written first; a pattern
                    // without 'M' also gives an index of -1, which counts as month first. Month
                    // index 2, day 5 becomes 05.03.YYYY or 03.05.YYYY.
                    DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
                    String dateFormateString = ((SimpleDateFormat)df).toPattern(); // Unreserved chars
                    int indexOfDay = dateFormateString.indexOf("d");
                    int indexOfMonth = dateFormateString.indexOf("M");
                    if(indexOfMonth < indexOfDay){
                        invertedDate = true;
                    }

                    if(invertedDate==false){ // DD.MM.YYYY
                        dateBuilder.append(day);
                        dateBuilder.append(".");
                        dateBuilder.append(month);
                        dateBuilder.append(".");
                    }
                    else{ // MM.DD.YYYY
                        dateBuilder.append(month);
                        dateBuilder.append(".");
                        dateBuilder.append(day);
                        dateBuilder.append(".");
                    }

                    dateBuilder.append(currentSelectedTooth.GetToothCreationDate().GetYear());
                    dateText.setText(dateBuilder);
                }
                else{

                    // Both dates are rebuilt with the month shifted by one in the same way before
                    // the difference is taken. A tooth dated on or before the birth date gives 0.
                    if(currentSelectedPersonID  != 0){

                        int yearOfBirth = personManager.GetPerson(currentSelectedPersonID).GetBirthDate().GetYear();
                        int monthOfBirth = personManager.GetPerson(currentSelectedPersonID).GetBirthDate().GetMonth() + 1;
                        int dayOfBirth = personManager.GetPerson(currentSelectedPersonID).GetBirthDate().GetDay();

                        Date birthDate = new Date(yearOfBirth, monthOfBirth, dayOfBirth);

                        int yearOfTooth = currentSelectedTooth.GetToothCreationDate().GetYear();
                        int toothMonth = currentSelectedTooth.GetToothCreationDate().GetMonth() + 1;
                        int dayOfTooth = currentSelectedTooth.GetToothCreationDate().GetDay();

                        Date toothCreationDate = new Date(yearOfTooth, toothMonth, dayOfTooth);
                        int monthOfTooth = 0;

                        if(toothCreationDate.IsGreater(birthDate)){
                            monthOfTooth = Date.GetMonthsAmountBetweenDates(birthDate, toothCreationDate);
                        }

                        StringBuilder builder = new StringBuilder();

                        // 0 months reads "Under 1 month"; 7 reads "Month: 7".
                        if(monthOfTooth==0){
                            builder.append("Under 1 month");
                        }
                        else{
                            builder.append("Month: ");
                            builder.append(monthOfTooth);
                        }

                        dateText.setText(builder);
                    }

                }

                    toothPreview.setImageDrawable(null);
                    toothPreview.setBackgroundDrawable(null);
                    toothPreview.destroyDrawingCache();

                    // The preview shows the background drawable of the tooth's own view, found
                    // through teethImageMappings.
                    ImageView toothSelected = (ImageView)findViewById(GetToothImageIdForTooth(currentSelectedTooth.GetToothID()));
                    toothPreview.setImageDrawable(toothSelected.getBackground());

            }
            else{

                toothPreview.setImageDrawable(null);
                dateText.setText("");
            }
        }
    }

    /**
     * The touch tip shows only when persons exist, a person is selected, the menu is closed, and
     * none of that person's teeth has a date; the banner is hidden then so it does not cover the
     * tip. In every other case the tip is hidden.
     */
    private void UpdateTips(){
        if(personManager.GetPersonsList().size() != 0){
            if(currentSelectedPersonID != 0){
                List<Tooth> teethList = personManager.GetPerson(currentSelectedPersonID).GetTeethList();
                boolean anyToothTouched = false;
                for(int i=0;i<teethList.size();i++){
                    if(teethList.get(i).IsAlreadyTouched()){
                        anyToothTouched = true;
                        break;
                    }
                }

                if(!menuShown){
                    if(!anyToothTouched){
                        findViewById(R.id.textTouchTip).setVisibility(View.VISIBLE);
                        findViewById(R.id.lineraLayoutAdds).setVisibility(View.INVISIBLE);
                    }
                    else{
                        findViewById(R.id.textTouchTip).setVisibility(View.INVISIBLE);
                    }
                }
                else{
                    findViewById(R.id.textTouchTip).setVisibility(View.INVISIBLE);
                }
            }
            else{
                findViewById(R.id.textTouchTip).setVisibility(View.INVISIBLE);
            }
        }
        else{
            findViewById(R.id.textTouchTip).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing when there are no persons or none is selected; otherwise it loads the stored
     * photo or clears the view.
     */
    private void UpdatePhotoView(){
        if(personManager.GetPersonsList().size() > 0 && currentSelectedPersonID !=0){
            if(photosManager.CheckIfPersonHasPhoto(currentSelectedPersonID)==true){
                LoadPhoto(currentSelectedPersonID);
            }
            else{

                // Clearing firstLoad here means the file-sized first decode in LoadPhoto is used
                // only if the very first refresh finds a photo.
                if(firstLoad){
                    firstLoad = false;
                }
                ClearPhotoView();
            }
        }
    }

    /**
     * With no persons, everything is dimmed, the top controls and photo are hidden, and all teeth
     * revert to holes. Otherwise each tooth of the current person shows as an image when it has a
     * date and as a hole when it does not, and the date panel is refreshed last. Any exception is
     * swallowed, which can leave the screen only partly updated.
     */
    private void UpdateView(){
        try{
            if(personManager.GetPersonsList().size() == 0){
                Tools.SetAlphaForView(findViewById(R.id.relativeLayout), 0.1f, 0.1f);
                Tools.SetAlphaForView(findViewById(R.id.imgBtnMenu), 0.3f, 0.3f);
                findViewById(R.id.spinnerNames).setVisibility(View.GONE);
                findViewById(R.id.imgBtnTable).setVisibility(View.GONE);
                findViewById(R.id.imgBtnPhoto).setVisibility(View.GONE);
                findViewById(R.id.imageRigthCorner).setVisibility(View.GONE);
                findViewById(R.id.imgBabyPhoto).setVisibility(View.GONE);
                // Resets every mapped tooth of every person; all persons share the same twenty
                // view ids.
                ClearScreenFromTeeth();
            }
            else{

                Tools.SetAlphaForView(findViewById(R.id.relativeLayout), 1.0f, 1.0f);
                findViewById(R.id.spinnerNames).setVisibility(View.VISIBLE);
                findViewById(R.id.imgBtnTable).setVisibility(View.VISIBLE);
                findViewById(R.id.imgBtnPhoto).setVisibility(View.VISIBLE);

                // Whether the photo view or the corner image appears depends on photoTaken.
                if(photoTaken){
                    findViewById(R.id.imgBabyPhoto).setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.imageRigthCorner).setVisibility(View.VISIBLE);
                }

                List<Tooth> teethList = personManager.GetPerson(currentSelectedPersonID).GetTeethList();
                UpdateTips();

                if(teethList!=null){
                    for(int i=0;i<teethList.size();i++){

                        Tooth tooth = teethList.get(i);
                        ImageView toothImgViewObj = (ImageView)findViewById(GetToothImageIdForTooth(tooth.GetToothID()));
                        ImageView toothHoleImgViewObj = (ImageView)findViewById(GetHoleImageIdForTooth(tooth.GetToothID()));

                        if(toothImgViewObj!=null){
                            // A dated tooth shows its image and hides its hole. The grow animation
                            // plays only for the tooth the date dialog just set, and clearing
                            // lastAddedToothId keeps it from replaying on the next redraw.
                            if(tooth.IsAlreadyTouched()==true){
                                toothImgViewObj.setVisibility(View.VISIBLE);
                                if(lastAddedToothId!= null && lastAddedToothId.IsEqual(tooth.GetToothID())){
                                    Tools.SetScaleForView(toothImgViewObj,0.2f, 1.0f, 0.2f, 1.0f);
                                    lastAddedToothId = null;
                                }
                                toothHoleImgViewObj.setVisibility(View.GONE);
                            }
                            else{
                                toothImgViewObj.setVisibility(View.GONE);
                                toothHoleImgViewObj.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                UpdateViewDate();

            }
        }
        catch (Exception e)
        {

        }


    }

    /**
     * Entries are appended without a duplicate check, and lookups stop at the first equal ToothID.
     */
    private void AddTootToImageMapping(ToothID toothIDObj, int imageToothIdVal, int imageHoleIdVal){

        ToothToImgMapping mapping = new ToothToImgMapping(toothIDObj,imageToothIdVal, imageHoleIdVal);
        teethImageMappings.add(mapping);
    }

    /**
     * A linear scan over all mappings; 0 is returned when no entry has an equal ToothID.
     */
    private int GetToothImageIdForTooth(ToothID toothIDObj){
        for(int i=0;i<teethImageMappings.size();i++){
            if(teethImageMappings.get(i).ToothIDObject.IsEqual(toothIDObj)){
                return teethImageMappings.get(i).ImageToothID;
            }
        }

        return 0;
    }

    /**
     * Works like GetToothImageIdForTooth but returns the empty-hole view id; 0 means no mapping.
     */
    private int GetHoleImageIdForTooth(ToothID toothIDObj){
        for(int i=0;i<teethImageMappings.size();i++){
            if(teethImageMappings.get(i).ToothIDObject.IsEqual(toothIDObj)){
                return teethImageMappings.get(i).ImageHoleID;
            }
        }

        return 0;
    }

    /**
     * Builds a drawable name from the side letter, a code chosen by row and tooth number, and a
     * trailing "s" when highlighted. For example, upper row, left side, number 3 selected gives
     * "l7s". These names must match the drawable file names. When no drawable has the name,
     * getIdentifier returns 0 and getDrawable throws, which the catch swallows, leaving the view
     * with no image.
     */
    private void SetSelectionImageForTooth(ToothID toothIDObj, boolean toothSelected){

        try{
            StringBuilder toothImgID = new StringBuilder();

            if(toothIDObj.GetToothSide() == ToothSideEnum.Left)
            {
                toothImgID.append("l");
            }
            else
            {
                toothImgID.append("r");
            }


            // The upper and lower rows use different code tables for numbers 1 to 5. A number
            // outside that range appends nothing.
            if(toothIDObj.GetToothRow() == ToothRowEnum.UpperRow){
                switch (toothIDObj.GetToothNumber()){
                    case 1:
                        toothImgID.append("2");
                        break;
                    case 2:
                        toothImgID.append("3");
                        break;
                    case 3:
                        toothImgID.append("7");
                        break;
                    case 4:
                        toothImgID.append("5");
                        break;
                    case 5:
                        toothImgID.append("10");
                        break;
                }
            }
            else{
                switch (toothIDObj.GetToothNumber()){

                    case 1:
                        toothImgID.append("1");
                        break;
                    case 2:
                        toothImgID.append("4");
                        break;
                    case 3:
                        toothImgID.append("8");
                        break;
                    case 4:
                        toothImgID.append("6");
                        break;
                    case 5:
                        toothImgID.append("9");
                        break;
                }
            }


            if(toothSelected){
                toothImgID.append("s");
            }

            // The old image, background and drawing cache are cleared before the new drawable is
            // set.
            ImageView imgToothSelected = (ImageView)findViewById(GetToothImageIdForTooth(toothIDObj));
            imgToothSelected.setImageDrawable(null);
            imgToothSelected.setBackgroundDrawable(null);
            imgToothSelected.destroyDrawingCache();

            Resources resources = getApplicationContext().getResources();
            int resourceId = resources.getIdentifier(toothImgID.toString(),"drawable", getApplicationContext().getPackageName());
            imgToothSelected.setImageDrawable(resources.getDrawable(resourceId));
        }
        catch (Exception ex){

        }

    }

    /**
     * Runs over every mapping, so teeth of all loaded persons are reset together.
     */
    private void ClearScreenFromTeeth(){

        for(int i=0;i<teethImageMappings.size();i++){
            findViewById(teethImageMappings.get(i).ImageHoleID).setVisibility(View.VISIBLE);
            findViewById(teethImageMappings.get(i).ImageToothID).setVisibility(View.GONE);
        }
    }

    /**
     * Hiding the panel also un-highlights the selected tooth, but showing it highlights nothing,
     * so callers that show it also call SetSelectionImageForTooth.
     */
    private void ShowToothDate(boolean showItFlag){

        if(showItFlag){
            findViewById(R.id.dateTxt).setVisibility(View.VISIBLE);
            findViewById(R.id.btnRemoveDate).setVisibility(View.VISIBLE);
        }
        else{
            findViewById(R.id.dateTxt).setVisibility(View.GONE);
            findViewById(R.id.btnRemoveDate).setVisibility(View.GONE);
        }

        if(currentSelectedTooth != null && !showItFlag){
            SetSelectionImageForTooth(currentSelectedTooth.GetToothID(), false);
        }
    }

}
