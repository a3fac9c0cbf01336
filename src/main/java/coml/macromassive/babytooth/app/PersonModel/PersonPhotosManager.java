package coml.macromassive.babytooth.app.PersonModel;

import android.content.Context;

import coml.macromassive.babytooth.app.TeethDatabase.IPhotoRepository;
import coml.macromassive.babytooth.app.TeethDatabase.PhotosBinaryDb;

import java.util.ArrayList;
import java.util.List;

//class in this package that provides information about persons' photos and stores them
public class PersonPhotosManager {
	private IPhotoRepository photosDb = null; //Database object
	
	//list of photos that are stored in the db
	private List<PersonPhoto> photosList = new ArrayList<PersonPhoto>();
	
	//contsructor
	public PersonPhotosManager(final Context appContextObj) {
		this.photosDb = new PhotosBinaryDb(appContextObj);
	}	
	
	public PersonPhoto GetPhoto(final int photoId) {
		//search through all photos
		for(int i = 0; i < this.photosList.size(); i++) {
			//compare an Id of current photo to given one
			if(this.photosList.get(i).GetPhotoID() == photoId) {
				return this.photosList.get(i);
			}
		}
		
		//return null if there's no such photo
		return null;
	}
			
	
	//return a Photo object by ID of the person
	public PersonPhoto GetPhotoForPerson(final int personId) {
		//search through all photos
		for(int i = 0; i < this.photosList.size(); i++) {
			//compare the person Id of current photo to given one
			if(this.photosList.get(i).GetPersonID() == personId) {
				return this.photosList.get(i);
			}
		}
		
		//return null if there's no such photo
		return null;
	}
	
	public PersonPhoto GetFirstPhoto() {
		return photosList.size() > 0? this.photosList.get(0): null;
	}
	
	//return list with all photos
	public List<PersonPhoto> GetPhotosList() {
		return this.photosList;
	}
	
	//create a new photo with specified values
	public int AddNewPhoto(final String photoUri, final int personId) {
		//declare the new photo object
		final PersonPhoto newPhoto = new PersonPhoto(photoUri, personId);	
		
		//assign a new id to the new photo
		newPhoto.SetPhotoId(GetAvailablePhotoId(1));
		
		//add new photo to the list
		this.photosList.add(newPhoto);
		
		return newPhoto.GetPhotoID();
	}
	
	//Remove a photo by the photo ID
	public boolean RemovePhoto(final int photoId) {
		int photoToRemoveIndex = 0;
		boolean photoFound = false;
		
		for(int i = 0; i < this.photosList.size(); i++) {
			if(this.photosList.get(i).GetPhotoID() == photoId) {
				photoFound = true;
				photoToRemoveIndex = i;
				break;
			}
		}
		if(photoFound) {
			this.photosList.remove(photoToRemoveIndex);
			
			return true;
		}
		else {
			return false;
		}
	}
	
	public boolean CheckIfPersonHasPhoto(final int personId) {
		for(int i = 0; i < this.photosList.size(); i++) {
			if(this.photosList.get(i).GetPersonID() == personId) {								
				return true;
			}
		}
		
		return false;
	}
	
	//extract all photos from the banary file and store them in the list
	public boolean LoadPhotosFromRepository() {
		// A missing repository leaves the current list as it is and returns false.
		if(photosDb.CheckIfRepositoryExists()) {
			//restore list from the binary database
			final List<PersonPhoto> photosFromDb = photosDb.RestorePhotosList();
						
			// Replaces the in-memory list, so unsaved additions are lost.
			this.photosList = photosFromDb;
			
			return true;
		}
		
		//the DB is not healthy to work with
		return false;
	}
	
	//probe for saving all photos to the binary file
	public boolean SavePhotosToRepository() {
		return photosDb.SavePhotosList(photosList);
	}

	//clear the photos repository
	public void ClearPhotosRepository() {
		photosDb.ClearRepository();
	}
		
	//returns an id for new Photo
	private int GetAvailablePhotoId(int startValue) {
		boolean idFound = false;
		//compare the value with all saved photoId values
		for(int i = 0; i < this.photosList.size(); i++) {
			//if the current is equal to the passed one then find and use new id value in the list on next iteration
			if(this.photosList.get(i).GetPhotoID() == startValue){
				idFound = true;
				
				break;					
			}			
		}
		
		//next itteration of id searching
		if(idFound) {
			startValue++;
			startValue = GetAvailablePhotoId(startValue);
		}			
		
		return startValue;
	}		

	/**
	 * Returns 0 when the person has no photo; 0 is never given as an ID by AddNewPhoto.
	 */
	public int GetPhotoIdForPerson(final int personId) {
		int id = 0;

		for(int i = 0; i < this.photosList.size(); i++) {
			if(this.photosList.get(i).GetPersonID() == personId){
				id = this.photosList.get(i).GetPhotoID();
				
				break;					
			}			
		}
		
		return id;
	}
}
