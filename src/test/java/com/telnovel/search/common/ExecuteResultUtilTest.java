/*
 * Checks the JSON replies for job outcomes: success carries code 200, and every failure carries
 * code 500 with a message of its own.
 */
package com.telnovel.search.common;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class ExecuteResultUtilTest {

    @Test
    public void repliesAreJsonWithCodeAndMessage() {
        // A parse and reserialise round trip compares content rather than layout; plain success
        // and failure replies have no msg key.
        assertEquals("{\"code\":\"200\"}", JSONObject.parseObject(ExecuteResultUtil.success()).toJSONString());
        assertEquals("{\"code\":\"500\"}", JSONObject.parseObject(ExecuteResultUtil.failed()).toJSONString());

        String[] failures = {ExecuteResultUtil.isRunnig(), ExecuteResultUtil.isNotExists(), ExecuteResultUtil.paramErrors(),
                ExecuteResultUtil.dbConnectFaild(), ExecuteResultUtil.esLinkFailed(), ExecuteResultUtil.actionNotSupport()};
        Set<String> messages = new HashSet<String>();
        for (String failure : failures) {
            JSONObject reply = JSONObject.parseObject(failure);
            assertEquals(EsConstants.FAIL_500, reply.getString(EsConstants.RESULT_CODE));
            messages.add(reply.getString(EsConstants.RESULT_MSG));
        }
        // Callers tell the failures apart by msg alone.
        assertEquals(failures.length, messages.size());
        assertEquals("job is running.", JSONObject.parseObject(ExecuteResultUtil.isRunnig()).getString("msg"));
    }
}
