/*
 * Launches the app the way the home screen would and saves a picture of the main screen. It
 * resolves the launcher activity from the manifest and builds SplashActivity with that intent. It
 * then idles in 100 ms steps until the splash starts the next activity, and builds MainTabActivity
 * from that intent. After letting looper and background work run for about two seconds, it draws
 * the decor view onto a white ARGB bitmap, writes it as a PNG, and prints the appswitch/all
 * parameters the server received and the file path.
 */
package com.selrivia.aixuepinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.selrivia.aixuepinyin.activity.MainTabActivity;
import com.selrivia.aixuepinyin.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.ApiServer;

/**
 * The start program (not a test of the suite): starts the stand-in server, launches SplashActivity as the
 * launcher intent does, follows it to MainTabActivity and writes a PNG of the screen to target/screens/main.png.
 * Run: mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w375dp-h667dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        assertNotNull("no launcher activity in the manifest", info);
        assertEquals(SplashActivity.class.getName(), info.activityInfo.name);
        // The resolved class is set explicitly, and FLAG_ACTIVITY_NEW_TASK is added as a launcher
        // start would add it.
        launcher.setClassName(app, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();

        Intent[] next = new Intent[1];
        // The one-element array carries the intent out of the lambda, which can only capture
        // effectively final locals; idleFor moves the clock so a delayed start from the splash can
        // fire.
        TestSupport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (next[0] = shadowOf(app).getNextStartedActivity()) != null;
        });
        assertEquals(MainTabActivity.class.getName(), next[0].getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainTabActivity.class, next[0]).setup().get();
        // A hundred rounds of idle plus a 20 ms sleep, about 2 s, let background responses reach
        // the main thread and render before the capture.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        View decor = main.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // The ARGB bitmap starts transparent, so it is filled with white first; otherwise
        // transparent areas would stay transparent in the PNG.
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        File out = new File("target/screens/main.png");
        // Creates target/screens if it is missing.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("Server asked appswitch/all with " + server.lastParams("appswitch/all"));
        System.out.println("Screen " + bmp.getWidth() + "x" + bmp.getHeight() + " -> " + out.getAbsolutePath());
    }
}
