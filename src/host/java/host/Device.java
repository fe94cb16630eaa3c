/*
 * Readies the device and the network for the app under Robolectric. prepare starts PortalServer,
 * makes Retrofit choose its Android platform and gives the package a signing certificate. settle
 * then drives the main looper for a stretch of real time. prepare runs before each screen is
 * built, both for the start command and for every test.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;


import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.time.Duration;
import java.nio.file.Paths;

import standin.PortalServer;

/**
 * What the device and the network hold for the app when it runs here under Robolectric: the
 * server stand-in, and the certificate the app is signed with.
 */
public final class Device {

    private Device() {
    }

    public static void prepare() throws Exception {
        PortalServer.start();
        // A device's VM is Dalvik, which is how Retrofit knows to deliver its answers on the main thread.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // Loading with initialization runs the class's static setup now, while the property
            // reads Dalvik, so the platform it picks stays after the property is restored in
            // finally.
            Class.forName("retrofit2.Platform", true, Device.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        // This certificate becomes the package's only signature, which AppSignatureHashHelper
        // reads back through the package manager.
        info.signatures = new Signature[]{new Signature(Files.readAllBytes(Paths.get("stubs/app-signing.cer")))};
    }

    /**
     * Lets the main looper run the app's work, a frame at a time, and the answers of the network
     * come, for the given time.
     */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Each round moves looper time on by one 16 ms frame, then sleeps 20 ms of real time
            // so network threads can deliver; 3000 ms gives at most about 150 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(20);
        }
    }
}
