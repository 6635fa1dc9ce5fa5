/*
 * Keeps a share-app screen's views in step with a ShareAppActivity and a click-handler object.
 * Each setter records a dirty bit under the object lock and asks for a rebind. executeBindings
 * later takes and clears those bits and updates only the views tied to the bits that are set. The
 * two email fields work both ways: the activity's shareEmail and email strings are pushed into
 * them, and text watchers write user edits back to those fields. The back and share views get
 * click listeners that forward to the handler object.
 */
package com.obdevan.hunting.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.obdevan.hunting.BR;
import com.obdevan.hunting.R;
import com.obdevan.hunting.ShareAppActivity;

public class ActivityShareAppBindingImpl extends ActivityShareAppBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // No layouts are included. Only ll2Header is mapped by id, to slot 5, so mapBindings puts
        // it there in the six-slot array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll2Header, 5);
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;
    // variables
    @Nullable
    private OnClickListenerImpl backPressListener;
    /**
     * The share and back listener objects are each created once, on the first handlers rebind, and
     * then reused with the new handler on each later rebind.
     */
    @Nullable
    private OnClickListenerImpl1 appShareListener;
    /**
     * Runs when the share-email text changes, once the watcher is attached during a full rebind.
     * If no activity is set, the edit is dropped and not stored anywhere.
     */
    private InverseBindingListener etShareEmailTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Write the edited text back to activity.shareEmail
            String activityShareEmail = TextViewBindingAdapter.getTextString(etShareEmail);
            ShareAppActivity activity = mActivity;
            if (activity != null) {
                activity.shareEmail = activityShareEmail;
            }
        }
    };
    /**
     * Does the same as the share-email listener, for the suggestion field and the activity's email
     * field.
     */
    private InverseBindingListener etSuggestionTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Write the edited text back to activity.email
            String activityEmail = TextViewBindingAdapter.getTextString(etSuggestion);
            ShareAppActivity activity = mActivity;
            if (activity != null) {
                activity.email = activityEmail;
            }
        }
    };
    /**
     * Bit 0x1 is handlers, 0x2 is activity and 0x4 is a full rebind. The field starts at -1 (all
     * bits set) until the constructor's invalidateAll replaces it with 0x4.
     */
    private long mDirtyFlags = -1L;

    public ActivityShareAppBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree under root and fills a six-slot array whose indices are
        // used in the constructor below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ActivityShareAppBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 is the share-email field, 2 the suggestion field, 4 feedbackSend, 5 the header
        // and 1 tvBack; slot 0 is the root layout, stored below.
        super(bindingComponent, root, 0
                , (AppCompatEditText) bindings[3]
                , (AppCompatEditText) bindings[2]
                , (TextView) bindings[4]
                , (RelativeLayout) bindings[5]
                , (TextView) bindings[1]
        );
        this.etShareEmail.setTag(null);
        this.etSuggestion.setTag(null);
        this.feedbackSend.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvBack.setTag(null);
        setRootTag(root);
        // Queues a first full pass, so the text watchers are installed even if no variable is ever
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, because 0x4 alone is in every mask that
            // executeBindings tests.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the handlers and activity ids are accepted. Any other id returns false and
        // changes nothing.
        if (BR.handlers == variableId) {
            // A value of the wrong type fails the cast here and throws ClassCastException.
            setHandlers((ShareAppActivity.MyClickHandlers) variable);
        } else if (BR.activity == variableId) {
            setActivity((ShareAppActivity) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setHandlers(@Nullable ShareAppActivity.MyClickHandlers Handlers) {
        this.mHandlers = Handlers;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.handlers);
        super.requestRebind();
    }

    @Override
    public void setActivity(@Nullable ShareAppActivity Activity) {
        this.mActivity = Activity;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.activity);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the count passed to super is 0), so there is never
        // a field change to handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing under the lock means a setter that runs during binding sets a
            // fresh bit and gets another pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ShareAppActivity.MyClickHandlers Handlers = mHandlers;
        String activityShareEmail = null;
        ShareAppActivity Activity = mActivity;
        String activityEmail = null;
        OnClickListenerImpl HandlersOnBackPressTvBackAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 HandlersOnAppShareFeedbackSendAndroidViewViewOnClickListener = null;


        // The 0x5 mask matches the handlers bit or the full-rebind bit. If Handlers is null, both
        // listeners stay null and the views lose their click listeners below.
        if ((dirtyFlags & 0x5L) != 0) {
            if (Handlers != null) {
                if (backPressListener == null) {
                    backPressListener = new OnClickListenerImpl();
                }
                HandlersOnBackPressTvBackAndroidViewViewOnClickListener = backPressListener.setValue(Handlers);

                if (appShareListener == null) {
                    appShareListener = new OnClickListenerImpl1();
                }
                HandlersOnAppShareFeedbackSendAndroidViewViewOnClickListener = appShareListener.setValue(Handlers);
            }
        }
        // The 0x6 mask matches the activity bit or the full-rebind bit. If the activity is null,
        // both strings stay null and setText receives null.
        if ((dirtyFlags & 0x6L) != 0) {

                if (Activity != null) {
                    // Activity.email
                    activityEmail = Activity.email;
                    // Activity.shareEmail
                    activityShareEmail = Activity.shareEmail;
                }
        }
        // For example, setActivity after the first pass leaves the flags at 0x2. 0x2 & 0x6 is
        // nonzero, so the text is pushed, while 0x2 & 0x5 and 0x2 & 0x4 are zero, so the listeners
        // and watchers are left alone.
        if ((dirtyFlags & 0x6L) != 0) {

            TextViewBindingAdapter.setText(this.etShareEmail, activityShareEmail);
            TextViewBindingAdapter.setText(this.etSuggestion, activityEmail);
        }
        // The watchers do not depend on either variable, so they are attached only when the
        // full-rebind bit is set.
        if ((dirtyFlags & 0x4L) != 0) {

            TextViewBindingAdapter.setTextWatcher(this.etShareEmail, null, null, null, etShareEmailTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.etSuggestion, null, null, null, etSuggestionTextAttrChanged);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.feedbackSend.setOnClickListener(HandlersOnAppShareFeedbackSendAndroidViewViewOnClickListener);
            this.tvBack.setOnClickListener(HandlersOnBackPressTvBackAndroidViewViewOnClickListener);
        }
    }
    /**
     * Forwards each click to onBackPress of the held handler. setValue returns null for a null
     * handler, so no listener gets installed for it.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private ShareAppActivity.MyClickHandlers value;

        public OnClickListenerImpl setValue(ShareAppActivity.MyClickHandlers value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.onBackPress(arg0);
        }
    }
    /**
     * Works like OnClickListenerImpl but calls onAppShare.
     */
    public static class OnClickListenerImpl1 implements View.OnClickListener {
        private ShareAppActivity.MyClickHandlers value;

        public OnClickListenerImpl1 setValue(ShareAppActivity.MyClickHandlers value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.onAppShare(arg0);
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): handlers
        flag 1 (0x2L): activity
        flag 2 (0x4L): null
    flag mapping end*/
}
