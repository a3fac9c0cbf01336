/*
 * An empty class body that declares no fields or methods.
 */
package coml.macromassive.babytooth.app.ToothModel;

public class ToothsDatabase {}
