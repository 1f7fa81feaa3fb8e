/*
 * Validates two whole-kilogram entries, the weight before pregnancy and the current weight, and
 * saves them with the week read from prefs, then finishes with RESULT_OK; any failed check shows a
 * toast and keeps the screen open. The activity reports itself to ScreenTracker by its hashCode:
 * register in onCreate, resume in onResume, and pause followed by endScreen in onPause.
 */
package pl.zenteno.android.mojaciaza;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Weight setup, started by MainActivity for result (request code 3): stores the weight before
 * pregnancy and the current weight with the current week, then returns RESULT_OK.
 */
public class WeightInitActivity extends AppCompatActivity {
    public EditText weightBeforePregInput;
    public EditText actualWeightInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_init);
        setTitle(R.string.weight_init_title);
        ScreenTracker.register(hashCode());
        weightBeforePregInput = findViewById(R.id.et_weight_before_preg);
        actualWeightInput = findViewById(R.id.et_actual_weight);
        findViewById(R.id.btn_save_weight_init).setOnClickListener(this::onSaveClick);
    }

    private void onSaveClick(View v) {
        String before = weightBeforePregInput.getText().toString().trim();
        String actual = actualWeightInput.getText().toString().trim();
        // Only one to three digits pass, so empty, negative or decimal input and values over 999
        // are refused before parseInt, which therefore cannot throw here.
        if (!before.matches("\\d{1,3}") || !actual.matches("\\d{1,3}")) {
            Toast.makeText(this, R.string.toast_fill_all_info, Toast.LENGTH_SHORT).show();
            return;
        }
        int weightBeforePreg = Integer.parseInt(before);
        int actualWeight = Integer.parseInt(actual);
        // -1 is the default when no week was stored; StartFragment writes current_week when a
        // birth date is saved.
        int currentWeek = PreferencesHelper.getPreferences(this).getInt("pl.zenteno.android.mojaciaza.current_week", -1);
        // The graph and the history need the due date's weeks; the same limits as the graph:
        // the gain + 5 must lie within 0..60.
        if (currentWeek < 0) {
            Toast.makeText(this, R.string.weight_no_due_date, Toast.LENGTH_SHORT).show();
        } else if ((actualWeight - weightBeforePreg) + 5 > 60) {
            Toast.makeText(this, R.string.toast_weigh_is_to_big, Toast.LENGTH_SHORT).show();
        } else if ((actualWeight - weightBeforePreg) + 5 < 0) {
            Toast.makeText(this, R.string.toast_weigh_is_to_small, Toast.LENGTH_SHORT).show();
        } else {
            PreferencesHelper.getPreferences(this).edit()
                    .putInt("pl.zenteno.android.mojaciaza.weight_before_preg", weightBeforePreg)
                    .putInt("pl.zenteno.android.mojaciaza.actual_weight", actualWeight)
                    .putInt("pl.zenteno.android.mojaciaza.week_given_on_starting_weight", currentWeek)
                    .putBoolean("pl.zenteno.android.mojaciaza.is_weight_before_pregspecified", true)
                    .apply();
            setResult(RESULT_OK);
            finish();
        }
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
}
