package AlveRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A quick race from the lights to the result table and back to the title. */
public class QuickRacePlayTest {
    /** Runs the lap counter to its last step so the start/finish line comes round again. */
    static void endLap(final MotoGP2Canvas c, final int laps) {
        // The last step of the track's length, so the line comes round within a few frames; laps
        // is the carLaps value to wait for.
        c.lapProgress[0] = c.trackLengths[c.trackIndex] - 1;
        Game.waitFor("the line at the end of the lap", new Game.Check() {
            public boolean ok() {
                return c.carLaps[0] == laps;
            }
        });
    }

    @Test
    public void raceRunsFromTheLightsToTheResults() throws Exception {
        final MotoGP2Canvas c = Game.start();
        Game.toTitle();
        Game.quickRace();
        assertEquals(3, MotoGP2Canvas.screen);
        Game.waitFor("lights out", new Game.Check() {
            public boolean ok() {
                return c.countdown == 0;
            }
        });
        // Lights out also releases the grid hold.
        assertEquals(0, c.brakeLocked);
        for (int rider = 1; rider < 8; rider++) {
            // Every rival races with type 1.
            assertEquals(1, c.racerType[rider]);
        }
        Game.press(Game.DOWN);                  // braking at a standstill
        assertEquals(0, c.speed[0]);

        Game.toTheLine(c);
        int x = c.carX[0];
        Game.press(Game.LEFT);
        assertTrue(c.carX[0] < x);
        assertEquals(4, MotoGP2Canvas.directionKeys);   // the throttle is still held
        Game.waitFor("a curve and its sign", new Game.Check() {
            public boolean ok() {
                return c.curveRate != 0 && c.tilt != 0;
            }
        });

        // The second crossing ends the race: effectUntil is set and a best lap is recorded.
        endLap(c, 2);
        Game.waitFor("the finish", new Game.Check() {
            public boolean ok() {
                return c.effectUntil > 0;
            }
        });
        assertTrue(c.bestLap > 0);
        // The throttle is released so the bike comes to a stop before the pixel checks.
        c.keyReleased(Game.UP);
        Game.waitFor("the bike to stop", new Game.Check() {
            public boolean ok() {
                return c.speed[0] == 0;
            }
        });
        Game.frames(3);
        assertEquals(0x606060, Game.pixel(120, 40));    // the result table
        assertEquals(0x800000, Game.pixel(8, 35));       // the box of place 1
        Game.command(21);
        assertEquals(5, MotoGP2Canvas.screen);
    }
}
