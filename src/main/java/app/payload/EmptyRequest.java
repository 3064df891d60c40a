package app.payload;

import net.ixvatra.GenericMessage;
import strings.StringDecoder;

public class EmptyRequest extends GenericMessage<EmptyRequest.EmptyData> {
    public EmptyRequest() {
        this.type = StringDecoder.decode(new byte[]{}, "");
        this.data = new EmptyData();
    }

    public static class EmptyData {}
}
