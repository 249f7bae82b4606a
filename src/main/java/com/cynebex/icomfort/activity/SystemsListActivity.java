/*
 * Lists the HVAC systems of one building, passed in as JSON in the intent, and fetches the
 * thermostats of the system the user taps. onCreate reads the extras, sets the action bar title to
 * the building name and fills the list; a tap stores the system's gateway serial and sends a
 * thermostat request whose result arrives on webRequestHandlerThermostat. Several thermostats or
 * one open ThermostatZonesActivity with a list or a single object's JSON, and none shows an alert
 * that leads back to the buildings list. This screen is not finished when zones open, so it stays
 * under them, while Back and the alert replace it with the buildings list.
 */
package com.cynebex.icomfort.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynebex.icomfort.adapter.SystemsAdapter;
import com.cynebex.icomfort.asynctasks.CynebexAsyncWebRequestTask;
import com.cynebex.icomfort.builder.SystemsBuilder;
import com.cynebex.icomfort.builder.ThermostatBuilder;
import com.cynebex.icomfort.library.R;
import com.cynebex.icomfort.model.HvacSystem;
import com.cynebex.icomfort.model.Thermostat;
import com.cynebex.icomfort.restapi.CynebexRequestThermostat;
import com.cynebex.icomfort.restapi.CynebexWebResult;
import com.cynebex.icomfort.utils.IcomfortPreferencesManager;
import com.cynebex.icomfort.utils.ThermostatLookupInfoManager;
import com.prilero.androidshared.utils.MMLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * The SystemsListActivity lists the systems passed to it in the intent and
 * opens the zones of the selected system.
 * 
 */

public class SystemsListActivity extends BaseActivity {

	private ListView list = null;
	private List<Thermostat> thermostats;
	private String systemName;
	private String gatewaySN;
	/**
	 * Number of systems read from the intent, 0 if the JSON extra is missing; it is sent on as the
	 * "sysSize" extra.
	 */
	public int sysSize;
	/**
	 * Starts empty so sysSize and the adapter have a list even when no systems extra was passed.
	 */
	private List<HvacSystem> hvacSystems = new ArrayList<HvacSystem>();
	private String systemsList = "systemsList";
	/**
	 * Holds the intent extra key name, not a building ID; the ID read with it goes into
	 * BbuildingIDS.
	 */
	private String buildingId = "buildingId";
	private String buildingIDS;
	private String BbuildingIDS;
	private String BbuildingName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		setContentView(R.layout.list);
		Bitmap bMap = BitmapFactory.decodeResource(getResources(), R.drawable.title_bar);
		Drawable actionBarBackground = new BitmapDrawable(getResources(), bMap);
		getSupportActionBar().setBackgroundDrawable(actionBarBackground);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.action_bar_title);
		// Order matters: extras must be read before the adapter is built, and initUI must find the
		// ListView before setUpList uses it.
		getIntentValues();
		initUI();
		setUpList();

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void getIntentValues() {
		String systems = getIntent().getStringExtra(systemsList);
		BbuildingIDS = getIntent().getStringExtra(buildingId);
		BbuildingName = getIntent().getStringExtra("buildingName");
		if (systems != null) {
			SystemsBuilder systemBuilder = new SystemsBuilder();
			// Only replaces the empty default when the systems JSON extra is present.
			hvacSystems = systemBuilder.getSystemListFromJson(systems);
		}
		sysSize = hvacSystems.size();
		System.out.println("sysSize" + String.valueOf(sysSize));
	}

	private void initUI() {
		try {
			String title = getIntent().getStringExtra("buildingName");
			setTitleBarText(title);
			// The building name goes both to the base title bar text and to the custom action-bar
			// view set in onCreate.
			TextView ab_title_bar = (TextView) getSupportActionBar().getCustomView()
					.findViewById(R.id.ab_title_bar);
			ab_title_bar.setText(getIntent().getStringExtra("buildingName"));

			initialiseTitleProgressBar();
			list = (ListView) findViewById(R.id.list);
		} catch (Exception e) {
			// A failure here is only logged, and onCreate goes on to setUpList.
			MMLogger.logError(getClass().getName(), "Exception occured in initUI ", e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (IcomfortPreferencesManager.isThermostatUpdatedInSettings(this)) {
			// Whatever its previous value, the settings-updated flag is false once this screen
			// resumes.
			IcomfortPreferencesManager.setThermostatUpdatedInSettings(this, false);
		}
	}

	private void setUpList() {
		if (hvacSystems != null) {
			SystemsAdapter adapter = new SystemsAdapter(this, hvacSystems);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The tapped row's position indexes hvacSystems, the same list the adapter was
					// built from.
					HvacSystem system = hvacSystems.get(position);
					gatewaySN = system.gatewaySno;
					systemName = system.systemName;
					buildingIDS = system.buildingID;
					System.out.println("system.buildingID" + system.buildingID + "BbuildingIDS"
							+ BbuildingIDS);

					// The gateway serial is saved for thermostat lookups before the zones request
					// is sent.
					ThermostatLookupInfoManager.getObject().storeThermostatLookupInfo(
							SystemsListActivity.this, gatewaySN);
					getZones(gatewaySN);
				}
			});
		}
	}

	private void getZones(String gatewaySerialNumber) {
		CynebexRequestThermostat request = new CynebexRequestThermostat();
		request.gatewaySerialNumber = gatewaySerialNumber;
		request.requestType = ThermostatBuilder.WebRequestTypeThermostat.GetThermostat;
		request.requestDelegate = new ThermostatBuilder();
		// The result is posted to webRequestHandlerThermostat, which reads its thermostat list and
		// picks the next screen.
		new CynebexAsyncWebRequestTask(true, this, webRequestHandlerThermostat, getProgressBar())
				.execute(request);
	}

	private Handler webRequestHandlerThermostat = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);

			CynebexWebResult<Thermostat> webresult = (CynebexWebResult<Thermostat>) msg.obj;
			// The result is kept in the thermostats field, which the start methods and
			// doesMultipleZonesExist then read.
			thermostats = webresult.entities;
			if (thermostats != null && !thermostats.isEmpty()) {
				if (doesMultipleZonesExist()) {
					startZonesListActivity();
				} else {
					startThermostatActivity();
				}
			} else {
				noSystemAlert(getString(R.string.system_not_found),
						getString(R.string.no_thermostats_associated));
			}
		};
	};

	private void noSystemAlert(String title, String body) {
		// The only button returns to the buildings list with CLEAR_TOP and finishes this screen;
		// touching outside does not close the dialog.
		AlertDialog dialog = new AlertDialog.Builder(SystemsListActivity.this).setTitle(title)
				.setMessage(body).setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(SystemsListActivity.this,
								BuildingsListActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				}).setIcon(android.R.drawable.ic_dialog_alert).show();
		dialog.setCanceledOnTouchOutside(false);

	}

	private void startZonesListActivity() {
		Intent intent = new Intent(this, ThermostatZonesActivity.class);
		ThermostatBuilder thermostatBuilder = new ThermostatBuilder();
		// Several thermostats are sent as one list JSON with building, system and count extras;
		// nothing starts if the JSON is null.
		String thermostatsJSON = thermostatBuilder.getJSONFromThermostatList(thermostats);
		if (thermostatsJSON != null) {
			intent.putExtra("thermostatJSON", thermostatsJSON);
			intent.putExtra("gatewaySN", gatewaySN);
			intent.putExtra("buildingIDS", buildingIDS);
			intent.putExtra("buildingName", BbuildingName);
			intent.putExtra("systemName", systemName);
			// The first thermostat's temperature unit stands for the whole list.
			intent.putExtra("prefTemp", thermostats.get(0).getPrefTemperatureUnits());
			intent.putExtra("sysSize", sysSize);
			startActivity(intent);
		}
	}

	private void startThermostatActivity() {
		Intent intent = new Intent(this, ThermostatZonesActivity.class);
		ThermostatBuilder thermostatBuilder = new ThermostatBuilder();
		// A single thermostat is sent as one object's JSON to the same zones activity, with the
		// same extras as the list case.
		String thermostatsJSON = thermostatBuilder.getJSONFromThermostat(thermostats.get(0));
		if (thermostatsJSON != null) {
			intent.putExtra("thermostatJSON", thermostatsJSON);
			intent.putExtra("gatewaySN", gatewaySN);
			intent.putExtra("buildingIDS", buildingIDS);
			intent.putExtra("buildingName", BbuildingName);
			intent.putExtra("systemName", systemName);
			intent.putExtra("prefTemp", thermostats.get(0).getPrefTemperatureUnits());
			intent.putExtra("sysSize", sysSize);
			startActivity(intent);
		}
	}

	private boolean doesMultipleZonesExist() {
		return thermostats.size() > 1;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is sent here on to onBackPressed, which finishes this screen and opens the
		// buildings list; the key is consumed, so the default handler does not do it again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			MMLogger.logInfo("Back Pressed", "Back");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		startBuildingsActivity();
	}

	private void startBuildingsActivity() {
		Intent intent = new Intent();
		// CLEAR_TOP brings back an existing buildings list and clears the screens above it, and
		// finish removes this screen as well.
		intent.setClass(getApplicationContext(), BuildingsListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
