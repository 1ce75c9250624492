package AlveRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 7: quit and retire from the pause menu, each behind its confirmation. */
public class RetireJobTest {
    @Test
    public void quitReturnsToTheRaceMenuAndRetireShowsTheResults() throws Exception {
        MotoGP2Canvas c = Game.start();
        Game.toTitle();
        Game.press(Game.FIRE);
        Game.press(Game.FIRE);
        Game.command(21);
        Game.frames(10);
        Game.down(2);
        Game.press(Game.FIRE);                  // Quit race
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
        Game.command(21);
        Game.frames(10);
        Game.down(1);
        Game.press(Game.FIRE);                  // Retire
        assertEquals(2, c.subMenu);
        Game.press(Game.FIRE);                  // Yes
        assertEquals(0, c.paused);
        assertEquals(8, c.carCount);
        assertTrue(c.effectUntil > 0);
        assertEquals(0, c.speed[0]);
        assertEquals(0x606060, Game.pixel(120, 40));
        Game.command(21);
        assertEquals(5, MotoGP2Canvas.screen);
    }
}
