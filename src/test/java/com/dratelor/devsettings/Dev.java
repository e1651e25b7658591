package com.dratelor.devsettings;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.draneto.CloudSee.play.R;
import com.dratelor.AppHost;
import com.dratelor.Jni;
import com.dratelor.play.PlayHost;
import com.dratelor.play.ui.JVPlayActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * A user on the device settings: live view of a newly added device (opened by the live-view tests' PlayHost),
 * then its settings button.
 */
final class Dev {

    static final String LIST = "devsettings_main_listview";

    final AppHost host;
    private final PlayHost play;

    /** devType: the type the account server reports for the device (2 has third-party alarm devices). */
    Dev(AppHost host, String guid, int devType) throws Exception {
        this.host = host;
        play = new PlayHost(host, guid, 1, devType);
        item("playfunc_gridview", 7);
    }

    /** A camera on its own hotspot: its live view as the hotspot set-up opens it (check-video mode), then settings. */
    Dev(AppHost host, String guid) throws Exception {
        this.host = host;
        host.launch();
        host.step("wait:3500");
        host.top().startActivityForResult(new Intent(host.top(), JVPlayActivity.class).putExtra("PlayFlag", 3)
                .putExtra("guid", guid).putExtra("userName", "admin").putExtra("pwd", "").putExtra("port", 9101), 1);
        play = new PlayHost(host);
        item("check_video_gridview", 3);
    }

    void until(Callable<Boolean> condition) throws Exception {
        host.until(condition);
    }

    /** Real time passes (the app's worker threads sleep), the main thread runs. */
    void idle(int ms) throws Exception {
        play.idle(ms);
    }

    /** The device's answers on their way to the phone are lost: once one is under way, all under way are dropped. */
    void loseAnswers() throws Exception {
        Field field = Jni.class.getDeclaredField("sMainHandler");
        field.setAccessible(true);
        Handler answers = (Handler) field.get(null);
        for (int i = 0; i < 1000 && !answers.hasMessages(0); i++) {
            Thread.sleep(10);
        }
        answers.removeCallbacksAndMessages(null);
    }

    /** Waits on the condition across an app timer of 10 s real time, which host.until alone may not outlast. */
    void untilTimer(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && !condition.call(); ) {
            idle(50);
        }
        until(condition);
    }

    void item(String list, int position) throws Exception {
        play.item(list, position);
    }

    void longItem(String list, int position) throws Exception {
        AdapterView<?> view = (AdapterView<?>) host.find(list);
        view.getOnItemLongClickListener().onItemLongClick(view, view.getChildAt(position), position, position);
        idle(300);
    }

    void tap(String id) throws Exception {
        host.find(id).performClick();
        idle(300);
    }

    /** A finger on the middle of the view where it is laid out on the screen: a row off the screen can't be hit. */
    void touch(String id) throws Exception {
        View view = host.find(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
        idle(300);
    }

    void back() throws Exception {
        host.step("back");
        idle(300);
    }

    /** A row of the list: View (whole row) or the view with that id in it. */
    View row(String list, int position, int id) {
        return ((AdapterView<?>) host.find(list)).getChildAt(position).findViewById(id);
    }

    /** The right-hand text of a settings row. */
    String right(int position) {
        return ((TextView) row(LIST, position, R.id.devset_item_right)).getText().toString();
    }

    String title(int position) {
        return ((TextView) row(LIST, position, R.id.devset_item_title)).getText().toString();
    }

    boolean shown(int position) {
        return row(LIST, position, R.id.devset_item_layout).getVisibility() == View.VISIBLE;
    }

    /** A settings row's switch is on. */
    boolean on(int position) {
        return icon((ImageView) row(LIST, position, R.id.devset_item_icon)) == R.drawable.morefragment_selector_icon;
    }

    static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    String string(int id) {
        return host.top().getString(id);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks a time in the time picker that shows. */
    void pick(int hour, int minute) throws Exception {
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }
}
