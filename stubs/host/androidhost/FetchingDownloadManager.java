/*
 * Stand-in for the download part of Android's DownloadManager, which Robolectric records but does
 * not perform: on enqueue it fetches the request's URL into the request's destination on a worker
 * thread, then broadcasts ACTION_DOWNLOAD_COMPLETE with the download's id on the main thread, as the
 * system's download service does. Registered for every Robolectric run in robolectric.properties.
 */
package androidhost;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@Implements(DownloadManager.class)
public class FetchingDownloadManager extends ShadowDownloadManager {

    @Implementation
    @Override
    protected long enqueue(DownloadManager.Request request) {
        final long id = super.enqueue(request);
        final ShadowRequest shadowRequest = Shadow.extract(request);
        final Uri source = shadowRequest.getUri();
        final File destination = new File(shadowRequest.getDestination().getPath());
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int status = DownloadManager.STATUS_SUCCESSFUL;
            try (InputStream in = new URL(source.toString()).openStream()) {
                destination.getParentFile().mkdirs();
                Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                status = DownloadManager.STATUS_FAILED;
            }
            final int finalStatus = status;
            mainHandler.post(() -> {
                shadowRequest.setStatus(finalStatus);
                shadowRequest.setTotalSize(destination.length());
                shadowRequest.setBytesSoFar(destination.length());
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                        .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            });
        }, "download-" + id).start();
        return id;
    }
}
