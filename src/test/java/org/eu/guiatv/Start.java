/*
 * Needs the alert dialog the app opens at start: getLatestAlertDialog gives null if none was
 * shown, and dismiss would then fail. GraphicsMode NATIVE makes Robolectric really draw, so the
 * PNG holds the rendered window.
 */
package org.eu.guiatv;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.eu.guiatv.activity.GuiaTVActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host: launches GuiaTVActivity as a launcher would and saves its window
 * to target/screens/main.png. Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		GuiaTVActivity activity = Screens.start(GuiaTVActivity.class,
				activityLaunchIntent());
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().dismiss();
		Screens.idle();
		View decor = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; a width or height of zero makes
		// createBitmap throw.
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		File out = new File("target/screens/main.png");
		out.getParentFile().mkdirs();
		try (FileOutputStream os = new FileOutputStream(out)) {
			// compress returns false if the PNG could not be written.
			assertTrue(bmp.compress(Bitmap.CompressFormat.PNG, 100, os));
		}
	}

	private static android.content.Intent activityLaunchIntent() {
		return org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("org.eu.guiatv");
	}
}
