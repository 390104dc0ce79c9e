/*
 * ButterKnife binding for NavigationFragment. The constructor finds five views in the inflated
 * layout by id and writes them into the fragment's package-private fields. unbind nulls the same
 * five fields, so the fragment stops holding the destroyed view tree. Each instance serves one
 * bind only, since its target is null after unbind.
 */
package com.lorsanor.scheduler.presentation.fragment.navigation;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorsanor.scheduler.presentation.widget.NavigationMenuHeaderLayout;

import bindings.ViewFinder;

import sumy.sneg.R;

public class NavigationFragment_ViewBinding implements Unbinder {
  private NavigationFragment target;

  public NavigationFragment_ViewBinding(NavigationFragment target, View source) {
    this.target = target;

    target.mRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.navigation_menu_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mMenuHeaderLayout = ViewFinder.findRequiredViewAsType(source, R.id.navigation_menu_top_block_container, "field 'mMenuHeaderLayout'", NavigationMenuHeaderLayout.class);
    target.mFloatingActionButton = ViewFinder.findRequiredViewAsType(source, R.id.navigation_menu_fab, "field 'mFloatingActionButton'", FloatingActionButton.class);
    // Unlike the four other views, this one uses the optional lookup with no type check, and the
    // field is a plain View.
    target.mEmptyLayout = ViewFinder.findOptionalView(source, R.id.empty_layout, "field 'mEmptyLayout'");
    target.mNextAlarmTextView = ViewFinder.findRequiredViewAsType(source, R.id.navigation_menu_next_alarm, "field 'mNextAlarmTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    NavigationFragment target = this.target;
    // Clearing target before the fields makes the binding single-use, so any later unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mMenuHeaderLayout = null;
    target.mFloatingActionButton = null;
    target.mEmptyLayout = null;
    target.mNextAlarmTextView = null;
  }
}
