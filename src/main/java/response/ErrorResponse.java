/*
 * Typed message whose body holds just an error message string.
 */
package response;

import annotations.JsonKey;
import net.ixvatra.GenericMessage;

/**
 * 错误响应实体
 */
public class ErrorResponse extends GenericMessage<ErrorResponse.ErrorBody> {

    public static class ErrorBody {
        @JsonKey("")
        public String message;
    }
}
