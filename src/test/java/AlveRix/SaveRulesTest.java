/*
 * Writes a season record with syncTable(c, 1) and checks its bytes one offset at a time. It then
 * reads the record into a fresh canvas with syncTable(d, 0) and checks that the fields come back.
 * The record is 500 bytes long: the two names start at 0 and 12, team and country sit at 36 and
 * 37, and the ints checked here are stored low byte first.
 */
package AlveRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The season record's layout in "ptable" and its load. */
public class SaveRulesTest {
    @Test
    public void seasonRecordHoldsEachFieldAtItsOffsetAndLoadsBack() throws Exception {
        MotoGP2Canvas c = Game.bare();
        assertFalse(c.highScores.hasSavedTable(c));
        c.playerName = "ANNA        ".toCharArray();
        c.saveName = "SEASON2     ".toCharArray();
        c.teamChoice = 2;
        c.countryChoice = 5;
        c.trackTimes[0] = 40000;
        c.totalScores[7] = 258;
        c.rivals = 3;
        c.currentStage = 4;
        c.gameType = 1;
        c.session = 2;
        c.setupValues = new int[] {5, 6, 7, 8};
        c.setupPoints = 26;
        c.highScores.syncTable(c, 1);
        assertTrue(c.highScores.hasSavedTable(c));

        RecordStore store = RecordStore.openRecordStore("ptable", false);
        byte[] r = store.getRecord(1);
        store.closeRecordStore();
        assertEquals(500, r.length);
        assertEquals('A', r[0]);
        assertEquals('S', r[12]);
        assertEquals(2, r[36]);
        assertEquals(5, r[37]);
        assertEquals(40000 & 0xff, r[74] & 0xff);   // trackTimes from 74, low byte first
        assertEquals(40000 >> 8, r[75] & 0xff);
        // totalScores take four bytes each from 110, so index 7 starts at 110 + 7 * 4 = 138, and
        // 258 is stored as 2 + 1 * 256.
        assertEquals(2, r[138]);                    // totalScores from 110
        assertEquals(1, r[139]);
        // Byte 142 holds rivals and 143 currentStage; 146 and 147 hold gameType and session.
        assertEquals(3, r[142]);
        assertEquals(4, r[143]);
        assertEquals(1, r[146]);
        assertEquals(2, r[147]);
        // The last setup value, 8, is at 151, and setupPoints follows at 152.
        assertEquals(8, r[151]);
        assertEquals(26, r[152]);
        assertEquals(4, r[154]);

        MotoGP2Canvas d = new MotoGP2Canvas();
        d.highScores.syncTable(d, 0);
        assertEquals("ANNA", new String(d.playerName).trim());
        assertEquals("SEASON2", new String(d.saveName).trim());
        assertEquals(5, d.countryChoice);
        assertEquals(40000, d.trackTimes[0]);
        assertEquals(258, d.totalScores[7]);
        assertEquals(3, d.rivals);
        assertEquals(2, d.session);
        // Loading also copies the setup values into upgrades, so upgrades[2] gets setupValues[2],
        // 7.
        assertEquals(7, d.upgrades[2]);
        assertEquals(26, d.setupPoints);
        // trackIndex is derived on load from the stage: stage 4 gives 3.
        assertEquals(3, d.trackIndex);
    }
}
