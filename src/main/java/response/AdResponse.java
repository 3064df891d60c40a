/*
 * Holds the typed payload of an ad-configuration message: AdPayload wraps one AdSettings, which
 * carries a list of AdItem entries. AdItem expiry is checked against TimeSync's server time, and
 * items compare equal by id alone. AdSettings.mergeFrom overlays another settings object onto this
 * one, copying only fields that differ from their defaults, and reads enabled from raw JSON when
 * raw is given.
 */
package response;

import android.text.TextUtils;

import java.util.List;

import annotations.JsonKey;
import app.sync.TimeSync;
import net.ixvatra.GenericMessage;
import org.json.JSONException;
import org.json.JSONObject;
import strings.StringDecoder;

/**
 * 响应实体
 */
public class AdResponse extends GenericMessage<AdResponse.AdPayload> {

    /**
     * Non-static inner class, so every instance needs an enclosing AdResponse.
     */
    public class AdItem {
        @JsonKey("")
        public String id;
        @JsonKey("")
        public String name;
        @JsonKey("")
        public String description;
        @JsonKey("")
        public int ttlSeconds; // 过期时间（秒），0 表示永不过期
        @JsonKey("")
        public int count;

        /**
         * Zero means no expiry; otherwise ttlSeconds*1000, computed as a long to avoid int
         * overflow, must exceed the server time, so the field acts as a point in time. Example:
         * 100 gives 100000, valid only while the server time is below 100000.
         */
        public boolean isValid() {
            if (ttlSeconds == 0) return true;
            return (ttlSeconds * 1000L) > TimeSync.getInstance().getServerTime();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            // Equality and hashCode use only id, so items with the same id but different fields
            // are equal, and two null ids are equal.
            return TextUtils.equals(((AdItem) o).id, id);
        }

        @Override
        public int hashCode() {
            return id != null ? id.hashCode() : 0;
        }
    }

    public class AdSettings {
        @JsonKey("")
        public float ratio = 0f;
        @JsonKey("")
        public int level = Integer.MIN_VALUE;
        @JsonKey("")
        public float limit = -1f;
        @JsonKey("")
        public boolean enabled;
        @JsonKey("")
        public List<AdItem> items;
        @JsonKey("")
        public String description;

        // 合并另一份配置中非默认值的字段
        public void mergeFrom(AdSettings other, JSONObject raw) {
            // A null list in other keeps the current items, while any non-null list, even an empty
            // one, replaces them by reference.
            if (other.items != null) {
                items = other.items;
            }

            // MIN_VALUE for level, 0 for ratio and a negative limit match the field defaults and
            // act as unset markers, so other's value is copied only when it differs from them.
            if (other.level != Integer.MIN_VALUE) {
                level = other.level;
            }

            if (other.ratio != 0) {
                ratio = other.ratio;
            }

            if (raw != null) {
                try {
                    // With raw JSON present, enabled takes the JSON boolean; a missing or
                    // non-boolean key throws JSONException, which is printed and leaves enabled
                    // unchanged.
                    boolean newEnabled = raw.getBoolean(StringDecoder.decode(new byte[]{}, ""));
                    if (newEnabled != enabled) {
                        enabled = newEnabled;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (!enabled && other.enabled != enabled) {
                // Without raw JSON, enabled can only go from false to true, and a true value is
                // never turned off here.
                enabled = other.enabled;
            }

            // A limit of exactly 0 is copied, since only negative values mean unset.
            if (other.limit >= 0) {
                limit = other.limit;
            }
        }
    }

    public class AdPayload {
        @JsonKey("")
        public AdSettings config;
    }
}
