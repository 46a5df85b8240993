/*
 * Stateless static one-line wrappers: two build java.time formatters, several create, fetch or
 * configure NotificationChannel objects, and the rest wrap RemoteAction, picture-in-picture,
 * receiver registration and SeekBar calls. None call each other, so a caller creates a channel
 * with one method and then passes it to the setters. Every wrapped Android call here needs API
 * level 26 or later.
 */
package com.moengage.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.Icon;
import android.widget.SeekBar;

import com.tordanor.android.ui_mobile.MobilePipActivity;

import java.time.format.DateTimeFormatter;

public abstract class DateTimeUtil$$ExternalSyntheticApiModelOutline0 {
    public static DateTimeFormatter m$1_2() {
        // HH is the 24-hour field yet the pattern also appends the a marker, so a time of 13:05
        // prints as 13:05:00 PM in an English locale.
        return DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss a");
    }

    public static DateTimeFormatter m_3() {
        // Only date fields are read, so formatting a bare LocalTime with this formatter throws.
        return DateTimeFormatter.ofPattern("dd/MM/yyyy");
    }

    public static void m$2(NotificationChannel notificationChannel) {
        notificationChannel.enableLights(true);
    }

    public static void m(NotificationChannel notificationChannel) {
        notificationChannel.enableVibration(true);
    }

    public static void m$1(NotificationChannel notificationChannel) {
        notificationChannel.setDescription("My channel description");
    }

    public static void m$3(NotificationChannel notificationChannel) {
        notificationChannel.setLightColor(-16776961);
    }

    public static void m$4(NotificationChannel notificationChannel) {
        notificationChannel.setLockscreenVisibility(0);
    }

    public static NotificationChannel m$2() {
        return new NotificationChannel("my_service", "My Background Service", 0);
    }

    public static RemoteAction m(Icon icon, PendingIntent pendingIntent) {
        return new RemoteAction(icon, "", "", pendingIntent);
    }

    public static NotificationChannel m() {
        return new NotificationChannel("moe_default_channel", "General", 3);
    }

    public static NotificationChannel m$1() {
        // This id must stay identical to the one looked up in m(NotificationManager), or that
        // lookup will not find this channel.
        return new NotificationChannel("PUSH_NOTIFIACATION", "Push Notification", 4);
    }

    public static NotificationChannel m(NotificationManager notificationManager) {
        // Returns null when no channel with this id has been created yet.
        return notificationManager.getNotificationChannel("PUSH_NOTIFIACATION");
    }

    public static PictureInPictureParams.Builder m_2() {
        return new PictureInPictureParams.Builder();
    }

    public static void m_4() {
    }

    public static void m(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        context.registerReceiver(broadcastReceiver, intentFilter, 2);
    }

    public static void m$1(MobilePipActivity mobilePipActivity, PictureInPictureParams pictureInPictureParams) {
        mobilePipActivity.enterPictureInPictureMode(pictureInPictureParams);
    }

    public static void m(SeekBar seekBar) {
        seekBar.setMin(0);
    }
}
