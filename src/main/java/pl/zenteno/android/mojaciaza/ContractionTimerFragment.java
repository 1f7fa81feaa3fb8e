/*
 * Each tap toggles one contraction, and a null contractionStart means no contraction is running.
 * The first tap records the start and turns the button into Stop. The second tap appends a
 * numbered row with the length (end minus start) and the gap from the previous contraction's
 * start, then keeps this start as the previous one.
 */
package pl.zenteno.android.mojaciaza;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Screen 4: start and stop each contraction; lists its length and the gap since the previous
 * contraction started. Layout : frag_contraction_timer
 */
public class ContractionTimerFragment extends Fragment {
    private DateTime contractionStart;
    private DateTime previousStart;
    private int contractionCount;

    public ContractionTimerFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_contraction_timer, container, false);
        Button button = rootView.findViewById(R.id.btn_contraction);
        TextView listText = rootView.findViewById(R.id.tv_contractions);
        button.setOnClickListener(v -> {
            if (contractionStart == null) {
                contractionStart = DateTime.now();
                button.setText(R.string.stop);
            } else {
                DateTime end = DateTime.now();
                contractionCount++;
                // The first contraction has no earlier start, so its gap shows as "-".
                String gap = previousStart == null ? "-"
                        : duration(contractionStart.getMillis() - previousStart.getMillis());
                listText.append(getString(R.string.contraction_row, contractionCount,
                        duration(end.getMillis() - contractionStart.getMillis()), gap) + "\n");
                // The gap is measured start to start, so the next row's gap includes this
                // contraction's length.
                previousStart = contractionStart;
                contractionStart = null;
                button.setText(R.string.start);
            }
        });
        return rootView;
    }

    private static String duration(long millis) {
        // The span is printed as a UTC time of day so no zone offset shifts the hours. For
        // example, 75000 ms prints as "00:01:15".
        return new DateTime(millis, DateTimeZone.UTC).toString(DateFormats.durationFormatter);
    }
}
