/*
 * Header for a navigation menu that shows date, weekday and next-alarm text plus help and settings
 * buttons, and reacts to scrolling of a parent AppBarLayout. Views are bound and hide thresholds
 * read in onFinishInflate, so the setters and click observables need inflation to have finished.
 * While attached under an AppBarLayout, an offset listener keeps the three texts fixed on screen
 * and fades each element out or in as the collapse passes its threshold. Boolean fields record
 * each element's current state, so repeated scroll callbacks start an animation only on a change.
 */
package com.lorsanor.scheduler.presentation.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;

import com.jakewharton.rxbinding.view.RxView;

import rx.Observable;

import sumy.sneg.R;

public class NavigationMenuHeaderLayout extends RelativeLayout {
    @BindView(R.id.navigation_menu_date)
    TextView mDateView;
    @BindView(R.id.navigation_menu_weekday)
    TextView mWeekView;
    @BindView(R.id.navigation_menu_help)
    View mHelpButton;
    @BindView(R.id.navigation_menu_settings)
    View mSettingsButton;
    @BindView(R.id.navigation_menu_next_alarm)
    TextView mNextAlarm;

    /**
     * All start true, so the first callback below a threshold fades that element out and a
     * callback above it does nothing.
     */
    private boolean helpVisible = true;
    private boolean settingsVisible = true;
    private boolean weekVisible = true;
    private boolean nextAlarmVisible = true;
    /**
     * Cleared by setNextAlarmEnabled to take the next-alarm view out of the scroll fades.
     */
    private boolean nextAlarmEnabled = true;
    private AppBarLayout.OnOffsetChangedListener offsetListener;
    /**
     * Negative pixel thresholds compared against the AppBarLayout offset, which is 0 when fully
     * expanded and grows more negative as the bar collapses.
     */
    private int actionsHideOffset;
    private int weekHideOffset;
    private int nextAlarmHideOffset;

    public NavigationMenuHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationMenuHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initOffsets(){
        ButterKnife.bind(this);
        // Negated, so a dimension of 40 px becomes -40, the offset below which the actions hide.
        actionsHideOffset = 0 - getResources().getDimensionPixelSize(R.dimen.navigation_menu_actions_hide_offset);
        weekHideOffset = 0 - getResources().getDimensionPixelSize(R.dimen.navigation_menu_weekday_hide_offset);
        nextAlarmHideOffset = 0 -  getResources().getDimensionPixelSize(R.dimen.navigation_menu_next_alarm_hide_offset);
    }


    /**
     * Each call wraps the button in a new click observable.
     */
    public Observable<Void> helpClicks() {
        return RxView.clicks(mHelpButton);
    }

    public Observable<Void> settingsClicks() {
        return RxView.clicks(mSettingsButton);
    }

    public void setDate(String date) {
        mDateView.setText(date);
    }

    public void setWeekday(String weekday) {
        mWeekView.setText(weekday);
    }

    /**
     * Fading in sets alpha 0 and makes the view VISIBLE as the animation starts; fading out makes
     * it INVISIBLE only when the fade ends, so the view keeps its layout space. A call matching
     * the current state does nothing.
     */
    private void setHelpVisible(boolean visible) {
        if(visible && !helpVisible) {
            mHelpButton.setAlpha(0f);
            mHelpButton.animate().alpha(1f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mHelpButton.setVisibility(VISIBLE);
                }
            }).start();
            helpVisible = true;
        } else if (!visible && helpVisible) {
            mHelpButton.setAlpha(1f);
            mHelpButton.animate().alpha(0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mHelpButton.setVisibility(INVISIBLE);

                }
            }).start();
            helpVisible = false;
        }
    }

    private void setNextAlarmVisible(boolean visible) {
        // A disabled next-alarm view is never faded in or out.
        if(visible && !nextAlarmVisible && nextAlarmEnabled) {
            mNextAlarm.setAlpha(0f);
            mNextAlarm.animate().alpha(1f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mNextAlarm.setVisibility(VISIBLE);
                }
            }).start();
            nextAlarmVisible = true;
        } else if (!visible && nextAlarmVisible && nextAlarmEnabled) {
            mNextAlarm.setAlpha(1f);
            mNextAlarm.animate().alpha(0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mNextAlarm.setVisibility(INVISIBLE);
                }
            }).start();
            nextAlarmVisible = false;
        }
    }

    private void setSettingsVisible(boolean visible) {
        if(visible && !settingsVisible) {
            mSettingsButton.setAlpha(0f);
            mSettingsButton.animate().alpha(1f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mSettingsButton.setVisibility(VISIBLE);
                }
            }).start();
            settingsVisible = true;
        } else if (!visible && settingsVisible) {
            mSettingsButton.setAlpha(1f);
            mSettingsButton.animate().alpha(0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mSettingsButton.setVisibility(INVISIBLE);
                }
            }).start();
            settingsVisible = false;
        }
    }

    private void setWeekVisible(boolean visible) {
        if(visible && !weekVisible) {
            mWeekView.setAlpha(0f);
            mWeekView.animate().alpha(1f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mWeekView.setVisibility(VISIBLE);
                }
            }).start();
            weekVisible = true;
        } else if (!visible && weekVisible) {
            mWeekView.setAlpha(1f);
            mWeekView.animate().alpha(0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mWeekView.setVisibility(INVISIBLE);
                }
            }).start();
            weekVisible = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        ViewParent parent = getParent();
        if(parent instanceof AppBarLayout) {
            // One listener instance is created lazily and reused, so the same object can be
            // removed on detach; only a direct AppBarLayout parent is observed.
            if(offsetListener == null) {
                offsetListener = new OffsetListener();
            }
            ((AppBarLayout) parent).addOnOffsetChangedListener(offsetListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        ViewParent parent = getParent();
        // Mirrors onAttachedToWindow: the listener was added only to a direct AppBarLayout parent.
        if(offsetListener != null && parent instanceof AppBarLayout) {
            ((AppBarLayout) parent).removeOnOffsetChangedListener(offsetListener);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Binding must follow super.onFinishInflate, once the children exist; every view field
        // used elsewhere depends on it.
        initOffsets();
    }

    /**
     * GONE here, unlike the INVISIBLE used while scrolling, removes the view from layout;
     * setNextAlarmVisible leaves it GONE while it is disabled.
     */
    public void setNextAlarmEnabled(boolean enabled) {
        nextAlarmEnabled = enabled;
        mNextAlarm.setVisibility(enabled? VISIBLE: GONE);
    }


    private class OffsetListener implements AppBarLayout.OnOffsetChangedListener {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

            // Hysteresis: hide below the threshold, show only above threshold + 5, and change
            // nothing in between. With a threshold of -40, an offset of -41 hides the actions, -34
            // shows them, and -40 to -35 leave them as they are, so small scroll jitter does not
            // flicker them.
            if(verticalOffset < actionsHideOffset) {
                setHelpVisible(false);
                setSettingsVisible(false);
            } else if (verticalOffset > actionsHideOffset + 5) {
                setHelpVisible(true);
                setSettingsVisible(true);
            }

            // The offset is negative while collapsing, so a positive translation of the same size
            // cancels the scroll and keeps the texts fixed; at offset -30 they move 30 px down.
            mDateView.setTranslationY(-verticalOffset);
            mWeekView.setTranslationY(-verticalOffset);
            mNextAlarm.setTranslationY(-verticalOffset);

            // Weekday and next alarm follow the same pattern with their own thresholds.
            if(verticalOffset < weekHideOffset) {
                setWeekVisible(false);
            } else if (verticalOffset > weekHideOffset + 5) {
                setWeekVisible(true);
            }

            if(verticalOffset < nextAlarmHideOffset) {
                setNextAlarmVisible(false);
            } else if (verticalOffset > nextAlarmHideOffset +5) {
                setNextAlarmVisible(true);
            }
        }
    }
}
