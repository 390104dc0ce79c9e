package sumy.sneg.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program as the launcher would: MainScreen in its host with the app's manifest and
 * resources, then leaves a screenshot of the screen in target/mainscreen.png (see README).
 * Not a test of its own: surefire runs it only when asked with -Dtest=StartMainScreen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMainScreen {

	@Test
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(MainScreen.class).setup().get();
		// Fifty rounds of 20 ms, about a second, give the loaders longer than settle() does before
		// the screen is drawn.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and target must already exist there.
		File out = new File("target/mainscreen.png");
		FileOutputStream stream = new FileOutputStream(out);
		// PNG is lossless, so the quality argument of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		System.out.println("Screenshot of MainScreen: " + out.getAbsolutePath());
	}
}
