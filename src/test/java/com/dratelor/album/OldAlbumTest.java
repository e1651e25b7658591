/*
 * Exercises the older album screens under Robolectric: a menu of three folders, a list of dated
 * folders, a grid of files, and the image or video player they lead to. Each test starts from an
 * empty storage root and creates files on disk. It then opens the menu either through sign-in and
 * the drawer, or directly by intent with a chosen external storage state. The menu list fills
 * asynchronously, so every path into it ends in waitForMenu, and tapRow clicks on whichever list
 * the top activity shows.
 */
package com.dratelor.album;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dratelor.AppHost;
import com.dratelor.commons.FileUtil;
import com.dratelor.consts.AppConsts;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

import static com.dratelor.album.AlbumTabTest.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older album (JVAlbumActivity): menu of the three folders, a folder list, its files. The main
 * screen's drawer opens it; the tests past the first open it directly.
 */
@RunWith(RobolectricTestRunner.class)
public class OldAlbumTest {

    @Rule

    public final AppHost host = new AppHost();

    @Before
    public void clean() {
        // Wipes the parent of the capture path and recreates it empty, so counts and folder lists
        // see only what each test creates.
        File root = new File(AppConsts.CAPTURE_PATH).getParentFile();
        FileUtil.deleteFile(root);
        root.mkdirs();
    }

    private void openMenu(String storage) throws Exception {
        // Sets the external storage state the activity will find, then opens the menu by intent
        // and waits for its rows.
        ShadowEnvironment.setExternalStorageState(storage);
        host.open(new Intent(RuntimeEnvironment.getApplication(), JVAlbumActivity.class));
        waitForMenu();
    }

    /** Signed in, the main screen's drawer: its first entry. */
    private void openMenuFromDrawer() throws Exception {
        host.launch();
        // Passes the splash wait, signs in and waits for the main screen before the drawer is
        // looked up.
        for (String step : "wait:3500 type:login_user=demo type:login_pwd=secret tap:login_btn wait:2000".split(" ")) {
            host.step(step);
        }
        ListView drawer = (ListView) host.find("lv_drawer");
        ((DrawerLayout) drawer.getParent()).openDrawer(drawer);
        host.settle();
        // Clicks the drawer's first row with its child view, as a real tap on the laid-out row
        // would.
        drawer.performItemClick(drawer.getChildAt(0), 0, 0);
        host.settle();
        waitForMenu();
    }

    private void waitForMenu() throws Exception {
        // Polls at most 100 times, 30 ms apart with a main-thread settle each, about three
        // seconds, until the menu list has rows; it returns quietly if none appear, leaving the
        // assertions that follow to fail.
        for (int i = 0; i < 100 && ((AdapterView<?>) host.find("album_menu_listview")).getCount() == 0; i++) {
            Thread.sleep(30);
            host.settle();
        }
    }

    private void tapRow(int position) throws Exception {
        // Only the show-capture screen has the file grid; the menu and the folder list both use
        // the album_menu_listview id.
        AdapterView<?> list = (AdapterView<?>) host.find(
                host.top() instanceof JVAlbumShowCaptureActivity ? "album_show_grid" : "album_menu_listview");
        list.performItemClick(list.getChildAt(position), position, position);
        host.settle();
    }

    @Test
    public void captureOpensFromMenuThroughFolder() throws Exception {
        file(AppConsts.CAPTURE_PATH + "2026-12-15/a.jpg");
        file(AppConsts.CAPTURE_PATH + "2026-12-15/notes.txt");
        File b = file(AppConsts.CAPTURE_PATH + "2026-12-16/b.png");
        File empty = new File(AppConsts.CAPTURE_PATH + "2026-12-10");
        empty.mkdirs();
        openMenuFromDrawer();
        // Three files exist but the text file is not counted, so the capture row shows (2); the
        // message argument prints every text on screen if the check fails.
        assertTrue(AppHost.texts(host.top().getWindow().getDecorView()).toString(),
                AppHost.texts(host.top().getWindow().getDecorView()).contains("(2)"));
        // Opening the menu removes the empty dated folder.
        assertFalse(empty.exists());
        tapRow(0);
        assertEquals(JVAlbumListActivity.class, host.top().getClass());
        // The folder list's order comes from JVAlbumCaptureInfo.getDirList, so the row holding b's
        // folder is found by name rather than assumed.
        int row = 0;
        while (!"2026-12-16".equals(JVAlbumCaptureInfo.getDirList().get(row).get("name"))) {
            row++;
        }
        tapRow(row);
        assertEquals(JVAlbumShowCaptureActivity.class, host.top().getClass());
        tapRow(0);
        assertEquals(JVImageViewActivity.class, host.top().getClass());
        // Lists the folder the viewer was given and checks that FileIndex points at b within that
        // same listing.
        File[] shown = new File(host.top().getIntent().getStringExtra("FolderPath")).listFiles();
        assertEquals(b, shown[host.top().getIntent().getIntExtra("FileIndex", -1)]);
    }

    @Test
    public void recordingPlaysFromMenu() throws Exception {
        File r = file(AppConsts.VIDEO_PATH + "2026-12-15/r_1.mp4");
        openMenu(Environment.MEDIA_MOUNTED);
        // Row 1 of the menu leads to the recordings; then the first folder and its first file,
        // which opens the player.
        tapRow(1);
        tapRow(0);
        tapRow(0);
        VideoView view = (VideoView) host.find("video_play_view");
        // The player must be handed the recording's absolute path.
        assertEquals(r.getAbsolutePath(), shadowOf(view).getVideoPath());
    }

    @Test
    public void recordingsPastTwoGigabytesShowTheirSize() throws Exception {
        File big = new File(AppConsts.VIDEO_PATH + "2026-12-15/big.mp4");
        big.getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            f.setLength(3L << 30); // 3 GB, sparse: it takes no room
        }
        openMenu(Environment.MEDIA_MOUNTED);
        // 3L << 30 bytes is 3 × 1024 MB, shown as 3072.00 M; the size is past what an int can
        // hold.
        assertTrue(AppHost.texts(host.top().getWindow().getDecorView()).contains("3072.00 M"));
    }

    @Test
    public void withoutStorageTheScanEndsWithANotice() throws Exception {
        openMenu(Environment.MEDIA_REMOVED);
        // With storage removed the menu still lists its three rows, shows the notice, and the last
        // dialog shown is closed again.
        assertEquals(3, ((AdapterView<?>) host.find("album_menu_listview")).getCount());
        assertEquals("Storage is not available", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFolderThatCannotBeListedCountsNothing() throws Exception {
        assertTrue(new File(AppConsts.CAPTURE_PATH).createNewFile()); // a file where the folder is: no listing
        openMenu(Environment.MEDIA_MOUNTED);
        // The folder that cannot be listed still leaves three rows and a closed dialog.
        assertEquals(3, ((AdapterView<?>) host.find("album_menu_listview")).getCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emptyDownloadsSaySo() throws Exception {
        openMenu(Environment.MEDIA_MOUNTED);
        // Opening the menu creates the downloads folder, which stays empty, so its screen shows
        // the empty notice.
        assertTrue(new File(AppConsts.DOWNLOAD_VIDEO_PATH).isDirectory());
        tapRow(2);
        assertEquals("No downloaded videos", ((TextView) host.find("album_nofile_info")).getText().toString());
    }
}
