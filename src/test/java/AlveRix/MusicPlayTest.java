package AlveRix;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The menu tune outside races, the race tune in races, and none with sound off. */
public class MusicPlayTest {
    @Test
    public void tunesFollowTheRaceAndTheSoundSetting() throws Exception {
        MotoGP2Canvas c = Game.start();
        Game.toTitle();
        // players[0] is the menu tune and players[1] the race tune; only one exists at a time.
        assertNotNull(c.players[0]);
        assertNull(c.players[1]);
        Game.quickRace();
        assertNull(c.players[0]);
        assertNotNull(c.players[1]);
        Game.pauseMenu(2);
        Game.press(Game.FIRE);                  // quit the race
        assertNotNull(c.players[0]);
        assertNull(c.players[1]);

        // Back to the title, then its third row and that screen's second row, which turns the
        // sound off.
        Game.command(21);
        Game.down(2);
        Game.press(Game.FIRE);
        Game.down(1);
        Game.press(Game.FIRE);                  // sound off
        assertNull(c.players[0]);
        Game.command(21);
        // Two UPs return to the first title row for the quick race.
        Game.press(Game.UP);
        Game.press(Game.UP);
        Game.quickRace();                       // with the sound off
        assertNull(c.players[0]);
        assertNull(c.players[1]);
    }
}
