/*
 * Plays the saved photos as a frame animation. onCreate reads the path list that the gallery
 * stored as JSON in preferences. LoadFramesTask then sorts that list and decodes each photo in the
 * background into bitmaps while a progress dialog shows. It then starts a Timer whose FrameTask
 * posts one frame index every 200 ms to FrameHandler, which draws that bitmap on the UI thread.
 * frameIndex, bitmaps, timer, frameTask and frameHandler are shared by the UI thread, the loading
 * thread and the timer thread. onPause stops the timer, cancels loading and recycles the bitmaps;
 * onResume loads again when the previous load was cancelled, and the replay button restarts the
 * timer from frame zero.
 */
package pl.zenteno.android.mojaciaza;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;

/**
 * Activity to generate animation from saved pictures
 * */
public class PhotoAnimationActivity extends AppCompatActivity {

	// Views:
	public static ImageView animationView;
	// Dialogs:
	public ProgressDialog progressDialog;

	/**
	 * Target frame size in pixels, from dimensions given in dp by string resources.
	 */
	public int frameWidth;
	public int frameHeight;
	/**
	 * Next frame to post; FrameTask advances it on the timer thread, and resetAnimation and
	 * onPostExecute set it back to 0.
	 */
	public int frameIndex;

	public Timer timer;

	public LoadFramesTask loadTask;
	public ArrayList<String> photoPaths = new ArrayList<>();
	/**
	 * Decoded frames, oldest photo first; null until a load runs, and null again after onPause or
	 * onDestroy.
	 */
	public ArrayList<Bitmap> bitmaps;

	// Preferences:
	public SharedPreferences prefs;

	public FrameTask frameTask;
	public FrameHandler frameHandler;

	public TextView replayButton;

	@Override
	public void onBackPressed() {
		ScreenTracker.track(this);
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_animation);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		ScreenTracker.register(hashCode());

		ScreenTracker.track(this);

		prefs = PreferencesHelper.getPreferences(getApplicationContext().getApplicationContext());
		SharedPreferences.Editor prefsEditor = prefs.edit();

		// The size strings must parse as integers, or parseInt throws and the activity fails to
		// start.
		frameWidth = AppUtils.dpToPx(getApplicationContext(),
				Integer.parseInt(getApplicationContext().getString(R.string.movie_width_str)));
		frameHeight = AppUtils.dpToPx(getApplicationContext(),
				Integer.parseInt(getApplicationContext().getString(R.string.movie_height_str)));

		initImageOptions();

		// This is the key PhotoGalleryActivity writes its sorted path list under.
		String json = prefs.getString("pl.zenteno.android.mojaciaza.photos_paths_json", null);
		if (json != null) {
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<String>>() {
			}.getType();
			// Without a saved list photoPaths stays empty and no frames are loaded.
			photoPaths = gson.fromJson(json, type);
		}

		animationView = findViewById(R.id.iv_for_animation);

		replayButton = findViewById(R.id.btn_replay);

		// loadTask was created in initImageOptions; an AsyncTask can be executed only once, and a
		// second execute throws IllegalStateException, which is logged here.
		try {
			loadTask.execute();
		} catch (IllegalStateException e) {
			Logger.log("PhotoAnimationActivity ->", "ERROR IllegalStateException");
			e.printStackTrace();
		}

		replayButton.setOnClickListener(v -> {
			resetAnimation();
			frameHandler = new FrameHandler();
			frameTask = new FrameTask();
			timer = new Timer();
			// A period of 200 ms plays five frames per second, with the first frame posted at
			// once.
			timer.schedule(frameTask, 0, 200);
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		bitmaps = null;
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
		// The timer is stopped before the bitmaps are recycled, so that no queued frame draws a
		// recycled bitmap; a load still running starts no timer after this.
		resetAnimation();
		// cancel(false) does not interrupt a decode already running, but it marks the task
		// cancelled, so onPostExecute is skipped and onResume knows to load again.
		loadTask.cancel(false);

		// Bitmaps are recycled and dropped on pause; onResume loads them again.
		if (bitmaps != null) {
			if (!bitmaps.isEmpty()) {
				for (int i = 0; i < bitmaps.size(); i++) {
					if (bitmaps.get(i) != null) {
						bitmaps.get(i).recycle();
					}
				}
			}
			bitmaps = null;
		}

		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		
		ScreenTracker.pause(hashCode());
		ScreenTracker.endScreen();
		
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only a cancelled task is replaced, since an AsyncTask cannot be executed twice; a resume
		// after onPause therefore loads all frames again.
		if (loadTask.isCancelled()) {
			loadTask = new LoadFramesTask();
			loadTask.execute();
		}
		ScreenTracker.resume(hashCode());
	}

	@Override
	public void onStop() {
		super.onStop();
		ImageRecycler.recycle(animationView);
	}

	/**
	 * Initialize bitmap decoding options, rotation matrix and the frame loading task
	 * */
	public final void initImageOptions() {
		@SuppressWarnings("unused")
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// inSampleSize 4 asks BitmapFactory for a quarter of the width and height, which is a
		// sixteenth of the pixels.
		opt.inSampleSize = 4;
		matrix = new Matrix();
		matrix.postRotate(90);

		loadTask = new LoadFramesTask();
	}

	/**
	 * Stops the timer and its task and clears the handler, so a tick already running sees no
	 * handler and posts nothing; frameIndex goes back to 0 for the next start.
	 */
	public final void resetAnimation() {
		if (frameTask != null) {
			frameTask.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}

		frameTask = null;
		timer = null;
		frameHandler = null;
		frameIndex = 0;

	}

	/**
	 * Class to handle animation frames going through
	 * */
	@SuppressLint("HandlerLeak")
	public class FrameHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			try {
				// The message carries the frame to show (the timer thread has already moved
				// frameIndex on); frames past the bitmap count are ignored, and a null bitmaps list
				// throws into the catch below.
				if (msg.what != bitmaps.size()) {

					if (msg.what < bitmaps.size()) {
						AppUtils.setBitmap(PhotoAnimationActivity.this, bitmaps.get(msg.what),
								frameWidth, frameHeight, animationView, true);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.log("PhotoAnimationActivity ->", "Can't set image to ivForSingleFrame");
				runOnUiThread(() -> Toast.makeText(PhotoAnimationActivity.this.getApplicationContext(),
						R.string.dialog_no_memory, Toast.LENGTH_LONG).show());
			}
		}
	}

	/**
	 * Timer animation task
	 * */
	public class FrameTask extends TimerTask {
		@Override
		public void run() {
			// The bound is photoPaths.size(), not the bitmap count; the handler's own check covers
			// the case where they differ.
			// Read once, since resetAnimation on the UI thread may clear the field meanwhile.
			FrameHandler handler = frameHandler;
			if (handler != null && frameIndex < photoPaths.size()) {
				handler.sendEmptyMessage(frameIndex);
				frameIndex++;
			}

		}
	}

	/**
	 * Loads the photos as scaled bitmaps, then starts the animation
	 * */
	public class LoadFramesTask extends AsyncTask<Void, Integer, Integer> {

		@SuppressLint("NewApi")
		@Override
		public void onPreExecute() {

			// With no paths no dialog is made, and progressDialog keeps whatever an earlier load
			// left in it.
			if (!photoPaths.isEmpty()) {
				if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
					progressDialog = new ProgressDialog(PhotoAnimationActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					progressDialog = new ProgressDialog(PhotoAnimationActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
				}

				progressDialog.setMessage(
						PhotoAnimationActivity.this.getApplicationContext().getString(R.string.message_movie_generating));
				progressDialog.setCancelable(false);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				// Max is the photo count, which matches the progress values 1 to n set in
				// doInBackground.
				progressDialog.setMax(photoPaths.size());
				progressDialog.show();
			}
			super.onPreExecute();
		}

		@Override
		public Integer doInBackground(Void... params) {

			Logger.log("PhotoAnimationActivity ->", "doInBackground: allBitmaps is null or the same");
			bitmaps = new ArrayList<>();

			// Sorts newest first. Each file name, minus its folder and ".jpg", is parsed as a
			// date, and the comparison is reversed (d2 against d1). A name that does not match
			// FILE_NAME_FORMATTER makes parseDateTime throw and ends the load.
			Collections.sort(photoPaths, new Comparator<String>() {
				@Override
				public int compare(String fn1, String fn2) {
					String modifiedFn1 = fn1.substring(fn1.lastIndexOf("/") + 1);
					String modifiedFn2 = fn2.substring(fn2.lastIndexOf("/") + 1);
					String formattedDateFn1 = modifiedFn1.replace(".jpg", "");
					String formattedDateFn2 = modifiedFn2.replace(".jpg", "");
					DateTime d1 = DateUtils.FILE_NAME_FORMATTER.parseDateTime(formattedDateFn1);
					DateTime d2 = DateUtils.FILE_NAME_FORMATTER.parseDateTime(formattedDateFn2);
					DateTimeComparator c = DateTimeComparator.getInstance();
					return c.compare(d2, d1);
				}
			});

			// Walking the sorted list backwards adds frames oldest first: for paths dated the 3rd,
			// 2nd and 1st at indexes 0 to 2, i runs 2, 1, 0 and the frames play the 1st, 2nd, then
			// 3rd.
			for (int i = photoPaths.size() - 1; i >= 0; i--) {
				// A failed decode leaves null, and that null is still added, so the bitmap count
				// matches the photo count.
				Bitmap tmpBitmap = null;
				File photoFile = new File(photoPaths.get(i));

				try {
					BitmapDecoder decoder =
							new BitmapDecoder(Uri.fromFile(photoFile),
									getApplicationContext().getContentResolver(),
									getApplicationContext(),
									frameWidth,
									frameHeight);

					tmpBitmap = decoder.decode();
				} catch (IOException e) {
					e.printStackTrace();
				}

				try {
					bitmaps.add(tmpBitmap);
				} catch (NullPointerException npe) {
					npe.printStackTrace();
				}
				// Progress counts loaded photos: with 3 paths, i = 2, 1, 0 gives 1, 2, 3.
				progressDialog.setProgress(photoPaths.size() - i);
			}
			return null;
		}

		@Override
		public void onPostExecute(Integer result) {
			// Builds a new handler, task and timer on each start, because a cancelled Timer or
			// TimerTask cannot be scheduled again.
			frameHandler = new FrameHandler();
			frameIndex = 0;
			timer = new Timer();
			// The dialog exists only when there were paths to load.
			if (progressDialog != null) progressDialog.dismiss();
			frameTask = new FrameTask();
			timer.schedule(frameTask, 0, 200);
			super.onPostExecute(result);
		}

	}

	public Matrix matrix;
	public BitmapFactory.Options opt;
}
