/*
 * Binds each FitHealthApp in the given list to a row inflated from item_fit_health. The ViewHolder
 * keeps the row's two TextViews, so binding fills them without searching the view tree again.
 */
package pl.zenteno.android.mojaciaza;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Lists the fit-and-health apps: each entry's name and description.
 */
public class FitHealthAdapter extends RecyclerView.Adapter<FitHealthAdapter.ViewHolder> {
    private final Context context;
    /**
     * Stored by reference, so changes to this list need a notify call before the rows match it.
     */
    private final ArrayList<FitHealthApp> items;

    public FitHealthAdapter(Context context, ArrayList<FitHealthApp> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes attachToRoot false because RecyclerView adds the row to the parent itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_fit_health, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FitHealthApp app = items.get(position);
        holder.name.setText(app.getName());
        holder.description.setText(app.getDescription());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView description;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_fit_name);
            description = itemView.findViewById(R.id.tv_fit_description);
        }
    }
}
