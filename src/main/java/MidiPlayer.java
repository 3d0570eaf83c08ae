import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Worker thread: play() records a request and notifies, then run() wakes and starts a Player from
 * preloaded bytes.
 */
public final class MidiPlayer extends Thread {

    private byte[][] soundData = new byte[22][];
    private boolean[] loaded = new boolean[22];
    private byte soundIndex = -1;
    public boolean playRequested = false;
    private boolean looping = true;
    private boolean running = true;
    public byte soundState;
    public static byte priority = 5;
    private Player player = null;
    private String extension = "mid";

    public MidiPlayer(){
        try {
            priority = 20;
        } catch (Exception e) {}
        try {
            // The thread starts here and waits for a request, even before loadSounds() fills
            // soundData.
            this.start();
        } catch (Exception e) {
        }
    }

    /**
     * Any nonzero value enables sound. soundState starts at 0, so play() ignores requests until
     * this is called.
     */
    public final void setSoundState(int n) {
        try{
            if (n == 0) {
                soundState = 0;
            } else {
                soundState = 1;
            }
        } catch(Exception e){
        }
    }

    public final void loadSounds() {
        try {
            // Loads snd0 to snd21. The first missing file ends the loop and leaves later slots
            // unloaded.
            for (int i = 0; i < soundData.length; i++) {
                InputStream is = getClass().getResourceAsStream("/sound/snd" + i + "." + extension );
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int b;
                while ((b = is.read()) != -1) out.write(b);
                soundData[i] = out.toByteArray();
                loaded[i] = true;
                is.close();
            }
        } catch (Exception e) {
        }
    }

    public final synchronized void play(byte n, boolean loop) {
        if (soundState <= 0) return;

        try{
            // Closing the previous player keeps one sound at a time. Before the first sound,
            // player is null and the exception is ignored.
            player.close();
        } catch(Exception e){
        }        

        this.soundIndex = n;
        this.looping = loop;
        playRequested = true;
        this.notify();
    }

    public final void stopPlayback() {
        this.looping = false;

        synchronized (this) {
            playRequested = false;
        }

        try {
            player.stop();
            player.close();
        } catch (Exception e) {
        }
    }

    // Synchronized: stopPlayback() and play() wait for the player that it starts.
    public final synchronized void run() {
        while (running) {
            // Sleep until play() requests a sound
            synchronized (this){
                try{
                    while (!playRequested) wait();
                } catch (Exception ex){
                    ex.printStackTrace();
                }
            }
            try {
                player = Manager.createPlayer(new ByteArrayInputStream(soundData[soundIndex]), "audio/midi");
                if (looping) {
                   // Looping sounds repeat 1000 times.
                   player.setLoopCount(1000);
                }
                player.start();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Also on failure, else it retries forever.
                synchronized (this){
                    playRequested = false;
                }
            }
        }
    }
}
