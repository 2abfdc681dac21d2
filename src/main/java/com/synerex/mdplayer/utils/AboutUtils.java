/*
 * Static helpers for an about screen. Each one builds an implicit Intent and hands it to the given
 * Activity, which opens a store page, a web page, a share chooser or an email composer. shareApp
 * and contactUs build the message text, then pass it to the private shareText and sendEmail
 * helpers.
 */
package com.synerex.mdplayer.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.synerex.ads.R;
import com.synerex.mdplayer.controller.ServerConfig;

import mdc.licensekeyupgrade.ProVersionManager;

public class AboutUtils {


	public static void openAppOnGooglePlay(Activity activity) {
		// Points at the app's listing through the market: URI scheme, which store apps handle;
		// NEW_TASK launches it in a separate task.
		Intent i = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=com.msp.mplayer.mdc"));
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(i);
	}

	public static void shareApp(Activity activity) {
		String body;
		// When the server config supplies a market URL, it replaces the fixed web store link in
		// the shared message.
		if (ServerConfig.item.sMarketUrl == null) {
			body = activity.getString(R.string.app_name)
					+ " - The best media player for watching video. Download at:\n"
					+ "https://play.google.com/store/apps/details?id=com.msp.mplayer.mdc";
		} else {
			body = activity.getString(R.string.app_name)
					+ " - The best media player for watching video. Download at:\n"
					+ ServerConfig.item.sMarketUrl;
		}
		// The app name is used both as the chooser title and as the subject.
		shareText(
				activity, activity.getString(R.string.app_name), activity.getString(R.string.app_name), body);

	}

	public static void contactUs(Activity activity) {
		// Sends the result of StringUtils.md5 on the license UUID rather than the raw value. The
		// SDK level and device model follow, below blank lines left for the user's own text.
		String uuid = StringUtils.md5(ProVersionManager.getInstant().getUUID(activity));
		String body = "\n\n\n" + "-----------------------------" + "\n"
                + "UUID: " + uuid + "\nAndroid Version: " + Build.VERSION.SDK_INT
                + "\nMODEL: " + android.os.Build.MODEL;
		sendEmail(new String[] { "support@mediaplayer.example" }, "[" + activity.getString(R.string.app_name) + " for Android" +   "] Feedback of version " +   "1.52", body, activity);
	}

	public static void openMDCMarket(Activity activity) {
		String url = "http://store.mediaplayer.example";
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			activity.startActivity(i);
		} catch (ActivityNotFoundException e) {

		}

	}

	private static void sendEmail(String[] to, String subject, String body,
			Activity activity) {
		Intent intentMail = new Intent(android.content.Intent.ACTION_SEND);
		intentMail.setType("plain/text");
		intentMail.putExtra(android.content.Intent.EXTRA_EMAIL, to);
		intentMail.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		intentMail.putExtra(android.content.Intent.EXTRA_TEXT, body);
		try {
			// The chooser lets the user pick the mail app, and the EXTRA_EMAIL array pre-fills the
			// recipients.
			activity.startActivity(Intent.createChooser(intentMail, "Send ..."));
		} catch (android.content.ActivityNotFoundException ex) {

		}
	}

	private static void shareText(Activity activity, String app, String subject,
			String body) {
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		activity.startActivity(Intent.createChooser(shareIntent, app));
	}

}
