package AlveRix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A new season: options, names on the keyboard, team, country, tyres and bike setup. */
public class ChampionshipPlayTest {
    /** From the title menu, starts a new season and spends its setup points: ends on 16. */
    static void newSeason(MotoGP2Canvas c) {
        // The second title row. This needs no saved season: with one saved, this FIRE opens the
        // load prompt instead of the options.
        Game.down(1);
        Game.press(Game.FIRE);
        Game.press(Game.FIRE);                  // Start season
        Game.press(Game.FIRE);                  // tyres
        // Each RIGHT spends one point on the current row, and select is refused while any point is
        // left.
        while (c.pointsLeft > 0) {
            Game.press(Game.RIGHT);
        }
        // Select is accepted only once no points are left, and it opens the season screen (16).
        Game.command(22);
    }

    @Test
    public void seasonIsSetUpAndOpensTheFirstRound() throws Exception {
        MotoGP2Canvas c = Game.start();
        Game.toTitle();
        Game.down(1);
        Game.press(Game.FIRE);
        assertEquals(9, MotoGP2Canvas.screen);  // nothing saved: straight to the options

        Game.down(1);
        Game.press(Game.FIRE);
        assertEquals(10, MotoGP2Canvas.screen);
        for (int i = 0; i < 7; i++) {
            Game.command(22);                   // delete "PLAYER", once more than needed
        }
        assertEquals(0, c.playerNameLength);
        // Four UPs and a LEFT put the cursor on A, and the RIGHT moves it to B; 22 types the
        // letter under the cursor.
        Game.press(Game.UP);
        Game.press(Game.UP);
        Game.press(Game.UP);
        Game.press(Game.UP);
        Game.press(Game.LEFT);
        Game.command(22);
        Game.press(Game.RIGHT);
        Game.command(22);
        assertEquals("AB", new String(c.playerName, 0, c.playerNameLength));
        Game.command(21);
        assertEquals(9, MotoGP2Canvas.screen);

        Game.down(2);
        Game.press(Game.FIRE);
        assertEquals(12, MotoGP2Canvas.screen);
        Game.press(Game.LEFT);                  // wraps to the last team
        assertEquals(5, c.teamChoice);
        Game.command(21);
        Game.down(1);
        Game.press(Game.FIRE);
        assertEquals(13, MotoGP2Canvas.screen);
        Game.press(Game.RIGHT);
        assertEquals(1, c.countryChoice);
        Game.command(22);

        // Four UPs return to the top row, which opens the tyres (14); FIRE there goes on to the
        // bike setup (15).
        Game.press(Game.UP);
        Game.press(Game.UP);
        Game.press(Game.UP);
        Game.press(Game.UP);
        Game.press(Game.FIRE);
        assertEquals(14, MotoGP2Canvas.screen);
        Game.press(Game.FIRE);
        assertEquals(15, MotoGP2Canvas.screen);
        Game.command(22);                       // points left: the race cannot start
        assertEquals(15, MotoGP2Canvas.screen);
        int total = c.pointsLeft;
        // A RIGHT on the first row and one on the second each spend a point and raise that row
        // from 0 to 1.
        Game.press(Game.RIGHT);
        Game.press(Game.DOWN);
        Game.press(Game.RIGHT);
        assertEquals(total - 2, c.pointsLeft);
        assertEquals(1, c.setupValues[0]);
        assertEquals(1, c.setupValues[1]);
        while (c.pointsLeft > 0) {
            Game.press(Game.RIGHT);
        }
        Game.command(22);
        assertEquals(16, MotoGP2Canvas.screen);
        Game.press(Game.FIRE);                  // the first round
        assertEquals(17, MotoGP2Canvas.screen);
    }
}
