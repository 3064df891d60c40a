package app.payload;

import annotations.JsonKey;
import net.ixvatra.GenericMessage;
import strings.StringDecoder;

public class PackageQuery extends GenericMessage<PackageQuery.PackageQueryData> {
    public PackageQuery() {
        this.type = StringDecoder.decode(new byte[]{}, "");
        this.data = new PackageQueryData();
    }

    public static class PackageQueryData {
        @JsonKey("")
        public String packageName;
        @JsonKey("")
        public String appName;
        @JsonKey("")
        public String appVersion;
    }
}
