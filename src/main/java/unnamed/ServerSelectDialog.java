/*
 * Dialog fragment that lists the servers from R.array.servers and loads the chosen one. Picking an
 * entry stores it as the selected host, marks a host as chosen and loads it in MainActivity's
 * WebView with the app's version code in an App-Version header.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.jaldatix.app.R;
import com.jaldatix.app.activity.MainActivity;

import java.util.Collections;

public final class ServerSelectDialog extends DialogFragment {
    public void putArguments(Bundle args) {
        setArguments(args);
    }

    public void showWith(AppFragmentManager manager, String tag) {
        show(manager.manager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // On first launch a server has to be chosen
        setCancelable(!getArguments().getBoolean("first_launch"));
        final MainActivity activity = (MainActivity) getActivity();
        final String[] hosts = getResources().getStringArray(R.array.servers);
        return new AlertDialog.Builder(activity).setTitle(R.string.select_server).setItems(hosts, (dialog, which) -> {
            // Written with commit, so the choice is stored before the page loads.
            activity.getAppPreferences().editor().putString("selected_host", hosts[which]).putBoolean("host_selected", true).commit();
            long versionCode;
            try {
                versionCode = PackageInfoUtils.versionCode(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0));
            } catch (Exception e) {
                // Failing to read this app's own package info ends the click with an exception
                // instead of loading without the header.
                throw new IllegalStateException(e);
            }
            // The header value is the code as a decimal string, for example "1".
            activity.getWebView().loadUrl(hosts[which], Collections.singletonMap("App-Version", String.valueOf(versionCode)));
        }).create();
    }
}
