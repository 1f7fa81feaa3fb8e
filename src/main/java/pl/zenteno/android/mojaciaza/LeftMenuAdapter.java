/*
 * Backs a side menu list with one text row per menu string, followed by a single trailing row that
 * asks the user to rate the app. getView picks the layout through getItemViewType. The rate row
 * pulses with an animation until a click stores a flag in shared preferences, and the click also
 * opens the app's store page. The flag is read in the constructor and again on every getView, so
 * the field follows the stored value.
 */
package pl.zenteno.android.mojaciaza;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class LeftMenuAdapter extends BaseAdapter {

    public Context context;
    public List<String> menuItems;
    public int viewType;
    public MainActivity activity;
    /**
     * Mirrors the stored preference; once true, the rate row is drawn without its animation.
     */
    public boolean rateUsClicked = false;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEdit;

    public Animation rateUsAnimation;


    public LeftMenuAdapter(Context context, List<String> menuItems, MainActivity activity) {
        this.context = context;
        this.menuItems = menuItems;
        this.activity = activity;

        prefs = PreferencesHelper.getPreferences(activity.getApplicationContext());
        prefsEdit = prefs.edit();
        rateUsClicked = prefs.getBoolean(Config.PREFS_IS_RATE_US_CKLICKED, false);
    }


    @Override
    public int getCount() {
        // One extra position holds the rate row: with three menu strings the count is 4, positions
        // 0 to 2 are text rows and position 3 is the rate row.
        return menuItems.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions before the last map to type 0 and the last maps to type 1; any other position
        // keeps the type left in the viewType field by the previous call.
        if (position < getCount() - 1) {
            viewType = 0;
        } else if (position == getCount() - 1) {
            viewType = 1;
        }
        return viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View result = new View(activity);
        // Reread here so that rows built after a click skip the animation.
        rateUsClicked = prefs.getBoolean(Config.PREFS_IS_RATE_US_CKLICKED, false);
        rateUsAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.anim);

        switch (type) {
            case 0: //cell
                result = LayoutInflater.from(activity).inflate(R.layout.left_menu_list_element, parent, false);

                RelativeLayout mainCell = result.findViewById(R.id.lmle_ll_main);
                mainCell.setBackgroundResource(R.drawable.drawer_item_selector);

                TextView text = result.findViewById(R.id.lmle_tv_name);
                // The label shows the string at the same position in menuItems.
                text.setText(menuItems.get(position));
                text.setVisibility(View.VISIBLE);

                // Row height comes from a dimension resource and is set as AbsListView params
                // because the row sits in a list.
                mainCell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, activity.getResources().getDimensionPixelSize(R.dimen.height_list_item)));


                break;
            case 1: //rate us cell
                result = LayoutInflater.from(activity).inflate(R.layout.left_menu_grade_us_element, parent, false);
                final RelativeLayout mainCellRate = result.findViewById(R.id.rl_rate_us);

                if (!rateUsClicked) {
                    // reset rewinds the loaded animation, and setFillAfter keeps its end frame
                    // once it finishes.
                    rateUsAnimation.reset();
                    rateUsAnimation.setFillAfter(true);
                    if (rateUsAnimation != null) mainCellRate.startAnimation(rateUsAnimation);
                }

                mainCellRate.setOnClickListener(v -> onRateUsClicked(mainCellRate, v));
                break;

        }

        return result;
    }

    private void onRateUsClicked(final RelativeLayout mainCellRate, View v) {
        ScreenTracker.trackEvent(context, "menu", "klik", "ocen_apke", "menu_ocen_apke");

        // Only the first click writes the flag; commit writes synchronously, so the value is
        // stored before the store page opens.
        if (!rateUsClicked) {
            rateUsClicked = true;
            prefsEdit.putBoolean(Config.PREFS_IS_RATE_US_CKLICKED, true);
            prefsEdit.commit();
            mainCellRate.clearAnimation();
        }
        try {
            // FLAG_ACTIVITY_NEW_TASK is needed because the intent starts from the application
            // context rather than an Activity.
            activity.getApplicationContext().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getApplicationContext().getString(R.string.package_name)))
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException anfe) {
            // With no app that handles market links, the same package id opens through the web
            // store URL instead.
            activity.getApplicationContext().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getApplicationContext().getString(R.string.package_name)))
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }


    /**
     * Holds the preference key under which the rate click is stored.
     */
    private final class Config {
        private Config() {
        }

        public static final String PREFS_IS_RATE_US_CKLICKED = "pl.zenteno.android.mojaciaza.is_rate_us_cklicked";
    }

}
