/*
 * Settings screen that works in one of two states, chosen by whether the launching intent carries
 * a thermostat JSON extra. In the thermostat state it decodes one thermostat and the full
 * thermostat list, and shows that thermostat's schedule mode and temperature units. Toggling the
 * mode box starts a chain: mThermostat is updated, program info is fetched and then sent through
 * CynebexAsyncWebRequestTask and two Handlers, or written straight into the list for a demo user.
 * The shared flags isChangedValues and isUpdatedToserver decide whether the back key is held back
 * and whether the list goes back to the caller as JSON in the activity result.
 */
package com.cynebex.icomfort.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynebex.icomfort.asynctasks.CynebexAsyncWebRequestTask;
import com.cynebex.icomfort.builder.AboutBuilder;
import com.cynebex.icomfort.builder.ThermostatBuilder;
import com.cynebex.icomfort.library.R;
import com.cynebex.icomfort.model.About;
import com.cynebex.icomfort.model.Thermostat;
import com.cynebex.icomfort.model.ThermostatIO;
import com.cynebex.icomfort.model.ThermostatProgramInfo;
import com.cynebex.icomfort.restapi.CynebexRequestAbout;
import com.cynebex.icomfort.restapi.CynebexRequestThermostat;
import com.cynebex.icomfort.restapi.CynebexWebResult;
import com.cynebex.icomfort.view.CustomToast;
import com.prilero.androidshared.utils.MMLogger;

import java.util.List;

/**
 * This activity displays Settings details for corresponding thermostat
 * 
 * 
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set to this in initUi; cast to View.OnClickListener for the row listeners and used as the
	 * toast context.
	 */
	private Context context = null;  
	private CheckBox modeCheckBox = null;
	private TextView temperatureUnitLableText = null;
	private TextView modeLableText = null;
	private TextView versionText = null;

	private String gatewaySerialNumber = null;
	/**
	 * The thermostat reports units and schedule mode as strings, compared case-insensitively:
	 * units "1" mean Celsius, and mode "0" is manual while "1" is program.
	 */
	private String CELSIUS = "1";
	private String MANUAL_MODE = "0";
	private String PROGRAM_MODE = "1";
	
	/**
	 * Stays -1 until getIntentValues runs in onCreate; it then decides which views are shown,
	 * whether onResume refreshes them, and whether back and help return a result.
	 */
	private int activityCurrentState = -1;
	private final int SETTINGS_STATE_NORMAL = 1;
	private final int SETTINGS_STATE_THERMOSTAT = 2;
	
	private LinearLayout thermostatSettingsLinearLayout = null;
	private LinearLayout aboutLinearLayout = null;
	private LinearLayout needHelpLinearLayout = null;
	private LinearLayout alertsLinearLayout = null;
	private LinearLayout layoutDivider = null;
	
	private WebView aboutWebView = null;
	private final String CONNECTION_STATUS_BAD = "BAD";
	private final String AWAY_MODE_ON = "1";
	private final String THERMOSTAT_JSON = "thermostatJSON";
	private final String gatewaySNo = "gatewaySNo";
	private final String SETTINGS_NEED_HELP = "settings_need_help";
	private final String THERMOSTATS_LIST_JSON = "thermostatListJSON";
	/**
	 * Only decoded in the thermostat state, so it stays null in the normal state, which initUi
	 * checks before using it.
	 */
	private Thermostat mThermostat;
	/**
	 * Parsed from the thermostat's zone number and used directly as a position in updatedList.
	 */
	private int zoneNumber;
	/**
	 * Cleared when a mode change starts and set once it finishes, even when the fetch or the send
	 * fails; after a change the back key is consumed while this is false.
	 */
	private boolean isUpdatedToserver = false;

	private CheckBox checkBox;
	/**
	 * Decoded from the intent, and replaced by the server's entities after a successful set
	 * request.
	 */
	private List<Thermostat> updatedList;
	/**
	 * Set by the first click on the mode box; only then does the back key put the list into the
	 * result.
	 */
	private boolean isChangedValues = false;
	public String iPROGRAM_MODE = PROGRAM_MODE;
	public String iMANUAL_MODE = MANUAL_MODE;

	private IComfortApplication applicationClass;
	private ThermostatIO ioClass;
	
	/** Called when the activity is first created. */
	/** 
	 * Initialise the controls or data at first launch time
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings);
		
		Bitmap bMap = BitmapFactory
				.decodeResource(this.getResources(), R.drawable.title_bar);
		BitmapDrawable actionBarBackground = new BitmapDrawable(
				this.getResources(), bMap);
		getSupportActionBar().setBackgroundDrawable(actionBarBackground);
		// show the custom title view
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.action_bar_title);
		
		// getIntentValues must run before initUi, because initUi reads activityCurrentState and
		// mThermostat, which it sets.
		isUpdatedToserver = false;
		applicationClass = (IComfortApplication) getApplication();
		ioClass = new ThermostatIO();
		getIntentValues();
		initUi();
		isChangedValues = false;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.settings_activity_options_menu, menu);
		return true;
	}

	private void getIntentValues() {
		if (getIntent().hasExtra(THERMOSTAT_JSON)) {
			activityCurrentState = SETTINGS_STATE_THERMOSTAT;
			getThermostat();
		} else {
			activityCurrentState = SETTINGS_STATE_NORMAL;
		}
	}
	
	/**
	 * Initialise the view controls
	 */
	private void initUi(){
		context = this;
		// Find the views and assign buttons to handlers
		
		setTitleBarText(getString(R.string.settings));
		// The custom action bar view has its own title text, so it is set in addition to
		// setTitleBarText.
		TextView titleText = (TextView)getSupportActionBar().getCustomView().findViewById(R.id.ab_title_bar);
		titleText.setText(getString(R.string.settings));
		initialiseTitleProgressBar();
		aboutLinearLayout = (LinearLayout) findViewById(R.id.settings_about_Layout);
		// This cast works because the activity itself implements View.OnClickListener.
		aboutLinearLayout.setOnClickListener((View.OnClickListener)context);
		
		versionText = (TextView)findViewById(R.id.settings_version_value);
		try {
			// If the package lookup fails, the stack trace is printed and the version text keeps
			// its layout value.
			versionText.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
			
		if (activityCurrentState == SETTINGS_STATE_THERMOSTAT) {

			initSettingsThermostatUi();
			
		}
		
		// manageProgramModeCheckBox dereferences mThermostat, so it runs only in the thermostat
		// state.
		if (mThermostat != null) {
			manageProgramModeCheckBox();
		}
	}

	/**
	 * Disable the program mode check box when the connection is bad (unless demo user) or away mode is on
	 */
	private void manageProgramModeCheckBox() {
		
		// Each condition disables the box on its own: a "BAD" connection in any letter case,
		// except for a demo user, or away mode "1", for any user.
		if (mThermostat.getConnectionStatus().equalsIgnoreCase(CONNECTION_STATUS_BAD) 
												&& !applicationClass.isDemoUser()) {
			CheckBox programModeCheckBox = (CheckBox)findViewById(R.id.settings_mode_checkbox);
			programModeCheckBox.setEnabled(false);
		}
		
		
		if (mThermostat.getAwayMode().equalsIgnoreCase(AWAY_MODE_ON)) {
			CheckBox programModeCheckBox = (CheckBox) findViewById(R.id.settings_mode_checkbox);
			programModeCheckBox.setEnabled(false);
		}
	}

	/**
	 * initialise ui for the Thermostat
	 */
	private void initSettingsThermostatUi() {
		
		// These thermostat-only rows are made visible only here, so the normal state never wires
		// their click handlers.
		layoutDivider = (LinearLayout) findViewById(R.id.settings_Layout_divider);
		layoutDivider.setVisibility(View.VISIBLE);
		alertsLinearLayout = (LinearLayout) findViewById(R.id.settings_alerts_Layout);
		alertsLinearLayout.setVisibility(View.VISIBLE);
		alertsLinearLayout.setOnClickListener((View.OnClickListener)context);
		thermostatSettingsLinearLayout = (LinearLayout) findViewById(R.id.settings_thermostat_layout);
		thermostatSettingsLinearLayout.setVisibility(View.VISIBLE);
		temperatureUnitLableText = (TextView) findViewById(R.id.unit_label_txt);
		modeCheckBox = (CheckBox) findViewById(R.id.settings_mode_checkbox);
		modeCheckBox.setOnClickListener(this);
		
		modeLableText = (TextView) findViewById(R.id.mode_label_txt);
		
		needHelpLinearLayout = (LinearLayout) findViewById(R.id.settings_help_Layout);
		needHelpLinearLayout.setOnClickListener((View.OnClickListener)context);
	}
	
	@Override
	protected void onResume()   {
		super.onResume();
		
		// Runs on every resume, so the check box and labels are rebuilt from mThermostat after
		// returning from another screen.
		if (activityCurrentState == SETTINGS_STATE_THERMOSTAT) {
			setUIForThermostatSettings();
		}
	}
	
	
	/**
	 * Set the mode check box and the temperature unit and mode labels from the thermostat
	 */
	private void setUIForThermostatSettings() {
		
		if (mThermostat != null) {
			
			// The box is checked only for mode "1", while the label shows manual only for "0"; any
			// other value, e.g. "2", gives an unchecked box with the program label.
			modeCheckBox.setChecked(mThermostat.getProgramScheduleMode().equalsIgnoreCase(PROGRAM_MODE));
			temperatureUnitLableText.setText(getString(mThermostat.getPrefTemperatureUnits().equalsIgnoreCase(CELSIUS) ? 
								R.string.settings_celsius_mode : R.string.settings_fahrenheit_mode));
			
			modeLableText.setText(getString(mThermostat.getProgramScheduleMode().equalsIgnoreCase(MANUAL_MODE)? 
							R.string.settings_manual_mode : R.string.settings_program_mode));
		}
	}
	
	/**
	 * To save the check box values in Shared prefrances
	 * @param modeText - Check Box name
	 * @param StatusCheck - Current status of the check box
	 */
	public void checkPrefrances(String modeText, boolean StatusCheck){
		 // Stores the boolean under the given key in the default shared preferences; commit writes
		 // it synchronously.
		 SharedPreferences sharedPreferance = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		 SharedPreferences.Editor editer = sharedPreferance.edit();
		 editer.putBoolean(modeText, StatusCheck);
		 editer.commit();
	 }

	
	private void getThermostat() {
		
		String json = getIntent().getStringExtra(THERMOSTAT_JSON);
		String fullListJson = getIntent().getStringExtra(THERMOSTATS_LIST_JSON);
		
		mThermostat = new ThermostatBuilder().getThermostatFromJson(json);
		// A zone number that is not a decimal integer throws NumberFormatException here, during
		// onCreate.
		zoneNumber = Integer.parseInt(mThermostat.getZoneNumber());	
		updatedList = new ThermostatBuilder().getThermostatListFromJson(fullListJson);
		gatewaySerialNumber = mThermostat.getGatewaySN();
		MMLogger.logInfo("SettingsActivty AWAY_MODE in Settings", mThermostat.getAwayMode());
	}
	
	/** 
	 * These are Click Events of the activity
	 */
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.settings_about_Layout){
			startAboutActivity();
		}else if (v.getId() == R.id.settings_help_Layout){			
			getIntoThermostatHelpMode();
		}else if (v.getId() == R.id.settings_alerts_Layout){
			showAlertsActivity();
		}else if (v.getId() == R.id.settings_mode_checkbox){
			// The order matters: the change is flagged, then the box state is copied into
			// mThermostat, and only then is the new mode pushed.
			isChangedValues = true;
			updateModeInfo();
			setThermostatModeInfo();
		}
	}
	
	/**
	 * Start About activity
	 */
	private void startAboutActivity(){
		// The About page address comes from the web request; nothing is opened until
		// aboutWebRequestHandler receives the result.
		sendAboutRequest();
	}
	
	/**
	 * Send web request for the About page
	 */
	private void sendAboutRequest()   {
		try {
			CynebexRequestAbout request = new CynebexRequestAbout();
			request.requestType = AboutBuilder.WebRequestTypeAbout.GetAbout;
			request.requestDelegate = new AboutBuilder();
			// The task reports back through aboutWebRequestHandler, whose message object holds the
			// CynebexWebResult.
			new CynebexAsyncWebRequestTask(true,this,aboutWebRequestHandler,getProgressBar()).execute(request);

		} catch (Exception e) {
			MMLogger.logError("iComfort", "Exception occured in validateUser", e);
		}
	}
	
	/**
	 * Handler for the About Web Request
	 */
	private Handler aboutWebRequestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			aboutWebRequestResponse((CynebexWebResult<About>) msg.obj);
		}
	};
	
	/**
	 * Handle the response for the About web request. If it
	 * contains the About URL, open it in a browser.
	 * Otherwise, display an error message.
	 * 
	 * @param webResult
	 */
	private void aboutWebRequestResponse(CynebexWebResult<About> webResult) {
		// The result, its entity and its URL are each checked in turn; if any is missing, a
		// server-not-responding toast is shown instead.
		if(webResult != null && webResult.entity != null && webResult.entity.aboutURLString != null){
			MMLogger.logInfo("AboutResponse", webResult.entity.aboutURLString);
			Intent showWebPage =new Intent(Intent.ACTION_VIEW, Uri.parse(webResult.entity.aboutURLString));
			startActivity(showWebPage);
		}else{
			CustomToast.makeText(context, context.getText(R.string.server_not_responding),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	
	private void getIntoThermostatHelpMode(){
		
		// In the thermostat state the caller receives RESULT_OK, the help flag and the list JSON,
		// but only when serialising gives non-null; the activity finishes either way.
		if (activityCurrentState == SETTINGS_STATE_THERMOSTAT) {
			
			Intent intent = new Intent();
			intent.putExtra(SETTINGS_NEED_HELP, true);
			String thermostatsJSON = new ThermostatBuilder().getJSONFromThermostatList(updatedList);
			if (thermostatsJSON != null) {
				intent.putExtra(THERMOSTAT_JSON, thermostatsJSON);
				setResult(RESULT_OK, intent);
			}
		}
		finish();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The result is set only in the thermostat state after a mode change; otherwise back just
	    // finishes without setting a result.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (activityCurrentState == SETTINGS_STATE_THERMOSTAT) {
				if (isChangedValues) {
					
					// While a mode change is still in progress, back is consumed and the activity
					// stays open.
					if (!isUpdatedToserver) {
						return true;
					}
					Intent intent = new Intent();
					if (!isUpdatedToserver) {
						updatedList.set(zoneNumber, mThermostat);
					}
					String thermostatsJSON = new ThermostatBuilder().getJSONFromThermostatList(updatedList);
					if (thermostatsJSON != null) {
						intent.putExtra(THERMOSTAT_JSON, thermostatsJSON);
						MMLogger.logInfo("SettingsActivty AWAY_MODE finishing Settings", mThermostat.getAwayMode());
						setResult(RESULT_OK, intent);
					}
				}  
			} 
			// finish is called first, and super.onKeyDown still receives the back key afterwards.
			finish();
		}
	    return  super.onKeyDown(keyCode,event);
	}
	
	private void updateModeInfo() {
		// Every mode change also clears away mode to "0" on the local thermostat.
		mThermostat.setProgramScheduleMode(modeCheckBox.isChecked() ? PROGRAM_MODE : MANUAL_MODE);
		mThermostat.setAwayMode("0");
	}
	
	private boolean isInProgramMode() {
		return mThermostat.getProgramScheduleMode().equalsIgnoreCase(PROGRAM_MODE);
	}
	
	private void showAlertsActivity() {
		Intent intent = new Intent(this,AlertsActivity.class);
		// Opens alerts for this thermostat's gateway, with the history flag set.
		intent.putExtra("gatewaySNo",mThermostat.getGatewaySN());
		intent.putExtra("isHistory", true);
		startActivity(intent);
	}

	private void setThermostatModeInfo() {
		
		// Blocks the back key until the request chain below sets this flag again.
		isUpdatedToserver = false;

		// Program mode first fetches the chosen schedule's set points; manual mode keeps the
		// current set points, or fixed values of cool 78.0 and heat 70.0 for a demo user.
		if (isInProgramMode()) {
			getProgramInfo(mThermostat.getProgramScheduleSelection());
		}else {
			ThermostatProgramInfo thermostatProgramInfo = new ThermostatProgramInfo();
			if (applicationClass.isDemoUser()) {
				thermostatProgramInfo.coolSetPoint = 78.0;
				thermostatProgramInfo.heatSetPoint = 70.0;
			}else {
				thermostatProgramInfo.coolSetPoint = mThermostat.getCoolSetPoint();
				thermostatProgramInfo.heatSetPoint = mThermostat.getHeatSetPoint();	
			}
			thermostatProgramInfo.gatewaySno = mThermostat.getGatewaySN();
			thermostatProgramInfo.fanMode = mThermostat.getFanMode();
			setProgramInfo(thermostatProgramInfo);
		}
	}
	
	
	/**
	 * Fetch the program info for the given schedule, from the demo data or with a web request.
	 * 
	 * @param scheduleNumber - the program schedule to fetch
	 * 
	 */
	private void  getProgramInfo(String scheduleNumber) {
		
		ThermostatBuilder thermostatBuilder = new ThermostatBuilder();
		CynebexRequestThermostat request = new CynebexRequestThermostat();
		// The request is built in both cases but only sent for a non-demo user; a demo user reads
		// the schedule's info stored in the application object.
		request.gatewaySerialNumber = gatewaySerialNumber;
		request.scheduleNumber = scheduleNumber;
		request.prefTempUnits = mThermostat.getPrefTemperatureUnits();
		request.requestType = ThermostatBuilder.WebRequestTypeThermostat.GetThermostatProgramInfo;
		request.requestDelegate = thermostatBuilder;
		
		if (applicationClass.isDemoUser()) {
			ThermostatProgramInfo thermostatProgramInfo = applicationClass.getThermostatProgramInfo(scheduleNumber);
			setProgramInfo(thermostatProgramInfo);
		}else {
			new CynebexAsyncWebRequestTask(true,this,getProgramInfoWebRequestHandler,getProgressBar()).execute(request);
		} 
	}
	
	private void setProgramInfo(ThermostatProgramInfo thermostatProgramInfo) {
		
		// The zone, mode, schedule, units and operation fields always come from mThermostat,
		// overwriting whatever the incoming info held, before it is serialised with Gson as the
		// request data.
		thermostatProgramInfo.zoneNumber = mThermostat.getZoneNumber();
		thermostatProgramInfo.programScheduleMode = mThermostat.getProgramScheduleMode();
		thermostatProgramInfo.programScheduleSelection =mThermostat.getProgramScheduleSelection();
		thermostatProgramInfo.prefTempUnits = mThermostat.getPrefTemperatureUnits();
		thermostatProgramInfo.operationMode = mThermostat.getOperationMode();	
		
		Gson gson = new Gson();
		String data = gson.toJson(thermostatProgramInfo);
		
		// The local set points change before any server reply, so they stay changed even if the
		// set request later fails.
		mThermostat.setHeatSetPoint(thermostatProgramInfo.heatSetPoint);
		mThermostat.setCoolSetPoint(thermostatProgramInfo.coolSetPoint);
		
		ThermostatBuilder thermostatBuilder = new ThermostatBuilder();
		CynebexRequestThermostat request = new CynebexRequestThermostat();
		request.requestType = ThermostatBuilder.WebRequestTypeThermostat.SetThermostatProgramInfo;
		request.requestDelegate = thermostatBuilder;
		request.data = data;
		
		if (applicationClass.isDemoUser()) {
			try{
				// For a demo user the change is written straight into the list; if zoneNumber is
				// outside the list, the exception is logged and isUpdatedToserver stays false.
				if(zoneNumber == 0) {
					updatedList.set(zoneNumber , mThermostat);					
				}else {
					updatedList.set(zoneNumber , mThermostat);
				}
				modeLableText.setText(isInProgramMode() ?  R.string.settings_program_mode : R.string.settings_manual_mode);
				isUpdatedToserver = true;
			} catch (IndexOutOfBoundsException ex) {
				MMLogger.logError("SettingsActivity", "setProgramInfo", ex);
			}
		}else {
			
			// For a non-demo user the change is sent, and setProgramInfoWebRequestHandler finishes
			// the chain.
			new CynebexAsyncWebRequestTask(true,this,setProgramInfoWebRequestHandler,getProgressBar()).execute(request);
		}
	}
	
	
	/**
	 * Handler for the GetThermostatProgramInfo Web Request
	 */
	private Handler getProgramInfoWebRequestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			CynebexWebResult<ThermostatProgramInfo> thermostatProgramInfoResult = (CynebexWebResult<ThermostatProgramInfo>) msg.obj;
			// The entity is read before any success check.
			ThermostatProgramInfo thermostatProgramInfo = thermostatProgramInfoResult.entity;
			
			// A successful result with a null returnStatus is also treated as failure. On failure
			// the box is unchecked, mThermostat goes back to manual mode with it, and back is
			// unblocked, since nothing was sent.
			if (thermostatProgramInfoResult.successful && thermostatProgramInfo.returnStatus != null) {
				// On success, the fetched schedule info is passed on to setProgramInfo, which
				// sends it as a set request.
				setProgramInfo(thermostatProgramInfo);
			}else {
				modeCheckBox.setChecked(false);
				updateModeInfo();
				isUpdatedToserver = true;
				CustomToast.makeText(SettingsActivity.this,"Unable to GetProgramInfo", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Handler for the SetThermostatProgramInfo Web Request
	 */
	private Handler setProgramInfoWebRequestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			CynebexWebResult<Thermostat> webresult = (CynebexWebResult<Thermostat>) msg.obj;
			
			// On success the label is refreshed and the server's thermostat list replaces
			// updatedList; on failure both stay as they were.
			if (webresult.successful){	
				MMLogger.logInfo("iComfort", "ProgramInfo is set");
				modeLableText.setText(isInProgramMode() ?  R.string.settings_program_mode : R.string.settings_manual_mode);
				updatedList = webresult.entities;
			}
			// Set whether or not the request succeeded, so back always becomes possible once the
			// reply arrives.
			isUpdatedToserver = true;
		}
	};
	/**
	 * Linear search for the list position whose zone number equals itemName; returns -1 if there
	 * is none. With zones "0" and "2", itemName 2 gives 1.
	 */
	public int getIndex(int itemName) {
		
		int count = -1;
		for (int i = 0; i < updatedList.size(); i++) {
			Thermostat thermostat = updatedList.get(i);
			int zNumber = Integer.parseInt(thermostat.getZoneNumber().toString());
			if (itemName == zNumber) {
				count = i;
				break;
			}
		}
		return count;
	}
}
