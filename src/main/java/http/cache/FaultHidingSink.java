/*
 * Wraps an okio Sink so that the first IOException thrown by write, flush or close is caught,
 * recorded and passed to onException instead of reaching the caller. After that, writes throw away
 * their bytes and flush and close do nothing.
 */
package http.cache;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

import java.io.IOException;

class FaultHidingSink extends ForwardingSink {
    private boolean hasFailed;

    FaultHidingSink(Sink delegate) {
        super(delegate);
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        if (hasFailed) {
            // Skipping still consumes byteCount bytes from source, so the caller sees the write as
            // accepted.
            source.skip(byteCount);
            return;
        }
        try {
            super.write(source, byteCount);
        } catch (IOException e) {
            hasFailed = true;
            onException(e);
        }
    }

    @Override
    public void flush() throws IOException {
        if (hasFailed) {
            return;
        }
        try {
            super.flush();
        } catch (IOException e) {
            hasFailed = true;
            onException(e);
        }
    }

    @Override
    public void close() throws IOException {
        if (hasFailed) {
            return;
        }
        try {
            super.close();
        } catch (IOException e) {
            hasFailed = true;
            onException(e);
        }
    }

    /**
     * Hook for subclasses. It runs at most once per instance, because every method returns early
     * once hasFailed is set.
     */
    protected void onException(IOException e) {
    }
}
