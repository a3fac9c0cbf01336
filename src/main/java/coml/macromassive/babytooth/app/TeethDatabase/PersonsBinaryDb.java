/*
 * Keeps the person list as one Java-serialized object in a file in the app's private storage.
 * Saving overwrites the file with the list, restoring reads it back, and clearing deletes it. The
 * existence check lets callers test for saved data before restoring. Errors come back as a false
 * result or an empty list, not as exceptions.
 */
package coml.macromassive.babytooth.app.TeethDatabase;

import android.content.Context;

import coml.macromassive.babytooth.app.PersonModel.Person;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PersonsBinaryDb implements IPersonsRepository {

    /**
     * Resolved against the app's private files directory; all four methods act on this one file.
     */
    private String filename;
    private Context appContext;

    public PersonsBinaryDb(Context appContextObj) {
        filename = "teethData.ser";
        appContext = appContextObj;
    }

    /** Check if repository with data exists */
    @Override
    public boolean CheckIfRepositoryExists() {
        // check if persons database exist
        File file = appContext.getFileStreamPath(filename);
        return file.exists();
    }

    /** Clear Persons repository */
    @Override
    public boolean ClearRepository() {
        boolean cleared = false;
        try {
            File file = appContext.getFileStreamPath(filename);
            // delete existing database
            if (file.exists()) {
                file.delete();
            }
            // Reached whenever neither the lookup nor the delete call throws, so a file that never
            // existed also counts as cleared.
            cleared = true;
        } catch (Exception exceptionObj) {
            // do nothing
        }
        return cleared;
    }

    /** Save Persons object list to external source */
    @Override
    public boolean SavePersonsList(List<Person> personList) {
        boolean saved = false;
        // MODE_PRIVATE creates the file or truncates an existing one, so each save replaces the
        // previous list entirely.
        try (FileOutputStream fileOut = appContext.openFileOutput(filename, Context.MODE_PRIVATE);
             ObjectOutputStream out = new ObjectOutputStream(fileOut)) {
            out.writeObject(personList);
            out.close();
            fileOut.close();
            saved = true;
        } catch(IOException i) {
            i.printStackTrace();
        }
        return saved;
    }

    /** Restore Persons list object from external source */
    @Override
    public List<Person> RestorePersonList() {
        // Returned unchanged when the file is absent, because openFileInput then throws
        // FileNotFoundException, which the IOException handler catches.
        List<Person> personList = new ArrayList<Person>();
        try (FileInputStream fileIn = appContext.openFileInput(filename);
             ObjectInputStream in = new ObjectInputStream(fileIn)) {
            personList = (List) in.readObject();
            in.close();
            fileIn.close();
        } catch(IOException i) {
            i.printStackTrace();
        } catch(ClassNotFoundException c) {
            c.printStackTrace();
        }
        return personList;
    }

}
