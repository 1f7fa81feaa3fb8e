/*
 * Fills a ListView with the string array R.array.exercises in the platform's one-line row layout,
 * in the array's order. No row handles taps.
 */
package pl.zenteno.android.mojaciaza;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

/**
 * Screen 6: the list of exercises for pregnancy. Layout : frag_list
 */
public class ExercisesFragment extends Fragment {

    public ExercisesFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_list, container, false);
        ListView listView = rootView.findViewById(R.id.lv_items);
        // Uses the activity as the adapter's context.
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.exercises)));
        return rootView;
    }
}
