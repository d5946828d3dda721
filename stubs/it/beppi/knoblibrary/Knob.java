package it.beppi.knoblibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the knob library's Knob, written for this app: a dial with a number of states
 * (layout attribute kNumberOfStates) and a marker at the current state. A click while enabled
 * moves it to the next state.
 */
public class Knob extends View {

    public interface OnStateChanged {
        void onState(int state);
    }

    private final int numberOfStates;
    private int state;
    private int markerColor = Color.WHITE;
    private OnStateChanged listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Knob(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Knob);
        // Only kNumberOfStates is read here; the library's other layout attributes are ignored.
        numberOfStates = Math.max(1, a.getInt(R.styleable.Knob_kNumberOfStates, 6));
        a.recycle();
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnabled()) {
                    setState((state + 1) % numberOfStates);
                }
            }
        });
    }

    /** Moves to the state, kept within 0 and the last state, and tells the listener. */
    public void setState(int newState) {
        state = Math.max(0, Math.min(numberOfStates - 1, newState));
        invalidate();
        if (listener != null) {
            listener.onState(state);
        }
    }

    public int getState() {
        return state;
    }

    public void setOnStateChanged(OnStateChanged onStateChanged) {
        listener = onStateChanged;
    }

    public void setSelectedStateMarkerColor(int color) {
        markerColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.9f;
        paint.setColor(0xFF2A2F3A);
        canvas.drawCircle(cx, cy, radius, paint);
        // The states spread over 300 degrees, from the lower left round to the lower right.
        double angle = Math.toRadians(120 + 300.0 * state / Math.max(1, numberOfStates - 1));
        paint.setColor(isEnabled() ? markerColor : 0xFF5A5F6B);
        canvas.drawCircle(cx + (float) Math.cos(angle) * radius * 0.7f,
                cy + (float) Math.sin(angle) * radius * 0.7f, radius * 0.15f, paint);
    }
}
