/*
 * A fragment that shows stickers in a grid and passes the chosen sticker id to
 * OnStickerPickedListener. onViewCreated binds the views through ButterKnife and sets up the grid,
 * its spacing decoration and a one-shot scroll to the sticker id from the arguments. M0 undoes
 * that binding. A click on a sticker with a single variant picks it at once. A sticker with
 * several variants opens a StickerPopupMenu instead. Both paths end in selectSticker, which
 * notifies the listener and then calls h2(), as the toolbar navigation click also does.
 */
package com.lorsanor.scheduler.presentation.fragment.stickers;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.List;

import base.BaseFragment;
import listener.OnStickerPickedListener;
import sumy.sneg.R;
import util.StickerUtils;

public class PickStickerFragment extends BaseFragment implements StickerAdapter.StickerSelectionListener {

    @BindView(R.id.list)
    RecyclerView mRecyclerView;

    private Unbinder mUnbinder;

    private GridLayoutManager mLayoutManager;

    /**
     * The id is stored under "STICKER" and read back by the layout listener in onViewCreated to
     * scroll the grid to that sticker.
     */
    public static PickStickerFragment newInstance(int stickerId) {
        Bundle arguments = new Bundle();
        arguments.putInt("STICKER", stickerId);
        PickStickerFragment fragment = new PickStickerFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_pick_sticker;
    }

    @Override
    protected void onViewCreated(LayoutInflater inflater, View rootView, Bundle savedInstanceState) {
        super.onViewCreated(inflater, rootView, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, rootView);

        Toolbar toolbar = rootView.findViewById(R.id.title);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        // The column count comes from an integer resource, so it can differ between resource
        // configurations.
        final int spanCount = getResources().getInteger(R.integer.fragment_pick_sticker_span_count);
        final StickerAdapter adapter = new StickerAdapter(this);

        mLayoutManager = new GridLayoutManager(E(), spanCount);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 0 is treated as a header and takes the whole row; every other type
                // takes one column. With spanCount 4, a header spans all 4 columns and each
                // sticker spans 1.
                return adapter.getItemViewType(position) == 0 ? spanCount : 1;
            }
        });

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new StickerItemDecoration(E()));
        mRecyclerView.setAdapter(adapter);
        // Once laid out, scroll to the sticker passed in the arguments
        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View rv, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself first, so the scroll happens only after the first
                // layout and later relayouts don't move the list back.
                rv.removeOnLayoutChangeListener(this);
                Bundle arguments = getArguments();
                if (arguments != null && arguments.containsKey("STICKER")) {
                    int stickerId = arguments.getInt("STICKER");
                    int position = adapter.getPositionForSticker(stickerId);
                    // Positions outside 0 to itemCount-1, for example for an id the adapter
                    // doesn't know, are skipped so no invalid scroll is requested.
                    if (position >= 0 && position < adapter.getItemCount()) {
                        // The offset is measured from the top of the list to the item's top edge.
                        // A list 800 px tall puts the chosen sticker's top 400 px down, near the
                        // middle.
                        mLayoutManager.scrollToPositionWithOffset(position, rv.getHeight() / 2);
                    }
                }
            }
        });
    }

    @Override
    public void M0() {
        super.M0();
        // The null check and reset make a second call harmless. unbind sets mRecyclerView back to
        // null.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    @Override
    public void onItemClick(View imageView, int stickerId) {
        // Each id in the returned list is a selectable variant. With exactly one variant no menu
        // is needed; otherwise the popup, anchored to the clicked view, calls selectSticker with
        // the chosen variant.
        List<Integer> stickerList = StickerUtils.getStickerVariants(stickerId);

        if (stickerList.size() == 1) {
            selectSticker(stickerId);
        } else {
            new StickerPopupMenu(E(), stickerList, this::selectSticker)
                    .show(imageView);
        }
    }

    private void selectSticker(int stickerId) {
        ((OnStickerPickedListener) T()).onStickerPicked(stickerId);
        h2();
    }

    private void onNavigationClick(View v) {
        h2();
    }

    /**
     * Adds vertical spacing only: headers get titleMargin and sticker cells get itemMargin, both
     * read from dimension resources.
     */
    private static class StickerItemDecoration extends RecyclerView.ItemDecoration {

        private int titleMargin;
        private int itemMargin;

        public StickerItemDecoration(Context context) {
            titleMargin = context.getResources().getDimensionPixelSize(R.dimen.fragment_pick_sticker_title_vertical_margin);
            itemMargin = context.getResources().getDimensionPixelSize(R.dimen.fragment_pick_sticker_item_vertical_margin);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            RecyclerView.ViewHolder viewHolder = parent.S(view);
            int position = parent.d0(view);

            if (viewHolder != null) {
                if (viewHolder instanceof StickerHeaderItem) {
                    // A header at position 0 gets no top margin, so the list starts flush. Later
                    // headers get titleMargin above and below. Sticker cells get itemMargin above
                    // and below.
                    outRect.set(0, position == 0 ? 0 : titleMargin, 0, titleMargin);
                } else if (viewHolder instanceof StickerItemViewHolder) {
                    outRect.set(0, itemMargin, 0, itemMargin);
                }
            }
        }
    }
}
