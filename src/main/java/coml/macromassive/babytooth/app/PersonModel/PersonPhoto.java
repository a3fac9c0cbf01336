package coml.macromassive.babytooth.app.PersonModel;

import java.io.Serializable;

//class in this package that stores a photo of a person
public class PersonPhoto implements Serializable {

	/**
	 * Stays 0 until SetPhotoId is called; managers assign IDs starting at 1, so 0 means
	 * unassigned.
	 */
	private int photoID;
	private int personID;
	
	// path to the photo
	private String photoUri;
	
	/**
	 * The photo ID is not set here and must be assigned afterwards.
	 */
	public PersonPhoto(final String photoUri, final int personID) {
		this.personID = personID;
		this.photoUri = photoUri;
	}
	
	//return photo's unique identifier
	public int GetPhotoID() {
		return this.photoID;
	}
	
	//return person's unique identifier
	public int GetPersonID() {
		return this.personID;
	}
	
	//return path to the photo
	public String GetPhotoUri() {
		return this.photoUri;
	}
	
	//set an int value of photo's id to the 'photoID' field
	public void SetPhotoId(final int idVal) {
		this.photoID = idVal;
	}	
}
