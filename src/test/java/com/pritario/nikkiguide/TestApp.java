/*
 * Static helpers shared by the UI tests. start() launches the app through its launcher intent and
 * returns the main activity. The other helpers find fragments, click views, and read text,
 * visibility and list contents. Every start and click is followed by idle(), which runs the main
 * looper 500 ms ahead so that posted and delayed work finishes before the assertions. restart()
 * expects the old activity to have requested the splash, then starts again from the launcher.
 */
package com.pritario.nikkiguide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pritario.nikkiguide.data.Item;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Starts the app as a user does, from the launcher's intent, and drives its screens.
 */
final class TestApp {
	/**
	 * The splash activity from the latest start(), replaced on every call.
	 */
	static SplashActivity splash;

	/** Launcher intent, the splash, then the MainFragment the splash starts after 200 ms. */
	static MainFragment start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.pritario.nikkiguide");
		// setup() creates, starts and resumes the splash. idle() then lets its delayed start run,
		// so the intent for the next activity is recorded.
		splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		idle();
		// Robolectric records started activities instead of launching them, so the main activity
		// is built by hand from the intent the splash asked for.
		Intent next = shadowOf(splash).getNextStartedActivity();
		MainFragment main = Robolectric.buildActivity(MainFragment.class, next).setup().get();
		idle();
		return main;
	}

	/** The app restarted itself (MyUtil.restartApp): it asked for the launcher activity. */
	static MainFragment restart(Activity old) {
		Intent next = shadowOf(old).getNextStartedActivity();
		// A restart counts only if the old activity asked for the splash and is finishing;
		// anything else fails the test.
		if (!SplashActivity.class.getName().equals(next.getComponent().getClassName()) || !old.isFinishing()) {
			throw new AssertionError("no restart: " + next);
		}
		return start();
	}

	static void idle() {
		// 500 ms of looper time covers the splash's 200 ms delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Lets the quick search's background task finish and its results reach the list. */
	static void idleAsync() {
		// Polls AsyncTask's shared pool, idling the main looper every 10 ms so that finished tasks
		// deliver their results. It stops when nothing is active or queued, or after 10 seconds
		// without failing, which leaves the assertions to catch a late result. The last idle
		// delivers the final result.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 10000;
		do {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			idle();
		} while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end);
		idle();
	}

	/**
	 * Returns the first attached fragment that is an instance of type, subclasses included, and
	 * throws AssertionError when none is attached.
	 */
	static <T extends Fragment> T fragment(MainFragment a, Class<T> type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no fragment " + type);
	}

	/** The view of a tab page (or of a search panel tab). */
	static View page(MainFragment a, Class<? extends Fragment> type) {
		return fragment(a, type).getView();
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static boolean shown(View root, int id) {
		return root.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The items a page's list shows. */
	static List<Item> items(View page) {
		// Reads through the adapter, not the child views, so rows not laid out are included too.
		// Each entry must be an Item or the cast fails.
		ListView list = (ListView) page.findViewById(android.R.id.list);
		List<Item> items = new ArrayList<Item>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			items.add((Item) list.getAdapter().getItem(i));
		}
		return items;
	}

	static List<String> names(View page) {
		List<String> names = new ArrayList<String>();
		for (Item item : items(page)) {
			names.add(item.mStrName);
		}
		return names;
	}

	/**
	 * Counts every captured log entry, of any tag or level, whose message contains text.
	 */
	static int logged(String text) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.contains(text)) {
				count++;
			}
		}
		return count;
	}

	/** A picture of a view, under target/screens. */
	static void png(View v, String name) {
		// The view must already be laid out; a zero width or height makes createBitmap throw.
		Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bmp));
		// The folder is created if missing, and a picture with the same name is overwritten.
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
