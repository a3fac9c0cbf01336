/*
 * Declares a single public method that takes a file name; its body is empty.
 */
package coml.macromassive.babytooth.app.TeethDatabase;

public class TeethXmlDb {
    public void writeFileToInternalStorage(String fileName){
    }
}
