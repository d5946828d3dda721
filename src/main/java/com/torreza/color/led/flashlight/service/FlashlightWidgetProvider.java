package com.torreza.color.led.flashlight.service;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.torreza.color.led.flashlight.R;

/**
 * Puts the flashlight button on the home screen; a tap sends the broadcast that
 * FlashlightWidgetReceiver turns into a torch toggle.
 */
public class FlashlightWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_ui);
        // Request code 0 and an intent without extras give one PendingIntent for every widget, and
        // FLAG_UPDATE_CURRENT keeps reusing it.
        PendingIntent pending = PendingIntent.getBroadcast(context, 0,
                new Intent(context, FlashlightWidgetReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widgetBtn, pending);
        // One RemoteViews goes to every id at once, so all placed widgets get the same button.
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
    }
}
