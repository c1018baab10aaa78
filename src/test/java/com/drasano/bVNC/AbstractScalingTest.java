/*
 * Checks the scaling modes of a session opened on a 1280 x 720 landscape screen. It covers the
 * zoom range, the pan limits, the reset by fit to screen, the input modes valid under fit, and the
 * centring of a smaller desktop at one to one. open() starts RemoteCanvasActivity through AppHost
 * with a connection bean and keeps its canvas. The first test calls open() again to check that a
 * new session starts at fit.
 */
package com.drasano.bVNC;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.eldetix.mobile.AppHost;
import com.eldetix.mobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The scalings' bounds, on a 1280 x 720 phone screen showing the high resolution mode's
 * 1152 x 648 desktop, which fits at 10/9.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class AbstractScalingTest {
	/**
	 * 1280 / 1152 and 720 / 648 are both about 1.111, so one factor fits the desktop's width and
	 * height at the same time.
	 */
	private static final float FIT = 1280f / 1152;
	private AppHost host;
	private RemoteCanvasActivity session;
	private RemoteCanvas canvas;

	@Before
	public void open() {
		host = new AppHost();
		ConnectionBean bean = new ConnectionBean(host.app);
		bean.setSpiceIp("127.0.0.1");
		bean.setSpicePort("5901");
		session = host.start(new Intent(host.app, RemoteCanvasActivity.class)
				.putExtra("com.drasano.bVNC.CONNECTION", bean.Gen_getValues()));
		// The host runs for 300 ms before the canvas is read.
		host.idle(300);
		canvas = session.getCanvas();
	}

	@Test
	public void zoomStaysBetweenFitAndFourTimesAndPanningStaysOnTheDesktop() {
		AbstractScaling zoom = canvas.scaling;
		assertEquals(R.id.itemZoomable, zoom.getId());
		assertEquals(FIT, zoom.getScale(), 0.001);
		// A factor of 100 ends at the upper limit of 4. At 4 the visible area is 1280 / 4 = 320 by
		// 720 / 4 = 180 desktop pixels.
		zoom.adjust(session, 100, 640, 360);
		assertEquals(4, zoom.getScale(), 0);
		assertEquals(320, canvas.getVisibleWidth());
		// Panning far beyond the edge stops at 1152 - 320 = 832 and 648 - 180 = 468. pan returns
		// true when the view moved and false when it was already at the edge.
		assertTrue(canvas.pan(100000, 100000));
		assertEquals(1152 - 320, canvas.absoluteXPosition);
		assertEquals(648 - 180, canvas.absoluteYPosition);
		assertFalse(canvas.pan(10, 10));
		canvas.pan(-100000, -100000);
		assertEquals(0, canvas.absoluteXPosition);
		assertEquals(0, canvas.absoluteYPosition);
		// A factor of 0.01 ends at the lower limit, which is FIT.
		zoom.adjust(session, 0.01f, 0, 0);
		assertEquals(FIT, zoom.getScale(), 0.001);

		// a new session starts from the whole desktop, not from the last one's zoom
		zoom.adjust(session, 100, 640, 360);
		// The old session is left at zoom 4, so a fresh open() showing FIT means the zoom was not
		// carried over.
		open();
		assertEquals(FIT, canvas.scaling.getScale(), 0.001);
	}

	@Test
	public void fitToScreenShowsTheWholeDesktopAndOneToOneCentresASmallerOne() {
		// Zooming and panning first means fit has to reset both the scale and the position.
		canvas.scaling.adjust(session, 4, 640, 360);
		canvas.pan(500, 500);
		AbstractScaling fit = AbstractScaling.getById(R.id.itemFitToScreen);
		fit.setScaleTypeForActivity(session);
		assertEquals(FIT, fit.getScale(), 0.001);
		assertEquals(0, canvas.absoluteXPosition);
		assertEquals(0, canvas.absoluteYPosition);
		// nothing to pan: only the modes that do not pan
		assertFalse(fit.isValidInputMode(R.id.itemInputTouchPanZoomMouse));
		assertFalse(fit.isValidInputMode(R.id.itemInputDragPanZoomMouse));
		assertTrue(fit.isValidInputMode(R.id.itemInputTouchpad));

		// the low resolution mode's 856 x 480 desktop, one to one, in the middle of the screen
		canvas.toChangeResolutionMode(false);
		host.idle(0);
		AbstractScaling.getById(R.id.itemOneToOne).setScaleTypeForActivity(session);
		assertEquals(1, canvas.scaling.getScale(), 0);
		assertArrayEquals(new int[] { 428, 240 }, canvas.toRemote(640, 360));
		assertArrayEquals(new int[] { 0, 0 }, canvas.toRemote(212, 120));
	}
}
