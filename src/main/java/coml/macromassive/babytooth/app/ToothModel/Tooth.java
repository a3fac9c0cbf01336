package coml.macromassive.babytooth.app.ToothModel;

import coml.macromassive.babytooth.app.DateModel.Date;

import java.io.Serializable;

/**
 * Tooth record class
 */

public class Tooth implements Serializable {
    // tooth ID object
    private ToothID toothID;
    // tooth creation date - the date when tooth was assigned to user
    private Date toothDate;
    // informs if tooth is visible for user
    private boolean toothVisible;
    // informs if tooth already had an creation date applied
    private boolean alreadyTouched;

    /**
     * A new tooth starts visible and untouched, with no creation date until one is set.
     */
    public Tooth(ToothID toothIDObj) {
        toothID = toothIDObj;
        toothVisible = true;
        alreadyTouched = false;
    }

    public ToothID GetToothID() {
        return toothID;
    }

    public Date GetToothCreationDate() {
        return toothDate;
    }

    /**
     * The touched flag is whatever the caller passes, so setting a date does not by itself mark
     * the tooth as touched.
     */
    public void SetToothCreationDate(Date toothDateObj, boolean touchThisTooth) {
        toothDate = toothDateObj;
        alreadyTouched = touchThisTooth;
    }

    public void SetVisibility(boolean isVisible) {
        toothVisible = isVisible;
    }

    public boolean GetVisibility() {
        return toothVisible;
    }

    /**
     * Compares number, row and side by value; a null argument throws NullPointerException.
     */
    public boolean HasEqualID(ToothID toothIDVal) {
        return toothID.GetToothNumber() == toothIDVal.GetToothNumber() &&
            toothID.GetToothRow() == toothIDVal.GetToothRow() &&
            toothID.GetToothSide() == toothIDVal.GetToothSide();
    }

    public boolean IsAlreadyTouched() {
        return alreadyTouched;
    }
}
