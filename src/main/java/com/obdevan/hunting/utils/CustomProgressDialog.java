/*
 * Extends the platform progress dialog with factory methods, a fluent builder and a colour tint
 * applied to every view in the dialog's content. The constructors read the theme's android:tint
 * colour into the tint field. show() first lets the base class build the window, then calls
 * setTint. setTint walks the content tree depth-first through ChildrenIterator and colours each
 * ImageView's drawable, or each other view's background, with that tint. Buttons passed to the two
 * button setters are wired to cancel or dismiss the dialog.
 */
package com.obdevan.hunting.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Iterator;

public class CustomProgressDialog extends ProgressDialog{

	public static CustomProgressDialog show(Context context, CharSequence title, CharSequence message) {
		return show(context, title, message, false);
	}
	public static CustomProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate) {
		return show(context, title, message, indeterminate, false, null);
	}
	public static CustomProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
		return show(context, title, message, indeterminate, cancelable, null);
	}
	/**
	 * Every shorter overload ends here; their defaults are not indeterminate, not cancelable and
	 * no cancel listener. The returned dialog is already showing, so the tint has been applied.
	 */
	public static CustomProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, OnCancelListener cancelListener) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
	
	/**
	 * Each setter writes straight into the one dialog made by the constructor, so create() and
	 * show() both return that same instance and repeated calls never make a new dialog.
	 */
	public static class Builder {
		private CustomProgressDialog dialog;
		public Builder(Context context) {
			dialog = new CustomProgressDialog(context);
		}
		public Builder(Context context, int theme) {
			dialog = new CustomProgressDialog(context, theme);
		}
		public CustomProgressDialog create() {
			return dialog;
		}
		public Builder setCancelable(boolean cancelable) {
		     dialog.setCancelable(cancelable);
		     return this;
		}
		public Builder setIcon(int resId) {
		     dialog.setIcon(resId);
		     return this;
		}
		public Builder setMessage(CharSequence message) {
		     dialog.setMessage(message);
		     return this;
		}
		public Builder setNegativeButton(CharSequence text, final OnClickListener listener) {
		     dialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
		     return this;
		}
		/**
		 * The resource id is resolved to text through the dialog's context and then handed to the
		 * text overload; the neutral and positive resId setters work the same way.
		 */
		public Builder setNegativeButton(int resId, final OnClickListener listener) {
		     return setNegativeButton(dialog.getContext().getString(resId), listener);
		}
		public Builder setNeutralButton(CharSequence text, final OnClickListener listener) {
		     dialog.setButton(DialogInterface.BUTTON_NEUTRAL, text, listener);
		     return this;
		}
		public Builder setNeutralButton(int resId, final OnClickListener listener) {
		     return setNeutralButton(dialog.getContext().getString(resId), listener);
		}
		public Builder setPositiveButton(CharSequence text, final OnClickListener listener) {
		     dialog.setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
		     return this;
		}
		public Builder setPositiveButton(int resId, final OnClickListener listener) {
		     return setPositiveButton(dialog.getContext().getString(resId), listener);
		}
		public Builder setTitle(CharSequence title) {
		     dialog.setTitle(title);
		     return this;
		}
		public CustomProgressDialog show() {
		     dialog.show();
		     return dialog;
		}
	}
	
	/**
	 * Lists the whole subtree of a view group up front, in depth-first pre-order: each child comes
	 * before its own children. It is an inner class, so instances are made through iterator(int)
	 * on a dialog.
	 */
	public class ChildrenIterator<V extends View> implements Iterator<V> {

		ArrayList<V> list;
		private int index;

		@SuppressWarnings("unchecked")
		public ChildrenIterator(ViewGroup root) {
			if (root == null) {
				throw new RuntimeException("ChildrenIterator needs a ViewGroup != null to find its children");
			}
			init();
			// Find all views belonging to this group and its children ...
			findChildrenAndAddToList(root, list);
		}

		private void init() {
			list = new ArrayList<V>();
			index = 0;
		}


		@Override
		public boolean hasNext() {
			return index < list.size();
		}

		@Override
		public V next() {
			// index moves past the returned view, so hasNext turns false once every listed view
			// has been returned.
			return list.get(index++); 
		}

		@Override
		public void remove() {
			// Drops the view last returned by next() from the list only; the view hierarchy itself
			// is untouched. Stepping index back makes the following next() return the view that
			// shifted into that slot.
			list.remove(--index);
		}

	    @SuppressWarnings("unchecked")
		private void findChildrenAndAddToList(ViewGroup viewGroup, ArrayList list) {
	        View view;
	        for (int i = 0; i < viewGroup.getChildCount(); ++i) {
	            view = viewGroup.getChildAt(i);
	            list.add(view);

	            if (view instanceof ViewGroup) {
	                findChildrenAndAddToList((ViewGroup)view, list);
	            }
	        }
	    }
	}


	/**
	 * Marks that no tint is set; setTint skips the tree walk for it, and init uses it as the
	 * default when the theme has no tint colour.
	 */
	private static int NONE = -1;
	private int tint = NONE;

	public CustomProgressDialog(Context context) {
		super(context);
		init();
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		init();
	}
	
	/**
	 * When no view has that id, findViewById returns null and the ChildrenIterator constructor
	 * throws.
	 */
	public Iterator<View> iterator(int containerResId) {
		ViewGroup container = (ViewGroup) findViewById(containerResId);
		return new ChildrenIterator<View>(container);
	}


	/**
	 * cancel() also runs the dialog's OnCancelListener, while the dismiss() used by
	 * setPositiveButton does not.
	 */
	public void setCancelButton(Button button){
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}

	public void setPositiveButton(Button button){
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setTint(int tint){
		// Stored before the walk so that show() can apply it again to the views it creates.
		this.tint = tint;
		
		if(tint != NONE) {
			Iterator<View> it = iterator(android.R.id.content);
			while(it.hasNext()) {
				View view = it.next();
				tintView(view, tint);
			}			
		}
	}

	@Override
	public void show() {
		// The base show() sets up the content views, so the tint is applied after it and not in
		// the constructor.
		super.show();
		setTint(tint);
	}

	private void init(){
		int[] attr = new int[] {android.R.attr.tint};
		// Reads android:tint from the context's theme; the TypedArray is recycled right after the
		// single read.
		TypedArray array = getContext().getTheme().obtainStyledAttributes(attr);
		tint = array.getColor(0, NONE);
		array.recycle();
	}

	private static void tintView(View view, int tint) {
		if(view == null) return;

		// SRC_ATOP paints the tint only over the drawable's opaque pixels, so its shape and
		// transparency are kept.
		final PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
		if(view instanceof ImageView){
			ImageView imageView = (ImageView) view;
			Drawable drawable = imageView.getDrawable();
			if(drawable != null){
				try {
					// mutate() gives this ImageView its own drawable state, so the filter does not
					// reach other views built from the same resource.
					drawable.mutate().setColorFilter(tint, mode);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else{
			Drawable drawable = view.getBackground();
			if(drawable != null){
				// mutate() here too, so other views with this background keep their colour.
				drawable.mutate().setColorFilter(tint, mode);
			}			
		}
	}
	
}
