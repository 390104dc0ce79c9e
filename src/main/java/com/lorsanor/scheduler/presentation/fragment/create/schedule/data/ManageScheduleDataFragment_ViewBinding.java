/*
 * Connects ManageScheduleDataFragment to its inflated layout. The constructor looks up each
 * required view by id and stores it in the fragment's field. For the four action views it also
 * installs a debouncing click listener that calls the fragment's onCameraClick. It keeps its own
 * references to those four views so unbind can detach their listeners after the fragment's fields
 * are cleared. unbind may run only once per binding.
 */
package com.lorsanor.scheduler.presentation.fragment.create.schedule.data;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import sumy.sneg.R;

public class ManageScheduleDataFragment_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind, and that null is what flags a second unbind call.
     */
    private ManageScheduleDataFragment target;

    public ManageScheduleDataFragment_ViewBinding(ManageScheduleDataFragment target, View source) {
        this.target = target;

        // Each required lookup throws if the layout lacks the id, and the typed lookups also throw
        // if the view has another class, so the layout and the fragment's fields must stay in
        // step.
        target.mScheduleImage = Utils.findRequiredViewAsType(source, R.id.fragment_create_schedule_image, "field 'mScheduleImage'", ImageView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.fragment_create_schedule_camera, "field 'mCameraView' and method 'onCameraClick'");
        target.mCameraView = view;
        // Kept here as well because unbind nulls the fragment's field before it removes the
        // listener from this view.
        cameraView = view;
        // The debouncing listener swallows rapid repeat taps, so a quick double tap does not fire
        // the camera action twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onCameraClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fragment_create_schedule_gallery, "field 'mGalleryView' and method 'onCameraClick'");
        target.mGalleryView = view;
        galleryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onCameraClick(v);
            }
        });
        target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.fragment_create_schedule_tilte, "field 'mTitleLayout'", EditText.class);
        target.mDescriptionLayout = Utils.findRequiredViewAsType(source, R.id.fragment_create_schedule_description, "field 'mDescriptionLayout'", EditText.class);
        view = Utils.findRequiredView(source, R.id.fragment_delete_schedule_image, "field 'mDeleteView' and method 'onCameraClick'");
        target.mDeleteView = view;
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onCameraClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fragment_create_schedule_crop, "field 'mCropView' and method 'onCameraClick'");
        target.mCropView = view;
        cropView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onCameraClick(v);
            }
        });
    }

    public void unbind() {
        final ManageScheduleDataFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first marks this binding as used before any fields are touched.
        this.target = null;

        target.mScheduleImage = null;
        target.mCameraView = null;
        target.mGalleryView = null;
        target.mTitleLayout = null;
        target.mDescriptionLayout = null;
        target.mDeleteView = null;
        target.mCropView = null;
        // The listeners captured the fragment, so they are removed from the views to stop later
        // clicks from reaching a fragment whose views are gone.
        cameraView.setOnClickListener(null);
        cameraView = null;
        galleryView.setOnClickListener(null);
        galleryView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
        cropView.setOnClickListener(null);
        cropView = null;
    }

    private View cameraView;
    private View galleryView;
    private View deleteView;
    private View cropView;
}
