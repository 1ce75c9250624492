package AlveRix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Track and weather, rider and tyres are chosen and shown on the race menu. */
public class QuickRaceSetupPlayTest {
    @Test
    public void trackRiderAndTyresAreChosen() throws Exception {
        MotoGP2Canvas c = Game.start();
        Game.toTitle();
        Game.press(Game.FIRE);
        assertEquals(6, MotoGP2Canvas.screen);

        Game.down(1);
        Game.press(Game.FIRE);
        assertEquals(7, MotoGP2Canvas.screen);
        // Only the first row's choice is checked here; the third RIGHT is ignored once weather
        // reaches rain.
        Game.down(2);
        Game.press(Game.RIGHT);
        Game.press(Game.RIGHT);
        Game.press(Game.RIGHT);                 // weather stops at rain
        Game.press(Game.LEFT);
        assertEquals(2, c.trackIndex);
        assertEquals(1, c.weather);
        // Back returns to the race menu (6) and keeps the choices.
        Game.command(21);
        assertEquals(6, MotoGP2Canvas.screen);

        Game.down(1);
        Game.press(Game.FIRE);
        assertEquals(8, MotoGP2Canvas.screen);
        Game.press(Game.LEFT);                  // wraps from the first rider to the last
        // Riders run from 0 to 7.
        assertEquals(7, c.rider);
        Game.press(Game.RIGHT);
        Game.press(Game.RIGHT);
        assertEquals(1, c.rider);
        // the handling bar is half the rider's handling stat wide
        int bar = Table.riderStats[1][0] >> 1;
        // The bar starts at x 71 on row 68: its last lit pixel is at 71 + bar - 1, and the next
        // one shows the grey background.
        assertEquals(0xf0f000, Game.pixel(71 + bar - 1, 68));
        assertEquals(0x404040, Game.pixel(71 + bar + 1, 68));
        // Select accepts the rider and returns to the race menu.
        Game.command(22);
        assertEquals(6, MotoGP2Canvas.screen);

        Game.down(1);
        Game.press(Game.FIRE);
        assertEquals(14, MotoGP2Canvas.screen);
        Game.down(2);
        // The third tyre row sets tyreType 2 and returns to the race menu.
        Game.press(Game.FIRE);
        assertEquals(6, MotoGP2Canvas.screen);
        assertEquals(2, c.tyreType);
        // Choosing rider 1 set upgrades[2] to half his third stat.
        assertEquals(Table.riderStats[1][2] >> 1, c.upgrades[2]);
    }
}
