/*
 * Starts at the language screen, chooses language 2, and waits through loading to the title
 * picture and then the title menu. The saved record is then read back by a new canvas.
 */
package AlveRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Language screen, loading, title picture, title menu, and the saved language. */
public class StartPlayTest {
    @Test
    public void chosenLanguageLoadsTheGameAndIsKept() throws Exception {
        MotoGP2Canvas c = Game.start();
        // UP at the top keeps language 0.
        Game.press(Game.UP);                    // already at the top: stays English
        assertEquals(0, c.language);
        Game.down(2);
        assertEquals(2, c.language);
        Game.press(Game.FIRE);
        Game.waitFor("the title picture", Game.screenIs(1));
        // Loading stops at step 10, and the title-menu text comes from language 2's strings.
        assertEquals(10, c.loadStep);
        assertEquals("Campionato", c.texts[MotoGP2Canvas.TXT_TITLE_MENU + 1]);
        assertNotNull(c.titleImage);
        assertNotNull(c.opponentSprites[31]);
        assertNotNull(c.digitImages[9]);
        Game.waitFor("the title menu after 5 s", Game.screenIs(5));

        RecordStore store = RecordStore.openRecordStore("lang", false);
        // Byte 0 of record 1 holds the language; byte 1 holds the sound setting.
        assertEquals(2, store.getRecord(1)[0]);
        store.closeRecordStore();
        MotoGP2Canvas next = new MotoGP2Canvas();
        // A fresh canvas reads the saved language 2 back.
        next.highScores.loadLanguage(next, 0);
        assertEquals(2, next.language);
    }
}
