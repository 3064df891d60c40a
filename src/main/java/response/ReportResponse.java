/*
 * Typed message for report results: an envelope holds stats and a reason string, and the stats
 * hold ok and failed item lists, a summary ratio, nested string maps and Timing records keyed by
 * string. TagResponse also reuses Timing.
 */
package response;

import java.util.List;
import java.util.Map;

import annotations.JsonKey;
import net.ixvatra.GenericMessage;

public class ReportResponse extends GenericMessage<ReportResponse.ReportEnvelope> {

    public static class ReportEnvelope {
        @JsonKey("")
        public ReportStats stats = null;
        @JsonKey("")
        public String reason = null;
    }

    /**
     * ReportStats, Ratio and Timing are non-static inner classes, so creating them needs an
     * enclosing ReportResponse, unlike the static classes here.
     */
    public class ReportStats {
        @JsonKey("")
        public ReportLists lists;
        @JsonKey("")
        public Ratio summary;
        /**
         * Two-level map, from an outer key to a map of string values.
         */
        @JsonKey("")
        public Map<String, Map<String, String>> details = null;
        @JsonKey("")
        public Map<String, Timing> timings;
    }

    public static class ReportLists {
        @JsonKey("")
        public List<NamedItem> okItems;
        @JsonKey("")
        public List<NamedItem> failedItems;
    }

    public static class NamedItem {
        @JsonKey("")
        public String name;
        @JsonKey("")
        public String key;
    }

    public class Ratio {
        @JsonKey("")
        public float ratio;
    }

    public class Timing {
        @JsonKey("")
        public int sampleCount;
        @JsonKey("")
        public long timestamp;
    }
}
