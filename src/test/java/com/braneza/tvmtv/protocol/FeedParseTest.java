/*
 * Checks that fusionv3_queryResponse.fromJson reads a search reply whose feed.entry is either an
 * array or a single object, using one template entry.
 */
package com.braneza.tvmtv.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;

public class FeedParseTest {

    /**
     * Keys with "$" map to fields with the same "$" names. replace("v01", "v02") changes only the
     * id, because "v01" appears nowhere else in the template.
     */
    private static final String ENTRY = "{\"id\":{\"$t\":\"urn:uuid:v01\"},\"title\":{\"$t\":\"T1\"},"
            + "\"content\":{\"$t\":\"C1\"},\"published\":{\"$t\":\"2026-12-07T22:45:18Z\"},"
            + "\"t$props\":[{\"t$propvalue\":{\"term\":\"ch1\",\"label\":\"频道\"}},"
            + "{\"t$propvalue\":{\"term\":\"c01\",\"label\":\"栏目\"}}],"
            + "\"media$group\":{\"media$thumbnail\":{\"url\":\"http://img/1.png\"},"
            + "\"media$content\":[{\"url\":\"http://media/1.mp4\",\"duration\":95}]}}";

    @Test
    public void searchReplyWithSeveralEntries() throws Exception {
        fusionv3_queryResponse response = new fusionv3_queryResponse();
        response.fromJson(new JSONObject("{\"code\":\"200\",\"feed\":{\"openSearch$totalResults\":{\"$t\":\"4\"},"
                + "\"entry\":[" + ENTRY + "," + ENTRY.replace("v01", "v02") + "]}}"));

        // totalResults is kept as the text "4" even though only two entries are sent, so it is not
        // counted from the list.
        assertEquals("4", response.feed.openSearch$totalResults.$t);
        assertEquals(2, response.feed.entry.size());
        // When entry is an array, every item goes into the list and feed_entry stays null.
        assertNull(response.feed.feed_entry);
        com.braneza.tvmtv.protocol.feed.FEED_ENTRY second = response.feed.entry.get(1);
        assertEquals("urn:uuid:v02", second.id.$t);
        assertEquals("c01", second.t$props.get(1).t$propvalue.term);
        assertEquals(95, second.media$group.media$content.get(0).duration);
        assertEquals("http://img/1.png", second.media$group.media$thumbnail.url);
    }

    @Test
    public void searchReplyWithOneEntryAsAnObject() throws Exception {
        fusionv3_queryResponse response = new fusionv3_queryResponse();
        response.fromJson(new JSONObject("{\"code\":\"200\",\"feed\":{\"openSearch$totalResults\":{\"$t\":\"1\"},"
                + "\"entry\":" + ENTRY + "}}"));

        // A single object goes into feed_entry, and the entry list stays empty rather than null.
        assertEquals(0, response.feed.entry.size());
        assertEquals("T1", response.feed.feed_entry.title.$t);
        assertEquals("频道", response.feed.feed_entry.t$props.get(0).t$propvalue.label);
    }
}
