/*
 * Tests the race rules on a bare canvas with no game thread by setting fields and calling
 * updateOpponents, drawFrame and computeGridSlot directly. Slot 8 of the rider arrays serves as a
 * roadside object; type 24 is the start/finish line.
 */
package AlveRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.Test;

/** Lap counting and the race end, points and standings, places, rider speeds, the grid slot. */
public class RaceRulesTest {
    MotoGP2Canvas c;
    Graphics g;

    @Before
    public void race() {
        c = Game.bare();
        g = Game.graphics();
        c.startRace(g);
        c.brakeLocked = 0;
    }

    /** Puts the start/finish line 25 rows ahead of a bike that covers 10 rows a frame. */
    void lineAhead() {
        c.racerType[8] = 24;
        c.racerDistance[8] = 25;
        // carZ holds rows shifted left by 4, so 25 << 4 = 400 units.
        c.carZ[8] = c.carZ[0] + (25 << 4);
        // 160 / 16 = 10 rows a frame on the same scale as carZ.
        c.speed[0] = 160;
    }

    @Test
    public void theLineCountsLapsAndTheLastOneEndsTheRaceWithPoints() {
        c.now = 1000;
        c.lapStartTime = 0;
        lineAhead();
        c.updateOpponents(g);
        assertEquals(1, c.carLaps[0]);
        assertEquals(0, c.bestLap);             // the first crossing only starts the count
        assertEquals(0, c.effectUntil);
        c.updateOpponents(g);
        assertEquals(1, c.carLaps[0]);          // the line is passed once

        c.now = 31000;
        c.playerPlace = 3;
        lineAhead();
        c.updateOpponents(g);
        assertEquals(2, c.carLaps[0]);
        assertEquals(31000, c.bestLap);
        // Ending the last lap sets bestLap to now minus lapStartTime, 31000 - 0, and effectUntil
        // to now plus 5000.
        assertEquals(36000, c.effectUntil);
        // With the player third, the player scores the third points entry, riders 1 and 2 take the
        // first and second, and rider 7 takes the eighth.
        assertEquals(Table.pointsTable[2], c.totalScores[0]);
        assertEquals(Table.pointsTable[0], c.totalScores[1]);
        assertEquals(Table.pointsTable[1], c.totalScores[2]);
        assertEquals(Table.pointsTable[7], c.totalScores[7]);
        // standings lists riders by total score, highest first: rider 1, then rider 2, then the
        // player.
        assertEquals(1, c.standings[0]);
        assertEquals(2, c.standings[1]);
        assertEquals(0, c.standings[2]);
    }

    @Test
    public void placeCountsTheRidersAheadAndIsHeldWhileRankDelayRuns() {
        c.carZ[0] = 50000;
        for (int rider = 1; rider < 8; rider++) {
            c.carZ[rider] = rider < 3 ? 60000 : 40000;
        }
        c.ext.drawFrame(c, g);
        // The place is one plus the number of riders with a larger carZ: riders 1 and 2 ahead give
        // place 3.
        assertEquals(3, c.playerPlace);
        c.carZ[3] = 60000;
        c.rankDelay = 2;
        c.ext.drawFrame(c, g);
        assertEquals(3, c.playerPlace);
        // While rankDelay is above 0, the place is held and the delay counts down by one per
        // frame.
        assertEquals(1, c.rankDelay);
        c.rankDelay = 0;
        c.ext.drawFrame(c, g);
        assertEquals(4, c.playerPlace);
    }

    @Test
    public void onlyARiderFarAheadEasesOff() {
        for (int rider = 1; rider < 8; rider++) {
            c.speed[rider] = 350;
        }
        c.carZ[1] = c.carZ[0] + (300 << 4);
        c.carZ[7] = c.carZ[0] + (100 << 4);
        c.updateOpponents(g);
        // Rider 1, 300 rows ahead, drops below 350, while rider 7, only 100 rows ahead, keeps
        // gaining speed.
        assertTrue(c.speed[1] < 350);
        assertTrue(c.speed[7] > 350);
    }

    @Test
    public void bestLapSetsTheGridSlot() {
        c.bestLap = 0;
        c.computeGridSlot();
        // With no best lap the player starts from the last slot, 8.
        assertEquals(8, c.bestSlot);
        c.bestLap = Table.gridTimes[0] - 1;
        c.computeGridSlot();
        assertEquals(1, c.bestSlot);
        c.bestLap = Table.gridTimes[2] + 1;
        c.computeGridSlot();
        // A lap slower than gridTimes[2] lands in slot 4, behind the first three times, and
        // playerPlace takes the same value.
        assertEquals(4, c.bestSlot);
        assertEquals(4, c.playerPlace);
    }
}
