package com.drasano.bVNC.input;

import android.os.Handler;
import android.os.SystemClock;

import com.drasano.bVNC.RemoteCanvasActivity;

/**
 * Pans the canvas on its own after a fling: every UPDATE_MS it moves the view by the velocity,
 * which slows down by DECAY each step, until the view stops moving or the velocity is spent.
 */
public class Panner implements Runnable {

	static final long UPDATE_MS = 20;
	static final float DECAY = 0.9f;
	static final float MIN_VELOCITY = 50;

	private final RemoteCanvasActivity activity;
	private final Handler handler;
	private float velocityX, velocityY;
	private long lastTime;

	public Panner(RemoteCanvasActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	/** Starts panning at velocityX, velocityY screen pixels per second. */
	public void start(float velocityX, float velocityY) {
		stop();
		this.velocityX = velocityX;
		this.velocityY = velocityY;
		lastTime = SystemClock.uptimeMillis();
		handler.postDelayed(this, UPDATE_MS);
	}

	public void stop() {
		handler.removeCallbacks(this);
	}

	@Override
	public void run() {
		long now = SystemClock.uptimeMillis();
		float seconds = (now - lastTime) / 1000f;
		lastTime = now;
		boolean moved = activity.getCanvas() != null
				&& activity.getCanvas().pan((int) (velocityX * seconds), (int) (velocityY * seconds));
		velocityX *= DECAY;
		velocityY *= DECAY;
		if (moved && Math.hypot(velocityX, velocityY) > MIN_VELOCITY)
			handler.postDelayed(this, UPDATE_MS);
	}
}
