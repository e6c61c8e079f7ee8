/*
 * Custom layout that draws an analog clock from four stacked image views: the dial and the hour,
 * minute and second hands. Callers set a drawable resource id for each part, call refreshImages to
 * show the bitmaps, and call setTime to turn the hands; setTime does nothing until all four ids
 * are set. Decoded bitmaps are cached in an array indexed by Hand, cleared by setResId or
 * recycleBitmaps, and decoded again on the next load. On layout the hand views are resized to the
 * dial's smaller side.
 */
package com.sytevio.analogclock;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import unnamed.ResourceIds;

public class PrimitiveAnalogClock extends RelativeLayout {
    private ImageView dialView;
    private ImageView hourView;
    private ImageView minuteView;
    private ImageView secondView;
    /**
     * Drawable resource id per Hand index; 0 means not set yet.
     */
    private int[] resIds;
    /**
     * Cached decoded bitmap per Hand index, null when not loaded or after recycling.
     */
    private Bitmap[] bitmaps;
    private boolean secondsEnabled;

    /**
     * Maps each clock part to its slot in resIds and bitmaps; the indexes run from 0 to 3, which
     * is why the loops stop at 4.
     */
    enum Hand {
        dial(0),
        hour(1),
        min(2),
        sec(3);

        private final int index;

        private Hand(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    public PrimitiveAnalogClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PrimitiveAnalogClock(Context context) {
        super(context);
        initViews();
    }

    public PrimitiveAnalogClock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PrimitiveAnalogClock(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initViews();
    }

    /**
     * Reloads bitmaps for views. Call this method if you recycled bitmaps by call
     * {@link PrimitiveAnalogClock#recycleBitmaps}
     */
    public void refreshImages() {
        dialView.setImageBitmap(loadBitmap(Hand.dial));
        hourView.setImageBitmap(loadBitmap(Hand.hour));
        minuteView.setImageBitmap(loadBitmap(Hand.min));
        secondView.setImageBitmap(loadBitmap(Hand.sec));
    }

    /**
     * Recycles bitmaps for all hands. Call #refreshImages to reload them
     */
    public void recycleBitmaps() {
        for (int i = 0; i < 4; i++) {
            Bitmap bitmap = bitmaps[i];
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                // The views are cleared so that none keeps drawing a recycled bitmap.
                dialView.setImageBitmap(null);
                hourView.setImageBitmap(null);
                minuteView.setImageBitmap(null);
                secondView.setImageBitmap(null);
            }
            // Nulling the slot, even for a bitmap that was already recycled, makes the next
            // loadBitmap decode a fresh one.
            bitmaps[i] = null;
        }
    }

    public void setSecondsEnabled(boolean secondsEnabled) {
        this.secondsEnabled = secondsEnabled;
    }

    private void initViews() {
        resIds = new int[4];
        bitmaps = new Bitmap[4];
        // The layout is attached to this view before the lookups below, which search this view's
        // children.
        LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutIds.analog_clock_layout, this, true);
        dialView = (ImageView) findViewById(ResourceIds.ViewIds.iv_dial);
        hourView = (ImageView) findViewById(ResourceIds.ViewIds.iv_hour);
        minuteView = (ImageView) findViewById(ResourceIds.ViewIds.iv_minute);
        secondView = (ImageView) findViewById(ResourceIds.ViewIds.iv_second);
    }

    public void setDialResId(int resId) {
        setResId(Hand.dial, resId);
    }

    public void setHourResId(int resId) {
        setResId(Hand.hour, resId);
    }

    public void setMinuteResId(int resId) {
        setResId(Hand.min, resId);
    }

    public void setSecondResId(int resId) {
        setResId(Hand.sec, resId);
    }

    private void setResId(Hand hand, int resId) {
        resIds[hand.getIndex()] = resId;
        // Dropping the cached bitmap forces the new resource to be decoded, but the view keeps its
        // old image until refreshImages is called.
        bitmaps[hand.getIndex()] = null;
    }

    private Bitmap loadBitmap(Hand hand) {
        Bitmap bitmap = bitmaps[hand.getIndex()];
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getContext().getResources(), resIds[hand.getIndex()], null);
        }
        bitmaps[hand.getIndex()] = bitmap;
        return bitmap;
    }

    /**
     * Dial size from the last layout pass; the value -1 makes the first pass always resize the
     * hands.
     */
    private int lastSize = -1;

    /**
     * Sets time to the clock.
     *
     * @param context Context
     * @param hours   Hours, must be between 0 and 24. Hours can be greater then 24.
     * @param minutes Minutes, must be between 0 and 60. Minutes can be greater then 60.
     * @param seconds Seconds, must be between 0 and 60. Seconds can be greater then 60.
     */
    public void setTime(Context context, int hours, int minutes, int seconds) {

        // If any part has no resource id, the method returns without moving the hands.
        for (int i = Hand.dial.getIndex(); i < 4; i++) {
            if (resIds[i] == 0) {
                return;
            }
        }
        // Values above the range wrap, so 25 hours becomes 1; negative input stays negative and
        // turns the hand the other way.
        seconds = seconds % 60;
        minutes = minutes % 60;
        hours = hours % 12;

        // Clockwise rotation in degrees: the second hand moves 6 per second, the minute hand 0.1
        // per elapsed second and the hour hand 1/120 per elapsed second. For 3:30:15 this gives
        // second 90, minute 1815 × 0.1 = 181.5, and hour 12615 / 120 = 105.125.
        float timeInSeconds = seconds;
        float secondAngle = timeInSeconds * 6;
        timeInSeconds += 60 * minutes;
        float minuteAngle = (timeInSeconds) * 0.1f;
        timeInSeconds += 3600 * hours;
        float hourAngle = (timeInSeconds) * (1f / 120f);
        rotate(hourView, hourAngle);
        rotate(minuteView, minuteAngle);

        // With seconds disabled, the second hand is removed from layout instead of being rotated.
        if (secondsEnabled) {
            this.secondView.setVisibility(VISIBLE);
            rotate(this.secondView, secondAngle);
        } else {
            this.secondView.setVisibility(GONE);
        }
    }

    private void rotate(View view, float angle) {
        view.setRotation(angle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Each hand is sized to a square of the dial's smaller side so that it matches the dial.
        int size = Math.min(dialView.getWidth(), dialView.getHeight());
        // setLayoutParams requests another layout, so skipping an unchanged size stops each pass
        // from scheduling the next one.
        if (size == lastSize) {
            return;
        }
        lastSize = size;

        ViewGroup.LayoutParams layoutParams;

        layoutParams = hourView.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        hourView.setLayoutParams(layoutParams);

        layoutParams = minuteView.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        minuteView.setLayoutParams(layoutParams);

        layoutParams = secondView.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        secondView.setLayoutParams(layoutParams);
    }
}
