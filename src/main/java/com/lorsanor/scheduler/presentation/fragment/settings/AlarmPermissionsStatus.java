/*
 * A settings preference that shows one row for each permission status item. Each row pairs a
 * status icon with a permission title, both supplied by AlarmStatusFormatter. Rows are rebuilt in
 * two places: when a new list is set, and when the preference view is bound. Each rebuild empties
 * the container first, so rows never pile up across rebuilds.
 */
package com.lorsanor.scheduler.presentation.fragment.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.DialogPreference;
import androidx.preference.PreferenceViewHolder;

import java.util.List;

import formatter.AlarmStatusFormatter;
import model.PermissionStatusItem;
import sumy.sneg.R;

public class AlarmPermissionsStatus extends DialogPreference {

    private List<PermissionStatusItem> permissions;

    private LinearLayout container;

    public AlarmPermissionsStatus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlarmPermissionsStatus(Context context) {
        super(context);
    }

    /**
     * Does nothing until onBindViewHolder has cached the container. The container is cleared
     * before the empty check, so a null or empty list leaves it with no rows at all.
     */
    private void rebuildRows() {

        if (container == null) {
            return;
        }

        container.removeAllViews();

        if (permissions == null || permissions.isEmpty()) {
            return;
        }

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        for (PermissionStatusItem item : permissions) {
            // With attachToRoot false, the row picks up the container's layout params but is only
            // added by the addView call below.
            ViewGroup rowLayout = (ViewGroup) layoutInflater
                    .inflate(R.layout.item_alarm_status_preference, container, false);

            ImageView icon = rowLayout.findViewById(R.id.icon);
            TextView title = rowLayout.findViewById(R.id.title);

            icon.setImageResource(AlarmStatusFormatter.getStatusIcon(item.getStatus()));
            title.setText(AlarmStatusFormatter.getPermissionTitle(getContext(), item.getPermission()));

            container.addView(rowLayout);
        }
    }

    public void setPermissions(List<PermissionStatusItem> permissions) {
        // A rebuild happens whenever no list was held yet, or the new list is not equals() to the
        // old one. Passing the same instance again, even after changing its contents, compares
        // equal and skips the rebuild.
        if (this.permissions == null || !this.permissions.equals(permissions)) {
            this.permissions = permissions;
            rebuildRows();
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The container is looked up again on every bind and then filled. A list set before the
        // first bind is drawn here.
        container = (LinearLayout) holder.findViewById(R.id.container);
        rebuildRows();
    }
}
