package coml.macromassive.babytooth.app.TeethDatabase;

import coml.macromassive.babytooth.app.PersonModel.Person;

import java.util.List;

/**
 * Interface for data repository
 */

public interface IPersonsRepository {

    /** Check if repository with data exists */
    boolean CheckIfRepositoryExists();

    /** Clear Persons repository */
    boolean ClearRepository();

    /** Save Persons object list to external source */
    boolean SavePersonsList(List<Person> personList);

    /** Restore Persons list object from external source */
    List<Person> RestorePersonList();
}
