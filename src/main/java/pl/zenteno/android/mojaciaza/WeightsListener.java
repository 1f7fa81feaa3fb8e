package pl.zenteno.android.mojaciaza;

import com.jjoe64.graphview.GraphView;

import java.util.ArrayList;

/**
 * A page of the weight screen that shows the shared list of weights (X = week, Y = gain + 5).
 */
public interface WeightsListener {
    /**
     * WeightAdapter.updateData calls this only for pages whose view exists.
     */
    void updateWeights(ArrayList<GraphView.GraphViewData> weights);
}
