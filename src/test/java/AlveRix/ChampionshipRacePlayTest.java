package AlveRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Championship races give points by place, lead to the next round and end the season. */
public class ChampionshipRacePlayTest {
    /**
     * From the session menu (17), the third row starts the race. On a win every rival is moved far
     * behind, so the player finishes first. The helper returns once the finish is set and the bike
     * has stopped.
     */
    static void race(final MotoGP2Canvas c, boolean win) {
        Game.down(2);
        Game.press(Game.FIRE);                  // Race
        assertEquals(3, MotoGP2Canvas.screen);
        Game.toTheLine(c);
        if (win) {
            // Riders 1 to 7 are the rivals; index 0 is the player.
            for (int rider = 1; rider < 8; rider++) {
                c.carZ[rider] = -20000;
            }
        }
        QuickRacePlayTest.endLap(c, 2);
        c.keyReleased(Game.UP);
        Game.waitFor("the result table", new Game.Check() {
            public boolean ok() {
                return c.effectUntil > 0 && c.speed[0] == 0;
            }
        });
    }

    @Test
    public void racesScoreAndTheSeasonEndsAfterRoundNine() throws Exception {
        MotoGP2Canvas c = Game.start();
        Game.toTitle();
        ChampionshipPlayTest.newSeason(c);
        Game.press(Game.FIRE);
        Game.press(Game.FIRE);                  // practice, where the player leads alone
        Game.frames(15);
        assertEquals(1, c.playerPlace);
        // Retire from practice and confirm it with Yes.
        Game.pauseMenu(1);
        Game.press(Game.FIRE);
        Game.down(2);
        Game.press(Game.FIRE);
        Game.frames(15);
        assertEquals(8, c.playerPlace);         // no qualifying: the back of the grid
        Game.pauseMenu(2);
        Game.press(Game.FIRE);                  // quit back to the session menu
        assertEquals(17, MotoGP2Canvas.screen);

        race(c, true);
        assertEquals(1, c.playerPlace);
        // The winner scores pointsTable[0] and rider 1, second, scores pointsTable[1]; standings
        // holds rider numbers, with the leader first.
        assertEquals(Table.pointsTable[0], c.totalScores[0]);
        assertEquals(Table.pointsTable[1], c.totalScores[1]);
        assertEquals(0, c.standings[0]);
        Game.command(21);
        assertEquals(1, c.standingsShown);      // the season standings
        Game.command(21);
        assertEquals(15, MotoGP2Canvas.screen); // a win: bike setup with 3 bonus points
        assertEquals(1, c.setupMode);
        assertEquals(3, c.pointsLeft);
        // The stage is always trackIndex + 1: track 1 is stage 2.
        assertEquals(1, c.trackIndex);
        assertEquals(2, c.currentStage);
        Game.command(21);                       // no way back from the bonus setup
        assertEquals(15, MotoGP2Canvas.screen);

        // This jumps to the last round, track 8 as stage 9; no points are left, so select goes
        // straight on.
        c.trackIndex = 8;
        c.currentStage = 9;
        c.pointsLeft = 0;
        Game.command(22);
        assertEquals(16, MotoGP2Canvas.screen);
        Game.press(Game.FIRE);
        race(c, false);
        assertTrue(c.playerPlace > 1);
        // Two backs close the results and the standings. After stage 9 the season ends on the
        // title, with track and stage reset to the first round.
        Game.command(21);
        Game.command(21);
        assertEquals(5, MotoGP2Canvas.screen);
        assertEquals(0, c.trackIndex);
        assertEquals(1, c.currentStage);
    }
}
