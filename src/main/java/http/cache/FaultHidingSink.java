package http.cache;

import stream.DataBuffer;
import stream.DataSink;
import stream.DelegatingSink;

import java.io.IOException;

class FaultHidingSink extends DelegatingSink {
    private boolean hasFailed;

    FaultHidingSink(DataSink delegate) {
        super(delegate);
    }

    @Override
    public void write(DataBuffer source, long byteCount) throws IOException {
        if (hasFailed) {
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

    protected void onException(IOException e) {
    }
}
