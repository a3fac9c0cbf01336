package coml.macromassive.babytooth.app.PersonModel;

import coml.macromassive.babytooth.app.DateModel.Date;
import coml.macromassive.babytooth.app.ToothModel.Tooth;
import coml.macromassive.babytooth.app.ToothModel.ToothID;
import coml.macromassive.babytooth.app.ToothModel.ToothRowEnum;
import coml.macromassive.babytooth.app.ToothModel.ToothSideEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//class in this package that provides information about person's teeth
public class Person implements Serializable {
	
	/**
	 * Stays 0 until SetPersonId is called; PersonManager assigns IDs starting at 1.
	 */
	private int personID; // person's ID that will be generated
	
	// list for storing Tooth objects
	private List<Tooth> teethList = new ArrayList<Tooth>();
	
	private Date birthDate; //date when person was born
	private String personName; //name of a person
	private PersonGenderEnum gender; //person's gender type
	private boolean isActive;
	
	public Person(final String nameVal, final Date birthDateObj, final PersonGenderEnum genderEnum) {
		this.birthDate = birthDateObj;
		this.personName = nameVal;
		this.gender = genderEnum;		
	}
	
	public void SetBirthDate(final Date birthDateObj) {
		this.birthDate = birthDateObj;
	}
	
	//set an int value of person's id to the 'personId' field
	public void SetPersonId(final int idVal) {
		this.personID = idVal;
	}
	
	public int GetPersonID() {
		return this.personID;
	}
	
	public Date GetBirthDate() {
		return this.birthDate;
	}
	
	public String GetPersonName() {
		return this.personName;
	}
	
	public PersonGenderEnum GerPersonGender() {
		return this.gender;
	}	

	//sets an string to the 'personName' field
	public void SetPersonName(final String name) {
		this.personName = name;
	}

	public void SetPersonGender(final PersonGenderEnum gender) {
		this.gender = gender;
	}
	
	//add a new tooth to the list and returns a link to added object
	public Tooth AddToothToList(final int toothNumber, final ToothRowEnum toothRow, final ToothSideEnum toothSide) {		
		final Tooth toothObj = new Tooth(new ToothID(toothNumber, toothRow, toothSide));		
		
		// Duplicate tooth IDs are not rejected, and GetSingleTooth then returns the first match.
		this.teethList.add(toothObj);
		
		return toothObj;
	}
	
	//list with all teeth
	public List<Tooth> GetTeethList() {
		// Returns the live list, so changes made by callers alter this person directly.
		return this.teethList;
	}
	
	//returns Tooth object by specified tooth id value
	public Tooth GetSingleTooth(final ToothID toothIDObj) {
		for(int i = 0; i < this.teethList.size(); i++) {
			//if current tooth id is equal to specified the return this tooth object
			if((this.teethList.get(i).HasEqualID(toothIDObj))) {
				return this.teethList.get(i);
			}
		}
		
		return null;
	}
	
	//returns an amount of touched tooth in current list
	public Integer GetNumberOfTouchedTeeth() {
		int teethCounter = 0;
		//go throw all elements
		for(int i = 0; i < teethList.size(); i++) {			
			//if current tooth is already touched then add it to the counter
			if(teethList.get(i).IsAlreadyTouched()) {
				teethCounter++;
			}						
		}	
		
		return teethCounter;
	}		
}
