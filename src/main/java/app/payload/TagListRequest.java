package app.payload;

import annotations.JsonKey;
import net.ixvatra.GenericMessage;
import strings.StringDecoder;

/**
 * Sends a collection of tags in bulk.
 */
public class TagListRequest extends GenericMessage<TagListRequest.TagListData> {
    public TagListRequest() {
        this.type = StringDecoder.decode(new byte[]{}, "");
        this.data = new TagListData();
    }

    public static class TagListData {
        @JsonKey("")
        public java.util.List<String> tags;
    }
}
