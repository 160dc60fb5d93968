/*
 * Checks the push path end to end: a MyFirebaseMessagingService created by Robolectric receives a
 * data-only RemoteMessage, and the test reads back the one notification it posted through the
 * shadow NotificationManager. The assertions fix its text to the "k1" value, its channel id and
 * the activity its tap opens.
 */
package com.pritario.nikkiguide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushNoticeTest {
	@Test
	public void messagePostsNotificationThatOpensMainScreen() {
		MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
		// The text travels only as the data entry "k1"; the message has no notification payload.
		service.onMessageReceived(new RemoteMessage.Builder("app").addData("k1", "New items this week").build());

		NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals("New items this week", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("test", n.getChannelId());
		// The shadow of the content PendingIntent gives back the Intent it wraps, so the test can
		// read the component a tap starts.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainFragment.class.getName(), open.getComponent().getClassName());
	}
}
