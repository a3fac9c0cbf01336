/*
 * Adapter that shows each spinner entry as a row with a title and, when given, a subtitle and an
 * icon, taken from parallel arrays at the same position. The closed spinner and its dropdown list
 * both go through getCustomView, so the two always look alike.
 */
package coml.macromassive.babytooth.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class SpinnerAdapter extends ArrayAdapter<String> {

    int resourceId = 0;
    Context currentContext = null;
    int[] imagesIDs = null;
    String[] subtitleValues = null;
    String[] childNames = null;

    public SpinnerAdapter(Context context, int textViewResourceId,  String[] objects, String[] subtitles, int[] images) {
        super(context, textViewResourceId, objects);

        resourceId = textViewResourceId;
        currentContext = context;
        imagesIDs = images;
        subtitleValues = subtitles;
        childNames = objects;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Inflates R.layout.row on every call. resourceId must name a TextView inside that layout, and
     * position must be a valid index into objects.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)currentContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row=inflater.inflate(R.layout.row, parent, false);

        TextView label = (TextView)row.findViewById(resourceId);
        label.setText(childNames[position]);        

        // Subtitles and images are optional and may be shorter than the names. With three names
        // and two images, position 2 keeps the row layout's default icon.
        if(subtitleValues != null && position < subtitleValues.length) {
        TextView sub = (TextView)row.findViewById(R.id.sub);
        sub.setText(subtitleValues[position]);
        }

        if(imagesIDs != null && position < imagesIDs.length) {
        ImageView icon = (ImageView)row.findViewById(R.id.image);
        icon.setImageResource(imagesIDs[position]);
        }

        return row;
    }
}
