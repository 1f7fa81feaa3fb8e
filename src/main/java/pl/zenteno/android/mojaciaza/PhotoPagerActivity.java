/*
 * Shows a swipeable full-screen gallery of photo files. onCreate reads the list of paths as JSON
 * from shared preferences and the starting index from the launching intent. It then hands the list
 * to the inner PhotoPagerAdapter on a ViewPager, and onResume swaps in a new adapter on each
 * resume. The adapter decodes a page's bitmap from its file when the pager asks for that page and
 * recycles the page's image views when the page is dropped. Lifecycle, Back and Up events are
 * reported to ScreenTracker under this instance's hashCode().
 */
package pl.zenteno.android.mojaciaza;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class PhotoPagerActivity extends AppCompatActivity {

    /** Gallery parameters **/
    public int selectedPosition;
    /**
     * Paths in pager order, taken from the stored JSON and shared with the adapter; the field
     * stays null when the intent has no extras or no JSON is stored.
     */
    public ArrayList<String> photoPaths;
    public SharedPreferences prefs;
    public ViewPager viewPager;
    /**
     * Target size in pixels for decoding and showing each photo, converted from dp values held as
     * string resources; a resource that is not an integer makes Integer.parseInt throw, so
     * onCreate fails.
     */
    public int width;
    public int height;

    @Override
    public void onBackPressed() {
        // Reported before super.onBackPressed(), which may finish the activity.
        ScreenTracker.track(this);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_pager);
        // Registered under hashCode(), the same key onPause and onResume pass to ScreenTracker.
        ScreenTracker.register(hashCode());

        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        prefs =  PreferencesHelper.getPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        width = AppUtils.dpToPx(getApplicationContext(),Integer.parseInt(getApplicationContext().getString(R.string.movie_width_str)));
        height = AppUtils.dpToPx(getApplicationContext(),Integer.parseInt(getApplicationContext().getString(R.string.movie_height_str)));


        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Only the index comes from the extras and the paths come from preferences, so the
            // extras bundle just has to be present for the pager to be built.
            String json = prefs.getString("pl.zenteno.android.mojaciaza.photos_paths_json", null);
            if (json!=null) {
                // The TypeToken keeps the generic element type, so Gson builds an ArrayList of
                // String rather than a raw list.
                Type type = new TypeToken<ArrayList<String>>(){}.getType();
                Gson gson = new Gson();
                photoPaths= gson.fromJson(json, type);
                // Defaults to the first page when the extra is absent.
                selectedPosition = bundle.getInt("pl.zenteno.android.mojaciaza.gallery_selected_position", 0);
                if (savedInstanceState != null) {
                    // On recreation, saved state takes precedence over the intent's position. A
                    // missing key keeps the intent's position.
                    selectedPosition = savedInstanceState.getInt("STATE_POSITION", selectedPosition);
                }

                viewPager = findViewById(R.id.vp_gallery);
                // The adapter is set before setCurrentItem so the pager has a page count to move
                // within.
                viewPager.setAdapter(new PhotoPagerAdapter(photoPaths));
                viewPager.setCurrentItem(selectedPosition);
            }
        }
    }



    /**
     * Builds one inflated page per path; the page view itself is the key object the pager later
     * passes to destroyItem and isViewFromObject.
     */
    public class PhotoPagerAdapter extends PagerAdapter {
        public LayoutInflater inflater;
        public ArrayList<String> photoPaths;

        public PhotoPagerAdapter(ArrayList<String> photoPaths ) {
            this.photoPaths = photoPaths;
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page is detached first, and its image views are recycled after it has left the
            // pager.
            container.removeView((View) object);

            Logger.log(TAG, "destroyItem");
            try {
                // The casts assume the page root is a FrameLayout; a different root throws
                // ClassCastException, which the catch below logs, and the page has already been
                // removed.
                for (int i = 0; i < ((FrameLayout) object).getChildCount(); i++) {
                    if (((FrameLayout)object).getChildAt(i) instanceof ImageView){
                        Logger.log(TAG, "cleaning imageView");
                        ImageView iv = (ImageView) ((FrameLayout) object).getChildAt(i);
                        ImageRecycler.recycle(iv);
                    }
                }
            }catch (RuntimeException e){
                Logger.log(TAG, "EROOOOOOR: RuntimeException");
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            return photoPaths.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            // attachToRoot is false because the page is added explicitly below with
            // addView(photoView, 0).
            View photoView = inflater.inflate(R.layout.item_galery_pager, view, false);
            ImageView imageView = photoView.findViewById(R.id.img_big);

            File file = new File(photoPaths.get(position));
            if (file.exists()) {
                Uri uri = Uri.fromFile(file);
                Bitmap bitmap = null;
                BitmapDecoder decoder;
                try {
                    // Decoding is bounded by the activity's width and height; an IOException is
                    // only logged, so bitmap stays null and the page shows an empty ImageView.
                    decoder = new BitmapDecoder(uri, getApplicationContext().getContentResolver(), getApplicationContext(), PhotoPagerActivity.this.width, PhotoPagerActivity.this.height);
                    bitmap = decoder.decode();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if(bitmap!=null) {
                    AppUtils.setBitmap(PhotoPagerActivity.this, bitmap, PhotoPagerActivity.this.width, PhotoPagerActivity.this.height, imageView, true);
                }
            } else {
                // A missing file still yields a page, just empty, so page positions stay matched
                // to photoPaths.
                Logger.log(TAG, "file: " + PhotoPagerActivity.this.photoPaths.get(position) + " doesn't exist");
            }

            view.addView(photoView, 0);
            return photoView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This matches because instantiateItem returns the page view itself as its key.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // The adapter saves no state of its own, so restoreState has nothing to restore.
            return null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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

        Logger.log(TAG, "onResume()");

        // Each resume builds a fresh adapter, so pages decode again from the files.
        // selectedPosition is not updated while swiping, so the pager returns to the page chosen
        // at creation.
        // Without extras or the stored paths onCreate set up no pager.
        if (viewPager != null) {
            viewPager.setAdapter(new PhotoPagerAdapter(photoPaths));
            viewPager.setCurrentItem(selectedPosition);
        }
        ScreenTracker.resume(hashCode());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up button in the action bar
        int id = item.getItemId();

        // The action-bar Up button goes through onBackPressed, so ScreenTracker sees it the same
        // way as Back.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }



    private static final String TAG = "PhotoPagerActivity ->";
}
