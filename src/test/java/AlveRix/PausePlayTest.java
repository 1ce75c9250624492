package AlveRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The pause menu stops the race and its clock; hiding the app pauses it too. */
public class PausePlayTest {
    @Test
    public void pauseStopsTheRaceClockUntilContinue() throws Exception {
        final MotoGP2Canvas c = Game.start();
        Game.toTitle();
        Game.quickRace();
        c.keyPressed(Game.UP);
        // The bike must be moving, so that an unchanged carZ proves the pause.
        Game.waitFor("the bike to move", new Game.Check() {
            public boolean ok() {
                return c.speed[0] > 100;
            }
        });
        Game.command(21);
        assertEquals(1, c.paused);
        long pausedAt = c.now;
        int z = c.carZ[0];
        Game.sleep(1500);                       // the throttle is still held
        assertEquals(z, c.carZ[0]);
        Game.command(21);
        assertEquals(0, c.paused);
        // The clock gained under 1 s over a 1.5 s pause, so paused time is not counted.
        assertTrue(c.now - pausedAt < 1000);
        c.keyReleased(Game.UP);

        // Hiding the app pauses it as back does; startApp restarts the menu slide from 0.
        c.hideNotify();
        assertEquals(1, c.paused);
        Game.midlet.startApp();
        assertEquals(0, c.slideX);
        Game.frames(12);
        assertEquals(180, c.slideX);            // the menu has slid in again
        Game.press(Game.FIRE);                  // Continue
        assertEquals(0, c.paused);
        assertEquals(3, MotoGP2Canvas.screen);
    }
}
