package pl.zenteno.android.mojaciaza;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * The weight-control screen (screen 2): a pager with the graph and the history. Its static
 * getRecyclerView() gives the pager's RecyclerView, whose adapter is the WeightAdapter.
 */
public class RecyclerViewProvider extends Fragment {
    private static RecyclerView recyclerView;
    private ViewPager2 pager;

    public static RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_weight_control, container, false);
        pager = rootView.findViewById(R.id.weight_pager);
        // With one page kept offscreen, the graph and the history both stay created while either
        // is shown.
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(new WeightAdapter(this));
        new TabLayoutMediator((TabLayout) rootView.findViewById(R.id.weight_tabs), pager,
                (tab, position) -> tab.setText(position == 0 ? R.string.weight_tab_graph : R.string.weight_tab_history)).attach();
        // Read after setAdapter, so the RecyclerView already holds the WeightAdapter.
        recyclerView = (RecyclerView) pager.getChildAt(0);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A newer weight screen may already have set its own pager.
        if (recyclerView == pager.getChildAt(0)) {
            // Cleared only when the field still points at this screen's pager.
            recyclerView = null;
        }
    }
}
