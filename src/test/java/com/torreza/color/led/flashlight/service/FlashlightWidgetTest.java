/*
 * Tests the home-screen widget on Robolectric: the shadow AppWidgetManager creates a widget from
 * FlashlightWidgetProvider and inflates its layout, a click on its button sends the provider's
 * broadcast, and the test hands that intent to a new FlashlightWidgetReceiver itself. The torch is
 * read back from the shadow camera, with and without a flash camera present.
 */
package com.torreza.color.led.flashlight.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.view.View;

import com.torreza.color.led.flashlight.FlashlightTestBase;
import com.torreza.color.led.flashlight.R;

import org.junit.Test;

import java.util.List;

public class FlashlightWidgetTest extends FlashlightTestBase {

    /** Taps the widget's button and hands the broadcast it sends to the receiver it names. */
    private void tapWidget(View widget) {
        widget.findViewById(R.id.widgetBtn).performClick();
        // The click fires the PendingIntent, whose broadcast the shadow records; the newest is
        // last in the list.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent intent = sent.get(sent.size() - 1);
        assertEquals(FlashlightWidgetReceiver.class.getName(), intent.getComponent().getClassName());
        // A new receiver handles each tap, so the on and off toggle must rest on state outside the
        // instance.
        new FlashlightWidgetReceiver().onReceive(app, intent);
    }

    @Test
    public void widgetButtonTogglesTorch() {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = shadowOf(manager).createWidget(FlashlightWidgetProvider.class, R.layout.widget_ui);
        View widget = shadowOf(manager).getViewFor(id);

        tapWidget(widget);
        assertTrue(torchOn());
        tapWidget(widget);
        assertFalse(torchOn());
    }

    @Test
    public void widgetTapWithoutFlashCameraDoesNotCrash() {
        // Removing camera "0" leaves no camera; the test passes if both taps return without
        // throwing.
        shadowOf(app.getSystemService(CameraManager.class)).removeCamera("0");
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        View widget = shadowOf(manager).getViewFor(shadowOf(manager).createWidget(FlashlightWidgetProvider.class, R.layout.widget_ui));

        tapWidget(widget);
        tapWidget(widget);
    }
}
