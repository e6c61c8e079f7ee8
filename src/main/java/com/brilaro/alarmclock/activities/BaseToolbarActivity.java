/*
 * Serves as a base for toolbar screens. onCreate locks orientation, applies the theme and sets up
 * the status bar in that order. The toolbar helpers call findViewById on each call and keep the
 * results in ToolbarViews, so they only work after the subclass has set its content view. The
 * optional left button shares the app. The right button opens settings and closes this screen.
 * Subclasses can replace setupStatusBar.
 */
package com.brilaro.alarmclock.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilaro.alarmclock.AlarmSettingsActivity;
import com.brilaro.alarmclock.R;

import unnamed.AlarmThemes;
import unnamed.OrientationHelper;
import unnamed.ShareHelper;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class BaseToolbarActivity extends AppCompatActivity {

    private ToolbarViews views;

    class ToolbarViews {
        Toolbar toolbar;
        TextView titleView;
        ImageView leftButton;
        ImageView rightButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        OrientationHelper.lockOrientationForDevice(this);
        // The theme must be set before super.onCreate, so the window and views created afterwards
        // use it.
        setTheme(AlarmThemes.getThemeStyle());
        super.onCreate(savedInstanceState);
        views = new ToolbarViews();
        setupStatusBar();
    }

    public Toolbar getToolbar() {
        views.toolbar = (Toolbar) findViewById(R.id.toolbar_activity);
        return views.toolbar;
    }

    public void setToolbarTitle(String text) {
        views.titleView = (TextView) findViewById(R.id.tv_activity_toolbar_title);
        views.titleView.setText(text);
    }

    public void setupToolbar() {
        // Each call looks the toolbar up again and installs it as the action bar. The title is
        // hidden because the layout's own title view is used instead.
        setSupportActionBar(getToolbar());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        // Toolbar icon color
        Drawable upArrow = getResources().getDrawable(R.drawable.back_arrow);
        // SRC_IN keeps the arrow's shape from its alpha and paints it white.
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    public void setLeftButtonVisible(boolean visible) {
        views.leftButton = (ImageView) findViewById(R.id.iv_toolbar_leftbtn);
        views.leftButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The share listener is attached even when the button is hidden.
        views.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareApp(BaseToolbarActivity.this);
            }
        });
    }

    public void setRightButtonVisible(boolean visible) {
        views.rightButton = (ImageView) findViewById(R.id.iv_toolbar_rightbtn);
        views.rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        views.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AlarmSettingsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.fade_out);
                // Finishing removes this screen from the back stack after settings opens.
                finish();
            }
        });

    }

    protected void setupStatusBar() {
        // Translucent status bars need KitKat or later. The tint manager then colors the status
        // and navigation bars with the toolbar color. On older versions the flag is cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setTintColor(getResources().getColor(R.color.toolbar_color));
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Sets the same translucent flag as setupStatusBar but applies no tint.
     */
    public void setStatusBarFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

}
