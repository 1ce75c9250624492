/*
 * Walks the settings menu from the title. It sets the rivals level, turns sound off and on while
 * checking players[0] and the saved "lang" record, and scrolls the credits. Commands 22 and 21
 * lead back out of each screen.
 */
package AlveRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Rivals, sound on and off (saved, the tune stops and starts) and the credits. */
public class SettingsPlayTest {
    @Test
    public void rivalsSoundAndCredits() throws Exception {
        MotoGP2Canvas c = Game.start();
        Game.toTitle();
        Game.down(2);
        Game.press(Game.FIRE);
        assertEquals(21, MotoGP2Canvas.screen);

        Game.press(Game.FIRE);
        assertEquals(23, MotoGP2Canvas.screen);
        // Four presses down leave rivals at 4.
        Game.down(4);                           // one past the last level
        assertEquals(4, c.rivals);
        Game.command(22);
        assertEquals(21, MotoGP2Canvas.screen);

        Game.down(1);
        // players[0] exists while sound is on; sound off clears it and writes 0 into byte 1 of
        // record 1, and the next FIRE brings it back.
        assertNotNull(c.players[0]);
        Game.press(Game.FIRE);
        assertEquals(0, c.soundOn);
        assertNull(c.players[0]);
        RecordStore store = RecordStore.openRecordStore("lang", false);
        assertEquals(0, store.getRecord(1)[1]);
        store.closeRecordStore();
        Game.press(Game.FIRE);
        assertEquals(1, c.soundOn);
        assertNotNull(c.players[0]);

        Game.down(1);
        Game.press(Game.FIRE);
        assertEquals(22, MotoGP2Canvas.screen);
        // The credits scroll value falls as frames pass; command 22 turns to page 1 with the
        // scroll at -524 or less.
        int scroll = c.creditsScroll;
        Game.frames(5);
        assertTrue(c.creditsScroll < scroll);
        Game.command(22);
        assertEquals(1, c.creditsPage);
        assertTrue(c.creditsScroll <= -524);
        Game.command(21);
        assertEquals(21, MotoGP2Canvas.screen);
    }
}
