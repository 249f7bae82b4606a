/*
 * Shows a full-screen splash for six seconds, then runs an app setup task and picks the first real
 * screen from its result and the server's data. The setup result comes back through
 * callbackHandler; on Proceed a logged-in user starts a chain of three web requests, each answered
 * on its own Handler: buildings, then systems, then thermostats. One building, one system or one
 * thermostat at a step moves straight on to the next request or screen, while several of them open
 * a list screen instead. The fields buildingId, locationZip, systemName and gatewaySNo carry the
 * chosen values from one step to the next.
 */
package com.cynebex.icomfort.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.Toast;

import com.cynebex.icomfort.asynctasks.CynebexAsyncWebRequestTask;
import com.cynebex.icomfort.asynctasks.SetupAppAsyncTask;
import com.cynebex.icomfort.builder.BuildingBuilder;
import com.cynebex.icomfort.builder.SystemsBuilder;
import com.cynebex.icomfort.builder.ThermostatBuilder;
import com.cynebex.icomfort.library.R;
import com.cynebex.icomfort.model.Building;
import com.cynebex.icomfort.model.HvacSystem;
import com.cynebex.icomfort.model.Thermostat;
import com.cynebex.icomfort.restapi.CynebexRequestBuildings;
import com.cynebex.icomfort.restapi.CynebexRequestSystems;
import com.cynebex.icomfort.restapi.CynebexRequestThermostat;
import com.cynebex.icomfort.restapi.CynebexWebResult;
import com.cynebex.icomfort.utils.IcomfortPreferencesManager;
import com.cynebex.icomfort.utils.ThermostatLookupInfoManager;
import com.cynebex.icomfort.view.CustomToast;
import com.prilero.androidshared.utils.AbstractHttpHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * This Activity class runs once on Application start up. After the splash
 * waits for some time, the application is set up and the next screen is
 * chosen.
 * 
 */
public class SplashActivity1 extends BaseActivity {
	/**
	 * Cleared in onPause and set back to true in onResume, so a Proceed result opens the next
	 * screen only while the splash is shown.
	 */
	private boolean isActivityShown = true;
	/**
	 * Set when a Proceed result arrives while the splash is hidden, so that onResume goes on.
	 */
	private boolean isNextScreenPending = false;
	/**
	 * Intent extra key under which the systems JSON is passed to SystemsListActivity.
	 */
	private final String systemsList = "systemsList";
	private List<Building> buildings;
	private String gatewaySNo;
	private String systemName;
	private String locationZip;
	private String buildingId;
	/**
	 * Only ever set to 0 here, when exactly one building comes back, and used to read that
	 * building's extras in startSystemsListActivity.
	 */
	private int selectedBuildingPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full-screen, RGBA_8888 and dithering are set before setContentView so the splash layout
		// is drawn with them from the start.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		setContentView(R.layout.splash);
		// Setup is not started here but only once the timer runs out, so the splash stays up at
		// least six seconds.
		waitSomeTime(6);
	}

	private void showToast(int stringId) {
		CustomToast.makeText(this, getText(stringId), Toast.LENGTH_SHORT).show();
	}

	/**
	 * this method checks whether airplane mode is on
	 */
	public static boolean isAirplaneModeOn(Context ctx) {
		 
	        // Reads the global airplane-mode setting, using 0 (off) when it is absent; any
	        // non-zero value counts as on.
	        return Settings.System.getInt(ctx.getContentResolver(), 
	                Settings.System.AIRPLANE_MODE_ON,0) != 0;		 
	}
	
	/**
	 * this method verifies the internet connection
	 */
	public static final boolean isInternetAvailable(Context context) 
	  {
	    // Returns false when there is no connectivity service, no active network or any exception,
	    // and true only if the active network is connected or connecting.
	    boolean flag = false;
	    try
	    {
	      ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	      if (connectivityManager != null)
	      {
	         NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
	     	if( networkInfo!=null)
	         flag = networkInfo.isConnectedOrConnecting();
	      }
	    }
	    catch (Exception e)
	    {
	      return flag;
	    }
	    return flag;
	}

	private void waitSomeTime(int seconds) {

		// Total time is seconds * 1000 ms with a tick each second; for 6 that is 6000 ms. Ticks
		// are ignored and only onFinish matters.
		CountDownTimer timer = new CountDownTimer(seconds * 1000, 1 * 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// DO NOTHING
			}

			@Override
			public void onFinish() {
				setupApplication();
			}
		};
		timer.start();

	}

	private void setupApplication() {
		// The task reports back by posting an AppSetupResult in msg.obj to callbackHandler, which
		// hands it to processResult.
		new SetupAppAsyncTask(this, callbackHandler).execute();
	}

	/**
	 * Created with the no-argument Handler constructor while the activity is being built, so
	 * messages are handled on the thread that built it.
	 */
	private Handler callbackHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			SetupAppAsyncTask.AppSetupResult result;
			result = (SetupAppAsyncTask.AppSetupResult) msg.obj;
			processResult(result);
		}
	};

	private void processResult(SetupAppAsyncTask.AppSetupResult result) {
		switch (result) {
		case Proceed:
			// A Proceed that arrives while the activity is paused is not acted on at once but
			// stored, and onResume replays it.
			if (isActivityShown) {
				showNextScreen();
			} else {
				isNextScreenPending = true;
			}
			break;

		case Halt:
			// The listener finishes this activity when the dialog's button is pressed.
			showToast("No Internet Connection", "No internet connection. Shutting down.", onClickListner);
			break;
		}
	}

	DialogInterface.OnClickListener onClickListner = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// From here on a Proceed result is deferred until onResume.
		isActivityShown = false;
	}

	private void showNextScreen() {
		// Logged-in users go through the building/system/zone requests; anyone else goes to login,
		// and the splash is finished so Back does not return to it.
		if (isStatyUserLoggedInChecked()) {
			getBuildings();
		} else {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isActivityShown = true;
		// The pending flag is cleared before showNextScreen so the deferred step runs only once.
		if (isNextScreenPending) {
			isNextScreenPending = false;
			showNextScreen();
		}
	}

	private Handler webRequestHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);

			// Each of these handlers casts msg.obj to a result of the entity type its request
			// asked for, then passes it to the matching decide step.
			CynebexWebResult<Building> webResult = (CynebexWebResult<Building>) msg.obj;
			setUpList(webResult);
		}
	};

	private Handler systemsWebRequestHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			CynebexWebResult<HvacSystem> webResult = (CynebexWebResult<HvacSystem>) msg.obj;
			decideSystemsScreen(webResult);
		}
	};

	private Handler zonesWebRequestHandlerThermostat = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			CynebexWebResult<Thermostat> webResult = (CynebexWebResult<Thermostat>) msg.obj;
			decideZonesScreen(webResult);
		};
	};


	private void getBuildings() {
		// With a blank user name no request is sent, and the splash stays as it is.
		if (getUserName().trim().length() > 0) {	
			 // Stores the saved credentials in static fields of the shared HTTP helper before the
			 // request is sent.
			 AbstractHttpHelper.adminUsername= IcomfortPreferencesManager.getUsername(this);
			 AbstractHttpHelper.adminPassword=IcomfortPreferencesManager.getpassword(this);
			CynebexRequestBuildings request = new CynebexRequestBuildings();
			Log.e("############################",
					"#######################################[" + getUserName() + "]");
			request.username = getUserName();
			request.requestType = BuildingBuilder.WebRequestTypeBuilding.GetBuildings;
			request.requestDelegate = new BuildingBuilder();
			new CynebexAsyncWebRequestTask(true, this, webRequestHandler, getProgressBar())
					.execute(request);
		}
	}

	private void setUpList(CynebexWebResult<Building> webresult) {
		buildings = webresult.entities;
		if (buildings != null) {
			// Only exactly one building goes on automatically; zero or several open the buildings
			// list. A null entity list does nothing.
			if (buildings.size() > 0 && buildings.size() == 1) {
				selectedBuildingPosition = 0;
				// buildingId and locationZip must be set before getSystems, because the systems
				// response is filtered against buildingId and tagged with locationZip.
				buildingId = buildings.get(0).buildingID;
				locationZip = buildings.get(0).zip;
				getSystems();
			} else {
				startActivity(new Intent(this, BuildingsListActivity.class));
				finish();
			}
		}
	}

	/*
	 * Get Systems
	 */
	private void getSystems() {
		CynebexRequestSystems request = new CynebexRequestSystems();
		request.username = getUserName();
		request.requestType = SystemsBuilder.WebRequestTypeSystems.GetSystems;
		request.requestDelegate = new SystemsBuilder();
		new CynebexAsyncWebRequestTask(true, this, systemsWebRequestHandler, getProgressBar())
				.execute(request);
	}

	protected void decideSystemsScreen(CynebexWebResult<HvacSystem> webresult) {
		List<HvacSystem> hvacSystems = new ArrayList<HvacSystem>();
		if (webresult != null) {
			// Passes the empty list in, and the filter appends to it only the systems whose
			// buildingID matches the chosen building, ignoring case.
			hvacSystems = filterSystemsByBuilding(webresult, hvacSystems);
			if (hvacSystems != null && !hvacSystems.isEmpty()) {
				if (doesMultipleSystemsExist(hvacSystems)) {
					startSystemsListActivity(hvacSystems);
				} else {
					systemName = hvacSystems.get(0).systemName;
					gatewaySNo = hvacSystems.get(0).gatewaySno;
					// Taken from the system's location ID, which the filter has just set from the
					// building's zip.
					locationZip = hvacSystems.get(0).getLocationID();
					// The gateway serial is saved for later thermostat lookups before its zones
					// are requested.
					ThermostatLookupInfoManager.getObject().storeThermostatLookupInfo(this, gatewaySNo);
					getZones(gatewaySNo);

				}
			} else {
				showToast(getResources().getString(R.string.system_not_found), getResources().getString(R.string.no_systems_associated));
			}

		}
	}

	private boolean doesMultipleSystemsExist(List<HvacSystem> hvacSystems) {
		return hvacSystems.size() > 1;
	}

	private List<HvacSystem> filterSystemsByBuilding(CynebexWebResult<HvacSystem> webresult,
			List<HvacSystem> hvacSystems) {
		for (HvacSystem system : webresult.entities) {
			if (buildingId.equalsIgnoreCase(system.buildingID)) {
				// Each matching system gets the building's zip as its location ID, so later
				// screens can use it for weather.
				system.setLocationID(locationZip);
				hvacSystems.add(system);
			}
		}
		return hvacSystems;
	}

	private void getZones(String gatewaySerialNumber) {
		CynebexRequestThermostat request = new CynebexRequestThermostat();
		request.gatewaySerialNumber = gatewaySerialNumber;
		request.requestType = ThermostatBuilder.WebRequestTypeThermostat.GetThermostat;
		request.requestDelegate = new ThermostatBuilder();
		new CynebexAsyncWebRequestTask(true, this, zonesWebRequestHandlerThermostat, getProgressBar())
				.execute(request);
	}

	private void startSystemsListActivity(List<HvacSystem> hvacSystems) {
		Intent intent = new Intent(this, SystemsListActivity.class);
		SystemsBuilder systemBuilder = new SystemsBuilder();
		if (hvacSystems != null) {
			String json = systemBuilder.getJSONFromSystemsList(hvacSystems);
			if (json != null) {
				intent.putExtra(systemsList, json);
				// Building extras come from the one building selected in setUpList, at index 0.
				intent.putExtra("buildingId", buildings.get(selectedBuildingPosition).buildingID);
				intent.putExtra("buildingName", buildings.get(selectedBuildingPosition).buildingName);
				intent.putExtra("WEATHER_ZIP", buildings.get(selectedBuildingPosition).zip);
				startActivity(intent);
			}
		}
		// The splash is finished even if no JSON could be built and no screen was started.
		finish();
	}

	protected void decideZonesScreen(CynebexWebResult<Thermostat> webresult) {
		if (webresult != null) {
			List<Thermostat> thermostats = webresult.entities;
			if (thermostats != null && !thermostats.isEmpty()) {
				if (doesMultipleZonesExist(thermostats)) {
					startZonesListActivity(thermostats);
				} else {
					// A single thermostat goes to the same zones activity, but as one object's
					// JSON and not a list.
					startThermostatZoneActivity(thermostats.get(0));
				}
			} else {
				showToast(getString(R.string.system_not_found), getString(R.string.no_thermostats_associated));
			}

		}
	}

	private boolean doesMultipleZonesExist(List<Thermostat> thermostats) {
		return thermostats.size() > 1;
	}

	private void startZonesListActivity(List<Thermostat> thermostats) {
		Intent intent = new Intent(this, ThermostatZonesActivity.class);
		ThermostatBuilder thermostatBuilder = new ThermostatBuilder();
		if (thermostats != null) {
			String thermostatsJSON = thermostatBuilder.getJSONFromThermostatList(thermostats);
			if (thermostatsJSON != null) {
				intent.putExtra("thermostatJSON", thermostatsJSON);
				intent.putExtra("systemName", systemName);
				intent.putExtra("gatewaySN", gatewaySNo);
				// The preferred temperature unit of the first thermostat is sent for the whole
				// list.
				intent.putExtra("prefTemp", thermostats.get(0).getPrefTemperatureUnits());
				intent.putExtra("WEATHER_ZIP", locationZip);
				startActivity(intent);
				// finish runs only when the JSON was built and the activity started; otherwise the
				// splash stays open.
				finish();
			}
		}
	}

	private void startThermostatZoneActivity(Thermostat thermostat) {
		Intent intent = new Intent(this, ThermostatZonesActivity.class);
		ThermostatBuilder thermostatBuilder = new ThermostatBuilder();
		if (thermostat != null) {
			String thermostatsJSON = thermostatBuilder.getJSONFromThermostat(thermostat);
			if (thermostatsJSON != null) {
				intent.putExtra("thermostatJSON", thermostatsJSON);
				intent.putExtra("gatewaySN", gatewaySNo);
				intent.putExtra("systemName", systemName);
				intent.putExtra("prefTemp", thermostat.getPrefTemperatureUnits());
				intent.putExtra("WEATHER_ZIP", locationZip);
				startActivity(intent);
				finish();
			}
		}
	}
}
