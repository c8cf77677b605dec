/*
 * Holds the handoff value of an auth link and its target host.
 */
package unnamed;

public final class AuthHandoffLink extends AuthDeepLink {
    public final String handoff;

    public AuthHandoffLink(String handoff, String targetHost) {
        super(targetHost);
        this.handoff = handoff;
    }
}
