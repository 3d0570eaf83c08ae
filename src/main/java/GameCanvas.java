/*
 * Shows a title and the current sound setting, and drives a MidiPlayer from screen and key events.
 * Showing the canvas starts sound 0 looping and hiding it stops playback. Digit keys play one
 * sound each, once. Two commands exit the midlet or toggle the sound state between 1 and 0.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Game screen: plays the looping tune while shown; the number keys play sounds 0 to 9 once.
 */
public class GameCanvas extends Canvas implements CommandListener {
    public MidiPlayer midiPlayer;
    public Command exitCommand = new Command("Exit", Command.EXIT, 1);
    public Command soundCommand = new Command("Sound", Command.SCREEN, 1);
    private Aqualand midlet;

    public GameCanvas(Aqualand midlet) {
        this.midlet = midlet;
        midiPlayer = new MidiPlayer();
        midiPlayer.loadSounds();
        // Sound starts on; paint shows "Sound on" for any state other than 0, while the toggle
        // checks for exactly 1.
        midiPlayer.setSoundState(1);
        addCommand(exitCommand);
        addCommand(soundCommand);
        setCommandListener(this);
    }

    protected void showNotify() {
        midiPlayer.play((byte) 0, true);
        repaint();
    }

    protected void hideNotify() {
        midiPlayer.stopPlayback();
    }

    public void paint(Graphics g) {
        g.setColor(0x000080);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0xFFFFFF);
        // Both strings use the same centre point: the BOTTOM anchor puts the title just above it
        // and TOP puts the sound line just below.
        g.drawString("Aqualand", getWidth() / 2, getHeight() / 2, Graphics.BOTTOM | Graphics.HCENTER);
        g.drawString(midiPlayer.soundState == 0 ? "Sound off" : "Sound on", getWidth() / 2, getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
    }

    protected void keyPressed(int keyCode) {
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            // MIDP digit key codes are consecutive, so KEY_NUM7 minus KEY_NUM0 gives sound index
            // 7.
            midiPlayer.play((byte) (keyCode - KEY_NUM0), false);
        }
    }

    public void commandAction(Command c, Displayable d) {
        if (c == exitCommand) {
            midiPlayer.stopPlayback();
            midlet.exit();
        } else if (c == soundCommand) {
            if (midiPlayer.soundState == 1) {
                midiPlayer.setSoundState(0);
                midiPlayer.stopPlayback();
            } else {
                midiPlayer.setSoundState(1);
                // Switching sound back on restarts the same looping tune that showNotify starts.
                midiPlayer.play((byte) 0, true);
            }
            repaint();
        }
    }
}
