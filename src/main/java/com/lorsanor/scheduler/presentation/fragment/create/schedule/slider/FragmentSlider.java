/*
 * Inflates a panel with start and end views and forwards their clicks to a SlideCallback.
 * onViewCreated binds the views with ButterKnife, resolves the callback by casting a host object,
 * then attaches the click handlers; b1 releases the binding and clears the callback.
 */
package com.lorsanor.scheduler.presentation.fragment.create.schedule.slider;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import sumy.sneg.R;

public class FragmentSlider extends Fragment {

	/**
	 * Assigned in onViewCreated and set to null in b1; both click handlers call through it.
	 */
	SlideCallback listener;

    private Unbinder unbinder;

    @BindView(R.id.slide_start)
    View mSlideStartView;

    @BindView(R.id.slide_end)
    View mSlideEndView;

    @Override
    public void b1() {
        super.b1();
        // The unbinder exists only after onViewCreated has run, so this check skips unbinding when
        // no view was ever bound.
        if (unbinder != null) {
            unbinder.unbind();
        }
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        // The listener comes from one of two hosts; the second is the fallback
        listener = (SlideCallback) i0();
        // The cast above throws ClassCastException if the returned object does not implement
        // SlideCallback, while a null result passes the cast and triggers this fallback.
        if (listener == null) {
            listener = (SlideCallback) I();
        }

        // Handlers are attached only after binding, because both view fields are null until
        // ButterKnife.bind returns.
        mSlideStartView.setOnClickListener(this::onSlideStartClicked);
        mSlideEndView.setOnClickListener(this::onSlideEndClicked);
    }

    private void onSlideStartClicked(View v) {
        listener.onSlideStart();
    }

    private void onSlideEndClicked(View v) {
        listener.onSlideEnd();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment framework adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_sliding_panel, container, false);
    }

    public interface SlideCallback {
        void onSlideStart();
        void onSlideEnd();
    }
}
