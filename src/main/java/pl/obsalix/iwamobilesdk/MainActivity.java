/*
 * Sample activity that initializes the SDK and then schedules a fixed script of calls on the main
 * thread. The script covers page views, custom variable changes, events, a stream sequence from
 * INIT to ENDED, page ends, profiling and agreement, and account updates. Each step in onCreate is
 * posted with nextDelay, whose value grows by 100 ms per call, so the steps run in the order they
 * are posted, starting after one second. The last two steps call init again to test
 * re-initialization and two page ends in a row, and the start button repeats the first of these.
 */
package pl.obsalix.iwamobilesdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;

import java.util.ArrayList;

import pl.obsalix.iwamobilesdk.traffic.StreamAction;
import pl.obsalix.iwamobilesdk.traffic.StreamType;
import pl.zenteno.android.mojaciaza.AppInitializer;
import pl.zenteno.android.mojaciaza.EndPageViewRunnable;
import pl.zenteno.android.mojaciaza.EventRunnable;
import pl.zenteno.android.mojaciaza.PageViewRunnable;
import pl.zenteno.android.mojaciaza.R;
import pl.zenteno.android.mojaciaza.SetupParams;
import pl.zenteno.android.mojaciaza.StreamRunnable;

public class MainActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iwa_sample);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The screen height in pixels is passed later as the page height for two of the page-end
        // steps.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // This must run before IWA.init, which checks AppInitializer for HMS availability.
        AppInitializer.INSTANCE.init(this);

        // init stores this builder with account "old", and the next line changes the account to
        // "new" through that same builder.
        IWA.INSTANCE.init(this, "test_dev", new SetupParams.Builder().setAccount("old"));

        IWA.INSTANCE.updateAppAccount("new");

        Handler handler = new Handler();

        // The first delay is 1000 ms, at delayIndex 0; the next is 1100 ms, and so on.
        handler.postDelayed(new PageViewRunnable(false, "startowa1", "superowy tytuł 1", null, null), nextDelay());
        // The custom variables set in this step are attached to the event posted right after it.
        handler.postDelayed(MainActivity::addTestVariables, nextDelay());
        handler.postDelayed(new EventRunnable(null, "categoria1", "akcja1", "label1"), nextDelay());

        // The setup actions pass null for the time, and a time is given only from PLAY onward.
        handler.postDelayed(new StreamRunnable(StreamType.CONTENT, StreamAction.INIT, 1, 1, "tytuł", "źródło", "załącznikId", null), nextDelay());
        handler.postDelayed(new StreamRunnable(StreamType.CONTENT, StreamAction.READY, 1, 1, "tytuł", "źródło", "załącznikId", null), nextDelay());
        handler.postDelayed(new StreamRunnable(StreamType.CONTENT, StreamAction.STARTED, 1, 1, "tytuł", "źródło", "załącznikId", null), nextDelay());
        handler.postDelayed(new StreamRunnable(StreamType.CONTENT, StreamAction.PLAY, 1, 1, "tytuł", "źródło", "załącznikId", 12), nextDelay());
        handler.postDelayed(new StreamRunnable(StreamType.CONTENT, StreamAction.SEEK, 1, 1, "tytuł", "źródło", "załącznikId", 2 * 10), nextDelay());
        handler.postDelayed(new StreamRunnable(StreamType.CONTENT, StreamAction.PLAY, 1, 1, "tytuł", "źródło", "załącznikId", 2 * 10), nextDelay());
        handler.postDelayed(new StreamRunnable(StreamType.CONTENT, StreamAction.ENDED, 1, 1, "tytuł", "źródło", "załącznikId", 2 * 16), nextDelay());

        handler.postDelayed(new EndPageViewRunnable(12, 12, 0), nextDelay());

        handler.postDelayed(new PageViewRunnable(false, "startowa2", "superowy tytuł 2", null, null), nextDelay());
        // After this step only test_2 remains, so the following event carries only that variable.
        handler.postDelayed(MainActivity::clearTestVariable, nextDelay());
        handler.postDelayed(new EventRunnable(null, "categoria2", "akcja2", "label2"), nextDelay());

        handler.postDelayed(new EndPageViewRunnable(0, 0, displayMetrics.heightPixels), nextDelay());

        // Both values take effect at the next page view, which sends them in its info event.
        handler.postDelayed(MainActivity::enableProfiling, nextDelay());
        handler.postDelayed(MainActivity::acceptAgreement, nextDelay());

        handler.postDelayed(new PageViewRunnable(true, "startowa3", "superowy tytuł 3", null, null), nextDelay());
        handler.postDelayed(MainActivity::updateTestVariable, nextDelay());
        handler.postDelayed(new EventRunnable(null, "categoria3", "akcja3", "label3"), nextDelay());
        handler.postDelayed(MainActivity::clearSecondTestVariable, nextDelay());
        handler.postDelayed(new EventRunnable(null, "categoria3", "akcja4", "label4"), nextDelay());

        // The double-brace initializer builds an anonymous ArrayList subclass, and the two pairs
        // are attached to this event only.
        handler.postDelayed(new EventRunnable(
                new ArrayList<Pair<String, String>>() {{
                    add(new Pair<>("keyA", "valueA"));
                    add(new Pair<>("keyB", "valueB"));
                }}, "categoria3", "akcja5", "label5"), nextDelay());

        handler.postDelayed(new EventRunnable(null, "categoria3", "akcja6", "label6"), nextDelay());
        handler.postDelayed(new EndPageViewRunnable(0, 0, displayMetrics.heightPixels), nextDelay());

        handler.postDelayed(MainActivity::updateTestAccount, nextDelay());

        // Both call init again, so they run after the steps posted above.
        handler.postDelayed(this::reinitialize, nextDelay());
        handler.postDelayed(this::testRepeatedEndPageView, nextDelay());

        findViewById(R.id.start).setOnClickListener(this::onStartClick);
    }

    public final void reinitialize() {
        IWA.INSTANCE.init(this, "test_dev", new SetupParams.Builder().setAccount("old"));
        // nextDelay keeps counting from the activity's delayIndex, so this delay is longer than
        // any of those posted in onCreate.
        new Handler().postDelayed(new EndPageViewRunnable(), nextDelay());
    }

    private void onStartClick(View v) {
        reinitialize();
    }

    public final void testRepeatedEndPageView() {
        IWA.INSTANCE.init(this, "test_dev", new SetupParams.Builder().setAccount("old"));

        Handler handler = new Handler();

        // Posted without a delay, so this page view runs before both page ends.
        handler.post(new PageViewRunnable(false, "testTwoEndPageInRow"));
        // The two page ends run 100 ms apart and both measure from the same page-view start,
        // because nothing resets it between them.
        handler.postDelayed(new EndPageViewRunnable(), nextDelay());
        handler.postDelayed(new EndPageViewRunnable(), nextDelay());
    }

    /**
     * Shared by every caller of nextDelay, including the start button, so delays keep growing over
     * the activity's lifetime.
     */
    public int delayIndex;

    public final long nextDelay() {
        // The post-increment means index 0 gives 1000 ms, index 1 gives 1100 ms and index 5 gives
        // 1500 ms.
        return 1000 + delayIndex++ * 100;
    }

    public static void addTestVariables() {
        IWA.INSTANCE.setCustomVariable("test_1", "test_1_value");
        IWA.INSTANCE.setCustomVariable("test_2", "test_2_value");
    }

    public static void clearTestVariable() {
        IWA.INSTANCE.clearCustomVariable("test_1");
    }

    public static void updateTestVariable() {
        IWA.INSTANCE.setCustomVariable("test_2", "test_2_value_new");
    }

    public static void clearSecondTestVariable() {
        IWA.INSTANCE.clearCustomVariable("test_2");
    }

    public static void enableProfiling() {
        IWA.INSTANCE.setProfilingAccepted(true);
    }

    public static void acceptAgreement() {
        IWA.INSTANCE.setAgree("mi=0&mp=0&an=1");
    }

    public static void updateTestAccount() {
        IWA.INSTANCE.updateAppAccount("newest");
    }
}
