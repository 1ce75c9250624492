/*
 * Drives the help screen through the running game: it opens the screen from the fourth title row,
 * scrolls with DOWN and UP, and compares pixel snapshots of the text area. A scroll must change
 * the picture, and scrolling back must restore it exactly.
 */
package AlveRix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** The help text scrolls down and back up, and 21 returns to the title. */
public class HelpPlayTest {
    /**
     * Copies the 128 by 80 block of the back buffer starting at row 28, where the text scrolls,
     * one int per pixel, so two frames can be compared with Arrays.equals.
     */
    static int[] text() {
        int[] rgb = new int[128 * 80];
        Game.canvas.backBuffer.getRGB(rgb, 0, 128, 0, 28, 128, 80);
        return rgb;
    }

    @Test
    public void helpScrollsBothWaysAndReturns() throws Exception {
        MotoGP2Canvas c = Game.start();
        Game.toTitle();
        Game.down(3);
        Game.press(Game.FIRE);
        assertEquals(2, MotoGP2Canvas.screen);
        Game.press(Game.UP);                    // already at the top
        assertEquals(0, c.scrollPos);
        int[] top = text();
        Game.down(2);
        // Each DOWN moves scrollPos one step further below zero.
        assertEquals(-2, c.scrollPos);
        assertFalse(Arrays.equals(top, text()));
        Game.press(Game.UP);
        Game.press(Game.UP);
        assertEquals(0, c.scrollPos);
        assertArrayEquals(top, text());
        for (int i = 0; i < 40; i++) {
            Game.press(Game.DOWN);
        }
        assertEquals(-32, c.scrollPos);         // the end of the English text
        Game.command(21);
        assertEquals(5, MotoGP2Canvas.screen);
        assertTrue(c.texts[MotoGP2Canvas.TXT_INFO_LINES].length() > 0);
    }
}
