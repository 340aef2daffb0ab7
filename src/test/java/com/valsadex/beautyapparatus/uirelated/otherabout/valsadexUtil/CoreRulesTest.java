/*
 * Pure JVM checks of two helpers: VideoUtils.timeToStr turns milliseconds into mm:ss, and
 * UtilTools.getPrefixFromName drops a file name's suffix.
 */
package com.valsadex.beautyapparatus.uirelated.otherabout.valsadexUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CoreRulesTest {
    /** The recording time reads mm:ss, and a video's thumbnail is named by its file name less the suffix. */
    @Test
    public void recordingTimeAndThumbnailName() {
        // 65000 ms is 65 s, that is 1 min 5 s, shown zero-padded as "01:05".
        assertEquals("01:05", VideoUtils.timeToStr(65000));
        assertEquals("Video_2024-05-01_12_30_45_123", UtilTools.getPrefixFromName("Video_2024-05-01_12_30_45_123.avi"));
    }
}
