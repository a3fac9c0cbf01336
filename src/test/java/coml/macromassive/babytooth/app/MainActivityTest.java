/*
 * Drives MainActivity under Robolectric and checks what the user sees and what ends up in storage.
 * Each test starts a fresh activity with start(), then works it through the helpers at the bottom:
 * addBaby and setToothDate fill and confirm the real dialogs, and clickPositive idles the main
 * looper so posted work finishes before the asserts. Stored state is checked by reading the saved
 * file again through PersonsBinaryDb, not the activity's memory. Spinner rows are checked by
 * asking the adapter for a fresh row view. Tests that change the default locale rely on the @After
 * method to put it back.
 */
package coml.macromassive.babytooth.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import coml.macromassive.babytooth.app.PersonModel.Person;
import coml.macromassive.babytooth.app.PersonModel.PersonGenderEnum;
import coml.macromassive.babytooth.app.TeethDatabase.PersonsBinaryDb;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit builds a new instance for each test, so this captures the locale as it was before that
     * test changed it.
     */
    private final Locale defaultLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(defaultLocale);
    }

    @Test
    public void startsWithTheMenuWhenNoBabyIsStored() {
        MainActivity activity = start();

        // With nothing stored, the menu is open and the name spinner is hidden. The ads
        // container's first child is an AdView.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tableLayMenu).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.spinnerNames).getVisibility());
        LinearLayout ads = (LinearLayout) activity.findViewById(R.id.lineraLayoutAdds);
        assertTrue(ads.getChildAt(0) instanceof AdView);
    }

    @Test
    public void addBabyShowsItsTeethAndSavesIt() {
        MainActivity activity = start();
        addBaby(activity, "Anna", 2025, 0, 10, false);

        assertEquals(1, spinner(activity).getCount());
        assertEquals("Anna", rowText(activity, 0, R.id.txtBabyName));
        assertEquals(View.GONE, activity.findViewById(R.id.tableLayMenu).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgToothUL1Empty).getVisibility());
        List<Person> stored = stored(activity);
        assertEquals(1, stored.size());
        // A new baby is saved with 20 tooth entries. The birth year comes from the picker.
        assertEquals(20, stored.get(0).GetTeethList().size());
        assertEquals(2025, stored.get(0).GetBirthDate().GetYear());
    }

    @Test
    public void blankNameSavesNothing() {
        MainActivity activity = start();
        addBaby(activity, "   ", 2025, 0, 10, false);

        assertEquals(0, spinner(activity).getCount());
        // The absence of the data file shows that a whitespace-only name saves nothing at all, not
        // even an empty list.
        assertFalse(activity.getFileStreamPath("teethData.ser").exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tableLayMenu).getVisibility());
    }

    @Test
    public void editBabyChangesNameGenderAndBirthDate() {
        MainActivity activity = start();
        addBaby(activity, "Anna", 2025, 0, 10, false);
        activity.onClickMenu(null);
        activity.findViewById(R.id.btnEditBaby).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        EditText name = (EditText) dialog.findViewById(R.id.editTextDialogUserInput);
        DatePicker picker = (DatePicker) dialog.findViewById(R.id.datePickerBirthDate);
        assertEquals("Anna", name.getText().toString());
        // The edit dialog opens filled with the current values. Male is checked because addBaby
        // was called with girl false.
        assertTrue(((RadioButton) dialog.findViewById(R.id.radioButtonMale)).isChecked());
        assertEquals(10, picker.getDayOfMonth());

        name.setText("Bea");
        ((RadioButton) dialog.findViewById(R.id.radioButtonFemale)).setChecked(true);
        picker.updateDate(2024, 5, 3);
        clickPositive(dialog);

        assertEquals("Bea", rowText(activity, 0, R.id.txtBabyName));
        Person stored = stored(activity).get(0);
        assertEquals("Bea", stored.GetPersonName());
        assertEquals(PersonGenderEnum.Female, stored.GerPersonGender());
        assertEquals(2024, stored.GetBirthDate().GetYear());
        // The picker's month 5 is stored unchanged as 5, so stored months keep the picker's
        // zero-based numbering.
        assertEquals(5, stored.GetBirthDate().GetMonth());
        assertEquals(3, stored.GetBirthDate().GetDay());
    }

    @Test
    public void deletingTheLastBabyLeavesTheMenuWithEditAndDeleteDimmed() {
        MainActivity activity = start();
        addBaby(activity, "Anna", 2025, 0, 10, false);
        activity.onClickMenu(null);
        activity.findViewById(R.id.btnRemoveBaby).performClick();
        clickPositive(ShadowAlertDialog.getLatestAlertDialog());

        assertEquals(0, spinner(activity).getCount());
        assertTrue(stored(activity).isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tableLayMenu).getVisibility());
        // After the last baby is removed, edit and remove fade to alpha 0.3.
        assertEquals(0.3f, endAlpha(activity.findViewById(R.id.btnEditBaby)), 0.001f);
        assertEquals(0.3f, endAlpha(activity.findViewById(R.id.txtMenuRemove)), 0.001f);

        // With no baby left, clicking edit or remove must open no new dialog, so the latest dialog
        // stays the same object.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.btnEditBaby).performClick();
        activity.findViewById(R.id.btnRemoveBaby).performClick();
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void pickingABabyShowsItsRowAndTeeth() {
        MainActivity activity = start();
        addBaby(activity, "Anna", 2025, 0, 10, false);
        // Anna gets one dated tooth before Bea is added. Adding Bea selects her, so Anna's filled
        // tooth is hidden until row 0 is picked again.
        setToothDate(activity, R.id.imgToothDL1Empty, 2025, 6, 1);
        addBaby(activity, "Bea", 2025, 3, 2, true);

        assertEquals("Teeth: 1", rowText(activity, 0, R.id.sub));
        assertEquals("Teeth: 0", rowText(activity, 1, R.id.sub));
        // Row icons follow gender: Anna was added with girl false, Bea with girl true.
        assertEquals(R.drawable.male, rowIcon(activity, 0));
        assertEquals(R.drawable.female, rowIcon(activity, 1));
        assertEquals(View.GONE, activity.findViewById(R.id.imgToothDL1).getVisibility());

        spinner(activity).setSelection(0);
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgToothDL1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imgToothDL1Empty).getVisibility());
    }

    @Test
    public void toothDateIsShownInTheLocalesOrderAndSaved() {
        Locale.setDefault(Locale.US);
        MainActivity activity = start();
        addBaby(activity, "Anna", 2025, 0, 10, false);
        setToothDate(activity, R.id.imgToothUR2Empty, 2025, 6, 1);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgToothUR2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imgToothUR2Empty).getVisibility());
        // Under the US locale the date shows month first: picker month 6 with day 1 gives
        // 07.01.2025.
        assertEquals("07.01.2025", text(activity, R.id.dateTxt));
        assertEquals("Teeth: 1", rowText(activity, 0, R.id.sub));
        assertEquals(1, (int) stored(activity).get(0).GetNumberOfTouchedTeeth());

        Locale.setDefault(Locale.GERMANY);
        // Clicking the dated tooth again after switching to the German locale shows day first. The
        // order is read from the locale at display time.
        activity.findViewById(R.id.imgToothUR2).performClick();
        assertEquals("01.07.2025", text(activity, R.id.dateTxt));
    }

    @Test
    public void dateOfADatedToothTogglesToMonthsOfAge() {
        Locale.setDefault(Locale.US);
        MainActivity activity = start();
        addBaby(activity, "Anna", 2025, 0, 10, false);
        setToothDate(activity, R.id.imgToothUL1Empty, 2025, 6, 15);
        setToothDate(activity, R.id.imgToothDR1Empty, 2025, 1, 9);

        // The background click comes first, so the test shows that a click on the dated tooth
        // makes the date text visible again.
        activity.onClickBackground(null);
        activity.findViewById(R.id.imgToothUL1).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dateTxt).getVisibility());
        activity.findViewById(R.id.dateTxt).performClick();
        // Born January 10 (picker month 0), the tooth dated July 15 gives 6 whole months. A second
        // click toggles back to the date.
        assertEquals("Month: 6", text(activity, R.id.dateTxt));
        activity.findViewById(R.id.dateTxt).performClick();
        assertEquals("07.15.2025", text(activity, R.id.dateTxt));

        activity.findViewById(R.id.imgToothDR1).performClick();
        activity.findViewById(R.id.dateTxt).performClick();
        // A tooth dated February 9 is one day short of a month after January 10, so the label
        // reads Under 1 month instead of Month: 0.
        assertEquals("Under 1 month", text(activity, R.id.dateTxt));
    }

    @Test
    public void removingAToothDateShowsItsEmptyPlaceAgain() {
        MainActivity activity = start();
        addBaby(activity, "Anna", 2025, 0, 10, false);
        setToothDate(activity, R.id.imgToothDL3Empty, 2025, 6, 1);

        activity.findViewById(R.id.btnRemoveDate).performClick();

        assertEquals(View.GONE, activity.findViewById(R.id.imgToothDL3).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgToothDL3Empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.dateTxt).getVisibility());
        assertEquals(0, (int) stored(activity).get(0).GetNumberOfTouchedTeeth());
    }

    @Test
    public void ageBubbleShowsTheSelectedBabysMonths() {
        // The birth date is set five months before now, so the expected text stays 5 whatever day
        // the test runs.
        Calendar born = Calendar.getInstance();
        born.add(Calendar.MONTH, -5);
        MainActivity activity = start();
        addBaby(activity, "Anna", born.get(Calendar.YEAR), born.get(Calendar.MONTH),
                born.get(Calendar.DAY_OF_MONTH), false);

        activity.findViewById(R.id.imageRigthCorner).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textBabyText).getVisibility());
        assertEquals("I'm 5 months old.", text(activity, R.id.textBabyText));
        activity.findViewById(R.id.imageRigthCorner).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.textBabyText).getVisibility());
    }

    @Test
    public void menuAndBackWithABaby() {
        MainActivity activity = start();
        addBaby(activity, "Anna", 2025, 0, 10, false);

        activity.findViewById(R.id.imgBtnMenu).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tableLayMenu).getVisibility());
        activity.findViewById(R.id.imgBtnMenu).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.tableLayMenu).getVisibility());

        activity.findViewById(R.id.imgBtnTable).performClick();
        // Back first closes the guide, then the about page, then the menu. The activity stays open
        // while a baby exists.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.teethngGuide).getVisibility());
        activity.onClickMenu(null);
        activity.onClickAbout(null);
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.aboutLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tableLayMenu).getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.tableLayMenu).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withNoBabyMenuStaysAndBackLeaves() {
        MainActivity activity = start();
        activity.findViewById(R.id.imgBtnMenu).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tableLayMenu).getVisibility());
        activity.onBackPressed();
        // With no baby stored, back finishes the activity instead of closing the open menu.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void guideAndAboutOpenOverTheMainLayoutAndClose() {
        MainActivity activity = start();
        activity.onClickShowTeethingGuide(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.teethngGuide).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.mainLayout).getVisibility());
        // Clicking the guide or the about page closes it and shows the main layout again.
        activity.findViewById(R.id.teethngGuide).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.teethngGuide).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainLayout).getVisibility());

        activity.onClickAbout(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.aboutLayout).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.mainLayout).getVisibility());
        activity.findViewById(R.id.aboutLayout).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainLayout).getVisibility());
    }

    @Test
    public void closeApplicationFromTheOptionsMenuFinishes() {
        MainActivity activity = start();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals("Close application", menu.getItem(0).getTitle());
        activity.onOptionsItemSelected(menu.getItem(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newStartRestoresBabiesAndTheirTeeth() {
        MainActivity first = start();
        addBaby(first, "Anna", 2025, 0, 10, false);
        setToothDate(first, R.id.imgToothUL4Empty, 2025, 6, 1);
        addBaby(first, "Bea", 2025, 3, 2, true);

        // A second start reads the file the first activity wrote. It selects row 0, keeps the menu
        // closed and shows Anna's dated tooth.
        MainActivity activity = start();

        assertEquals(2, spinner(activity).getCount());
        assertEquals(0, spinner(activity).getSelectedItemPosition());
        assertEquals(View.GONE, activity.findViewById(R.id.tableLayMenu).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgToothUL4).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imgToothUL4Empty).getVisibility());
    }

    /**
     * setup() runs the activity through create, start and resume. idle() then runs whatever those
     * steps posted to the main looper.
     */
    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the add dialog and fills its name, birth date and, only when girl is true, the female
     * button; otherwise the dialog's default male choice stays. Month is the picker's zero-based
     * month.
     */
    static void addBaby(MainActivity activity, String name, int year, int month, int day, boolean girl) {
        activity.onClickAddBaby(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editTextDialogUserInput)).setText(name);
        ((DatePicker) dialog.findViewById(R.id.datePickerBirthDate)).updateDate(year, month, day);
        if (girl) {
            ((RadioButton) dialog.findViewById(R.id.radioButtonFemale)).setChecked(true);
        }
        clickPositive(dialog);
    }

    /**
     * holeId is an empty tooth view. Clicking it opens a DatePickerDialog, and confirming it dates
     * that tooth.
     */
    static void setToothDate(MainActivity activity, int holeId, int year, int month, int day) {
        activity.findViewById(holeId).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.getDatePicker().updateDate(year, month, day);
        clickPositive(dialog);
    }

    /**
     * Idling after the click lets any work the positive button posted reach the views before the
     * caller asserts.
     */
    static void clickPositive(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static Spinner spinner(MainActivity activity) {
        return (Spinner) activity.findViewById(R.id.spinnerNames);
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Passing no convertView makes the adapter build a fresh row. The row then reflects the
     * adapter's data even for a position the spinner is not showing.
     */
    static View row(MainActivity activity, int position) {
        Spinner spinner = spinner(activity);
        return spinner.getAdapter().getView(position, null, spinner);
    }

    static String rowText(MainActivity activity, int position, int id) {
        return ((TextView) row(activity, position).findViewById(id)).getText().toString();
    }

    static int rowIcon(MainActivity activity, int position) {
        ImageView icon = (ImageView) row(activity, position).findViewById(R.id.image);
        // The shadow reports which drawable resource the icon was loaded from, so it can be
        // compared with R.drawable ids.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /**
     * A new PersonsBinaryDb reads the saved file again, so the assertions check what was
     * persisted.
     */
    static List<Person> stored(MainActivity activity) {
        return new PersonsBinaryDb(activity).RestorePersonList();
    }

    /**
     * The first call fixes the animation's start at time 0. The second lands far past it, so the
     * returned alpha is the animation's end value, as long as the animation lasts under ten
     * seconds.
     */
    static float endAlpha(View view) {
        Transformation transformation = new Transformation();
        view.getAnimation().getTransformation(0, transformation);
        view.getAnimation().getTransformation(10000, transformation);
        return transformation.getAlpha();
    }
}
