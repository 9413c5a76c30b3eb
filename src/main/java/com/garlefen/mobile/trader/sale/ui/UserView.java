/*
 * Shows a left-edge side panel as a separate window over the current screen and removes it again.
 * showUserView inflates the panel layout, hooks its four entries to onClick, then show() installs
 * the touch and key listeners and adds the view to the WindowManager with a slide animation.
 * close() removes the window and reports before and after through OnUserViewListener. isShown and
 * tradeView are the shared state that show() sets and close() checks, so the panel must be shown
 * before close() has any effect.
 */
package com.garlefen.mobile.trader.sale.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.garlefen.mobile.trader.R;
import com.brilaria.core.OrderMode;

@SuppressLint({"DefaultLocale", "InflateParams", "ClickableViewAccessibility", "RtlHardcoded"})
public class UserView implements View.OnClickListener {

    // Set by show() and cleared by close(); close() does nothing while it is false.
    boolean isShown = false;
    // Root of the inflated panel; it is replaced on each showUserView call and is the view added
    // to and removed from the window manager.
    View tradeView;
    Context context;
    String goodsCode = null;
    long ticket;

    protected WindowManager mWindowManager;


    OnUserViewListener onUserViewListener;


    OrderMode mode;


    // Callbacks around close(): onWillDismiss runs before the window is removed and onDidDismiss
    // after it.
    public static interface OnUserViewListener {

        boolean onWillDismiss();

        void onDidDismiss();
    }


    // Panel width in dp, converted to pixels by dp2px when the window is laid out.
    final int WIDTH = 260;

    public UserView(Context context) {
        super();

        this.context = context;

        // Window manager that hosts the panel as its own window in show() and close().
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public OnUserViewListener getOnUserViewListener() {
        return onUserViewListener;
    }

    public UserView setOnUserViewListener(OnUserViewListener onUserViewListener) {
        this.onUserViewListener = onUserViewListener;
        // Returns this instance, so the call can be chained after the constructor.
        return UserView.this;
    }


    public void showUserView() {
        // A null parent is passed because the view is attached to a window, not to a view group,
        // so layout params come from lp in show().
        tradeView = LayoutInflater.from(context).inflate(R.layout.fragment_user, null);
        tradeView.findViewById(R.id.textview_sale_left_fund).setOnClickListener(this);
        tradeView.findViewById(R.id.textview_sale_left_inout_query).setOnClickListener(this);
        tradeView.findViewById(R.id.textview_sale_left_notice).setOnClickListener(this);
        tradeView.findViewById(R.id.textview_sale_left_setting).setOnClickListener(this);
        show();
    }


    private void show() {
        tradeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Coordinates of the released touch, tested against the panel's visible rectangle.
                int x = (int) event.getX();
                int y = (int) event.getY();
                Rect tradeViewRect = new Rect();
                tradeView.getGlobalVisibleRect(tradeViewRect);

                // a touch released outside the panel closes it
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!tradeViewRect.contains(x, y)) {
                        close();
                    }
                }
                // Returning false leaves the touch unconsumed, so child views still get their
                // clicks.
                return false;
            }
        });

        tradeView.setOnKeyListener(new View.OnKeyListener() {
            boolean ret = false;

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the back key is consumed; every other key returns false and is handled
                // elsewhere.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK://Back键--返回
                        // The key listener may fire for both key down and key up, but the isShown
                        // check in close() makes the second call a no-op.
                        close();
                        ret = true;
                        break;
                    default:
                        ret = false;
                        break;
                }
                return ret;
            }
        });
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        lp.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        lp.format = PixelFormat.TRANSLUCENT;
        // For example, at a display density of 2.0 the 260 dp width becomes 520 pixels; the height
        // fills the screen.
        lp.width = dp2px(WIDTH);
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.x = 0;//相对移动的距离
        // With LEFT gravity and x of 0, the panel is pinned to the left edge of the screen.
        lp.gravity = Gravity.LEFT;

        // Moves the content 400 pixels to the right over 2000 ms, easing in and out; it is set
        // before addView so that it plays when the view is first drawn.
        TranslateAnimation tAnim = new TranslateAnimation(0, 400, 0, 0);
        tAnim.setDuration(2000);
        tAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        tradeView.setAnimation(tAnim);
        // The window is added before isShown is set, so close() cannot act on a panel that has not
        // been added yet.
        mWindowManager.addView(tradeView, lp);
        isShown = true;
    }


    // Acts only while the panel is shown and inflated, so a second close does nothing. Both
    // listener callbacks are called without a null check, so a listener must be set first.
    public void close() {
        if (isShown && tradeView != null) {
            onUserViewListener.onWillDismiss();
            mWindowManager.removeView(tradeView);
            isShown = false;
            onUserViewListener.onDidDismiss();
        }
    }

    private int dp2px(int dp) {
        // Scales dp by the display density from the context's resources and truncates the result
        // to an int.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }


    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension by name; getIdentifier returns 0 when it is absent,
        // which leaves the result at 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

}
