package coml.macromassive.babytooth.app.ToothModel;

import java.io.Serializable;

/**
 * Defines what row tooth belongs: LowerRow or UpperRow
 */
public enum ToothRowEnum implements Serializable{
    /**
     * Serialized by constant name, so renaming a value breaks restoring saved data.
     */
    LowerRow, UpperRow
}
