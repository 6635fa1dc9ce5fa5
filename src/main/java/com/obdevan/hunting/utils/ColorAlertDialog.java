package com.obdevan.hunting.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The app's alert dialog; its colours come from the themed context handed to the Builder.
 */
public class ColorAlertDialog extends AlertDialog {

	protected ColorAlertDialog(Context context) {
		super(context);
	}

	public static class Builder extends AlertDialog.Builder {
		public Builder(Context context) {
			super(context);
		}
	}
}
