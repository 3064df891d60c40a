package app.payload;

import annotations.JsonKey;
import net.ixvatra.GenericMessage;
import strings.StringDecoder;

/**
 * Represents a purchase event or intent.
 */
public class PurchaseRequest extends GenericMessage<PurchaseRequest.PurchaseData> {
    public PurchaseRequest() {
        this.type = StringDecoder.decode(new byte[]{}, "");
        this.data = new PurchaseData();
    }

    public static class PurchaseData {
        @JsonKey("")
        public String type;
        @JsonKey("")
        public float price;
        @JsonKey("")
        public String title;
        @JsonKey("")
        public int position;
        @JsonKey("")
        public String currency;
        @JsonKey("")
        public Object payload;
        @JsonKey("")
        public int quantity;
        @JsonKey("")
        public String productId;
    }
}
