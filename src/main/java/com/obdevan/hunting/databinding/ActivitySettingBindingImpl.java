/*
 * Wires the settings screen's seven controls to the methods of a MyClickHandlers object.
 * setHandlers or setVariable stores the handlers and sets a dirty bit. The next executeBindings
 * reads and clears the flags under the object's lock, then gives each control the listener for its
 * slot. The listeners are made once and reused; a rebind only changes the handlers they call.
 */
package com.obdevan.hunting.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obdevan.hunting.BR;
import com.obdevan.hunting.SettingActivity;

/**
 * Binds the click handlers to the activity_setting layout. Slots 1 to 7 are the controls for back,
 * terms, default state, share, feedback, privacy policy and the fab. Dirty bits are 0x1 for the
 * handlers and 0x2 for a full rebind set by invalidateAll.
 */
public class ActivitySettingBindingImpl extends ActivitySettingBinding {

    /**
     * Number of controls bound; controls and listeners hold CONTROLS + 1 entries because slot 0 is
     * the root view.
     */
    private static final int CONTROLS = 7;

    // views
    @NonNull
    private final View[] controls = new View[CONTROLS + 1];
    // variables
    @Nullable
    private OnClickListenerImpl[] listeners;
    /**
     * Starts as -1L, with all bits set, so the binding counts as pending until the constructor's
     * invalidateAll sets it to 0x2.
     */
    private long mDirtyFlags = -1L;

    public ActivitySettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, CONTROLS + 1, null, null));
    }

    private ActivitySettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Clears every view tag, the root's in slot 0 included, before setRootTag attaches the
        // binding to the root. Every slot has to be filled by mapBindings, since each view is
        // dereferenced here.
        for (int i = 0; i <= CONTROLS; i++) {
            controls[i] = (View) bindings[i];
            controls[i].setTag(null);
        }
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Written under the lock because executeBindings reads and clears the flags under the same
        // lock.
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The handlers are the only variable of this layout.
        if (BR.handlers == variableId) {
            // A value that is not a MyClickHandlers throws ClassCastException here rather than
            // returning false.
            setHandlers((SettingActivity.MyClickHandlers) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setHandlers(@Nullable SettingActivity.MyClickHandlers Handlers) {
        this.mHandlers = Handlers;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // notifyPropertyChanged informs observers of the handlers property; requestRebind
        // schedules executeBindings instead of running it at once.
        notifyPropertyChanged(BR.handlers);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and zeroing the flags together means a setHandlers call made during binding
            // sets a new bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The mask 0x3 covers both bits, so either new handlers or invalidateAll rebinds. For
        // example, flag 0x2 after construction rebinds all seven controls with whatever handlers
        // are set, possibly null.
        if ((dirtyFlags & 0x3L) != 0) {
            SettingActivity.MyClickHandlers Handlers = mHandlers;
            // Created on the first binding, one per control with its slot number; later passes
            // only call setValue.
            if (listeners == null) {
                listeners = new OnClickListenerImpl[CONTROLS + 1];
                for (int i = 1; i <= CONTROLS; i++) {
                    listeners[i] = new OnClickListenerImpl(i);
                }
            }
            // Without handlers the controls get their click listeners cleared.
            for (int i = 1; i <= CONTROLS; i++) {
                controls[i].setOnClickListener(listeners[i].setValue(Handlers));
            }
        }
    }

    /**
     * Calls the handler method of one control; setValue returns null for a null handler.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private final int control;
        private SettingActivity.MyClickHandlers value;

        OnClickListenerImpl(int control) {
            this.control = control;
        }

        public OnClickListenerImpl setValue(SettingActivity.MyClickHandlers value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Any slot number outside 1 to 6 falls to onFabClicked; executeBindings only creates
            // slot 7 for it.
            switch (control) {
                case 1: value.onBackPress(arg0); break;
                case 2: value.onTerms(arg0); break;
                case 3: value.onDefaultState(arg0); break;
                case 4: value.onShareApp(arg0); break;
                case 5: value.onFeedBack(arg0); break;
                case 6: value.onPrivacyPolicy(arg0); break;
                default: value.onFabClicked(arg0); break;
            }
        }
    }
}
