/*
 * Typed message describing one type entry by label, type string, level and status code.
 */
package response;

import annotations.JsonKey;
import net.ixvatra.GenericMessage;

/**
 * 类型信息响应实体
 */
public class TypeResponse extends GenericMessage<TypeResponse.TypeInfo> {

    public static class TypeInfo {
        @JsonKey("")
        public String label;
        @JsonKey("")
        public String type;
        @JsonKey("")
        public int level;
        @JsonKey("")
        public int status;
    }
}
