/*
 * Rebuilds a URL from a source URL and a new raw path. It joins the scheme, the authority and the
 * given path, then adds the source's raw query and fragment, each only if present. The counter
 * arithmetic in map runs on whichever branches are taken and only shapes later parity checks.
 * Checked exceptions from toURI or the URL constructor reach the caller unchanged through rethrow.
 */
package com.b.a.functions;

import com.app.iterables.ThrowingBiMapper;
import java.net.URI;
import java.net.URL;

final class UrlRebuilder implements ThrowingBiMapper {

    // Call counters; the parity of each new value decides whether a call deliberately fails.
    private static int counter = 1;
    private static final UrlRebuilder instance = new UrlRebuilder();
    private static int preIndex;

    static {
        // The first sum is counter + 0x32, which is 51; adding sum & ~0 to sum | -1 gives 51 - 1,
        // which is 50, even, so initialization completes.
        int sum = (counter ^ 0x32) + ((counter & 0x32) << 1);
        int next = (sum & ~0) + (sum | 0xffffffff);
        preIndex = next % 128;
        if (next % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    @Override
    public final Object map(Object url, Object builtPath) {
        try {
            URL source = (URL) url;
            String path = (String) builtPath;
            // toURI throws URISyntaxException for a URL that is not a valid URI.
            URI uri = source.toURI();
            // The raw forms keep percent-escapes as they are, so they are copied without being
            // encoded again.
            String query = uri.getRawQuery();
            String fragment = uri.getRawFragment();
            // The authority is taken raw, so any user info and port are kept, and the source's own
            // path is dropped. builtPath is appended as is, so it needs a leading "/" to stay
            // apart from the authority.
            StringBuilder raw = new StringBuilder().append(uri.getScheme()).append("://")
                    .append(uri.getRawAuthority()).append(path);
            String querySuffix;
            // A URL ending in a bare "?" has an empty, non-null raw query, so the "?" is kept.
            if (query != null) {
                querySuffix = "?".concat(String.valueOf(query));
                int common = preIndex & 0x75;
                int doubled = (preIndex ^ 0x75 | common) << 1;
                int negated = -((preIndex | 0x75) & ~common);
                // counter becomes preIndex + 0x75 here and preIndex + 0x2d in the else branch;
                // from preIndex 50 that is 39 with a query and 95 without one.
                counter = (((doubled | negated) << 1) - (negated ^ doubled)) % 128;
            } else {
                querySuffix = "";
                int common = preIndex & 0x2d;
                counter = (((preIndex | 0x2d) & ~common) - ~-(-(common << 1)) - 1) % 128;
            }
            raw.append(querySuffix);
            String fragmentSuffix;
            if (fragment != null) {
                // next is counter + 0x33; on a first map after initialization this is 90 or 146,
                // both even, so the division does not run.
                int next = (counter ^ 0x33) + ((counter & 0x33) << 1);
                preIndex = next % 128;
                fragmentSuffix = "#".concat(String.valueOf(fragment));
                if (next % 2 != 0) {
                    int quotient = 8 / 0;
                }
                // preIndex becomes counter + 0x3b here and counter + 0x1f in the else branch.
                preIndex = ((counter & 0x3b) + (counter | 0x3b)) % 128;
            } else {
                int differing = counter & ~0x1f | ~counter & 0x1f;
                int carry = (counter & 0x1f) << 1;
                preIndex = (((differing | carry) << 1) - (carry ^ differing)) % 128;
                fragmentSuffix = "";
            }
            return new URL(raw.append(fragmentSuffix).toString());
        } catch (Throwable thrown) {
            // Any failure, including a ClassCastException from a wrong argument type, leaves
            // unchanged through rethrow.
            throw rethrow(thrown);
        }
    }

    private UrlRebuilder() {
    }

    public static ThrowingBiMapper getInstance() {
        // preIndex + 34, with 1 taken away by the same ~0 and -1 step, is preIndex + 33; after
        // initialization that is 83, odd, so getInstance returns.
        int sum = preIndex + 35 - 1;
        int next = (sum & ~0) + (sum | 0xffffffff);
        counter = next % 128;
        UrlRebuilder rebuilder = instance;
        if (next % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return rebuilder;
    }

    // Rethrows checked exceptions unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable is thrown; the RuntimeException
        // return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

}
