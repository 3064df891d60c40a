package app.payload;

import annotations.JsonKey;
import net.ixvatra.GenericMessage;
import strings.StringDecoder;

/**
 * Carries basic order metadata.
 */
public class OrderRequest extends GenericMessage<OrderRequest.OrderData> {
    public OrderRequest() {
        this.type = StringDecoder.decode(new byte[]{}, "");
        this.data = new OrderData();
    }

    public static class OrderData {
        @JsonKey("")
        public String orderId;
        @JsonKey("")
        public String packageName;
        @JsonKey("")
        public String productName;
        @JsonKey("")
        public String productDescription;
    }
}
