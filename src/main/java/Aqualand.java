import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Aqualand extends MIDlet {
    public GameCanvas game;
    private Display display = Display.getDisplay(this);

    /**
     * Runs again on each resume from pause, showing the canvas made at the first start.
     */
    public void startApp() {
        if (game == null) game = new GameCanvas(this);
        display.setCurrent(game);
    }

    public void pauseApp() {
    }

    public void resumeApp() {
        game.showNotify();
    }

    public void destroyApp(boolean unconditional) {
    }

    public void exit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
