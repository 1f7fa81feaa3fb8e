package pl.zenteno.android.mojaciaza;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.jjoe64.graphview.GraphView;

import java.util.ArrayList;

import pl.zenteno.android.mojaciaza.fragments.WeightFragment;
import pl.zenteno.android.mojaciaza.fragments.WeightHistoryFragment;

/**
 * The weight screen's pager adapter: page 0 is the graph, page 1 the history.
 */
public class WeightAdapter extends FragmentStateAdapter {
    private final Fragment host;

    public WeightAdapter(Fragment host) {
        super(host);
        this.host = host;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Every position other than 0 gets the history page; getItemCount keeps positions to 0 and
        // 1.
        return position == 0 ? new WeightFragment() : new WeightHistoryFragment();
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    /**
     * Hands the new list to every page whose view exists; the others read it from prefs when built.
     */
    public void updateData(ArrayList<GraphView.GraphViewData> weights) {
        // FragmentStateAdapter(Fragment) adds its pages as child fragments of host, so they are
        // found here.
        for (Fragment page : host.getChildFragmentManager().getFragments()) {
            // A page without a view has nothing to update yet.
            if (page instanceof WeightsListener && page.getView() != null) {
                ((WeightsListener) page).updateWeights(weights);
            }
        }
    }
}
