package unnamed;

// Case 2, the only one: stores the push token and hands it to the handler
public final class TokenListeners {
    private final PushTokenHandler handler;
    private final PushTokenStore store;

    public TokenListeners(PushTokenHandler handler, int kind, PushTokenStore store) {
        this.handler = handler;
        this.store = store;
    }

    void onSuccess(Object token) {
        // Stored before the handler runs, so getPushToken returns the new token by then; a token
        // that is not a String throws.
        store.store.editor().putString("firebase_token", (String) token).commit();
        handler.onToken((String) token);
    }
}
