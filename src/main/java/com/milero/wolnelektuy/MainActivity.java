/*
 * Shows one list at a time in a sticky-header list view and lets the options menu switch between
 * tables or open the settings. onResume reads the theme preference and calls showList. Each menu
 * choice stores a table name in mTableName and calls showList again, which builds a new adapter:
 * BooksAdapter for "books" and AuthorsAdapter for every other table. In the book list, a header
 * tap sends a parse request for the header's text to the Polish Wikipedia through WikiClient. The
 * decoded wikitext, or a fixed message, then appears in a dialog.
 */
package com.milero.wolnelektuy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The launcher: shows one list of books.db (a category table or the books) and switches between
 * them and the settings through the options menu.
 */
public class MainActivity extends Activity implements StickyListHeadersListView.OnHeaderClickListener {

	/** The menu: an item a table, then the settings. */
	private static final String[] TABLES = {"authors", "kinds", "genres", "epochs", "books"};
	/**
	 * Indexes line up with TABLES, and the index doubles as the menu item id. The sixth title has
	 * no table, so its id, 5, is the one that opens the settings.
	 */
	private static final int[] TITLES = {R.string.authors, R.string.kinds, R.string.genres, R.string.epochs, R.string.books, R.string.settings};

	private BooksBase mBase;
	private StickyListHeadersListView mList;
	/**
	 * Starts at the authors table; onOptionsItemSelected replaces it and showList reads it.
	 */
	private String mTableName = "authors";
	/**
	 * 1 selects the night look and is handed to both adapters; any other value gives a transparent
	 * background.
	 */
	private int mode_night;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mBase = BooksBase.getInstance(this);
		mList = findViewById(R.id.list);
		mList.setOnHeaderClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The theme is read again here, so a choice made in the settings applies on return.
		mode_night = Integer.parseInt(getSharedPreferences("com.milero.wolnelektuy_preferences", MODE_PRIVATE).getString("Theme", "0"));
		mList.setBackgroundColor(mode_night == 1 ? Color.BLACK : Color.TRANSPARENT);
		// A new adapter is built on every resume, so it always gets the current mode_night.
		showList();
	}

	private void showList() {
		if (mTableName.equals("books")) {
			// The empty string passed as the where argument leaves the list unfiltered.
			mList.setAdapter(new BooksAdapter(this, mBase, mTableName, "", mode_night));
		} else {
			mList.setAdapter(new AuthorsAdapter(this, mBase, mTableName, "", R.layout.list_item_layout, R.layout.header, mode_night));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		for (int i = 0; i < TITLES.length; i++) {
			// Id and order are both the array index, so items appear in TITLES order and the id
			// maps straight back to TABLES.
			menu.add(Menu.NONE, i, i, TITLES[i]);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int i = item.getItemId();
		// Ids 0 to 4 pick a table; the only other id, 5, is the settings.
		if (i < TABLES.length) {
			mTableName = TABLES[i];
			showList();
		} else {
			startActivity(new Intent(this, MyPreferenceActivity.class));
		}
		return true;
	}

	/**
	 * In the book list a header shows an author's name: its article is fetched from Wikipedia.
	 */
	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
		// Only book-list headers carry an author's name; category headers hold sort letters, so
		// taps on them are ignored.
		if (!mTableName.equals("books")) return;
		final String name = ((TextView) header.findViewById(R.id.text1)).getText().toString();
		// With formatversion 2 the wikitext comes back as a plain string in parse.wikitext, which
		// is what onSuccess reads.
		RequestParams params = new RequestParams("action", "parse", "prop", "wikitext", "format", "json", "formatversion", "2", "page", name);
		// The handler runs later, after the reply arrives, which is why name is final and
		// captured.
		WikiClient.get("pl", "", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// A missing page is answered with an "error" object instead of "parse".
				JSONObject parse = null;
				try {
					// optJSONObject gives null when "parse" is absent, and a body that is not JSON
					// throws, so in both cases parse stays null.
					parse = new JSONObject(responseString).optJSONObject("parse");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Both a missing page and unreadable JSON end in the same no_article text.
				showArticle(name, parse == null ? getString(R.string.no_article) : WikiClient.decodeText(parse.optString("wikitext")));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A network or HTTP failure shows the same message as a missing page.
				showArticle(name, getString(R.string.no_article));
			}
		});
	}

	private void showArticle(String name, String text) {
		// A null listener means OK only closes the dialog.
		new AlertDialog.Builder(this).setTitle(name).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
	}
}
