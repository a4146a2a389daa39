/*
 * fresh drops the cached BooksBase instance through reflection so that getInstance builds a new
 * one. row and book insert test rows with bound values.
 */
package com.milero.wolnelektuy;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * A fresh books.db for each test (Robolectric keeps BooksBase's shared helper between tests), and
 * the rows that the tests put into it.
 */
class TestBase {

	static BooksBase fresh() {
		// The name must match BooksBase's private static field, or setStaticField fails.
		ReflectionHelpers.setStaticField(BooksBase.class, "sInstance", null);
		return BooksBase.getInstance(RuntimeEnvironment.getApplication());
	}

	static void row(BooksBase base, String table, String name, String sortKey) {
		// Only the values are bound; the table name is joined into the SQL text.
		base.getWritableDatabase().execSQL("INSERT INTO " + table + " (name, sort_key) VALUES (?, ?)", new Object[] {name, sortKey});
	}

	/** The book's href is its title. */
	static void book(BooksBase base, String author, String title, String genre, int audio, int like) {
		// The title goes in twice, once as title and once as href.
		base.getWritableDatabase().execSQL("INSERT INTO books (author, title, href, genre, audio, like) VALUES (?, ?, ?, ?, ?, ?)",
				new Object[] {author, title, title, genre, audio, like});
	}
}
