/*
 * Drives the image viewer under Robolectric over a capture folder holding two images. It builds
 * the intent extras the album grids pass: folder path, name and start index, or a single file URL
 * for a favourite jump. Each test opens the viewer through the AppHost rule and taps views by id
 * with host.step. It then checks the files on disk, the favourite flags MySharedPreference keeps
 * under each file's absolute path, the latest toast and the pager's page count.
 */
package com.dratelor.album;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.dratelor.AppHost;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.commons.FileUtil;
import com.dratelor.consts.AppConsts;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.dratelor.album.AlbumTabTest.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The image viewer as the album grids open it: swipe, favourite, delete, share. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    @Rule

    public final AppHost host = new AppHost();
    /**
     * A folder under the capture path; its name is also passed as FolderName.
     */
    private final File folder = new File(AppConsts.CAPTURE_PATH + "2026-12-15");
    private File[] files;

    @Before
    public void twoCaptures() throws Exception {
        // Deletes the parent of the capture path so leftovers from another test cannot add pages;
        // the folder then holds only the two files made next.
        FileUtil.deleteFile(new File(AppConsts.CAPTURE_PATH).getParentFile());
        file(folder + "/a.jpg");
        file(folder + "/b.jpg");
        // Taken after both files exist; listFiles promises no order, so files[0] and files[1] name
        // listing positions rather than particular file names.
        files = folder.listFiles();
    }

    /**
     * FileIndex picks the page the pager starts on, so open(1) starts on the second listed file.
     */
    private void open(int index) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JVImageViewActivity.class);
        intent.putExtra("FolderPath", folder.getAbsolutePath());
        intent.putExtra("FolderName", folder.getName());
        intent.putExtra("FileIndex", index);
        host.open(intent);
    }

    @Test
    public void favouriteFollowsTheSwipedPage() throws Exception {
        open(0);
        ((ViewPager) host.find("imagepager")).setCurrentItem(1);
        // The pager was moved to page 1 before this tap, so the flag must land on files[1] and not
        // on the page the viewer opened with.
        host.step("tap:btn_collection");
        assertTrue(MySharedPreference.getBoolean(files[1].getAbsolutePath(), false));
        assertFalse(MySharedPreference.getBoolean(files[0].getAbsolutePath(), false));
        // A second tap on the same page turns the flag off again and reports it with a toast.
        host.step("tap:btn_collection");
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        assertFalse(MySharedPreference.getBoolean(files[1].getAbsolutePath(), false));
    }

    @Test
    public void deleteAsksFirstThenShowsTheRest() throws Exception {
        open(1);
        // Marking the file as a favourite first lets the test check below that deleting it also
        // clears its flag.
        host.step("tap:btn_collection");
        host.step("tap:btn_delete");
        // Cancelling the confirmation must leave the file in place.
        host.step("tap:base_dialog_negative");
        assertTrue(files[1].exists());
        host.step("tap:btn_delete");
        host.step("tap:base_dialog_positive");
        assertFalse(files[1].exists());
        assertFalse(MySharedPreference.getBoolean(files[1].getAbsolutePath(), false));
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        // One of the two files is gone, so the pager now holds a single page.
        assertEquals(1, ((ViewPager) host.find("imagepager")).getAdapter().getCount());
        // Kept before the last delete so the same activity can still be checked after it ends.
        Activity viewer = host.top();
        host.step("tap:btn_delete");
        host.step("tap:base_dialog_positive");
        // Deleting the last remaining file removes the folder itself and finishes the viewer.
        assertFalse(folder.exists());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void favouriteJumpShowsOnlyThatFile() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JVImageViewActivity.class);
        intent.putExtra("FolderPath", folder.getAbsolutePath());
        intent.putExtra("FileUrl", files[1].getAbsolutePath());
        // With isCollectionJump the viewer is expected to show only the FileUrl file, so an
        // out-of-range FileIndex of 5 still gives a pager count of 1.
        intent.putExtra("FileIndex", 5);
        intent.putExtra("isCollectionJump", true);
        host.open(intent);
        assertEquals(1, ((ViewPager) host.find("imagepager")).getAdapter().getCount());
        Activity viewer = host.top();
        host.step("tap:btn_delete");
        host.step("tap:base_dialog_positive");
        assertFalse(files[1].exists());
        // Only the shown file is deleted; its neighbour in the folder stays.
        assertTrue(files[0].exists());
        assertTrue(viewer.isFinishing());
        host.open(intent); // the favourite's file is gone: nothing to show
        // Reopening the same intent after its file was deleted ends the activity, which
        // host.closed reports.
        assertTrue(host.closed());
    }

    @Test
    public void shareReportsBackWithoutSending() throws Exception {
        open(0);
        host.step("tap:btn_share");
        assertEquals(View.VISIBLE, host.find("share_layout").getVisibility());
        AdapterView<?> grid = (AdapterView<?>) host.find("share_gridview");
        // Clicks the share grid item at position 2 with no view; settle runs the posted work
        // before the toast and panel are checked.
        grid.performItemClick(null, 2, 2);
        host.settle();
        assertEquals("QQ shared", ShadowToast.getTextOfLatestToast());
        // Once the result is reported the share panel is hidden again.
        assertEquals(View.GONE, host.find("share_layout").getVisibility());
    }
}
