/*
 * Lists book rows of a table, joined with authors for their sort_key and with saved texts for
 * their length, sorted by author sort_key under Polish collation with one sticky header per
 * author. getSectionIndices builds the query, the shared cursor and three parallel arrays: group
 * start positions, author names for header ids, and two-character sort_key prefixes for the
 * fast-scroll index. Each row shows the title with icons for saved text, audio and favourite
 * state.
 */
package com.milero.wolnelektuy;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class BooksAdapter extends ItemsAdapter implements StickyListHeadersAdapter, SectionIndexer {

	private final Context mContext;
	private LayoutInflater mInflater;
	Cursor cq;
	private BooksBase mBase;
	private String mTableName;
	SQLiteDatabase db;
	private String query;
	private int mode_night;
	private String[] mSectionLetters;
	/**
	 * Fast-scroll labels returned by getSections: the first two characters of each group's
	 * sort_key.
	 */
	private String[] mSectionIni;
	private int[] mSectionIndices;

	public BooksAdapter(Context context, BooksBase Base, String TableName, String WhereClause,  int mode) {
	this.mContext = context;
	this.mInflater = LayoutInflater.from(context);
	this.mBase = Base;
	this.mWhereClause = WhereClause;
	this.mTableName = TableName;
	this.mode_night = mode;
    getSectionIndices();
	
	}

	public void setTheme(int mode) {
		this.mode_night = mode;
	}

	public void getSectionIndices() {
		    db = mBase.getReadableDatabase();
		    db.setLocale(new Locale("pl"));
			// alen is the length of the saved text from the left-joined texts table; it is NULL
			// when the book has no saved text, and the row is still kept.
			query = "SELECT a.author, a.title, a.href, a.audio, a.like, b.sort_key, length(atext) as alen FROM "+ mTableName;
			query += " a JOIN authors b on a.author = b.name" ;
			query += " LEFT JOIN texts c on a.href = c.ahref" ;
			if (mWhereClause.length() > 0) {
				query += " WHERE "+mWhereClause;
			}
			int i;
			query += " ORDER BY b.sort_key COLLATE LOCALIZED;";
			cq = db.rawQuery(query, null);
			if (cq.moveToFirst()) {
				ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
				String lastAuthor;
				lastAuthor = cq.getString(0);
				sectionIndices.add(cq.getPosition());
				do {
					// A new group starts whenever the author name differs from the previous row's,
					// e.g. authors X, X, Y give starts [0, 2].
					if (! lastAuthor.equals(cq.getString(0))) {
						sectionIndices.add(cq.getPosition());
						lastAuthor = cq.getString(0);
					}

				} while (cq.moveToNext());
			     mSectionIndices = new int[sectionIndices.size()];
			     for (i = 0; i < sectionIndices.size(); i++) {
			    	 mSectionIndices[i] = sectionIndices.get(i);
			     }
			     mSectionLetters = new String[mSectionIndices.length];
			     mSectionIni = new String[mSectionIndices.length];
			     for (i = 0; i < mSectionIndices.length; i++) {
			    	cq.moveToPosition(mSectionIndices[i]);
			    	mSectionLetters[i] = cq.getString(0);
			    	// Needs every sort_key to have at least two characters; a shorter key throws
			    	// StringIndexOutOfBoundsException here.
			    	mSectionIni[i] = (cq.getString(cq.getColumnIndex("sort_key"))).substring(0,2);
			     }
			}
	}


	/**
	 * Reuses the query built by getSectionIndices, which the constructor runs, reopening the
	 * database if it was closed; the section arrays are not rebuilt, so they match only while row
	 * order is unchanged.
	 */
	public void refreshQuery () {
		cq.close();
		if (db == null || ! db.isOpen()) {
			db = mBase.getReadableDatabase();
		}
		cq = db.rawQuery(query, null);
		this.notifyDataSetChanged();
		

	}
	
	public int getCount() {
		return cq.getCount();
	}

	public Object getItem(int position) {
		return cq.moveToPosition(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_layout, parent, false);
			holder.text = convertView.findViewById(R.id.text);
			holder.image = convertView.findViewById(R.id.iicon);
			holder.savedImage = convertView.findViewById(R.id.jicon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		cq.moveToPosition(position);
		holder.text.setText(cq.getString(cq.getColumnIndex("title")));
		// Shows the save icon only for a saved text of nonzero length; a missing text gives NULL,
		// read here as 0.
		if (cq.getInt(cq.getColumnIndex("alen")) > 0) {
			holder.savedImage.setBackgroundResource(android.R.drawable.ic_menu_save);
		} else {
			holder.savedImage.setBackgroundDrawable(null);
		}

		// One ImageView carries two icons, audio as its background and the favourite star as its
		// image, so both can show at once.
		if (cq.getInt(cq.getColumnIndex("audio")) == 1) {
			holder.image.setBackgroundResource(R.drawable.ic_volume);
		} else {
			holder.image.setBackgroundDrawable(null);
		}
		if (cq.getInt(cq.getColumnIndex("like")) == 1) {
			holder.image.setImageResource(R.drawable.btn_star_big_on);
		} else { 
			holder.image.setImageBitmap(null);
		}
		// Row data is copied into the holder because the shared cursor moves on as other rows are
		// drawn.
		holder.href= cq.getString(cq.getColumnIndex("href"));
		holder.audio= cq.getInt(cq.getColumnIndex("audio"));
		holder.like= cq.getInt(cq.getColumnIndex("like"));
		holder.alen= cq.getInt(cq.getColumnIndex("alen"));
		if (mode_night == 1) holder.text.setTextColor(0xffaaaaaa);
		return convertView;
	}

	class HeaderViewHolder {
		TextView text;
	}

	public class ViewHolder {
		TextView text;
		ImageView image;
		ImageView savedImage;
		String href;
		Integer audio, like, alen;
	}

	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.header, parent, false);
			holder.text = convertView.findViewById(R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		
		cq.moveToPosition(position);
		holder.text.setText(cq.getString(0));
		if (mode_night == 1) holder.text.setTextColor(0xff333333);
		return convertView;
	}

	
	/**
	 * Rows with the same author name get the index of that author's group, so adjacent ones share
	 * one sticky header; 0 when no name matches.
	 */
	@Override
	public long getHeaderId(int position) {
		cq.moveToPosition(position);
		for (int i = 0; i < mSectionLetters.length; i++) {
			if (mSectionLetters[i].equals(cq.getString(0))) {
				return i;
			}
		}
		return 0;
	}
	 /**
	  * Clamps the section into range, e.g. with starts [0, 2] section 9 gives position 2.
	  */
	 @Override
	    public int getPositionForSection(int section) {
	        if (mSectionIndices.length == 0) {
	            return 0;
	        }
	        if (section >= mSectionIndices.length) {
	            section = mSectionIndices.length - 1;
	        } else if (section < 0) {
	            section = 0;
	        }
	        return mSectionIndices[section];
	    }

	    /**
	     * Finds the last group starting at or before the position: with starts [0, 2], position 1
	     * gives 0.
	     */
	    @Override
	    public int getSectionForPosition(int position) {
	        for (int i = 0; i < mSectionIndices.length; i++) {
	            if (position < mSectionIndices[i]) {
	                return i - 1;
	            }
	        }
	        return mSectionIndices.length - 1;
	    }

	    @Override
	    public Object[] getSections() {
	        return mSectionIni;
	    }
	    public void clear(){
			cq.close();
			mSectionIndices = new int[0];
			mSectionLetters = new String[0];
			mSectionIni = new String[0];
			this.notifyDataSetChanged();		
		}
	    /**
	     * getSectionIndices replaces the requeried cursor with a new one and rebuilds all three
	     * arrays before redraw.
	     */
	    public void restore(){
			cq.requery();
			getSectionIndices();
	    	this.notifyDataSetChanged();

		}
		

}
