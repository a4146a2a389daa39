/*
 * Checks that BooksBase creates every table in a new books.db. It also checks that opening a file
 * left at version 1 or 2 adds the marks and texts tables.
 */
package com.milero.wolnelektuy;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BooksBaseTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private static List<String> tables(BooksBase base) {
		List<String> names = new ArrayList<>();
		// sqlite_master lists every table that the file holds.
		Cursor c = base.getReadableDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
		while (c.moveToNext()) names.add(c.getString(0));
		c.close();
		return names;
	}

	@Test
	public void freshFileHasEveryTable() {
		assertTrue(tables(TestBase.fresh()).containsAll(Arrays.asList(
				"kinds", "themes", "genres", "epochs", "authors", "books", "like", "marks", "texts")));
	}

	@Test
	public void olderFilesGainMarksAndTexts() {
		for (int version = 1; version <= 2; version++) {
			// Removes the file left by earlier runs, then makes sure the databases folder exists
			// before the file is opened by path.
			context.deleteDatabase("books.db");
			context.getDatabasePath("books.db").getParentFile().mkdirs();
			SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("books.db"), null);
			old.execSQL("CREATE TABLE books (author TEXT, title TEXT)");
			// A version 2 file already has marks, so only texts is missing there.
			if (version == 2) old.execSQL("CREATE TABLE marks (ahref TEXT, aname TEXT, offsetstart INTEGER, offsetend INTEGER)");
			// Writes the file's version, which is what marks it as older than the current schema.
			old.setVersion(version);
			old.close();

			// fresh drops the shared instance, so the helper opens this hand-made file rather than
			// an earlier one.
			BooksBase base = TestBase.fresh();
			assertTrue("from version " + version, tables(base).containsAll(Arrays.asList("books", "marks", "texts")));
			base.close();
		}
	}
}
