/*
 * Tests Aqualand running headless in MicroEmulator. Each test boots the midlet and waits for its
 * GameCanvas to be shown. The tests then check startup, pause and resume, exit, key and command
 * handling. Background playback is observed through the MidiPlayer's playRequested flag and, by
 * reflection, its private player field.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts Aqualand in MicroEmulator. A test that holds the MidiPlayer's lock keeps its worker off.
 */
public class AqualandTest {
    private Aqualand midlet;
    private GameCanvas game;
    private MidiPlayer player;

    @Before
    public void start() throws InterruptedException {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Aqualand"});
        midlet = (Aqualand) MIDletBridge.getCurrentMIDlet();
        game = midlet.game;
        player = game.midiPlayer;
        // The canvas may be shown only after main returns, so setup polls for it; a timeout does
        // not fail here.
        waitUntil(game::isShown);
    }

    @Test
    public void startShowsGameCanvas() {
        assertSame(game, Display.getDisplay(midlet).getCurrent());
    }

    @Test
    public void resumeKeepsGameAndRequestsTuneAgain() throws Exception {
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        assertSame(game, midlet.game);
        synchronized (player) {
            player.stopPlayback();
            midlet.resumeApp();
            // The flag is read while the lock is still held, before the worker can take the
            // request.
            assertTrue(player.playRequested);
        }
    }

    @Test
    public void exitEndsMidlet() {
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(game.exitCommand, game);
        // After exit, the emulator's current midlet is no longer this instance.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void workerStartsPlayerForKeyAndLastSound() throws Exception {
        synchronized (player) {
            game.keyPressed(Canvas.KEY_NUM9);
            assertTrue(player.playRequested);
        }
        // Once the lock is released, the worker clears the flag. The player state then shows
        // whether it actually started a player.
        waitUntil(() -> !player.playRequested);
        assertNotEquals(Player.CLOSED, playerState());
        // Sound 21 lies outside the 0 to 9 range the keypad can request.
        player.play((byte) 21, false);
        waitUntil(() -> !player.playRequested);
        assertNotEquals(Player.CLOSED, playerState());
    }

    // Closed if the worker started no player since play().
    private int playerState() throws Exception {
        Field field = MidiPlayer.class.getDeclaredField("player");
        field.setAccessible(true);
        return ((Player) field.get(player)).getState();
    }

    @Test
    public void workerDropsRequestForUnloadedSound() throws InterruptedException {
        // loadSounds is never called on this player; the test checks only that the worker still
        // clears the request.
        MidiPlayer unloaded = new MidiPlayer();
        unloaded.setSoundState(1);
        unloaded.play((byte) 0, false);
        waitUntil(() -> !unloaded.playRequested);
        // waitUntil never fails on its own, so this assertion is what reports a flag that stays
        // set.
        assertFalse(unloaded.playRequested);
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Polls at most 100 times, 50 ms apart, which is about five seconds, and returns silently
        // either way.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void soundOffIgnoresKeysUntilSwitchedOn() {
        synchronized (player) {
            // The first toggle turns sound off, so key 5 must leave no request. The second toggle
            // turns sound on and requests the tune.
            game.commandAction(game.soundCommand, game);
            game.keyPressed(Canvas.KEY_NUM5);
            assertFalse(player.playRequested);
            game.commandAction(game.soundCommand, game);
            assertTrue(player.playRequested);
        }
    }
}
