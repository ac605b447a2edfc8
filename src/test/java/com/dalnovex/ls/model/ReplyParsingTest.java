/*
 * Feeds literal JSON through fastjson's JSON.parseObject into each model's parseJson and checks
 * the typed fields the screens later read, with no Android runtime involved. Each parseJson call
 * returns the filled model, so construction and parsing chain in one expression. The cases cover
 * an optional nested object and a flag that may sit either in attachMsg or at the top level. They
 * also cover lists read back as typed rows and JSON keys that fill differently named fields.
 */
package com.dalnovex.ls.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.dalnovex.ls.model.hall.ClassDetailDto;
import com.dalnovex.ls.model.hall.ClassUnitDto;
import com.dalnovex.ls.model.hall.MyAllClassList;
import com.dalnovex.ls.model.pub.Course;

import org.junit.Test;

/** The backend's replies as the screens read them after parsing. */
public class ReplyParsingTest {

    @Test
    public void versionCheck_newVersionOrNone() {
        // versionCode and upgradeType arrive as numbers and fileSize as a string such as "5M",
        // matching the typed fields read below.
        UpdataInfo info = new UpdataInfo().parseJson(JSON.parseObject("{\"rtnCode\":0,\"rtnMsg\":\"\",\"attachMsg\":"
                + "{\"newVersion\":{\"versionCode\":12,\"versionName\":\"1.3.0\",\"upgradeDesc\":\"修复\","
                + "\"upgradeType\":2,\"upgradeUrl\":\"http://h/apk/a.apk\",\"fileSize\":\"5M\"}}}"));
        assertEquals(12, info.attachMsg.newVersion.versionCode);
        assertEquals(2, info.attachMsg.newVersion.upgradeType);
        assertEquals("1.3.0", info.attachMsg.newVersion.versionName);
        assertEquals("http://h/apk/a.apk", info.attachMsg.newVersion.upgradeUrl);
        assertEquals("5M", info.attachMsg.newVersion.fileSize);

        // An empty attachMsg still yields a non-null attachMsg, so "no new version" is told by
        // newVersion being null.
        UpdataInfo none = new UpdataInfo().parseJson(JSON.parseObject("{\"rtnCode\":0,\"attachMsg\":{}}"));
        assertNotNull(none.attachMsg);
        assertNull(none.attachMsg.newVersion);
    }

    @Test
    public void countedPlay_inAttachMsgOrAtTopLevel() {
        // Here success, watchTimes and serialNumber sit inside attachMsg.
        BeginPlayMJDJTCourseModel allowed = new BeginPlayMJDJTCourseModel().parseJson(JSON.parseObject(
                "{\"rtnCode\":0,\"attachMsg\":{\"success\":true,\"watchTimes\":2,\"serialNumber\":\"P000123\"}}"));
        assertTrue(allowed.success);
        assertEquals(2, allowed.watchTimes);
        assertEquals("P000123", allowed.serialNumber);

        // Here they sit at the top level beside rtnCode, and the model still fills the same
        // fields, together with the refusal message.
        BeginPlayMJDJTCourseModel refused = new BeginPlayMJDJTCourseModel().parseJson(JSON.parseObject(
                "{\"rtnCode\":0,\"success\":false,\"message\":\"该视频播放次数已用完\",\"watchTimes\":5}"));
        assertFalse(refused.success);
        assertEquals("该视频播放次数已用完", refused.message);
        assertEquals(5, refused.watchTimes);
    }

    @Test
    public void hallAndCourseLists_haveTypedRows() {
        ClassUnitDto unit = new ClassUnitDto().parseJson(JSON.parseObject("{\"rtnCode\":0,\"attachMsg\":{\"rows\":["
                + "{\"goodsId\":\"3000001\",\"goodsName\":\"包\",\"isPurchased\":\"Y\",\"sprows\":["
                + "{\"goodsId\":\"2000091\",\"goodsPicture\":\"http://h/c.jpg\"}]},"
                + "{\"goodsId\":\"3000002\",\"goodsName\":\"空包\",\"sprows\":[]}]}}"));
        // Rows are read back through a cast to ClassUnitDto.Halls, the row type that carries
        // sprows.
        ClassUnitDto.Halls pack = (ClassUnitDto.Halls) unit.attachMsg.rows.get(0);
        Course course = pack.sprows.get(0);
        assertEquals("2000091", course.goodsId);
        assertEquals("http://h/c.jpg", course.goodsPicture);
        // An empty sprows array parses to an empty list rather than null.
        assertTrue(((ClassUnitDto.Halls) unit.attachMsg.rows.get(1)).sprows.isEmpty());

        ClassDetailDto detail = new ClassDetailDto().parseJson(JSON.parseObject("{\"rtnCode\":0,\"attachMsg\":"
                + "{\"isPurchased\":\"N\",\"PJZS\":\"4\",\"goodsInfo\":{\"goodsId\":\"2000091\",\"goodsName\":\"增值税实务\"},"
                + "\"goodsAttribute\":[{\"goodsAttributeId\":\"1\",\"goodsAttributeName\":\"讲师\",\"goodsAttributeValue\":\"李老师\"}],"
                + "\"goodsLecture\":[{\"videoId\":\"V1\",\"playId\":\"CC1\",\"videoName\":\"第一讲\"}]}}"));
        // The JSON key goodsInfo fills the field courseInfo, and isPurchased, given at the
        // attachMsg level, is read from courseInfo as well.
        assertEquals("增值税实务", detail.courseInfo.goodsName);
        assertEquals("N", detail.courseInfo.isPurchased);
        assertEquals("李老师", detail.goodsAttribute.get(0).goodsAttributeValue);
        assertEquals(1, detail.goodsLecture.size());

        MyAllClassList halls = new MyAllClassList().parseJson(JSON.parseObject("{\"rtnCode\":0,\"attachMsg\":"
                + "{\"rows\":[{\"QYBM\":\"H001\",\"QYMC\":\"某某讲堂\",\"SFLX_DM\":\"80\"}]}}"));
        // Hall rows keep the backend's upper-case keys, such as QYBM, as field names.
        assertEquals("H001", halls.attachMsg.rows.get(0).QYBM);
    }
}
