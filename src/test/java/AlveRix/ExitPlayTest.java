package AlveRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** The title's quit prompt ends the MIDlet on Yes and not on No. */
public class ExitPlayTest {
    @Test
    public void quitPromptEndsTheMidletOnYes() throws Exception {
        MotoGP2Canvas c = Game.start();
        Game.toTitle();
        // Back on the title opens the quit prompt.
        Game.command(21);
        assertEquals(1, c.quitPrompt);
        Game.press(Game.DOWN);
        Game.press(Game.FIRE);                  // No
        assertEquals(0, c.quitPrompt);
        assertEquals(5, MotoGP2Canvas.screen);
        Game.command(21);
        Game.press(Game.UP);
        // keyPressed is called directly, because press would wait for frames that stop once the
        // loop ends.
        c.keyPressed(Game.FIRE);                // Yes: the game loop ends
        Game.midlet.gameThread.join(5000);
        assertFalse(Game.midlet.gameThread.isAlive());
        // On exit the MIDlet clears its canvas.
        assertEquals(null, Game.midlet.canvas);
    }
}
