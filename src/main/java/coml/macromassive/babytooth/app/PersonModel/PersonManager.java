package coml.macromassive.babytooth.app.PersonModel;

import android.content.Context;

import coml.macromassive.babytooth.app.DateModel.Date;
import coml.macromassive.babytooth.app.TeethDatabase.IPersonsRepository;
import coml.macromassive.babytooth.app.TeethDatabase.PersonsBinaryDb;

import java.util.ArrayList;
import java.util.List;

//class in this package that provides information about different persons and stores information about them
public class PersonManager {
	/**
	 * Persistence is always binary-file backed, created from the context passed in.
	 */
	private IPersonsRepository personsDb = null; //Database object
	
	//list of users that are stored in the db
	private List<Person> personList = new ArrayList<Person>();
	
	//contsructor
	public PersonManager(final Context appContextObj) {
		this.personsDb = new PersonsBinaryDb(appContextObj);
	}	
			
	//return a Person object by specified Id
	public Person GetPerson(final int Id) {
		//search through all persons
		for(int i = 0; i < this.personList.size(); i++) {
			//compare an Id of current person to given one
			if(this.personList.get(i).GetPersonID() == Id) {
				return this.personList.get(i);
			}
		}
		
		//return null if there's no such person
		return null;
	}
	
	public Person GetFirstPerson() {
		return this.personList.size() > 0? this.personList.get(0): null;
	}
	
	//return list with all persons
	public List<Person> GetPersonsList() {
		// Returns the live list; callers' changes affect what gets saved.
		return this.personList;
	}
	
	//create a new person with specified values
	public int AddNewPerson(final String personNameVal, final Date personBirthDateObj,
			final PersonGenderEnum genderEnum) {
		//declare the new person object
		final Person newPerson = new Person(personNameVal, personBirthDateObj, genderEnum);	
		
		//assign a new id to the new person
		newPerson.SetPersonId(GetAvailablePersonId(1));
		
		//add new person to the list
		this.personList.add(newPerson);
		
		return newPerson.GetPersonID();
	}
	
	//Remove a person by specified person id
	public boolean RemovePerson(final int PersonIdVal) {
		// Only the first person with a matching ID is removed.
		int personToRemoveIndex = 0;
		boolean personFound = false;
		
		for(int i = 0; i < this.personList.size(); i++) {
			if(this.personList.get(i).GetPersonID() == PersonIdVal) {
				personFound = true;
				personToRemoveIndex = i;
				break;
			}
		}
		if(personFound) {
			this.personList.remove(personToRemoveIndex);
			
			return true;
		}
		else {
			return false;
		}
	}
	
	//extract all persons from the banary file and store them in the list
	public boolean LoadPersonsFromRepository() {
		// When the repository does not exist, the current in-memory list is left unchanged.
		if(personsDb.CheckIfRepositoryExists()) {
			//restore list from the binary database
			final List<Person> personsFromDb = personsDb.RestorePersonList();
						
			// Replaces the list with the restored one, discarding unsaved in-memory persons.
			this.personList = personsFromDb;
			
			return true;
		}
		
		//the DB is not healthy to work with
		return false;
	}
	
	//probe for saving all users to the binary file
	public boolean SavePersonsToRepository() {
		return personsDb.SavePersonsList(personList);
	}

	//clear the persons repository
	public void ClearPersonsRepository() {
		personsDb.ClearRepository();
	}
		
	//returns an id for new Person
	private int GetAvailablePersonId(int startValue) {
		boolean idFound = false;
		//compare the value with all saved personId values
		for(int i = 0; i < this.personList.size(); i++) {
			//if the current is equal to the passed one then find and use new id value in the list on next iteration
			if(this.personList.get(i).GetPersonID() == startValue){
				idFound = true;
				
				break;					
			}			
		}
		
		//next itteration of id searching
		if(idFound) {
			startValue++;
			startValue = GetAvailablePersonId(startValue);
		}			
		
		return startValue;
	}
}
