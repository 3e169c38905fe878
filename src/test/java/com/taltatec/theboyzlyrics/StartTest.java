/*
 * Finds the launcher through the package manager's launch intent instead of naming a class. It
 * then lays the window out at a fixed 480 by 800 pixels, so the texts and the saved picture do not
 * depend on a device. collectTexts walks the view tree depth-first, so the texts come in layout
 * order. The assertion pins the seven entry labels and the title that follows them.
 */
package com.taltatec.theboyzlyrics;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start: launches the activity that the manifest names as launcher, prints the texts that its
 * screen shows and saves a picture of it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherShowsTheHomeScreenWithItsSevenEntries() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // and the next line would then throw.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force the decor view to 480 by 800. Layout must follow measure so that
        // draw fills the whole bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);

        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen " + activity.getClass().getSimpleName() + " shows:");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The relative path resolves against the working directory. The target folder must already
        // exist, or FileOutputStream throws FileNotFoundException.
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + file.getAbsolutePath());

        assertEquals(Arrays.asList("Lyrics Archive 1", "Lyrics Archive 2", "Lyrics Archive 3", "Lyrics Archive 4",
                "Photo Gallery", "Rate This App", "More Apps", "The Boyz Lyrics"), texts);
    }

    private static void collectTexts(View view, List<String> texts) {
        // A visible, non-empty TextView, buttons included, is taken and not descended into. Hidden
        // TextViews and empty texts are skipped. Other ViewGroups are descended whatever their own
        // visibility, so visible texts inside a hidden group are still collected.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
