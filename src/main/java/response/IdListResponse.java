/*
 * Typed message whose payload is a list of entries, each pairing an integer index with an integer
 * id. Both nested classes are static, so they need no enclosing response.
 */
package response;

import java.util.List;

import annotations.JsonKey;
import net.ixvatra.GenericMessage;

/**
 * ID 列表响应实体
 */
public class IdListResponse extends GenericMessage<IdListResponse.IdList> {

    public static class IdList {
        @JsonKey("")
        public List<IdEntry> entries;
    }

    public static class IdEntry {
        @JsonKey("")
        public int index;
        @JsonKey("")
        public int id;
    }
}
