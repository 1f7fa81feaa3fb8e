/*
 * Shows a vertical list of fitness and health apps read from a bundled JSON raw resource. onCreate
 * registers the screen with ScreenTracker, sets up the toolbar, parses the JSON with Gson into
 * items and only then builds the RecyclerView, because the adapter is handed that list. onPause
 * and onResume report the screen's pauses and resumes to ScreenTracker under the activity's hash
 * code.
 */
package pl.zenteno.android.mojaciaza;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FitHealthActivity extends AppCompatActivity {

    public RecyclerView recyclerView;

    public ArrayList<FitHealthApp> items;

    @Override
    public void onBackPressed() {
        ScreenTracker.track(this);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScreenTracker.register(hashCode());

        setContentView(R.layout.activity_fit_health);

        setupToolbar();

        // The raw resource is looked up by name at run time, so getIdentifier returns 0 when no
        // resource of that name exists.
        int jsonResID =
                getApplicationContext().getResources().getIdentifier("fit_health_apps_json", "raw",
                        getApplicationContext().getPackageName());
        String json = AppUtils.readRawResource(getApplicationContext(), jsonResID);
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<FitHealthApp>>() {
        }.getType();
        // items must be set before setupRecyclerView runs, because that method passes the list to
        // the adapter.
        items = gson.fromJson(json, type);

        setupRecyclerView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is handled like the back key, so ScreenTracker.track runs for it
        // too.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        ScreenTracker.pause(hashCode());
        ScreenTracker.endScreen();
    }

    @Override
    public void onResume() {
        super.onResume();

        ScreenTracker.resume(hashCode());
    }

    public final void setupRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager mLayoutManager =
                new LinearLayoutManager(getApplicationContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter with data
        FitHealthAdapter mAdapter = new FitHealthAdapter(getApplicationContext(), items);
        recyclerView.setAdapter(mAdapter);
    }

    public final void setupToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
}
