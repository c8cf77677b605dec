/*
 * Base of the parsed auth links, carrying the host the link is meant for.
 */
package unnamed;

public abstract class AuthDeepLink {
    public final String targetHost;

    AuthDeepLink(String targetHost) {
        this.targetHost = targetHost;
    }
}
