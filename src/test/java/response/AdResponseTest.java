/*
 * Exercises AdResponse's inner classes. AdSettings.mergeFrom copies only the fields the other
 * settings set, and AdItem.isValid compares ttlSeconds with the current epoch time in seconds.
 * Instances are created through an outer AdResponse, as non-static inner classes require.
 */
package response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdResponseTest {
    private final AdResponse response = new AdResponse();

    @Test
    public void mergeTakesOnlyTheFieldsThatAreSet() {
        AdResponse.AdSettings current = response.new AdSettings();
        // Merging defaults into defaults exposes the unset markers: ratio 0, level
        // Integer.MIN_VALUE, limit -1.
        current.mergeFrom(response.new AdSettings(), null);
        assertEquals(0f, current.ratio, 0f);
        assertEquals(Integer.MIN_VALUE, current.level);
        assertEquals(-1f, current.limit, 0f);

        AdResponse.AdSettings other = response.new AdSettings();
        other.ratio = 20;
        other.level = 3;
        // A limit of 0 differs from the unset marker -1, so it is taken as a real value.
        other.limit = 0;
        other.enabled = true;
        other.items = List.of(response.new AdItem());
        current.mergeFrom(other, null);
        assertEquals(20f, current.ratio, 0f);
        assertEquals(3, current.level);
        assertEquals(0f, current.limit, 0f);
        assertTrue(current.enabled);
        assertSame(other.items, current.items);

        // Merging defaults again keeps every earlier value, and items stays the same list
        // reference.
        current.mergeFrom(response.new AdSettings(), null);
        assertTrue("without the raw config, enabled is only ever switched on", current.enabled);
        assertEquals(20f, current.ratio, 0f);
        assertSame(other.items, current.items);
        current.mergeFrom(response.new AdSettings(), new JSONObject());
        assertTrue("a raw config without the flag leaves it", current.enabled);
    }

    @Test
    public void anItemIsValidUntilItsExpiry() {
        AdResponse.AdItem item = response.new AdItem();
        assertTrue("0 never expires", item.isValid());
        long nowSeconds = System.currentTimeMillis() / 1000;
        // ttlSeconds holds an absolute expiry in epoch seconds, here one hour ahead, cast to int.
        item.ttlSeconds = (int) (nowSeconds + 3600);
        assertTrue(item.isValid());
        item.ttlSeconds = (int) (nowSeconds - 3600);
        assertFalse(item.isValid());
    }
}
