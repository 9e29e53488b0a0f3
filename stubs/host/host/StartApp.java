/*
 * The app's host here, standing in for a device: starts the wallhaven stand-in, launches the
 * launcher activity in Robolectric against it, lets the first page load, prints what the screen
 * shows and writes a PNG of it to target/screen.png. Run with
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ActivityScenario;

import in.eltenix.wa_11_h_a.R;
import in.eltenix.wa_11_h_a.ThisApp;
import in.eltenix.wa_11_h_a.feature.main.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.ContextFunctionsKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import wallhaven.WallhavenServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        try (WallhavenServer server = new WallhavenServer();
                ActivityScenario<MainActivity> scenario = launch(server)) {
            scenario.onActivity(activity -> {
                RecyclerView grid = activity.findViewById(R.id.recyclerView);
                long end = System.currentTimeMillis() + 20000;
                while (System.currentTimeMillis() < end && grid.getAdapter().getItemCount() == 0) {
                    run(20);
                }
                // gives the thumbnails time to load
                run(2000);
                System.out.println("== " + activity.getClass().getSimpleName() + " against " + server.apiUrl());
                System.out.println("results on the first page: " + grid.getAdapter().getItemCount());
                System.out.println("texts on the screen:");
                printTexts(activity.getWindow().getDecorView());
                View root = activity.getWindow().getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                File png = new File("target/screen.png");
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (java.io.IOException e) {
                    throw new RuntimeException(e);
                }
                System.out.println("screen written to " + png.getAbsolutePath());
            });
        } finally {
            ContextFunctionsKt.stopKoin();
        }
    }

    private static ActivityScenario<MainActivity> launch(WallhavenServer server) {
        ThisApp.Companion.getInstance().getPreferences().setApiUrl(server.apiUrl());
        return ActivityScenario.launch(MainActivity.class);
    }

    /** Runs the main looper for the given time while other threads fetch and decode. */
    private static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
