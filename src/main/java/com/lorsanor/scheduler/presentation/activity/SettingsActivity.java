/*
 * Settings screen that inflates activity_settings, makes the toolbar's navigation button act as
 * back, and hands a new SettingsFragment with the main container ID to a fragment transaction.
 */
package com.lorsanor.scheduler.presentation.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import base.BaseActivity;

import settings.SettingsFragment;

import sumy.sneg.R;

public class SettingsActivity extends BaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		Toolbar toolbar = this.findViewById(R.id.my_toolbar);
		toolbar.setNavigationOnClickListener(this::onNavigationClicked);

		// A new SettingsFragment is built on every onCreate, recreation included.
		getSupportFragmentManager().beginTransaction().s(R.id.main_activity_fragment_container, new SettingsFragment()).i();
	}

	private void onNavigationClicked(View v) {
		onBackPressed();
	}
}
