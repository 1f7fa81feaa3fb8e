package pl.zenteno.android.mojaciaza;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Spinner of the weeks that have no weight yet; each row shows the item's label.
 */
public class WeekSpinnerAdapter extends ArrayAdapter<WeekItem> {
    public WeekSpinnerAdapter(Context context, ArrayList<WeekItem> weeks) {
        // ArrayAdapter keeps this list by reference; changes show after notifyDataSetChanged().
        super(context, android.R.layout.simple_spinner_item, weeks);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
