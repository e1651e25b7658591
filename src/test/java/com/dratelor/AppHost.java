package com.dratelor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;
import org.junit.runners.model.Statement;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's host here: plays the phone's part under Robolectric. It grants the permissions that
 * the manifest asks for, starts the launcher intent, starts the activities and services that the app
 * asks for, and plays the user's steps given in the system property "steps" (space separated):
 * tap:ID, type:ID=TEXT, back, wait:MS, item:ID=N (taps item N of a list, grid or row of views such as a tab bar,
 * or swipes a pager to page N). After each step it prints the foreground activity and the
 * texts on screen, and saves target/screens/N.png.
 * Start: mvn -q test -Dtest=AppHost -Dsteps="wait:3500 type:login_user=demo ..."
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost implements TestRule {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int shot;
    /** The start command plays the phone: a video window that shows gets its surface (once). */
    private List<SurfaceView> surfaces;

    public AppHost() {
        // a new process: ButterKnife's click debounce starts enabled (an earlier run may have left it off)
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    @Test
    public void start() throws Exception {
        surfaces = new ArrayList<>();
        if (System.getProperty("files") != null) {
            // the app's files kept from before, as a phone keeps them (the account server's state is in jacjni/)
            Path from = Paths.get(System.getProperty("files"));
            Path to = RuntimeEnvironment.getApplication().getFilesDir().toPath();
            try (Stream<Path> all = Files.walk(from)) {
                for (Path file : (Iterable<Path>) all::iterator) {
                    if (!Files.isDirectory(file)) {
                        Files.createDirectories(to.resolve(from.relativize(file)).getParent());
                        Files.copy(file, to.resolve(from.relativize(file)), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        launch();
        for (String step : System.getProperty("steps", "").trim().split("\\s+")) {
            if (!step.isEmpty()) {
                step(step);
            }
        }
    }

    /** As a test's rule: after the test the app's screens close, as when its process ends. */
    @Override
    public Statement apply(final Statement base, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                try {
                    base.evaluate();
                } finally {
                    for (boolean front = true; !stack.isEmpty(); front = false) {
                        ActivityController<? extends Activity> controller = stack.remove(stack.size() - 1);
                        // one already finishing was on its way out when the test ended (it may end the process)
                        if (!controller.get().isFinishing()) {
                            end(controller, front);
                        }
                    }
                    // as when the process ends: no screen of this test stays subscribed to the (static) event bus
                    EventBus bus = EventBus.getDefault();
                    Map<Object, ?> subscribers = ReflectionHelpers.getField(bus, "typesBySubscriber");
                    for (Object subscriber : new ArrayList<>(subscribers.keySet())) {
                        bus.unregister(subscriber);
                    }
                }
            }
        };
    }

    public void launch() throws Exception {
        // the phone's part: a mounted card with room
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        android.content.pm.ResolveInfo found = app.getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(app, found.activityInfo.name);
        open(launcher);
        report("start");
    }

    /** One user step, then the report. */
    public void step(String step) throws Exception {
        String[] parts = step.split(":", 2);
        switch (parts[0]) {
            case "tap":
                find(parts[1]).performClick();
                break;
            case "type":
                String[] kv = parts[1].split("=", 2);
                ((EditText) find(kv[0])).setText(kv.length > 1 ? kv[1] : "");
                break;
            case "back":
                top().onBackPressed();
                break;
            case "item":
                String[] at = parts[1].split("=", 2);
                View items = find(at[0]);
                int n = Integer.parseInt(at[1]);
                if (items instanceof ViewPager) {
                    ((ViewPager) items).setCurrentItem(n); // a swipe to that page
                } else if (items instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) items;
                    list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, n);
                } else {
                    ((ViewGroup) items).getChildAt(n).performClick(); // a row of views such as a tab bar
                }
                break;
            case "wait":
                // the app's worker threads run in real time: give them a tenth of it
                for (long left = Long.parseLong(parts[1]); left > 0; left -= 50) {
                    Thread.sleep(5);
                    ShadowLooper.idleMainLooper(Math.min(left, 50), TimeUnit.MILLISECONDS);
                }
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
        settle();
        if (surfaces != null && !stack.isEmpty()) {
            giveSurfaces(top().getWindow().getDecorView());
            settle();
        }
        report(step);
    }

    /** No screen is left: the user has left the app. */
    public boolean closed() {
        return stack.isEmpty();
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** The view with that id name: in the dialog on top if one shows, else in the foreground activity. */
    public View find(String idName) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(idName, "id", "android");
        }
        return find(id);
    }

    /** The view with that id that shows: in the dialog on top if one shows, else in the foreground activity. */
    public View find(int id) {
        View found = find(screen(), id);
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; found == null && i >= 0; i--) {
            // a dialog under a passing one (a wait dialog) still shows its views
            if (dialogs.get(i).isShowing() && dialogs.get(i).getWindow() != null) {
                found = find(dialogs.get(i).getWindow().getDecorView(), id);
            }
        }
        if (found == null) {
            found = find(top().getWindow().getDecorView(), id);
        }
        if (found == null) {
            found = top().findViewById(id);
        }
        if (found == null) {
            throw new IllegalArgumentException("no view " + id + " on " + top().getClass().getName());
        }
        return found;
    }

    private static View find(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void open(Intent intent) throws Exception {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && !stack.isEmpty()
                && top().getClass().getName().equals(intent.getComponent().getClassName())) {
            // the screen on top of that class gets the intent
            stack.get(stack.size() - 1).newIntent(intent);
            settle();
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (boolean front = true; !stack.isEmpty(); front = false) {
                end(stack.remove(stack.size() - 1), front);
            }
        } else if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        // as in a task: only the first screen is its root, and Back finishes the others
        shadowOf(controller.get()).setIsTaskRoot(stack.isEmpty());
        stack.add(controller.setup());
        settle();
    }

    /** Ends a screen as the system does: only the one in front is still to be paused and stopped. */
    private static void end(ActivityController<? extends Activity> controller, boolean front) {
        (front ? controller.pause().stop() : controller).destroy();
    }

    /** Runs what is due on the main thread and the activities and services the app started. */
    public void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int round = 0; round < 50; round++) {
            ShadowLooper.idleMainLooper();
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                Class<? extends Service> type = Class.forName(service.getComponent().getClassName())
                        .asSubclass(Service.class);
                Robolectric.buildService(type, service).create().startCommand(0, 1);
                continue;
            }
            ShadowActivity.IntentForResult next = shadowOf(app).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null) {
                open(next.intent);
                continue;
            }
            int i = stack.size() - 1;
            if (i >= 0 && stack.get(i).get().isFinishing()) {
                ActivityController<? extends Activity> done = stack.remove(i);
                done.pause().stop().destroy();
                if (i > 0) {
                    shadowOf(stack.get(i - 1).get()).receiveResult(done.getIntent(),
                            shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                    stack.get(i - 1).restart().resume();
                }
                continue;
            }
            return;
        }
    }

    /** Lets time pass until the condition holds, for at most 5 s (the stand-ins answer on worker threads). */
    public void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !holds(condition); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            settle();
        }
        if (!condition.call()) {
            throw new AssertionError("timed out on " + top().getClass().getSimpleName() + " " + texts());
        }
    }

    private static boolean holds(Callable<Boolean> condition) {
        try {
            return condition.call();
        } catch (Exception e) {
            return false;
        }
    }

    /** The phone's part for one video window: its surface is created at the window's size. */
    public static void giveSurface(SurfaceView view) {
        final Surface surface = new Surface(new SurfaceTexture(0));
        ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1));
        }
    }

    private void giveSurfaces(View view) {
        if (view instanceof SurfaceView && view.isShown() && !surfaces.contains(view)) {
            surfaces.add((SurfaceView) view);
            giveSurface((SurfaceView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            giveSurfaces(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The texts on screen: in the dialog on top if one shows, else in the foreground activity. */
    public List<String> texts() {
        return texts(screen());
    }

    /** The texts shown in that view and the views within it. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    /** The dialog shown last that still shows, else the foreground activity. */
    private View screen() {
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest != null && latest.isShowing() && latest.getWindow() != null) {
            return latest.getWindow().getDecorView();
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).getWindow() != null) {
                return dialogs.get(i).getWindow().getDecorView();
            }
        }
        return top().getWindow().getDecorView();
    }

    /** Prints the foreground activity and the texts on screen, and saves a picture of it. */
    public void report(String step) throws Exception {
        if (closed()) {
            System.out.println("== " + step + ": no activity (the app has closed)");
            return;
        }
        View root = screen();
        System.out.println("== " + step + ": " + top().getClass().getName() + " " + texts());
        File dir = new File("target/screens");
        dir.mkdirs();
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, (++shot) + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
