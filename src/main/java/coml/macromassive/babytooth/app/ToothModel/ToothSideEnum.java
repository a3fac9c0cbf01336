package coml.macromassive.babytooth.app.ToothModel;

import java.io.Serializable;

/**
 * Defines what side tooth belongs: Right or Left
 */
public enum ToothSideEnum implements Serializable {
    /**
     * Renaming a constant makes stored teeth fail to deserialize.
     */
    Left, Right
}
