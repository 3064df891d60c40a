package app.payload;

import annotations.JsonKey;
import net.ixvatra.GenericMessage;
import strings.StringDecoder;

public class ItemRequest extends GenericMessage<ItemRequest.ItemData> {
    public ItemRequest() {
        this.type = StringDecoder.decode(new byte[]{}, "");
        this.data = new ItemData();
    }

    public static class ItemData {
        @JsonKey("")
        public int id;
        @JsonKey("")
        public String type;
        @JsonKey("")
        public String bannerText;
        @JsonKey("")
        public int bannerPosition;
        @JsonKey("")
        public int all = 0;
    }
}
