/*
 * Typed message carrying a status code and one AdResponse.AdItem, whose isValid check uses the
 * synced server time.
 */
package response;

import annotations.JsonKey;
import net.ixvatra.GenericMessage;

/**
 * 状态响应实体
 */
public class StatusResponse extends GenericMessage<StatusResponse.StatusBody> {

    public static class StatusBody {
        @JsonKey("")
        public int status;
        @JsonKey("")
        public AdResponse.AdItem item;
    }
}
