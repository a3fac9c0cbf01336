package coml.macromassive.babytooth.app.ToothModel;

/**
 * Represents mapping between ToothID and its' ImageResource and HoleImageResource
 */

public class ToothToImgMapping {
    public ToothID ToothIDObject;
    public int ImageToothID;
    public int ImageHoleID;

    /**
     * Takes the tooth image first and the hole image second; swapping the two int arguments
     * compiles fine but shows the wrong pictures.
     */
    public ToothToImgMapping(ToothID toothIDObj, int imgToothIdVal, int imgHoleIdVal) {
        ImageToothID = imgToothIdVal;
        ToothIDObject = toothIDObj;
        ImageHoleID = imgHoleIdVal;
    }
}
