/*
 * Lists the recorded weights and offers a dialog to add one for a pregnancy week that has no entry
 * yet. loadPreferences reads the conception and birth dates, the pre-pregnancy weight and the
 * stored JSON points, then initViews shows them through a WeightListAdapter. Saving appends a
 * (week, gain + 5) point, sorts the list, persists it through WeightFragment.saveList and pushes
 * it to the shared RecyclerView adapter. updateWeights lets other screens replace the list.
 */
package pl.zenteno.android.mojaciaza.fragments;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jjoe64.graphview.GraphView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

import org.joda.time.DateTime;
import org.joda.time.Weeks;

import pl.zenteno.android.mojaciaza.R;
import pl.zenteno.android.mojaciaza.DateFormats;
import pl.zenteno.android.mojaciaza.PreferencesHelper;
import com.google.gson.GsonBuilder;
import pl.zenteno.android.mojaciaza.WeekSpinnerAdapter;
import pl.zenteno.android.mojaciaza.WeightsListener;
import pl.zenteno.android.mojaciaza.WeekItem;
import com.google.gson.reflect.TypeToken;
import pl.zenteno.android.mojaciaza.WeightAdapter;
import pl.zenteno.android.mojaciaza.WeightListAdapter;
import pl.zenteno.android.mojaciaza.RecyclerViewProvider;
import pl.zenteno.android.mojaciaza.Logger;

public class WeightHistoryFragment extends Fragment implements WeightsListener {
    public View rootView;
    /**
     * Points in the same (week, weight - weightBeforePreg + 5) form the graph screen uses, kept
     * sorted by week after each add.
     */
    public ArrayList<GraphView.GraphViewData> weightData;
    public Button addButton;

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public int weightBeforePreg;
    public String graphDataArrayJson;
    /**
     * Whole weeks from conception to the birth date, or 0 when either date is missing; the spinner
     * offers weeks 0 through this value.
     */
    public int pregnancyWeeks;

    public RecyclerView recyclerView;

    public LinearLayoutManager layoutManager;
    public DateTime birthDate, conceivingDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_weight_history, container, false);
        // Placeholder list that loadPreferences replaces; loadPreferences must run before
        // initViews, whose adapter reads the loaded values.
        weightData = new ArrayList<>();
        loadPreferences();
        initViews();
        Logger.log("WeightHistoryFragment ->", "weight before preg: " + weightBeforePreg);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Built fresh on each tap so the spinner shows only the weeks still free at that
                // moment.
                ArrayList<WeekItem> list = new ArrayList<>();
                final Dialog dialog = new Dialog(getActivity());
                // requestFeature must come before setContentView, so the title is removed first.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                View layout = View.inflate(getActivity(), R.layout.dialog_add_weight, null);
                dialog.setContentView(layout);

                TextView tvSave = dialog.findViewById(R.id.tv_save);
                TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
                final EditText etWeight = dialog.findViewById(R.id.et_weight);
                final Spinner spChooseWeek = dialog.findViewById(R.id.sp_choose_week);
                populateWeekList(list);
                WeekSpinnerAdapter adapter = new WeekSpinnerAdapter(getActivity(), list);
                spChooseWeek.setAdapter(adapter);

                tvSave.setOnClickListener(tapped -> saveWeight(etWeight, spChooseWeek, dialog, tapped));
                tvCancel.setOnClickListener(tapped -> dismissDialog(dialog, tapped));

                dialog.show();
            }

            // Uses the same offset rule as the graph screen, but with an upper Y of 40. With
            // weightBeforePreg 60, weight 95 gives 40 and is accepted, while 96 gives 41 and is
            // refused.
            private void saveWeight(EditText etWeight, Spinner spChooseWeek, Dialog dialog, View v) {
                String weightString = etWeight.getText().toString().trim();
                if (weightString.equals("")) {
                    Toast.makeText(getActivity(), R.string.fill_weight, Toast.LENGTH_SHORT).show();
                } else {
                    int weight = Integer.parseInt(weightString);
                    if ((weight - weightBeforePreg) + 5 > 40) {
                        Toast.makeText(getActivity(), R.string.toast_weigh_is_to_big, Toast.LENGTH_SHORT).show();
                    } else if ((weight - weightBeforePreg) + 5 < 0) {
                        Toast.makeText(getActivity(), R.string.toast_weigh_is_to_small, Toast.LENGTH_SHORT).show();
                    } else if (spChooseWeek.getSelectedItem() == null) {
                        // Every week already has a weight, so the spinner offers none.
                        Toast.makeText(getActivity(), R.string.toast_no_free_week, Toast.LENGTH_SHORT).show();
                    } else {
                        // The selected item's week becomes X; for example week 12 and weight 63
                        // over a base of 60 gives (12, 8).
                        GraphView.GraphViewData p = new GraphView.GraphViewData(((WeekItem) spChooseWeek.getSelectedItem()).week, (weight - weightBeforePreg) + 5);
                        weightData.add(p);
                        // Sorting before the save keeps the stored JSON in ascending week order;
                        // the int cast is exact for whole-week X values.
                        Collections.sort(weightData, (graphViewData, graphViewData2) -> (int) (graphViewData.getX() - graphViewData2.getX()));
                        WeightFragment.saveList(weightData, getActivity());//save updated weightData list
                        // A new adapter is built rather than notifying the old one, so the list
                        // redraws with the current weightBeforePreg and weeks.
                        recyclerView.setAdapter(new WeightListAdapter((AppCompatActivity) getActivity(), weightData, pregnancyWeeks, weightBeforePreg, conceivingDate));
                        //refresh weightData in the shared weights list if it exists
                        if(RecyclerViewProvider.getRecyclerView() != null) {
                            WeightAdapter adapter = ((WeightAdapter) RecyclerViewProvider.getRecyclerView().getAdapter());
                            adapter.updateData(weightData);
                        }
                        // The dialog closes only on success, so a refused entry can be corrected
                        // in place.
                        dialog.dismiss();
                    }
                }
            }

            private void dismissDialog(Dialog dialog, View v) {
                dialog.dismiss();
            }
        });
        return rootView;
    }

    /**
     * Takes the caller's list object itself and re-reads weightBeforePreg, but keeps the dates and
     * pregnancyWeeks loaded earlier.
     */
    @Override
    public void updateWeights(ArrayList<GraphView.GraphViewData> weights) {
        //update weight before preg in case it changed
        weightBeforePreg = prefs.getInt("pl.zenteno.android.mojaciaza.weight_before_preg", -1);

        weightData = weights;
        recyclerView.setAdapter(new WeightListAdapter((AppCompatActivity) getActivity(), weightData, pregnancyWeeks, weightBeforePreg, conceivingDate));
    }

    /**
     * Fills list with one item for each week 0..pregnancyWeeks that has no point yet, comparing on
     * the X truncated to int. Week 0 is the pre-pregnancy entry. Each week j from 1 up is labelled
     * with conceivingDate plus j-1 weeks, because date advances only after each labelled week; so
     * week 3 shows the date two weeks after conception. With pregnancyWeeks 0 only week 0 is
     * considered, and date is never read.
     */
    public final void populateWeekList(ArrayList<WeekItem> list) {
        boolean alreadyContains;
        DateTime date = conceivingDate;
        //start from 0 = weight before preg
        for (int j = 0; j <= pregnancyWeeks; j++) {
            alreadyContains = false;
            WeekItem weekItem;

            //add "weight before preg" item on the beginning
            if(j == 0) {
                weekItem = new WeekItem(j, getString(R.string.your_weight_before_preg));
            } else {
                weekItem = new WeekItem(j, j + " " + getString(R.string.week_short) + "\n(" + getString(R.string.from) + " " + date.toString(DateFormats.dateFormatter) + ")");
                date = date.plusWeeks(1);
            }
            for (GraphView.GraphViewData weightItem : weightData) {
                if ((int) weightItem.getX() == j) {
                    alreadyContains = true;
                    break;
                }
            }
            if (!alreadyContains) {
                list.add(weekItem);
            }
        }
    }

    /**
     * Must follow loadPreferences, since the adapter is handed weightData, pregnancyWeeks,
     * weightBeforePreg and conceivingDate as they are at this point.
     */
    public final void initViews() {
        addButton = rootView.findViewById(R.id.btn_add);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new WeightListAdapter((AppCompatActivity) getActivity(), weightData, pregnancyWeeks, weightBeforePreg, conceivingDate));
    }

    public final void loadPreferences() {
        prefs = PreferencesHelper.getPreferences(getActivity());
        prefsEditor = prefs.edit();
        // Both dates must be present; with only one stored, both stay null and pregnancyWeeks
        // falls to 0.
        String birthDateString = prefs.getString("pl.zenteno.android.mojaciaza.birth_date", null);
        String conceivingDateString = prefs.getString("pl.zenteno.android.mojaciaza.conceiving_date", null);
        if ((birthDateString != null) && (conceivingDateString != null)) {
            birthDate = DateFormats.dateFormatter.parseDateTime(birthDateString);
            conceivingDate = DateFormats.dateFormatter.parseDateTime(conceivingDateString);
        }

        weightBeforePreg = prefs.getInt("pl.zenteno.android.mojaciaza.weight_before_preg", -1);
        // Without the stored dates there are no pregnancy weeks to offer (weeksBetween rejects
        // null).
        pregnancyWeeks = conceivingDate == null ? 0 : Weeks.weeksBetween(conceivingDate, birthDate).getWeeks();

        //load graph data
        graphDataArrayJson = prefs.getString("pl.zenteno.android.mojaciaza.graph_data_arraylist_json", null);
        // Same JSON format as WeightFragment.loadList, reusing its adapters; an absent key means
        // no points yet.
        if (graphDataArrayJson == null) {
            weightData = new ArrayList<>();
            Logger.log("WeightHistoryFragment ->", "in loadList graphDataArrayJson == null");
        } else {
            Logger.log("WeightHistoryFragment ->", "in loadList graphDataArrayJson: " + graphDataArrayJson);
            GsonBuilder gsonb = new GsonBuilder();
            gsonb.registerTypeAdapter(GraphView.GraphViewData.class, new WeightFragment.GraphViewDataSerializer());
            gsonb.registerTypeAdapter(GraphView.GraphViewData.class, new WeightFragment.GraphViewDataDeserializer());
            Type listType = new TypeToken<ArrayList<GraphView.GraphViewData>>(){}.getType();
            weightData = gsonb.create().fromJson(graphDataArrayJson, listType);
        }

    }
}
