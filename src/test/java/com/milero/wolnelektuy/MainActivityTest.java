/*
 * Starts MainActivity the way the launcher does and checks what it shows. It walks the options
 * menu through the lists and the settings, and it applies the night theme. It also taps a
 * book-list header with WikiStub answering on the Wikipedia host, and waits for the dialog with
 * the article. Rows are found by walking the view tree for text views that are actually shown.
 */
package com.milero.wolnelektuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import wiki.WikiStub;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void rows() {
		// Three books and two authors give short lists whose whole contents can be compared.
		BooksBase base = TestBase.fresh();
		TestBase.row(base, "authors", "Adam Mickiewicz", "mickiewicz");
		TestBase.row(base, "authors", "Jan Kochanowski", "kochanowski");
		TestBase.row(base, "genres", "Dramat", "dramat");
		TestBase.book(base, "Adam Mickiewicz", "Dziady", "Dramat", 0, 0);
		TestBase.book(base, "Adam Mickiewicz", "Pan Tadeusz", "Epos", 0, 0);
		// Tren has no genres row, so the genre list ends up with Dramat alone.
		TestBase.book(base, "Jan Kochanowski", "Treny", "Tren", 0, 0);
	}

	/** Starts the launcher activity that the manifest names, as Android does. */
	private MainActivity launch() {
		Intent start = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Fails if the manifest names another launcher activity.
		assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, start).setup().get();
		// Runs the main-looper work that setup posted before the list is inspected.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static void choose(MainActivity activity, int title) {
		Menu menu = shadowOf(activity).getOptionsMenu();
		for (int i = 0; i < menu.size(); i++) {
			// Finds the item by its title text, since the test does not rely on the item ids.
			if (menu.getItem(i).getTitle().equals(activity.getString(title))) menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text views with this id that the screen shows, top to bottom. */
	private static List<TextView> shown(View view, int id) {
		List<TextView> found = new ArrayList<>();
		// isShown leaves out views that exist but are hidden, so only what the screen shows is
		// counted.
		if (view.getId() == id && view.isShown()) found.add((TextView) view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found.addAll(shown(((ViewGroup) view).getChildAt(i), id));
		}
		return found;
	}

	private static List<String> texts(View view, int id) {
		List<String> texts = new ArrayList<>();
		for (TextView text : shown(view, id)) texts.add(text.getText().toString());
		return texts;
	}

	@Test
	public void startShowsTheListsAndTheMenuReachesEachOne() {
		MainActivity activity = launch();
		View list = activity.findViewById(R.id.list);
		// Kochanowski sorts before Mickiewicz by sort_key; the authors table has only these two
		// rows.
		assertEquals(Arrays.asList("Jan Kochanowski (1)", "Adam Mickiewicz (2)"), texts(list, R.id.text));
		// containsAll, because the sticky header may repeat a letter that a section header also
		// shows.
		assertTrue(texts(list, R.id.text1).containsAll(Arrays.asList("k", "m")));

		choose(activity, R.string.books);
		// Books run under their authors in sort_key order.
		assertEquals(Arrays.asList("Treny", "Dziady", "Pan Tadeusz"), texts(list, R.id.text));
		assertTrue(texts(list, R.id.text1).containsAll(Arrays.asList("Jan Kochanowski", "Adam Mickiewicz")));

		choose(activity, R.string.genres);
		assertEquals(Arrays.asList("Dramat (1)"), texts(list, R.id.text));

		choose(activity, R.string.settings);
		// The settings item starts MyPreferenceActivity instead of changing the list.
		assertEquals(MyPreferenceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void nightThemeShowsLightRowsOnDarkBackground() {
		// commit writes before launch, so onResume reads "1".
		context.getSharedPreferences("com.milero.wolnelektuy_preferences", Context.MODE_PRIVATE).edit().putString("Theme", "1").commit();
		View list = launch().findViewById(R.id.list);
		// The expected text colour of the first row in night mode.
		assertEquals(0xffaaaaaa, shown(list, R.id.text).get(0).getCurrentTextColor());
		// setBackgroundColor leaves a ColorDrawable whose colour can be read back.
		assertEquals(Color.BLACK, ((ColorDrawable) list.getBackground()).getColor());
	}

	/** Taps the author's header in the shown list and waits for the dialog that the answer opens. */
	private static AlertDialog article(MainActivity activity, String author) throws InterruptedException {
		// Kept so that the loop below can tell when a new dialog has appeared.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		for (TextView header : shown(activity.findViewById(R.id.list), R.id.text1)) {
			if (header.getText().toString().equals(author)) header.performClick();
		}
		// Waits at most about ten seconds, 100 tries of 100 ms, idling the main looper so the
		// posted HTTP callback can run.
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == before; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(author, shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	@Test
	public void headerTapInTheBookListShowsTheAuthorsArticle() throws Exception {
		// Started before the tap and stopped in finally, so port 80 is free for the next test.
		WikiStub wiki = new WikiStub();
		try {
			MainActivity activity = launch();
			choose(activity, R.string.books);
			// The expected text is the decoded wikitext of the page kept for this author.
			assertEquals("Adam Mickiewicz (1798–1855) – polski poeta, autor Dziadów i Pana Tadeusza.",
					shadowOf(article(activity, "Adam Mickiewicz")).getMessage().toString());
			// With no page file, the stub answers missingtitle and the dialog shows no_article.
			assertEquals(activity.getString(R.string.no_article), shadowOf(article(activity, "Jan Kochanowski")).getMessage().toString());
		} finally {
			wiki.stop();
		}
	}
}
