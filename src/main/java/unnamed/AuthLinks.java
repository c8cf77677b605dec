package unnamed;

import android.net.Uri;

import java.util.Set;

public final class AuthLinks {
    // scheme://host of the links that MainActivity takes as auth links
    public static final Set<String> knownLinks = Set.of("com.jaldatix.app://auth");

    public static boolean isAuthLink(Uri uri) {
        return knownLinks.contains(uri.getScheme() + "://" + uri.getHost());
    }
}
