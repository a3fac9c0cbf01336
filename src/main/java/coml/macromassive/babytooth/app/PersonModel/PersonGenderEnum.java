/*
 * Two serializable gender values, one held by each Person.
 */
package coml.macromassive.babytooth.app.PersonModel;

import java.io.Serializable;

public enum PersonGenderEnum implements Serializable {
	Male,
	Female,
}
