package AlveRix;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts AlveRix_2 in MicroEmulator's headless host inside this JVM, as its launcher starts a
 * MIDlet, and plays it: keys go to the canvas, the two soft commands to the MIDlet, and the game
 * thread paints the frames. The system class loader is used so the tests reach the game's objects.
 */
final class Game {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    static AlveRix_2 midlet;
    static MotoGP2Canvas canvas;

    interface Check {
        boolean ok();
    }

    /**
     * The MIDlet and its canvas appear on the host's thread, so both are polled for before use.
     */
    static MotoGP2Canvas start() throws Exception {
        Headless.main(new String[] {"--appclassloader", "system", "AlveRix.AlveRix_2"});
        waitFor("the MIDlet starts", new Check() {
            public boolean ok() {
                return MIDletBridge.getCurrentMIDlet() instanceof AlveRix_2
                        && ((AlveRix_2) MIDletBridge.getCurrentMIDlet()).canvas != null;
            }
        });
        midlet = (AlveRix_2) MIDletBridge.getCurrentMIDlet();
        canvas = midlet.canvas;
        waitFor("the language screen", screenIs(24));
        frames(2);
        return canvas;
    }

    /**
     * A canvas of its own, with no game thread, in a host that runs only its launcher: the rule
     * tests call its methods and paint its frames themselves.
     */
    static MotoGP2Canvas bare() {
        // A null canvas means no host has run in this JVM yet, so the launcher starts only once.
        if (canvas == null) {
            Headless.main(new String[0]);
        }
        // These are statics and outlive a canvas, so a key held in an earlier test would carry
        // over without this reset.
        MotoGP2Canvas.directionKeys = 0;
        MotoGP2Canvas.lastKey = 0;
        canvas = new MotoGP2Canvas();
        canvas.showNotify();
        canvas.loadTexts("en_lang_utf.txt");
        // Image steps 1 to 7 are loaded here, since no game thread runs on a bare canvas.
        for (int step = 1; step < 8; step++) {
            canvas.highScores.loadImages(canvas, step);
        }
        return canvas;
    }

    static Graphics graphics() {
        // A 128 by 128 off-screen image; its Graphics is only a paint target.
        return Image.createImage(128, 128).getGraphics();
    }

    /** On a bare canvas: a frame with no key, one with the key pressed, one after its release. */
    static void tap(int key, Graphics g) {
        canvas.paint(g);
        canvas.keyPressed(key);
        canvas.paint(g);
        canvas.keyReleased(key);
        canvas.paint(g);
    }

    /** From the language screen, picks the shown language and waits for the title menu. */
    static void toTitle() {
        press(FIRE);
        waitFor("the title picture", screenIs(1));
        press(FIRE);
        waitFor("the title menu", screenIs(5));
        frames(3);
    }

    static Check screenIs(final int screen) {
        return new Check() {
            public boolean ok() {
                return MotoGP2Canvas.screen == screen;
            }
        };
    }

    static void waitFor(String what, Check check) {
        // Polls every 10 ms for up to 20 s, then fails with the current screen number in the
        // message.
        long end = System.currentTimeMillis() + 20000;
        while (!check.ok()) {
            assertTrue("timed out waiting for " + what + " (screen " + MotoGP2Canvas.screen + ")",
                    System.currentTimeMillis() < end);
            sleep(10);
        }
    }

    /**
     * Waits until the game loop has run n more frames, each one followed by its paint: the host
     * paints on its own thread and may lag behind the loop.
     */
    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            // The target is read fresh on each pass, so each pass waits for one frame past the
            // count seen now.
            final int until = MotoGP2Canvas.frameCount + 1;
            waitFor("a frame", new Check() {
                public boolean ok() {
                    return MotoGP2Canvas.frameCount >= until;
                }
            });
            // This makes the host run the pending paint before returning, so pixel checks see this
            // frame.
            canvas.serviceRepaints();
        }
    }

    static void press(int key) {
        canvas.keyPressed(key);
        // Three frames held and three released, so the loop sees both the press and the release.
        frames(3);
        canvas.keyReleased(key);
        frames(3);
    }

    /** Sends soft command 21 (back, pause) or 22 (select) as the MIDlet's command listener. */
    static void command(int code) {
        try {
            // Any code other than 21 sends select. setAccessible reaches the field whatever its
            // access.
            Field f = AlveRix_2.class.getDeclaredField(code == 21 ? "backCommand" : "selectCommand");
            f.setAccessible(true);
            midlet.commandAction((Command) f.get(midlet), canvas);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Four frames, so the loop has acted on the command before the caller asserts.
        frames(4);
    }

    /** In a race: opens the pause menu, waits for it to slide in and picks a row. */
    static void pauseMenu(int row) {
        command(21);
        // Ten frames for the menu's slide-in, before the cursor moves.
        frames(10);
        down(row);
        press(FIRE);
    }

    /** From the title menu: the first row twice, a quick race with the default choices. */
    static void quickRace() {
        press(FIRE);
        press(FIRE);
    }

    /** Holds the throttle until the bike crosses the start line for the first time. */
    static void toTheLine(final MotoGP2Canvas c) {
        c.keyPressed(UP);
        waitFor("the first crossing of the line", new Check() {
            public boolean ok() {
                // The first crossing only sets the lap count to 1.
                return c.carLaps[0] == 1;
            }
        });
    }

    /** Moves a menu cursor down n rows. */
    static void down(int n) {
        for (int i = 0; i < n; i++) {
            press(DOWN);
        }
    }

    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        canvas.backBuffer.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The alpha byte is dropped, so results compare against 0xRRGGBB.
        return rgb[0] & 0xffffff;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
