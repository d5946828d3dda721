/*
 * Reads a vector resource's viewport and path attributes into a flat list and draws each path
 * scaled from the viewport to the bounds. Attributes are matched by local name on every tag, and
 * group transforms are not applied, whereas the library's drawable, like the platform
 * VectorDrawable, applies group rotation, scaling and translation.
 */
package com.devs.vectorchildfinder;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.PathParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vector child finder library's drawable, written for this app: it reads a
 * vector drawable resource's viewport and paths, draws them, and lets a named path be recoloured.
 */
public class VectorDrawableCompat extends Drawable {

    /** One path of the vector; a colour set here shows on the drawable's next draw. */
    public static class VFullPath {
        final String name;
        final Path path;
        int fillColor;
        int strokeColor;
        float strokeWidth;

        VFullPath(String name, Path path) {
            this.name = name;
            this.path = path;
        }

        public void setFillColor(int color) {
            fillColor = color;
        }

        public void setStrokeColor(int color) {
            strokeColor = color;
        }
    }

    private final List<VFullPath> paths = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int alpha = 255;
    private float viewportWidth = 24, viewportHeight = 24;

    public VectorDrawableCompat(Resources res, int resId) {
        density = res.getDisplayMetrics().density;
        try (XmlResourceParser parser = res.getXml(resId)) {
            for (int event = parser.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlResourceParser.START_TAG) {
                    continue;
                }
                String name = null, pathData = null;
                int fill = 0, stroke = 0;
                float strokeWidth = 0;
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    switch (parser.getAttributeName(i)) {
                        case "viewportWidth": viewportWidth = parser.getAttributeFloatValue(i, 24); break;
                        case "viewportHeight": viewportHeight = parser.getAttributeFloatValue(i, 24); break;
                        case "name": name = parser.getAttributeValue(i); break;
                        case "pathData": pathData = parser.getAttributeValue(i); break;
                        case "fillColor": fill = parser.getAttributeIntValue(i, 0); break;
                        case "strokeColor": stroke = parser.getAttributeIntValue(i, 0); break;
                        case "strokeWidth": strokeWidth = parser.getAttributeFloatValue(i, 0); break;
                    }
                }
                if ("path".equals(parser.getName()) && pathData != null) {
                    VFullPath p = new VFullPath(name, PathParser.createPathFromPathData(pathData));
                    p.fillColor = fill;
                    p.strokeColor = stroke;
                    p.strokeWidth = strokeWidth;
                    paths.add(p);
                }
            }
        } catch (Exception e) {
            throw new Resources.NotFoundException("Cannot read vector drawable " + resId + ": " + e);
        }
    }

    /** The path with this android:name, or null when the vector has none. */
    public VFullPath findPathByName(String name) {
        for (VFullPath p : paths) {
            if (name.equals(p.name)) {
                return p;
            }
        }
        return null;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        canvas.save();
        canvas.translate(b.left, b.top);
        canvas.scale(b.width() / viewportWidth, b.height() / viewportHeight);
        for (VFullPath p : paths) {
            if (p.fillColor != 0) {
                paint.setStyle(Paint.Style.FILL);
                setPaintColor(p.fillColor);
                canvas.drawPath(p.path, paint);
            }
            if (p.strokeColor != 0 && p.strokeWidth > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(p.strokeWidth);
                setPaintColor(p.strokeColor);
                canvas.drawPath(p.path, paint);
            }
        }
        canvas.restore();
    }

    private void setPaintColor(int color) {
        paint.setColor(color);
        paint.setAlpha(Color.alpha(color) * alpha / 255);
    }

    @Override
    public int getIntrinsicWidth() {
        return Math.round(viewportWidth * density);
    }

    @Override
    public int getIntrinsicHeight() {
        return Math.round(viewportHeight * density);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
