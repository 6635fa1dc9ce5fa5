/*
 * Exposes the share screen's two text inputs, its send and back text views and its header layout
 * as public final fields, set once in the constructor. The two @Bindable fields are only declared
 * here. The subclass's setHandlers and setActivity are where they get their values.
 */
package com.obdevan.hunting.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.obdevan.hunting.ShareAppActivity;

/**
 * Base binding for the activity_share_app layout: its views, and the activity and handlers that
 * the subclass binds to them.
 */
public abstract class ActivityShareAppBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatEditText etShareEmail;

  @NonNull
  public final AppCompatEditText etSuggestion;

  @NonNull
  public final TextView feedbackSend;

  @NonNull
  public final RelativeLayout ll2Header;

  @NonNull
  public final TextView tvBack;

  @Bindable
  protected ShareAppActivity.MyClickHandlers mHandlers;

  @Bindable
  protected ShareAppActivity mActivity;

  protected ActivityShareAppBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatEditText etShareEmail, AppCompatEditText etSuggestion, TextView feedbackSend,
      RelativeLayout ll2Header, TextView tvBack) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etShareEmail = etShareEmail;
    this.etSuggestion = etSuggestion;
    this.feedbackSend = feedbackSend;
    this.ll2Header = ll2Header;
    this.tvBack = tvBack;
  }

  /**
   * Implemented by ActivityShareAppBindingImpl, which DataBinderMapperImpl builds for the
   * activity_share_app tag.
   */
  public abstract void setHandlers(@Nullable ShareAppActivity.MyClickHandlers handlers);

  public abstract void setActivity(@Nullable ShareAppActivity activity);
}
