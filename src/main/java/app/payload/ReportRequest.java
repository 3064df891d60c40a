package app.payload;

import annotations.JsonKey;
import java.util.Map;
import net.ixvatra.GenericMessage;
import strings.StringDecoder;

public class ReportRequest extends GenericMessage<ReportRequest.ReportEvent> {
    public ReportRequest() {
        this.type = StringDecoder.decode(new byte[]{}, "");
        this.data = new ReportEvent();
    }

    public static String signSalt = StringDecoder.decode(new byte[]{}, "");

    public static class ReportEvent {
        @JsonKey("")
        public String ver = StringDecoder.decode(new byte[]{}, "");
        @JsonKey("")
        public String sessionKey;
        @JsonKey("")
        public boolean isFirstLaunch;
        @JsonKey("")
        public int eventCount;
        @JsonKey("")
        public java.util.List<String> eventNames;
        @JsonKey("")
        public java.util.List<String> eventParams;
        @JsonKey("")
        public int durationMs;
        @JsonKey("")
        public boolean isForeground;
        @JsonKey("")
        public String eventBucket;
        @JsonKey("")
        public boolean debugMode;
        @JsonKey("")
        public ReportApp app = new ReportApp();
        @JsonKey("")
        public ReportDevice device = new ReportDevice();
        @JsonKey("")
        public ReportFlag flags;
    }

    public static class ReportApp {
        @JsonKey("")
        public String ver;
        @JsonKey("")
        public String sdkVersion;
        @JsonKey("")
        public String region;
        @JsonKey("")
        public String channel;
        @JsonKey("")
        public String ipAddress;
        @JsonKey("")
        public String carrier;
        @JsonKey("")
        public String country;
        @JsonKey("")
        public int screenWidth;
        @JsonKey("")
        public String timezone;
        @JsonKey("")
        public int screenHeight;
        @JsonKey("")
        public int connectType;
        @JsonKey("")
        public String language;
        @JsonKey("")
        public String network;
        @JsonKey("")
        public int batteryLevel;
    }

    public static class ReportDevice {
        @JsonKey("")
        public String screenName;
        @JsonKey("")
        public String brand;
        @JsonKey("")
        public int screenDensity;
        @JsonKey("")
        public Map<String, String> extras;
        @JsonKey("")
        public String deviceModel;
        @JsonKey("")
        public String uid;
        @JsonKey("")
        public String osVersion;
    }

    public static class ReportFlag {
        @JsonKey("")
        public boolean enabled;
        @JsonKey("")
        public String categoryId;
    }
}
