/*
 * Edits an event's name, description, alarms, color and indicator (none, sticker or text label).
 * User choices are not applied to the views directly: radio checks, sticker picks and color
 * changes are emitted on PublishSubjects, and toolbar and add-alarm clicks are exposed as
 * observables, all for the presenter to consume. Views change only through the package-private
 * setters, which also cache stickerId and color for the tint logic and the color dialog. Free-text
 * fields are read on demand through getters. setIndicatorType detaches the check listener while it
 * sets the radio buttons, so programmatic updates are not emitted back as user input.
 */
package com.lorsanor.scheduler.presentation.fragment.create.event;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jakewharton.rxbinding.support.v7.widget.RxToolbar;
import com.jakewharton.rxbinding.view.RxView;
import com.lorsanor.scheduler.data.model.EventVisualization;
import com.lorsanor.scheduler.presentation.fragment.stickers.PickStickerFragment;
import com.lorsanor.scheduler.presentation.widget.ColorPickerView;
import com.lorsanor.scheduler.presentation.widget.color.ColorPickerDialog;

import stickerpicker.StickerSelectionListener;

import stickers.StickerUtils;

import base.BaseFragment;

import component.PresenterComponent;

import delegate.FragmentDelegate;

import drawables.ColorIndicatorDrawable;

import presenter.Presenter;

import rx.Observable;
import rx.subjects.PublishSubject;

import sumy.sneg.R;

public class CreateEventFragment extends BaseFragment implements StickerSelectionListener {

    /**
     * PublishSubjects do not replay, so any choice emitted before the presenter subscribes is
     * lost.
     */
    private PublishSubject<Integer> indicatorTypeSubject = PublishSubject.create();
    private PublishSubject<Integer> stickerSubject = PublishSubject.create();

    /**
     * Carries colors from both the inline picker and the dialog, so subscribers cannot tell the
     * two sources apart.
     */
    private PublishSubject<Integer> colorSubject = PublishSubject.create();

    @BindView(R.id.scrollView)
    ScrollView mScrollView;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.alarms_list)
    RecyclerView mAlarmsList;
    @BindView(R.id.add_alarm)
    View mAddAlarm;
    @BindView(R.id.alarms_empty)
    View mAlarmsEmptyView;
    @BindView(R.id.name)
    EditText mNameEditText;
    @BindView(R.id.description_layout)
    EditText mDescriptionEditText;
    @BindView(R.id.event_label)
    EditText mLabelTextEditText;

    @BindView(R.id.event_sticker)
    ImageView mLabelImageView;

    @BindView(R.id.color)
    View mColorIndicatorView;

    @BindView(R.id.color_picker)
    ColorPickerView mColorPickerView;

    @BindView(R.id.event_label_none)
    RadioButton mIndicatorTypeNone;
    @BindView(R.id.event_label_sticker)
    RadioButton mIndicatorTypeSticker;
    @BindView(R.id.event_label_text)
    RadioButton mIndicatorTypeText;

    CreateEventPresenter presenter;

    /**
     * Stays false until the first setIndicatorType call completes, so the text label is not
     * focused during initial setup.
     */
    private boolean indicatorTypeInitialized = false;
    /**
     * The last id passed to setStickerId; it selects the tint and is the preselected sticker when
     * the picker opens.
     */
    private int stickerId;

    private Unbinder unbinder;

    /**
     * Non-null only while a dialog opened by showColorDialog has not yet been dismissed through
     * dismissColorDialog.
     */
    private ColorPickerDialog colorDialog;

    /**
     * Last color applied by setColor; it is the starting color of the dialog, and picking a color
     * does not change it.
     */
    private int color;

    /**
     * The listener is cleared before dismissing, so the dialog cannot report a pick after this
     * fragment has let go of it.
     */
    private void dismissColorDialog() {
        if (colorDialog != null) {
            colorDialog.setOnColorPickedListener(null);
            colorDialog.dismiss();
            colorDialog = null;
        }
    }

    /**
     * Three tints: colored or non-colored enabled tint while the sticker indicator is checked,
     * chosen by StickerUtils.isColored(stickerId), and a disabled tint otherwise.
     */
    private void updateStickerTint() {
        int tint;
        if (mIndicatorTypeSticker.isChecked()) {
            if (StickerUtils.isColored(stickerId)) {
                tint = ContextCompat.getColor(E(), R.color.fragment_create_event_sticker_colored_enabled);
            } else {
                tint = ContextCompat.getColor(E(), R.color.fragment_create_event_sticker_noncolored_enabled);
            }
        } else {
            tint = ContextCompat.getColor(E(), R.color.fragment_create_event_sticker_disabled);
        }

        mLabelImageView.setColorFilter(tint);
    }

    /**
     * Only the newly checked button sends its type; the button that is unchecked by the same
     * switch sends nothing.
     */
    private void onIndicatorChecked(final CompoundButton view, final boolean isChecked) {
        if (!isChecked) {
            return;
        }
        switch (view.getId()) {
            case R.id.event_label_none:
                indicatorTypeSubject.onNext(EventVisualization.INDICATOR_NONE);
                break;

            case R.id.event_label_sticker:
                indicatorTypeSubject.onNext(EventVisualization.INDICATOR_ICON);
                break;

            case R.id.event_label_text:
                indicatorTypeSubject.onNext(EventVisualization.INDICATOR_LETTERS);
                break;
        }
    }

    /**
     * Opens the picker preselected to the current sticker; the choice comes back through
     * onStickerSelected.
     */
    private void onStickerClicked(final View view) {
        PickStickerFragment.newInstance(stickerId).s2(D(), PickStickerFragment.class.getSimpleName());
    }

    /**
     * The pick is only emitted; the indicator and cached color change only when setColor is
     * called.
     */
    private void onColorDialogPicked(final int color) {
        colorSubject.onNext(color);
        dismissColorDialog();
    }

    private void onColorIndicatorClicked(final View view) {
        showColorDialog();
    }

    private void showColorDialog() {
        colorDialog = new ColorPickerDialog(E(), color);

        colorDialog.setOnColorPickedListener(this::onColorDialogPicked);

        colorDialog.show();
    }

    private void onColorChanged(final int color) {
        colorSubject.onNext(color);
    }

    /**
     * A single shared instance, so setIndicatorType can detach and reattach the same listener on
     * all three buttons.
     */
    private CompoundButton.OnCheckedChangeListener indicatorCheckListener = this::onIndicatorChecked;

    public Observable<Void> navigationClicksView() {
        return RxToolbar.navigationClicks(mToolbar);
    }

    /**
     * Despite its name, this emits on clicks of the toolbar's done menu item, mapping each click
     * to null; other menu items are filtered out.
     */
    Observable<Void> navigationClicks() {
        return RxToolbar.itemClicks(mToolbar)
                .filter(CreateEventFragment::isDoneMenuItem)
                .map(CreateEventFragment::toVoid);
    }

    private static Boolean isDoneMenuItem(final MenuItem item) {
        return item.getItemId() == R.id.fragment_create_event_done_menu;
    }

    private static Void toVoid(final MenuItem item) {
        return null;
    }

    Observable<Void> addAlarmClicks() {
        return RxView.clicks(mAddAlarm);
    }

    Observable<Integer> indicatorTypeChanges() {
        return indicatorTypeSubject;
    }

    Observable<Integer> stickerChanges() {
        return stickerSubject;
    }

    Observable<Integer> colorChanges() {
        return colorSubject;
    }

    @Override
    public void M0() {
        super.M0();

        presenter = null;

        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }

        dismissColorDialog();
    }

    /**
     * Currently does nothing with its argument.
     */
    public void setSaveEnabled(boolean saveEnabled) {
    }

    void setAlarmsAdapter(final RecyclerView.Adapter adapter) {
        mAlarmsList.setAdapter(adapter);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden empty view takes no space in the layout.
     */
    void setAlarmsEmptyVisible(final boolean visible) {
        mAlarmsEmptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Updates the cached color, the inline picker and the indicator background together, so the
     * dialog opens on the color shown.
     */
    void setColor(final int color) {
        this.color = color;

        mColorPickerView.setColor(color);
        mColorIndicatorView.setBackground(ColorIndicatorDrawable.create(E(), color));
    }

    void setDescription(final String description) {
        mDescriptionEditText.setText(description);
    }

    String getDescription() {
        return mDescriptionEditText.getText().toString();
    }

    void setName(final String name) {
        mNameEditText.setText(name);
    }

    String getName() {
        return mNameEditText.getText().toString();
    }

    void setLabelText(final String text) {
        mLabelTextEditText.setText(text);
    }

    String getLabelText() {
        return mLabelTextEditText.getText().toString();
    }

    /**
     * stickerId is stored before the tint is recomputed because updateStickerTint reads it.
     */
    void setStickerId(final int id) {
        stickerId = id;
        mLabelImageView.setImageDrawable(StickerUtils.getDrawable(E(), id));

        updateStickerTint();
    }

    /**
     * Makes exactly one radio button checked, enables only the editor that type uses (sticker
     * image for INDICATOR_ICON, label text for INDICATOR_LETTERS), and throws on any other value.
     */
    void setIndicatorType(@EventVisualization.IndicatorType final int indicatorType) {
        // Without detaching, the setChecked calls below would fire onIndicatorChecked and emit the
        // type back to indicatorTypeSubject.
        mIndicatorTypeNone.setOnCheckedChangeListener(null);
        mIndicatorTypeSticker.setOnCheckedChangeListener(null);
        mIndicatorTypeText.setOnCheckedChangeListener(null);

        switch (indicatorType) {
            case EventVisualization.INDICATOR_NONE:
                mIndicatorTypeNone.setChecked(true);
                mIndicatorTypeText.setChecked(false);
                mIndicatorTypeSticker.setChecked(false);

                mLabelImageView.setEnabled(false);
                mLabelTextEditText.setEnabled(false);
                break;

            case EventVisualization.INDICATOR_ICON:
                mIndicatorTypeNone.setChecked(false);
                mIndicatorTypeText.setChecked(false);
                mIndicatorTypeSticker.setChecked(true);

                mLabelImageView.setEnabled(true);
                mLabelTextEditText.setEnabled(false);
                break;

            case EventVisualization.INDICATOR_LETTERS:
                mIndicatorTypeNone.setChecked(false);
                mIndicatorTypeText.setChecked(true);
                mIndicatorTypeSticker.setChecked(false);

                mLabelImageView.setEnabled(false);
                mLabelTextEditText.setEnabled(true);

                // Focus the label only on later changes, not on the first setup
                if (indicatorTypeInitialized) {
                    mLabelTextEditText.requestFocus();
                }
                break;

            default:
                throw new IllegalArgumentException("Unknown indicator type " + indicatorType);
        }

        mIndicatorTypeNone.setOnCheckedChangeListener(indicatorCheckListener);
        mIndicatorTypeSticker.setOnCheckedChangeListener(indicatorCheckListener);
        mIndicatorTypeText.setOnCheckedChangeListener(indicatorCheckListener);

        // Runs after the buttons are set, because the tint depends on whether the sticker button
        // is checked.
        updateStickerTint();

        indicatorTypeInitialized = true;
    }

    /**
     * A null error clears the message; a non-null one also moves focus to the name field.
     */
    void setNameError(final CharSequence error) {
        mNameEditText.setError(error);
        if (error != null) {
            mNameEditText.requestFocus();
        }
    }

    /**
     * Scrolls only after the list's next layout, when its top and height reflect the new content;
     * the listener removes itself so it fires once, and the target y is the list's bottom edge.
     */
    void scrollToAlarms() {
        mAlarmsList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v,
                                       int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                mScrollView.scrollTo(0, mAlarmsList.getTop() + mAlarmsList.getHeight());
            }
        });
    }

    /**
     * Binding comes first so every field used below is set; the menu is inflated here so
     * navigationClicks can see the done item.
     */
    @Override
    protected void initView(final View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        unbinder = ButterKnife.bind(this, view);

        mToolbar.inflateMenu(R.menu.fragment_create_event);

        mIndicatorTypeNone.setOnCheckedChangeListener(indicatorCheckListener);
        mIndicatorTypeSticker.setOnCheckedChangeListener(indicatorCheckListener);
        mIndicatorTypeText.setOnCheckedChangeListener(indicatorCheckListener);

        mLabelImageView.setOnClickListener(this::onStickerClicked);

        mAlarmsList.setLayoutManager(new LinearLayoutManager(E()));

        mColorPickerView.setColorChangeListener(this::onColorChanged);

        mColorIndicatorView.setOnClickListener(this::onColorIndicatorClicked);
    }

    /**
     * Forwards the picked id without touching the image; the image updates only through
     * setStickerId.
     */
    @Override
    public void onStickerSelected(int stickerId) {
        stickerSubject.onNext(stickerId);
    }

    @Override
    public FragmentDelegate getDelegate() {
        return null;
    }

    @Override
    public Presenter getPresenter() {
        return presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_create_event;
    }

    /**
     * The presenter created here is returned by getPresenter and dropped during teardown.
     */
    @Override
    protected void createPresenter(PresenterComponent component) {
        presenter = new CreateEventPresenter(component);
    }
}
