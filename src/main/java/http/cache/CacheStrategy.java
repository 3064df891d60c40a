package http.cache;

import okhttp3.internal.http.HttpHeaders;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

import annotations.Nullable;

import strings.StringDecoder;
import okhttp3.internal.Internal;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public final class CacheStrategy {
    /**
     * 需要发送到网络的请求；不使用网络时为 {@code null}。
     */
    @Nullable
    public final Request networkRequest;
    /**
     * 重用的Cache Response;
     * {@code null} 如果不使用缓存。
     */
    @Nullable
    public final Response cacheResponse;

    CacheStrategy(Request networkRequest, Response cacheResponse) {
        this.networkRequest = networkRequest;
        this.cacheResponse = cacheResponse;
    }

    /**
     * 如果响应可以缓存，则返回true。
     * Returns true if {@code response} can be stored to later serve another request.
     */
    public static boolean isCacheable(Response response, Request request) {
        // Response codes not listed here are never cached.
        switch (response.code()) {
            case 200:
            case 203:
            case 204:
            case 300:
            case 301:
            case 308:
            case 404:
            case 405:
            case 410:
            case 414:
            case 501:
                break;
            case 302:
            case 307:
                if (response.header(StringDecoder.decode(new byte[]{}, "")) != null
                        || response.cacheControl().maxAgeSeconds() != -1
                        || response.cacheControl().isPublic()
                        || response.cacheControl().isPrivate()) {
                    break;
                }

                return false;
            default:
                return false;
        }

        // A 'no-store' directive on request or response prevents the response from being cached.
        return !response.cacheControl().noStore() && !request.cacheControl().noStore();
    }

    public static class Factory {
        final long nowMillis;
        final Request request;
        final Response cacheResponse;

        /**
         * The server's time when the cached response was served, if known.
         */
        private Date servedDate;
        private String servedDateString;

        /**
         * The last modified date of the cached response, if known.
         */
        private Date lastModified;
        private String lastModifiedString;

        /**
         * The expiration date of the cached response, if known. If both this field and the max age
         * are set, the max age is preferred.
         */
        private Date expires;

        /**
         * The time the cached HTTP request was sent.
         */
        private long sentRequestMillis;

        /**
         * The time the cached HTTP response was received.
         */
        private long receivedResponseMillis;

        /**
         * Validator of the cached response.
         */
        private String etag;

        /**
         * Age of the cached response.
         */
        private int ageSeconds = -1;

        public Factory(long nowMillis, Request request, Response cacheResponse) {
            this.nowMillis = nowMillis;
            this.request = request;
            this.cacheResponse = cacheResponse;

            if (cacheResponse != null) {
                this.sentRequestMillis = cacheResponse.sentRequestAtMillis();
                this.receivedResponseMillis = cacheResponse.receivedResponseAtMillis();
                Headers headers = cacheResponse.headers();
                for (int i = 0, size = headers.size(); i < size; i++) {
                    String fieldName = headers.name(i);
                    String value = headers.value(i);
                    if (StringDecoder.decode(new byte[]{}, "").equalsIgnoreCase(fieldName)) {
                        servedDate = okhttp3.internal.http.HttpDate.parse(value);
                        servedDateString = value;
                    } else if (StringDecoder.decode(new byte[]{}, "").equalsIgnoreCase(fieldName)) {
                        expires = okhttp3.internal.http.HttpDate.parse(value);
                    } else if (StringDecoder.decode(new byte[]{}, "").equalsIgnoreCase(fieldName)) {
                        lastModified = okhttp3.internal.http.HttpDate.parse(value);
                        lastModifiedString = value;
                    } else if (StringDecoder.decode(new byte[]{}, "").equalsIgnoreCase(fieldName)) {
                        etag = value;
                    } else if (StringDecoder.decode(new byte[]{}, "").equalsIgnoreCase(fieldName)) {
                        ageSeconds = HttpHeaders.parseSeconds(value, -1);
                    }
                }
            }
        }

        /**
         * Returns a strategy to use assuming the request can use the network.
         */
        public CacheStrategy compute() {
            CacheStrategy candidate = computeCandidate();

            if (candidate.networkRequest != null && request.cacheControl().onlyIfCached()) {
                // We're forbidden from using the network and the cache is insufficient.
                return new CacheStrategy(null, null);
            }

            return candidate;
        }

        /**
         * Returns a strategy to use assuming the request can use the network.
         */
        private CacheStrategy computeCandidate() {
            // No cached response.
            if (cacheResponse == null) {
                return new CacheStrategy(request, null);
            }

            // Drop the cached response if it's missing a required handshake.
            if (request.isHttps() && cacheResponse.handshake() == null) {
                return new CacheStrategy(request, null);
            }

            // If this response shouldn't have been stored, it should never be used as a response source.
            if (!isCacheable(cacheResponse, request)) {
                return new CacheStrategy(request, null);
            }

            CacheControl requestCaching = request.cacheControl();
            //请求包含no-cache指令或请求自带条件时，直接走网络
            if (requestCaching.noCache() || hasConditions(request)) {
                return new CacheStrategy(request, null);
            }

            CacheControl responseCaching = cacheResponse.cacheControl();
            //该响应为不可变，则使用缓存响应
            if (responseCaching.immutable()) {
                return new CacheStrategy(null, cacheResponse);
            }

            long ageMillis = computeAge();
            long freshMillis = computeFreshnessLifetime();

            if (requestCaching.maxAgeSeconds() != -1) {
                freshMillis = Math.min(freshMillis, TimeUnit.SECONDS.toMillis(requestCaching.maxAgeSeconds()));
            }

            long minFreshMillis = 0;
            if (requestCaching.minFreshSeconds() != -1) {
                minFreshMillis = TimeUnit.SECONDS.toMillis(requestCaching.minFreshSeconds());
            }

            long maxStaleMillis = 0;
            if (!responseCaching.mustRevalidate() && requestCaching.maxStaleSeconds() != -1) {
                maxStaleMillis = TimeUnit.SECONDS.toMillis(requestCaching.maxStaleSeconds());
            }

            if (!responseCaching.noCache() && ageMillis + minFreshMillis < freshMillis + maxStaleMillis) {
                Response.Builder builder = cacheResponse.newBuilder();
                if (ageMillis + minFreshMillis >= freshMillis) {
                    builder.addHeader(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                }
                //如果该响应的年龄超过24小时，而且该响应没有明确的过期时间，则添加一个响应头。
                if (ageMillis > 86400000L && hasNoExplicitExpiration()) {
                    builder.addHeader(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                }

                return new CacheStrategy(null, builder.build());
            }

            //按etag、lastModified、servedDate的顺序选择条件请求头。
            String conditionName;
            String conditionValue;
            if (etag != null) {
                conditionName = StringDecoder.decode(new byte[]{}, "");
                conditionValue = etag;
            } else if (lastModified != null) {
                conditionName = StringDecoder.decode(new byte[]{}, "");
                conditionValue = lastModifiedString;
            } else if (servedDate != null) {
                conditionName = StringDecoder.decode(new byte[]{}, "");
                conditionValue = servedDateString;
            } else {
                return new CacheStrategy(request, null); // No condition! Make a regular request.
            }

            Headers.Builder conditionalRequestHeaders = request.headers().newBuilder();
            Internal.instance.addLenient(conditionalRequestHeaders, conditionName, conditionValue);

            Request conditionalRequest = request.newBuilder()
                    .headers(conditionalRequestHeaders.build())
                    .build();
            return new CacheStrategy(conditionalRequest, cacheResponse);
        }

        /**
         * Returns the number of milliseconds that the response was fresh for, starting from the served
         * date.
         */
        private long computeFreshnessLifetime() {
            CacheControl responseCaching = cacheResponse.cacheControl();
            if (responseCaching.maxAgeSeconds() != -1) {
                return TimeUnit.SECONDS.toMillis(responseCaching.maxAgeSeconds());
            } else if (expires != null) {
                long servedMillis = servedDate != null
                        ? servedDate.getTime()
                        : receivedResponseMillis;
                long delta = expires.getTime() - servedMillis;
                return delta > 0 ? delta : 0;
            } else if (lastModified != null
                    && cacheResponse.request().url().query() == null) {
                // Default to 10% of the document's age at the time it was served.
                // Not used for URLs containing a query.
                long servedMillis = servedDate != null
                        ? servedDate.getTime()
                        : sentRequestMillis;
                long delta = servedMillis - lastModified.getTime();
                return delta > 0 ? (delta / 10) : 0;
            }
            return 0;
        }

        /**
         * Returns the current age of the response, in milliseconds.
         */
        private long computeAge() {
            long apparentReceivedAge = 0;
            if (servedDate != null) {
                apparentReceivedAge = Math.max(0, receivedResponseMillis - servedDate.getTime());
            }

            long receivedAge = 0;
            if (ageSeconds != -1) {
                receivedAge = Math.max(apparentReceivedAge, TimeUnit.SECONDS.toMillis(ageSeconds));
            } else {
                receivedAge = apparentReceivedAge;
            }

            long responseDuration = receivedResponseMillis - sentRequestMillis;
            long residentDuration = nowMillis - receivedResponseMillis;
            return receivedAge + responseDuration + residentDuration;
        }

        /**
         * Returns true if the cached response has neither a max age nor an expiration date, so
         * computeFreshnessLifetime used a heuristic.
         */
        private boolean hasNoExplicitExpiration() {
            return cacheResponse.cacheControl().maxAgeSeconds() == -1 && expires == null;
        }

        /**
         * Returns true if the request contains conditions that save the server from sending a response
         * that the client has locally. When a request is enqueued with its own conditions, the built-in
         * response cache won't be used.
         */
        private static boolean hasConditions(Request request) {
            return request.header(StringDecoder.decode(new byte[]{}, "")) != null
                    || request.header(StringDecoder.decode(new byte[]{}, "")) != null;
        }
    }
}
