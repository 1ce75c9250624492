/*
 * Checks the bike's per-frame rules on a bare canvas with no game thread. Each test starts a race,
 * sets speed, position, curve or key state directly, and calls updatePhysics or drawObjects once
 * or a few times. It then compares the result with the formula it expects. The setup clears
 * brakeLocked so the bike can move unless a test sets it again.
 */
package AlveRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The bike's rules: throttle, brake, steering, off-road slowdown and the curve push. */
public class PhysicsRulesTest {
    MotoGP2Canvas c;

    @Before
    public void race() {
        c = Game.bare();
        c.startRace(Game.graphics());
        c.brakeLocked = 0;
    }

    @Test
    public void throttleAndBrakeStayWithinTheirLimits() {
        c.brakeLocked = 10;                     // the grid is held until the lights
        c.keyPressed(Game.UP);
        c.updatePhysics();
        assertEquals(0, c.speed[0]);
        c.brakeLocked = 0;
        c.updatePhysics();
        // The first frame's gain is the top speed 450 + upgrades[2] divided by 30 - upgrades[3] /
        // 10; with both upgrades at 0 that is 450 / 30 = 15.
        assertEquals((450 + c.upgrades[2]) / (30 - c.upgrades[3] / 10), c.speed[0]);
        for (int i = 0; i < 500; i++) {
            c.updatePhysics();
        }
        int top = 450 + c.upgrades[2];
        // After 500 frames the speed sits no more than a fiftieth below the top and never above
        // it.
        assertTrue(c.speed[0] <= top && c.speed[0] >= top - top / 50);
        c.keyReleased(Game.UP);
        c.keyPressed(Game.DOWN);
        int speed = c.speed[0];
        c.updatePhysics();
        // Each braking frame takes 6 plus a fifth of upgrades[1] off the speed.
        assertEquals(speed - 6 - c.upgrades[1] / 5, c.speed[0]);
        c.speed[0] = 3;
        c.updatePhysics();
        // A speed smaller than one frame's braking ends at 0 rather than going negative.
        assertEquals(0, c.speed[0]);
    }

    @Test
    public void steeringNeedsSpeedAndOneReleasedKeyLeavesTheOthers() {
        c.keyPressed(Game.UP);
        c.keyPressed(Game.LEFT);
        c.updatePhysics();
        assertEquals(0, c.carX[0] - c.prevX[0]); // no turning at a standstill
        c.speed[0] = 400;
        for (int i = 0; i < 5; i++) {
            c.updatePhysics();
        }
        assertEquals(-16, c.steer);             // steer is held to speed / 4, at most 16
        assertTrue(c.carX[0] < c.prevX[0]);
        c.keyReleased(Game.LEFT);
        // Releasing LEFT clears only its own bit, so the held throttle's 4 stays in directionKeys.
        assertEquals(4, MotoGP2Canvas.directionKeys);
        c.keyPressed(Game.RIGHT);
        for (int i = 0; i < 8; i++) {
            c.updatePhysics();
        }
        assertTrue(c.carX[0] > c.prevX[0]);
        c.carX[0] = 1000;
        c.updatePhysics();
        // An x of 1000 is pulled back to 600 in one frame.
        assertEquals(600, c.carX[0]);
    }

    @Test
    public void offRoadSlowsTheBikeAndCurvesPushItOut() {
        c.speed[0] = 400;
        c.carX[0] = 400;
        c.updatePhysics();
        // At x 400 the bike is off the road, so one frame takes more than 30 off a speed of 400.
        assertTrue(c.speed[0] < 370);

        c.carX[0] = 0;
        c.speed[0] = 400;
        c.curveRate = 50;
        c.curveOffset = 90;
        c.updatePhysics();
        int push = c.carX[0];
        // The push is curveRate * curveOffset / 110, scaled by speed / 1000: 50 * 90 / 110 = 40,
        // times the new speed over 1000.
        assertEquals((50 * 90 / 110) * c.speed[0] / 1000, push);
        c.carX[0] = 0;
        c.speed[0] = 400;
        c.curveRate = -50;
        c.tyreType = 2;                         // harder tyres drift more
        c.updatePhysics();
        // Tyre type 2 divides by 800 instead of 1000, so the same curve pushes further: -50 * 90 /
        // 110 = -40, times speed / 800.
        assertEquals((-50 * 90 / 110) * c.speed[0] / 800, c.carX[0]);
        assertTrue(-c.carX[0] > push);
    }

    @Test
    public void aSidePostCrashesOnlyABikeBeyondIt() {
        c.speed[0] = 300;
        c.carX[0] = 420;
        c.racerType[8] = 33;
        c.racerOffset[8] = -400;                // on the other side of the road
        c.racerDistance[8] = 45;
        c.ext.drawObjects(c, Game.graphics(), 0, 0);
        assertEquals(0, c.crashFlag);
        // Now on the bike's side of the road, where the bike is at 420.
        c.racerOffset[8] = 400;
        c.ext.drawObjects(c, Game.graphics(), 0, 0);
        assertTrue(c.crashFlag > 0);
        assertEquals(390, c.carX[0]);           // knocked back inside the post
    }
}
