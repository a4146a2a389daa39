/*
 * Gives the list adapters one BaseAdapter parent that carries a protected text field for
 * subclasses.
 */
package com.milero.wolnelektuy;

import android.widget.BaseAdapter;

/**
 * The base of the list adapters: each one filters its query by mWhereClause.
 */
public abstract class ItemsAdapter extends BaseAdapter {

	protected String mWhereClause;
}
