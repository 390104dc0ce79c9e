/*
 * Hosts a multi-page flow for creating or editing a schedule. A ScheduleModel built in
 * restoreSchedule holds the working copy, a SchedulePresenter tracks the current page and a
 * FragmentPager shows it, while the toolbar buttons step forward or back or save. Fragments reach
 * the model through the listener methods here. Each edit goes through the model, which shares a
 * ChangeTracker with the calendar loader, and observeChanges turns that tracker's emissions into
 * fresh reads of events, alarms and the schedule. Results from CreateActivity under request code
 * 100 are stored into the model, and other results are routed back to the fragment that started
 * them. Saving runs the save use case, handles its result on the main thread, records analytics,
 * selects the saved schedule and finishes with its id.
 */
package com.lorsanor.scheduler.presentation.activity.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;

import base.BaseActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import calendar.CalendarCallbacks;

import calendarmodel.CalendarModel;

import changes.ChangeTracker;
import changes.ChangeTypes;

import colors.ColorUtils;

import com.lorsanor.scheduler.data.model.Alarm;
import com.lorsanor.scheduler.data.model.CalendarDayData;
import com.lorsanor.scheduler.data.model.Event;
import com.lorsanor.scheduler.data.model.EventData;
import com.lorsanor.scheduler.data.model.Id;
import com.lorsanor.scheduler.data.model.Schedule;
import com.lorsanor.scheduler.data.model.ScheduleData;
import com.lorsanor.scheduler.data.model.change.IChange;
import com.lorsanor.scheduler.presentation.activity.CreateActivity;

import dialogs.DialogUtils;

import domain.CreateController;
import domain.EventFactory;
import domain.ScheduleStore;

import editor.ScheduleModel;

import functional.EventStream;
import functional.ScheduleOptional;

import helpers.ActivityHelper;

import indicators.IndicatorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import loader.CalendarDataSource;
import loader.CalendarLoader;

import logging.AppLogger;

import pages.PageState;
import pages.ScheduleListener;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

import sumy.sneg.R;

public class ManageScheduleActivity extends BaseActivity
        implements ScheduleListener,
        CalendarCallbacks,
        SchedulePresenter.Callbacks {
    @BindView(R.id.my_toolbar)
    Toolbar mToolbar;

    @BindView(R.id.progressBar)
    ContentLoadingProgressBar mProgressBar;

    @BindView(R.id.manage_schedule_activity_container)
    ConstraintLayout mContainerView;

    @BindView(R.id.toolbar_button_return)
    View mToolbarReturnView;
    @BindView(R.id.toolbar_button_forward)
    View mToolbarForwardView;
    @BindView(R.id.toolbar_button_done)
    View mToolbarDoneView;
    @BindView(R.id.toolbar_button_collapse)
    View mToolbarCollapseView;

    /**
     * Created in onCreate with the restored selection or the current one, so each subscriber gets
     * a selection at once; it is null before onCreate.
     */
    private BehaviorSubject<CalendarModel.Selection> dateSubject;

    private FragmentPager fragmentPager;

    /**
     * Has no initial value: observeSelectedDay subscribers receive nothing until onDaySelected
     * pushes a day, and after that each new subscriber gets the latest day.
     */
    private final BehaviorSubject<Long> daySubject = BehaviorSubject.create();

    /**
     * Holds the exit dialog and save subscriptions; onDestroy clears it, which unsubscribes them
     * and so also runs hideProgress for a save still pending.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private ScheduleModel scheduleModel;
    private SchedulePresenter presenter;
    private ScheduleStore scheduleStore;

    /**
     * Set only in onScheduleSaveSuccess; while it is still false, onDestroy reports a cancel.
     */
    private boolean saved = false;

    /**
     * True when the launching intent carries SCHEDULE_ID; it picks the page 0 toolbar title and
     * which analytics start call is made.
     */
    private boolean editMode;

    /**
     * Passed to both the model and the calendar loader; observeChanges listens to it so every
     * observed list re-reads the model after an edit.
     */
    private final ChangeTracker changeTracker = new ChangeTracker(ChangeTypes.NONE);
    /**
     * The data source reads scheduleModel when the loader calls it, not when this field is
     * created. That is why scheduleModel can still be null here. The scheduleId argument is
     * ignored by every query: alarms are those of all the model's events, and both range queries
     * always return empty lists.
     */
    private final CalendarLoader calendarLoader = CalendarLoader.create(0, changeTracker, Schedulers.computation(), new CalendarDataSource() {
        @Override
        public Observable<Schedule> getSchedule(int scheduleId) {
            return Observable.just(scheduleModel.getSchedule());
        }

        @Override
        public Observable<List<Event>> getEvents(int scheduleId) {
            return Observable.just(scheduleModel.getEvents());
        }

        @Override
        public Observable<List<Event>> getEventsInRange(int scheduleId, long startDay, long endDay) {
            return Observable.just(Collections.<Event>emptyList());
        }

        @Override
        public Observable<List<Event>> getExtraEventsInRange(int scheduleId, long startDay, long endDay) {
            return Observable.just(Collections.<Event>emptyList());
        }

        @Override
        public Observable<List<Alarm>> getAlarms(int scheduleId) {
            List<Alarm> alarms = new ArrayList<>();
            for (EventData eventData : scheduleModel.getScheduleData().getEvents()) {
                alarms.addAll(eventData.getAlarms());
            }
            return Observable.just(alarms);
        }
    });

    /**
     * Maps a request code to the tag of the fragment that started the request, so onActivityResult
     * can hand the result back; it is kept in the instance state to survive recreation.
     */
    private HashMap<Integer, String> sourcesRequestCodes;

    private CreateController analyticsTracker;

    /**
     * One listener serves all four toolbar buttons; onToolbarButtonClick tells them apart by view
     * id.
     */
    private final View.OnClickListener toolbarClickListener = (View v) -> onToolbarButtonClick(v);

    @Override
    public void onCreate(
            Bundle savedInstanceState
    ) {
        // Phones are held in sensor portrait; tablets keep whatever orientation the system gives.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_schedule);
        // ButterKnife.bind fills the @BindView fields and has to follow setContentView so the
        // views exist; setUpListeners below depends on those fields.
        ButterKnife.bind(this);

        // Both come from the app component and must be set before restoreSchedule, which may load
        // schedule data from the store.
        scheduleStore = getAppComponent().getScheduleStore();
        analyticsTracker = getAppComponent().getCreateController();

        setUpListeners();

        // Must run before the presenter is built, because the presenter is given
        // scheduleModel.getSchedule().
        restoreSchedule(savedInstanceState);

        // Defaults to the current date; a saved selection replaces it only when it exists and is
        // not empty.
        CalendarModel.Selection selectedDate = CalendarModel.Selection.now();
        if (savedInstanceState != null) {
            CalendarModel.Selection saved = savedInstanceState.getParcelable("SELECTED_DATE");
            if ((saved != null) && (!saved.isEmpty())) {
                selectedDate = saved;
            }
        }
        dateSubject = BehaviorSubject.create(selectedDate);

        // Read back under the key onSaveInstanceState writes; a fresh start or a missing entry
        // ends with an empty map.
        sourcesRequestCodes = savedInstanceState == null
                ? null
                :  (HashMap<Integer, String>) savedInstanceState.getSerializable("SOURCES_REQUEST_CODES");
        if (sourcesRequestCodes == null) {
            sourcesRequestCodes = new HashMap<>();
        }

        editMode = getIntent().hasExtra("SCHEDULE_ID");
        boolean isRtl = getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;

        // The presenter gets the saved state so it can resume on the page that was showing.
        presenter = new SchedulePresenter(
                savedInstanceState,
                editMode,
                scheduleModel.getSchedule(),
                this
        );

        fragmentPager = new FragmentPager(
                getSupportFragmentManager(),
                isRtl
        );

        // Shows the presenter's current page, either the resumed one or its starting page, and
        // sets the toolbar to match.
        selectPage(presenter.getCurrentPage(), 17);

        if (editMode) {
            analyticsTracker.onEditStarted();
        } else {
            analyticsTracker.onCreateStarted();
        }
    }

    @Override
    protected void onDestroy() {
        // A cancel is reported only when nothing was saved and the activity is really closing, not
        // being recreated for a configuration change.
        if (!saved && analyticsTracker != null && !isChangingConfigurations()) {
            analyticsTracker.onCancelled();
        }
        subscriptions.clear();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(
            Bundle outState
    ) {
        super.onSaveInstanceState(outState);

        // The whole working ScheduleData is stored under SCHEDULE_ID; restoreSchedule checks the
        // bundle before the intent, so unsaved edits survive recreation rather than being reloaded
        // from the store.
        outState.putParcelable("SCHEDULE_ID", scheduleModel.getScheduleData());
        outState.putSerializable("SOURCES_REQUEST_CODES", sourcesRequestCodes);
        presenter.saveState(outState);
    }

    /**
     * This and the two mappers below ignore the emitted value and read the model again, so each
     * emission carries the model's current state.
     */
    private SparseArray getAlarmsByDay(Object o) {
        return scheduleModel.getAlarmsMap();
    }

    private List getEventsForChange(
            Object o
    ) {
        return scheduleModel.getEvents();
    }

    private Schedule getScheduleForChange(
            Object o
    ) {
        return scheduleModel.getSchedule();
    }

    @Override
    public void onCopyEvent(
            Event event
    ) {
        scheduleModel.copyEvent(event);
    }

    @Override
    public void onUpdateEvent(
            Event event
    ) {
        scheduleModel.updateEvent(event);
    }

    @Override
    public void onResetEvents() {
        scheduleModel.resetEvents();
    }

    @Override
    public void onDaySelected(
            long day
    ) {
        daySubject.onNext(day);
    }

    @Override
    public void onMoveEventUp(
            Event event
    ) {
        scheduleModel.moveEventUp(event);
    }

    @Override
    public void onMoveEventDown(
            Event event
    ) {
        scheduleModel.moveEventDown(event);
    }

    /**
     * The event is deleted only on OK through onDeleteConfirmed; Cancel just dismisses the dialog.
     */
    @Override
    public void confirmDeleteEvent(Event event) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.fragment_manage_schedule_shifts_delete_question, event.getName()))
                .setPositiveButton(android.R.string.ok, (DialogInterface di, int which) -> onDeleteConfirmed(event, di, which))
                .setNegativeButton(android.R.string.cancel, ManageScheduleActivity::onDeleteCancelled)
                .show();
    }

    @Override
    public Observable<Schedule> observeSchedule() {
        // Emits the current schedule at once, because observeChanges starts with TRUE, and again
        // after each tracked change.
        return observeChanges().map(this::getScheduleForChange);
    }

    @Override
    public void startNewEvent() {
        // Gets an id not used by the current events, the next color and a numeric indicator built
        // from an empty optional, then opens the editor with no alarms; the flag is true here and
        // false in editEvent, and the result returns under code 100.
        Event event = EventFactory.createEvent(scheduleModel.getScheduleId(), 1);
        event.setId(EventFactory.generateId(scheduleModel.getEvents()));
        event.getEventVisualization().setColor(ColorUtils.nextColor());
        event.getEventVisualization().setNumericIndicator(IndicatorUtils.createNumericIndicator(ScheduleOptional.empty()));
        CreateActivity.startEventForResult(
                this,
                event,
                Collections.emptyList(),
                true,
                100
        );
    }

    @Override
    public void onDateSelected(
            CalendarModel.Selection selection
    ) {
    }

    @Override
    public Observable<CalendarModel.Selection> observeSelectedDate() {
        return dateSubject;
    }

    @Override
    public void onClearEvents() {
        scheduleModel.clearEvents();
    }

    @Override
    public void selectPage(
            int pageId,
            int animation
    ) {
        // The keyboard is hidden before the switch so it does not stay over the new page; the
        // toolbar is then refreshed for that page.
        ActivityHelper.hideKeyboard(this);
        fragmentPager.showPage(pageId, animation);

        refreshToolbar();
    }

    @Override
    public Observable<List<Event>> observeEvents() {
        return observeChanges().map(this::getEventsForChange);
    }

    @Override
    public void refreshToolbar() {
        updateToolbar(presenter.hasPreviousPage(), presenter.isLastPage(), presenter.getCurrentPage());
    }

    @Override
    public Observable<Long> observeSelectedDay() {
        return daySubject;
    }

    @Override
    public void updateSchedule(Schedule schedule) {
        // The model is updated first, so the presenter and the observers read the same schedule.
        scheduleModel.setSchedule(schedule);
        presenter.onScheduleChanged(schedule);
    }

    @Override
    public Observable<List<CalendarDayData>> loadCalendarDays(
            long startTimeStamp,
            int numberOfDays
    ) {
        // The loader reads from the data source declared above, so the days reflect the in-memory
        // model rather than the store.
        return calendarLoader.loadDays(startTimeStamp);
    }

    @Override
    public Observable<ScheduleOptional<Schedule>> observeOptionalSchedule() {
        // Reads the schedule when subscribed and emits it once; unlike observeSchedule it does not
        // emit again on later changes.
        return Observable.fromCallable(this::getScheduleOptional);
    }

    @Override
    public Observable<SparseArray<List<Alarm>>> observeAlarms() {
        return observeChanges().map(this::getAlarmsByDay);
    }

    @Override
    public void editEvent(Event event) {
        // Opens the editor with the event's current alarms from the model; the result returns
        // under the same code 100 as a new event.
        CreateActivity.startEventForResult(
                this,
                event,
                scheduleModel.getAlarms(event.getId()),
                false,
                100
        );
    }

    @Override
    public List<Event> getEvents() {
        return scheduleModel.getEvents();
    }

    @Override
    public void onAddEvent(Event event) {
        scheduleModel.addEvent(event);
    }

    @Override
    public void startActivityForFragmentResult(Fragment sender, Intent data, int requestCode) {
        // The sender's tag is recorded before launching, so the result can be found again by
        // request code.
        sourcesRequestCodes.put(requestCode, getFragmentTag(sender));
        startActivityForResult(data, requestCode);
    }

    @Override
    protected void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data
    ) {
        super.onActivityResult(requestCode, resultCode, data);

        // A routed result is removed from the map after delivery, and the return right after the
        // removal ends the loop over the key set and skips the code 100 handling below.
        for (Integer sourceRequestCode : sourcesRequestCodes.keySet()) {
            if (sourceRequestCode.equals(requestCode)) {
                Fragment source = getSupportFragmentManager().findFragmentByTag(
                        sourcesRequestCodes.get(requestCode)
                );
                if (source == null) {
                    AppLogger.warn("Have result for fragment %s, but it is not found", sourcesRequestCodes.get(requestCode));
                } else {
                    source.onActivityResult(requestCode, resultCode, data);
                }
                sourcesRequestCodes.remove(requestCode);
                return;
            }
        }

        // Only an OK result from the event editor reaches the model; when either the event or the
        // alarms cannot be read from the bundle, the failure is logged and the result dropped.
        if (resultCode == RESULT_OK && requestCode == 100) {
            Bundle bundle = data.getExtras();
            Event event = null;
            List<Alarm> alarms = null;
            try {
                event = CreateActivity.getEventResult(bundle);
                alarms = CreateActivity.getAlarmsResult(bundle);
            } catch (NullPointerException e) {
                AppLogger.warn("Error retrieving data from bundle");
            }
            if (event != null && alarms != null) {
                addEventWithAlarms(event, alarms);
            }
        }
    }

    public static void startForResult(
            Activity activity,
            int requestCode
    ) {
        activity.startActivityForResult(new Intent(activity, ManageScheduleActivity.class), requestCode);
    }

    public static void start(
            Context context
    ) {
        context.startActivity(new Intent(context, ManageScheduleActivity.class));
    }

    /**
     * The SCHEDULE_ID extra puts the activity in edit mode and makes restoreSchedule load that
     * schedule from the store.
     */
    public static void startWithScheduleId(
            Context context,
            int scheduleId
    ) {
        Intent intent = new Intent(context, ManageScheduleActivity.class);
        intent.putExtra("SCHEDULE_ID", scheduleId);
        context.startActivity(intent);
    }

    /**
     * Reads the id that onScheduleSaveSuccess puts in the result, or -1 when the extra is missing.
     */
    public static int getScheduleIdExtra(
            Intent data
    ) {
        return data.getIntExtra("SCHEDULE_ID", -1);
    }

    private void setUpListeners() {
        mToolbar.setNavigationOnClickListener(this::onBackNavigationClick);
        mToolbar.setOnMenuItemClickListener(this::onMenuItemSelected);

        mToolbarDoneView.setOnClickListener(toolbarClickListener);
        mToolbarCollapseView.setOnClickListener(toolbarClickListener);
        mToolbarForwardView.setOnClickListener(toolbarClickListener);
        mToolbarReturnView.setOnClickListener(toolbarClickListener);
    }

    /**
     * Each change maps to TRUE and the stream starts with TRUE, so a subscriber gets one emission
     * at once and then one per change; the values only signal that the model should be read again.
     */
    private Observable<?> observeChanges() {
        return changeTracker.observeChanges()
                .map(ManageScheduleActivity::mapChangeToTrue)
                .startWith(Boolean.TRUE);
    }

    /**
     * On the last page Done replaces Forward: isLast true shows Done and hides Forward, false does
     * the opposite. Return shows only when a previous page exists, and Collapse is always hidden.
     */
    private void updateToolbar(final boolean hasPrevious,
            final boolean isLast,
            final int page
    ) {
        mToolbar.setTitle(getToolbarTitle(page));
        mToolbarReturnView.setVisibility(hasPrevious ? View.VISIBLE : View.GONE);
        mToolbarDoneView.setVisibility(isLast ? View.VISIBLE : View.GONE);
        mToolbarForwardView.setVisibility(isLast ? View.GONE : View.VISIBLE);
        mToolbarCollapseView.setVisibility(View.GONE);
    }

    /**
     * Pages 1 to 3 have fixed titles; page 0 shows the create title in create mode and the edit
     * title in edit mode, and any other page number falls back to the edit title.
     */
    private String getToolbarTitle(
            int page
    ) {
        int editTitleId = R.string.manage_schedule_edit_toolbar_title;
        switch (page) {
            case 0: {
                return getString(
                        editMode
                                ? editTitleId
                                : R.string.manage_schedule_create_toolbar_title
                );
            }
            case 1: {
                return getString(R.string.manage_schedule_select_type_toolbar_title);
            }
            case 2: {
                return getString(R.string.manage_schedule_shifts_toolbar_title);
            }
            case 3: {
                return getString(R.string.manage_schedule_adjust_toolbar_title);
            }
        }

        return getString(editTitleId);
    }

    private void showProgress() {
        mProgressBar.show();
    }

    private void hideProgress() {
        mProgressBar.hide();
    }

    /**
     * Any id without a case throws, so a new button given toolbarClickListener needs a case here.
     */
    private void onToolbarButtonClick(
            View v
    ) {
        switch (v.getId()) {
            case R.id.toolbar_button_collapse: {
                // the collapse button has no action
                break;
            }
            case R.id.toolbar_button_done: {
                onDoneClicked();
                break;
            }
            case R.id.toolbar_button_forward: {
                onForwardClicked();
                break;
            }
            case R.id.toolbar_button_return: {
                onBackPressed();
                break;
            }
            default: {
                throw new IllegalArgumentException("ManageScheduleActivity: Unknown button clicked " + v.getId());
            }
        }
    }

    private void onDeleteConfirmed(final Event event, DialogInterface di, int which) {
        di.dismiss();
        scheduleModel.deleteEvent(event);
    }

    /**
     * Runs in doOnSuccess ahead of observeOn, so on the thread the save result arrives on; a store
     * count of 1 after saving a new schedule triggers onFirstScheduleCreated.
     */
    private void onScheduleSaved(boolean newSchedule, ScheduleData scheduleData) {
        analyticsTracker.onScheduleSaved();

        if (newSchedule && scheduleStore.getScheduleCount() == 1) {
            analyticsTracker.onFirstScheduleCreated();
        }
    }

    /**
     * Returns the saved id to the caller and selects it in the store; saved is set before finish
     * so onDestroy will not report a cancel.
     */
    private void onScheduleSaveSuccess(ScheduleData scheduleData) {
        setResult(
                RESULT_OK,
                new Intent()
                        .putExtra("SCHEDULE_ID", scheduleData.getScheduleId())
        );
        scheduleStore.selectSchedule(scheduleData.getScheduleId());

        saved = true;
        finish();
    }

    /**
     * Only the positive button exits; any other value leaves the activity open.
     */
    private void onExitConfirmed(Integer i) {
        if (i == DialogInterface.BUTTON_POSITIVE) {
            finish();
        }
    }

    private void onBackNavigationClick(
            View backPress
    ) {
        // The dialog subscription is kept in subscriptions so it is dropped when the activity is
        // destroyed.
        subscriptions.add(
                DialogUtils.showConfirmation(this,
                        getString(R.string.manage_schedule_exit_question),
                        getString(android.R.string.ok),
                        getString(android.R.string.cancel)
                ).subscribe(this::onExitConfirmed)
        );
    }

    /**
     * Returns true for the two handled items so the toolbar treats them as consumed, and false for
     * anything else.
     */
    private boolean onMenuItemSelected(
            MenuItem item
    ) {
        if (item.getItemId() == R.id.fragment_create_schedule_done_menu) {
            saveSchedule();
            return true;
        }
        if (item.getItemId() == R.id.fragment_create_schedule_next_menu) {
            presenter.nextPage();
            return true;
        }
        return false;
    }

    /**
     * Source order is the saved bundle copy, then the intent's schedule loaded from the store,
     * then a new empty model; every branch wires the model to changeTracker.
     */
    private void restoreSchedule(
            Bundle argument
    ) {
        ScheduleModel.Builder builder = ScheduleModel.create(changeTracker);
        if (argument != null && argument.containsKey("SCHEDULE_ID")) {
            ScheduleData scheduleData = argument.getParcelable("SCHEDULE_ID");
            scheduleModel = builder.fromData(scheduleData);
        } else
        if (getIntent().hasExtra("SCHEDULE_ID")) {
            int scheduleId = getIntent().getIntExtra(
                    "SCHEDULE_ID",
                    0
            );
            scheduleModel = builder.fromData(scheduleStore.getScheduleData(scheduleId));
        } else {
            scheduleModel = builder.createEmpty();
        }
    }

    private void onDoneClicked() {
        ActivityHelper.hideKeyboard(this);

        PageState pageState = currentPage();
        // Saves only when the shown page exists and reports itself valid; onForwardClicked below
        // uses the same check before advancing.
        if (pageState != null && pageState.isValid()) {
            saveSchedule();
        }
    }

    private void onForwardClicked() {
        ActivityHelper.hideKeyboard(this);

        PageState pageState = currentPage();
        if (pageState != null && pageState.isValid()) {
            presenter.nextPage();
        }
    }

    @Override
    public void onBackPressed() {
        // The presenter gets the first chance to handle back; only when it returns false does the
        // activity's default back handling run.
        if (presenter.handleBack()) {
            return;
        }

        super.onBackPressed();
    }

    private void saveSchedule() {
        ScheduleData scheduleData = scheduleModel.getScheduleData();
        // Freestyle schedules are rebuilt from the schedule alone, with null as the second
        // argument, before the alarm check below reads the result.
        if (scheduleData.getSchedule().getScheduleType() == Schedule.SCHEDULE_TYPE_FREESTYLE) {
            scheduleData = new ScheduleData(scheduleData.getSchedule(), null);
        }

        // A schedule whose id is not yet persistent and has at least one event with alarms gets
        // notifications turned on; existing schedules keep their setting.
        boolean hasAlarms = EventStream.of(
                scheduleData.getEvents()
        ).anyMatch(ManageScheduleActivity::hasAlarms);
        boolean isNew = !Id.isPersistentId(scheduleData.getScheduleId());

        if (isNew && hasAlarms) {
            scheduleData.getSchedule().setNotificationsEnable(true);
        }

        // The progress bar shows on subscribe and hides on unsubscribe, which covers success,
        // error and subscriptions.clear() in onDestroy; success leads to onScheduleSaveSuccess,
        // and errors are only logged.
        subscriptions.add(
                getAppComponent().getScheduleComponent().getSaveUseCase().execute(scheduleData)
                        .doOnSuccess((ScheduleData data) -> onScheduleSaved(isNew, data))
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(this::showProgress)
                        .doOnUnsubscribe(this::hideProgress)
                        .subscribe(this::onScheduleSaveSuccess,
                                ManageScheduleActivity::logSaveError
                        )
        );
    }

    private ScheduleOptional getScheduleOptional() {
        return ScheduleOptional.of(scheduleModel.getSchedule());
    }

    private static Boolean mapChangeToTrue(
            IChange change
    ) {
        return Boolean.TRUE;
    }

    private static boolean hasAlarms(EventData eventData) {
        return !eventData.getAlarms().isEmpty();
    }

    private static void logSaveError(
            Throwable e
    ) {
        AppLogger.error(e, "Error save schedule to disk");
    }

    /**
     * Can be null when the pager has no page for the presenter's current id; both callers check
     * for null.
     */
    private PageState currentPage() {
        return fragmentPager.getPage(presenter.getCurrentPage());
    }

    private static void onDeleteCancelled(
            DialogInterface dialog,
            int which
    ) {
        dialog.dismiss();
    }

    private void addEventWithAlarms(Event event, List<Alarm> alarms) {
        // Used for every OK editor result, whether the event was new or edited.
        scheduleModel.saveEvent(event, alarms);
    }
}
