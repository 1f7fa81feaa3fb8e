package pl.zenteno.android.mojaciaza;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Grid of photo thumbnails. A tap on a photo opens it in PhotoPagerActivity; the check mark on a
 * thumbnail adds it to or removes it from the selection for the movie. Paths are added from a
 * background thread, so the grid is notified only by an explicit notifyDataSetChanged, which also
 * shows the empty view when there are no photos.
 */
public class PhotoGridAdapter extends ArrayAdapter<String> {
    /**
     * Static, so the selection is shared by every grid adapter and survives leaving the grid until
     * the next adapter is made.
     */
    private static final ArrayList<String> selectedPaths = new ArrayList<>();
    private final TextView emptyView;

    public PhotoGridAdapter(Context context, TextView emptyView) {
        super(context, R.layout.item_photo_grid);
        this.emptyView = emptyView;
        // Adding paths does not notify the grid. The caller calls notifyDataSetChanged once the
        // paths are in.
        setNotifyOnChange(false);
        // A new gallery starts with nothing selected.
        selectedPaths.clear();
    }

    /** A copy of the selected paths, in the order they were checked. */
    public static ArrayList<String> getSelectedPaths() {
        // A copy, so callers cannot change the selection through the list they get.
        return new ArrayList<>(selectedPaths);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Runs on every notify, so the empty view follows the current count.
        emptyView.setVisibility(getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_photo_grid, parent, false);
        ImageView thumbnail = view.findViewById(R.id.iv_thumbnail);
        CheckBox check = view.findViewById(R.id.cb_select);
        String path = getItem(position);

        ImageLoader.getInstance().displayImage("file://" + path, thumbnail);
        thumbnail.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), PhotoPagerActivity.class);
            // The position is this adapter's index, so the pager must list the photos in the same
            // order.
            intent.putExtra("pl.zenteno.android.mojaciaza.gallery_selected_position", position);
            getContext().startActivity(intent);
        });
        // An OnClickListener is used, not a checked-change listener, so setting the box for a
        // reused view does not alter the selection.
        check.setChecked(selectedPaths.contains(path));
        check.setOnClickListener(v -> {
            if (check.isChecked()) {
                // A path shown twice can be added twice, and remove drops only one copy.
                selectedPaths.add(path);
            } else {
                selectedPaths.remove(path);
            }
        });
        return view;
    }
}
