package com.belrevex;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.belrevex.Utilities.Utils;
import com.belrevex.customview.CustomTextview;

/**
 * Floating "head" over other screens for the rider's running cab bookings, started and stopped by
 * Newdashboard. The head shows the number of running bookings kept in the local database; it can
 * be dragged, and a tap goes to the listener (RunningBookingDialog). The head's view is handed to
 * the listener when it appears, so the dashboard can update its count.
 */
public class RunningBookingHead extends Service {
    /** A touch that moves less than this (pixels) is a tap. */
    static final int TAP_SLOP = 10;

    WindowManager windowManager;
    WindowManager.LayoutParams params;
    View headView;
    protected MyApplication myApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        myApplication = (MyApplication) getApplication();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        headView = LayoutInflater.from(this).inflate(getHeadLayout(), null);
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        // low on the screen, below the running-bookings list; across it where headX says
        params.x = headX();
        params.y = getResources().getDisplayMetrics().heightPixels - (int) (80 * getResources().getDisplayMetrics().density);
        try {
            windowManager.addView(headView, params);
        } catch (RuntimeException e) {
            // Drawing over other apps is not allowed: no head.
            Utils.printLog("head not shown " + e);
            headView = null;
            stopSelf();
            return;
        }
        headView.setOnTouchListener(new View.OnTouchListener() {
            int startX, startY;
            float touchX, touchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = params.x;
                        startY = params.y;
                        touchX = event.getRawX();
                        touchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        params.x = startX + (int) (event.getRawX() - touchX);
                        params.y = startY + (int) (event.getRawY() - touchY);
                        windowManager.updateViewLayout(headView, params);
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (Math.abs(event.getRawX() - touchX) < TAP_SLOP && Math.abs(event.getRawY() - touchY) < TAP_SLOP) {
                            headClicked();
                        }
                        return true;
                }
                return false;
            }
        });
        headShown(headView);
    }

    protected int getHeadLayout() {
        return R.layout.running_booking_head;
    }

    /** The head's distance from the screen's left edge, in pixels: the cab head keeps to the left. */
    protected int headX() {
        return 0;
    }

    /**
     * Shows the stored booking count and hands the head to the dashboard.
     */
    protected void headShown(View view) {
        CustomTextview tv_count = (CustomTextview) view.findViewById(R.id.tv_count);
        tv_count.setText("" + myApplication.getDatabaseHandler().getBookingcount());
        if (myApplication.getRunningBookingHeadListner() != null) {
            myApplication.getRunningBookingHeadListner().RunningBookingstart(view);
        }
    }

    protected void headClicked() {
        if (myApplication.getRunningBookingHeadListner() != null) {
            myApplication.getRunningBookingHeadListner().RunningBookingClick();
        }
    }

    @Override
    public void onDestroy() {
        if (headView != null) {
            windowManager.removeView(headView);
            headView = null;
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public interface RunningBookingHeadListner {
        void RunningBookingstart(View view);

        void RunningBookingClick();
    }
}
