package com.lorsanor.scheduler.presentation.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lorsanor.scheduler.data.model.Alarm;
import com.lorsanor.scheduler.data.model.Event;
import com.lorsanor.scheduler.presentation.fragment.create.event.CreateEventFragment;
import com.lorsanor.scheduler.presentation.fragment.create.event.CreateEventPresenter;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import alarm.AlarmArguments;
import alarm.AlarmCreateFragment;

import logging.AppLogger;

import controller.CreateController;

import helper.ActivityHelper;

import callback.CreateCallback;

/**
 * Hosts either the event editor or the alarm editor, chosen by CREATE_TYPE, and hands the saved
 * item back as the activity result.
 */
public class CreateActivity extends BaseActivity implements CreateCallback {

	private static final String CREATE_TYPE = "CREATE_TYPE";
	private static final String DATA = "DATA";
	private static final String IS_CREATE = "IS_CREATE";
	private static final String EVENT = "EVENT";
	private static final String ALARM = "ALARM";
	private static final String ALARMS = "ALARMS";
	private static final int CREATE_TYPE_EVENT = 1;
	private static final int CREATE_TYPE_ALARM = 3;
	
	private CreateController presenter;
	private int createType;
	/**
	 * Set only after a save, so onDestroy can tell a save from a cancel or a back press.
	 */
	private boolean resultSet = false;

	public static void startEventForResult(Activity activity, Event event, List<Alarm> alarms, boolean isCreate, int requestCode) {
		Intent intent = createIntent(activity, event, alarms, isCreate);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startEventFromFragment(Fragment fragment, Event event, List<Alarm> alarms, boolean isCreate, int requestCode) {
		Intent intent = createIntent(fragment.E(), event, alarms, isCreate);
		fragment.startActivityForResult(intent, requestCode);
	}

	private static Intent createIntent(Context context, Event event, List<Alarm> alarms, boolean isCreate) {
		Intent intent = new Intent(context, CreateActivity.class);
		intent.putExtra(CREATE_TYPE, CREATE_TYPE_EVENT);
		intent.putExtra(DATA, CreateEventPresenter.toBundle(event, alarms));
		intent.putExtra(IS_CREATE, isCreate);
		return intent;
	}

	public static Event getEventResult(Bundle data) {
		Event event = data.getParcelable(EVENT);
		Objects.requireNonNull(event, "Didn't found event in result");
		return event;
	}

	public static Alarm getAlarmResult(Bundle data) {
		Alarm alarm = data.getParcelable(ALARM);
		Objects.requireNonNull(alarm, "Didn't found alarm in result");
		return alarm;
	}

	public static List<Alarm> getAlarmsResult(Bundle data) {
		List<Alarm> alarms = data.getParcelableArrayList(ALARMS);
		Objects.requireNonNull(alarms, "Didn't found alarm in result");
		return alarms;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		presenter = getComponent().getCreateController();

		Fragment createFragment;
		// A missing type falls back to event creation; any value other than CREATE_TYPE_ALARM also
		// opens the event editor.
		createType = getIntent().getIntExtra(CREATE_TYPE, CREATE_TYPE_EVENT);
		if (createType != CREATE_TYPE_ALARM) {
			createFragment = new CreateEventFragment();
		} else {
			createFragment = new AlarmCreateFragment();
		}

		Bundle args = getIntent().getBundleExtra(DATA);
		// Without arguments neither editor can be built, so the activity closes before any
		// fragment is added.
		if (args == null) {
			AppLogger.warn("CreateActivity: Data is null! savedInstanceState %s", savedInstanceState);
			finish();
			return;
		}
		createFragment.setArguments(args);

		d0().l().t(getContainerId(), createFragment, BaseActivity.getFragmentTag(createFragment)).k();

		// After recreation the controller is told to resume the edit it already holds, rather than
		// starting a new one.
		if (savedInstanceState != null) {
			restoreEditMode();
		}
	}

	@Override
	protected void onDestroy() {
		// Draft edits are discarded only when the screen really closes unsaved, not on a rotation
		// or other configuration change.
		if (!resultSet && presenter != null && !isChangingConfigurations()) {
			if (createType != CREATE_TYPE_ALARM) {
				presenter.discardEvent();
			} else {
				presenter.discardAlarm();
			}
		}

		super.onDestroy();
	}

	private void restoreEditMode() {
		// A missing flag counts as editing an existing item, not creating a new one.
		boolean isCreate = getIntent().getBooleanExtra(IS_CREATE, false);
		if (isCreate) {
			if (createType != CREATE_TYPE_ALARM) {
				presenter.restoreCreateEvent();
			} else {
				presenter.restoreCreateAlarm();
			}
		} else {
			if (createType != CREATE_TYPE_ALARM) {
				presenter.restoreEditEvent();
			} else {
				presenter.restoreEditAlarm();
			}
		}
	}

	@Override
	public void onEventSaved(Event event, List<Alarm> alarms) {
		// The list is copied into an ArrayList because the intent extra requires that type.
		setResult(Activity.RESULT_OK, new Intent().putExtra(EVENT, event).putParcelableArrayListExtra(ALARMS, new ArrayList<>(alarms)));
		ActivityHelper.hideKeyboard(this);
		presenter.saveEvent();
		// Set before finish() so that onDestroy does not discard what was just saved.
		resultSet = true;
		finish();
	}

	@Override
	public void onCancelled() {
		ActivityHelper.hideKeyboard(this);
		finish();
	}

	@Override
	public void onAlarmSaved(Alarm alarm) {
		setResult(Activity.RESULT_OK, new Intent().putExtra(ALARM, alarm));
		ActivityHelper.hideKeyboard(this);
		presenter.saveAlarm();
		resultSet = true;
		finish();
	}

	public int getContainerId(){
		return android.R.id.content;
	}

	public static void startAlarmEdit(Fragment host, Alarm alarm, boolean isCreate, int requestCode) {
		Intent intent = new Intent(host.E(), CreateActivity.class);
		intent.putExtra(CREATE_TYPE, CREATE_TYPE_ALARM);
		intent.putExtra(DATA, AlarmArguments.toBundle(alarm));
		intent.putExtra(IS_CREATE, isCreate);
		host.startActivityForResult(intent, requestCode);
	}
}
