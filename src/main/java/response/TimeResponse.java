/*
 * Typed message whose body is a single time value, held as an int rather than a long.
 */
package response;

import annotations.JsonKey;
import net.ixvatra.GenericMessage;

/**
 * 时间同步响应实体
 */
public class TimeResponse extends GenericMessage<TimeResponse.TimeBody> {

    public static class TimeBody {
        @JsonKey("")
        public int time;
    }
}
