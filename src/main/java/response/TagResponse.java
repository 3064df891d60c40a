/*
 * Typed message for tag listings: groups of name, key and value tags, each group with an id and a
 * ReportResponse.Timing record, plus an overall status.
 */
package response;

import java.util.List;

import annotations.JsonKey;
import net.ixvatra.GenericMessage;

/**
 * 标签列表响应实体
 */
public class TagResponse extends GenericMessage<TagResponse.TagList> {

    public static class TagList {
        @JsonKey("")
        public List<TagGroup> groups;
        @JsonKey("")
        public int status;
    }

    public static class TagGroup {
        @JsonKey("")
        public List<Tag> tags;
        @JsonKey("")
        public int id;
        /**
         * Timing is a non-static inner class of ReportResponse, so each instance needs an
         * enclosing ReportResponse.
         */
        @JsonKey("")
        public ReportResponse.Timing stat;
    }

    public static class Tag {
        @JsonKey("")
        public String name;
        @JsonKey("")
        public String key;
        @JsonKey("")
        public String value;
    }
}
