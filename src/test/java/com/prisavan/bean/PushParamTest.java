/*
 * Checks PushParam's parsing of a push's transmission JSON, its mapping from push type to page id,
 * and getters whose defaults fall back to App's selected course and category, plus
 * LiveParametersV2's time formatting. The fields helper joins nine getters with "|" so one string
 * comparison covers a whole parse result. setUp clears the App course fields those getters read.
 */
package com.prisavan.bean;

import com.google.gson.Gson;
import com.prisavan.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PushParamTest {
    App app;

    @Before
    public void setUp() {
        app = App.getInstance();
        app.selectedCourseItem = null;
        app.courseCategory = null;
    }

    static String fields(PushParam p) {
        return p.getPageId() + "|" + p.getLink() + "|" + p.getMinProgramPath() + "|" + p.getCourseId() + "|" + p.getModuleId() + "|"
                + p.getCommodityId() + "|" + p.getVideoId() + "|" + p.getCategoryId() + "|" + p.getChannelNumber();
    }

    @Test
    public void transmissionContentFillsTheParam() {
        PushParam p = new PushParam();
        // Type 5 overrides SpecifiedPageId 3 and gives 14; the first courseList entry's Id 5101
        // replaces courseId 1; jumpUrl lands in link while the program path gets its default.
        p.setTransmissionContent(app, "{\"SpecifiedPageId\":\"3\",\"type\":\"5\",\"jumpUrl\":\"www.a.com\",\"courseId\":\"1\",\"courseList\":[{\"Id\":\"5101\"}],"
                + "\"ModuleId\":\"293\",\"commodityId\":\"77\",\"videoId\":\"v1\",\"categoryId\":\"1414\",\"channelNumber\":\"CH1\"}");
        assertEquals("14|www.a.com|pages/index/index|5101|293|77|v1|1414|CH1", fields(p));
        p = new PushParam();
        // With isUrl 3 the jumpUrl becomes the program path and link stays null, and
        // SpecifiedPageId 10 comes out as 16.
        p.setTransmissionContent(app, "{\"isUrl\":\"3\",\"SpecifiedPageId\":\"10\",\"jumpUrl\":\"pages/x?id=2\",\"courseId\":\"1\"}");
        assertEquals("16|null|pages/x?id=2|1|||||", fields(p));
        // Content that is not JSON leaves every field as it was.
        p.setTransmissionContent(app, "not json");
        assertEquals("16|null|pages/x?id=2|1|||||", fields(p));
    }

    @Test
    public void pushTypeOverridesPageId() {
        // Types 3 and 4 give 13 and type 5 gives 14 whatever the first argument, even when it is
        // empty; type 1 passes the page id through.
        assertEquals("14", PushParam.getPageId("3", "5"));
        assertEquals("13", PushParam.getPageId("3", "4"));
        assertEquals("13", PushParam.getPageId("", "3"));
        assertEquals("3", PushParam.getPageId("3", "1"));
    }

    @Test
    public void gettersStoreTheirDefaults() {
        PushParam p = new PushParam();
        assertEquals("", p.getTitle());
        p.setTitle("自定义");
        assertEquals("自定义", p.getTitle());
        p.setTitle("");
        assertTrue(p.toString().startsWith("{\"pageId\":-1,"));
        assertFalse(p.isBrowser());
        assertTrue(p.toString().contains("\"useBrowser\":\"0\""));
        // Page 10 supplies a default title. Course id and program path come from App while unset,
        // and once read they are stored, so clearing App afterwards does not change them.
        p.setPageId("10");
        assertEquals("商品详情", p.getTitle());
        app.selectedCourseItem = new Gson().fromJson("{\"id\":\"9001\"}", HomeSelectCourse.CourseListBean.class);
        app.courseCategory = new Gson().fromJson("{\"categoryId\":\"1414\"}", HomeSelectCourse.class);
        assertEquals("9001", p.getCourseId());
        assertEquals("pages/index/index?categoryId=1414", p.getMinProgramPath());
        app.selectedCourseItem = null;
        app.courseCategory = null;
        assertEquals("9001|pages/index/index?categoryId=1414", p.getCourseId() + "|" + p.getMinProgramPath());
    }

    @Test
    public void liveTimesGainSecondsAndEmptyIsMidnight() {
        LiveParametersV2 live = new LiveParametersV2();
        live.setDate("2024-05-01");
        live.setStarttime("09:30");
        live.setEndtime("");
        // A time without seconds gets ":00" appended, and the stored start time itself is
        // rewritten; an empty end time becomes 00:00:00 on the same date. A single-digit hour is
        // not padded.
        assertEquals("2024-05-01 09:30:00", live.getLiveStartTime());
        assertEquals("2024-05-01 09:30:00|09:30:00", live.getLiveStartTime() + "|" + live.getStarttime());
        assertEquals("2024-05-01 00:00:00", live.getLiveEndTime());
        live.setEndtime("21:00:00");
        assertEquals("2024-05-01 21:00:00", live.getLiveEndTime());
        live.setStarttime("9:30");
        live.getLiveStartTime();
        assertEquals("2024-05-01 9:30:00", live.getLiveStartTime());
    }
}
