/*
 * Round-trips a one-person list and a one-photo list through PersonsBinaryDb and PhotosBinaryDb
 * under Robolectric. Each test checks that no repository exists at first and that saving creates
 * one. It then checks that the restored object keeps the saved fields, and that clearing removes
 * the repository so a later restore returns an empty list.
 */
package coml.macromassive.babytooth.app.TeethDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import coml.macromassive.babytooth.app.DateModel.Date;
import coml.macromassive.babytooth.app.PersonModel.Person;
import coml.macromassive.babytooth.app.PersonModel.PersonGenderEnum;
import coml.macromassive.babytooth.app.PersonModel.PersonPhoto;
import coml.macromassive.babytooth.app.ToothModel.ToothRowEnum;
import coml.macromassive.babytooth.app.ToothModel.ToothSideEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BinaryDbTest {

    /**
     * Robolectric application context handed to each database; the opening assertFalse checks
     * expect no repository to exist yet in it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void personsAreSavedRestoredAndCleared() {
        PersonsBinaryDb db = new PersonsBinaryDb(context);
        assertFalse(db.CheckIfRepositoryExists());

        Person person = new Person("Anna", new Date(2025, 0, 10), PersonGenderEnum.Female);
        // The id is set by hand so the restored person can be matched against a known value, 4.
        person.SetPersonId(4);
        // Adds one tooth with a creation date, so the restore also shows that the tooth list and
        // its dates are stored.
        person.AddToothToList(3, ToothRowEnum.UpperRow, ToothSideEnum.Right)
                .SetToothCreationDate(new Date(2025, 6, 1), true);
        List<Person> persons = new ArrayList<Person>();
        persons.add(person);
        assertTrue(db.SavePersonsList(persons));
        assertTrue(db.CheckIfRepositoryExists());

        Person restored = db.RestorePersonList().get(0);
        assertEquals(4, restored.GetPersonID());
        assertEquals("Anna", restored.GetPersonName());
        assertEquals(PersonGenderEnum.Female, restored.GerPersonGender());
        // Month 6 is the one given to the tooth above.
        assertEquals(6, restored.GetTeethList().get(0).GetToothCreationDate().GetMonth());
        // The cast makes both arguments primitive for assertEquals; one tooth was added, so the
        // count is 1.
        assertEquals(1, (int) restored.GetNumberOfTouchedTeeth());

        assertTrue(db.ClearRepository());
        assertFalse(db.CheckIfRepositoryExists());
        // After clearing, a restore gives an empty list rather than failing.
        assertTrue(db.RestorePersonList().isEmpty());
    }

    @Test
    public void photosAreSavedRestoredAndCleared() {
        PhotosBinaryDb db = new PhotosBinaryDb(context);
        assertFalse(db.CheckIfRepositoryExists());

        // Photo 3 belongs to person 2; both ids and the URI string must come back unchanged.
        PersonPhoto photo = new PersonPhoto("content://media/external/images/media/7", 2);
        photo.SetPhotoId(3);
        List<PersonPhoto> photos = new ArrayList<PersonPhoto>();
        photos.add(photo);
        assertTrue(db.SavePhotosList(photos));
        assertTrue(db.CheckIfRepositoryExists());

        PersonPhoto restored = db.RestorePhotosList().get(0);
        assertEquals(3, restored.GetPhotoID());
        assertEquals(2, restored.GetPersonID());
        assertEquals("content://media/external/images/media/7", restored.GetPhotoUri());

        assertTrue(db.ClearRepository());
        assertFalse(db.CheckIfRepositoryExists());
        assertTrue(db.RestorePhotosList().isEmpty());
    }
}
