/*
 * Shows the settings screen: the toolbar gets a title and an up arrow that returns to
 * NewsActivity, and a preference fragment fills the container. The fragment loads its preferences
 * from XML and attaches click handlers to three of them. One sends feedback through an email
 * chooser, one opens this app's store page, and one posts four notifications that each open
 * TeamActivity. patchDialog shows a dialog built from the what's-new layout.
 */
package com.pridelio.dota2matchticker.listwidget.activities;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.IntentCompat;
import android.view.View;

import com.pridelio.dota2matchticker.listwidget.R;

/**
 * mActionBarToolbar is inherited from BaseActivity and is used here only after setContentView has
 * run.
 */
public class SettingsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        mActionBarToolbar.setTitle(getString(R.string.navdrawer_item_settings));
        
        mActionBarToolbar.setNavigationIcon(R.drawable.ic_up);
        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a main-activity intent for NewsActivity and hands it to
                // navigateUpToFromChild, so the up arrow always leads to NewsActivity, however
                // settings was reached.
                navigateUpToFromChild(SettingsActivity.this,
                        IntentCompat.makeMainActivity(new ComponentName(
                                SettingsActivity.this, NewsActivity.class)));
            }
        });
        
        // On recreation the FragmentManager restores the existing fragment, so adding it again
        // would put a second SettingsFragment in the container.
        if (savedInstanceState == null) {
            // Display the fragment as the main content.
            getFragmentManager().beginTransaction()
                    .add(R.id.container, new SettingsFragment())
                    .commit();
        }
	}
	
	/**
	 * Being a public static nested class lets the framework re-instantiate the fragment on its own
	 * after a configuration change.
	 */
	public static class SettingsFragment extends PreferenceFragment {	
		@Override
	    public void onCreate(Bundle savedInstanceState) {		
	        super.onCreate(savedInstanceState);
	        // The preferences must be loaded before findPreference runs. Each key looked up below
	        // must exist in the XML, or findPreference returns null and the listener call throws a
	        // NullPointerException.
	        addPreferencesFromResource(R.xml.preferences);
	        
	        getPreferenceScreen().findPreference(getString(R.string.pref_send_feedback))
	        .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	            @Override
	            public boolean onPreferenceClick(Preference preference) {
	                final Intent emailIntent = new Intent(Intent.ACTION_SEND);
	                emailIntent.setType("text/html");
	                
	                // EXTRA_EMAIL takes a String array, so the single recipient is wrapped in a
	                // one-element array.
	                emailIntent.putExtra(Intent.EXTRA_EMAIL,new String[]{getResources().getString(R.string
	                        .developer_email)});
	                
	                // The subject is the app name followed by ": ", leaving the user to type the
	                // rest.
	                emailIntent.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R
	                        .string.app_name) + ": ");
	                
	                // The chooser lets the user pick which mail app handles the send, and
	                // returning true marks the click as handled.
	                startActivity(Intent.createChooser(emailIntent, "Send Email"));
	                return true;
	            }
	        });
	        
	        getPreferenceScreen().findPreference(getString(R.string.pref_rate_app))
	        .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){

				@Override
				public boolean onPreferenceClick(Preference preference) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// The market scheme points the store at this app's package id.
					intent.setData(Uri.parse("market://details?id=com.pridelio.dota2matchticker.listwidget"));
					startActivity(intent);
					return true;
				}
	        });
	        
	        getPreferenceScreen().findPreference(getString(R.string.pref_read_patch_note))
	        .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){

				@Override
				public boolean onPreferenceClick(Preference preference) {
					// Calls are posted in the order 5, 4, 3, 2, under ids 1, 4, 3 and 2. Because
					// the ids are fixed, tapping again replaces the same four notifications rather
					// than adding more.
					sendNotification5();
					sendNotification4();
					sendNotification3();
					sendNotification2();
					return true;
				}	        	
	        });
	    }
		
		/**
		 * Inflates the what's-new layout with no parent and uses it as the whole dialog content.
		 */
		private void patchDialog() {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setView(
					getActivity().getLayoutInflater().inflate(R.layout.fragment_whats_new,null));
				AlertDialog dialog = builder.create();
					
						if(!dialog.isShowing()){
							dialog.show();
						}
		}
		/**
		 * Each sendNotification method posts one notification under its own fixed id. Tapping it
		 * opens TeamActivity and removes it through auto-cancel. All four use request code 0 and
		 * the same TeamActivity intent, so the system reuses one PendingIntent for them.
		 */
		private void sendNotification2() {
	        //define the notification manager
	        android.app.NotificationManager mNotificationManager = (android.app.NotificationManager)
	        		getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
	        		
	        // Define the Notification's expanded message and Intent:
	        PendingIntent contentPendingIntent = PendingIntent.getActivity(getActivity(), 0, new Intent(getActivity(),
	        		TeamActivity.class), 0);
	        
	        // The big-text style repeats the content text, so the expanded and collapsed views
	        // show the same line. Auto-cancel removes the notification on tap, and the defaults
	        // add sound, vibration and lights.
	        NotificationCompat.Builder mBuilder =
	            new NotificationCompat.Builder(getActivity())
	            		.setColor(getActivity().getResources().getColor(R.color.theme_primary))
	                    .setSmallIcon(R.drawable.ic_notication_scroll)
	                    .setContentTitle("Nemesis Assassin Event")
	            		.setStyle(new NotificationCompat.BigTextStyle()
	                	.bigText("Dota Team"))
	                	.setAutoCancel(true)
	                	.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE
	                			| NotificationCompat.DEFAULT_LIGHTS)
	                	.setContentText("Dota Team");
	        
	        // Set the intent
	        mBuilder.setContentIntent(contentPendingIntent);
	        
	        // Id 2: posting again with this id replaces the earlier notification.
	        mNotificationManager.notify(2,mBuilder.build());
	        
		}
		private void sendNotification3() {
	        //define the notification manager
	        android.app.NotificationManager mNotificationManager = (android.app.NotificationManager)
	        		getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
	        		
	        // Define the Notification's expanded message and Intent:
	        PendingIntent contentPendingIntent = PendingIntent.getActivity(getActivity(), 0, new Intent(getActivity(),
	        		TeamActivity.class), 0);
	        
	        // Same setup as sendNotification2, but with the first accent color and the standard
	        // icon.
	        NotificationCompat.Builder mBuilder =
	            new NotificationCompat.Builder(getActivity())
	            		.setColor(getActivity().getResources().getColor(R.color.theme_accent_1))
	                    .setSmallIcon(R.drawable.ic_notification_standard)
	                    .setContentTitle("Dotapit League Season 2")
	            		.setStyle(new NotificationCompat.BigTextStyle()
	                	.bigText("Now LIVE: Alliance: B vs. 4 Anchors"))
	                	.setAutoCancel(true)
	                	.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE
	                			| NotificationCompat.DEFAULT_LIGHTS)
	                	.setContentText("Now LIVE: Alliance: B vs. 4 Anchors");
	        
	        // Set the intent
	        mBuilder.setContentIntent(contentPendingIntent);
	        
	        // Id 3.
	        mNotificationManager.notify(3,mBuilder.build());
	        
		}
		
		private void sendNotification4() {
	        //define the notification manager
	        android.app.NotificationManager mNotificationManager = (android.app.NotificationManager)
	        		getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
	        		
	        // Define the Notification's expanded message and Intent:
	        PendingIntent contentPendingIntent = PendingIntent.getActivity(getActivity(), 0, new Intent(getActivity(),
	        		TeamActivity.class), 0);
	        
	        // Uses the second accent color and shows a match score line.
	        NotificationCompat.Builder mBuilder =
	            new NotificationCompat.Builder(getActivity())
	            		.setColor(getActivity().getResources().getColor(R.color.theme_accent_2))
	                    .setSmallIcon(R.drawable.ic_notification_standard)
	                    .setContentTitle("Cloud9 tied.")
	            		.setStyle(new NotificationCompat.BigTextStyle()
	                	.bigText("1-1 against Secret Team in Dotapit League Season 2"))
	                	.setAutoCancel(true)
	                	.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE
	                			| NotificationCompat.DEFAULT_LIGHTS)
	                	.setContentText("1-1 against Secret Team in Dotapit League Season 2");
	        
	        // Set the intent
	        mBuilder.setContentIntent(contentPendingIntent);
	        
	        // Id 4.
	        mNotificationManager.notify(4,mBuilder.build());
	        
		}
		
		private void sendNotification5() {
	        //define the notification manager
	        android.app.NotificationManager mNotificationManager = (android.app.NotificationManager)
	        		getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
	        		
	        // Define the Notification's expanded message and Intent:
	        PendingIntent contentPendingIntent = PendingIntent.getActivity(getActivity(), 0, new Intent(getActivity(),
	        		TeamActivity.class), 0);
	        
	        // There is no setColor call here, so this notification keeps the platform's default
	        // accent.
	        NotificationCompat.Builder mBuilder =
	            new NotificationCompat.Builder(getActivity())
	                    .setSmallIcon(R.drawable.ic_notification_standard)
	                    .setContentTitle("Dotapit League Season 2")
	            		.setStyle(new NotificationCompat.BigTextStyle()
	                	.bigText("In progress: Evil Geniuses DotA2 (1) vs. Team Tinker (0)"))
	                	.setAutoCancel(true)
	                	.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE
	                			| NotificationCompat.DEFAULT_LIGHTS)
	                	.setContentText("In progress: Evil Geniuses DotA2 (1) vs. Team Tinker (0)");
	        
	        // Set the intent
	        mBuilder.setContentIntent(contentPendingIntent);
	        
	        // Id 1, not 5, so this one never collides with the other three.
	        mNotificationManager.notify(1,mBuilder.build());
	}
		
	}
}
