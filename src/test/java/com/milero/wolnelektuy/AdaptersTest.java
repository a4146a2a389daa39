/*
 * Builds a small books.db before every test and checks both adapters against it. The category
 * adapter should count each row's books and drop rows that have none, and the book adapter should
 * list books grouped under their authors. Rows are read back through getView, getHeaderView and
 * the section index methods. The last tests cover the row icons, refreshQuery, and clear followed
 * by restore.
 */
package com.milero.wolnelektuy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

	/**
	 * Only a parent for getView and getHeaderView to inflate into; it is never shown.
	 */
	private final ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());
	private BooksBase base;

	@Before
	public void rows() {
		// Each test starts on a new database, so rows from earlier tests do not pile up.
		base = TestBase.fresh();
		TestBase.row(base, "authors", "Adam Mickiewicz", "mickiewicz");
		TestBase.row(base, "authors", "Ignacy Łukasiewicz", "łukasiewicz");
		TestBase.row(base, "authors", "Jan Lechoń", "lechoń");
		TestBase.row(base, "authors", "Bolesław Leśmian", "leśmian");
		TestBase.row(base, "authors", "Jan Kochanowski", "kochanowski");
		// Nikt has no books, so the author list must leave this row out.
		TestBase.row(base, "authors", "Nikt", "nikt");
		TestBase.row(base, "genres", "Liryka", "liryka");
		TestBase.row(base, "genres", "Dramat", "dramat");
		TestBase.row(base, "genres", "Satyra", "satyra");
		TestBase.book(base, "Adam Mickiewicz", "Dziady", "Dramat", 0, 0);
		// Epos has no row in genres, so this book adds to no genre count.
		TestBase.book(base, "Adam Mickiewicz", "Pan Tadeusz", "Epos", 0, 0);
		TestBase.book(base, "Ignacy Łukasiewicz", "Nafta", "", 0, 0);
		TestBase.book(base, "Bolesław Leśmian", "Łąka", "Liryka", 0, 0);
		// The only book with audio and like set to 1, which row 2 of the book list checks.
		TestBase.book(base, "Jan Lechoń", "Karmazynowy poemat", "Liryka", 1, 1);
		TestBase.book(base, "Jan Kochanowski", "Treny", "Liryka", 0, 0);
		TestBase.book(base, "Jan Kochanowski", "Fraszki", "Liryka", 0, 0);
		// Łąka gets real text and Nafta an empty one, so the text icon must depend on a non-empty
		// text, not just on a row existing.
		base.getWritableDatabase().execSQL("INSERT INTO texts (ahref, atext) VALUES ('Łąka', 'W polu'), ('Nafta', '')");
	}

	private AuthorsAdapter category(String table, String where) {
		return new AuthorsAdapter(RuntimeEnvironment.getApplication(), base, table, where, R.layout.list_item_layout, R.layout.header, 0);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The like star's picture: without one, ImageView keeps an empty bitmap drawable. */
	private static Bitmap star(View row) {
		return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.iicon)).getDrawable()).getBitmap();
	}

	/**
	 * Renders every row, with no recycled view, and collects its main text.
	 */
	private String[] rows(AuthorsAdapter adapter) {
		String[] rows = new String[adapter.getCount()];
		for (int i = 0; i < rows.length; i++) rows[i] = text(adapter.getView(i, null, parent), R.id.text);
		return rows;
	}

	@Test
	public void categoryListCountsBooksInPolishOrderWithLetterSections() {
		AuthorsAdapter authors = category("authors", "");
		// Order follows Polish collation of sort_key: ł comes after l and before m. Plain
		// code-point order would put łukasiewicz after mickiewicz, since ł sorts above m there.
		assertArrayEquals(new String[] {"Jan Kochanowski (2)", "Jan Lechoń (1)", "Bolesław Leśmian (1)", "Ignacy Łukasiewicz (1)", "Adam Mickiewicz (2)"}, rows(authors));
		// One section per first letter of sort_key; the two l authors share one.
		assertArrayEquals(new String[] {"k", "l", "ł", "m"}, authors.getSections());
		assertEquals("l", text(authors.getHeaderView(2, null, parent), R.id.text1));
		// Row 2 (Leśmian) lies in section "l", the second section, so its header id is 1.
		assertEquals(1, authors.getHeaderId(2));
		// Section 2 is "ł", whose first row, Łukasiewicz, sits at position 3.
		assertEquals(3, authors.getPositionForSection(2));
		assertEquals(1, authors.getSectionForPosition(2));
		// Row 4 (Mickiewicz) belongs to "m", the fourth section, index 3.
		assertEquals(3, authors.getSectionForPosition(4));
	}

	@Test
	public void categoryListCountsByItsOwnColumnAndFilters() {
		// Satyra has no books and drops out; Liryka counts Łąka, Karmazynowy poemat, Treny and
		// Fraszki.
		assertArrayEquals(new String[] {"Dramat (1)", "Liryka (4)"}, rows(category("genres", "")));
		// The where text is applied as given: 'l%' keeps lechoń and leśmian but not łukasiewicz.
		assertArrayEquals(new String[] {"Jan Lechoń (1)", "Bolesław Leśmian (1)"}, rows(category("authors", "sort_key LIKE 'l%'")));
		// An empty table gives an empty list, not an error.
		assertEquals(0, category("kinds", "").getCount());
	}

	@Test
	public void bookListHasOneSectionPerAuthor() {
		BooksAdapter books = new BooksAdapter(RuntimeEnvironment.getApplication(), base, "books", "", 0);
		// One row per book; there are no author rows in between.
		assertEquals(7, books.getCount());
		// After Kochanowski's two books, position 2 is Lechoń's only book.
		assertEquals("Karmazynowy poemat", text(books.getView(2, null, parent), R.id.text));
		assertEquals("Adam Mickiewicz", text(books.getHeaderView(6, null, parent), R.id.text1));
		// Sections are two-letter prefixes of sort_key, one per author, so "le" appears twice.
		assertArrayEquals(new String[] {"ko", "le", "le", "łu", "mi"}, books.getSections());
		assertEquals(4, books.getHeaderId(6));
		// Section 4 ("mi") starts at row 5, Dziady.
		assertEquals(5, books.getPositionForSection(4));
		assertEquals(4, books.getSectionForPosition(6));
	}

	@Test
	public void bookListIconsFollowTextsAudioAndLike() {
		BooksAdapter books = new BooksAdapter(RuntimeEnvironment.getApplication(), base, "books", "", 0);
		View lechon = books.getView(2, null, parent);
		// Audio 1 sets the iicon background, and like 1 gives the star a bitmap.
		assertNotNull(((ImageView) lechon.findViewById(R.id.iicon)).getBackground());
		assertNotNull(star(lechon));
		assertNull(lechon.findViewById(R.id.jicon).getBackground());
		View lesmian = books.getView(3, null, parent);
		assertNotNull(lesmian.findViewById(R.id.jicon).getBackground());
		assertNull(lesmian.findViewById(R.id.iicon).getBackground());
		assertNull(star(lesmian));
		// Nafta's texts row is empty, so it gets no text icon.
		assertNull(books.getView(4, null, parent).findViewById(R.id.jicon).getBackground());

		base.getWritableDatabase().execSQL("INSERT INTO texts (ahref, atext) VALUES ('Karmazynowy poemat', 'Tekst')");
		// The new texts row shows only after refreshQuery. Passing the old view back in checks
		// that a recycled row is updated too.
		books.refreshQuery();
		assertNotNull(books.getView(2, lechon, parent).findViewById(R.id.jicon).getBackground());
	}

	@Test
	public void clearEmptiesTheListsAndRestoreBringsThemBack() {
		BooksAdapter books = new BooksAdapter(RuntimeEnvironment.getApplication(), base, "books", "", 0);
		AuthorsAdapter authors = category("authors", "");
		// Cleared adapters report no sections, and restore must bring back the same counts as
		// before.
		books.clear();
		authors.clear();
		assertEquals(0, books.getSections().length);
		assertEquals(0, authors.getSections().length);
		books.restore();
		authors.restore();
		assertEquals(7, books.getCount());
		assertEquals(5, books.getSections().length);
		assertEquals(4, authors.getSections().length);
	}
}
