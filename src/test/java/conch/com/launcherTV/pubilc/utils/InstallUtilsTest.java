/*
 * Checks two install paths of InstallUtils on Robolectric's package manager. clientInstall returns
 * false for a missing file and opens no PackageInstaller session. For a file that exists, it
 * returns true and opens one session. fileProviderURlInstallation starts an ACTION_VIEW intent for
 * a file in the files directory. The intent addresses the file by a content URI under the app's
 * fileProvider authority and grants read permission.
 */
package conch.com.launcherTV.pubilc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import conch.com.launcherTV.HomeApps;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class InstallUtilsTest {

    @Test
    public void clientInstallHandsTheApkToAPackageInstallerSessionOnlyWhenItExists() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        assertFalse(InstallUtils.clientInstall(new File(app.getFilesDir(), "missing.apk").getAbsolutePath()));
        // The session count is checked after the false result, so a failed call is known to leave
        // no session open.
        assertEquals(0, installer.getAllSessions().size());

        File apk = new File(app.getFilesDir(), "Apk.apk");
        FileOutputStream out = new FileOutputStream(apk);
        // Only the file's presence matters to this check, not its content.
        out.write(new byte[]{'P', 'K', 3, 4});
        out.close();
        assertTrue(InstallUtils.clientInstall(apk.getAbsolutePath()));
        assertEquals(1, installer.getAllSessions().size());
    }

    @Test
    public void fileProviderURlInstallationOpensTheInstallerOnTheProviderUri() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Called before the install, as MarketHost.startBehindCheck also does.
        HomeApps.forgetFileProviderRoots();
        // An empty file is enough, because the intent is built from the file's name.
        new File(app.getFilesDir(), "Apk.apk").createNewFile();
        InstallUtils.fileProviderURlInstallation("Apk.apk");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("application/vnd.android.package-archive", started.getType());
        assertEquals("content://" + app.getPackageName() + ".fileProvider/files/Apk.apk", started.getData().toString());
        assertTrue((started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
