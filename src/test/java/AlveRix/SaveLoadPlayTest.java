/*
 * Saves a season from the running game and loads it back. After fields are set by hand, command 21
 * on screen 16 raises the save prompt, and its Yes writes one record to the "ptable" store and
 * returns to the title. The fields are then overwritten, and FIRE on Championship raises the load
 * prompt, whose Yes must restore each saved value and open screen 16.
 */
package AlveRix;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** A season saved from the standings comes back from the title's load prompt. */
public class SaveLoadPlayTest {
    @Test
    public void savedSeasonIsLoadedBack() throws Exception {
        MotoGP2Canvas c = Game.start();
        Game.toTitle();
        ChampionshipPlayTest.newSeason(c);
        c.saveName = "MYSAVE      ".toCharArray();
        c.teamChoice = 3;
        c.countryChoice = 6;
        c.totalScores[0] = 300;
        c.currentStage = 4;
        int[] setup = c.setupValues.clone();
        // On screen 16, back asks to save rather than leaving at once.
        Game.command(21);
        assertEquals(1, c.savePrompt);
        Game.press(Game.FIRE);                  // Yes
        assertEquals(5, MotoGP2Canvas.screen);
        assertEquals(0, c.savePrompt);
        RecordStore store = RecordStore.openRecordStore("ptable", false);
        assertEquals(1, store.getNumRecords());
        store.closeRecordStore();

        assertEquals(1, c.gameType);            // the cursor stays on Championship
        Game.press(Game.FIRE);                  // a season is saved
        assertEquals(1, c.loadPrompt);
        c.saveName = "OTHER       ".toCharArray();
        c.teamChoice = 0;
        c.countryChoice = 0;
        c.totalScores[0] = 0;
        c.setupValues = new int[4];
        Game.command(21);                       // no quit prompt over the load prompt
        assertEquals(0, c.quitPrompt);
        Game.press(Game.FIRE);                  // Yes
        assertEquals(16, MotoGP2Canvas.screen);
        assertEquals(0, c.loadPrompt);
        assertEquals("MYSAVE", new String(c.saveName).trim());
        assertEquals(3, c.teamChoice);
        assertEquals(6, c.countryChoice);
        assertEquals(300, c.totalScores[0]);
        assertEquals(4, c.currentStage);
        // trackIndex was never set by hand; it comes back one below currentStage, 4 giving 3.
        assertEquals(3, c.trackIndex);
        for (int i = 0; i < 4; i++) {
            assertEquals(setup[i], c.setupValues[i]);
        }
    }
}
