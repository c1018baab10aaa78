/*
 * Stand-in for the native SPICE side of com.drasano.bVNC.SpiceCommunicator (the protocol client
 * and renderer, a native library that can't be had or run here). It connects to nothing: it
 * takes the connection's address, checks it and reports the session connected; when the canvas
 * asks for a display size it gives the canvas a plain desktop frame of that size; and it keeps,
 * in order, the input events it was sent (getEvents), so a run can read what the app sent.
 * Only the members the project calls are here, plus setIsRecord for what the server's
 * record-channel message would do.
 */
package com.drasano.bVNC;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioFormat;
import android.os.Handler;
import android.os.Looper;

import com.talletia.mspice.audio.RecordConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SpiceCommunicator {

    private static SpiceCommunicator spiceInstance;

    private final RemoteCanvas canvas;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private final RecordConfig recordConfig = new RecordConfig(44100, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT);
    private volatile boolean connected;
    private volatile boolean isRecord;
    private long audioBytes;
    private int cursorX, cursorY;

    public SpiceCommunicator(RemoteCanvas canvas) {
        this.canvas = canvas;
        spiceInstance = this;
    }

    /** The communicator of the session that is open, or null. */
    public static SpiceCommunicator getSpiceInstance() {
        return spiceInstance;
    }

    public RemoteCanvas getRemoteCanvasInstance() {
        return canvas;
    }

    /**
     * Reports, on the main thread, the session connected, or failed when the address has no host
     * or no port from 1 to 65535.
     */
    public void connectSpice(final String ip, final String port, String password) {
        events.add("connect " + ip + ":" + port);
        int portNumber = -1;
        try {
            portNumber = Integer.parseInt(port.trim());
        } catch (RuntimeException e) {
            // not a number: fails below
        }
        final boolean ok = ip != null && ip.trim().length() > 0 && portNumber > 0 && portNumber < 65536;
        connected = ok;
        handler.post(new Runnable() {
            public void run() {
                if (ok) {
                    canvas.onConnected();
                } else {
                    canvas.onConnectionFailed("no SPICE address: " + ip + ":" + port);
                }
            }
        });
    }

    public void disconnect() {
        events.add("disconnect");
        connected = false;
        if (spiceInstance == this) {
            spiceInstance = null;
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /** The canvas asks for a display of width x height at bpp bits: the "server" sends that frame. */
    public void OnSettingsChanged(int display, int width, int height, int bpp) {
        events.add("settings " + width + "x" + height + " " + bpp);
        sendFrame(width, height, bpp);
    }

    public void OnSettingsChangedw100(int display, int width, int height, int bpp) {
        events.add("w100 settings " + width + "x" + height);
        sendFrame(width, height, 24);
    }

    /** 1 asks for a whole new frame. */
    public void SpiceRequestFromServer(int request) {
        events.add("request " + request);
        if (request == 1 && canvas.bitmapData != null) {
            drawFrame(canvas.bitmapData.bitmap);
            canvas.onGraphicsUpdate(0, 0, canvas.bitmapData.bitmapwidth, canvas.bitmapData.bitmapheight);
        }
    }

    private void sendFrame(final int width, final int height, final int bpp) {
        if (!connected || width <= 0 || height <= 0) {
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                canvas.onGraphicsSettingsChanged(width, height, bpp);
                if (canvas.bitmapData != null) {
                    drawFrame(canvas.bitmapData.bitmap);
                    canvas.onGraphicsUpdate(0, 0, width, height);
                }
            }
        });
    }

    /** A plain desktop: a blue background and a grey task bar at the bottom. */
    private static void drawFrame(Bitmap bitmap) {
        bitmap.eraseColor(Color.rgb(0x1f, 0x5f, 0x9f));
        Paint bar = new Paint();
        bar.setColor(Color.rgb(0x30, 0x30, 0x30));
        new Canvas(bitmap).drawRect(0, bitmap.getHeight() * 19 / 20, bitmap.getWidth(), bitmap.getHeight(), bar);
    }

    /** buttonMask: 1 left, 2 middle, 4 right, 8 wheel up, 16 wheel down. */
    public void sendMouseEvent(int x, int y, int metaState, int buttonMask) {
        cursorX = x;
        cursorY = y;
        events.add("mouse " + x + "," + y + " " + buttonMask);
    }

    public void sendW100MouseEvent(int x, int y, int metaState, int type) {
        cursorX = x;
        cursorY = y;
        events.add("w100 mouse " + x + "," + y + " " + type);
    }

    public void sendKeyEvent(boolean down, int scanCode) {
        events.add((down ? "key down " : "key up ") + scanCode);
    }

    public void sendUnicodeKeyEvent(String unicodeHex) {
        events.add("unicode " + unicodeHex);
    }

    public void SpiceLocalModifiers(int leds) {
        events.add("modifiers " + leds);
    }

    /** The server answers with where its cursor is. */
    public void SpiceCursorEvent() {
        events.add("cursor");
        handler.post(new Runnable() {
            public void run() {
                canvas.OnCursorUpdate(cursorX, cursorY);
            }
        });
    }

    public boolean getIsRecord() {
        return isRecord;
    }

    /** What the server's record-channel start (true) and stop (false) messages do. */
    public void setIsRecord(boolean isRecord) {
        this.isRecord = isRecord;
    }

    public RecordConfig getRecordConfig() {
        return recordConfig;
    }

    public synchronized void SpiceSendAudioRecordDate(byte[] data, int size) {
        audioBytes += size;
    }

    /** How many bytes of microphone PCM arrived. */
    public synchronized long getAudioBytes() {
        return audioBytes;
    }

    public void setAudioFocusLossState(boolean lost) {
        events.add("audio focus lost " + lost);
    }

    public void setExternalAudioDevicesState(boolean speaker) {
        events.add("external audio " + speaker);
    }

    public void setW100State(boolean w100) {
        events.add("w100 " + w100);
    }

    /** A copy of the events sent so far, oldest first. */
    public List<String> getEvents() {
        synchronized (events) {
            return new ArrayList<String>(events);
        }
    }
}
