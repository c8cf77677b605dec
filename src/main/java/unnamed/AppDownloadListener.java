/*
 * Passes downloads that the page starts over to the system DownloadManager, which saves each one
 * under the public Downloads folder.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import com.jaldatix.app.activity.MainActivity;

public final class AppDownloadListener implements DownloadListener {
    private final MainActivity activity;

    public AppDownloadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // The name comes from the header, URL and type, so "attachment; filename=f.pdf" gives
        // f.pdf.
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        // The WebView's cookies for the URL and its user agent go along, so the download is
        // fetched with the same session the page had.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setMimeType(mimeType)
                .addRequestHeader("Cookie", CookieManager.getInstance().getCookie(url))
                .addRequestHeader("User-Agent", userAgent)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
