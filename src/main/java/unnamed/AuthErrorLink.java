/*
 * Holds the parts of an auth error link: the error code, its description, the deleted_at value and
 * the target host.
 */
package unnamed;

public final class AuthErrorLink extends AuthDeepLink {
    public final String code;
    public final String description;
    public final String deletedAt;

    public AuthErrorLink(String code, String description, String targetHost, String deletedAt) {
        super(targetHost);
        this.code = code;
        this.description = description;
        this.deletedAt = deletedAt;
    }
}
