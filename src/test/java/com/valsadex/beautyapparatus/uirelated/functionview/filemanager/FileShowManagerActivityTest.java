/*
 * Tests the file manager screen against the InitCameraDataInstance singleton. Its lists are built
 * from files AppTestSupport.savedFile writes with an age in days, and the file list holds the
 * newest file first. load() fills the lists on the test thread, holding the accept flag true for
 * the duration; the screen treats a true flag as a load in progress. open() builds a fresh screen.
 * click and tap idle the main looper so their effects are visible. Tests cover entry from the init
 * screen, the kept view mode, opening cells, edit-mode selection rules, delete, share, and closing
 * by back or device offline.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.filemanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.valsadex.beautyapparatus.AppTestSupport;
import com.valsadex.beautyapparatus.R;
import com.valsadex.beautyapparatus.logicrelated.datasource.InitCameraDataInstance;
import com.valsadex.beautyapparatus.uirelated.functionview.MainFrameHandleInstance;
import com.valsadex.beautyapparatus.uirelated.functionview.initpage.InitFrameActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.photopreview.activity.PhotoPreviewActivity;
import com.valsadex.beautyapparatus.uirelated.functionview.photopreview.view.ValsadexViewPager;
import com.valsadex.beautyapparatus.uirelated.functionview.videoplayer.VideoPlayerActivity;
import com.valsadex.beautyapparatus.uirelated.otherabout.bean.FileNode;
import com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.valsadex.beautyapparatus.AppTestSupport.savedFile;
import static com.valsadex.beautyapparatus.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileShowManagerActivityTest {
    /**
     * TIME and GRID are the two list views, and EDIT is the top bar button that enters edit mode.
     */
    private static final int TIME = R.id.file_manager_tool_time_line, GRID = R.id.file_manager_tool_grid,
            EMPTY = R.id.file_manager_no_data_saved, EDIT = R.id.app_topbar_right_image,
            DELETE = R.id.file_bottom_delete, SHARE = R.id.file_bottom_share;
    /**
     * The same singleton the screen reads. Tests look up FileNode objects in it to find their
     * cells.
     */
    private final InitCameraDataInstance data = InitCameraDataInstance.getInstance();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    /** The init screen's photo list entry loads the files and opens the file manager; one opened mid-load waits for it; none gives the empty view. */
    @Test
    public void photoListEntryLoadsAndShowsFiles() throws Exception {
        savedFile("P.jpg", 0);
        video("V", 1);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity init = Robolectric.buildActivity(InitFrameActivity.class, launch).setup().get();
        init.findViewById(R.id.select_photo_tv).performClick();
        Intent next = shadowOf(init).getNextStartedActivity();
        assertEquals(FileShowManagerActivity.class.getName(), next.getComponent().getClassName());
        // The entry click starts a load elsewhere; a false accept flag with both files listed
        // means it has finished.
        waitFor(() -> !data.isAccept() && data.getFileArray().size() == 2);
        FileShowManagerActivity a = Robolectric.buildActivity(FileShowManagerActivity.class, next).setup().get();
        waitFor(() -> a.mCameraDataShowDetailAdapter != null);
        assertEquals(2, a.mCameraDataShowDetailAdapter.getCount());
        assertFalse(shown(a, EMPTY));

        savedFile("Q.jpg", 0);
        // Simulates a load in progress: the new screen shows a dialog and builds no adapter until
        // a load ends.
        data.setAccept(true);
        FileShowManagerActivity b = open();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(b.mCameraDataShowDetailAdapter);
        // The load on another thread ends with accept false; the screen then builds its adapter
        // with all three files and closes the dialog.
        new Thread(FileShowManagerActivityTest::load).start();
        waitFor(() -> b.mCameraDataShowGridAdapter != null);
        assertEquals(3, b.mCameraDataShowGridAdapter.getCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        for (FileNode node : data.getFileArray()) {
            new File(node.getmFilePath()).delete();
        }
        // With every file deleted, a reload leaves empty lists and a new screen shows the empty
        // view.
        load();
        assertTrue(shown(open(), EMPTY));
    }

    /** The mode button switches time line and grid, and the choice is kept at the next opening. */
    @Test
    public void modeButtonSwitchesAndIsKept() throws Exception {
        savedFile("P.jpg", 0);
        load();
        FileShowManagerActivity a = open();
        // A first opening shows the time line.
        assertTrue(shown(a, TIME) && !shown(a, GRID));
        click(a, R.id.file_manager_tool_change_show);
        assertTrue(shown(a, GRID) && !shown(a, TIME));
        a.finish();
        FileShowManagerActivity b = open();
        // The grid choice is still in effect in a newly built screen, and so is switching back.
        assertTrue(shown(b, GRID) && !shown(b, TIME));
        click(b, R.id.file_manager_tool_change_show);
        assertTrue(shown(open(), TIME));
    }

    /** A photo opens the preview at its place among the photos; a video opens the player on that file. */
    @Test
    public void cellOpensPreviewOrPlayer() throws Exception {
        savedFile("P0.jpg", 0);
        File video = video("V", 1);
        savedFile("P1.jpg", 2);
        load();
        FileShowManagerActivity a = open();
        // The file list is P0 (today), V (1 day), P1 (2 days). Index 2 is P1, which is index 1
        // among photos alone, the position the preview receives and shows.
        tap(a, data.getFileArray().get(2));
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(1, preview.getIntExtra(Constant.FILENODE_OPEN_POSITION, -1));
        Activity p = Robolectric.buildActivity(PhotoPreviewActivity.class, preview).setup().get();
        assertEquals(1, ((ValsadexViewPager) p.findViewById(R.id.photo_preview_viewpager)).getCurrentItem());
        tap(a, data.getFileArray().get(1));
        Activity v = Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals(video.getPath(), shadowOf((VideoView) v.findViewById(R.id.video_player_view)).getVideoPath());
    }

    /** In edit mode taps select cells, the title counts them, select all / none, and delete and share follow message 4's rules. */
    @Test
    public void editModeSelectsAndSetsButtons() throws Exception {
        // Ten photos today and two videos from yesterday make f[0..9] the photos and f[10], f[11]
        // the videos. The checks below show the rules: one to nine photos enable both buttons. Any
        // video with another file, or ten photos, leaves delete enabled but share disabled.
        for (int i = 0; i < 10; i++) {
            savedFile("P" + i + ".jpg", 0);
        }
        video("V0", 1);
        video("V1", 1);
        load();
        List<FileNode> f = new ArrayList<>(data.getFileArray());
        FileShowManagerActivity a = open();
        click(a, EDIT);
        assertTrue(shown(a, R.id.file_manager_bottom));
        buttons(a, "0", false, false);
        tap(a, f.get(0));
        assertTrue(f.get(0).ismFileIsSelected());
        buttons(a, "1", true, true);
        tap(a, f.get(10));
        buttons(a, "2", true, false);
        tap(a, f.get(0));
        buttons(a, "1", true, true);
        tap(a, f.get(11));
        buttons(a, "2", true, false);
        tap(a, f.get(10));
        tap(a, f.get(11));
        for (int i = 0; i < 9; i++) {
            tap(a, f.get(i));
        }
        buttons(a, "9", true, true);
        tap(a, f.get(9));
        buttons(a, "10", true, false);
        // The left top bar text toggles select all, which takes all 12 including the videos, and
        // then select none.
        click(a, R.id.app_topbar_left_text);
        waitFor(() -> title(a).equals("12 selected") && f.get(11).ismFileIsSelected());
        click(a, R.id.app_topbar_left_text);
        waitFor(() -> title(a).equals("0 selected") && !a.findViewById(DELETE).isEnabled());
        assertFalse(f.get(0).ismFileIsSelected() || a.findViewById(SHARE).isEnabled());
    }

    /** Delete asks first, removes the files (a video with its thumbnail) from the folder and lists, toasts, and shows the empty view when none is left. */
    @Test
    public void deleteRemovesSelectedFiles() throws Exception {
        File photo = savedFile("P.jpg", 0);
        File video = video("V", 1);
        load();
        FileShowManagerActivity a = open();
        click(a, EDIT);
        click(a, DELETE);
        // Delete with nothing selected only toasts and opens no dialog.
        assertEquals("No file selected", ShadowToast.getTextOfLatestToast());
        tap(a, data.getFileArray().get(1));
        click(a, DELETE);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Cancel closes the dialog and deletes nothing.
        assertTrue(video.exists());
        click(a, DELETE);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_confirm).performClick();
        waitFor(() -> "Done".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(video.exists() || new File(video.getParent(), ".Thumbs/V.jpg").exists());
        // After deleting the video, only today's photo and its time tag remain, and the video list
        // is empty.
        assertTrue(data.getFileArray().size() == 1 && data.getFileVideoArray().isEmpty() && data.getTimeTagArrays().size() == 1);
        // The selection count resets after a delete.
        assertEquals("0 selected", title(a));
        assertFalse(shown(a, EMPTY));
        tap(a, data.getFileArray().get(0));
        click(a, DELETE);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_confirm).performClick();
        // Deleting the last file switches to the empty view.
        waitFor(() -> shown(a, EMPTY));
        assertFalse(photo.exists());
    }

    /** One video, or several photos, reach the system's share intent with their files; back from it, the cells still show the selection. */
    @Test
    public void shareSendsSelectedFiles() throws Exception {
        savedFile("P0.jpg", 0);
        savedFile("P1.jpg", 1);
        video("V", 2);
        load();
        List<FileNode> f = new ArrayList<>(data.getFileArray());
        // A controller is kept so the screen can be paused and resumed as if returning from the
        // share chooser.
        ActivityController<FileShowManagerActivity> screen = Robolectric.buildActivity(FileShowManagerActivity.class).setup();
        FileShowManagerActivity a = screen.get();
        click(a, EDIT);
        tap(a, f.get(2));
        click(a, SHARE);
        Intent send = shared(a);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath().endsWith("/V.avi"));
        screen.pause().resume();
        // Builds position 2's cell from the detail adapter to check that its selection mark
        // survived pause and resume.
        ImageView mark = a.mCameraDataShowDetailAdapter.getView(2, null, a.findViewById(TIME)).findViewById(R.id.file_manager_cell_select);
        assertEquals(android.view.View.VISIBLE, mark.getVisibility());
        assertEquals(R.drawable.ic_file_cell_selected, shadowOf(mark.getDrawable()).getCreatedFromResId());
        // Deselects the video and selects both photos, so share sends several files with their
        // URIs in list order.
        tap(a, f.get(2));
        tap(a, f.get(0));
        tap(a, f.get(1));
        click(a, SHARE);
        send = shared(a);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertTrue(uris.size() == 2 && uris.get(0).getPath().endsWith("/P0.jpg") && uris.get(1).getPath().endsWith("/P1.jpg"));
    }

    /** Back leaves edit mode first, then the screen; the device offline broadcast closes the screen. */
    @Test
    public void backAndOfflineClose() throws Exception {
        FileShowManagerActivity a = open();
        click(a, EDIT);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back only leaves edit mode: the bottom bar hides and the screen stays.
        a.dispatchKeyEvent(back);
        assertFalse(shown(a, R.id.file_manager_bottom) || a.isFinishing());
        a.dispatchKeyEvent(back);
        assertTrue(a.isFinishing());
        FileShowManagerActivity b = open();
        // The offline broadcast is delivered through the main looper, so idling is needed before
        // checking.
        MainFrameHandleInstance.getInstance().sendDeviceOfflineBoradcastNotify();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(b.isFinishing());
    }

    /**
     * The accept flag stays true while the lists are built and the head day is picked, then goes
     * false to mark the data ready. The handler posts to the main looper.
     */
    private static void load() {
        InitCameraDataInstance data = InitCameraDataInstance.getInstance();
        data.setAccept(true);
        data.initCamerData(new Handler(Looper.getMainLooper()));
        data.selectHeadIdDay();
        data.setAccept(false);
    }

    private static FileShowManagerActivity open() {
        return Robolectric.buildActivity(FileShowManagerActivity.class).setup().get();
    }

    /**
     * Saves the video and a same-named thumbnail in .Thumbs with the same age; the folder is made
     * first so savedFile can write into it.
     */
    private static File video(String name, int daysAgo) throws Exception {
        File video = savedFile(name + ".avi", daysAgo);
        new File(video.getParent(), ".Thumbs").mkdirs();
        savedFile(".Thumbs/" + name + ".jpg", daysAgo);
        return video;
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == android.view.View.VISIBLE;
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.app_topbar_center_text)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Activity a, FileNode node) {
        // Matches the node by identity in whichever view is visible, then clicks its position with
        // a null view. fail is reached only if no cell holds that node.
        AdapterView<?> grid = a.findViewById(shown(a, GRID) ? GRID : TIME);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItem(i) == node) {
                grid.performItemClick(null, i, 0);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no cell for " + node.getmFileName());
    }

    private static void buttons(Activity a, String count, boolean delete, boolean share) {
        // The title reads "<count> selected"; delete and share enabled states are checked together
        // with it.
        assertEquals(count + " selected", title(a));
        assertEquals(delete, a.findViewById(DELETE).isEnabled());
        assertEquals(share, a.findViewById(SHARE).isEnabled());
    }

    private static Intent shared(Activity a) {
        // Share starts a chooser whose EXTRA_INTENT carries the actual send intent.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
