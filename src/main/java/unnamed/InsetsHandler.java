/*
 * Keeps a view's content out from under the system bars by padding it by the current insets, used
 * with EdgeToEdgeSupport.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

// Pads the view by the system bars' insets
public class InsetsHandler implements View.OnApplyWindowInsetsListener {
    public InsetsHandler(int kind) {
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        // Any padding the view had is replaced, on every inset change.
        view.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        // The insets are returned as received.
        return insets;
    }
}
