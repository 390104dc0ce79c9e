package com.lorsanor.scheduler.presentation.activity.main;

import alarmdialog.AlarmDialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import base.BaseActivity;

import calendarhost.CalendarHost;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorsanor.scheduler.core.App;
import com.lorsanor.scheduler.data.device.SystemEventsReceiver;
import com.lorsanor.scheduler.data.model.CalendarDayData;
import com.lorsanor.scheduler.data.model.EventData;
import com.lorsanor.scheduler.data.model.Schedule;
import com.lorsanor.scheduler.presentation.activity.SettingsActivity;
import com.lorsanor.scheduler.presentation.activity.schedule.ManageScheduleActivity;
import com.lorsanor.scheduler.presentation.fragment.calendar.CalendarFragment;
import com.lorsanor.scheduler.presentation.fragment.day.DaysFragment;
import com.lorsanor.scheduler.presentation.fragment.day.side.SideDaysFragment;
import com.lorsanor.scheduler.presentation.fragment.guide.WelcomeGuideFragment;
import com.lorsanor.scheduler.presentation.fragment.navigation.NavigationFragment;
import com.lorsanor.scheduler.presentation.widget.drawer.DrawerLayout;

import dates.CalendarBounds;

import dateselection.DateSelectionHost;

import dayshost.DaysHost;

import e1.f_2;
import e1.g_2;

import events.EventsFragment;

import floatingmenu.FloatingMenuDialog;
import floatingmenu.FloatingMenuItem;

import guidehost.GuideHost;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import logging.AppLogger;

import navigationhost.NavigationHost;

import permissioncheck.PermissionState;
import permissioncheck.PermissionStatus;

import permissions.AlarmPermissionsDialog;
import permissions.PermissionsFragment;

import picker.PickerDialogs;

import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

import store.AlarmStore;
import store.ScheduleStore;
import store.SettingsStore;

import sumy.sneg.R;

import util.ActivityHelper;
import util.CalendarUtils;
import util.ColorResolver;

/**
 * Main screen host: implements the navigation, calendar, days, guide and date-selection host
 * interfaces, so fragments call back into it for drawer, FAB, toolbar subtitle and the shared
 * selected date.
 */
public class MainActivity extends BaseActivity implements
        NavigationHost,
        CalendarHost,
        DaysHost,
        GuideHost,
        DateSelectionHost {
    /**
     * Lives from onCreate to onDestroy and holds the delayed startup tasks; cleared in onDestroy.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    f_2<DrawerLayout> drawerLayoutHolder;
    /**
     * Subscriptions opened in onResume and dropped in onPause, so schedule updates only reach the
     * UI while it is resumed.
     */
    private CompositeSubscription resumeSubscriptions = new CompositeSubscription();
    private Subscription scheduleSubscription;
    /**
     * Single source of the selected day; it always holds a value after onCreate, which is why
     * getValue() is read without a null check elsewhere.
     */
    private BehaviorSubject<DateSelectionHost.SelectedDay> selectedDate;
    ScheduleStore scheduleStore;
    SettingsStore settingsStore;
    AlarmStore alarmStore;
    Toolbar toolbar;
    FloatingActionButton floatingButton;
    /**
     * Makes sure one intent is handled once; it is saved in the instance state so that recreation
     * does not replay a deep link or schedule selection.
     */
    private boolean intentConsumed = false;
    private f_2<Schedule> selectedSchedule = f_2.a();
    FloatingMenuDialog dialog;
    FrameLayout notificationContainer;

    private static void closeDrawerLayout(DrawerLayout drawer) {
        drawer.closeDrawer(GravityCompat.START);
    }

    private static Boolean isDrawerOpenLayout(DrawerLayout drawer) {
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    private static void setDrawerLockedLayout(boolean enabled, DrawerLayout drawer) {
        // The lock mode values used here are 1 for locked closed and 0 for unlocked.
        int lockMode = enabled ? 1 : 0;
        drawer.setDrawerLockMode(lockMode, GravityCompat.START);
    }

    /**
     * Adds the two millisecond counts. The result is the picked day only if the time value counts
     * from that day's midnight. Example: a day start of 86_400_000 plus a 09:30 time of 34_200_000
     * gives 120_600_000.
     */
    private static Long combineDateAndTime(Calendar date, Date time) {
        return date.getTimeInMillis() + time.getTime();
    }

    private static void onInsertError(Throwable error) {
        AppLogger.error(error, "Error inserting extra alarm");
    }

    /**
     * Runs on the io scheduler in insertExtraAlarm. It requires a selected schedule, since e() is
     * read without a presence check. The -1 is passed as the last insert argument.
     */
    private Single<EventData> loadSchedule(Long timeSum) {
        return getAppComponent()
                .getEventRepository()
                .getExtraAlarms()
                .insert(timeSum, selectedSchedule.e().getId(), -1);
    }

    private boolean onToolbarMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.show_date:
                // The subscription is tracked so the picker pipeline does not outlive the
                // activity.
                Subscription rawValue = PickerDialogs.pickDate(
                        MainActivity.this,
                        CalendarUtils.toCalendar(selectedDate.getValue().getTimestamp()))
                        .subscribe(this::onDatePicked, MainActivity::onDatePickError);
                addSubscription(rawValue);

                return true;
            case R.id.today:
                DateSelectionHost.SelectedDay todayTimestamp = DateSelectionHost.SelectedDay.today();
                // Dates outside the allowed calendar range are ignored, but the click still counts
                // as handled.
                if (!CalendarBounds.isInRange(todayTimestamp.getTimestamp())) {
                    return true;
                }
                selectedDate.onNext(todayTimestamp);

                return true;
        }
        return false;
    }

    private void applySchedule(f_2<Schedule> schedule) {
        // Skipped when the activity is not active, so no fragment transaction runs while the
        // screen is not in the foreground.
        if (!isActive()) {
            return;
        }
        selectedSchedule = schedule;
        // When a schedule is present the calendar is shown; otherwise the welcome guide is shown.
        if (selectedSchedule.i()) {
            showCalendar();
            toolbar.setTitle(selectedSchedule.e().getName());
            subscribeSchedule();
        } else {
            showWelcomeGuide();
        }
    }

    private void onNotificationContainerClick(View view) {
        // Snoozes the banner for one day, 86_400_000 ms from now, only when calendar bounds are
        // enabled. Either way the banner is hidden and the permissions dialog opens.
        if (CalendarBounds.isEnabled()) {
            alarmStore.setNotificationSnoozedUntil(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1));
        }
        setNotificationVisible(false);
        showAlarmPermissionsDialog();
    }

    private static void onDatePickError(Throwable error) {
        AppLogger.error(error, "Error on date pick pipeline");
    }

    private void selectDate(Calendar date) {
        // Truncates to midnight in the calendar's own time zone, so the picked day stays the same.
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);

        showAlarmDialog(date.getTimeInMillis(), selectedSchedule.e().getId(), f_2.a());
    }

    private void onActionSelected(FloatingMenuItem action) {
        // Cleared first so that showFloatingMenu does not dismiss a dialog that is already gone.
        dialog.dismiss();
        dialog = null;

        // Menu item ids: 1 adds an event override, 2 adds an extra alarm.
        switch (action.id) {
            case 1:
                // Without an open days fragment the day is not known, so the user picks one first.
                // Otherwise the currently selected day is used.
                if (!hasDaysFragment()) {
                    addSubscription(PickerDialogs.pickDate(MainActivity.this, CalendarUtils.toCalendar(selectedDate.getValue().getTimestamp()))
                            .subscribe(this::selectDate, MainActivity::onDatePickRetryError));
                } else {
                    showAlarmDialog(selectedDate.getValue().getTimestamp(), selectedSchedule.e().getId(), f_2.a());
                }
                break;
            case 2:
                insertExtraAlarm();
                break;
        }
    }

    private static void onDatePickRetryError(Throwable error) {
        AppLogger.error(error, "Error on date pick pipeline");
    }


    private void insertExtraAlarm() {
        Calendar date = CalendarUtils.toCalendar(selectedDate.getValue().getTimestamp());
        long now = System.currentTimeMillis();
        // The suggested time is rounded down to 10 minutes. Example: 12:37:45 becomes 12:30:00.
        Date time = new Date(now - now % TimeUnit.MINUTES.toMillis(10));

        // When the days fragment is open, the selected day is used without asking for a date.
        Observable<Calendar> dateObservable = hasDaysFragment()
                ? Observable.just(date)
                : PickerDialogs.pickDate(MainActivity.this, date);

        // The pickers run on the main thread and the insert on io, and the result comes back to
        // main. The subscription is tracked so the pipeline does not outlive the activity.
        addSubscription(dateObservable
                .switchMap((Calendar c) -> mapToCombinedTime(time, c))
                .observeOn(Schedulers.io())
                .flatMapSingle(this::loadSchedule)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MainActivity::onEventInserted, MainActivity::onInsertError));
    }

    private Observable<Long> mapToCombinedTime(Date time, Calendar c) {
        return PickerDialogs.pickTime(MainActivity.this, time)
                .map((Date t) -> combineDateAndTime(c, t));
    }

    private static void onEventInserted(EventData data) {
    }

    private static void onRemoteConfigError(Throwable error) {
        AppLogger.error(error, "Error starting remote config update");
    }

    private void showAlarmPermissionsDialog() {
        AlarmPermissionsDialog.newInstance(true).s2(d0(), "AlarmPermissions");
    }

    private static void onAnalyticsError(Throwable error) {
        AppLogger.error(error, "Error update user analytics");
    }

    private void refreshAlarms(Long unused) {
        getAppComponent().getSettingsStore().cleanTempFiles();
    }

    private static void onAnalyticsSuccess(Long unused) {

    }

    private void removeStaleFragments() {
        FragmentManager manager = d0();
        // Clears every fragment except the navigation and permissions fragments before a screen
        // swap, so calendar, guide and days fragments never stack.
        List<Fragment> fragments = manager.r0();
        FragmentTransaction transaction = manager.l();

        for (Fragment fragment : fragments) {
            if (!isKeptFragment(fragment.getClass())) {
                transaction.r(fragment);
            }
        }

        // Commits only when something was removed, which avoids an empty commit.
        if (!transaction.q()) {
            transaction.k();
        }
    }

    private void scheduleStartupTasks() {
        // The review prompt is shown only when bounds are enabled and not limited. The startup
        // tasks are staggered over 1 to 3 s so they do not all start with the first frame.
        if (CalendarBounds.isEnabled() && !CalendarBounds.isLimited()) {
            subscriptions.add(Observable.timer(2, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(this::startAppReview, MainActivity::onAppReviewError));
        }

        subscriptions.add(Observable.timer(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::fetchRemoteConfig, MainActivity::onRemoteConfigError));
        subscriptions.add(Observable.timer(2, TimeUnit.SECONDS)
                .observeOn(Schedulers.io()).subscribe(this::refreshAlarms, MainActivity::onCleanTempFilesError));
        subscriptions.add(Observable.timer(3, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .flatMapCompletable(this::runUserAnalytics)
                .subscribe(MainActivity::onAnalyticsSuccess, MainActivity::onAnalyticsError));
    }

    private void setNotificationVisible(boolean visible) {
        ViewGroup parent = (ViewGroup) findViewById(R.id.main_activity_main_container);
        // Prepares the parent for an animated change before the banner is added or removed.
        a1.n_2.a(parent);

        if (!visible) {
            notificationContainer.removeAllViews();
            notificationContainer.setOnClickListener(null);
            return;
        }

        // Already shown, so it is not inflated twice.
        if (notificationContainer.getChildCount() != 0) {
            return;
        }
        LayoutInflater.from(this).inflate(R.layout.notification_main_screen, notificationContainer);
        notificationContainer.setOnClickListener(this::onNotificationContainerClick);
    }

    private void showFloatingMenu() {
        // Any previous menu is closed so only one floating menu is visible.
        if (dialog != null) {
            dialog.dismiss();
        }
        List<FloatingMenuItem> actions = new ArrayList<>();
        actions.add(new FloatingMenuItem(1, getString(R.string.floating_button_menu_add_event_override), ColorResolver.resolveDrawable(this, R.drawable.ic_change_event)));
        actions.add(new FloatingMenuItem(2, getString(R.string.floating_button_menu_add_extra_alarm), ColorResolver.resolveDrawable(this, R.drawable.ic_add_alarm)));

        dialog = new FloatingMenuDialog(MainActivity.this, (FloatingMenuItem action) -> onActionSelected(action));
        dialog.setItems(actions);
        dialog.showAt(floatingButton);
    }

    private void showWelcomeGuide() {
        // The guide is already present, so the transaction is not repeated on every schedule
        // emission.
        if (d0().h0(BaseActivity.tagOfClass(WelcomeGuideFragment.class)) != null) {
            return;
        }

        removeStaleFragments();

        WelcomeGuideFragment fragment = new WelcomeGuideFragment();
        d0().l()
                .t(android.R.id.content, fragment, BaseActivity.tagOf(fragment))
                .k();
        floatingButton.l();
    }

    private void showCalendar() {
        // The calendar is already present; without this, each applySchedule call would rebuild it.
        if (d0().h0(BaseActivity.tagOfClass(CalendarFragment.class)) != null) {
            return;
        }
        removeStaleFragments();
        FragmentTransaction transaction = d0().l();

        // The two-pane layout is used only when the resource says tablet and the layout actually
        // has the start container.
        if (isTablet()) {
            CalendarFragment calendarFragment = new CalendarFragment();
            SideDaysFragment sideDaysFragment = new SideDaysFragment();
            transaction
                    .t(R.id.main_activity_fragment_container_start, calendarFragment, BaseActivity.tagOf(calendarFragment))
                    .t(R.id.main_activity_fragment_container_end, sideDaysFragment, BaseActivity.tagOf(sideDaysFragment));
        } else {
            CalendarFragment fragment = new CalendarFragment();
            transaction
                    .t(R.id.main_activity_fragment_container, fragment, BaseActivity.tagOf(fragment));
        }

        transaction.k();
        floatingButton.t();
    }

    private boolean isTablet() {
        // Both checks are needed, because the bool resource and the inflated layout can disagree.
        return getResources().getBoolean(R.bool.isTablet) && findViewById(R.id.main_activity_fragment_container_start) != null;
    }

    private void subscribeSchedule() {
        // The subscription is added to the resume set once; after onPause has cleared it, the
        // next applySchedule call with a present schedule adds it again.
        if (scheduleSubscription != null && !scheduleSubscription.isUnsubscribed()) {
            return;
        }
        scheduleSubscription = scheduleStore.observeAll()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateNotificationVisibility, MainActivity::onPermissionCheckError);
        resumeSubscriptions.add(scheduleSubscription);
    }

    // Handles the create-schedule deep link and the schedule id extra once per intent.
    private void handleIntent(Intent intent) {
        if (intentConsumed) {
            return;
        }
        intentConsumed = true;
        String action = intent.getAction();
        Uri uri = intent.getData();

        // Opens schedule creation only for ACTION_VIEW with the app scheme, the schedule host and
        // a first path segment of create. Each part is null-checked.
        if (action != null && action.equals(Intent.ACTION_VIEW) && uri != null) {
            String scheme = uri.getScheme();
            if (scheme != null && scheme.equals(getString(R.string.app_scheme))) {
                String deepLinkChannel = uri.getHost();
                if (deepLinkChannel != null && deepLinkChannel.equals(getString(R.string.deep_link_schedule))) {
                    List<String> segments = uri.getPathSegments();
                    if (segments.size() > 0 && segments.get(0).equals(getString(R.string.deep_link_action_create))) {
                        openNewSchedule();
                    }
                }
            }
        }

        // -1 means no schedule id was passed.
        int scheduleId = intent.getIntExtra("KEY_SCHEDULE_ID", -1);
        if (scheduleId != -1) {
            scheduleStore.select(scheduleId);
        }
    }

    private boolean isKeptFragment(Class<? extends Fragment> fragmentClass) {
        return fragmentClass == NavigationFragment.class || fragmentClass == PermissionsFragment.class;
    }

    private static boolean isAlarmUnacceptable(PermissionState sortedAlarm) {
        return sortedAlarm.getStatus() == PermissionStatus.UNACCEPTABLE;
    }

    private static void onPermissionCheckError(Throwable error) {
        AppLogger.error(error, "Failure during validating alarm permissions");
    }

    private void updateNotificationVisibility(List<Schedule> schedules) {
        // The banner is hidden when no schedule has notifications enabled.
        if (!g_2.B(schedules).d(Schedule::isNotificationsEnable)) {
            setNotificationVisible(false);
            return;
        }
        long endMs = alarmStore.getNotificationSnoozedUntil();
        // The banner stays hidden until the snooze time passes.
        if (System.currentTimeMillis() < endMs) {
            setNotificationVisible(false);
            return;
        }
        boolean hasUnacceptableAlarms = g_2.B(App.from(MainActivity.this).getPermissionChecker().getPermissionStates())
                .A(MainActivity::isAlarmUnacceptable);
        // The banner is shown only when some permission state is unacceptable.
        setNotificationVisible(hasUnacceptableAlarms);
    }

    @Override
    public void setDrawerLocked(boolean locked) {
        drawerLayoutHolder.f(
                (DrawerLayout drawer) -> setDrawerLockedLayout(locked, drawer));
    }

    @Override
    public void hideFab(String unused) {
        // The FAB is hidden only if it is currently shown, which avoids restarting the animation.
        if (floatingButton.p()) {
            floatingButton.l();
        }
    }

    @Override
    public void toggleDrawer() {
        if (isDrawerOpen()) closeDrawer();
        else openDrawer();
    }

    @Override
    public void sendFeedbackEmail() {
        try {
            Intent intent = ActivityHelper.createEmailIntent(MainActivity.this, "feedback@scheduler.example",
                            getString(R.string.app_name),
                            getString(R.string.feedback_body));

            startActivity(Intent.createChooser(intent, ""));
        } catch (Exception ex) {
            AppLogger.error(ex, "Error send help email");
        }
    }

    @Override
    public void openSettings() {
        closeDrawer();
        startActivity(new Intent(MainActivity.this, SettingsActivity.class));
    }

    @Override
    public void setSubtitleDate(long timestamp) {
        String text = CalendarUtils.formatDate(MainActivity.this, timestamp, 52);
        toolbar.setSubtitle(text);
    }

    @Override
    public void removeDaysFragment() {
        Fragment fragment = d0().h0(BaseActivity.tagOfClass(DaysFragment.class));
        if (fragment != null) {
            // This uses a different commit call from the other transactions in this class.
            d0().l().r(fragment).l();
        }
    }

    @Override
    public Observable<DateSelectionHost.SelectedDay> observeSelectedDate() {
        // distinctUntilChanged keeps observers from reacting to re-emitting the same day.
        return selectedDate.distinctUntilChanged();
    }

    @Override
    public Observable<List<CalendarDayData>> observeCalendarDays(long first, int size) {
        return getAppComponent().getCalendarRepository().observeDays(first, size);
    }

    private Completable runUserAnalytics(Long unused) {
        return getAppComponent().getAnalytics().updateUserAnalytics();
    }

    @Override
    public void onDateSelected(DateSelectionHost.SelectedDay day) {
        // Out-of-range days are ignored entirely, and the selection is not changed.
        if (!CalendarBounds.isInRange(day.getTimestamp())) {
            return;
        }

        selectedDate.onNext(day);

        // On phones the days list is stacked over the calendar in the front container. On tablets
        // the side pane already shows it.
        if (!isTablet()) {
            closeDrawer();

            // It is added only once and only while the activity is active, so no transaction runs
            // after the state is saved.
            if (d0().h0(BaseActivity.tagOfClass(DaysFragment.class)) == null && isActive()) {
                DaysFragment fragment = DaysFragment.newInstance(day.getTimestamp());
                d0().l()
                        .b(R.id.main_activity_fragment_container_front, fragment, BaseActivity.tagOf(fragment))
                        .k();
            }
        }
    }

    @Override
    public void showFab(String unused) {
        if (floatingButton.o()) {
            floatingButton.t();
        }
    }

    @Override
    public Observable<f_2<Schedule>> observeSelectedSchedule() {
        return scheduleStore.observeSelected();
    }

    public void showAlarmDialog(long timestampInMillis, int scheduleId, f_2<Integer> oldAlarmId) {
        DialogFragment dialog = AlarmDialog.newInstance(timestampInMillis, scheduleId, oldAlarmId);
        dialog.s2(d0(), BaseActivity.tagOf(dialog));
    }

    private void onFabClick(View v) {
        showFloatingMenu();
    }

    @Override
    public void onBackPressed() {
        if (isDrawerOpen()) {
            closeDrawer();
            return;
        }
        Fragment rawFragment = d0().h0(BaseActivity.tagOfClass(DaysFragment.class));
        // Back press goes to the events list first so it can consume the event. Only after that
        // does the activity handle it.
        if (rawFragment instanceof DaysFragment) {
            DaysFragment fragment = (DaysFragment) rawFragment;

            EventsFragment eventsFragment = fragment.getEventsFragment();
            if (eventsFragment != null && eventsFragment.handleBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    private static void onCleanTempFilesError(Throwable error) {
        AppLogger.error(error, "MainActivity: Error clean temp files");
    }

    private static void onAppReviewError(Throwable error) {
        AppLogger.error(error, "Error starting app review");
    }

    @Override
    public void openManageSchedule(int scheduleId) {
        ManageScheduleActivity.startEditing(MainActivity.this, scheduleId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that the first inflation uses it.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        drawerLayoutHolder = f_2.l((DrawerLayout) findViewById(R.id.main_activity_drawer));
        toolbar = findViewById(R.id.toolbar);
        floatingButton = findViewById(R.id.floating_button);
        notificationContainer = findViewById(R.id.notification_container);

        scheduleStore = getAppComponent().getScheduleStore();
        settingsStore = getAppComponent().getSettingsStore();
        alarmStore = getAppComponent().getAlarmStore();

        DateSelectionHost.SelectedDay initialDate = DateSelectionHost.SelectedDay.today();
        if (savedInstanceState != null) {
            intentConsumed = savedInstanceState.getBoolean("INTENT_CONSUMED", false);

            DateSelectionHost.SelectedDay savedDate = savedInstanceState.getParcelable("SELECTED_DATE");
            // A temporary selection is not restored after recreation; today is used instead.
            if (savedDate != null && !savedDate.isTemporary()) {
                initialDate = savedDate;
            }
        }
        // Falls back to the bounds' default day when the chosen day is outside the range.
        if (!CalendarBounds.isInRange(initialDate.getTimestamp())) {
            initialDate = new DateSelectionHost.SelectedDay(CalendarBounds.defaultDay().getTimeInMillis(), false);
        }
        selectedDate = BehaviorSubject.create(initialDate);
        // The intent is handled after selectedDate exists, because deep-link handling may open
        // screens that read it.
        handleIntent(getIntent());

        try {
            // A failed migration broadcast is logged and does not stop startup.
            SystemEventsReceiver.sendMigration(MainActivity.this);
        } catch (Exception ex) {
            AppLogger.error(ex, "Error sending migration");
        }

        scheduleStartupTasks();
        // Removes fragments restored by the system, apart from those kept, so that applySchedule
        // can rebuild the screen.
        removeStaleFragments();

        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        toolbar.inflateMenu(R.menu.fragment_calendar);
        toolbar.setOnMenuItemClickListener(this::onToolbarMenuItemClick);

        floatingButton.setOnClickListener(this::onFabClick);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.clear();
        if (dialog != null) dialog.dismiss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The flag is reset so the new intent is processed even if the previous one was consumed.
        intentConsumed = false;
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        clearResumeSubscriptions();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before adding, so a resume without a matching pause never doubles the
        // subscription.
        clearResumeSubscriptions();
        AppLogger.debug("RUN");
        resumeSubscriptions.add(scheduleStore
                .observeSelected()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::applySchedule, MainActivity::onSchedulesError));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("INTENT_CONSUMED", intentConsumed);
        // The selected date is saved for onCreate, where temporary dates are discarded.
        outState.putParcelable("SELECTED_DATE", selectedDate.getValue());
    }

    private static void onSchedulesError(Throwable error) {
        AppLogger.error(error, "Error in schedules amount channel");
    }

    private static void openDrawerLayout(DrawerLayout drawer) {
        drawer.openDrawer(GravityCompat.START);
    }

    private boolean hasDaysFragment() {
        return d0().h0(BaseActivity.tagOfClass(DaysFragment.class)) != null;
    }

    private void onDatePicked(Calendar value) {
        selectedDate.onNext(new DateSelectionHost.SelectedDay(value.getTimeInMillis(), false));
    }

    private void openDrawer() {
        drawerLayoutHolder.f(MainActivity::openDrawerLayout);
    }

    private boolean isDrawerOpen() {
        return drawerLayoutHolder
                .j(MainActivity::isDrawerOpenLayout)
                .m(false);
    }

    private void closeDrawer() {
        drawerLayoutHolder.f(MainActivity::closeDrawerLayout);
    }

    private void onNavigationClick(View v) {
        toggleDrawer();
    }

    private void clearResumeSubscriptions() {
        resumeSubscriptions.clear();
    }

    private void startAppReview(Long unused) {
        AppReviewLauncher.launch(MainActivity.this);
    }

    private void fetchRemoteConfig(Long unused) {
        getAppComponent().getRemoteConfig().update();
    }

    @Override
    public void openNewSchedule() {
        ManageScheduleActivity.startCreating(MainActivity.this);
    }
}
