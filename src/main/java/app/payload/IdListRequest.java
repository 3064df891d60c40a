package app.payload;

import annotations.JsonKey;
import net.ixvatra.GenericMessage;
import strings.StringDecoder;

/**
 * Bulk container for numeric identifiers.
 */
public class IdListRequest extends GenericMessage<IdListRequest.IdListData> {
    public IdListRequest() {
        this.type = StringDecoder.decode(new byte[]{}, "");
        this.data = new IdListData();
    }

    public static class IdListData {
        @JsonKey("")
        public java.util.List<Integer> ids;
    }
}
