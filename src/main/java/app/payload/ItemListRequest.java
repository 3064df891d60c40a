package app.payload;

import annotations.JsonKey;
import net.ixvatra.GenericMessage;
import strings.StringDecoder;

/**
 * Contains a list of items.
 */
public class ItemListRequest extends GenericMessage<ItemListRequest.ItemListData> {
    public ItemListRequest() {
        this.type = StringDecoder.decode(new byte[]{}, "");
        this.data = new ItemListData();
    }

    public static class ItemEntry {
        @JsonKey("")
        public int id;
        @JsonKey("")
        public String title;
        @JsonKey("")
        public String type;
    }

    public static class ItemListData {
        @JsonKey("")
        public java.util.List<ItemEntry> items;
    }
}
