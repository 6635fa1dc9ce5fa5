/*
 * A String ArrayAdapter that keeps its Context in a package-visible field for subclasses; both
 * constructors pass straight through to ArrayAdapter.
 */
package com.obdevan.hunting;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class BaseArrayAdapter extends ArrayAdapter<String> {

	Context context;

	public BaseArrayAdapter(final Context context, int resource,
			List<String> objects) {
		super(context, resource, objects);
		this.context = context;
	}

	public BaseArrayAdapter(Context context, int resource,
			int textViewResourceId) {
		super(context, resource, textViewResourceId);
		this.context = context;
	}
}
