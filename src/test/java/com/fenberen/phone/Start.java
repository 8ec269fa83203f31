/*
 * Runs the app from its first screen: starts the server and the TV box, opens the splash, hands it
 * a granted storage permission, taps skip, then prints the next activity's texts and draws its
 * window into a PNG file. The finally stops the TV box whatever fails.
 */
package com.fenberen.phone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import com.fenberen.phone.ui.activity.WelComeActivity;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import replacement.tvbox.TvBox;

/**
 * The program's start (README): the replacement server and the TV-box stand-in on loopback, then WelComeActivity
 * under Robolectric, the storage permission granted as a user would, skip on the splash, and the main screen:
 * its texts are printed and its picture written to target/start.png. Run by `mvn -B test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        System.out.println("replacement server on 127.0.0.1:" + AppRun.server().port());
        TvBox box = TvBox.start();
        System.out.println("TV box on 127.0.0.1:" + TvBox.REMOTE_PORT + ", FTP " + box.ftpPort() + ", HTTP " + box.httpPort());
        try {
            WelComeActivity splash = AppRun.launch(WelComeActivity.class, new Intent());
            AppRun.grantStorage();
            // Granting storage does not send a result to the activity, so its permission callback
            // is called directly with a granted result.
            splash.onRequestPermissionsResult(103, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
            View skip = splash.findViewById(R.id.tv_skip);
            // Skip is clicked only after it is shown.
            AppRun.waitFor("the splash", () -> skip.isShown());
            skip.performClick();
            Activity main = AppRun.next(splash);
            Thread.sleep(1500);
            AppRun.idle();
            // The decor view covers the whole window, so both the printed texts and the picture
            // include everything on screen.
            View screen = main.getWindow().getDecorView();
            System.out.println("== " + main.getClass().getName() + " shows:\n" + AppRun.texts(screen));
            // The bitmap takes the decor view's size, which depends on the configured qualifiers,
            // and NATIVE graphics mode makes the drawing produce real pixels.
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 does not change the output.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture of the screen: " + png.getAbsolutePath());
        } finally {
            // Stopping the box in finally frees its ports even if the splash or main screen fails.
            box.stop();
        }
    }
}
