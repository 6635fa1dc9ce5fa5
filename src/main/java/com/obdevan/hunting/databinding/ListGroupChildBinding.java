/*
 * Declares the binding for the list_group_child layout: four view references and a bindable item
 * string that a subclass must push into the views through setItem. Each static inflate and bind
 * overload obtains an instance through ViewDataBinding. The overloads without a component pass
 * DataBindingUtil's default component.
 */
package com.obdevan.hunting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obdevan.hunting.R;

public abstract class ListGroupChildBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox cbDefault;

  @NonNull
  public final FrameLayout flItem;

  @NonNull
  public final TextView lblListItem;

  @NonNull
  public final TextView tvDefaultCon;

  /**
   * This is written by the subclass's setItem. getItem returns it, so it is null until an item is
   * set.
   */
  @Bindable
  protected String mItem;

  /**
   * The view references come from the subclass constructor, which takes them from its mapped
   * binding slots.
   */
  protected ListGroupChildBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox cbDefault, FrameLayout flItem, TextView lblListItem, TextView tvDefaultCon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cbDefault = cbDefault;
    this.flItem = flItem;
    this.lblListItem = lblListItem;
    this.tvDefaultCon = tvDefaultCon;
  }

  public abstract void setItem(@Nullable String Item);

  @Nullable
  public String getItem() {
    return mItem;
  }

  @NonNull
  public static ListGroupChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // This just forwards with the default component. root and attachToRoot have the usual
    // LayoutInflater meaning.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListGroupChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListGroupChildBinding>inflateInternal(inflater, R.layout.list_group_child, root, attachToRoot, component);
  }

  @NonNull
  public static ListGroupChildBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach the result.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListGroupChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ListGroupChildBinding>inflateInternal(inflater, R.layout.list_group_child, null, false, component);
  }

  public static ListGroupChildBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListGroupChildBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes the list_group_child layout id so that the binding is built for that layout's views.
    // The result is cast to this type.
    return (ListGroupChildBinding)bind(component, view, R.layout.list_group_child);
  }
}
