/*
 * Holds the one view reference that the generated implementation passes in: the RecyclerView of
 * the activity_setstandardstate layout, fixed at construction.
 */
package com.obdevan.hunting.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base binding for the activity_setstandardstate layout; it exposes the list of states.
 */
public abstract class ActivitySetstandardstateBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  protected ActivitySetstandardstateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }
}
