/*
 * Feeds UnionpayBean.parse raw response strings and checks that it reads a paid order even behind
 * a byte order mark, leaves data null when it is missing or not an object, and for null, empty or
 * non-JSON input returns stat 0 and an empty msg instead of throwing.
 */
package com.peltaren.greatgame.bean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class UnionpayBeanTest {

    @Test
    public void parseReadsAnOrderAfterABomAndNeverThrows() {
        UnionpayBean bean = UnionpayBean.parse("\uFEFF{\"stat\":1,\"msg\":\"succ\",\"data\":{\"rmb\":\"6.00\",\"token\":60,\"trade_no\":\"201705052123\"}}");
        assertEquals(1, bean.getStat());
        assertEquals("succ", bean.getMsg());
        // The token is sent as the number 60 and read back as the string "60".
        assertEquals("60", bean.getData().getToken());
        assertEquals("201705052123", bean.getData().getTrade_no());
        // 没有 data、data 不是对象：data 为 null
        assertNull(UnionpayBean.parse("{\"stat\":-1,\"msg\":\"请先登录\"}").getData());
        // Here data is an empty string, not an object, so it parses to null even though msg is
        // read.
        assertNull(UnionpayBean.parse("{\"msg\":\"succ\",\"data\":\"\"}").getData());
        // 空或无法解析：stat 0，msg ""
        for (String response : new String[]{null, "", "<html>502</html>"}) {
            bean = UnionpayBean.parse(response);
            assertEquals(0, bean.getStat());
            assertEquals("", bean.getMsg());
            assertNull(bean.getData());
        }
    }
}
