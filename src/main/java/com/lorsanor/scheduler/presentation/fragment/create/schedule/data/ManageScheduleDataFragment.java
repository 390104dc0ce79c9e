/*
 * Shows and edits a schedule's picture, title and description, and hands image actions to an
 * outside CameraActions listener. After onViewReady binds the views, bindSchedule fills them from
 * a Schedule, and loadImage switches between a loaded picture and the default image. The title and
 * description getters read back what the user typed. Clicks on the camera, gallery, delete and
 * crop views all go through onCameraClick to the listener. M0 drops the presenter, listener and
 * view bindings.
 */
package com.lorsanor.scheduler.presentation.fragment.create.schedule.data;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.lorsanor.scheduler.data.model.Schedule;

import base.BaseFragment;
import di.AppComponent;
import navigation.LeaveGuard;
import presenter.Presenter;
import screen.ScreenConfig;

import sumy.sneg.R;

public class ManageScheduleDataFragment extends BaseFragment implements LeaveGuard {

    ManageScheduleDataPresenter presenter;

    @BindView(R.id.fragment_create_schedule_image)
    ImageView mScheduleImage;
    @BindView(R.id.fragment_create_schedule_camera)
    View mCameraView;
    @BindView(R.id.fragment_create_schedule_gallery)
    View mGalleryView;
    @BindView(R.id.fragment_create_schedule_tilte)
    EditText mTitleLayout;
    @BindView(R.id.fragment_create_schedule_description)
    EditText mDescriptionLayout;
    @BindView(R.id.fragment_delete_schedule_image)
    View mDeleteView;
    @BindView(R.id.fragment_create_schedule_crop)
    View mCropView;

    /**
     * Holds the binding made in onViewReady so M0 can release the views; it is nulled afterwards
     * so a second M0 does not unbind twice, which would throw.
     */
    private Unbinder unbinder;
    /**
     * Null until setListener is called and again after M0; while it is null the image buttons do
     * nothing.
     */
    CameraActions listener;

    @Override
    public void M0() {
        super.M0();
        presenter = null;
        listener = null;

        // Guards against M0 running before onViewReady bound anything or after an earlier M0
        // already unbound.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    protected void onViewReady(View view, Bundle savedInstanceState) {
        super.onViewReady(view, savedInstanceState);
        // Binding must come before resetImage, which writes to mDeleteView and mScheduleImage; the
        // screen therefore starts on the default picture with the delete button hidden.
        unbinder = ButterKnife.bind(this, view);
        resetImage();
    }

    // Shared click handler for the image action buttons.
    @OnClick
    void onCameraClick(View view) {
        // Chooses the action by the clicked view's id, so a tap on the gallery view calls
        // openGallery. Clicks that arrive with no listener set, or from a view whose id matches no
        // case, are ignored.
        if (listener != null) {
            switch (view.getId()) {
                case R.id.fragment_create_schedule_camera:
                    listener.openCamera();
                    break;
                case R.id.fragment_create_schedule_gallery:
                    listener.openGallery();
                    break;
                case R.id.fragment_delete_schedule_image:
                    listener.deleteImage();
                    break;
                case R.id.fragment_create_schedule_crop:
                    listener.cropImage();
                    break;
            }
        }
    }

    void resetImage() {
        mDeleteView.setVisibility(View.GONE);
        mScheduleImage.setImageResource(R.drawable.default_schedule_image_grass);
    }

    /**
     * Expects a non-null schedule; a schedule without a picture falls through loadImage to the
     * default image.
     */
    public void bindSchedule(Schedule schedule) {
        loadImage(schedule.getPicture());
        mTitleLayout.setText(schedule.getName());
        mDescriptionLayout.setText(schedule.getDescription());
    }

    void loadImage(Uri imageUri) {
        // A null uri restores the default image and hides delete; otherwise delete is shown and
        // Glide loads the uri's path string into the image view asynchronously.
        if (imageUri == null) {
            resetImage();
        } else {
            mDeleteView.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(imageUri.getPath())
                    .into(mScheduleImage);
        }
    }

    void showCameraView() {
        mCameraView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_manage_schedule_data;
    }

    @Override
    public Presenter getPresenter() {
        return presenter;
    }

    @Override
    protected void createPresenter(AppComponent component) {
        presenter = new ManageScheduleDataPresenter(component);
    }

    @Override
    public ScreenConfig getScreenConfig() {
        return new ScreenConfig.Builder()
                .setFlags(16)
                .build();
    }

    @Override
    public boolean isSafeToLeave() {
        // Leaving is allowed outright once the presenter is gone, which is the state after M0;
        // otherwise the presenter decides.
        return presenter == null || presenter.canLeave();
    }

    CharSequence getDescription() {
        return mDescriptionLayout.getText();
    }

    CharSequence getTitle() {
        return mTitleLayout.getText();
    }

    public void setListener(CameraActions cameraActions) {
        this.listener = cameraActions;
    }


    void showTitleError(String error) {
        // Shows the message on the title field itself; passing null clears it, as with any
        // EditText error.
        mTitleLayout.setError(error);
    }

    void setCropVisible(boolean visible) {
        mCropView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    void showGalleryView() {
        mGalleryView.setVisibility(View.VISIBLE);
    }

    interface CameraActions {
        void openGallery();

        void cropImage();

        void deleteImage();

        void openCamera();
    }
}
