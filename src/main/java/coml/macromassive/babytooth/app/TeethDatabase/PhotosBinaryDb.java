/*
 * Stores the list of person photos as a single serialized object in a private app file and loads
 * it back. A save writes the whole list over any earlier contents, a restore deserializes it, and
 * a clear removes the file. The existence check tells callers whether a saved list exists. Callers
 * see failures only as a false result or an empty list.
 */
package coml.macromassive.babytooth.app.TeethDatabase;

import android.content.Context;

import coml.macromassive.babytooth.app.PersonModel.PersonPhoto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotosBinaryDb implements IPhotoRepository {

    /**
     * One fixed file name in the app's internal files directory, shared by every method of this
     * class.
     */
    private String filename;
    private Context appContext;

    public PhotosBinaryDb(Context appContextObj) {
        filename = "photoData.ser";
        appContext = appContextObj;
    }

    /** Check if repository with data exists */
    @Override
    public boolean CheckIfRepositoryExists() {
        // check if photos database exist
        File file = appContext.getFileStreamPath(filename);
        return file.exists();
    }

    /** Clear Persons' Photos Repository */
    @Override
    public boolean ClearRepository() {
        boolean cleared = false;
        try {
            File file = appContext.getFileStreamPath(filename);
            // delete existing database
            if (file.exists()) {
                file.delete();
            }
            // Set even when no file was present, because only a thrown exception keeps the result
            // false.
            cleared = true;
        } catch (Exception exceptionObj) {
            // do nothing
        }
        return cleared;
    }

    /** Save Persons' photos list to external source */
    @Override
    public boolean SavePhotosList(List<PersonPhoto> photosList) {
        boolean saved = false;
        // Opening in MODE_PRIVATE truncates any existing file, so nothing from an earlier save
        // survives.
        try (FileOutputStream fileOut = appContext.openFileOutput(filename, Context.MODE_PRIVATE);
             ObjectOutputStream out = new ObjectOutputStream(fileOut)) {
            // Every photo object in the list must be Serializable; otherwise
            // NotSerializableException, an IOException, is thrown and the method returns false.
            out.writeObject(photosList);
            out.close();
            fileOut.close();
            saved = true;
        } catch(IOException i) {
            i.printStackTrace();
        }
        return saved;
    }

    /** Restore Persons' photos list from external source */
    @Override
    public List<PersonPhoto> RestorePhotosList() {
        // Stays the result if the file is missing or cannot be deserialized, because both failures
        // are caught below.
        List<PersonPhoto> photosList = new ArrayList<PersonPhoto>();
        try (FileInputStream fileIn = appContext.openFileInput(filename);
             ObjectInputStream in = new ObjectInputStream(fileIn)) {
            photosList = (List) in.readObject();
            in.close();
            fileIn.close();
        } catch(IOException i) {
            i.printStackTrace();
        } catch(ClassNotFoundException c) {
            c.printStackTrace();
        }
        return photosList;
    }
}
