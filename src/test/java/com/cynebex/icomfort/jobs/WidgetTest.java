/*
 * Places the home-screen widget through Robolectric's ShadowAppWidgetManager and checks what it
 * shows for a logged-in user, for a gateway with no zones, and with no user. placeWidget must run
 * first in each test: it creates the widget, takes the UpdateWidgetService intent the provider
 * started, runs that service by hand and returns the widget's view. widgetId keeps the id so later
 * reads get the current view.
 */
package com.cynebex.icomfort.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import com.cynebex.icomfort.activity.SplashActivity;
import com.cynebex.icomfort.host.AppHost;
import com.cynebex.icomfort.library.R;
import com.cynebex.icomfort.utils.IcomfortPreferencesManager;
import com.cynebex.icomfort.view.widget.MyWidgetProvider;
import com.cynebex.icomfort.view.widget.UpdateWidgetService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The home-screen widget, updated by the app host and filled by UpdateWidgetService.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	private AppHost host;
	private Application app;
	private ShadowAppWidgetManager widgets;
	private int widgetId;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		app = RuntimeEnvironment.getApplication();
		widgets = shadowOf(AppWidgetManager.getInstance(app));
	}

	/**
	 * Places the widget, which has the provider start the service, and runs the service as the
	 * system would.
	 */
	private View placeWidget() {
		widgetId = widgets.createWidget(MyWidgetProvider.class, R.layout.widget_layout);
		// getNextStartedService also takes the intent off the queue. If the provider started
		// nothing it gives null, and the test then fails on getComponent.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(UpdateWidgetService.class.getName(), started.getComponent().getClassName());
		// Robolectric does not run started services itself, so the test builds the service from
		// the same intent and calls startCommand with flags 0 and start id 1.
		Robolectric.buildService(UpdateWidgetService.class, started).create().startCommand(0, 1);
		host.idleFor(1);
		return widgets.getViewFor(widgetId);
	}

	@Test
	public void showsTheStoredGatewaysZonesEveryTenSeconds() {
		AppHost.logInAs("fielduser2", "fieldstandin2");
		// The widget's title shows the stored system name.
		IcomfortPreferencesManager.storeGatewaySno(app, "FIELDUSER002");
		IcomfortPreferencesManager.storeSystemName(app, "Offices");
		View widget = placeWidget();
		// The title comes first, then indoor, heat and cool for each of four zones.
		assertEquals("[Offices's Zones, 70, 68.0, 78.0, 71, 68.0, 78.0, 72, 68.0, 78.0, 73, 68.0, 78.0]",
				AppHost.texts(widget).toString());

		host.portal.data().getAsJsonObject("gateways").getAsJsonArray("FIELDUSER002").get(0).getAsJsonObject()
				.addProperty("Indoor_Temp", 64);
		host.idleFor(10);
		// Index 1 is the first zone's indoor temperature; idling 10 must bring in the portal's new
		// 64.
		assertEquals("64", AppHost.texts(widgets.getViewFor(widgetId)).get(1));

		// Tapping a zone must open the app at SplashActivity.
		widgets.getViewFor(widgetId).findViewById(R.id.zone1_widget_layout).performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void aGatewayWithNoZonesShowsNoZoneAndKeepsPolling() {
		AppHost.logInAs("fielduser2", "fieldstandin2");
		IcomfortPreferencesManager.storeGatewaySno(app, "EMPTY0001");
		View widget = placeWidget();
		assertEquals(View.GONE, widget.findViewById(R.id.zone1_widget_layout).getVisibility());
		// No assert follows, so this passes as long as the poll after idling 10 throws nothing.
		host.idleFor(10);
	}

	@Test
	public void showsTheNotLoggedInViewWithNoUser() {
		// No logInAs here, so the widget has no user to show.
		View widget = placeWidget();
		assertTrue(AppHost.texts(widget).contains(app.getString(R.string.not_logged_in)));
	}
}
