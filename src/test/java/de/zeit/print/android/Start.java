/*
 * Runs in this order: the class rule starts the server and sets app.baseUrl; the test may mark the
 * tutorial done, binds the media service, builds MainActivity and waits for a ready app state. It
 * then renders the decor view into a PNG and walks the view tree for on-screen texts. The server
 * lives for the whole class and is stopped after it.
 */
package de.zeit.print.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.media.MediaBrowserServiceCompat;

import com.obnomex.app.MainActivity;
import com.obnomex.app.engine.audio.ZeitMediaBrowserService;
import com.obnomex.p4p.core.App;
import com.obnomex.p4p.core.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import server.ContentServer;

/**
 * Starts the app in its host, Robolectric, as a user starts it: the content server stand-in on a free port,
 * the base URL setting pointed at it, then BaseApp (from the manifest) and the launcher activity. Writes
 * target/screenshots/start.png and prints the screen's visible texts. Not a test (the test run skips it):
 * `mvn -B test -Dtest=Start` runs it, `-Dstart.boardingDone=true` starts as after the tutorial.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
	private static ContentServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new ContentServer();
		// Port 0 lets the server pick a free port; start returns that port, and the URL is built
		// from it.
		System.setProperty("app.baseUrl", "http://127.0.0.1:" + server.start(0));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void start() throws Exception {
		Context context = App.get();
		// Boolean.getBoolean reads the system property, so without -Dstart.boardingDone the
		// preferences stay untouched; commit writes them synchronously before the activity starts.
		if (Boolean.getBoolean("start.boardingDone"))
			context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE)
					.edit().putBoolean("boarding_done", true).commit();
		// the media service MainActivity binds to, bound as the system would bind it
		shadowOf(App.get()).setComponentNameAndServiceForBindService(new ComponentName(context, ZeitMediaBrowserService.class),
				Robolectric.buildService(ZeitMediaBrowserService.class).create().get()
						.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		awaitStart();
		View root = controller.get().getWindow().getDecorView();
		// 720 by 1280 pixels are the 360 by 640 dp of the qualifiers at xhdpi's density factor of
		// 2.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/screenshots/start.png");
		out.getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(out)) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		List<String> texts = new ArrayList<>();
		visibleTexts(root, texts);
		System.out.println("start: screenshot " + out.getAbsolutePath());
		for (String text : texts)
			System.out.println("start: " + text);
	}

	/** Idles the main looper until the start-up loading has set a ready app state. */
	private static void awaitStart() throws InterruptedException {
		// Waits at most 20 seconds; if no ready state comes by then, it carries on anyway and the
		// screenshot shows whatever is on screen.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			// In paused looper mode, main-thread tasks run only when the looper is idled; the
			// sleep gives the loading threads time between idles.
			shadowOf(Looper.getMainLooper()).idle();
			AppConfig state = App.get().getAppState();
			if (state != null && state.isReady())
				break;
			Thread.sleep(20);
		}
		// the clock moves too, so that screen transitions run to their end
		for (int i = 0; i < 50; i++) {
			// 50 rounds of 40 ms advance the main looper's clock by 2 seconds in all.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(40));
			Thread.sleep(20);
		}
	}

	/**
	 * Walks depth first, so texts come out in view-tree order; a view that fails the check below
	 * is skipped together with all its children.
	 */
	private static void visibleTexts(View view, List<String> texts) {
		// pages a pager keeps beside the shown one lie outside the window
		if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect()))
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				visibleTexts(((ViewGroup) view).getChildAt(i), texts);
	}
}
