/*
 * Installs APKs by one of three routes and answers questions about installed packages.
 * downloadInstall fetches a URL into the app's files directory and then picks a route by SDK
 * level: a PackageInstaller session from 26, a pm shell command naming an installer package on 24
 * and 25, and a plain pm command below that. downloadIfNewer runs it only when the offered version
 * code beats getAppVer. The session route returns before the install finishes; its result arrives
 * later as a broadcast to one shared receiver. The view-intent methods only open the system
 * installer screen.
 */
package conch.com.launcherTV.pubilc.utils;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;

import conch.com.launcherTV.pubilc.DesktopMainApp;

/**
 * Hands downloaded APKs to the system and answers what is installed. Each installer returns true
 * only when the APK was handed over.
 */
public class InstallUtils {

    /**
     * MIME type that the system installer matches on ACTION_VIEW intents.
     */
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    /** SDK 26 and later: writes the APK into a PackageInstaller session and commits it. */
    public static boolean clientInstall(String path) {
        File apkFile = new File(path);
        // isFile rejects both missing paths and directories, so no session is created for them.
        if (!apkFile.isFile()) {
            LogDog.e("clientInstall no file " + path);
            return false;
        }
        Context ctx = DesktopMainApp.getAppCtx();
        PackageInstaller.Session session = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            PackageInstaller installer = ctx.getPackageManager().getPackageInstaller();
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            // The session id is also the PendingIntent request code below, so concurrent installs
            // get distinct PendingIntents instead of one replacing another under
            // FLAG_UPDATE_CURRENT.
            int sessionId = installer.createSession(params);
            session = installer.openSession(sessionId);
            in = new FileInputStream(apkFile);
            // The entry is named after the file and declared at its full length from offset 0.
            out = session.openWrite(apkFile.getName(), 0, apkFile.length());
            byte[] buffer = new byte[65536];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // fsync pushes the written bytes to storage. Commit fails while a write stream is
            // still open, so the stream is closed here and nulled so that finally does not close
            // it again.
            session.fsync(out);
            out.close();
            out = null;
            String action = ctx.getPackageName() + ".INSTALL_COMMIT";
            // The receiver is registered before commit so that an early status broadcast has a
            // listener.
            registerCommitReceiver(ctx, action);
            Intent intent = new Intent(action).setPackage(ctx.getPackageName());
            // FLAG_MUTABLE lets the installer fill in EXTRA_STATUS and the confirmation intent
            // when it fires this PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, sessionId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            session.commit(pendingIntent.getIntentSender());
            // True means the session was committed, not that the package installed; the outcome is
            // only logged by the receiver.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            LogDog.e("clientInstall err " + path);
            if (session != null) {
                // Abandon discards the partly written session.
                session.abandon();
            }
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
            }
            if (session != null) {
                // Close drops only this process's handle; a committed session carries on in the
                // system.
                session.close();
            }
        }
    }

    /**
     * Created on the first commit and kept registered for the rest of the process.
     */
    private static BroadcastReceiver commitReceiver;

    /** Shows the system's confirmation when the installer asks the user before installing. */
    private static synchronized void registerCommitReceiver(Context ctx, String action) {
        // Synchronized together with this null check, concurrent installs register a single
        // receiver. It serves later installs because the action string is the same each time.
        if (commitReceiver != null) {
            return;
        }
        commitReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing status is read as STATUS_FAILURE.
                int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                LogDog.i("install status=" + status + " " + intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
                if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                    // For PENDING_USER_ACTION, EXTRA_INTENT is the system confirmation screen; the
                    // session waits until the user answers it.
                    Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    if (confirm != null) {
                        // Needed because the activity is started from a non-activity context.
                        confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(confirm);
                    }
                }
            }
        };
        // Not exported, so other apps cannot send this action to the receiver.
        ctx.registerReceiver(commitReceiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
    }

    /** SDK 24 and 25: pm install, naming the installer package. */
    public static boolean installAPK(String path, String installerPkg) {
        // -r reinstalls and keeps data, -i records installerPkg as the installer of record, and
        // --user 0 targets the primary user.
        return pmInstall(new String[]{"pm", "install", "-r", "-i", installerPkg, "--user", "0", path}, path);
    }

    /** Below SDK 24: pm install. */
    public static boolean installAPK(String path) {
        return pmInstall(new String[]{"pm", "install", "-r", path}, path);
    }

    private static boolean pmInstall(String[] cmd, String path) {
        if (!new File(path).isFile()) {
            LogDog.e("installAPK no file " + path);
            return false;
        }
        Process process = null;
        try {
            // exec takes an argument array and does no shell parsing, so a path with spaces stays
            // one argument.
            process = Runtime.getRuntime().exec(cmd);
            StringBuilder msg = new StringBuilder();
            BufferedReader successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            BufferedReader errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String s;
            // Stdout and then stderr are joined into msg with no separator.
            while ((s = successResult.readLine()) != null) {
                msg.append(s);
            }
            while ((s = errorResult.readLine()) != null) {
                msg.append(s);
            }
            process.waitFor();
            successResult.close();
            errorResult.close();
            LogDog.i("installAPK " + path + " : " + msg);
            // Success is judged by the text, not the exit code: output containing "Success"
            // returns true, while "Failure [...]" returns false.
            return msg.toString().contains("Success");
        } catch (Exception e) {
            e.printStackTrace();
            LogDog.e("installAPK err " + path);
            return false;
        } finally {
            if (process != null) {
                // Runs on every path, including exceptions, so the child process does not outlive
                // the call.
                process.destroy();
            }
        }
    }

    /** Opens the system installer on the APK at path. */
    public static boolean luancherURlInstallation(String path, Context context) {
        File apkFile = new File(path);
        if (!apkFile.isFile()) {
            LogDog.e("luancherURlInstallation no file " + path);
            return false;
        }
        try {
            context.startActivity(installIntent(context, apkFile));
            // True means the installer screen was launched, not that anything installed.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            LogDog.e("luancherURlInstallation err " + path);
            return false;
        }
    }

    /** Opens the system installer on fileName in the app's files directory. */
    public static void fileProviderURlInstallation(String fileName) {
        Context ctx = DesktopMainApp.getAppCtx();
        // Unlike luancherURlInstallation, there is no existence check and no result; failures are
        // only logged.
        File apkFile = new File(ctx.getFilesDir().getAbsolutePath(), fileName);
        try {
            ctx.startActivity(installIntent(ctx, apkFile));
        } catch (Exception e) {
            e.printStackTrace();
            LogDog.e("fileProviderURlInstallation err " + fileName);
        }
    }

    private static Intent installIntent(Context ctx, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Lets callers pass an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //根据sdk版本进行适配
        if (Build.VERSION.SDK_INT >= 24) {
            // Without this grant, the installer could not open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must match the manifest's FileProvider entry. getUriForFile throws
            // IllegalArgumentException for a file outside its configured paths, and the callers
            // catch it.
            Uri contentUri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileProvider", apkFile);
            intent.setDataAndType(contentUri, APK_TYPE);
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), APK_TYPE);
        }
        return intent;
    }

    /** Downloads url into the app's files as fileName and hands it to the installer of this SDK level. */
    public static boolean downloadInstall(String url, String fileName) {
        Context ctx = DesktopMainApp.getAppCtx();
        // A file already there with the same name is overwritten.
        File apkFile = new File(ctx.getFilesDir(), fileName);
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(apkFile)) {
            byte[] buffer = new byte[65536];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            LogDog.e("downloadInstall err " + url);
            return false;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            return clientInstall(apkFile.getPath());
        } else if (Build.VERSION.SDK_INT >= 24) {
            return installAPK(apkFile.getPath(), ctx.getPackageName());
        }
        return installAPK(apkFile.getPath());
    }

    /**
     * Downloads and installs url as fileName when versionCode is newer than the installed pkg's;
     * a versionCode that is no number skips it.
     */
    public static void downloadIfNewer(String versionCode, String pkg, String url, String fileName) {
        try {
            // Example: versionCode " 12 " trims to 12. Against installed 11 it downloads, against
            // 12 it skips, and for an app that is not installed (0) any positive code downloads.
            if (Integer.parseInt(versionCode.trim()) > getAppVer(pkg)) {
                downloadInstall(url.trim(), fileName);
            }
        } catch (NumberFormatException e) {
            LogDog.e(e.toString());
        }
    }

    /** The installed version code of pkg, 0 when it is not installed. */
    public static int getAppVer(String pkg) {
        try {
            PackageInfo info = DesktopMainApp.getAppCtx().getPackageManager().getPackageInfo(pkg, 0);
            return info.versionCode;
        } catch (Exception e) {
            // Any failure, not only an absent package, gives 0.
            return 0;
        }
    }

    /**
     * True when the PackageManager knows pkg; only NameNotFoundException maps to false.
     */
    public static boolean isAppInstalled(String pkg) {
        try {
            DesktopMainApp.getAppCtx().getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Asks the system to uninstall pkg. */
    public static void UninstallApp(String pkg) {
        // Opens the system uninstall confirmation; nothing is removed until the user agrees.
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DesktopMainApp.getAppCtx().startActivity(intent);
    }
}
