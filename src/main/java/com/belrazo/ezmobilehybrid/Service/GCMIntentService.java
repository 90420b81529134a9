/*
 * Turns push intents into notifications on the IntentService worker thread. A registration intent
 * stores its token under DEVICE_UNIQUE_TOKEN. A receive intent, when notifications are enabled,
 * goes to processMessage, which raises the stored badge count, finds the app's running process
 * and, on a match, parses and posts the message. Every step reads the static appContext that
 * GCMBroadCastReceiver sets, and processMessage leaves preferences and runningProcessInfo in
 * fields that showNotification and postNotifications read later. Each message gets its own
 * clock-derived id and is grouped under one summary at id 0.
 */
package com.belrazo.ezmobilehybrid.Service;

import model.NotificationPayload;

import app.device.auth.AppUtils;
import app.device.auth.Logger;

import app.prefs.PreferenceHelper;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.preference.PreferenceManager;

import com.belrazo.ezmobilehybrid.Activity.BelrazoHybridActivity;
import com.belrazo.ezmobilehybrid.DrawableIds;

import java.util.Arrays;
import java.util.List;

public class GCMIntentService extends IntentService {

	private NotificationManager notificationManager;
	/**
	 * Set by GCMBroadCastReceiver.setContext. All notification, preference and resource lookups go
	 * through this context rather than the service's own.
	 */
	private static Context appContext;
	/**
	 * Holds the process entry that processMessage's loop matched, and postNotifications reads its
	 * importance to decide whether to reset the badge.
	 */
	private ActivityManager.RunningAppProcessInfo runningProcessInfo;
	private SharedPreferences preferences;

	// 그룹 앱 알림 그룹 키 값
	private final String notificationGroup = "group";

	public GCMIntentService() {
		super("GCMIntentService");
	}

	@Override
	public final void onHandleIntent(Intent intent) {
		Logger.logDebug("onHandleIntent : intent Action : " + intent.getAction());
		try{
			String action = intent.getAction();
			// A null action throws here and is caught below, so the intent is dropped after an
			// error log.
			if (action.equals("com.google.android.c2dm.intent.REGISTRATION")) {
				handleRegistration(intent);
			} else if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
				handleMessage(intent);
			}

		} catch (Exception e){
			Logger.logError("onHandleIntent Error : " + e.toString());
		}
	}

	private void handleMessage(Intent intent) {
		try{
			Logger.logDebug("areNotificationsEnabled() : " + NotificationManagerCompat.from(appContext).areNotificationsEnabled());
			// When notifications are off, nothing is processed, so the badge count is not raised
			// either.
			if (NotificationManagerCompat.from(appContext).areNotificationsEnabled()) {
				processMessage(intent);
			}
		}catch (Exception e){
			Logger.logDebug("handleMessage Exception : " + e.toString());
			e.printStackTrace();
		}
	}

	private void handleRegistration(Intent intent) {
		String registration = intent.getStringExtra("registration_id");

		if (registration != null) {
			PreferenceHelper.putValue(appContext, "DEVICE_UNIQUE_TOKEN", registration);
		}
	}

	/**
	 * Sorts oldest first, which lets postNotifications pick the notification to cancel.
	 */
	private static int comparePostTimes(StatusBarNotification lhs, StatusBarNotification rhs) {
		// by post time: ids come from the clock's low bits and fall for half of every ~49.7 days
		return Long.compare(lhs.getPostTime(), rhs.getPostTime());
	}

	/**
	 * Points the received intent itself at this service, keeping its action and extras, so
	 * onHandleIntent sees the original broadcast.
	 */
	static void runIntentInService(Context context, Intent intent) {
		Logger.logDebug ("runIntentInService ");
		//넘어온 context와 intent를 자신의 intent로 변환시킨다.
		intent.setClassName(context, GCMIntentService.class.getName());
		//GCMIntentService를 시작한다.
		context.startService(intent);
	}
	public static void setContext(Context context){
		appContext = context;
	}

	// 알림 채널 설정 및 생성
	private String configureChannel(String appName){
		// Below Android O no channel is created and this empty id is passed to the builder, where
		// NotificationCompat ignores channels.
		String channelId = "";
		Logger.logDebug("configureNotificationChannel >> CHECK POINT");

		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			channelId = appName + ".com.hankookn.arena";
			NotificationChannel channel;
			// An existing channel is reused as it is, so settings the user changed on it are kept;
			// the channel is built only on the first message.
			if (notificationManager.getNotificationChannel(channelId) == null) {
				channel = createChannel(appName, channelId);
				notificationManager.createNotificationChannel(channel);
				Logger.logDebug("create notificationChannel >> true");
			} else {
				channel = notificationManager.getNotificationChannel(channelId);

			}

			Logger.logDebug("check importance : " + channel.getImportance());
			Logger.logDebug("channelId : " +channel.getId());
		}
		return channelId;
	}

	private NotificationChannel createChannel(String appName, String channelId){
		NotificationChannel channel = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Logger.logDebug("ChannelID : " + channelId );
			Logger.logDebug("channelName : " + appName );
			Logger.logDebug("ChannelImportance : " + NotificationManager.IMPORTANCE_HIGH );
			// High importance lets the notifications appear as heads-up, and private visibility
			// hides their content on a secure lock screen.
			channel = new NotificationChannel(channelId, appName, NotificationManager.IMPORTANCE_HIGH);
			channel.enableVibration(true);
			channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
			channel.setDescription(AppUtils.getAppLabel(appContext));
			channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
		}
		return channel;
	}

	/**
	 * Uses the notification id as the request code so that each PendingIntent is distinct; with
	 * FLAG_UPDATE_CURRENT, a shared code would overwrite the linkURL of earlier notifications. An
	 * empty link adds no extra. FLAG_IMMUTABLE is set from Android 12, which requires a mutability
	 * flag.
	 */
	private PendingIntent createContentIntent(String pushLink, int notificationKey) {
		Intent intent = new Intent(appContext, BelrazoHybridActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		String logMessage = "";
		if (!pushLink.equalsIgnoreCase("")) {
			intent.putExtra("linkURL", pushLink);
			logMessage = "GCMPUTEXTRA::::::::::::::::::::: " + pushLink;
		} else {
			logMessage = "linkURL is empty. Not insert putExtra";
		}

		Logger.logDebug(logMessage);

		int flag;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
		} else {
			flag = PendingIntent.FLAG_UPDATE_CURRENT;
		}
		return PendingIntent.getActivity(appContext, notificationKey, intent, flag);
	}

	// push message body parseling 처리
	private NotificationPayload parseMessage(Intent intent) {
		String title = AppUtils.getAppLabel(appContext);

		// processMessage calls this only when msg is non-empty, so the replace calls never see
		// null. For example, "a &lt;b&gt; &amp; c" becomes "a <b> & c".
		String message = intent.getStringExtra("msg");
		message = message.replace("&amp;", "&");
		message = message.replace("&lt;", "<");
		message = message.replace("&gt;", ">");

		String linkUrl = "";
		// A missing or empty link leaves linkUrl as "", which createContentIntent treats as no
		// link.
		if (intent.getStringExtra("linkURL") != null && !intent.getStringExtra("linkURL").equalsIgnoreCase("")) {
			linkUrl = intent.getStringExtra("linkURL");
			linkUrl = linkUrl.replace("&amp;", "&");

		}

		Logger.logDebug("Notification linkURL : " + linkUrl);

		return new NotificationPayload(title, message, linkUrl);
	}

	private void postNotifications(int notificationKey, Notification notification, Notification summaryNotification) {
		String logMessage;
		// With the app in the foreground, the badge is reset to 0, dropping the increment that
		// processMessage just saved; otherwise the stored count is shown.
		if (runningProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
			Logger.logDebug("IMPORTANCE_FOREGROUND");
			preferences.edit().putString("curBadge", "0").apply();
			logMessage = "init badge count";
			AppUtils.setBadgeNumber(appContext, "0");
		} else {
			String badge = preferences.getString("curBadge", "0");
			AppUtils.setBadgeNumber(appContext, badge);
			logMessage = "set badge count >> " + badge;
		}

		Logger.logDebug(logMessage);

		StatusBarNotification[] list = notificationManager.getActiveNotifications();

		// Cancel the oldest active message once more than 24 are shown; the group summary (id 0) stays
		if (list.length > 24 ){
			// With 25 active notifications, one is cancelled and the new one brings the count back
			// to 25. If the oldest entry is the summary, the next oldest is taken instead.
			Arrays.sort(list, (lhs, rhs) -> comparePostTimes(lhs, rhs));
			int removeKey = list[0].getId() != 0 ? list[0].getId() : list[1].getId();
			Logger.logDebug("max active list.... remove old active notification");
			Logger.logDebug("max active list.... notify id : " + notificationKey + " || cancel id : " + removeKey);
			notificationManager.cancel(removeKey);

		}

		notificationManager.notify(notificationKey, notification);
		// The summary is reposted at the fixed id 0 after every message, so it replaces the
		// previous summary instead of adding another.
		notificationManager.notify(0, summaryNotification);
	}

	private void showNotification(NotificationPayload payload) {
		Logger.logDebug("info.processName : " + runningProcessInfo.processName);
		Logger.logDebug("Application ID : com.hankookn.arena");
		Logger.logDebug("Message : " + payload.getMessage());

		notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

		String channelID = configureChannel(payload.getTitle());

		Logger.logInfo("channel builder : " + channelID);

		long time = System.currentTimeMillis();
		// Keeps the low 32 bits of the millisecond clock. For a time of 1,700,000,000,000, the
		// cast gives -807,049,216 and abs gives 807,049,216. Two messages in the same millisecond
		// get the same id, and the second replaces the first.
		int notificationKey = Math.abs((int)time);

		Notification notification = buildNotification(payload, notificationKey, channelID);

		Notification summaryNotification = buildSummaryNotification(channelID);

		postNotifications(notificationKey, notification, summaryNotification);

	}

	private Notification buildNotification(NotificationPayload payload, int notificationKey, String channelID){
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(appContext, channelID);
		Bitmap icon = BitmapFactory.decodeResource(appContext.getResources(), DrawableIds.icLauncher);

		notificationBuilder.setLargeIcon(icon)
				.setContentIntent(createContentIntent(payload.getLinkUrl(), notificationKey))
				.setContentTitle(payload.getTitle())
				.setContentText(payload.getMessage())
				.setStyle(new NotificationCompat.BigTextStyle().bigText(payload.getMessage()))
				.setGroup(notificationGroup)
				.setGroupAlertBehavior(Notification.GROUP_ALERT_ALL)
				.setAutoCancel(true)
				.setSmallIcon(DrawableIds.icNotification)
				.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
				.setTicker(payload.getTitle() + " : " + payload.getMessage());

		return notificationBuilder.build();
	}

	private Notification buildSummaryNotification(String channelID){
		// build summary
		NotificationCompat.Builder summaryNotificationBuilder = new NotificationCompat.Builder(appContext, channelID);

		// GROUP_ALERT_CHILDREN leaves sound and vibration to the child notifications. The summary
		// is not auto-cancelled, so tapping it does not remove it.
		summaryNotificationBuilder
                .setAutoCancel(false)
				.setContentIntent(createContentIntent("",(int) System.currentTimeMillis()))
				.setGroupAlertBehavior(Notification.GROUP_ALERT_CHILDREN)
				.setGroup(notificationGroup)
                .setSmallIcon(DrawableIds.icNotification)
                .setGroupSummary(true);
		return summaryNotificationBuilder.build();
	}

	private void processMessage(Intent intent) {

		if(intent.getStringExtra("msg") != null && !intent.getStringExtra("msg").equalsIgnoreCase("")){
			preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
			String curBadge = preferences.getString("curBadge", "0");
			// A stored value that is not a number makes parseInt throw; handleMessage catches the
			// exception and no notification is shown.
			int nextBadge = Integer.parseInt(curBadge) + 1;  // 배지 수 +1 처리
			preferences.edit().putString("curBadge", String.valueOf(nextBadge)).apply();
			Logger.logDebug("Count || current badge : " + curBadge + ", next badge : "+nextBadge);

			ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> pids = activityManager.getRunningAppProcesses();

			// A notification is posted only for a running process whose name matches the literal
			// below. The matching entry stays in runningProcessInfo for showNotification and
			// postNotifications.
			for (int i = 0; i < pids.size(); i++) {
				runningProcessInfo = pids.get(i);
				if (runningProcessInfo.processName.equals("com.hankookn.arena")) {
					NotificationPayload payload = parseMessage(intent);
					showNotification(payload);
				}
			}
		} else {
			Logger.logDebug("Notification Payload not include msg");
		}
	}

}
