/*
 * Exercises the album tab of the main screen by writing files into the app's capture, video and
 * download folders, logging in, and checking what each page shows and what delete, favourite and
 * the viewers do to those files. The helpers find the tab's fragment by its "Photos" tag and the
 * showing page by matching each child fragment's page index to the ViewPager's current item.
 * Clicks go through views found by id name or by visible text, each followed by host.settle. The
 * files are created before the album is opened, and clean removes them before each test.
 */
package com.dratelor.album;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.draneto.CloudSee.customer.R;
import com.dratelor.AppHost;
import com.dratelor.Jni;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.commons.FileUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.main.JVMainActivity;
import com.dratelor.play.tools.PlayUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The album tab of the main screen: its four pages, edit mode and the viewers they open. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTabTest {

    /**
     * The AppHost rule used for launching, step tokens, waits and view lookups.
     */
    @Rule

    public final AppHost host = new AppHost();
    /**
     * Set once login has run, so openAlbum logs in only the first time in a test.
     */
    private boolean started;

    @Test
    public void selectAllAndDeleteEmptiesPhotosPage() throws Exception {
        File a = file(AppConsts.CAPTURE_PATH + "2026-12-15/a.jpg");
        File b = file(AppConsts.CAPTURE_PATH + "2026-12-16/b.jpg");
        openAlbum();
        // Day folders are expected to show with a month-day-year heading.
        assertTrue(AppHost.texts(page()).contains("12-16-2026"));
        assertEquals("2", total());
        click(tab(), "right_btn"); // 编辑
        click(tab(), "left_btn"); // 全选
        assertEquals("Delete 2 file(s)", ((TextView) host.find("operate_head")).getText().toString());
        // a slight drag of the pages that settles back on this one keeps the selection
        ViewPager pager = (ViewPager) tab().findViewById(R.id.pager);
        // A five-pixel fake drag is too short to change the page, so the pager settles back on
        // page 0.
        pager.beginFakeDrag();
        pager.fakeDragBy(-5);
        pager.endFakeDrag();
        host.settle();
        assertEquals(0, pager.getCurrentItem());
        host.step("tap:operate_delete");
        assertEquals(View.VISIBLE, host.find("bottom_layout_delete_cancel").getVisibility());
        // Tapping the head of the confirm bar carries out the delete.
        host.step("tap:operate_head");
        host.until(() -> page().findViewById(R.id.nofilelayout).getVisibility() == View.VISIBLE);
        // The emptied day folder is expected to be removed along with its files.
        assertFalse(a.exists() || b.exists() || a.getParentFile().exists());
    }

    @Test
    public void deleteWithNothingSelectedKeepsFiles() throws Exception {
        File a = file(AppConsts.CAPTURE_PATH + "2026-12-15/a.jpg");
        openAlbum();
        click(tab(), "right_btn");
        host.step("tap:operate_delete");
        // With nothing selected, delete shows a toast and the confirm bar stays hidden.
        assertEquals("Please select the files to delete", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, host.find("bottom_layout_delete_cancel").getVisibility());
        assertTrue(a.exists());
    }

    @Test
    public void photoMarkedFavouriteShowsOnFavouritesPage() throws Exception {
        File a = file(AppConsts.CAPTURE_PATH + "2026-12-15/a.jpg");
        openAlbum();
        tapThumbnail(0);
        assertEquals(JVImageViewActivity.class, host.top().getClass());
        host.step("tap:btn_collection");
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        // Favourites are kept as a shared-preference boolean keyed by the file's absolute path.
        assertTrue(MySharedPreference.getBoolean(a.getAbsolutePath(), false));
        host.step("back");
        clickText(tab(), "Favourites");
        host.until(() -> AppHost.texts(page()).contains("12-15-2026"));
        tapThumbnail(0);
        assertEquals(JVImageViewActivity.class, host.top().getClass());
        assertEquals(a.getAbsolutePath(), host.top().getIntent().getStringExtra("FileUrl"));
    }

    @Test
    public void favouritesPageDeletesOnlyFavourites() throws Exception {
        File a = file(AppConsts.DOWNLOAD_VIDEO_PATH + "2026-12-15/a.mp4");
        File b = file(AppConsts.DOWNLOAD_VIDEO_PATH + "2026-12-15/b.mp4");
        login();
        // Login comes first, and the capture folder is removed afterwards, so the album opens with
        // that folder absent.
        FileUtil.deleteFile(new File(AppConsts.CAPTURE_PATH)); // one of the three folders is gone
        // Only a is marked, so only a shows on the Favourites page.
        MySharedPreference.putBoolean(a.getAbsolutePath(), true);
        openAlbum();
        clickText(tab(), "Favourites");
        host.until(() -> AppHost.texts(page()).contains("12-15-2026"));
        assertEquals("1", total());
        click(tab(), "right_btn");
        click(tab(), "left_btn");
        assertEquals("Delete 1 file(s)", ((TextView) host.find("operate_head")).getText().toString());
        host.step("tap:operate_delete");
        host.step("tap:operate_head");
        host.until(() -> page().findViewById(R.id.nofilelayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, host.top().findViewById(R.id.bottom_layout_delete_cancel).getVisibility());
        assertFalse(a.exists());
        // b was never a favourite, so deleting everything on the Favourites page leaves it.
        assertTrue(b.exists());
    }

    @Test
    public void videoPagesPlayTheTappedFile() throws Exception {
        File local = file(AppConsts.VIDEO_PATH + "2026-12-15/r_1.mp4");
        // A non-video file in a download folder, which the count below leaves out.
        file(AppConsts.DOWNLOAD_VIDEO_PATH + "2026-12-14/a.txt");
        File down = file(AppConsts.DOWNLOAD_VIDEO_PATH + "2026-12-14/d.mp4");
        openAlbum();
        // Favouriting from the Videos page shows the file on Favourites, where it is unmarked
        // again below.
        assertEquals("Added to favourites", favourite("Videos", local));
        host.step("back");
        assertEquals("1", total());
        // Polls because the mark on the thumbnail shows only after the page reloads.
        host.until(() -> marked());
        assertEquals("Removed from favourites", favourite("Favourites", local));
        host.step("back");
        host.until(() -> page().findViewById(R.id.nofilelayout).getVisibility() == View.VISIBLE);
        clickText(tab(), "Videos");
        // After the unmark the Videos thumbnail loses its favourite mark.
        host.until(() -> grid().getChildCount() > 0 && !marked());
        clickText(tab(), "Downloads");
        host.until(() -> AppHost.texts(page()).contains("12-14-2026"));
        assertEquals("1", total()); // the .mp4 only
        tapThumbnail(0);
        assertEquals(down.getAbsolutePath(), playing());
    }

    @Test
    public void downloadsRowsScrolledPastAFolderWithoutVideosShowTheirFiles() throws Exception {
        file(AppConsts.DOWNLOAD_VIDEO_PATH + "2026-12-20/a.txt"); // its row is hidden
        // Ten day folders, each with one video, give enough rows for the list to scroll and reuse
        // row views.
        for (int day = 10; day < 20; day++) {
            file(AppConsts.DOWNLOAD_VIDEO_PATH + "2026-12-" + day + "/d.mp4");
        }
        openAlbum();
        clickText(tab(), "Downloads");
        host.until(() -> AppHost.texts(page()).contains("12-19-2026"));
        ListView list = (ListView) page().findViewById(R.id.filelistview);
        for (int step = 0; step < 20; step++) { // a little at a time, so the list reuses its rows
            list.scrollListBy(40);
            host.settle();
            for (int i = 0; i < list.getChildCount(); i++) {
                // Position 0 is the folder that has no video; each other row, reused or not, must
                // show its grid.
                if (list.getFirstVisiblePosition() + i > 0) { // all but the first folder's row
                    assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.filegridview).getVisibility());
                }
            }
        }
    }

    @Test
    public void captureFromLiveViewShowsOnPhotosPage() throws Exception {
        openAlbum();
        assertEquals(View.VISIBLE, page().findViewById(R.id.nofilelayout).getVisibility());
        clickText(host.find("lyt_tabs"), "Devices");
        // Connects channel 0 through the Jni bridge so that PlayUtil.capture(0) can write an
        // image.
        Jni.connect(0, 1, "", 0, "admin", "", "A361", null, null);
        String path = PlayUtil.capture(0);
        openAlbum();
        tapThumbnail(0);
        // The viewer gets the folder and file name apart; joined, they must give the path capture
        // returned.
        assertEquals(path, new File(host.top().getIntent().getStringExtra("FolderPath"),
                new File(path).getName()).getAbsolutePath());
    }

    // ---------------------------------------------------------------- helpers

    @Before
    public void clean() {
        // Removes the folder that holds the capture path, and everything under it, so no file from
        // an earlier test shows.
        FileUtil.deleteFile(new File(AppConsts.CAPTURE_PATH).getParentFile());
    }

    /**
     * Logs in with fixed credentials and waits for the main screen; started keeps openAlbum from
     * repeating it.
     */
    private void login() throws Exception {
        started = true;
        host.launch();
        for (String s : "wait:3500 type:login_user=demo type:login_pwd=secret tap:login_btn".split(" ")) {
            host.step(s);
        }
        host.until(() -> host.top() instanceof JVMainActivity);
    }

    private void openAlbum() throws Exception {
        if (!started) {
            login();
        }
        clickText(host.find("lyt_tabs"), "Photos");
        // Waits until the tab's showing page has either its file list or its empty-state layout
        // visible; page returns null until the fragment exists.
        host.until(() -> page() != null && (page().findViewById(R.id.filelayout).getVisibility() == View.VISIBLE
                || page().findViewById(R.id.nofilelayout).getVisibility() == View.VISIBLE));
    }

    private Fragment photoFragment() {
        // The album tab is the fragment the main screen added under the tag "Photos".
        return ((FragmentActivity) host.top()).getSupportFragmentManager().findFragmentByTag("Photos");
    }

    /** The album tab's view (top bar and page tabs). */
    private View tab() {
        return photoFragment().getView();
    }

    /** The showing page of the album tab. */
    private View page() {
        // Null until the main screen has added the album tab, which lets openAlbum's wait poll
        // safely.
        Fragment tab = photoFragment();
        if (tab == null) {
            return null;
        }
        int current = ((ViewPager) tab.getView().findViewById(R.id.pager)).getCurrentItem();
        // Child fragments without a view are skipped, so a page the pager has not built is never
        // returned.
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f.getView() != null && pageIndex(f) == current) {
                return f.getView();
            }
        }
        return null;
    }

    private static int pageIndex(Fragment f) {
        // Maps each page class to its pager position; any other fragment class gets 3, the last
        // page.
        return f instanceof JVAlbumPhotoFragment ? 0 : f instanceof JVAlbumLocaleVideoFragment ? 1
                : f instanceof JVAlbumDownloadVideoFragment ? 2 : 3;
    }

    private String playing() {
        // Robolectric's VideoView shadow records the path the viewer was given, which is read back
        // as the playing file.
        VideoView view = (VideoView) host.top().findViewById(R.id.video_play_view);
        return shadowOf(view).getVideoPath();
    }

    /** On that page of the album, plays the video of 2026-12-15 and taps its favourite button: the toast shown. */
    private String favourite(String pageTitle, File video) throws Exception {
        // Switches page, waits for the expected day heading, then opens the first thumbnail and
        // checks it plays the given file.
        clickText(tab(), pageTitle);
        host.until(() -> AppHost.texts(page()).contains("12-15-2026"));
        tapThumbnail(0);
        assertEquals(video.getAbsolutePath(), playing());
        host.step("tap:btn_collection");
        return ShadowToast.getTextOfLatestToast();
    }

    /** The showing page's count of all its files. */
    private String total() {
        return ((TextView) page().findViewById(R.id.file_number)).getText().toString();
    }

    /** Whether the first thumbnail on the showing page has the favourite mark. */
    private boolean marked() {
        return grid().getChildAt(0).findViewById(R.id.media_item_collect).getVisibility() == View.VISIBLE;
    }

    private void tapThumbnail(int index) throws Exception {
        // Waits until the grid has built a view at that index, then clicks it the way the grid's
        // own item click does.
        host.until(() -> grid().getChildCount() > index);
        AdapterView<?> grid = grid();
        grid.performItemClick(grid.getChildAt(index), index, index);
        host.settle();
    }

    /** The first day's grid on the showing page. */
    private AdapterView<?> grid() {
        // The list's first child is the first day folder's row; each row holds a grid of that
        // day's files.
        ListView list = (ListView) page().findViewById(R.id.filelistview);
        return (AdapterView<?>) list.getChildAt(0).findViewById(R.id.filegridview);
    }

    private void click(View root, String idName) throws Exception {
        // Resolves the id name in the root's package, so ids given as strings match the app's
        // resources.
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        root.findViewById(id).performClick();
        host.settle();
    }

    private void clickText(View root, String text) throws Exception {
        for (View v : all(root)) {
            // The first shown TextView with exactly this text in breadth-first order is used, so a
            // hidden copy is passed over.
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
                View c = v;
                // Climbs from the label to its nearest clickable ancestor, since the label itself
                // may take no clicks.
                while (!c.isClickable()) {
                    c = (View) c.getParent();
                }
                c.performClick();
                host.settle();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    static java.util.List<View> all(View root) {
        java.util.List<View> out = new java.util.ArrayList<>();
        out.add(root);
        // Breadth-first: the list grows while it is walked by index, so each child is reached
        // after its parent.
        for (int i = 0; i < out.size(); i++) {
            if (out.get(i) instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) out.get(i);
                for (int j = 0; j < g.getChildCount(); j++) {
                    out.add(g.getChildAt(j));
                }
            }
        }
        return out;
    }

    /**
     * Creates missing parent folders, then writes an 8x8 JPEG whatever the extension, so .mp4 and
     * .txt files hold image bytes too.
     */
    static File file(String path) throws Exception {
        File f = new File(path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }
}
