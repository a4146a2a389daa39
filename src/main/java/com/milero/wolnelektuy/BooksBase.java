/*
 * Owns the SQLite file books.db: it creates five lookup tables sharing one layout (kinds, themes,
 * genres, epochs, authors), plus books, like, marks and texts, and upgrades older files to schema
 * version 3. getInstance keeps one shared helper built on the application context, while the
 * public two-argument constructor opens the same file at a caller-chosen version.
 */
package com.milero.wolnelektuy;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BooksBase extends SQLiteOpenHelper {

	/**
	 * The name column has no declared type, so SQLite stores its values with whatever type they
	 * are given.
	 */
	private static final String AUTHORS_TABLE_CREATE = "CREATE TABLE authors (url TEXT, name, href TEXT, sort_key TEXT, description TEXT)";
	private static final String BOOKS_TABLE_CREATE = "CREATE TABLE books (" 
							+ "kind" + " TEXT, "
							+ "author" + " TEXT, " 
							+ "url" + " TEXT, " 
							+ "title" + " TEXT, " 
							+ "cover" + " TEXT, " 
							+ "epoch" + " TEXT, " 
							+ "href" + " TEXT, " 
							+ "genre" + " TEXT, " 
							+ "cover_thumb" + " TEXT, " 
							+ "book" + " TEXT, " 
							+ "audio" + " INTEGER, "
							+ "like" + " INTEGER);";
	private static final String DATABASE_NAME = "books.db";
	private static final int DATABASE_VERSION = 3;
	private static final String EPOCHS_TABLE_CREATE = "CREATE TABLE epochs  (url TEXT, name, href TEXT, sort_key TEXT, description TEXT)";
	private static final String GENRES_TABLE_CREATE = "CREATE TABLE genres  (url TEXT, name, href TEXT, sort_key TEXT, description TEXT)";
	private static final String KINDS_TABLE_CREATE = "CREATE TABLE kinds   (url TEXT, name, href TEXT, sort_key TEXT, description TEXT)";
	private static final String LIKE_TABLE_CREATE = "CREATE TABLE like (ahref TEXT);";
	private static final String THEMES_TABLE_CREATE = "CREATE TABLE themes  (url TEXT, name, href TEXT, sort_key TEXT, description TEXT)";

	private static BooksBase sInstance;

    public static synchronized BooksBase getInstance(Context context) {
      // Use the application context, which will ensure that you
      // don't accidentally leak an Activity's context.
        if (sInstance == null) {
          sInstance = new BooksBase(context.getApplicationContext());
        }
        return sInstance;
      }

	private BooksBase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	public BooksBase(Context context, int ver) {
		super(context, DATABASE_NAME, null, ver);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL(KINDS_TABLE_CREATE);
		db.execSQL(THEMES_TABLE_CREATE);
		db.execSQL(GENRES_TABLE_CREATE);
		db.execSQL(EPOCHS_TABLE_CREATE);
		db.execSQL(AUTHORS_TABLE_CREATE);
		db.execSQL(BOOKS_TABLE_CREATE);
		db.execSQL(LIKE_TABLE_CREATE);
		// A fresh database gets marks and texts directly, matching what onUpgrade adds for
		// versions 2 and 3.
		db.execSQL("CREATE TABLE marks (ahref TEXT, aname TEXT, offsetstart INTEGER, offsetend INTEGER);");
		db.execSQL("CREATE TABLE texts (ahref TEXT, atext TEXT);");
	}

	/**
	 * Branches follow the target version, with an extra marks creation for files older than 2: 1→3
	 * creates texts then marks, 2→3 creates only texts, and 1→2 creates marks, then the second
	 * CREATE fails with "table exists", which is caught and logged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion == 2) {
			db.execSQL("CREATE TABLE marks (ahref TEXT, aname TEXT, offsetstart INTEGER, offsetend INTEGER);");
		}
		if (newVersion == 3) {
			db.execSQL("CREATE TABLE texts (ahref TEXT, atext TEXT);");
		}
		if (oldVersion <2 ) {
		   try{
			db.execSQL("CREATE TABLE marks (ahref TEXT, aname TEXT, offsetstart INTEGER, offsetend INTEGER);");

		   }catch(Exception e){
			   e.printStackTrace();
		   }
		}
	}

}
