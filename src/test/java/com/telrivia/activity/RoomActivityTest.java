package com.telrivia.activity;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dorralio.android.AppResources;
import com.dorralio.geometry.Point;
import com.telrivia.core.FeatureFlags;
import com.telrivia.core.ResourceCatalog;

@RunWith(RobolectricTestRunner.class)
public class RoomActivityTest {
	private RoomActivity act;

	@Before
	public void setUp() {
		AppResources.context = RuntimeEnvironment.getApplication();
		ResourceCatalog.roomStore = null;
		ResourceCatalog.initResources();
	}

	@Test
	public void probe() {
		act = Robolectric.buildActivity(RoomActivity.class, new RoomActivity.CreateIntent("Kitchen")).setup().get();
		System.out.println("size " + act.workbench.getWidth() + "x" + act.workbench.getHeight());
		Point p = new Point();
		act.workbench.getDataToScreen().transformPoint(new Point(5, 4), p);
		System.out.println("pt " + p.x + "," + p.y + " scale " + act.workbench.getDataToScreen().scaleLength(1));
		System.out.println(act.data.mode + " " + act.data.bounds.getStatus() + " " + act.data.name);
	}
}
