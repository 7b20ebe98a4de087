/*
 * Starts MainActivity under Robolectric, with the real shipped data and no replacement, prints the
 * visible texts one per line, and draws the window into a PNG file. It uses App's idle and text
 * helpers, so it sees the screen as it is after the recreate.
 */
package com.elbelor.template.store;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.elbelor.template.store.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, the host: launches MainActivity as Android would (the
 * recreate that applies the store's theme included), prints the texts that the window shows and
 * saves it as target/screen.png. Not a test: run it with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Idling after setup lets the queued recreate and content loading run before the window is
        // read.
        View window = App.idle(Robolectric.buildActivity(MainActivity.class).setup()).get().getWindow().getDecorView();
        // Each "|" separator from App.text becomes a line break.
        System.out.print(App.text(window).replace("|", "\n"));
        // The bitmap takes the window's laid-out size, set by the setup above.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The target folder must exist, or FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }
}
