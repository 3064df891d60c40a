/*
 * Typed message for an update check, whose UpdateData mixes ad settings, report stats, package and
 * zip descriptors and many scalar fields. UpdatePackage describes a downloadable file by version,
 * URL, save path and md5 string, plus background, auto-install and force flags. UpdateZip names a
 * zip together with minimum and maximum version numbers.
 */
package response;

import annotations.JsonKey;
import net.ixvatra.GenericMessage;

/**
 * 更新检查响应实体
 */
public class UpdateResponse extends GenericMessage<UpdateResponse.UpdateData> {

    public static class UpdateData {
        /**
         * Reuses AdResponse.AdSettings, a non-static inner class, so an instance needs an
         * enclosing AdResponse; its defaults mark unset fields for mergeFrom.
         */
        @JsonKey("")
        public AdResponse.AdSettings settings = null;
        @JsonKey("")
        public UpdatePackage packageInfo;
        @JsonKey("")
        public UpdateZip zipInfo;
        @JsonKey("")
        public String uid;
        @JsonKey("")
        public String packageName;
        /**
         * This savePath is separate from UpdatePackage.savePath, and the two are not linked here.
         */
        @JsonKey("")
        public String savePath;
        /**
         * extraData, extra and ext are typed Object, so their runtime type depends on how the
         * JsonKey mapper fills them.
         */
        @JsonKey("")
        public Object extraData;
        @JsonKey("")
        public float sizeMb;
        @JsonKey("")
        public String notice;
        @JsonKey("")
        public boolean enabled;
        @JsonKey("")
        public Object extra;
        @JsonKey("")
        public Object ext;
        @JsonKey("")
        public String channel;
        @JsonKey("")
        public int retryCount;
        @JsonKey("")
        public int interval;
        @JsonKey("")
        public String source;
        @JsonKey("")
        public String hash;
        @JsonKey("")
        public String region;
        @JsonKey("")
        public String hint = null;
        @JsonKey("")
        public int code;
        @JsonKey("")
        public String tag;
        @JsonKey("")
        public String label;
        @JsonKey("")
        public int priority;
        @JsonKey("")
        public int maxRetry;
        @JsonKey("")
        public int delayMs;
        @JsonKey("")
        public int flags;
        /**
         * Shares ReportStats with ReportResponse, which also needs an enclosing ReportResponse
         * instance.
         */
        @JsonKey("")
        public ReportResponse.ReportStats stats;
    }

    public static class UpdatePackage {
        @JsonKey("")
        public boolean background;
        @JsonKey("")
        public String fileName;
        @JsonKey("")
        public String ver;
        @JsonKey("")
        public String url;
        @JsonKey("")
        public boolean autoInstall;
        @JsonKey("")
        public boolean force;
        @JsonKey("")
        public String savePath;
        /**
         * md5 is carried as plain text, and nothing in this class checks it against a file.
         */
        @JsonKey("")
        public String md5;
    }

    public static class UpdateZip {
        /**
         * minVersion and maxVersion are ints, while versionName is free text.
         */
        @JsonKey("")
        public int maxVersion;
        @JsonKey("")
        public String versionName;
        @JsonKey("")
        public int minVersion;
        @JsonKey("")
        public String zip;
    }
}
