/*
 * Maps this app's data-binding layouts to their generated binding classes, and local
 * binding-variable ids back to names. getDataBinder first checks, through getLayoutId, that the
 * view's root tag resolves to the requested layout id. Only then does it build the binding that
 * matches that id on the view. LAYOUT_TAGS and LAYOUT_IDS are parallel arrays, so a tag's index
 * gives its layout. collectDependencies adds the base adapters' mapper, so the merged mapper can
 * also resolve that library's layouts.
 */
package com.obdevan.hunting;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obdevan.hunting.databinding.ActivitySettingBindingImpl;
import com.obdevan.hunting.databinding.ActivitySetstandardstateBindingImpl;
import com.obdevan.hunting.databinding.ActivityShareAppBindingImpl;
import com.obdevan.hunting.databinding.ListGroupChildBindingImpl;

import java.util.Collections;
import java.util.List;

/**
 * Creates the binding of each data-binding layout from its root tag "layout/<name>_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Must stay index-aligned with LAYOUT_IDS, because getLayoutId returns LAYOUT_IDS[i] for the tag
   * at LAYOUT_TAGS[i].
   */
  private static final String[] LAYOUT_TAGS = { "layout/activity_setting_0",
      "layout/activity_setstandardstate_0", "layout/activity_share_app_0", "layout/list_group_child_0" };

  private static final int[] LAYOUT_IDS = { R.layout.activity_setting,
      R.layout.activity_setstandardstate, R.layout.activity_share_app, R.layout.list_group_child };

  /**
   * Position i holds the name returned for local id i; for example, id 2 gives "handlers".
   */
  private static final String[] BR_NAMES = { "_all", "activity", "handlers", "item" };

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    Object tag = view.getTag();
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    // A tag that names another layout gives null rather than a binding of the wrong kind.
    if (getLayoutId(tag.toString()) != layoutId) {
      return null;
    }
    if (layoutId == R.layout.activity_setting) {
      return new ActivitySettingBindingImpl(component, view);
    } else if (layoutId == R.layout.activity_setstandardstate) {
      return new ActivitySetstandardstateBindingImpl(component, view);
    } else if (layoutId == R.layout.activity_share_app) {
      return new ActivityShareAppBindingImpl(component, view);
    } else if (layoutId == R.layout.list_group_child) {
      return new ListGroupChildBindingImpl(component, view);
    }
    // Reached only for a layout id that is none of the four layouts.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // no layout of the app has merge roots
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A linear scan over four entries; an unknown or null tag finishes the loop and gets 0, since
    // String.equals(null) is false.
    for (int i = 0; i < LAYOUT_TAGS.length; i++) {
      if (LAYOUT_TAGS[i].equals(tag)) {
        return LAYOUT_IDS[i];
      }
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0 to 3, negatives included, give null instead of an index error.
    return localId >= 0 && localId < BR_NAMES.length ? BR_NAMES[localId] : null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    return Collections.<DataBinderMapper>singletonList(
        new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
  }
}
