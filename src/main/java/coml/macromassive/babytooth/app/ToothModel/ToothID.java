/*
 * Identifies a tooth by the combination of its number, row and side. All three are fixed at
 * construction, since the class has no setters.
 */
package coml.macromassive.babytooth.app.ToothModel;

import java.io.Serializable;

/**
 * Tooth object ID class
 */

public class ToothID implements Serializable {

    private int toothNumber;
    // enum: LowerRow, UpperRow
    private ToothRowEnum toothRow;
    // enum: Right, Left
    private ToothSideEnum toothSide;

    public ToothID(int toothNumberVal, ToothRowEnum toothRowVal, ToothSideEnum toothSideVal) {
        toothNumber = 0;
        toothRow = ToothRowEnum.LowerRow;
        toothSide = ToothSideEnum.Left;
        // assign vals
        toothNumber = toothNumberVal;
        toothRow = toothRowVal;
        toothSide = toothSideVal;
    }

    public int GetToothNumber() {
        return toothNumber;
    }

    public ToothRowEnum GetToothRow() {
        return toothRow;
    }

    public ToothSideEnum GetToothSide() {
        return toothSide;
    }

    /**
     * The enum parts compare correctly with == because each enum constant has one instance. A null
     * argument throws NullPointerException.
     */
    public boolean IsEqual(ToothID toothIDVal) {
        return toothNumber == toothIDVal.GetToothNumber() &&
                toothRow == toothIDVal.GetToothRow() &&
                toothSide == toothIDVal.GetToothSide();
    }
}
