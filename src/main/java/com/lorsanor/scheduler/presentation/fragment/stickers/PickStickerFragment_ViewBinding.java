/*
 * Binds the RecyclerView with id list in the source view to the fragment's mRecyclerView, failing
 * at bind time if that view is absent or of another type. unbind nulls the field once.
 */
package com.lorsanor.scheduler.presentation.fragment.stickers;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import sumy.sneg.R;

public class PickStickerFragment_ViewBinding implements Unbinder  {

    private PickStickerFragment target;

    public PickStickerFragment_ViewBinding(PickStickerFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PickStickerFragment target = this.target;

        // A second unbind finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.mRecyclerView = null;
    }

}
