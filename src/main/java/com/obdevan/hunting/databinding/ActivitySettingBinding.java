/*
 * Base type for the activity_setting binding. It stores the click handlers object in mHandlers,
 * and the generated subclass implements setHandlers to store them and request a rebind.
 */
package com.obdevan.hunting.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.obdevan.hunting.SettingActivity;

/**
 * Base binding for the activity_setting layout, whose controls call the bound handlers.
 */
public abstract class ActivitySettingBinding extends ViewDataBinding {
  @Bindable
  protected SettingActivity.MyClickHandlers mHandlers;

  protected ActivitySettingBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setHandlers(@Nullable SettingActivity.MyClickHandlers handlers);
}
