package com.cynebex.icomfort.view.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * The home-screen widget: each update starts UpdateWidgetService, which fills the widget's views.
 */
public class MyWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// One start covers every widget id in the update, and the ids are not passed on.
		context.startService(new Intent(context, UpdateWidgetService.class));
	}
}
