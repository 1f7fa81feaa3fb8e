/*
 * Binds each point of the shared weights list to one row, reading the week from X and the gain
 * from Y minus 5, and showing the weight as the weight before pregnancy plus that gain. The list
 * is held by reference, so rows change only after a caller that edits it notifies the adapter.
 */
package pl.zenteno.android.mojaciaza;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jjoe64.graphview.GraphView;

import org.joda.time.DateTime;

import java.util.ArrayList;

/**
 * The weight history rows: the week, its start date, the weight and the gain. A point is
 * (week, gain + 5); week 0 is the weight before pregnancy.
 */
public class WeightListAdapter extends RecyclerView.Adapter<WeightListAdapter.ViewHolder> {
    private final AppCompatActivity activity;
    private final ArrayList<GraphView.GraphViewData> weights;
    private final int weightBeforePreg;
    private final DateTime conceivingDate;

    public WeightListAdapter(AppCompatActivity activity, ArrayList<GraphView.GraphViewData> weights, int pregnancyWeeks, int weightBeforePreg, DateTime conceivingDate) {
        this.activity = activity;
        this.weights = weights;
        this.weightBeforePreg = weightBeforePreg;
        this.conceivingDate = conceivingDate;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_weight, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int week = (int) weights.get(position).getX();
        // Y is rounded before the offset is removed: 12.6 becomes 13, a gain of 8 kg; a Y of 3
        // gives a gain of -2.
        int gain = (int) Math.round(weights.get(position).getY()) - 5;
        if (week == 0) {
            holder.week.setText(R.string.your_weight_before_preg);
            holder.date.setText("");
        } else {
            holder.week.setText(week + " " + activity.getString(R.string.week_short));
            // Week j starts j-1 weeks after the conceiving date, as in the week spinner.
            holder.date.setText(conceivingDate == null ? "" : activity.getString(R.string.from) + " " + conceivingDate.plusWeeks(week - 1).toString(DateFormats.dateFormatter));
        }
        // With 60 before pregnancy and a gain of 8, the row shows 68, formatted by the weight_kg
        // string.
        holder.weight.setText(activity.getString(R.string.weight_kg, weightBeforePreg + gain));
        holder.gain.setText(activity.getString(R.string.weight_gain, gain));
    }

    @Override
    public int getItemCount() {
        return weights.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView week, date, weight, gain;

        ViewHolder(View itemView) {
            super(itemView);
            week = itemView.findViewById(R.id.tv_weight_week);
            date = itemView.findViewById(R.id.tv_weight_date);
            weight = itemView.findViewById(R.id.tv_weight_value);
            gain = itemView.findViewById(R.id.tv_weight_gain);
        }
    }
}
