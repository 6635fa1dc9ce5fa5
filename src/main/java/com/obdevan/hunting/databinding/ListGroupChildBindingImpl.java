/*
 * Keeps the label of a list_group_child row in step with its item string. setItem records a dirty
 * bit under the lock and requests a rebind. executeBindings takes and clears the bits and sets
 * lblListItem's text when the item bit or the full-rebind bit is set. The checkbox, frame and
 * second text view are only mapped and handed to the superclass; no binding updates them.
 */
package com.obdevan.hunting.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.obdevan.hunting.BR;
import com.obdevan.hunting.R;

public class ListGroupChildBindingImpl extends ListGroupChildBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These three ids map to slots 2, 3 and 4. Slot 1 is the label and slot 0 is the root
        // layout, both filled by mapBindings.
        sViewsWithIds.put(R.id.tvDefaultCon, 2);
        sViewsWithIds.put(R.id.flItem, 3);
        sViewsWithIds.put(R.id.cbDefault, 4);
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;
    // variables
    private long mDirtyFlags = -1L;

    public ListGroupChildBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ListGroupChildBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (CheckBox) bindings[4]
                , (FrameLayout) bindings[3]
                , (TextView) bindings[1]
                , (TextView) bindings[2]
        );
        this.lblListItem.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // The first full pass runs even without an item, so the label's text is then set to null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns 0x2, which executeBindings' 0x3 mask always matches.
            mDirtyFlags = 0x2L;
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
        // The item id is the only variable accepted. Other ids return false and leave the binding
        // unchanged.
        if (BR.item == variableId) {
            // A non-String value fails this cast and throws ClassCastException.
            setItem((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable String Item) {
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable field can report a change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock lets a setItem that runs mid-pass set a new bit and trigger
            // another pass.
            mDirtyFlags = 0;
        }
        String Item = mItem;

        // For example, after setItem the flags are 0x1 and 0x1 & 0x3 is nonzero, so the label
        // updates. After invalidateAll the flags are 0x2, which also matches and writes the
        // current item, possibly null.
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.lblListItem, Item);
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): Item
        flag 1 (0x2L): null
    flag mapping end*/
}
