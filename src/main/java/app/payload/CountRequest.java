package app.payload;

import annotations.JsonKey;
import net.ixvatra.GenericMessage;
import strings.StringDecoder;

public class CountRequest extends GenericMessage<CountRequest.CountData> {
    public CountRequest() {
        this.type = StringDecoder.decode(new byte[]{}, "");
        this.data = new CountData();
    }

    public static class CountData {
        @JsonKey("")
        public String name;
        @JsonKey("")
        public int count;
    }
}
