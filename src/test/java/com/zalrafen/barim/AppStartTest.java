/*
 * Starts the app from the launch intent its manifest declares and follows every screen it opens by
 * itself. Each screen is drawn into a bitmap and saved as a numbered PNG, and its class name is
 * recorded. The loop stops once a screen starts nothing within the splash delay; a fresh user must
 * see exactly Splash and then Login.
 */
package com.zalrafen.barim;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: the app is launched as its manifest declares it, Splash routes, and each screen shown
 * is named and saved as target/start/N-Name.png. Run alone with: mvn test -Dtest=AppStartTest
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {

    @Test
    public void newUserIsRoutedFromSplashToLogin() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<String> shown = new ArrayList<>();
        // The class to build comes from the launch intent's component, not from a named class.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // After each screen, 3500 ms pass on the main looper, and the next started intent, if any,
        // becomes the next screen.
        while (activity != null) {
            shown.add(show(shown.size() + 1, activity));
            idleFor(3500);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            activity = started == null ? null : Robolectric.buildActivity(
                    Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started)
                    .setup().get();
        }
        assertEquals(List.of("SplashActivity", "LoginActivity"), shown);
    }

    private static String show(int index, Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("Shown: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        // `createBitmap` refuses a zero width or height, so an unmeasured window is saved as a
        // one-pixel image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory the tests run in.
        File dir = new File("target/start");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, index + "-" + name + ".png"))) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return name;
    }
}
