/*
 * Plays a quick race in the running game and takes both pause-menu exits. Quit race opens subMenu
 * 1: its No resumes the race, and its Yes leaves for the race menu, screen 6. Retire opens subMenu
 * 2, whose Yes ends the race at once with the player last and the result table shown.
 */
package AlveRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Quit and retire from the pause menu, each behind its confirmation. */
public class RetirePlayTest {
    @Test
    public void quitReturnsToTheRaceMenuAndRetireShowsTheResults() throws Exception {
        MotoGP2Canvas c = Game.start();
        Game.toTitle();
        Game.quickRace();
        Game.pauseMenu(2);                      // Quit race
        assertEquals(1, c.subMenu);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);                  // No
        assertEquals(0, c.subMenu);
        assertEquals(3, MotoGP2Canvas.screen);
        Game.press(Game.FIRE);
        Game.press(Game.UP);
        Game.press(Game.FIRE);                  // Yes
        assertEquals(6, MotoGP2Canvas.screen);

        Game.press(Game.FIRE);                  // Start race
        Game.pauseMenu(1);                      // Retire
        assertEquals(2, c.subMenu);
        Game.press(Game.FIRE);                  // Yes
        assertEquals(0, c.paused);
        assertEquals(8, c.playerPlace);
        assertTrue(c.effectUntil > 0);
        assertEquals(0, c.speed[0]);
        // The grey 0x606060 at (120, 40) belongs to the result table.
        assertEquals(0x606060, Game.pixel(120, 40));
        Game.command(21);
        assertEquals(5, MotoGP2Canvas.screen);
    }
}
