/*
 * Hosts a MIDP game by showing a MotoGP2Canvas and driving it from a dedicated thread that calls
 * throttleFrame repeatedly while the static running flag is set. On first start it builds the
 * canvas, attaches two commands and starts that thread; later starts only show the same canvas
 * again. When the loop ends, the thread stops music, releases images and tells the platform the
 * MIDlet is finished.
 */
package AlveRix;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class AlveRix_2 extends MIDlet implements Runnable, CommandListener {
    MotoGP2Canvas canvas;
    Thread gameThread;
    public static boolean running = false;
    private Command backCommand = new Command("", Command.BACK, 1);
    private Command selectCommand = new Command("", Command.OK, 1);

    protected final void startApp() {
        if (this.canvas == null) {
            this.canvas = new MotoGP2Canvas();
            this.canvas.addCommand(this.backCommand);
            this.canvas.addCommand(this.selectCommand);
            this.canvas.setCommandListener(this);
            Display.getDisplay(this).setCurrent(this.canvas);
            this.gameThread = new Thread(this);
            running = true;
            this.gameThread.start();
        } else {
            Display.getDisplay(this).setCurrent(this.canvas);
            this.canvas.pauseFlag = 0;
            this.canvas.slideX = 0;
            this.canvas.menuSel = 0;
        }
    }

    public final void run() {
        // Main game loop; runs until the game clears the running flag.
        while (running)
        {
            this.canvas.throttleFrame();
        }
        this.canvas.stopMusic(0);
        this.canvas.stopMusic(1);
        destroyApp(true);
        notifyDestroyed();
        // The canvas is cleared only after destroyApp, which dereferences it.
        this.canvas = null;
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
        this.canvas.releaseImages();
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == this.backCommand) {
            // Commands are passed on as a code written into the static lastKey field, not as a
            // call on the canvas.
            MotoGP2Canvas.lastKey = 21;
        }
        if (c == this.selectCommand) {
            MotoGP2Canvas.lastKey = 22;
        }
    }
}
