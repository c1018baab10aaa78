/*
 * Stand-in for the native SPICE side of com.drasano.bVNC.SpiceCommunicator (the protocol client
 * and renderer, a native library that can't be had or run here). It connects to nothing: it
 * takes the connection's address, checks it and reports the session connected; when the canvas
 * asks for a display size it gives the canvas a plain desktop frame of that size; and it keeps,
 * in order, the input events it was sent (getEvents), so a run can read what the app sent.
 * While the W100 dock mode is on (setW100State), it hands what the session shows and plays to
 * the dock, as the native side did: USBTransaction.writeDataToUsb gets a little-endian int32 kind
 * and a body: 1 each desktop frame (int32 width, int32 height, the ARGB pixels; the frame then has
 * the size of the dock's monitor, read from USBTransaction.getScreenDensity), 5 after the first
 * one, 6 audio init (int32 rate, channels, bits) and 7 audio (the silent desktop's 20 ms of
 * silence) with it, and 2 the cursor (int16 x, int16 y) whenever the pointer moves.
 * Only the members the project calls are here, plus setIsRecord for what the server's
 * record-channel message would do and getEvents / getAudioBytes for a run to read.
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
import com.talletia.mspice.usb.ScreenDensity;
import com.talletia.mspice.usb.USBTransaction;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SpiceCommunicator {

    private static SpiceCommunicator spiceInstance;
    /** The dock mode outlives a session, as the native library's state did. */
    private static boolean w100;

    private final RemoteCanvas canvas;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private final RecordConfig recordConfig = new RecordConfig(44100, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT);
    private volatile boolean connected;
    private volatile boolean isRecord;
    private long audioBytes;
    private int cursorX, cursorY;
    private boolean dockStarted;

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
        if (request == 1) {
            redraw();
        }
    }

    private void sendFrame(int width, int height, final int bpp) {
        ScreenDensity dock = w100 ? USBTransaction.getInstance().getScreenDensity() : null;
        final int w = dock != null ? dock.getWidth() : width;
        final int h = dock != null ? dock.getHeight() : height;
        if (!connected || w <= 0 || h <= 0) {
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                canvas.onGraphicsSettingsChanged(w, h, bpp);
                redraw();
            }
        });
    }

    /** Draws the whole frame, tells the canvas, and in dock mode hands it to the dock. */
    private void redraw() {
        if (canvas.bitmapData != null) {
            drawFrame(canvas.bitmapData.bitmap);
            canvas.onGraphicsUpdate(0, 0, canvas.bitmapData.bitmapwidth, canvas.bitmapData.bitmapheight);
            toDock(canvas.bitmapData.bitmap);
        }
    }

    /** A plain desktop: a blue background and a grey task bar at the bottom. */
    private static void drawFrame(Bitmap bitmap) {
        bitmap.eraseColor(Color.rgb(0x1f, 0x5f, 0x9f));
        Paint bar = new Paint();
        bar.setColor(Color.rgb(0x30, 0x30, 0x30));
        new Canvas(bitmap).drawRect(0, bitmap.getHeight() * 19 / 20, bitmap.getWidth(), bitmap.getHeight(), bar);
    }

    /** In dock mode, the frame goes to the dock; the first one also starts its audio. */
    private void toDock(Bitmap frame) {
        if (!w100) {
            return;
        }
        ByteBuffer pixels = ByteBuffer.allocate(8 + frame.getByteCount()).order(ByteOrder.LITTLE_ENDIAN);
        pixels.putInt(frame.getWidth()).putInt(frame.getHeight());
        frame.copyPixelsToBuffer(pixels);
        toDock(1, pixels.array());
        if (!dockStarted) {
            dockStarted = true;
            toDock(5, new byte[0]);
            toDock(6, ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putInt(44100).putInt(2).putInt(16).array());
            toDock(7, new byte[44100 / 50 * 4]);
        }
    }

    private void cursorToDock() {
        if (w100) {
            toDock(2, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN)
                    .putShort((short) cursorX).putShort((short) cursorY).array());
        }
    }

    private static void toDock(int kind, byte[] body) {
        USBTransaction.getInstance().writeDataToUsb(ByteBuffer.allocate(4 + body.length)
                .order(ByteOrder.LITTLE_ENDIAN).putInt(kind).put(body).array());
    }

    /** buttonMask: 1 left, 2 middle, 4 right, 8 wheel up, 16 wheel down. */
    public void sendMouseEvent(int x, int y, int metaState, int buttonMask) {
        cursorX = x;
        cursorY = y;
        events.add("mouse " + x + "," + y + " " + buttonMask);
        cursorToDock();
    }

    public void sendW100MouseEvent(int x, int y, int metaState, int type) {
        cursorX = x;
        cursorY = y;
        events.add("w100 mouse " + x + "," + y + " " + type);
        cursorToDock();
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
        SpiceCommunicator.w100 = w100;
        dockStarted = false;
    }

    /** A copy of the events sent so far, oldest first. */
    public List<String> getEvents() {
        synchronized (events) {
            return new ArrayList<String>(events);
        }
    }
}
