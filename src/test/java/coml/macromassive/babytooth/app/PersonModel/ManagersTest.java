/*
 * Checks how PersonManager and PersonPhotosManager hand out ids and what a load does when nothing
 * has been saved. Both managers run against the Robolectric application context. Neither test
 * saves, so each load finds no file.
 */
package coml.macromassive.babytooth.app.PersonModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import coml.macromassive.babytooth.app.DateModel.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManagersTest {

    /**
     * Each test builds its own manager on the application context, so lists do not carry over
     * between tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void personIdsTakeTheLowestFreeNumberFromOne() {
        PersonManager manager = new PersonManager(context);
        Date born = new Date(2025, 0, 1);
        assertEquals(1, manager.AddNewPerson("A", born, PersonGenderEnum.Male));
        assertEquals(2, manager.AddNewPerson("B", born, PersonGenderEnum.Male));
        assertEquals(3, manager.AddNewPerson("C", born, PersonGenderEnum.Female));

        manager.RemovePerson(2);
        // After id 2 is removed, the next person takes 2 again rather than 4, because the lowest
        // free number is chosen.
        assertEquals(2, manager.AddNewPerson("D", born, PersonGenderEnum.Female));
        // Removing an id that was never handed out reports false and leaves the three people in
        // place.
        assertFalse(manager.RemovePerson(7));
        assertEquals(3, manager.GetPersonsList().size());
    }

    @Test
    public void loadingPersonsWithNoFileKeepsTheList() {
        PersonManager manager = new PersonManager(context);
        manager.AddNewPerson("A", new Date(2025, 0, 1), PersonGenderEnum.Male);

        // With no saved file the load reports false and keeps the person added in memory, instead
        // of clearing the list.
        assertFalse(manager.LoadPersonsFromRepository());
        assertEquals(1, manager.GetPersonsList().size());
    }

    @Test
    public void photoIdsTakeTheLowestFreeNumberFromOne() {
        PersonPhotosManager manager = new PersonPhotosManager(context);
        assertEquals(1, manager.AddNewPhoto("content://media/1", 5));
        assertEquals(2, manager.AddNewPhoto("content://media/2", 6));

        manager.RemovePhoto(1);
        // Freeing id 1 makes the next photo take 1 again. The person id passed alongside does not
        // affect the photo id.
        assertEquals(1, manager.AddNewPhoto("content://media/3", 7));
        assertFalse(manager.RemovePhoto(9));
        assertEquals(2, manager.GetPhotosList().size());
    }

    @Test
    public void loadingPhotosWithNoFileKeepsTheList() {
        PersonPhotosManager manager = new PersonPhotosManager(context);
        manager.AddNewPhoto("content://media/1", 5);

        assertFalse(manager.LoadPhotosFromRepository());
        assertEquals(1, manager.GetPhotosList().size());
    }
}
