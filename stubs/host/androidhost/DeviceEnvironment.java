/*
 * Stand-in for the device's Environment.getExternalStoragePublicDirectory: as on a device it names
 * the folder of the given type under external storage and creates nothing, where Robolectric's own
 * shadow creates a folder at that path (and fails when the app names a file that exists there).
 * Registered for every Robolectric run in robolectric.properties.
 */
package androidhost;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@Implements(Environment.class)
public class DeviceEnvironment extends ShadowEnvironment {

    @Implementation
    protected static File getExternalStoragePublicDirectory(String type) {
        return new File(Environment.getExternalStorageDirectory(), type);
    }
}
