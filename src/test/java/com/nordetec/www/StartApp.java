package com.nordetec.www;

import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the stand-in server and the app from its launcher intent, lets the
 * splash run its course, and prints the screen reached with its texts; target/screen.png is its picture.
 * With -Drider.login=PHONE,PASSWORD it then types that log-in into LoginActivity and taps 登录. The rider accepts
 * the permissions the app asks for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        String[] permissions = host.app.getPackageManager()
                .getPackageInfo(host.app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(host.app).grantPermissions(permissions);
        host.launch();
        host.advance(3000);
        String login = System.getProperty("rider.login");
        if (login != null && host.top() != null) {
            String[] parts = login.split(",");
            host.login(parts[0], parts[1]);
            host.advance(3000);
        }
        Activity screen = host.top();
        System.out.println("Screen: " + (screen == null ? "(the app has closed)" : screen.getClass().getName()));
        if (screen != null) {
            System.out.println(host.screenText());
            host.screenshot(new File("target/screen.png"));
        }
        host.close();
    }
}
