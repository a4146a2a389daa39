/*
 * Lists the rows of a category table such as authors, each with how many books refer to it, sorted
 * by sort_key under Polish collation and grouped under sticky headers by the first character of
 * sort_key. getSectionIndices builds one cursor plus two parallel arrays, the start position and
 * the letter of each group. The row, header and fast-scroll methods read those arrays while moving
 * that one shared cursor. clear closes the cursor and empties the arrays, and restore queries
 * again and rebuilds them.
 */
package com.milero.wolnelektuy;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class AuthorsAdapter extends ItemsAdapter  implements StickyListHeadersAdapter, SectionIndexer{

	private final Context mContext;
	private LayoutInflater mInflater;
	private Cursor cursor;
	private BooksBase mBase;
	private String mTableName;
	private String query;
	private int mlistLayout;
	private int mheaderLayout;
	private int mode_night;
	private String[] mSectionLetters;
	/**
	 * Ascending start positions of each letter group, the first always 0; mSectionLetters holds
	 * the matching letters.
	 */
	private int[] mSectionIndices;
	String books_col;

	public AuthorsAdapter(Context context, BooksBase Base, String TableName, String WhereClause, int listLayout, int headerLayout, int mode) {
	this.mContext = context;
	this.mInflater = LayoutInflater.from(context);
	this.mBase = Base;
	this.mWhereClause = WhereClause;
	this.mTableName = TableName;
	this.mlistLayout = listLayout;
	this.mheaderLayout = headerLayout;
	this.mode_night = mode;

    getSectionIndices();

	}



	public void setTheme(int mode) {
		this.mode_night = mode;
	}

	public void getSectionIndices() {
		SQLiteDatabase db = mBase.getReadableDatabase();
		// The database locale decides the order of COLLATE LOCALIZED below, so Polish letters sort
		// by Polish rules.
		db.setLocale(new Locale("pl"));
		query = "SELECT sort_key, name, href, ilo FROM "+ mTableName;	
		
		// the books column is the table name without its trailing "s"
		books_col  = mTableName.substring(0, mTableName.length() - 1); 
		// The subquery counts books rows per value of that column, and the inner join keeps only
		// names with at least one book, exposing the count as ilo; for table "kinds" books are
		// grouped by kind.
		query += " join (select "+books_col+", count(rowid) as ilo from books group by "+books_col+" ) x"
				+ " on name="+books_col+"";	
		
		// The caller's clause is inserted as raw SQL after the join.
		if (mWhereClause.length() > 0) {
			query += " WHERE "+mWhereClause;
		}
		int i;
		query += " ORDER BY sort_key COLLATE LOCALIZED;";
		cursor = db.rawQuery(query, null);
		if (cursor.moveToFirst()) {
			ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
			String lastLetter;
			lastLetter = (cursor.getString(0)).substring(0,1);
			sectionIndices.add(cursor.getPosition());
		
		      do {
		    	String x = cursor.getString(0);
		    	// Only a change of first character starts a new group; e.g. sort keys Adam, Asnyk,
		    	// Bolesław give indices [0, 2].
		    	if (! x.startsWith(lastLetter) ) {
		    	sectionIndices.add(cursor.getPosition());
		    	lastLetter = (cursor.getString(0)).substring(0,1);
		       }
		      } while (cursor.moveToNext());
		     mSectionIndices = new int[sectionIndices.size()];
		     for (i = 0; i < sectionIndices.size(); i++) {
		    	 mSectionIndices[i] = sectionIndices.get(i);
		     }
		     mSectionLetters = new String[mSectionIndices.length];
		     // Reads the letter back at each group start, so the example above gives letters [A,
		     // B].
		     for (i = 0; i < mSectionIndices.length; i++) {
		    	cursor.moveToPosition(mSectionIndices[i]);
		    	mSectionLetters[i] = (cursor.getString(0)).substring(0,1); 
		     }
		  }
	}

	public int getCount() {
		return cursor.getCount();
	}

	public Object getItem(int position) {
		return cursor.moveToPosition(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(mlistLayout, parent, false);
			holder.text = convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		cursor.moveToPosition(position);
		holder.text.setText(cursor.getString(cursor.getColumnIndex("name"))+" ("+cursor.getString(cursor.getColumnIndex("ilo"))+")");
		holder.href= cursor.getString(cursor.getColumnIndex("href"));
		if (mode_night == 1) holder.text.setTextColor(0xffaaaaaa);
		return convertView;
	}

	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(mheaderLayout, parent, false);
			holder.text = convertView.findViewById(R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		// Column 0 is sort_key, so the header shows its first character rather than the displayed
		// name.
		cursor.moveToPosition(position);
		String x = (cursor.getString(0)).substring(0,1);
		holder.text.setText(x);
		if (mode_night == 1) holder.text.setTextColor(0xff333333);
		return convertView;
	}

	class HeaderViewHolder {
		TextView text;
	}

	public class ViewHolder {
		TextView text;
		String href;
	}

	/**
	 * Rows with the same id share one sticky header; the id is the index of the group whose letter
	 * matches this row's first sort_key character, or 0 if none does.
	 */
	@Override
	public long getHeaderId(int position) {
		cursor.moveToPosition(position);
		for (int i = 0; i < mSectionLetters.length; i++) {
		String x = (cursor.getString(0)).substring(0,1);
		if (mSectionLetters[i].equals(x)) {
			return i;
		}
		}
		return 0;
	}

	 /**
	  * Clamps the section into range: with groups at [0, 2], section 5 gives position 2 and
	  * section -1 gives 0.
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
	     * Returns the last group starting at or before the position: with groups at [0, 2],
	     * position 1 gives 0 and position 3 gives 1.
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
	        return mSectionLetters;
	    }
	    /**
	     * Afterwards getPositionForSection returns 0 and getSectionForPosition returns -1, as both
	     * arrays are empty.
	     */
	    public void clear(){
			cursor.close();
			mSectionIndices = new int[0];
			mSectionLetters = new String[0];
			this.notifyDataSetChanged();		
		}
	    /**
	     * getSectionIndices then replaces the requeried cursor with a fresh query and rebuilds
	     * both arrays before the list redraws.
	     */
	    public void restore(){
			cursor.requery();
			getSectionIndices();
	    	this.notifyDataSetChanged();

		}

	
	
}
