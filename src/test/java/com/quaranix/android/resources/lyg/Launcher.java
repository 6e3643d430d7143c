package com.quaranix.android.resources.lyg;

import android.app.Activity;

import com.quaranix.android.resources.lyg.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start (README: mvn test -Dtest=Launcher): starts the backend stand-in, opens the launcher
 * activity as Android would, lets the splash finish and writes target/start.png of the screen it
 * lands on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void start() throws Exception {
        StandInServer server = AppDriver.startServer();
        try {
            Activity landed = AppDriver.start();
            File png = new File("target/start.png");
            AppDriver.screenshot(landed, png);
            System.out.println("Landed on " + landed.getClass().getSimpleName() + ", picture in " + png);
        } finally {
            server.stop();
        }
    }
}
