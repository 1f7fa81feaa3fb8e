/*
 * Renders the app's first screen at a fixed 360x640 dp xhdpi size and dumps it. If MainActivity
 * asks for a result on launch, the test builds the requested activity from that intent, clicks its
 * accept button, and passes the result code and data back to MainActivity. The main looper is then
 * idled so the resulting UI settles before the decor view is drawn into a bitmap and its view tree
 * is walked.
 */
package pl.zenteno.android.mojaciaza;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (not a test; surefire's default includes leave it out):
 * {@code mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}. Starts the app from its
 * launcher intent (App from the manifest, then MainActivity), accepts the consent screen as a user
 * would, writes target/start-screen.png and prints the screen's visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The activity class is looked up by name from the launch intent, so whatever the manifest
        // marks as launcher is started.
        Activity main = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();

        ShadowActivity.IntentForResult consent = shadowOf(main).getNextStartedActivityForResult();
        // When no activity was started for a result, the consent step is skipped.
        if (consent != null) {
            Activity rodo = Robolectric.buildActivity(
                    Class.forName(consent.intent.getComponent().getClassName()).asSubclass(Activity.class), consent.intent).setup().get();
            rodo.findViewById(R.id.btn_rodo_accept).performClick();
            // The consent activity's result code and data are handed back to MainActivity as the
            // system would.
            shadowOf(main).receiveResult(consent.intent, shadowOf(rodo).getResultCode(), shadowOf(rodo).getResultIntent());
        }
        // Work posted while the result was handled runs before drawing.
        shadowOf(getMainLooper()).idle();

        View root = main.getWindow().getDecorView();
        // The decor view already has a size after setup, and native graphics mode makes draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative, so it resolves against the working directory.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        System.out.println("Visible texts:");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // isShown is false for a view with any hidden ancestor, so a hidden branch and everything
        // in it are skipped.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint; when both are empty, nothing is printed.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth first in child order, so texts print in layout-tree
            // order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
