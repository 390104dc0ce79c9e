/*
 * Activity that shows the activity_about layout; onCreate sets that content view after the
 * superclass setup and does nothing else.
 */
package com.lorsanor.scheduler.presentation.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import sumy.sneg.R;

public class AboutActivity extends AppCompatActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}

	public static void start(Context context) {
	}

}
