package coml.macromassive.babytooth.app.TeethDatabase;

import coml.macromassive.babytooth.app.PersonModel.PersonPhoto;

import java.util.List;

/**
 * Contract for storing and restoring the photos list; each method reports failure through its
 * return value rather than by throwing.
 */
public interface IPhotoRepository {

    /** Check if repository with data exists */
    boolean CheckIfRepositoryExists();

    /** Clear Persons' Photos Repository */
    boolean ClearRepository();

    /** Save Persons' photos list to external source */
    boolean SavePhotosList(List<PersonPhoto> photosList);

    /** Restore Persons' photos list from external source */
    List<PersonPhoto> RestorePhotosList();
}
