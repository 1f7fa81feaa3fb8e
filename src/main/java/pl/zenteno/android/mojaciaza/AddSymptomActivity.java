/*
 * Records or edits one day's symptom entry: mood, energy, appetite and fainting chosen from
 * resource-backed spinners, plus free-text other symptoms. onCreate loads the stored symptom when
 * the edit flag is set, stamps it with the date from the intent, fills the day labels, builds the
 * spinners and, in edit mode, restores their selections. Each spinner's selection listener writes
 * the chosen text straight into the shared symptom object, so the choices are already there at
 * save time. onAddClick requires that no spinner sits at position 0, then stores the entity,
 * schedules the next symptom notification from the entry's date and finishes with RESULT_OK.
 */
package pl.zenteno.android.mojaciaza;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class AddSymptomActivity extends AppCompatActivity {
    public Symptom symptom;
    public TextView dayMonthLabel; // sobota, marzec
    public TextView dayDateLabel; // 21
    public List<String> months;
    public Spinner moodSpinner;
    public Spinner energySpinner;
    public Spinner appetiteSpinner;
    public Spinner faintingSpinner;
    public EditText otherSymptomsField;
    public Button addButton;
    public boolean editing = false;
    /**
     * Parsed with dateFormatter, which is date only, from the intent extra; updateDateLabel and
     * onAddClick need it set, so the screen must be opened with the date extra.
     */
    public DateTime symptomDate;
    public Bundle extras;
    public List<String> moodList;
    public List<String> energyList;
    public List<String> appetiteList;
    public List<String> faintingList;
    /**
     * Maps each spinner's view id to its option list; setupSpinners finds adapter contents by
     * child id, so every spinner in the container needs its id as a key here.
     */
    public Map<Integer, List<String>> spinnerOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_symptom);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ScreenTracker.register(hashCode());

        if (getIntent() != null && getIntent().getExtras() != null) {
            long symptomId = getIntent().getExtras().getLong("pl.zenteno.android.mojaciaza.extra_symptom_id");
            editing = getIntent().getExtras().getBoolean("pl.zenteno.android.mojaciaza.extra_is_editing");
            // The stored symptom is loaded only when the edit flag is set; a missing id extra
            // reads as 0.
            if (editing)
                symptom = EntityMapper.toSymptom(SymptomRepository.load(getApplicationContext(), symptomId));
        }
        // A non-null symptom always means edit mode from here on, whatever the extra said.
        if (symptom == null) {
            symptom = new Symptom();
        } else {
            editing = true;
        }

        months = Arrays.asList(getApplicationContext()
                .getResources()
                .getStringArray(R.array.months));
        extras = getIntent().getExtras();
        if (extras != null) {
            symptomDate = DateFormats.dateFormatter.parseDateTime(extras
                    .getString("pl.zenteno.android.mojaciaza.calendar_selected_date"));
            // This runs after any load, so an edited entry takes the date the screen was opened
            // with, overwriting its stored date.
            symptom.setSymDate(symptomDate.toString(DateFormats.dateFormatter));
            Logger.log("AddSymptomActivity ->", "symptomDate: " + symptomDate.toString(DateFormats.dateFormatter));
        }
        dayMonthLabel = findViewById(R.id.tv_actual_day_month);
        dayDateLabel = findViewById(R.id.tv_actual_day_date);
        moodSpinner = findViewById(R.id.sp_mood);
        energySpinner = findViewById(R.id.sp_energy);
        appetiteSpinner = findViewById(R.id.sp_appetite);
        faintingSpinner = findViewById(R.id.sp_fainting);
        otherSymptomsField = findViewById(R.id.et_other_symptoms);
        addButton = findViewById(R.id.btn_add_symptom);
        updateDateLabel();
        // setupSpinners must come before restoreSelections, which searches the option lists that
        // setupSpinners loads.
        setupSpinners();
        if (editing) {
            restoreSelections();
        }
        addButton.setOnClickListener(this::onAddClick);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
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
        AppUtils.updateWidgets(this);
    }

    private void onAddClick(View view) {
        // Position 0 in every list counts as no choice, so each resource array is expected to
        // begin with a placeholder entry.
        if (moodSpinner.getSelectedItemPosition() == 0 ||
                energySpinner.getSelectedItemPosition() == 0 ||
                appetiteSpinner.getSelectedItemPosition() == 0 ||
                faintingSpinner.getSelectedItemPosition() == 0) {
            Toast.makeText(getApplicationContext(), R.string.toast_fill_all_info, Toast.LENGTH_SHORT).show();
        } else {
            // Unlike the spinners, the free text is stored as typed, without trimming; only an
            // empty field is stored as the empty string.
            if (otherSymptomsField.getText().toString().equals("")
                    || otherSymptomsField.getText().toString().matches("")) {
                symptom.setOtherSymptoms("");
            } else {
                symptom.setOtherSymptoms(String.valueOf(otherSymptomsField.getText()));
            }
            // The edit flag is passed to the mapper along with the symptom, which already holds
            // the spinner choices written by the listeners.
            SymptomRepository.save(getApplicationContext(), EntityMapper.toSymptomEntity(symptom, editing));

            // scheduling next symptom notification
            DateTime mSymptomDate = DateFormats.dateFormatter.parseDateTime(symptom.getSymDate());
            // The date is parsed back from the symptom's own date string, so the notification is
            // based on the entry's day, not the current time.
            AppUtils.scheduleSymptomNotification(getApplicationContext(), symptom, mSymptomDate);

            Toast.makeText(getApplicationContext(), R.string.toast_new_symptom_added, Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Finds each stored value in its option list by exact string match. A value that is not found,
     * or is null, leaves index 0, the placeholder, so onAddClick rejects the entry until the user
     * picks that field again.
     */
    public final void restoreSelections() {
        int moodIndex = 0, energyIndex = 0, appetiteIndex = 0, faintingIndex = 0;
        for (int i = 0; i < moodList.size(); i++) {
            if (moodList.get(i).equals(symptom.getMood())) {
                moodIndex = i;
                break;
            }
        }
        moodSpinner.setSelection(moodIndex);

        for (int i = 0; i < energyList.size(); i++) {
            if (energyList.get(i).equals(symptom.getEnergy())) {
                energyIndex = i;
                break;
            }
        }
        energySpinner.setSelection(energyIndex);

        for (int i = 0; i < appetiteList.size(); i++) {
            if (appetiteList.get(i).equals(symptom.getAppetite())) {
                appetiteIndex = i;
                break;
            }
        }
        appetiteSpinner.setSelection(appetiteIndex);

        for (int i = 0; i < faintingList.size(); i++) {
            if (faintingList.get(i).equals(symptom.getFainting())) {
                faintingIndex = i;
                break;
            }
        }
        faintingSpinner.setSelection(faintingIndex);

        // The stored text is shown only if it has something besides whitespace, so a blank value
        // leaves the field's hint visible.
        if (symptom.getOtherSymptoms() != null && !symptom.getOtherSymptoms().trim().matches("")) {
            otherSymptomsField.setText(symptom.getOtherSymptoms());
        }
    }

    /**
     * Example: a date in March gives getMonthOfYear 3, which selects months.get(2); the day label
     * shows the day of month as plain digits.
     */
    public final void updateDateLabel() {

        String dayOfWeek = symptomDate.toString("EEEE");
        int monthId = symptomDate.getMonthOfYear();
        String month = months.get(monthId - 1);
        int dayOfMonth = symptomDate.getDayOfMonth();
        dayMonthLabel.setText(dayOfWeek + ", " + month);
        dayDateLabel.setText(String.valueOf(dayOfMonth));
    }

    public final void setupSpinners() {
        moodList = Arrays.asList(getApplicationContext()
                .getResources()
                .getStringArray(R.array.mood_list));
        energyList = Arrays.asList(getApplicationContext()
                .getResources()
                .getStringArray(R.array.energy_list));
        appetiteList = Arrays.asList(getApplicationContext()
                .getResources()
                .getStringArray(R.array.appetite_list));
        faintingList = Arrays.asList(getApplicationContext()
                .getResources()
                .getStringArray(R.array.fainting_list));
        // An anonymous LinkedHashMap subclass filled in an instance initializer; it stores the
        // list references loaded just above, so those lists must be assigned first.
        spinnerOptions = new LinkedHashMap<Integer, List<String>>() {
            {
                put(R.id.sp_mood, getMoodList(AddSymptomActivity.this));
                put(R.id.sp_energy, getEnergyList(AddSymptomActivity.this));
                put(R.id.sp_appetite, getAppetiteList(AddSymptomActivity.this));
                put(R.id.sp_fainting, getFaintingList(AddSymptomActivity.this));
            }
        };
        // Adapters are attached only to direct children of this container; a spinner nested deeper
        // gets no adapter here.
        ViewGroup spinnerContainer = findViewById(R.id.rl_container_for_spinners);
        for (int i = 0; i < spinnerContainer.getChildCount(); i++) {
            View child = spinnerContainer.getChildAt(i);
            if (child instanceof Spinner) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),
                        R.layout.spinner_item, spinnerOptions.get(child.getId()));
                adapter.setDropDownViewResource(R.layout.spinner_item);
                final Spinner sp = (Spinner) child;
                sp.setAdapter(adapter);
            }
        }

        // Stores the selected item's text, including the placeholder at position 0; only
        // onAddClick's position check keeps a placeholder from being saved.
        moodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getSymptom(AddSymptomActivity.this)
                        .setMood(String.valueOf(getMoodSpinner(AddSymptomActivity.this).getSelectedItem()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        energySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getSymptom(AddSymptomActivity.this)
                        .setEnergy(String.valueOf(getEnergySpinner(AddSymptomActivity.this).getSelectedItem()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        appetiteSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getSymptom(AddSymptomActivity.this)
                        .setAppetite(String.valueOf(getAppetiteSpinner(AddSymptomActivity.this).getSelectedItem()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        faintingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getSymptom(AddSymptomActivity.this)
                        .setFainting(String.valueOf(getFaintingSpinner(AddSymptomActivity.this).getSelectedItem()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Static accessors through which the anonymous spinner listeners and the options map reach
     * this activity's fields.
     */
    public static Symptom getSymptom(AddSymptomActivity activity) {
        return activity.symptom;
    }

    public static List<String> getMoodList(AddSymptomActivity activity) {
        return activity.moodList;
    }

    public static List<String> getEnergyList(AddSymptomActivity activity) {
        return activity.energyList;
    }

    public static List<String> getAppetiteList(AddSymptomActivity activity) {
        return activity.appetiteList;
    }

    public static List<String> getFaintingList(AddSymptomActivity activity) {
        return activity.faintingList;
    }

    public static Spinner getMoodSpinner(AddSymptomActivity activity) {
        return activity.moodSpinner;
    }

    public static Spinner getEnergySpinner(AddSymptomActivity activity) {
        return activity.energySpinner;
    }

    public static Spinner getAppetiteSpinner(AddSymptomActivity activity) {
        return activity.appetiteSpinner;
    }

    public static Spinner getFaintingSpinner(AddSymptomActivity activity) {
        return activity.faintingSpinner;
    }

}
