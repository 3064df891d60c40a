/*
 * Checks FaultHidingSink's two paths. Writes pass through to a working sink. Once the wrapped sink
 * throws, onException is reported once, and later writes no longer reach the delegate while their
 * bytes are still consumed from the source.
 */
package http.cache;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okio.Buffer;
import okio.ForwardingSink;
import org.junit.Test;

public class FaultHidingSinkTest {

    @Test
    public void aFailingSinkReportsOnceAndSkipsLaterWrites() throws IOException {
        Buffer healthy = new Buffer();
        FaultHidingSink passing = new FaultHidingSink(healthy);
        passing.write(new Buffer().writeUtf8("abc"), 3);
        passing.flush();
        assertEquals("abc", healthy.readUtf8());

        final int[] attempts = {0};
        final List<IOException> failures = new ArrayList<>();
        // This delegate counts each write attempt and then fails. The count shows whether the
        // second write reached it, and the failures list shows that flush and close add no further
        // report.
        FaultHidingSink failing = new FaultHidingSink(new ForwardingSink(new Buffer()) {
            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                attempts[0]++;
                throw new IOException("disk full");
            }
        }) {
            @Override
            protected void onException(IOException e) {
                failures.add(e);
            }
        };
        failing.write(new Buffer().writeUtf8("abc"), 3);
        Buffer later = new Buffer().writeUtf8("def");
        failing.write(later, 3);
        failing.flush();
        failing.close();
        assertEquals(1, failures.size());
        assertEquals("later writes never reach the sink", 1, attempts[0]);
        assertEquals("but their data is taken", 0, later.size());
    }
}
