/*
 * Tests how CacheStrategy chooses between network and cache. Helpers build OkHttp requests and
 * responses with optional Cache-Control headers and timestamps relative to the fixed clock NOW.
 * compute() runs the Factory at NOW, and each case checks whether networkRequest and cacheResponse
 * are set. Both being null, as in the only-if-cached case, means neither source may serve.
 * isCacheable is checked separately from the factory.
 */
package http.cache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.Test;

public class CacheStrategyTest {

    /**
     * Shared by the Factory and the response timestamps so that cache ages are exact: a response
     * received at NOW - 120_000 is two minutes old.
     */
    private static final long NOW = 1_700_000_000_000L;

    private static Request request(String url, String cacheControl) {
        Request.Builder builder = new Request.Builder().url(url);
        if (cacheControl != null) {
            builder.header("Cache-Control", cacheControl);
        }
        return builder.build();
    }

    private static Request request(String cacheControl) {
        return request("http://example.com/a", cacheControl);
    }

    /**
     * Sent and received times are both receivedAt, so the age the strategy sees is NOW minus
     * receivedAt. The message is OK whatever the code.
     */
    private static Response response(Request req, int code, String cacheControl, long receivedAt) {
        Response.Builder builder = new Response.Builder().request(req).protocol(Protocol.HTTP_1_1)
                .code(code).message("OK")
                .sentRequestAtMillis(receivedAt).receivedResponseAtMillis(receivedAt);
        if (cacheControl != null) {
            builder.header("Cache-Control", cacheControl);
        }
        return builder.build();
    }

    private static CacheStrategy compute(Request req, Response cached) {
        return new CacheStrategy.Factory(NOW, req, cached).compute();
    }

    /**
     * Network only: the very same request object goes out, so no conditional headers were added,
     * and no cached response is offered.
     */
    private static void assertNetworkOnly(Request req, CacheStrategy strategy) {
        assertSame(req, strategy.networkRequest);
        assertNull(strategy.cacheResponse);
    }

    @Test
    public void unusableCacheGoesToNetworkOnly() {
        // With no cached response at all, only the network is left.
        Request plain = request(null);
        assertNetworkOnly(plain, compute(plain, null));

        // Even a fresh cached response is refused for an https URL.
        Request https = request("https://example.com/a", null);
        assertNetworkOnly(https, compute(https, response(https, 200, "max-age=60", NOW)));

        // A 500 fails isCacheable, so the cached copy is ignored despite its max-age.
        assertNetworkOnly(plain, compute(plain, response(plain, 500, "max-age=60", NOW)));

        // A no-cache request forces the network even though the entry is fresh.
        Request noCache = request("no-cache");
        assertNetworkOnly(noCache, compute(noCache, response(noCache, 200, "max-age=60", NOW)));
    }

    @Test
    public void isCacheableFollowsCodeAndNoStoreRules() {
        Request req = request(null);
        assertTrue(CacheStrategy.isCacheable(response(req, 200, null, NOW), req));
        assertFalse(CacheStrategy.isCacheable(response(req, 500, null, NOW), req));
        // A 302 is cacheable only with an explicit max-age, public or private; with no
        // Cache-Control it is not.
        assertFalse(CacheStrategy.isCacheable(response(req, 302, null, NOW), req));
        assertTrue(CacheStrategy.isCacheable(response(req, 302, "max-age=60", NOW), req));
        assertTrue(CacheStrategy.isCacheable(response(req, 302, "public", NOW), req));
        assertTrue(CacheStrategy.isCacheable(response(req, 302, "private", NOW), req));
        // no-store on either the response or the request rules out caching.
        assertFalse(CacheStrategy.isCacheable(response(req, 200, "no-store", NOW), req));
        Request noStore = request("no-store");
        assertFalse(CacheStrategy.isCacheable(response(noStore, 200, null, NOW), noStore));
    }

    @Test
    public void immutableOrFreshResponseIsServedFromCacheOnly() {
        Request req = request(null);
        // An hour old with no max-age, yet immutable lets it be served as is, the identical object
        // being returned.
        Response immutable = response(req, 200, "immutable", NOW - 3_600_000L);
        CacheStrategy strategy = compute(req, immutable);
        assertNull(strategy.networkRequest);
        assertSame(immutable, strategy.cacheResponse);

        // Age 0 within max-age=60 is fresh, so the cache serves and nothing goes out.
        strategy = compute(req, response(req, 200, "max-age=60", NOW));
        assertNull(strategy.networkRequest);
        assertNotNull(strategy.cacheResponse);
    }

    @Test
    public void staleResponseWithoutValidatorsGoesToNetwork() {
        Request req = request(null);
        // Age 120 s exceeds max-age=60 s, and without an ETag or Last-Modified there is nothing to
        // revalidate with, so the plain request goes out.
        assertNetworkOnly(req, compute(req, response(req, 200, "max-age=60", NOW - 120_000L)));

        // The request's own max-age=0 makes even an entry of age 0 too old.
        Request maxAgeZero = request("max-age=0");
        assertNetworkOnly(maxAgeZero, compute(maxAgeZero, response(maxAgeZero, 200, "max-age=60", NOW)));
    }

    @Test
    public void onlyIfCachedWithInsufficientCacheGivesNeither() {
        Request req = request("only-if-cached");
        // Stale cache plus only-if-cached: the network is forbidden and the cache is unfit, so
        // both fields are null.
        CacheStrategy strategy = compute(req, response(req, 200, "max-age=60", NOW - 120_000L));
        assertNull(strategy.networkRequest);
        assertNull(strategy.cacheResponse);
    }
}
