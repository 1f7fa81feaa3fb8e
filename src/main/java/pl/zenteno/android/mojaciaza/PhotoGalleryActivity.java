/*
 * Lists the .jpg files in a folder named after the app under the public Pictures directory and
 * shows them as thumbnails. SortAndSaveTask lists the folder on the UI thread and shows a spinner.
 * In the background it sorts the paths newest first by the date in each file name, fills the grid
 * adapter and saves the sorted list as JSON under the preferences key PhotoAnimationActivity
 * reads. After that the task attaches the adapter to the grid. The generate button opens the
 * animation screen only when 5 to 160 photos are selected.
 */
package pl.zenteno.android.mojaciaza;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;

/**
 * Thumbnails and folder management.
 * */
public class PhotoGalleryActivity extends AppCompatActivity {
	// Views:
	public PhotoGridAdapter adapter;
	public TextView generateButton;
	public TextView emptyView;
	// Dialogs:
	public ProgressDialog progressDialog;
	/**
	 * null until loadPhotoFiles runs; the generate button later replaces it with the selected
	 * paths.
	 */
	public ArrayList<String> photoPaths = null;
	// Preferences
	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;

	/**
	 * Loads the paths of the saved photos
	 * */
	public final void loadPhotoFiles() {
		try {

			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			String path = dir.getAbsolutePath() + "/" + getResources().getString(R.string.app_name);
			File rootDir = new File(path);

			// list all photos from the app's folder
			File[] photoFiles = rootDir.listFiles((dir1, filename) -> filename.endsWith(".jpg"));

			photoPaths = new ArrayList<>(photoFiles.length);

			for (File file : photoFiles) {
				photoPaths.add(file.getAbsolutePath());
			}

			emptyView.setVisibility(View.GONE);

		} catch (Exception e) {
			runOnUiThread(() -> {
				emptyView.setVisibility(View.VISIBLE);
				Toast.makeText(getApplicationContext(), R.string.toast_sdcard_not_available, Toast.LENGTH_SHORT).show();
			});

		}
	}

	/**
	 * Bind views
	 * */
	public final void bindViews() {
		generateButton = findViewById(R.id.btn_generate_movie);
		emptyView = findViewById(R.id.empty_view);
		gridView = findViewById(R.id.gv_gallery);
		adapter = new PhotoGridAdapter(PhotoGalleryActivity.this, emptyView);
	}

	@Override
	public void onBackPressed() {
		ScreenTracker.track(this);
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_photo_gallery);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		ScreenTracker.register(hashCode());

		ScreenTracker.track(this);

		prefs = PreferencesHelper.getPreferences(getApplicationContext());
		prefsEditor = prefs.edit();

		// bindViews must run before the task, because loadPhotoFiles and the task use emptyView
		// and the adapter.
		bindViews();

		new SortAndSaveTask().execute();

		generateButton.setOnClickListener(view -> {

			// The selection is read from PhotoGridAdapter's static state, not from this activity's
			// adapter instance.
			photoPaths = PhotoGridAdapter.getSelectedPaths();

			if (photoPaths.isEmpty()) {
				Toast.makeText(PhotoGalleryActivity.this.getApplicationContext(), R.string.toast_no_photos,
						Toast.LENGTH_LONG).show();
			} else {
				// A selection is accepted only with 5 to 160 photos: 4 or 161 show a toast, while
				// 5 or 160 open the animation.
				if (photoPaths.size() > 160) {
					Toast.makeText(PhotoGalleryActivity.this.getApplicationContext(), R.string.maks160,
							Toast.LENGTH_LONG).show();

				} else if (photoPaths.size() < 5) {
					Toast.makeText(PhotoGalleryActivity.this.getApplicationContext(), R.string.min5,
							Toast.LENGTH_LONG).show();
				} else {
					// The intent carries no extras; PhotoAnimationActivity reads its list from the
					// preferences key saved by SortAndSaveTask.
					Intent intent = new Intent(PhotoGalleryActivity.this, PhotoAnimationActivity.class);
					startActivity(intent);
				}
			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		Logger.log("PhotoGalleryActivity ->", "onPause()");
		super.onPause();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		// The adapter is dropped on pause; if the task finishes after this, onPostExecute creates
		// a new one with the loaded paths.
		adapter = null;
		
		ScreenTracker.pause(hashCode());
		ScreenTracker.endScreen();
	}

	@Override
	public void onResume() {
		super.onResume();
		ScreenTracker.resume(hashCode());
	}

	/**
	 * This task sorts photo filenames from newest to oldest, adds thumbnails to
	 * grid view array adapter.
	 * */
	@SuppressLint("NewApi")
	public class SortAndSaveTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		public void onPreExecute() {
			// Runs on the UI thread, so the folder is listed before the dialog decision and before
			// doInBackground reads photoPaths.
			loadPhotoFiles();

			if ((photoPaths != null) && (!photoPaths.isEmpty())) {
				emptyView.setVisibility(View.GONE);

				if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
					progressDialog = new ProgressDialog(PhotoGalleryActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					progressDialog = new ProgressDialog(PhotoGalleryActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
				}

				progressDialog.setMessage(getString(R.string.gallery_init_message));
				progressDialog.setCancelable(false);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.show();
			} else {
				emptyView.setVisibility(View.VISIBLE);
			}

			super.onPreExecute();
		}

		@Override
		public Integer doInBackground(Void... params) {

			// emptyView changes go through runOnUiThread, because this method runs on a worker
			// thread.
			if ((photoPaths != null) && (!photoPaths.isEmpty()) && (emptyView != null)) {
				runOnUiThread(() -> emptyView.setVisibility(View.GONE));

				// Newest first by the date parsed from each file name; a name that does not match
				// FILE_NAME_FORMATTER throws and ends the task.
				Collections.sort(photoPaths, (fn1, fn2) -> {
					String modifiedFn1 = fn1.substring(fn1.lastIndexOf("/") + 1);
					String modifiedFn2 = fn2.substring(fn2.lastIndexOf("/") + 1);
					String formattedDateFn1 = modifiedFn1.replace(".jpg", "");
					String formattedDateFn2 = modifiedFn2.replace(".jpg", "");
					DateTime d1 = DateUtils.FILE_NAME_FORMATTER.parseDateTime(formattedDateFn1);
					DateTime d2 = DateUtils.FILE_NAME_FORMATTER.parseDateTime(formattedDateFn2);
					DateTimeComparator c = DateTimeComparator.getInstance();

					return c.compare(d2, d1);
				});

				for (String filename : photoPaths) {
					// adapter is null if onPause ran meanwhile; onPostExecute then builds a new
					// adapter from photoPaths.
					if (adapter != null) {
						if (filename != null) {
							adapter.add(filename);
						}
					}
				}

				Gson gson = new Gson();
				String json = gson.toJson(photoPaths);
				// Saves the whole sorted folder listing, not a selection, under the key
				// PhotoAnimationActivity reads.
				prefsEditor.putString("pl.zenteno.android.mojaciaza.photos_paths_json", json).apply();

			} else {
				if (emptyView != null) {
					runOnUiThread(() -> emptyView.setVisibility(View.VISIBLE));
				}
			}
			return null;
		}

		@Override
		public void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (adapter == null) {
				adapter = new PhotoGridAdapter(PhotoGalleryActivity.this, emptyView);
				if (photoPaths != null) adapter.addAll(photoPaths);
			}
			adapter.notifyDataSetChanged();
			gridView.setAdapter(adapter);

			// The dialog is created only when paths were found, so it is dismissed only then.
			if (photoPaths != null) {
				if (!photoPaths.isEmpty()) {
					progressDialog.dismiss();
				}
			}
		}

	}

	public GridView gridView;
}
