package com.valsadex.beautyapparatus.logicrelated.datasource;

import android.os.Handler;
import android.os.Looper;

import com.valsadex.beautyapparatus.AppTestSupport;
import com.valsadex.beautyapparatus.uirelated.otherabout.bean.FileNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedList;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class InitCameraDataInstanceTest {
    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    /** A load lists photos and videos newest first without .Thumbs, the same nodes in all three lists, grouped by day. */
    @Test
    public void loadOrdersSplitsAndGroupsByDay() throws Exception {
        AppTestSupport.savedFile("P0.jpg", 0);
        AppTestSupport.savedFile("V2.avi", 2);
        AppTestSupport.savedFile("P1.jpg", 1);
        new java.io.File(AppTestSupport.savedFile("T0.jpg", 0).getParent(), ".Thumbs").mkdirs();
        AppTestSupport.savedFile(".Thumbs/V2.jpg", 0);
        InitCameraDataInstance data = InitCameraDataInstance.getInstance();
        data.setAccept(true);
        data.initCamerData(new Handler(Looper.getMainLooper()));
        data.selectHeadIdDay();
        data.setAccept(false);

        LinkedList<FileNode> all = data.getFileArray();
        ArrayList<String> names = new ArrayList<>();
        all.forEach(n -> names.add(n.getmFileName()));
        assertEquals(asList("T0.jpg", "P0.jpg", "P1.jpg", "V2.avi"), names);
        assertEquals(all.subList(0, 3), data.getFilePhototArray());
        assertEquals(all.subList(3, 4), data.getFileVideoArray());
        assertEquals(asList(all.subList(0, 2), all.subList(2, 3), all.subList(3, 4)), new ArrayList<>(data.getTimeTagArrays().values()));
    }
}
