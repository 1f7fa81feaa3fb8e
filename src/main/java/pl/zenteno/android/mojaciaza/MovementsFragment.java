package pl.zenteno.android.mojaciaza;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Screen 5: the baby's movement monitoring on top and the saved monitoring records below.
 * Layout : frag_movements
 */
public class MovementsFragment extends Fragment {
    // The list MovementMonitoringFragment refreshes after it saves a record; null while no view exists.
    private static RecyclerView recyclerView;

    public MovementsFragment() {}

    public static RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_movements, container, false);
        // Set on every view creation, so the static field points at the current screen's list.
        recyclerView = rootView.findViewById(R.id.rv_movements);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new MovementsAdapter(getActivity()));
        // Only on a first creation. After a restore, the child manager brings the monitoring
        // fragment back itself, and a second replace would start it anew.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.movement_monitoring_container, new MovementMonitoringFragment())
                    .commit();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the destroyed view's list is not kept or refreshed.
        recyclerView = null;
    }
}
