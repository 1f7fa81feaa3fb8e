/*
 * Draws a pregnancy weight-gain chart from a list of (week, gain) points kept in SharedPreferences
 * as JSON, and lets the user add a weight for the current week. onCreateView loads the list and,
 * when it is empty, seeds it with a baseline and the starting weight. refreshGraph then rebuilds
 * the whole graph: labels first, then a reference curve chosen by pre-pregnancy weight, then the
 * user's points sorted by week. Each point's Y is weight minus pre-pregnancy weight plus 5, so Y 5
 * means no change. saveList and updateWeights keep the stored JSON, the shared RecyclerView
 * adapter and this graph in step.
 */
package pl.zenteno.android.mojaciaza.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonParseException;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.GraphViewStyle;
import com.jjoe64.graphview.LineGraphView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import pl.zenteno.android.mojaciaza.R;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonDeserializationContext;
import pl.zenteno.android.mojaciaza.PreferencesHelper;
import pl.zenteno.android.mojaciaza.RecyclerViewProvider;
import pl.zenteno.android.mojaciaza.Logger;
import com.google.gson.JsonSerializationContext;
import com.google.gson.reflect.TypeToken;
import pl.zenteno.android.mojaciaza.WeightAdapter;
import pl.zenteno.android.mojaciaza.WeightsListener;

public class WeightFragment extends Fragment implements WeightsListener {

    public View rootView;
    //----graph
    public GraphView graphView;
    public LinearLayout graphContainer;
    /**
     * series holds the reference curve and series2 the user's points; saveWeight resets series2 in
     * place, while refreshGraph replaces both.
     */
    public GraphViewSeries series;
    public GraphViewSeries series2;
    public String[] weekLabels;
    public String[] weightLabels;
    /**
     * Array copy of graphViewDataArrayList handed to series2; it is reallocated whenever the list
     * grows.
     */
    public GraphView.GraphViewData[] seriesData2;
    //---prefs
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Read from preferences with -1 when unset; weightBeforePreg is the base for every Y offset
     * and for the vertical labels.
     */
    public int actualWeight, weightBeforePreg, week, currentWeek;
    //--views
    public Button saveButton;
    public EditText weightInput;

    /**
     * Static map from each week 0..44 to its X coordinate as a double, rebuilt by initXPositionMap
     * on each onCreateView; a week outside that range gives null.
     */
    public static Map<Integer, Double> xPositionByWeek;
    /**
     * Sorted by X once refreshGraph runs; element 0 is normally the (0, 5) baseline.
     */
    public ArrayList<GraphView.GraphViewData> graphViewDataArrayList;
    public String graphDataArrayJson;


    /**
     * Validates the typed weight and appends it as the point for currentWeek, accepting a Y of 0
     * to 60. With weightBeforePreg 60, weight 70 gives Y 15 and is kept, 116 gives 61 (too big)
     * and 54 gives -1 (too small). A point is only appended when its X is past the last stored X,
     * so each week gets at most one entry and entries only move forward.
     */
    private void saveWeight(View v) {
        String weightString = weightInput.getText().toString().trim();
        // matches("") is true only for the empty string left after trim.
        if (weightString.matches("")) {
            Toast.makeText(getActivity(), R.string.toast_fill_all_info, Toast.LENGTH_SHORT).show();
        } else {
            int weight = Integer.parseInt(weightString);
            if ((weight - weightBeforePreg) + 5 > 60) {
                Toast.makeText(getActivity(), R.string.toast_weigh_is_to_big, Toast.LENGTH_SHORT).show();
            } else if ((weight - weightBeforePreg) + 5 < 0) {
                Toast.makeText(getActivity(), R.string.toast_weigh_is_to_small, Toast.LENGTH_SHORT).show();
            } else {//if weight is ok
                // Compares against the last element, so this relies on the list being sorted by X,
                // which refreshGraph does. The week is checked first, so weeks past 44 get their
                // toast; unboxing throws only below 0, for example the -1 default.
                if ((currentWeek <= 41) && (xPositionByWeek.get(currentWeek).intValue() > (int) graphViewDataArrayList.get(graphViewDataArrayList.size() - 1).getX())) {
                    // Stores the gain plus 5, so a weight equal to the pre-pregnancy weight sits
                    // on the baseline Y of 5.
                    graphViewDataArrayList.add(new GraphView.GraphViewData(xPositionByWeek.get(currentWeek), (weight - weightBeforePreg) + 5));
                    // The series takes an array, so the grown list is copied into a fresh one and
                    // series2 redraws inside the existing graph without rebuilding it.
                    seriesData2 = new GraphView.GraphViewData[graphViewDataArrayList.size()];
                    graphViewDataArrayList.toArray(seriesData2);
                    series2.resetData(seriesData2);
                    //save graphViewDataArrayList
                    saveList(graphViewDataArrayList, getActivity());

                    //refresh the shared weights list if it exists
                    if(RecyclerViewProvider.getRecyclerView() != null) {
                        // The shared view's adapter is cast to WeightAdapter and handed this same
                        // list object.
                        WeightAdapter adapter = ((WeightAdapter) RecyclerViewProvider.getRecyclerView().getAdapter());
                        adapter.updateData(graphViewDataArrayList);
                    }
                } else {
                    // Reached when the week is past 41 or already has a point: week 43 and later
                    // gets the fixed birth message, while week 42 and a repeated week both get the
                    // already-given toast.
                    if(currentWeek > 42) {
                        Toast.makeText(getActivity(), "Juz urodziles dziecko", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), R.string.toast_already_given_weight_for_week, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Shown from the catch in onCreateView when building the view failed.
     */
    private void showNoMemoryMessage() {
        Toast.makeText(getActivity(), R.string.dialog_no_memory_open_again, Toast.LENGTH_LONG).show();
    }

    /**
     * Rebuilds the graph from scratch and swaps it into graphContainer. It re-reads
     * weightBeforePreg because that value may have changed, then regenerates the labels, then
     * creates a new GraphView with both series. The order matters: setupGraph reads the labels and
     * creates the styles the series use.
     */
    public final void refreshGraph() {
        weightBeforePreg = prefs.getInt("pl.zenteno.android.mojaciaza.weight_before_preg", -1);



        loadWeekLabels();
        GraphView.GraphViewData[] seriesData1;
        // Picks the reference curve by pre-pregnancy weight band: 30-50, 51-60 or 61-80. Anything
        // else, including the -1 default and values above 80, takes the last curve. Every curve
        // starts at (0, 5) and ends at week 44; for example weightBeforePreg 55 ends at Y 18, a
        // gain of 13.
        if((weightBeforePreg >= 30) && (weightBeforePreg <= 50)) {
            seriesData1 = new GraphView.GraphViewData[]{
                    new GraphView.GraphViewData(0, 5),//from here ideal weight
                    new GraphView.GraphViewData(13,9),
                    new GraphView.GraphViewData(28,15),
                    new GraphView.GraphViewData(44,19),
            };
        } else if ((weightBeforePreg > 50) && (weightBeforePreg <=60)) {
            seriesData1 = new GraphView.GraphViewData[]{
                    new GraphView.GraphViewData(0, 5),//from here ideal weight
                    new GraphView.GraphViewData(13,8),
                    new GraphView.GraphViewData(28,14),
                    new GraphView.GraphViewData(44,18),
            };
        } else if ((weightBeforePreg > 60) && weightBeforePreg <=80) {
            seriesData1 = new GraphView.GraphViewData[]{
                    new GraphView.GraphViewData(0, 5),//from here ideal weight
                    new GraphView.GraphViewData(13,7),
                    new GraphView.GraphViewData(28,12),
                    new GraphView.GraphViewData(44,16),
            };
        }else {
            seriesData1 = new GraphView.GraphViewData[]{
                    new GraphView.GraphViewData(0, 5),//from here ideal weight
                    new GraphView.GraphViewData(13,7),
                    new GraphView.GraphViewData(28,11),
                    new GraphView.GraphViewData(44,14),
            };
        }

        setupGraph();
        series = new GraphViewSeries(getActivity().getResources().getString(R.string.optimal_weight), aSeries1Style, seriesData1);
        seriesData2 = new GraphView.GraphViewData[graphViewDataArrayList.size()];
        // Sorts in place by X. The int cast truncates the difference, which is exact here because
        // X values are whole weeks. saveWeight relies on this order when it compares against the
        // last element.
        Collections.sort(graphViewDataArrayList, (graphViewData, graphViewData2) -> (int) (graphViewData.getX() - graphViewData2.getX()));
        graphViewDataArrayList.toArray(seriesData2);

        series2 = new GraphViewSeries(getActivity().getResources().getString(R.string.changing_weight), aSeries2Style, seriesData2);
        graphView.addSeries(series);
        graphView.addSeries(series2);
        // Removes the previous graph so repeated refreshes do not stack views.
        graphContainer.removeAllViews();
        graphContainer.addView(graphView);
    }

    /**
     * Builds nine vertical labels 5 apart, starting at weightBeforePreg minus 5, to match the 0-40
     * Y range. With 60 they run from 55 to 95, and Y 0 corresponds to 55 because the stored Y is
     * weight - 60 + 5.
     */
    public final void loadWeekLabels() {
        Resources res = getActivity().getResources();
        String[] weekLabelsTemp = res.getStringArray(R.array.weeks_count_with_4_interval);
        int[] intArray = new int[9];
        intArray[0] = weightBeforePreg - 5;
        for (int i = 1; i < 9; i++) {
            intArray[i] = intArray[i-1] + 5;
        }
        // Arrays.toString gives "[55, 60, ...]"; the brackets are stripped and the text split on
        // commas, so every label after the first keeps a leading space.
        weightLabels = Arrays.toString(intArray).replaceAll("[\\[\\]]", "").split(",");
        weekLabels = weekLabelsTemp;
        // Arrays.asList is backed by the array, so this reverses weightLabels itself and puts the
        // highest weight first, as the top label.
        Collections.reverse(Arrays.asList(weightLabels));
    }

    public GraphViewSeries.GraphViewSeriesStyle aSeries1Style;
    public GraphViewSeries.GraphViewSeriesStyle aSeries2Style;

    /**
     * Creates a fresh LineGraphView and both series styles; the labels must already be loaded, and
     * refreshGraph uses the styles right after this call.
     */
    public final void setupGraph() {
        graphView = new LineGraphView(getActivity(), "");
        aSeries2Style = new GraphViewSeries.GraphViewSeriesStyle(getActivity().getResources().getColor(R.color.crimson), 4);
        aSeries1Style = new GraphViewSeries.GraphViewSeriesStyle(getActivity().getResources().getColor(R.color.grey_dark), 3);
        ((LineGraphView) graphView).setDrawBackground(false);
        ((LineGraphView) graphView).setDataPointsRadius(3f);
        ((LineGraphView) graphView).setDrawDataPoints(true);
        (graphView).setGraphViewStyle(new GraphViewStyle(getActivity().getResources().getColor(R.color.grey_dark), getActivity().getResources().getColor(R.color.grey_dark), getActivity().getResources().getColor(R.color.grey_the_lightest)));
        graphView.setHorizontalLabels(weekLabels);
        graphView.setVerticalLabels(weightLabels);
        graphView.getGraphViewStyle().setTextSize(getActivity().getResources().getDimension(R.dimen.text_size_graph));
        graphView.setScrollable(true);
        // Fixes the Y axis at max 40 and min 0, the same 40-unit span the nine labels cover.
        graphView.setManualYAxisBounds(40,0);
        graphView.setShowLegend(false);
    }

    /**
     * Mapuje numer tygodnia na pozycję na osi X wykresu.
     */
    public final void initXPositionMap() {
        // Double-brace anonymous subclass that fills weeks 0 through 44 inclusive with X equal to
        // the week, so 13 maps to 13.0.
        xPositionByWeek = new LinkedHashMap<Integer, Double>() {{
            for (int i = 0; i <= 44; i++) {
                put(i, i + 0.0);
            }
        }};
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadList sets prefs and the editor again in onCreateView.
        prefs = PreferencesHelper.getPreferences(getActivity());
        prefsEditor = prefs.edit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any exception while building the view falls to the catch, which returns an empty View
        // and shows the no-memory toast instead.
        try {
            rootView = inflater.inflate(R.layout.frag_weight, container, false);
            graphContainer = rootView.findViewById(R.id.weight_graph);
            saveButton = rootView.findViewById(R.id.btn_save_graph_weight);
            weightInput = rootView.findViewById(R.id.et_give_actual_weight_under_graph);
            // loadList must run before the emptiness check below, and initXPositionMap before the
            // map lookup.
            loadList();
            weightBeforePreg = prefs.getInt("pl.zenteno.android.mojaciaza.weight_before_preg", -1);
            actualWeight = prefs.getInt("pl.zenteno.android.mojaciaza.actual_weight", -1);
            week = prefs.getInt("pl.zenteno.android.mojaciaza.week_given_on_starting_weight", -1);
            currentWeek = prefs.getInt("pl.zenteno.android.mojaciaza.current_week", -1);
            Logger.log("WeightFragment ->", "currentWeek: "+currentWeek);
            initXPositionMap();
            // On first run with no stored points, seeds a (0, 5) baseline plus the weight entered
            // at setup, placed at the starting week. With weightBeforePreg 60, actualWeight 64 and
            // week 10 this adds (10, 9). A week outside 0..44, such as the -1 default, gives null
            // from the map, fails on unboxing and ends in the catch.
            if(graphViewDataArrayList.isEmpty()) {
                GraphView.GraphViewData baseline = new GraphView.GraphViewData(0,5);
                GraphView.GraphViewData p = new GraphView.GraphViewData(xPositionByWeek.get(week), actualWeight - weightBeforePreg + 5);
                graphViewDataArrayList.add(baseline);
                graphViewDataArrayList.add(p);
                saveList(graphViewDataArrayList, getActivity());
            }

            Logger.log("WeightFragment ->", "weightBeforePreg: " + weightBeforePreg + ", actualWeight" + actualWeight + ", week: " + week);
            refreshGraph();
            saveButton.setOnClickListener(v -> saveWeight(v));
        } catch (Exception e) {
            e.printStackTrace();
            rootView = new View(getActivity());
            getActivity().runOnUiThread(() -> showNoMemoryMessage());
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view reference; the next onCreateView rebuilds everything.
        rootView = null;
    }

    /**
     * Reads the stored JSON array into graphViewDataArrayList, or starts an empty list when the
     * key is absent.
     */
    public final void loadList() {
        prefs = PreferencesHelper.getPreferences(getActivity());
        prefsEditor = prefs.edit();
        graphDataArrayJson = prefs.getString("pl.zenteno.android.mojaciaza.graph_data_arraylist_json", null);
        if (graphDataArrayJson == null) {
            graphViewDataArrayList = new ArrayList<>();
            Logger.log("WeightFragment ->", "in loadList graphDataArrayJson == null");
        } else {
            Logger.log("WeightFragment ->", "in loadList graphDataArrayJson: " + graphDataArrayJson);
            GsonBuilder gsonb = new GsonBuilder();
            // Both adapters are registered for GraphViewData so the list round-trips through the
            // dataX/dataY object form that serializeList writes.
            gsonb.registerTypeAdapter(GraphView.GraphViewData.class, new GraphViewDataSerializer());
            gsonb.registerTypeAdapter(GraphView.GraphViewData.class, new GraphViewDataDeserializer());
            // The TypeToken keeps the generic element type, so Gson builds GraphViewData items
            // rather than generic maps.
            Type listType = new TypeToken<ArrayList<GraphView.GraphViewData>>() {
            }.getType();
            graphViewDataArrayList = (gsonb.create().fromJson(graphDataArrayJson, listType));
        }
    }

    /**
     * Static so other screens can persist the shared list. An empty list is stored as null, which
     * SharedPreferences treats as removing the key, so loadList then starts a fresh empty list.
     * apply writes asynchronously.
     */
    public static void saveList(ArrayList<GraphView.GraphViewData> graphViewDataArrayList, Context ctx) {
        String graphDataArrayJson;
        SharedPreferences prefs = PreferencesHelper.getPreferences(ctx);
        SharedPreferences.Editor editor = prefs.edit();
        if (!graphViewDataArrayList.isEmpty()) {
            graphDataArrayJson = serializeList(graphViewDataArrayList);
            Logger.log("WeightFragment ->", "saveList graphDataArrayJson: " + graphDataArrayJson);
            editor.putString("pl.zenteno.android.mojaciaza.graph_data_arraylist_json", graphDataArrayJson);
            editor.apply();
        } else {
            graphDataArrayJson = null;
            editor.putString("pl.zenteno.android.mojaciaza.graph_data_arraylist_json", graphDataArrayJson);
            editor.apply();
        }
    }

    /**
     * Produces a JSON array of dataX/dataY objects, for example [{"dataX":0.0,"dataY":5.0}].
     */
    public static String serializeList(ArrayList<GraphView.GraphViewData> graphViewDataArrayList) {
        GsonBuilder gsonb = new GsonBuilder();
        gsonb.registerTypeAdapter(GraphView.GraphViewData.class, new GraphViewDataSerializer());
        gsonb.registerTypeAdapter(GraphView.GraphViewData.class, new GraphViewDataDeserializer());
        return gsonb.create().toJson(graphViewDataArrayList);
    }

    @Override
    public void updateWeights(ArrayList<GraphView.GraphViewData> weights) {
        // Adopts the caller's list object itself and rebuilds the graph with it, so later appends
        // in saveWeight also change that list.
        Logger.log("WeightFragment ->", "updateWeights in graph with new data list");
        graphViewDataArrayList = weights;
        refreshGraph();
    }

    public static class GraphViewDataSerializer implements JsonSerializer<GraphView.GraphViewData> {
        @Override
        public JsonElement serialize(GraphView.GraphViewData src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject json = new JsonObject();
            json.addProperty("dataX", src.getX());
            json.addProperty("dataY", src.getY());

            return json;
        }

    }

    /**
     * Reads back the dataX/dataY pair; an object missing either property makes get return null,
     * and the call throws.
     */
    public static class GraphViewDataDeserializer implements JsonDeserializer<GraphView.GraphViewData> {
        @Override
        public GraphView.GraphViewData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject object = json.getAsJsonObject();
            double x = object.get("dataX").getAsDouble();
            return new GraphView.GraphViewData(x, object.get("dataY").getAsDouble());
        }
    }
}
