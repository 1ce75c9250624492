/*
 * Checks the input rules of three menu screens on a bare canvas: cursor moves on the name
 * keyboard, the limits on name length, setup points moving between one value and the shared pool,
 * and where left and right change the weather. Each test sets canvas fields directly, drives keys
 * through the Game helpers, and then reads the fields back.
 */
package AlveRix;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.Test;

/** Rules of the menu screens: the name keyboard, the setup points and the weather choice. */
public class ScreenRulesTest {
    MotoGP2Canvas c;
    Graphics g;

    /**
     * Each test gets a fresh canvas, so fields set in one test do not carry into the next.
     */
    @Before
    public void canvas() {
        c = Game.bare();
        g = Game.graphics();
    }

    /**
     * Puts the cursor at from, taps one key, and asserts where the cursor lands.
     */
    void cursor(int from, int key, int to) {
        c.keyCursor = from;
        Game.tap(key, g);
        assertEquals(to, c.keyCursor);
    }

    /**
     * Paints one frame, puts the code in the static lastKey, then paints two more frames so the
     * code is handled during painting.
     */
    void soft(int code) {
        c.paint(g);
        MotoGP2Canvas.lastKey = code;
        c.paint(g);
        c.paint(g);
    }

    @Test
    public void keyboardCursorSkipsTheMissingKeysAndNamesStayInTwelve() {
        c.setScreen(10);
        // Cursor 35 goes right to 40 and back, and 31 goes down to 40, so 36 to 39 are never
        // reached; the last three calls show that the edges hold the cursor in place.
        cursor(35, Game.RIGHT, 40);
        cursor(40, Game.LEFT, 35);
        cursor(31, Game.DOWN, 40);
        cursor(5, Game.UP, 5);
        cursor(41, Game.RIGHT, 41);
        cursor(0, Game.LEFT, 0);

        // A full name of 12 stays at 12 when key 0 is chosen, key 41 removes one character, and an
        // empty name stays at 0.
        c.playerNameLength = 12;
        c.keyCursor = 0;
        soft(22);
        assertEquals(12, c.playerNameLength);
        c.keyCursor = 41;
        soft(22);
        assertEquals(11, c.playerNameLength);
        c.playerNameLength = 0;
        soft(22);
        assertEquals(0, c.playerNameLength);
    }

    @Test
    public void setupPointsMoveOneAPressAndKeepTheirSum() {
        c.setScreen(15);
        c.pointsLeft = 2;
        // Holding RIGHT for five frames moves only one point, so the pool of 2 becomes 1.
        c.paint(g);
        c.keyPressed(Game.RIGHT);
        for (int i = 0; i < 5; i++) {
            c.paint(g);                         // held for five frames
        }
        c.keyReleased(Game.RIGHT);
        c.paint(g);
        assertEquals(1, c.setupValues[0]);
        assertEquals(1, c.pointsLeft);
        // The second tap uses the last point, and the third is refused while the pool is 0; on the
        // way back the third LEFT stops at 0, so the value plus the pool stays 2.
        Game.tap(Game.RIGHT, g);
        Game.tap(Game.RIGHT, g);
        assertEquals(2, c.setupValues[0]);
        assertEquals(0, c.pointsLeft);
        for (int i = 0; i < 3; i++) {
            Game.tap(Game.LEFT, g);
        }
        assertEquals(0, c.setupValues[0]);
        assertEquals(2, c.pointsLeft);
    }

    @Test
    public void leftAndRightChooseTheWeatherOnTheTrackListOnly() {
        c.gameType = 1;
        c.setScreen(16);
        // On screen 16 RIGHT leaves the weather at 0, while on screen 7 it moves the weather to 1.
        Game.tap(Game.RIGHT, g);
        assertEquals(0, c.weather);
        c.setScreen(7);
        Game.tap(Game.RIGHT, g);
        assertEquals(1, c.weather);
    }
}
