/*
 * Exercises three shared views on a bare Robolectric activity with no app screen: CustomDialog
 * built through its Builder, a PtrClassicFrameLayout driven by synthetic touch events, and
 * PaintSurfaceView drawing onto a fake surface holder that counts the canvases it hands out. The
 * refresh test measures and lays out the frame itself so that pull distances have sizes to compare
 * against. The paint test waits in real time on the view's own render thread, not on the looper.
 */
package com.dratelor.shared;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.draneto.CloudSee.common.R;
import com.dratelor.base.refresh.PtrClassicFrameLayout;
import com.dratelor.base.refresh.PtrDefaultHandler;
import com.dratelor.base.refresh.PtrFrameLayout;
import com.dratelor.base.refresh.PtrHandlerExtend;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.base.view.PaintSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The shared views the screens rest on: the two-button dialog, the pull-to-refresh trigger of
 * the device list and the drawing view of smart analysis.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseViewTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets a fresh activity taken
     * through its start cycle by setup().
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void dialogButtons() {
        // Records the which value of each positive click, so the test can check that the listener
        // got BUTTON_POSITIVE.
        final List<Integer> clicks = new ArrayList<>();
        CustomDialog dialog = new CustomDialog.Builder(activity)
                .setMessage("delete?")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        clicks.add(which);
                    }
                })
                .create();
        dialog.show();
        // Only a positive button was set, so the negative button stays hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.base_dialog_negative).getVisibility());
        assertEquals("delete?", ((TextView) dialog.findViewById(R.id.base_dialog_message)).getText().toString());
        // 有监听器的按钮交给监听器，对话框由它决定是否关闭
        dialog.findViewById(R.id.base_dialog_positive).performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
        // The listener did not dismiss the dialog, so it stays open.
        assertTrue(dialog.isShowing());

        // Both buttons here have null listeners; the negative click below shows that such a button
        // closes the dialog.
        dialog = new CustomDialog.Builder(activity).setNegativeButton("Cancel", null)
                .setPositiveButton("OK", null).create();
        dialog.show();
        dialog.findViewById(R.id.base_dialog_negative).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pullPastHeaderStartsRefresh() {
        final View content = new View(activity);
        final PtrClassicFrameLayout frame = new PtrClassicFrameLayout(activity) {
            {
                // onFinishInflate is what the framework calls after inflating XML; a frame built
                // in code calls it itself, after adding its content, so that its setup of children
                // runs.
                addView(content);
                onFinishInflate();
            }
        };
        final List<String> calls = new ArrayList<>();
        frame.setPtrHandler(new PtrHandlerExtend() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout f, View c, View header) {
                // Refresh is allowed only when the default check finds that the content can be
                // pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(f, c, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout f) {
                calls.add("begin");
            }

            @Override
            public void onPtrScrollFinish() {
                calls.add("finish");
            }
        });
        activity.setContentView(frame);
        // An exact 480×800 measure and layout give the header and content real sizes for the pull
        // distance to be compared with.
        frame.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 480, 800);

        // A 40 px pull: drag sends one move at y 130 and lifts at 140, too short to refresh; after
        // a second of looper time the frame has scrolled back and reports only finish.
        drag(frame, 40);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(frame.isRefreshing());
        assertEquals("[finish]", calls.toString());

        calls.clear();
        // A 600 px pull sends 20 moves from y 130 to 700; refresh begins on release, before any
        // looper time, and finish comes only after refreshComplete and the scroll back.
        drag(frame, 600);
        assertTrue(frame.isRefreshing());
        assertEquals("[begin]", calls.toString());
        frame.refreshComplete();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(frame.isRefreshing());
        assertEquals("[begin, finish]", calls.toString());
    }

    @Test
    public void paintViewDrawsAgainAfterItsSurfaceReturnsAndAfterAFailedClean() throws Exception {
        final AtomicInteger draws = new AtomicInteger();
        final AtomicReference<Thread> drawer = new AtomicReference<>();
        final AtomicBoolean ready = new AtomicBoolean(true);
        final Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // lockCanvas() counts each draw and records the thread that made it; lockCanvas(Rect)
        // returns null while ready is false, which gives the clean below no canvas.
        ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                drawer.set(Thread.currentThread());
                draws.incrementAndGet();
                return canvas;
            }

            @Override
            public Canvas lockCanvas(Rect dirty) {
                return ready.get() ? canvas : null;
            }
        };
        PaintSurfaceView view = new PaintSurfaceView(activity, null);
        // Placed in the view's own holder field so that its drawing locks this fake holder.
        ReflectionHelpers.setField(view, "mSurfaceHolder", holder);
        view.surfaceCreated(holder);
        drawsTwice(draws);
        // the app goes to the background and back: the old surface's thread ends, a new one draws
        view.surfaceDestroyed(holder);
        // Waits up to 10 s for the thread that last drew to end before the new surface starts
        // another one.
        drawer.get().join(10000);
        view.surfaceCreated(holder);
        drawsTwice(draws);
        // a clean while the surface gives no canvas
        ready.set(false);
        // lockCanvas(Rect) gives null during this clean, and the render thread must still go on
        // drawing once ready is set back.
        view.cleanMyView(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        ready.set(true);
        drawsTwice(draws);
        // Lets the render thread end, as it did after the first destroy.
        view.surfaceDestroyed(holder);
    }

    /** The render thread draws twice from now (one draw may have started before). */
    private static void drawsTwice(AtomicInteger draws) throws InterruptedException {
        draws.set(0);
        // Polls every 20 ms for up to 10 s and stops early once two draws are counted.
        for (long end = System.currentTimeMillis() + 10000; draws.get() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        // Two or more draws since the reset mean at least one began after the call.
        assertTrue(draws.get() >= 2);
    }

    private static void drag(View view, int distance) {
        // DOWN at y 100, a MOVE every 30 px from 130 up to 100 + distance, then UP at 100 +
        // distance, all with the same time t; a distance under 30 sends no MOVE.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 130; y <= 100 + distance; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100 + distance, 0));
    }
}
