/*
 * Shows one stored calendar event, found by the integer request code that arrives in the launching
 * intent's "request_code" extra. onCreate and onNewIntent read that code and fetch the event from
 * CalendarEventRepository, using the code written as a decimal string as the key. onResume and
 * onNewIntent then copy the event's date, title, address and remarks into four text views, and the
 * activity closes itself when no event was found. Lifecycle calls are reported to ScreenTracker
 * under this instance's hash code.
 */
package pl.zenteno.android.mojaciaza;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class EventDetailsActivity extends AppCompatActivity {

    public TextView reminderDateView;
    public TextView reminderTitleView;
    public TextView reminderAddressView;
    public TextView reminderRemarksView;
    public CalendarEvent reminder;
    /**
     * -1 means no code has been received, and in that case the repository lookup is skipped.
     */
    public int requestCode = -1;
    public Intent intent;

    public final void initViews() {
        reminderDateView = findViewById(R.id.tv_reminder_date);
        reminderTitleView = findViewById(R.id.tv_reminder_title);
        reminderAddressView = findViewById(R.id.tv_reminder_address);
        reminderRemarksView = findViewById(R.id.tv_reminder_remarks);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_details);
        initViews();
        ScreenTracker.register(this.hashCode());

        intent = getIntent();
        //retrieving event from database
        if (intent != null &&
                intent.getExtras() != null) {
            // When the extra is missing, getIntExtra returns -1, so reminder stays null and
            // onResume then finishes the screen.
            requestCode = intent.getIntExtra("pl.zenteno.android.mojaciaza.request_code", -1);

        }

        if (requestCode != -1) {
            reminder = CalendarEventRepository.getEvent(getApplicationContext(), String.valueOf(requestCode));
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        //retrieving reminderView from database
        if (intent != null &&
                intent.getExtras() != null) {

            // An intent without extras keeps the previous code, so the same event is loaded and
            // shown again.
            requestCode = intent.getIntExtra("pl.zenteno.android.mojaciaza.request_code", -1);

        }

        if (requestCode != -1) {
            reminder = CalendarEventRepository.getEvent(getApplicationContext(), String.valueOf(requestCode));
        }

        if (reminder != null) {

            reminderDateView.setText(reminder.getDate());
            reminderTitleView.setText(reminder.getTitle());
            reminderAddressView.setText(reminder.getAddress());
            reminderRemarksView.setText(reminder.getRemarks());

        } else {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ScreenTracker.pause(this.hashCode());
        ScreenTracker.endScreen();
    }

    @Override
    public void onResume() {
        super.onResume();
        ScreenTracker.resume(this.hashCode());

        // The views are filled here and not in onCreate because onResume always runs after
        // onCreate. A missing event ends the activity instead of showing empty fields.
        if (reminder != null) {
            reminderDateView.setText(reminder.getDate());
            reminderTitleView.setText(reminder.getTitle());
            reminderAddressView.setText(reminder.getAddress());
            reminderRemarksView.setText(reminder.getRemarks());

        } else {
            finish();
        }

    }
}
