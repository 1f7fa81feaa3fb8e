/*
 * Robolectric test that the FitHealthActivity list holds four entries and that the first row's
 * name and description views show the expected texts.
 */
package pl.zenteno.android.mojaciaza;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FitHealthActivityTest {

    @Test
    public void listShowsTheRawFileEntries() {
        FitHealthActivity activity = Robolectric.setupActivity(FitHealthActivity.class);
        RecyclerView list = activity.recyclerView;
        // An explicit 480 by 1600 measure and layout make the RecyclerView bind and attach rows,
        // so getChildAt(0) returns the first item's view.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);

        assertEquals(4, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("Dziennik wody", ((TextView) first.findViewById(R.id.tv_fit_name)).getText().toString());
        assertEquals("Przypomina o piciu wody i liczy wypite szklanki.",
                ((TextView) first.findViewById(R.id.tv_fit_description)).getText().toString());
    }
}
