/*
 * Signs a user in and then moves them on to the most specific screen their account allows. The
 * login button stores the trimmed credentials, copies them into the shared HTTP helper and sends a
 * login request. Each response arrives on its own Handler, which sends the next request in the
 * chain: buildings, then systems, then thermostats. At each step a single result goes straight on,
 * while several results open a list screen, and the activity finishes when it hands off. The
 * fields buildingId, locationZip, systemName and gatewaySNo carry values chosen in earlier steps
 * into later requests and intents, so the steps must run in this order.
 */
package com.cynebex.icomfort.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynebex.icomfort.asynctasks.CynebexAsyncWebRequestTask;
import com.cynebex.icomfort.builder.BuildingBuilder;
import com.cynebex.icomfort.builder.LoginBuilder;
import com.cynebex.icomfort.builder.SystemsBuilder;
import com.cynebex.icomfort.builder.ThermostatBuilder;
import com.cynebex.icomfort.library.R;
import com.cynebex.icomfort.model.Building;
import com.cynebex.icomfort.model.HvacSystem;
import com.cynebex.icomfort.model.Thermostat;
import com.cynebex.icomfort.restapi.CynebexRequestBuildings;
import com.cynebex.icomfort.restapi.CynebexRequestLogin;
import com.cynebex.icomfort.restapi.CynebexRequestSystems;
import com.cynebex.icomfort.restapi.CynebexRequestThermostat;
import com.cynebex.icomfort.restapi.CynebexUrlBuilder;
import com.cynebex.icomfort.restapi.CynebexWebResult;
import com.cynebex.icomfort.utils.IcomfortPreferencesManager;
import com.cynebex.icomfort.utils.ThermostatLookupInfoManager;
import com.prilero.androidshared.utils.AbstractHttpHelper;
import com.prilero.androidshared.utils.MMLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the click listener for the login button and all four link texts, so onClick
 * tells the sources apart by view identity.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText mUsername = null;
	private EditText mPassword = null;
	private Button mLoginButton = null;
	private Context mContext = null;
	/**
	 * Latest building list from the server; startSystemsListActivity reads the entry at
	 * selectedBuildingPosition from it.
	 */
	private List<Building> buildings;
	/**
	 * Set only when exactly one building came back; filterSystemsByBuilding compares each system's
	 * buildingID against it.
	 */
	private String buildingId;
	private String systemName;
	private int selectedBuildingPosition;
	private String gatewaySNo;
	/**
	 * Holds the building zip first, then the chosen system's location ID, and is finally sent as
	 * the WEATHER_ZIP extra.
	 */
	private String locationZip;
	private TextView firstAboutText, secondAboutText, forgotPasswordText,
			interactiveDemo;
	/**
	 * Intent extra key under which the filtered systems JSON is passed to SystemsListActivity.
	 */
	final private String systemsList = "systemsList";

	private IComfortApplication applicationClass;

	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    getWindow().setFormat(PixelFormat.RGBA_8888);
	    
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

		setContentView(R.layout.login);
        // Keeps the soft keyboard hidden when the screen opens, even if a text field takes focus.
        getWindow( ).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Must run after setContentView, because it looks up a view from the inflated layout.
		setLinearLayoutHeight();
		applicationClass = (IComfortApplication) getApplication();
		mContext = this;
		initUI();
		// Must follow initUI, which assigns the TextView fields used here; in the other order
		// those fields would still be null.
		setWebSiteLinkText();
	}

	private void setWebSiteLinkText() {
		// Html.fromHtml turns the markup in these string resources into styled text; taps are
		// handled in onClick, not by link movement.
		firstAboutText.setText(Html.fromHtml(getString(R.string.about_firsttext)));
		secondAboutText.setText(Html.fromHtml(getString(R.string.about_secondtext)));
		forgotPasswordText.setText(Html.fromHtml(getString(R.string.forgot_link)));
		interactiveDemo.setText(Html.fromHtml(getString(R.string.launch_demo_link)));
	}

	private void setLinearLayoutHeight() {
		LinearLayout imageLayout = (LinearLayout) findViewById(R.id.login_image_linearlayout);
		// The image area gets one third of the display height; for example, a 1920-pixel-high
		// display gives 640.
		int height = this.getWindowManager().getDefaultDisplay().getHeight() / 3;
		ViewGroup.LayoutParams params = imageLayout.getLayoutParams();
		params.height = height;
		imageLayout.setLayoutParams(params);
	}

	private void initUI() {
		setTitleBarText(getString(R.string.log_in_txt));
		initialiseTitleProgressBar();
		mUsername = (EditText) findViewById(R.id.username_txt);
		mPassword = (EditText) findViewById(R.id.password_txt);
		mLoginButton = (Button) findViewById(R.id.login_btn);
		// mContext is this activity, which implements View.OnClickListener, so the cast succeeds.
		mLoginButton.setOnClickListener((View.OnClickListener) mContext);
		firstAboutText = (TextView) findViewById(R.id.abouttext1);
		secondAboutText = (TextView) findViewById(R.id.abouttext2);
		forgotPasswordText = (TextView) findViewById(R.id.Forgot_text);
		interactiveDemo= (TextView) findViewById(R.id.LaunchDemo_text);
		firstAboutText.setOnClickListener(this);
		secondAboutText.setOnClickListener(this);
		forgotPasswordText.setOnClickListener(this);
		interactiveDemo.setOnClickListener(this);
	}

	private void validateUser() {
		try {
			// Credentials are saved to preferences before the request is sent, so they stay stored
			// whatever the login result is.
			IcomfortPreferencesManager.storeUsername(mContext, mUsername
					.getText().toString().trim());
			IcomfortPreferencesManager.storePassword(mContext, mPassword
					.getText().toString().trim());

			checkForDemoUser();
			
			// These static fields are read back from preferences after checkForDemoUser has run,
			// so the HTTP helper uses whatever values are stored at that point.
			AbstractHttpHelper.adminUsername = IcomfortPreferencesManager
					.getUsername(mContext);
			AbstractHttpHelper.adminPassword = IcomfortPreferencesManager
					.getpassword(mContext);
			
			CynebexRequestLogin request = new CynebexRequestLogin();
			request.username = mUsername.getText().toString().trim();
			request.password = mPassword.getText().toString().trim();
			request.requestType = LoginBuilder.WebRequestTypeLogin.Login;
			request.requestDelegate = new LoginBuilder();
			new CynebexAsyncWebRequestTask(true, mContext, webRequestHandler,
					getProgressBar(), true)
					.execute(request);
		} catch (Exception e) {
			// Failures here are only logged; the user sees no message.
			MMLogger.logError("iComfort",
					"Exception occured in validateUser", e);
		}
	}

	/**
	 * A Handler created with no arguments binds to the looper of the thread that builds the
	 * activity, so results are handled there; msg.obj is cast without a check.
	 */
	private Handler webRequestHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			loginWebRequestResponse((CynebexWebResult<Boolean>) msg.obj);
		}
	};

	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	/**
	 * Only a true entity together with the code SUCCESS, matched ignoring case, continues to the
	 * buildings request. USER_NOT_FOUND and every other outcome show the server's msg_desc under
	 * the same title.
	 */
	private void loginWebRequestResponse(CynebexWebResult<Boolean> webResult) {
		String success = "SUCCESS";
		String user_deleted = "USER_NOT_FOUND";
		if (webResult.entity.booleanValue() && webResult.msg_code.equalsIgnoreCase(success)) {
			MMLogger.logInfo("iComfort", webResult.msg_code);
			// Marks the session to stay logged in before the buildings chain starts.
			IcomfortPreferencesManager.setStayUserLoggedIn(mContext, true);
			IcomfortPreferencesManager.storeUsername(mContext, mUsername
					.getText().toString().trim());
			getBuildings();

		} else if (webResult.entity.booleanValue() && webResult.msg_code.equalsIgnoreCase(user_deleted)) {
			showToast("Issue Logging In", webResult.msg_desc);
			
		} else {
			showToast("Issue Logging In", webResult.msg_desc);
		}
	}
	
	public void onClick(View v) {
		if (v == mLoginButton) {
			try {
				// A username of three spaces counts as empty, because isAllFieldsValid checks the
				// trimmed length.
				if (isAllFieldsValid())
					validateUser();
				else {
					showToast(getText(R.string.login_failed).toString(),
							getText(R.string.fill_user_name).toString());
				}
			} catch (Exception e) {
				MMLogger.logError(getClass().getName(),
						"Exception occured in onClick ", e);
			}
		} else if (v == firstAboutText || v == secondAboutText) {
			Intent showWebPage = new Intent(Intent.ACTION_VIEW,
					Uri.parse(getString(R.string.web_url)));
			startActivity(showWebPage);
		} else if (v == forgotPasswordText) {
			Intent showWebPage = new Intent(Intent.ACTION_VIEW,
					Uri.parse(CynebexUrlBuilder.getForgotLink()));
			startActivity(showWebPage);
		} else if (v == interactiveDemo){
		// The demo link skips the login request entirely. It stores fixed demo credentials, marks
		// the user as logged in and opens the buildings list, leaving this activity on the back
		// stack.
		IcomfortPreferencesManager.storeUsername(mContext, "demo");
		IcomfortPreferencesManager.storePassword(mContext, "demo123");
		IcomfortPreferencesManager.setStayUserLoggedIn(mContext, true);
		startBuildingsActivity();
	}
	}
	/**
	 * 
	 * @return false if the username or the password is empty, true otherwise
	 */
	private boolean isAllFieldsValid() {
		// Both fields are trimmed before checking, so whitespace-only input fails validation.
		boolean result = true;
		if (mUsername.getText().toString().trim().length() == 0
				|| mPassword.getText().toString().trim().length() == 0) {
			result = false;
		}
		return result;
	}

	private void startBuildingsActivity() {
		startActivity(new Intent(mContext, BuildingsListActivity.class));
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is only logged; returning the super call keeps the default back behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MMLogger.logInfo("Back Pressed", "Back");
		}
		return super.onKeyDown(keyCode, event);
	}

	/*** Log in activity flow starts ***/

	/** Following code is used for building */

	private void getBuildings() {
		// No buildings request is sent when the user name is blank after trimming.
		if (getUserName().trim().length() > 0) {
			CynebexRequestBuildings request = new CynebexRequestBuildings();
			Log.e("############################", "#######################################["+getUserName()+"]");
			request.username = getUserName();
			request.requestType = BuildingBuilder.WebRequestTypeBuilding.GetBuildings;
			request.requestDelegate = new BuildingBuilder();
			new CynebexAsyncWebRequestTask(true, this, webRequestBuildHandler,
					getProgressBar()).execute(request);
		}
	}

	private Handler webRequestBuildHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			setUpList((CynebexWebResult<Building>) msg.obj);
		}
	};

	/**
	 * Goes straight to the systems of the building when there is only one,
	 * otherwise opens the buildings list.
	 */
	private void setUpList(CynebexWebResult<Building> webresult) {
		// When entities is null the method does nothing, so the user stays on the login screen.
		buildings = webresult.entities;

		if (buildings != null) {
			// The two conditions together mean exactly one building. Zero buildings, like three,
			// fall to the list screen, and this activity finishes.
			if (buildings.size() > 0 && buildings.size() == 1) {
				// If there is only one building straight forward go to systems
				// screen of that building. If there are multiple buildings
				// choice will be given from where to select a building.
				selectedBuildingPosition = 0;
				buildingId = buildings.get(0).buildingID;
				locationZip =  buildings.get(0).zip;
				getSystems();
			} else {
				startActivity(new Intent(this, BuildingsListActivity.class));
				finish();
			}
		}
	}

	/* Following code is used for systems */

	private void getSystems() {
		// The systems request carries only the user name; the list is narrowed to the chosen
		// building when the response arrives.
		CynebexRequestSystems request = new CynebexRequestSystems();
		request.username = getUserName();
		request.requestType = SystemsBuilder.WebRequestTypeSystems.GetSystems;
		request.requestDelegate = new SystemsBuilder();
		new CynebexAsyncWebRequestTask(true, this, systemsWebRequestHandler,
				getProgressBar()).execute(request);
	}

	private Handler systemsWebRequestHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			decideSystemsScreen((CynebexWebResult<HvacSystem>) msg.obj);
		}

	};

	/**
	 * A null result does nothing. An empty filtered list shows a toast. Exactly one system records
	 * its gateway and requests zones, and two or more open the systems list.
	 */
	protected void decideSystemsScreen(CynebexWebResult<HvacSystem> webresult) {
		List<HvacSystem> hvacSystems = new ArrayList<HvacSystem>();
		if (webresult != null) {
			hvacSystems = filterSystemsByBuilding(webresult, hvacSystems);

			if (hvacSystems == null || hvacSystems.isEmpty()) {
				showToast(getResources().getString(R.string.system_not_found),
						getResources().getString(R.string.no_systems_associated));
			} else {
				// Systems are available. Now decide whether to go to Systems
				// screen or zones screen depending on whether one or multiple
				// systems exist.
				if (doesMultipleSystemsExist(hvacSystems)) {
					startSystemsListActivity(hvacSystems);
				} else {
					systemName = hvacSystems.get(0).systemName;
					gatewaySNo = hvacSystems.get(0).gatewaySno;
					// filterSystemsByBuilding has just set this location ID to the building zip,
					// so locationZip keeps the same value.
					locationZip = hvacSystems.get(0).getLocationID();
					// The gateway serial is stored for thermostat lookup before the zones request
					// uses it.
					ThermostatLookupInfoManager.getObject()
							.storeThermostatLookupInfo(this, gatewaySNo);
					getZones(gatewaySNo);
				}
			}
		}
	}

	private boolean doesMultipleSystemsExist(List<HvacSystem> hvacSystems) {
		return hvacSystems.size() > 1;
	}

	/**
	 * Appends matches to the list passed in and returns that same list. For example, with
	 * buildingId "B1" and systems from "b1" and "B2", only the first is kept, because the match
	 * ignores case. Each kept system is given the building zip as its location ID.
	 */
	private List<HvacSystem> filterSystemsByBuilding(
			CynebexWebResult<HvacSystem> webresult,
			List<HvacSystem> hvacSystems) {
		for (HvacSystem system : webresult.entities) {
			if (buildingId.equalsIgnoreCase(system.buildingID)) {
				system.setLocationID(locationZip);
				hvacSystems.add(system);
			}
		}
		return hvacSystems;
	}

	/* Following code is used for zones */

	private void getZones(String gatewaySerialNumber) {
		CynebexRequestThermostat request = new CynebexRequestThermostat();
		// The zone request is keyed only by the gateway serial chosen in decideSystemsScreen.
		request.gatewaySerialNumber = gatewaySerialNumber;
		request.requestType = ThermostatBuilder.WebRequestTypeThermostat.GetThermostat;
		request.requestDelegate = new ThermostatBuilder();
		new CynebexAsyncWebRequestTask(true, this,
				zonesWebRequestHandlerThermostat, getProgressBar())
				.execute(request);
	}

	private Handler zonesWebRequestHandlerThermostat = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			decideZonesScreen((CynebexWebResult<Thermostat>) msg.obj);
		}
	};

	/**
	 * The building extras come from the entry at selectedBuildingPosition. If serializing gives
	 * null JSON, no activity starts and this one stays open.
	 */
	private void startSystemsListActivity(List<HvacSystem> hvacSystems) {
		Intent intent = new Intent(this, SystemsListActivity.class);
		SystemsBuilder systemsBuilder;
		if (hvacSystems != null) {
			systemsBuilder = new SystemsBuilder();
			String json = systemsBuilder.getJSONFromSystemsList(hvacSystems);
			if (json != null) {
				intent.putExtra(systemsList, json);
				intent.putExtra("buildingId", buildings.get(selectedBuildingPosition).buildingID);
				intent.putExtra("buildingName", buildings.get(selectedBuildingPosition).buildingName);
				intent.putExtra("WEATHER_ZIP", buildings.get(selectedBuildingPosition).zip);
				startActivity(intent);
				finish();
			}
		}
	}

	/**
	 * A null result does nothing, and a null or empty list shows a toast. One thermostat goes to
	 * startThermostatZoneActivity, and more than one goes to startZonesListActivity; both open
	 * ThermostatZonesActivity with a thermostatJSON extra.
	 */
	protected void decideZonesScreen(CynebexWebResult<Thermostat> webresult) {
		if (webresult != null) {
			List<Thermostat> thermostats = webresult.entities;
			if (thermostats == null || thermostats.isEmpty()) {
				showToast(getString(R.string.system_not_found),
						getString(R.string.no_thermostats_associated));
			} else {
				// Thermostats are available. Now decide whether to go to Zones
				// screen depending on whether one or multiple
				// zones exist.
				if (doesMultipleZonesExist(thermostats)) {
					startZonesListActivity(thermostats);
				} else {
					startThermostatZoneActivity(thermostats.get(0));
				}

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
			String thermostatsJSON = thermostatBuilder
					.getJSONFromThermostatList(thermostats);
			if (thermostatsJSON != null) {
				intent.putExtra("thermostatJSON", thermostatsJSON);
				intent.putExtra("systemName", systemName);
				intent.putExtra("gatewaySN", gatewaySNo);
				// The preferred temperature units come from the first thermostat only and are
				// applied to the whole list.
				intent.putExtra("prefTemp", thermostats
						.get(0).getPrefTemperatureUnits());
				intent.putExtra("WEATHER_ZIP", locationZip);
				startActivity(intent);
				finish();
			}
		}
	}

	/**
	 * Sends the single thermostat as JSON under the same thermostatJSON key the list path uses, so
	 * the target screen receives one extra set in both cases.
	 */
	private void startThermostatZoneActivity(Thermostat thermostat) {
		Intent intent = new Intent(this, ThermostatZonesActivity.class);
		ThermostatBuilder thermostatBuilder = new ThermostatBuilder();
		if (thermostat != null) {
			String thermostatsJSON = thermostatBuilder
					.getJSONFromThermostat(thermostat);
			if (thermostatsJSON != null) {
				intent.putExtra("thermostatJSON", thermostatsJSON);
				intent.putExtra("gatewaySN", gatewaySNo);
				intent.putExtra("systemName", systemName);
				intent.putExtra("prefTemp",
						thermostat.getPrefTemperatureUnits());
				intent.putExtra("WEATHER_ZIP", locationZip);
				startActivity(intent);
				finish();
			}
		}
	}
}
