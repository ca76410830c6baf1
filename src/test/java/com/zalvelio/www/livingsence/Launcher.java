/*
 * Runs the whole app once under Robolectric as a launch rather than a check. It waits for the home
 * screen's first forecast text, prints every visible text to standard output and renders the
 * content pane to a PNG file. The server is stopped in finally, so a failed wait does not leave
 * its port bound.
 */
package com.zalvelio.www.livingsence;

import static com.zalvelio.www.livingsence.testing.StandIns.await;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvelio.www.livingsence.testing.StandIns;
import com.zalvelio.www.livingsence.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import weatherserver.WeatherServer;

/**
 * The start command's host (README): Robolectric plays Android. It starts the stand-in server on
 * the sample data, gives the app the sample device as a finished setup leaves it, starts the
 * launcher from the manifest, then prints what the screen shows and saves the content pane as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w820dp-h900dp")
public class Launcher {

    @Test
    public void start() throws Exception {
        WeatherServer server = StandIns.startServer();
        try {
            MainActivity main = StandIns.startHome();
            // An empty tv_week_temp1 means the screen has not been filled yet; await gives up
            // after 10 s if it never fills.
            await(() -> ((TextView) main.findViewById(R.id.tv_week_temp1)).getText().length() > 0);
            System.out.println("== " + main.getClass().getSimpleName());
            print(main.getWindow().getDecorView());
            // the content pane, which covers the side menu while that is closed
            View screen = main.findViewById(R.id.contentPanel);
            // Bitmap.createBitmap rejects a zero width or height, so an unmeasured pane still gets
            // a 1 by 1 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The path is relative to the working directory, so a target folder must already exist
            // there.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== saved target/screen.png");
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        // An invisible or gone view is skipped along with all its children. Visible views are
        // walked depth-first in child order, and each non-empty text is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
