/*
 * Lists the signed-in user's buildings and, once one is tapped, walks down to its HVAC systems and
 * then to their thermostats, opening the matching screen at each level. Each step starts an
 * asynchronous web request whose result comes back through one of three handlers, whose callbacks
 * decide the next step. Tapping a building sets buildingId and locationZip, which the systems
 * filter reads. When exactly one system remains, systemName, gatewaySNo and buildingIDS are set
 * before the thermostat request, and the zone screens later read them.
 */
package com.cynebex.icomfort.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynebex.icomfort.adapter.BuildingsAdapter;
import com.cynebex.icomfort.asynctasks.CynebexAsyncWebRequestTask;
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
import com.prilero.androidshared.utils.AbstractHttpHelper;
import com.prilero.androidshared.utils.MMLogger;

import java.util.ArrayList;
import java.util.List;

public class BuildingsListActivity extends BaseActivity {

	private ListView list = null;
	private String locationZip;
	private String gatewaySNo;
	private String systemName;
	/**
	 * Entities of the last buildings answer; selectedBuildingPosition indexes into this list when
	 * the systems list screen is opened.
	 */
	private List<Building> buildings;
	private int selectedBuildingPosition;

	private Handler webRequestHandler;
	private Handler systemsWebRequestHandler;
	private Handler zonesWebRequestHandlerThermostat;
	/**
	 * Set on each list click; the systems filter compares every system against it.
	 */
	private String buildingId;
	/**
	 * Intent extra key under which the filtered systems JSON is passed to SystemsListActivity.
	 */
	private final String systemsList = "systemsList";
	/**
	 * Set only when a building has a single system, then forwarded to the zone screen.
	 */
	private String buildingIDS;

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		/**
		 * If no user name is stored in the preferences, the user is
		 * navigated back to the login screen.
		 */
		if (getUserName().trim().length() == 0) {

			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
			finish();
		}
		
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFormat(PixelFormat.RGBA_8888);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		setContentView(R.layout.list);
		
		Bitmap bMap = BitmapFactory.decodeResource(getResources(), R.drawable.title_bar);
		BitmapDrawable actionBarBackground = new BitmapDrawable(getResources(), bMap);
		
		getSupportActionBar().setBackgroundDrawable(actionBarBackground);
		// show custom view only
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.action_bar_title);
		
		// Credentials are copied into static fields of AbstractHttpHelper before initUI starts the
		// first request, so they apply to every later request of that class.
		AbstractHttpHelper.adminUsername = IcomfortPreferencesManager
				.getUsername(this);
		AbstractHttpHelper.adminPassword = IcomfortPreferencesManager
				.getpassword(this);
		// Each handler receives the result of one CynebexAsyncWebRequestTask in msg.obj and casts
		// it to the result type that task's builder produces. Each handler must only be passed to
		// the matching request.
		webRequestHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				setUpList((CynebexWebResult<Building>) msg.obj);
			}
		};
		systemsWebRequestHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				decideSystemsScreen((CynebexWebResult<HvacSystem>) msg.obj);
			}
		};
		zonesWebRequestHandlerThermostat = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				decideZonesScreen((CynebexWebResult<Thermostat>) msg.obj);
			}
		};

		// Must follow the handler set-up, because getBuildings passes webRequestHandler to its
		// task right away.
		initUI();

	}

	private void initUI() {
		// A failure while setting the title or starting the request is only logged, leaving the
		// screen with an empty list.
		try {
			
			setTitleBarText(getString(R.string.myhomes_title));
			
			((TextView)getSupportActionBar().getCustomView().findViewById(R.id.ab_title_bar)).setText(getString(R.string.myhomes_title));
			
			initialiseTitleProgressBar();
			getBuildings();
		} catch (Exception e) {
			MMLogger.logError(getClass().getName(),
					"Exception occured in initUI ", e);
		}
	}

	private void getBuildings() {

		// With a blank user name no request starts; onResume then sends the user to the login
		// screen.
		if (getUserName().trim().length() > 0) {
			CynebexRequestBuildings request = new CynebexRequestBuildings();
			request.username = getUserName();
			request.requestType = BuildingBuilder.WebRequestTypeBuilding.GetBuildings;
			request.requestDelegate = new BuildingBuilder();
			CynebexAsyncWebRequestTask task = new CynebexAsyncWebRequestTask(
					true, this, webRequestHandler, getProgressBar());
			task.execute(request);
		}

	}

	/**
	 * On a null entities list no adapter or click listener is set, so the list stays empty; each
	 * answer replaces both.
	 */
	private void setUpList(final CynebexWebResult<Building> webresult) {
		list = (ListView) findViewById(R.id.list);
		buildings = webresult.entities;
		if (buildings != null) {
			BuildingsAdapter adapter = new BuildingsAdapter(this, buildings);
			list.setAdapter(adapter);
			// Register listener for the onItemClick
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					selectedBuildingPosition = position;
					// The clicked position indexes the buildings field, so the click always refers
					// to the latest answer's list.
					buildingId = buildings.get(position).buildingID;
					locationZip = buildings.get(position).zip;
					getSystems();
				}
			});
		}
	}

	/**
	 * Requests every system of the user, not just the selected building's; decideSystemsScreen
	 * narrows the result afterwards.
	 */
	private void getSystems() {
		// Get the list of systems
		CynebexRequestSystems request = new CynebexRequestSystems();
		request.username = getUserName();
		request.requestType = SystemsBuilder.WebRequestTypeSystems.GetSystems;
		request.requestDelegate = new SystemsBuilder();
		CynebexAsyncWebRequestTask task = new CynebexAsyncWebRequestTask(true,
				this, systemsWebRequestHandler, getProgressBar());
		task.execute(request);
	}

	/**
	 * A null result does nothing. Otherwise the systems are filtered to the clicked building: none
	 * gives a toast, two or more open the systems list, exactly one is remembered and its
	 * thermostats are requested. For example, five returned systems of which two match open the
	 * list, while one match goes on to getZones.
	 */
	protected void decideSystemsScreen(CynebexWebResult<HvacSystem> webresult) {

		List<HvacSystem> hvacSystems = new ArrayList<HvacSystem>();

		if (webresult != null) {

			hvacSystems = filterSystemsByBuilding(webresult, hvacSystems);

			if (hvacSystems != null && !hvacSystems.isEmpty()) {

				if (doesMultipleSystemsExist(hvacSystems)) {

					startSystemsListActivity(hvacSystems);
				} else {
					systemName = hvacSystems.get(0).systemName;
					gatewaySNo = hvacSystems.get(0).gatewaySno;
					// Holds the clicked building's zip again, because filterSystemsByBuilding
					// stamped it into each kept system.
					locationZip = hvacSystems.get(0).getLocationID();
					buildingIDS = hvacSystems.get(0).buildingID;
					
					System.out.println("buildingID &&&&&&&&&&&&&&&"+buildingIDS);
					
					// The gateway serial is stored before the thermostat request starts.
					ThermostatLookupInfoManager.getObject()
							.storeThermostatLookupInfo(this, gatewaySNo);
					getZones(gatewaySNo);
				}
			} else {
				showToast(getResources().getString(R.string.system_not_found),
						getResources()
								.getString(R.string.no_systems_associated));
			}
		}
	}

	/**
	 * True from two systems up; one system skips the systems list screen.
	 */
	private boolean doesMultipleSystemsExist(List<HvacSystem> hvacSystems) {
		return hvacSystems.size() > 1;
	}

	/**
	 * Adds to the given list every system whose buildingID matches the selected building, ignoring
	 * case, and stamps each match with the zip of the selected building. For example, buildings
	 * "B1" and "b1" match. Reads buildingId and locationZip, so it is only valid after a list item
	 * was clicked. An answer with no systems list adds none.
	 */
	private List<HvacSystem> filterSystemsByBuilding(
			CynebexWebResult<HvacSystem> webresult, List<HvacSystem> hvacSystems) {

		if (webresult.entities == null) {
			return hvacSystems;
		}
		for (HvacSystem system : webresult.entities) {

			if (buildingId.equalsIgnoreCase(system.buildingID)) {
				system.setLocationID(locationZip);
				hvacSystems.add(system);
			}
		}
		return hvacSystems;
	}

	/**
	 * The answer arrives at zonesWebRequestHandlerThermostat and from there goes to
	 * decideZonesScreen.
	 */
	private void getZones(String gatewaySerialNumber) {
		CynebexRequestThermostat request = new CynebexRequestThermostat();
		request.gatewaySerialNumber = gatewaySerialNumber;
		request.requestType = ThermostatBuilder.WebRequestTypeThermostat.GetThermostat;
		request.requestDelegate = new ThermostatBuilder();
		CynebexAsyncWebRequestTask task = new CynebexAsyncWebRequestTask(true,
				this, zonesWebRequestHandlerThermostat, getProgressBar());
		task.execute(request);
	}

	/**
	 * Uses buildings and selectedBuildingPosition from the last click; if the JSON comes back
	 * null, nothing is started and no message shown.
	 */
	private void startSystemsListActivity(List<HvacSystem> hvacSystems) {
		Intent intent = new Intent(this, SystemsListActivity.class);
		String systemsJSON = null;
		if (hvacSystems != null) {
			SystemsBuilder systemsBuilder = new SystemsBuilder();
			systemsJSON = systemsBuilder.getJSONFromSystemsList(hvacSystems);
			if (systemsJSON != null) {
				intent.putExtra(systemsList, systemsJSON);
				intent.putExtra("buildingId", buildings.get(selectedBuildingPosition).buildingID);
				intent.putExtra("buildingName",buildings.get(selectedBuildingPosition).buildingName);
				intent.putExtra("WEATHER_ZIP",buildings.get(selectedBuildingPosition).zip);
				startActivity(intent);
			}
		}

	}

	/**
	 * Same branching as for systems: null does nothing, empty shows a toast, two or more
	 * thermostats open the zones list, and one opens the same screen with just that thermostat.
	 */
	protected void decideZonesScreen(CynebexWebResult<Thermostat> webresult) {
		List<Thermostat> thermostats = null;
		if (webresult != null) {
			thermostats = webresult.entities;
			if (thermostats != null && !thermostats.isEmpty()) {
				if (doesMultipleZonesExist(thermostats)) {
					startZonesListActivity(thermostats);
				} else {
					startThermostatZoneActivity(thermostats.get(0));
				}
			} else {
				showToast(getString(R.string.system_not_found),
						getString(R.string.no_thermostats_associated));
			}
		}
	}

	private boolean doesMultipleZonesExist(List<Thermostat> thermostats) {
		return (thermostats.size() > 1);
	}

	/**
	 * systemName, gatewaySNo, buildingIDS and locationZip were set by the single-system branch of
	 * decideSystemsScreen; the temperature unit is taken from the first thermostat only.
	 */
	private void startZonesListActivity(List<Thermostat> thermostats) {
		Intent intent = new Intent(this, ThermostatZonesActivity.class);
		ThermostatBuilder thermostatBuilder = new ThermostatBuilder();
		String thermostatsJSON = null;
		if (thermostats != null) {
			thermostatsJSON = thermostatBuilder
					.getJSONFromThermostatList(thermostats);
			if (thermostatsJSON != null) {
				intent.putExtra("thermostatJSON", thermostatsJSON);
				intent.putExtra("systemName", systemName);
				intent.putExtra("gatewaySN", gatewaySNo);
				intent.putExtra("buildingIDS", buildingIDS);
				intent.putExtra("prefTemp", thermostats.get(0).getPrefTemperatureUnits());
				intent.putExtra("WEATHER_ZIP",locationZip);

				startActivity(intent);
			}
		}
	}

	/**
	 * Opens the same activity as the list case, but with JSON built from one thermostat instead of
	 * a list.
	 */
	private void startThermostatZoneActivity(Thermostat thermostat) {
		Intent intent = new Intent(this, ThermostatZonesActivity.class);
		ThermostatBuilder thermostatBuilder = new ThermostatBuilder();
		String thermostatsJSON = null;
		if (thermostat != null) {
			thermostatsJSON = thermostatBuilder
					.getJSONFromThermostat(thermostat);
			if (thermostatsJSON != null) {
				intent.putExtra("thermostatJSON", thermostatsJSON);
				intent.putExtra("gatewaySN", gatewaySNo);
				intent.putExtra("systemName", systemName);
				intent.putExtra("buildingIDS", buildingIDS);
				intent.putExtra("prefTemp", thermostat.getPrefTemperatureUnits());
				intent.putExtra("WEATHER_ZIP",locationZip);

				startActivity(intent);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			finish();
			System.exit(0);
			MMLogger.logInfo("Back Pressed", "Back");
		}
		return super.onKeyDown(keyCode, event);
	}

}
