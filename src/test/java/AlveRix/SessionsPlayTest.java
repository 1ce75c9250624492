/*
 * Plays a championship weekend on a started canvas. Practice opens with no rivals and is ended
 * from the pause menu, which returns to screen 17. Qualifying then runs a timed session, and the
 * test cuts the time short and checks the grid slot worked out from the best lap.
 */
package AlveRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Practice and qualifying run alone; qualifying's best lap sets the grid slot. */
public class SessionsPlayTest {
    @Test
    public void practiceEndsFromTheMenuAndQualifyingSetsTheGridSlot() throws Exception {
        final MotoGP2Canvas c = Game.start();
        Game.toTitle();
        ChampionshipPlayTest.newSeason(c);
        Game.press(Game.FIRE);
        Game.press(Game.FIRE);                  // Practice
        assertEquals(3, MotoGP2Canvas.screen);
        // All seven rival slots are -1 in practice.
        for (int rider = 1; rider < 8; rider++) {
            assertEquals(-1, c.racerType[rider]);
        }
        Game.pauseMenu(1);                      // End practice
        Game.press(Game.FIRE);                  // Yes
        assertEquals(17, MotoGP2Canvas.screen);

        Game.down(1);
        Game.press(Game.FIRE);                  // Qualifying
        assertEquals(3, MotoGP2Canvas.screen);
        // Qualifying allows more than 590000 from now.
        assertTrue(c.timeLimit - c.now > 590000);
        Game.toTheLine(c);
        QuickRacePlayTest.endLap(c, 2);
        Game.frames(5);
        // effectUntil is still 0 after the lap, so the session has not ended.
        assertEquals(0, c.effectUntil);         // qualifying goes on after a lap
        long lap = c.bestLap;
        // Expected slot: start at 1 and add one for each of the seven gridTimes entries that the
        // best lap is slower than; a lap slower than three of them gives slot 4.
        int slot = 1;
        for (int i = 0; i < 7; i++) {
            slot += lap > Table.gridTimes[i] ? 1 : 0;
        }
        // Moves the limit to 200 past now, then waits until effectUntil is set and rider 0 has
        // stopped.
        c.timeLimit = c.now + 200;
        Game.waitFor("the end of the session", new Game.Check() {
            public boolean ok() {
                return c.effectUntil > 0 && c.speed[0] == 0;
            }
        });
        assertEquals(slot, c.bestSlot);
        // UP is released before command 21 is sent, which returns to screen 17.
        c.keyReleased(Game.UP);
        Game.command(21);
        assertEquals(17, MotoGP2Canvas.screen);
    }
}
