package com.callenia.online;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The program's start under Robolectric (README: mvn -q test -Dtest=StartApp): starts the stand-in
 * server, launches the LAUNCHER activity, starts the activity that it asks for and prints that screen.
 */
@RunWith(HostRunner.class)
public class StartApp {
    @Test
    public void start() {
        Host.server();
        Host.launch(ActivitySplash.class);
        System.out.println("\n=== screen ===\n" + Host.screen(Host.next()));
    }
}
