package com.pridelio.dota2matchticker.listwidget.activities;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.pridelio.dota2matchticker.listwidget.R;
import com.pridelio.dota2matchticker.listwidget.util.PrefUtils;
import com.pridelio.dota2matchticker.listwidget.widgets.ServiceMatchTickerWidgetProvider;
import com.pridelio.samslib.lib.logwrapper.FDLog;

import java.util.HashSet;
import java.util.Set;

/**
 * Dialog for one upcoming match of the ticker widget: reminders when it goes live, 10 minutes
 * and 5 minutes before. Each box adds or removes the match id in its preference set at once; the
 * widgets are then redrawn.
 */
public class ReminderDialogActivity extends Activity {

    private String mGameId;
    private int[] mAppWidgetIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_dialog);

        mGameId = getIntent().getStringExtra(ServiceMatchTickerWidgetProvider.GAME_ID);
        mAppWidgetIds = getIntent().getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
        FDLog.d("ReminderDialogActivity", "GAME_ID: " + mGameId);
        if (mGameId == null) {
            finish();
            return;
        }

        setupCheckBox(R.id.reminder_live, PrefUtils.PREF_USER_MATCH_LIVE_NOTIFICATION);
        setupCheckBox(R.id.reminder_ten_minute, PrefUtils.PREF_USER_MATCH_TEN_MINUTE_NOTIFICATION);
        setupCheckBox(R.id.reminder_five_minute, PrefUtils.PREF_USER_MATCH_FIVE_MINUTE_NOTIFICATION);

        findViewById(R.id.reminder_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupCheckBox(int checkBoxId, final String prefKey) {
        CheckBox checkBox = (CheckBox) findViewById(checkBoxId);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        checkBox.setChecked(sp.getStringSet(prefKey, new HashSet<String>()).contains(mGameId));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setReminder(prefKey, isChecked);
            }
        });
    }

    private void setReminder(String prefKey, boolean on) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The set returned by getStringSet must not be changed in place, so it is copied.
        Set<String> reminders = new HashSet<>(sp.getStringSet(prefKey, new HashSet<String>()));
        if (on) {
            reminders.add(mGameId);
        } else {
            reminders.remove(mGameId);
        }
        // commit writes synchronously, so the widget factory reads the new set.
        sp.edit().putStringSet(prefKey, reminders).commit();

        if (mAppWidgetIds != null) {
            AppWidgetManager.getInstance(this)
                    .notifyAppWidgetViewDataChanged(mAppWidgetIds, R.id.widget_list_view);
        }
    }
}
