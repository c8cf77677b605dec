/*
 * InsetsHandler under its own type, with the same padding behaviour.
 */
package unnamed;

public final class MainInsetsHandler extends InsetsHandler {
    public MainInsetsHandler(int kind) {
        super(kind);
    }
}
