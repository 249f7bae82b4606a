/*
 * Keeps the home-screen widgets current by polling every 10 seconds on a Handler loop that onStart
 * begins and onDestroy stops. On each tick the runnable checks the stay-logged-in preference and
 * the stored gateway serial. If both hold, getZones sends an async thermostat request whose result
 * comes back to refreshRequestHandlerThermostat. That handler passes the list to updateWidget,
 * which fills up to four zone panels on every widget instance. Otherwise showEmptyWidget shows the
 * not-logged-in text. Either way, a tap on a widget opens SplashActivity.
 */
package com.cynebex.icomfort.view.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.cynebex.icomfort.activity.SplashActivity;
import com.cynebex.icomfort.asynctasks.CynebexAsyncWebRequestTask;
import com.cynebex.icomfort.builder.ThermostatBuilder;
import com.cynebex.icomfort.library.R;
import com.cynebex.icomfort.model.Thermostat;
import com.cynebex.icomfort.restapi.CynebexRequestThermostat;
import com.cynebex.icomfort.restapi.CynebexWebResult;
import com.cynebex.icomfort.utils.IcomfortPreferencesManager;
import com.prilero.androidshared.utils.AbstractHttpHelper;

import java.util.List;
import java.util.Random;

public class UpdateWidgetService extends Service {
	
	 private static final String LOG = "de.vogella.android.widget.example";
	  /**
	   * The Handler is bound to the looper of the thread that creates the service, so the polling
	   * runnable and widget updates run on that thread.
	   */
	  private final Handler handler = new Handler();
	  Intent intent;
	  int counter = 0;

	  private String gatewaySerialNumber=null;
	  /**
	   * Replaced by a new task on every successful poll; earlier tasks are not cancelled.
	   */
	  private CynebexAsyncWebRequestTask refreshAsyncTask=null;

	  @Override
	  public IBinder onBind(Intent intent) {
	    // Returning null means the service can only be started, never bound.
	    return null;
	  }

	  @Override
	  public void onStart(Intent intent, int startId) {
	    // Removing first keeps repeated starts from running two loops; after two onStart calls
	    // only one runnable is pending.
	    handler.removeCallbacks(sendUpdatesToUI);
	    // add the callback
	    handler.postDelayed(sendUpdatesToUI, 1000);
	  }

	  @Override
	  public void onDestroy() {
	    // Stops the polling loop with the service; the next start posts it again.
	    handler.removeCallbacks(sendUpdatesToUI);
	    super.onDestroy();
	  }

	  private Runnable sendUpdatesToUI = new Runnable() {
	    @Override
	    public void run() {
	    	// Both conditions are read from preferences on every tick, so a logout or a cleared
	    	// gateway switches the widget to the empty state within one interval.
	    	if (isStatyUserLoggedInChecked() && isAvialOfGatewaySNO()){
	    		refreshUI(); 
	    	} else {
	    		showEmptyWidget();
	    	}
	      // Reposts itself in both branches, so polling continues until onDestroy removes it.
	      handler.postDelayed(this, 10000); // 10 seconds
	    }
	  }; 

	  protected void refreshUI() {
		  getZones(IcomfortPreferencesManager.getGatewaySno(this));
	}
	  
	  protected void showEmptyWidget(){
		  // Looks up every placed instance of MyWidgetProvider so all of them get the same empty
		  // view.
		  AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this.getApplicationContext());
		    ComponentName thisWidget = new ComponentName(this.getApplicationContext(),MyWidgetProvider.class);
		    int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

		    Log.w(LOG, "From Intent" + String.valueOf(allWidgetIds.length));
		    Log.w(LOG, "Direct" + String.valueOf(allWidgetIds.length));

		    for (int widgetId : allWidgetIds) {
		    	  // A fresh RemoteViews is built from the layout each time, so any element not set
		    	  // here keeps the layout's own default.
		    	  RemoteViews remoteViews = new RemoteViews(this.getApplicationContext().getPackageName(),
		    			  R.layout.widget_layout);
		    	  remoteViews.setViewVisibility(R.id.widget_system_name, View.VISIBLE);
		    	  remoteViews.setViewVisibility(R.id.widget_notlogged_text, View.VISIBLE);
		    	  Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
		 	      PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
		 	      // The whole widget root opens SplashActivity when tapped.
		 	      remoteViews.setOnClickPendingIntent(R.id.layout, pendingIntent);  
		    	  appWidgetManager.updateAppWidget(widgetId, remoteViews);    	 
		    }
	  }

	  /**
	   * Message handler for the received thermostat list.
	   */
	  private Handler refreshRequestHandlerThermostat = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	      super.handleMessage(msg);
	      // The result arrives in msg.obj; an empty or missing entities list leaves the widget as
	      // it is.
	      CynebexWebResult<Thermostat> webresult=(CynebexWebResult<Thermostat>)msg.obj;
	      List<Thermostat> thermostats=webresult.entities;
	      if (thermostats != null && !thermostats.isEmpty()) {
	        updateWidget(thermostats);
	      }
	    }
	  };
	  
	  public boolean isStatyUserLoggedInChecked(){
		  return IcomfortPreferencesManager.isStayUserLoggedInChecked(this);
	  }
	  
	  public boolean isAvialOfGatewaySNO(){
		  // Gives false only when the stored gateway serial is the empty string.
		  if (IcomfortPreferencesManager.getGatewaySno(this).equalsIgnoreCase("")){
			  return false;
		  } else {
			  return true;
		  }
	  }
	  
	  private void getZones(String gatewayId)
	 {
		 // These credentials go into shared static fields of AbstractHttpHelper, so each poll
		 // overwrites them with the stored login before the request runs.
		 AbstractHttpHelper.adminUsername = IcomfortPreferencesManager.getUsername(this);
		 AbstractHttpHelper.adminPassword = IcomfortPreferencesManager.getpassword(this);
		 CynebexRequestThermostat request = new CynebexRequestThermostat();
	      request.gatewaySerialNumber=gatewayId;	    
	      // The request type and the ThermostatBuilder delegate choose the thermostat fetch and
	      // how its response is parsed.
	      request.requestType = ThermostatBuilder.WebRequestTypeThermostat.GetThermostat;
	      request.requestDelegate = new ThermostatBuilder();
	      // The result is delivered as a Message to refreshRequestHandlerThermostat, which decides
	      // whether the widget changes.
	      refreshAsyncTask = new CynebexAsyncWebRequestTask(true,this,refreshRequestHandlerThermostat,null);
	      refreshAsyncTask.execute(request);
	 }
	  
	  /**
	   * Fills up to four zone panels from the first four thermostats and ignores any extras; the
	   * list holds at least one.
	   */
	  private void updateWidget(List<Thermostat> thermostats) {
	    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this.getApplicationContext());
	    ComponentName thisWidget = new ComponentName(this.getApplicationContext(),MyWidgetProvider.class);
	    int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

	    Log.w(LOG, "From Intent" + String.valueOf(allWidgetIds.length));
	    Log.w(LOG, "Direct" + String.valueOf(allWidgetIds.length));

	    for (int widgetId : allWidgetIds) {
	    	 // This random number is only written to the log.
	    	 int number = (new Random().nextInt(100));
	    	  RemoteViews remoteViews = new RemoteViews(this.getApplicationContext().getPackageName(),
	    			  R.layout.widget_layout);
	    	  Log.w("WidgetExample", String.valueOf(number));
	    	  // Set the text
	    	  remoteViews.setTextViewText(R.id.zone1_widget_cool_sp, String.valueOf(thermostats.get(0).getCoolSetPoint()));
	    	  remoteViews.setTextViewText(R.id.zone1_widget_heat_sp, String.valueOf(thermostats.get(0).getHeatSetPoint()));
	    	  remoteViews.setTextViewText(R.id.zone1_widget_indoor_temp, String.valueOf(thermostats.get(0).getIndoorTemperature()));
	    		  // Zone 1 is always filled and shown, and the not-logged-in text is hidden.
	    		  remoteViews.setViewVisibility(R.id.zone1_widget_layout, View.VISIBLE);
	    		  remoteViews.setViewVisibility(R.id.widget_notlogged_text, View.GONE);
	    	  // The title gets the "'s Zones" suffix only when there is more than one thermostat;
	    	  // with three, for example, it reads "<system name>'s Zones".
	    	  if (thermostats.size()>1){
	    		   remoteViews.setTextViewText(R.id.widget_system_name, IcomfortPreferencesManager.getSystemName(UpdateWidgetService.this)+"'s Zones");
	    	  } else
	    		   remoteViews.setTextViewText(R.id.widget_system_name, IcomfortPreferencesManager.getSystemName(UpdateWidgetService.this));
	    	  // Each further zone is filled only when the one before it exists; with three
	    	  // thermostats zones 1–3 are filled and zone 4 keeps its layout default.
	    	  if (thermostats!=null && thermostats.size()>1){
	    		  remoteViews.setTextViewText(R.id.zone2_widget_cool_sp, String.valueOf(thermostats.get(1).getCoolSetPoint()));
	    		  remoteViews.setTextViewText(R.id.zone2_widget_heat_sp, String.valueOf(thermostats.get(1).getHeatSetPoint()));
	    		  remoteViews.setTextViewText(R.id.zone2_widget_indoor_temp, String.valueOf(thermostats.get(1).getIndoorTemperature()));
	    		  remoteViews.setViewVisibility(R.id.zone2_widget_layout, View.VISIBLE);
	    		  if (thermostats.size()>2){
	    			  remoteViews.setTextViewText(R.id.zone3_widget_cool_sp, String.valueOf(thermostats.get(2).getCoolSetPoint()));
	    			  remoteViews.setTextViewText(R.id.zone3_widget_heat_sp, String.valueOf(thermostats.get(2).getHeatSetPoint()));
	    			  remoteViews.setTextViewText(R.id.zone3_widget_indoor_temp, String.valueOf(thermostats.get(2).getIndoorTemperature()));
	    			  remoteViews.setViewVisibility(R.id.zone3_widget_layout, View.VISIBLE);
	    			  if (thermostats.size()>3){
	    				   remoteViews.setTextViewText(R.id.zone4_widget_cool_sp, String.valueOf(thermostats.get(3).getCoolSetPoint()));
	    				   remoteViews.setTextViewText(R.id.zone4_widget_heat_sp, String.valueOf(thermostats.get(3).getHeatSetPoint()));
	    				   remoteViews.setTextViewText(R.id.zone4_widget_indoor_temp, String.valueOf(thermostats.get(3).getIndoorTemperature()));
	    				   remoteViews.setViewVisibility(R.id.zone4_widget_layout, View.VISIBLE);
	    			  }
	    		  }  		  
	    	  }
	    	  Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
	    	  // One PendingIntent with request code 0 is shared by all four zone panels, so every
	    	  // panel opens the same SplashActivity screen.
	    	  PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
	    	  remoteViews.setOnClickPendingIntent(R.id.zone1_widget_layout, pendingIntent);
	    	  remoteViews.setOnClickPendingIntent(R.id.zone2_widget_layout, pendingIntent);
	    	  remoteViews.setOnClickPendingIntent(R.id.zone3_widget_layout, pendingIntent);
	    	  remoteViews.setOnClickPendingIntent(R.id.zone4_widget_layout, pendingIntent);
	    	  // Replaces the widget's whole view with this RemoteViews.
	    	  appWidgetManager.updateAppWidget(widgetId, remoteViews);
	    }
	  }
}
