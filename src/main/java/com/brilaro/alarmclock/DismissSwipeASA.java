/*
 * Shows an alarm screen that dismisses the alarm on a horizontal swipe and snoozes it on a tap of
 * the snooze text. Touches go to a GestureDetector whose listener sends down, scroll and fling
 * events to onDragStart, onDragged and a Handler loop. All three share downX and the fling fields.
 * While idle, a repeating ValueAnimator sweeps a highlight across two rows of five arrows. A drag
 * instead lights arrows by distance and dismisses past a threshold. stopFling ends a fling and
 * restarts the idle sweep, unless the alarm is already dismissed.
 */
package com.brilaro.alarmclock;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.AlarmThemes;
import unnamed.DateTimeUtils;
import unnamed.DateTimeUtils2;
import unnamed.ScreenSize;
import unnamed.ScreenTracker;

public class DismissSwipeASA extends AlarmScreenActivity {
    private static final int screenWidth;
    private static final int screenHeight;

    static {
        // Screen size is read once, when the class loads, and shared by every instance.
        ScreenSize screenSize = DateTimeUtils2.getScreenSize();
        screenWidth = screenSize.width;
        screenHeight = screenSize.height;
    }

    private GestureDetector swipeDetector;
    private ImageView[] leftArrows, rightArrows;
    private ValueAnimator arrowAnimator;
    private TextView nameView;
    private long flingStartTime;
    private float flingVelocity, flingStartX, downX, downY;
    private boolean flinging;
    /**
     * Each message moves the fling one step. x is projected from the release point with a speed
     * that falls with the square of the elapsed time. Example: flingVelocity 200 after 20 ms gives
     * elapsedTime 2, vx 200 - 4 = 196, and x = start + 0.01 * 20 * 196 = start + 39.2. vx turns
     * negative after about 141 ms.
     */
    private Handler flingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long time = System.currentTimeMillis();
            float elapsedTime = 0.1f * (time - flingStartTime);
            float vx = -elapsedTime * elapsedTime + Math.abs(flingVelocity);
            if (vx < 0) {
                stopFling();

            } else {
                float x = flingStartX + (flingVelocity < 0 ? -1 : 1) * (0.01f * (time - flingStartTime) * vx);
                // The fling also stops once x leaves the band from one screen width left of the
                // screen to two widths right.
                if (-screenWidth <= x && x <= 2 * screenWidth) {
                    onDragged(x, 0);
                    // Re-posts at once, so the loop runs until stopFling (also on dismiss) ends it.
                    if (flinging) {
                        flingHandler.sendEmptyMessage(0);
                    }
                } else {
                    stopFling();
                }
            }
        }
    };

    @Override
    protected void setupStatusBar() {
        // Sets only the translucent status flag, without the base class's bar tint.
        setStatusBarFlags();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeDetector = new GestureDetector(this, new SwipeGestureListener());
        // Long press is off, so holding a finger still never interrupts a drag.
        swipeDetector.setIsLongpressEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenTracker.trackScreen(getClass());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the fling loop and the arrow sweep so neither keeps running while the screen is
        // paused.
        stopFling();
        stopArrowAnimation();
    }

    @Override
    protected void initViews() {
        // Layout
        int layoutId = alarm.clockType == 1000 ? R.layout.asa_dismiss_swipe_digital : R.layout.asa_dismiss_swipe_analog;
        // Clock type 1000 picks the digital layout; every other value uses the analog one.
        setContentView(layoutId);
        ScreenTracker.sendEvent(getScreenName(), "Swipe", alarm.clockType == 1000 ? "Digital" : "Analog");

        // Date
        TextView currentDateText = (TextView) findViewById(R.id.tv_date);
        // The date is shown unless the AlarmShowDate preference is false.
        currentDateText.setVisibility(prefs.getBoolean("AlarmShowDate", true) ? View.VISIBLE : View.GONE);
        currentDateText.setText(DateTimeUtils2.getDateFormatPreference());

        // Name
        nameView = (TextView) findViewById(R.id.tv_name);
        nameView.setText(alarm.label);

        // Snooze text
        View snoozeTxt = findViewById(R.id.tv_snooze);
        snoozeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenTracker.sendEvent(getScreenName(), "Swipe", "Snooze");
                snooze();
            }
        });

        // Arrows
        createArrows();
        super.initViews();
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();
        //Background image
        ImageView bgImage = (ImageView) findViewById(R.id.bg_img);
        boolean useWallpaper = prefs.getBoolean("AlarmMyWall", false);
        // The AlarmMyWall preference chooses the device wallpaper over the theme background.
        Drawable drawable = useWallpaper ? DateTimeUtils.getWallpaperDrawable(this) : getResources().getDrawable(AlarmThemes.getAlarmBackground());
        bgImage.setImageDrawable(drawable);
        // The sweep restarts on each refresh, but startArrowAnimation does nothing once dismissed
        // is set.
        startArrowAnimation();
        //Name
        nameView.setVisibility(DateTimeUtils2.isNullOrEmpty(alarm.label) ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector runs first, so a fling in this event has already set flinging before the
        // ACTION_UP check. Such a release keeps the fling going, while any other release ends the
        // drag and restarts the sweep.
        swipeDetector.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP && !flinging) {
            stopFling();
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Cancels a running fling, records the touch point as the drag origin and blanks all arrows
     * for drag feedback.
     */
    private void onDragStart(float x, float y) {
        stopFling();
        downX = x;
        downY = y;
        stopArrowAnimation();
        for (int i = 0; i < 5; i++) {
            leftArrows[i].setAlpha(0f);
            rightArrows[i].setAlpha(0f);
        }
    }

    /**
     * Maps the horizontal distance from downX to lit arrows and dismisses far enough out. w is 35%
     * of the screen width and midDelta is 4 * |dx| / w. After truncation and clamping, each alpha
     * is 0 or 1, and arrow i lights once midDelta reaches i + 0.1. Left arrows light for negative
     * dx and right arrows for positive dx. With width 1080, w = 378, so dismissal needs |dx| above
     * 945 px, which is midDelta over 10.
     */
    private void onDragged(float x, float y) {
        float w = 0.7f * screenWidth / 2;
        float midDelta = 4 * Math.abs(x - downX) / w;
        float delta = (x - downX) < 0 ? -1f : 1f;
        for (int i = 0; i < 5; i++) {
            float alpha = delta * (int) (midDelta / (i + 0.1f));
            leftArrows[i].setAlpha(Math.max(0, Math.min(1, -alpha)));
            rightArrows[i].setAlpha(Math.max(0, Math.min(1, alpha)));
        }
        // Dismiss
        if (midDelta > 10) {
            dismissAlarm();
        }
    }

    private void stopFling() {
        // Drops any queued fling step, so no step runs after this call.
        flingHandler.removeCallbacksAndMessages(null);
        flinging = false;
        startArrowAnimation();
    }

    private void createArrows() {
        // Bitmaps
        Bitmap leftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.swipe_arrow_left);
        Bitmap rightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.swipe_arrow_right);
        // Size
        float ratio = (float) leftBitmap.getWidth() / leftBitmap.getHeight();
        // Ten arrows share the width left after 100 dp. Height follows the bitmap's ratio and is
        // capped at 50 dp, with the width then rescaled to keep that ratio. Example: 1080 px at
        // density 3 gives width 78. A ratio of 0.5 gives height 156, which is capped to 150, and
        // width becomes 75.
        int arrowWidth = (screenWidth - DateTimeUtils2.dpToPx(this, 100)) / 10;
        int arrowHeight = (int) (arrowWidth / ratio);
        int maxHeight = DateTimeUtils2.dpToPx(this, 50);
        if (arrowHeight > maxHeight) {
            arrowHeight = maxHeight;
            arrowWidth = (int) (arrowHeight * ratio);
        }
        // Create left arrows view
        LinearLayout llLeft = (LinearLayout) findViewById(R.id.ll_arrows_left);
        leftArrows = new ImageView[5];
        for (int i = 0; i < 5; i++) {
            ImageView imgv = new ImageView(this);
            imgv.setImageBitmap(leftBitmap);
            imgv.setLayoutParams(new LinearLayout.LayoutParams(arrowWidth, arrowHeight));
            llLeft.addView(imgv);
            // Left arrows are stored in reverse add order, so index 0 is the last left view added
            // and the first right view added.
            leftArrows[4 - i] = imgv;
        }
        // Create right arrows view
        LinearLayout llRight = (LinearLayout) findViewById(R.id.ll_arrows_right);
        rightArrows = new ImageView[5];
        for (int i = 0; i < 5; i++) {
            ImageView imgv = new ImageView(this);
            imgv.setImageBitmap(rightBitmap);
            imgv.setLayoutParams(new LinearLayout.LayoutParams(arrowWidth, arrowHeight));
            llRight.addView(imgv);
            rightArrows[i] = imgv;
        }
    }

    private void startArrowAnimation() {
        // Keeps the idle sweep from returning after dismissal.
        if (dismissed) {
            return;
        }
        // The animator is built once and reused. Each start runs a 3000 ms decelerating pass that
        // repeats forever until it is cancelled.
        if (arrowAnimator == null) {
            arrowAnimator = ValueAnimator.ofFloat(0f, 1f);
            arrowAnimator.setDuration(3000);
            arrowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    animateArrows((Float) animation.getAnimatedValue());
                }
            });
            arrowAnimator.setInterpolator(new DecelerateInterpolator());
            arrowAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        arrowAnimator.start();
    }

    private void stopArrowAnimation() {
        if (arrowAnimator != null) {
            arrowAnimator.cancel();
        }
    }

    /**
     * v runs from -4 to 9 across one pass. Arrow i gets alpha 1 - |i - v| / 4, floored at 0. Both
     * ends give every arrow 0, so the repeat shows no jump. Example: val 0.5 gives v 2.5, arrow 2
     * at 0.875 and arrow 0 at 0.375.
     */
    private void animateArrows(float val) {
        float v = 13 * val - 4;
        for (int i = 0; i < 5; i++) {
            float alpha = Math.max(0f, (4f - Math.abs(i - v)) / 4f);
            leftArrows[i].setAlpha(alpha);
            rightArrows[i].setAlpha(alpha);
        }
    }

    @Override
    protected void dismissAlarm() {
        ScreenTracker.sendEvent(getScreenName(), "Swipe", "Dismiss");
        super.dismissAlarm();
        // Stopping the fling after super.dismissAlarm also clears flinging, which ends the fling
        // loop's re-posting.
        stopFling();
    }

    class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch restarts the drag from its own position.
            onDragStart(e.getX(), e.getY());
            return true;
        }

        // onScroll will be triggered when user drags the view
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            onDragged(e2.getX(), e2.getY());
            return true;
        }

        // onFling will be triggered when user swipes across the view
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
            flinging = true;
            flingStartTime = System.currentTimeMillis();
            // The release velocity is scaled by 0.1, and the loop starts from the release x, not
            // from downX.
            flingVelocity = 0.1f * vX;
            flingStartX = e2.getX();
            flingHandler.sendEmptyMessage(0);
            return true;
        }
    }
}
