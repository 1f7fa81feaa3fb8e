/*
 * Gives the RecyclerView one text row per MovementRecord. The whole list is loaded from
 * MovementRepository when the adapter is built and again on each refresh. Rows read only this
 * in-memory list, so database changes appear only after refresh.
 */
package pl.zenteno.android.mojaciaza;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The saved movement monitoring records, newest first. Layout of a row : item_movement
 */
public class MovementsAdapter extends RecyclerView.Adapter<MovementsAdapter.ViewHolder> {
    private final Context context;
    private List<MovementRecord> movements;

    public MovementsAdapter(Context context) {
        this.context = context;
        movements = MovementRepository.getAllMovements(context);
    }

    /**
     * Reloads the records from the database, e.g. after a monitoring was saved.
     */
    public void refresh() {
        movements = MovementRepository.getAllMovements(context);
        // The list object is replaced as a whole, so every row is redrawn instead of being updated
        // item by item.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movement, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MovementRecord movement = movements.get(position);
        // The movement_row string receives the date, the count and the monitoring time in that
        // order, so its placeholders must match those three arguments.
        holder.text.setText(context.getString(R.string.movement_row, movement.getDate(),
                movement.getMovementsCount(), movement.getMonitoringTime()));
    }

    @Override
    public int getItemCount() {
        return movements.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binding a recycled row does not search its view tree
            // again.
            text = itemView.findViewById(R.id.tv_movement_row);
        }
    }
}
