/*
 * Tests the photo gallery, the pager and the movie activities against real image files written
 * into the public Pictures folder under the app's name. A @Before hook makes AsyncTask work run
 * inline. Tests that must pause an activity mid-load instead queue the background tasks in a list,
 * run them by hand, then idle the main looper so result callbacks are delivered. The movie reads
 * the JSON path list that the gallery saves, newest first, and shows its frames oldest first. Each
 * photo is a solid red whose value identifies it, so the frame on screen is known from its centre
 * pixel.
 */
package pl.zenteno.android.mojaciaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoActivitiesTest {

    /**
     * With work run on the calling thread, a load finishes during setup, so an assertion right
     * after building an activity sees loaded data.
     */
    @Before
    public void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Writes n photos into Pictures/<app_name>/, a day apart, oldest first; photo i is a solid red of 40 * i. */
    private static List<String> writePhotos(int n) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
        dir.mkdirs();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // File names are DateUtils.FILE_NAME_FORMATTER applied to March 1 + i at 09:30, so
            // photo 0 is dated March 1 and photo 5 March 6, one day apart in age order.
            File file = new File(dir, DateUtils.FILE_NAME_FORMATTER.print(new DateTime(2026, 3, 1 + i, 9, 30)) + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            // Red 40 * i stays inside 0..255 for up to seven photos, with i = 6 giving 240.
            bitmap.eraseColor(Color.rgb(40 * i, 0, 0));
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The content is PNG despite the .jpg name; PNG is lossless, so the red value
                // reads back exactly.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    /** Writes n photos and saves their list, newest first, as the gallery saves it for the movie. */
    private static void saveMovieList(int n) throws Exception {
        List<String> newestFirst = writePhotos(n);
        // writePhotos returns the list oldest first; reversing it gives the order the gallery
        // stores.
        Collections.reverse(newestFirst);
        PreferencesHelper.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pl.zenteno.android.mojaciaza.photos_paths_json", new Gson().toJson(newestFirst)).commit();
    }

    private static PhotoGalleryActivity setupGallery() {
        PhotoGalleryActivity activity = Robolectric.setupActivity(PhotoGalleryActivity.class);
        // Idling delivers the load result that the inline background work posted to the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void select(PhotoGalleryActivity gallery, int position) {
        // Each call builds a fresh row, so the test relies on the selection being kept outside the
        // throwaway row view.
        gallery.adapter.getView(position, null, gallery.gridView).findViewById(R.id.cb_select).performClick();
    }

    private static int shownRed() {
        // The centre pixel's red channel tells which photo is showing, e.g. 80 means photo 2.
        Bitmap shown = ((BitmapDrawable) PhotoAnimationActivity.animationView.getDrawable()).getBitmap();
        return Color.red(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void galleryListsPhotosNewestFirstAndSavesTheList() throws Exception {
        List<String> newestFirst = writePhotos(6);
        Collections.reverse(newestFirst);
        PhotoGalleryActivity gallery = setupGallery();

        List<String> shown = new ArrayList<>();
        for (int i = 0; i < gallery.gridView.getAdapter().getCount(); i++) {
            shown.add((String) gallery.gridView.getAdapter().getItem(i));
        }
        assertEquals(newestFirst, shown);
        assertEquals(new Gson().toJson(newestFirst),
                gallery.prefs.getString("pl.zenteno.android.mojaciaza.photos_paths_json", null));
        assertEquals(View.GONE, gallery.emptyView.getVisibility());
    }

    @Test
    public void movieNeedsFiveSelectedPhotos() throws Exception {
        writePhotos(6);
        PhotoGalleryActivity gallery = setupGallery();
        // Only four photos are selected, one short of the minimum, so the first click must be
        // refused.
        for (int i = 0; i < 4; i++) {
            select(gallery, i);
        }
        gallery.generateButton.performClick();
        assertEquals(gallery.getString(R.string.min5), ShadowToast.getTextOfLatestToast());
        // A refused click starts no activity; the fifth selection below lets the movie start.
        assertNull(shadowOf(gallery).getNextStartedActivity());

        select(gallery, 4);
        gallery.generateButton.performClick();
        assertEquals(PhotoAnimationActivity.class.getName(),
                shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noFolderShowsTheEmptyView() {
        PhotoGalleryActivity gallery = setupGallery();
        assertEquals(View.VISIBLE, gallery.emptyView.getVisibility());
        assertEquals(0, gallery.gridView.getAdapter().getCount());
    }

    @Test
    public void tappedPhotoOpensThePagerAtItsPosition() throws Exception {
        writePhotos(6);
        PhotoGalleryActivity gallery = setupGallery();
        // A tap on the thumbnail, not on the checkbox, yields the pager intent carrying position
        // 2.
        gallery.adapter.getView(2, null, gallery.gridView).findViewById(R.id.iv_thumbnail).performClick();
        Intent intent = shadowOf(gallery).getNextStartedActivity();

        ActivityController<PhotoPagerActivity> pager = Robolectric.buildActivity(PhotoPagerActivity.class, intent).setup();
        assertEquals(6, pager.get().viewPager.getAdapter().getCount());
        assertEquals(2, pager.get().viewPager.getCurrentItem());
        // Recreating the activity must keep the current page.
        pager.recreate();
        assertEquals(2, pager.get().viewPager.getCurrentItem());
        // opened with no position, it shows no pager
        assertNull(Robolectric.buildActivity(PhotoPagerActivity.class).setup().get().viewPager);
    }

    @Test
    public void galleryPausedWhileLoadingShowsThePhotosOnceLoaded() throws Exception {
        writePhotos(6);
        List<Runnable> background = new ArrayList<>();
        // Background tasks are queued instead of run, so the load is still pending when the
        // activity pauses.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ActivityController<PhotoGalleryActivity> gallery = Robolectric.buildActivity(PhotoGalleryActivity.class).setup();
        gallery.pause();
        // The first queued task is the gallery's load; it finishes after the pause and must still
        // fill the grid.
        background.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, gallery.get().gridView.getAdapter().getCount());
    }

    @Test
    public void movieWithNoListOrAnEmptyOneOpensWithNoFrames() {
        // The first movie is built before any list is stored, the second with "[]"; both must set
        // up without frames or errors.
        Robolectric.buildActivity(PhotoAnimationActivity.class).setup();
        PreferencesHelper.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pl.zenteno.android.mojaciaza.photos_paths_json", "[]").commit();
        PhotoAnimationActivity movie = Robolectric.buildActivity(PhotoAnimationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, movie.bitmaps.size());
        // Resetting a movie that has no frames must not throw.
        movie.resetAnimation();
    }

    @Test
    public void movieLeftWhileLoadingStartsNoTimerAndLoadsAgainOnReturn() throws Exception {
        saveMovieList(6);
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ActivityController<PhotoAnimationActivity> controller = Robolectric.buildActivity(PhotoAnimationActivity.class).setup();
        PhotoAnimationActivity movie = controller.get();
        controller.pause();
        background.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        // A load that finishes while paused must not start the frame timer.
        assertNull(movie.timer);

        controller.resume();
        // Resuming queues a fresh load, which is the next task in the list.
        background.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, movie.bitmaps.size());
        movie.resetAnimation();
        shadowOf(Looper.getMainLooper()).idle();
        movie.replayButton.performClick();
        // Replay starts from the oldest frame, red 0.
        assertEquals(0, nextFrameRed());
        movie.resetAnimation();
    }

    @Test
    public void movieShowsFramesOldestFirstOnItsTimerAndReplays() throws Exception {
        saveMovieList(6);

        PhotoAnimationActivity movie = Robolectric.buildActivity(PhotoAnimationActivity.class).setup().get();
        assertEquals(6, movie.bitmaps.size());
        // Frame i has red 40 * i, the reverse of the saved newest-first list.
        for (int i = 0; i < 6; i++) {
            Bitmap frame = movie.bitmaps.get(i);
            assertEquals(40 * i, Color.red(frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2)));
        }
        // the run started by setup is stopped, so that every frame of the replays is seen one at a time
        movie.resetAnimation();
        shadowOf(Looper.getMainLooper()).idle();
        movie.replayButton.performClick();
        assertEquals(0, nextFrameRed());
        assertEquals(40, nextFrameRed());
        assertEquals(80, nextFrameRed());

        // Idling clears leftover messages, so the next frame comes from the new replay and starts
        // again at red 0.
        shadowOf(Looper.getMainLooper()).idle();
        movie.replayButton.performClick();
        assertEquals(0, nextFrameRed());
        movie.resetAnimation();
    }

    /** Waits for the movie timer's next frame message on the main looper, runs just that one, and reads the frame shown. */
    private static int nextFrameRed() throws InterruptedException {
        // While the main looper has nothing queued, it sleeps 10 ms at a time, at most 300 times
        // or about 3 s, so the timer can post its next frame.
        for (int i = 0; i < 300 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        // If no message came in time, runOneTask still runs and the red read is whatever frame is
        // already showing.
        shadowOf(Looper.getMainLooper()).runOneTask();
        return shownRed();
    }
}
