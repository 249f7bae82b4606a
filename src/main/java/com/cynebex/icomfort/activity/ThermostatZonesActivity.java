/*
 * Shows a heating and cooling system's zones as pages in a horizontal pager, one page per
 * thermostat, plus a sliding drawer whose tiles summarise up to eight zones and jump to a page
 * when tapped. Data first comes from JSON intent extras in onCreate; after that a Runnable polls
 * the server every ten seconds, and each result goes through changetheUIBasedData or the refresh
 * handler into refreshUIData, which rebuilds or rebinds pages. The field thermostat is always the
 * zone being edited, and the view fields are shared: initialiseSpinnerHelper and initUIElements
 * rebind them to one page, so they must run before setUpUI or any method that writes those views.
 * User edits to the mode spinners, the away buttons and the set-point spinners go out as async web
 * requests whose Handlers feed the returned list back into the same refresh path. For demo users
 * the same edits are applied to the list kept in local storage through ioClass instead of being
 * sent.
 */
package com.cynebex.icomfort.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynebex.icomfort.adapter.ThermostatSpinnerAdapter;
import com.cynebex.icomfort.asynctasks.CynebexAsyncDBRequestTask;
import com.cynebex.icomfort.asynctasks.CynebexAsyncWebRequestTask;
import com.cynebex.icomfort.builder.AlertsBuilder;
import com.cynebex.icomfort.builder.BuildingBuilder;
import com.cynebex.icomfort.builder.SystemsBuilder;
import com.cynebex.icomfort.builder.ThermostatBuilder;
import com.cynebex.icomfort.builder.ThermostatDBBuilder;
import com.cynebex.icomfort.library.R;
import com.cynebex.icomfort.model.Alert;
import com.cynebex.icomfort.model.Building;
import com.cynebex.icomfort.model.HorizontalPager;
import com.cynebex.icomfort.model.HvacSystem;
import com.cynebex.icomfort.model.MultiDirectionSlidingDrawer;
import com.cynebex.icomfort.model.Thermostat;
import com.cynebex.icomfort.model.ThermostatDynamicTemp;
import com.cynebex.icomfort.model.ThermostatIO;
import com.cynebex.icomfort.model.ThermostatProgramInfo;
import com.cynebex.icomfort.model.ThermostatSchedule;
import com.cynebex.icomfort.restapi.CynebexRequestAlerts;
import com.cynebex.icomfort.restapi.CynebexRequestBuildings;
import com.cynebex.icomfort.restapi.CynebexRequestDynamicTemp;
import com.cynebex.icomfort.restapi.CynebexRequestSystems;
import com.cynebex.icomfort.restapi.CynebexRequestThermostat;
import com.cynebex.icomfort.restapi.CynebexWebResult;
import com.cynebex.icomfort.utils.CustomSpinnerHelper;
import com.cynebex.icomfort.utils.IcomfortPreferencesManager;
import com.cynebex.icomfort.utils.ThermostatLookupInfoManager;
import com.cynebex.icomfort.view.CustomToast;
import com.cynebex.icomfort.view.customspinner.CustomSpinnerView;
import com.cynebex.icomfort.view.customspinner.OnCustomSpinnerScrollListener;
import com.prilero.androidshared.db.CynebexDBRequest;
import com.prilero.androidshared.db.CynebexDBResult;
import com.prilero.androidshared.utils.AbstractHttpHelper;
import com.prilero.androidshared.utils.MMLogger;
import com.prilero.androidshared.utils.MMPrefs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Acts as the item-selected listener for the program and fan spinners, the click listener for away
 * buttons, overlays and drawer tiles, and the scroll listener for the set-point spinners.
 * Callbacks from every page land here and act on whichever zone is held in thermostat at that
 * moment.
 */
public class ThermostatZonesActivity extends BaseActivity implements
		AdapterView.OnItemSelectedListener, View.OnClickListener ,OnCustomSpinnerScrollListener{
	
	Context context;

	private boolean isMultipleZonesAvail;
	
	
	private LinearLayout LLayoutZone1;

	private LinearLayout LLayoutZone2;

	private LinearLayout LLayoutZone3;

	private LinearLayout LLayoutZone4;

	private LinearLayout LLayoutZone5;

	private LinearLayout LLayoutZone6;

	private LinearLayout LLayoutZone7;

	private LinearLayout LLayoutZone8;
	/**
	 * Remembers, per zone, whether the away overlay is showing, because each poll replaces every
	 * Thermostat object and would otherwise lose the flag. Entries are written with the parsed
	 * zone number as key, and the refresh loops read it back with the list position as key.
	 */
	private HashMap<Integer, Boolean> awayMap;

	/**
	 * Replaced with a new helper each time a page is bound, so it always wraps the heat and cool
	 * spinners of the page that was bound most recently.
	 */
	private CustomSpinnerHelper customSpinnerHelper;
	
	private boolean add;
	
	private TextView zone1coolPoint;

	private TextView zone1heatPoint;
	
	private TextView zone1indoorTemp;
	
	private TextView zone1indoorTempCelcius;

	private TextView zone1Name;

	private TextView zone2coolPoint;

	private TextView zone2heatPoint;
	
	private TextView zone2indoorTemp;
	
	private TextView zone2indoorTempCelcius;

	private TextView zone2Name;

	private TextView zone3coolPoint;

	private TextView zone3heatPoint;
	
	private TextView zone3indoorTemp;
	
	private TextView zone3indoorTempCelcius;

	private TextView zone3Name;

	private TextView zone4coolPoint;

	private TextView zone4heatPoint;
	
	private TextView zone4indoorTemp;
	
	private TextView zone4indoorTempCelcius;

	private TextView zone4Name;

	private TextView zone5coolPoint;

	private TextView zone5heatPoint;
	
	private TextView zone5indoorTemp;
	
	private TextView zone5indoorTempCelcius;

	private TextView zone5Name;

	private TextView zone6coolPoint;

	private TextView zone6heatPoint;
	
	private TextView zone6indoorTemp;
	
	private TextView zone6indoorTempCelcius;

	private TextView zone6Name;

	private TextView currentIndoorTextTranparent;

	private ImageView zone1Away;
	
	private ImageView zone2Away;
	
	private ImageView zone3Away;
	
	private ImageView zone4Away;
	
	private ImageView zone5Away;
	
	private ImageView zone6Away;
	
	private ImageView zone7Away;
	
	private ImageView zone8Away;
	private TextView zone7coolPoint;

	private TextView zone7heatPoint;
	
	private TextView zone7indoorTemp;
	
	private TextView zone7indoorTempCelcius;

	private TextView zone7Name;

	private TextView zone8coolPoint;

	private TextView zone8heatPoint;
	
	private TextView zone8indoorTemp;
	
	private TextView zone8indoorTempCelcius;

	private TextView zone8Name;

	private FrameLayout frameLayoutZone1;
	
	private FrameLayout frameLayoutZone2;

	private FrameLayout frameLayoutZone3;
	
	private FrameLayout frameLayoutZone4;
	
	private FrameLayout frameLayoutZone5;

	private FrameLayout frameLayoutZone6;
	
	private FrameLayout frameLayoutZone7;
	
	private FrameLayout frameLayoutZone8;
	
	private MultiDirectionSlidingDrawer mDrawer;
	
	/**
	 * List position at which setProgramModes expects the entry "emergency heat" when a single zone
	 * is installed.
	 */
	int emergencyheat_location = 4;
	
	private String buildingName;
	private String buildingId;
	private String buildingIDS;
	private int selectedBuildingPosition;
	private IComfortApplication applicationClass;
	
	private ImageView imageHandle;
	private ImageView awayButton = null;
	
	/**
	 * Gateway serial read from the intent; schedule, program, away, set-point and polling requests
	 * all send it.
	 */
	private String gatewaySerialNumber = null;
	
	private String gatewaySNo;
	
	private Spinner programModeSpinner = null;
	
	private Spinner fanModeSpinner = null;
	
	/**
	 * Schedules for the gateway. getTheProgramModes fetches them once and skips the request when
	 * the list is already non-empty.
	 */
	private List<ThermostatSchedule> programModes = null;
	
	private Thermostat thermostat = null;

	/**
	 * Maps each schedule's display name to its schedule number, so onItemSelected can turn a
	 * chosen spinner row into the number sent to the server.
	 */
	private HashMap<String, Integer> programModesMap = null;
	
	private String programScheduleSelection;
	
	/**
	 * Request code for the settings screen; onActivityResult only reads results that carry this
	 * code.
	 */
	private final int settingsActivityResultCode = 1001;
	
	public ThermostatDynamicTemp dynamicTemp;
	
	private final String SETTINGS_NEED_HELP = "settings_need_help";

	/**
	 * Schedule-mode codes as the server sends them: "1" is program mode and "0" is manual mode.
	 * isZoneInProgramMode treats any value other than "0" as program mode.
	 */
	private final String PROGRAM_MODE = "1";
	
	private final String MANUAL_MODE = "0";
	
	/**
	 * Away-mode codes as strings, compared with equalsIgnoreCase against Thermostat.getAwayMode.
	 */
	private final String AWAY_MODE_ON = "1";
	
	private final String AWAY_MODE_OFF = "0";
	private ImageView statusIcon = null;
	
	private ImageView statusIconRight = null;
	
	private List<Alert> alerts = null;
	
	private ThermostatSpinnerAdapter programSpinnerAdapter = null; 

	private ThermostatSpinnerAdapter fanSpinnerAdapter = null;
	
	
	/**
	 * Rows currently bound to the program spinner; onItemSelected looks the selected name up in
	 * this list to get its position.
	 */
	private List<String> modes = null;
	
	private TextView degree;
	
	private TextView indoorTempCelsius;
	
	private TextView indoorTemperature;
	
	private TextView indoorHumidity;
	
	private TextView systemStatus;
	
	private final String THERMOSTAT_JSON = "thermostatJSON";

	private final String CONNECTION_STATUS_BAD = "BAD";

	private final String PROGRAM_SPINNER_TEXT = "programSpinnerText";

	private final String FAN_SPINNER_TEXT = "fanSpinnerText";
	
	private final String GATEWAY_SNO = "gatewaySNo";
	
	private RelativeLayout thermostatBodyLayout = null;
	
	private RelativeLayout thermostatPageLayout = null;

	private LinearLayout thermostatLayout = null;
	
	private IntentFilter networkIntentFilter;
	
	private BroadcastReceiver networkStateReceiver;
	
	private AlertDialog alertDialog = null;
	
	private FrameLayout thermostatFrame = null;
	
	private TextView currentIndoorText = null;
	
	private TextView currentTempCelsiusTransparent;
	
	private TextView currentTempTransparent;
	
	private TextView tempDegreeTrasparent;
	
	private TextView humidityValueTransparent;
	
	private TextView systemStatusTextTransparent;
	
	private ImageView cancelAwayButtonTrasparent;

	private LinearLayout humidityLayout;

	/**
	 * Set when settings returns with a help request; setUpUI then calls handleHelpMode, which
	 * opens the help screen and clears the flag.
	 */
	private boolean isInHelpMode = false;
	
	/**
	 * Set just before settings, help or alerts is opened, so the next onResume does not fetch
	 * alerts again; onResume resets it.
	 */
	private boolean isAlertdialog;
	
	boolean iCheckMode;
	
	String iModeName;
	
	private int operationModeListSize;

	/**
	 * Mode code used for the set-point views whenever a zone is in program mode. Code 3 shows both
	 * the heat and the cool set point.
	 */
	private final int defaultTempSpinnerValue = 3;
	
	private LinearLayout pageCircles = null;

	private LinearLayout mainpageCircles = null;

	private LinearLayout contentLayout = null;

	private HorizontalPager pager = null;
	
	private HorizontalPager mainPager = null;

	private LinearLayout pager_layout = null;
	
	/**
	 * Posts refreshRunnable. It is created in onCreate, and startRefreshHandler and
	 * stopRefreshHandler do nothing while it is null.
	 */
	private Handler refreshHandler = null;
	
	/**
	 * The poll request in flight. User edits cancel it when it is running, so an older server
	 * state cannot overwrite the edit on screen.
	 */
	private CynebexAsyncWebRequestTask refreshAsyncTask = null;
	
	private boolean isOfflinePanelShown = false;
	
	/**
	 * False between onPause and onResume; showAlertDialog builds the dialog but only shows it
	 * while this is true.
	 */
	private boolean isActivityShown = true;
	
	/**
	 * Prevents refreshRunnable from being posted twice. If it were posted twice, two polling
	 * chains would run side by side.
	 */
	private boolean isRefreshHandlerRunning = false;
	
	/**
	 * Last page reported by the drawer's own pager; the page dots change only when the page
	 * differs from this value.
	 */
	private int previousPage = -1;
	
	private int mainpreviousPage = -1;
	
	/**
	 * Position in thermostatList of the page on screen. The refresh paths use it to pick
	 * thermostat, and the demo paths use it to index the stored list.
	 */
	private int viewingZone = 0;
	
	/**
	 * True while a "system not found" dialog is open, so repeated empty results do not stack
	 * dialogs; the dialog's button clears it.
	 */
	private boolean flag = false;
	
	private String systemName;
	
	private List<Building> buildings = null;
	
	private List<Thermostat> thermostatList;

	/**
	 * Web tasks started by user actions. isAnyWebRequestRunning checks this list so that polling
	 * pauses while any of them is pending or running.
	 */
	private List<CynebexAsyncWebRequestTask> webRequestList;
	
	/**
	 * Preferred temperature units; "1" means Celsius (see isInCelsius). When a poll reports
	 * different units, the spinner range is requested again.
	 */
	public String tempMode;
	
	private final String THERMOSTATS_LIST_JSON = "thermostatListJSON";

	/**
	 * Local storage for the thermostat list. getCount writes the list to it, and the demo-user
	 * paths read, edit and write it back in place of server calls.
	 */
	private ThermostatIO ioClass;
	
	/**
	 * onCreate already requests alerts, so this makes the first onResume skip a second request;
	 * onResume then clears it.
	 */
	private boolean isFromStart = false;
	
	private HashMap<Integer, String> operationModes = null;

	private HashMap<Integer, String> fanModesMap = null;

	private boolean coolFlag = false;
	private boolean heatFlag = false;
	private boolean offFlag = false;

	
	
	/**
	 * Fixed four operation-mode names whose list positions equal the operation-mode codes 0 to 3;
	 * getSelectedOperationModePositions relies on that match.
	 */
	private List<String> manualModes = null;
	
	

	private final String systemsList = "systemsList";
	
	private int sysSize;


	/**
	 * Passes the dynamic temperature range from the web result to dynamicTempWebRequestResponse,
	 * which applies it to the current page's spinners.
	 */
	private Handler dynamicTempWebRequestHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
		
			dynamicTempWebRequestResponse(((CynebexWebResult<ThermostatDynamicTemp>) msg.obj).entity);

		}
	};

	/**
	 * Only stores the schedules. Unlike webRequestHandlerThermostat it does not fill the spinner,
	 * because it runs before any page has been bound.
	 */
	private Handler getProgramswebRequestHandlerThermostat = new Handler() {
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			CynebexWebResult<ThermostatSchedule> webresult = (CynebexWebResult<ThermostatSchedule>) msg.obj;
			programModes = webresult.entities;

		}
	};
	
	
	/**
	 * First step of the alert chain: fetch the alerts, sync them into the local database, ask the
	 * database whether alerts exist, then show or drop the dialog. A null result stops the chain.
	 */
	private Handler webRequestHandlerAlerts = new Handler() {
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			CynebexWebResult<Alert> webresult = (CynebexWebResult<Alert>) msg.obj;
			if (webresult != null) {
				alerts = webresult.entities;
				manageAlerts(alerts);
			}
		}
	};
	
	/**
	 * After a successful database sync, asks the database whether this gateway has alerts;
	 * dbRequestHandlerAlerts handles the answer.
	 */
	private Handler dbSyncRequestHandlerAlerts = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			super.handleMessage(msg);
			CynebexDBResult<Boolean> dbresult = (CynebexDBResult<Boolean>) msg.obj;
			if (dbresult != null && dbresult.successful) {
				checkAlertsExistance();
			}
		}
	};

	/**
	 * A successful answer toggles the dialog: if none exists one is built and shown, otherwise the
	 * current one is cancelled when showing and then dropped, so the next answer shows a new one.
	 */
	private Handler dbRequestHandlerAlerts = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			super.handleMessage(msg);
			CynebexDBResult<Boolean> dbresult = (CynebexDBResult<Boolean>) msg.obj;
			if (dbresult != null && dbresult.successful) {
				if (alertDialog == null){
					showAlertDialog();
				}
				else {
					if (alertDialog.isShowing()){
						alertDialog.cancel();
					}
					alertDialog = null;
				}

			}
		}
	};
	
	
	/**
	 * On success, clears the overlay flag of the first returned zone when it reports away mode.
	 * handleAwayMode only builds the overlay when that flag is false, so this makes the overlay
	 * appear after the rebuild.
	 */
	private Handler awayModeOnWebRequestHandlerThermostat = new Handler() {
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			CynebexWebResult<Thermostat> webresult = (CynebexWebResult<Thermostat>) msg.obj;
			List<Thermostat> thermostatsAway = webresult.entities;

			MMLogger.logInfo("iComfort", "Away update result : " + webresult.successful);

			if (webresult.successful) {
				if ( thermostatsAway != null && thermostatsAway.get(0).getAwayMode().equals(AWAY_MODE_ON)){
					thermostatsAway.get(0).setAwayPanelShown(false);
				}
				changetheUIBasedData(thermostatsAway);
			}
		}
	};
	
	/**
	 * Records in awayMap that the overlay of the zone now held in thermostat is hidden, before the
	 * rebuild would read the old value back into the new objects.
	 */
	private Handler awayModeOffWebRequestHandlerThermostat = new Handler() {
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			CynebexWebResult<Thermostat> webresult = (CynebexWebResult<Thermostat>) msg.obj;
			List<Thermostat> thermostatsAway = webresult.entities;
			MMLogger.logInfo("iComfort", "Away update result : " + webresult.successful);
			if (webresult.successful) {
				awayMap.put(Integer.parseInt(thermostat.getZoneNumber()), false);
				changetheUIBasedData(thermostatsAway);
			}
		}
	};
	
	/**
	 * Stores the schedules, builds the name-to-number map and fills the program spinner, then
	 * selects the zone's current schedule.
	 */
	private Handler webRequestHandlerThermostat = new Handler() {
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			CynebexWebResult<ThermostatSchedule> webresult = (CynebexWebResult<ThermostatSchedule>) msg.obj;
			programModes = webresult.entities;

			if (programModes != null && !programModes.isEmpty()) {
				ThermostatBuilder thermostatBuilder = new ThermostatBuilder();
				programModesMap = thermostatBuilder.getProgramModeHashMap(programModes);
				setUpSpinnerAdapter(thermostatBuilder.getProgramModeNames(programModes), true);
			}
		}
	};

	/**
	 * Second step of a schedule change: the program info fetched for the chosen schedule is pushed
	 * back to the server with setProgramInfo as a non-away change. A failed or empty reply shows a
	 * short message.
	 */
	private Handler getProgramInfoWebRequestHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			CynebexWebResult<ThermostatProgramInfo> thermostatProgramInfoResult = (CynebexWebResult<ThermostatProgramInfo>) msg.obj;
			ThermostatProgramInfo thermostatProgramInfo = thermostatProgramInfoResult.entity;

			if(thermostatProgramInfoResult.successful && thermostatProgramInfo.returnStatus != null) {
				setProgramInfo(thermostatProgramInfo, false);
			}
			else {
				CustomToast.makeText(context, getResources().getString(R.string.server_not_responding), Toast.LENGTH_SHORT).show();
			}

		}
	};
	
	/**
	 * Second step of entering away mode: the away schedule's program info supplies the set points
	 * and fan mode that callSetAwayMode sends.
	 */
	private Handler getProgramInfoForAwayWebRequestHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			CynebexWebResult<ThermostatProgramInfo> thermostatProgramInfoResult = (CynebexWebResult<ThermostatProgramInfo>) msg.obj;
			ThermostatProgramInfo thermostatProgramInfo = thermostatProgramInfoResult.entity;

			if(thermostatProgramInfoResult.successful && thermostatProgramInfo.returnStatus != null) {
				callSetAwayMode(thermostatProgramInfo);
			}
			else {
				CustomToast.makeText(context, getResources().getString(R.string.server_not_responding), Toast.LENGTH_SHORT).show();
			}

		}

	};

	private Handler setProgramInfoWebRequestHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			CynebexWebResult<Thermostat> webresult = (CynebexWebResult<Thermostat>) msg.obj;
			List<Thermostat> thermostatsAway = webresult.entities;

			MMLogger.logInfo("iComfort", "setProgramInfoWebRequestHandler: " + webresult.successful);

			if (webresult.successful) {
				changetheUIBasedData(thermostatsAway);
			}
		}
	};

	/**
	 * Polls every ten seconds. A tick is skipped while a user-started request is pending or
	 * running, but the next tick is still posted, so the loop keeps going until stopRefreshHandler
	 * removes it.
	 */
	private final Runnable refreshRunnable = new Runnable() {
		public void run() {
			try {
				boolean isTaskRunning = isAnyWebRequestRunning();

				MMLogger.logInfo("iComfort", "In Refresh , isTaskRunning : " + isTaskRunning);
				if (!isTaskRunning) {
					MMLogger.logInfo("iComfort",
							"No other tasks is running in background , thus Refreshing... ");
					refreshUI();
				} else {
					MMLogger.logInfo("iComfort", "Other tasks are running , thus skipping the refresh");
				}

				refreshHandler.postDelayed(refreshRunnable, 10000L);
			} catch (Exception ex) {
				MMLogger.logError("iComfort", "Exception occured in refreshRunnable : ", ex);
			}
		}
	};		
	
	/**
	 * Handles a poll result. The contents of thermostatList are replaced but the list object is
	 * kept, each zone gets its overlay flag back, and thermostat is reset to the zone on screen
	 * before refreshUIData rebuilds the views. An empty result opens at most one dialog at a time.
	 */
	private Handler refreshRequestHandlerThermostat = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			super.handleMessage(msg);
			CynebexWebResult<Thermostat> webresult = (CynebexWebResult<Thermostat>) msg.obj;
			List<Thermostat> thermostats = webresult.entities;
			if (thermostatList != null){
				thermostatList.clear();
			}
			else {
				thermostatList = new ArrayList<Thermostat>();
			}
			if (thermostats != null) {
				thermostatList.addAll(thermostats);
			}
			
			// The previous object's overlay flag is kept only for the single-zone case, where no
			// awayMap lookup is done.
			boolean awayFlag = false;
			boolean offFlag = false; 
			if (thermostat != null){
				awayFlag = thermostat.isAwayPanelShown();
				offFlag = isOfflinePanelShown;
			}
			
			if (thermostatList != null && !thermostatList.isEmpty()) {
				
				
				if(thermostatList.size() > 1) {
					// While polling , check if any Transparent is shown for any zone and preserve it
					for (int i = 0; i < thermostatList.size(); i++) {
						// For a zone with no entry in awayMap the flag is false, so no overlay is
						// assumed.
						thermostatList.get(i).setAwayPanelShown(awayMap.get(i) != null ? awayMap.get(i) : false);
					}
					// Keeps the user on the same page across polls by selecting the zone at
					// viewingZone.
					thermostat = thermostatList.get(viewingZone);
				}
				else {
				// While polling , check if any Transparent is shown for any zone and preserve it	
					thermostat = null;
					thermostat = thermostatList.get(0);
					thermostat.setAwayPanelShown(awayFlag);
				}
				

				// in case if user has changed the units in settings from another thermostat
				if (!tempMode.equalsIgnoreCase(thermostat.getPrefTemperatureUnits())){
					// Requests the range for the new units before tempMode changes. The reply
					// applies it to whichever zone thermostat holds when it arrives.
					getSpinnerRange(thermostat.getGatewaySN(),thermostat.getPrefTemperatureUnits());
					tempMode = thermostat.getPrefTemperatureUnits();
				}
				
				refreshUIData();

			} else {
				if (!flag) {
					flag = true;
					showToast(getString(R.string.system_not_found),
							getString(R.string.no_thermostats_associated), new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
									flag = false;
								}
							});
				}
			}
		}
	};
	
	/**
	 * The order matters. The intent extras are read first because the three requests below need
	 * the gateway serial. The drawer, the pager, the dot container and awayMap must exist before
	 * decideThePaging(getCount()), because getCount shows or hides the drawer and addZonePages
	 * writes awayMap and binds views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		context = this;
        // An RGBA_8888 window with dithering keeps gradient backgrounds smooth on screens with
        // less colour depth.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		setContentView(R.layout.thermostat_zones_paging);

		Bitmap bMap = BitmapFactory.decodeResource(getResources(), R.drawable.title_bar);

		BitmapDrawable actionBarBackground = new BitmapDrawable(getResources(), bMap);
		
		getSupportActionBar().setBackgroundDrawable(actionBarBackground);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.action_bar_title);
		
		applicationClass = (IComfortApplication)getApplication();
		
		buildingIDS = getIntent().getStringExtra("buildingIDS");
		buildingName = getIntent().getStringExtra("buildingName");
		ioClass = new ThermostatIO();
		sysSize = getIntent().getIntExtra("sysSize", 0);
		
		gatewaySerialNumber = getIntent().getStringExtra("gatewaySN");
		tempMode = getIntent().getStringExtra("prefTemp");
		
		getSpinnerRange(gatewaySerialNumber, tempMode);

		getTheProgramModes(gatewaySerialNumber);
		showAlertsDialog(gatewaySerialNumber);
		
		mDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
		webRequestList = new ArrayList<CynebexAsyncWebRequestTask>();
		
		thermostatFrame = (FrameLayout) findViewById(R.id.thermostat_frame);
		
		initialiseTitleProgressBar();
		
		// Positions 0 to 3 match operation-mode codes, for example code 2 is "cool only".
		// Reordering this list changes which row is selected.
		manualModes = new ArrayList<String>();
		manualModes.add(0, "off");
		manualModes.add(1, "heat only");
		manualModes.add(2, "cool only");
		manualModes.add(3, "heat or cool");
		
		operationModeListSize = ThermostatLookupInfoManager.operationModeList.size();
		mainpageCircles = (LinearLayout) findViewById(R.id.ll_dots);
		awayMap = new HashMap<Integer, Boolean>();
		mainPager = (HorizontalPager) findViewById(R.id.mainpager);
		isMultipleZonesAvail = false;
		refreshHandler = new Handler();
		isAlertdialog = false;
		// Java evaluates getCount() first, so thermostatList is filled and the drawer prepared
		// before decideThePaging inflates one page per zone.
		decideThePaging(getCount());
		isFromStart = true;
		
	}
	

	/**
	 * Starts the request for the set-point range of the given gateway and units. The result
	 * arrives later on dynamicTempWebRequestHandler, and failures are only logged.
	 */
	public void getSpinnerRange(String gatewaySn, String prefTempUnit) {
		try{
			CynebexRequestDynamicTemp request = new CynebexRequestDynamicTemp();
			request.requestType = ThermostatBuilder.WebRequestTypeThermostat.GetThermostatDynamicTemp;
			request.gatewaySerialNumber = gatewaySn;
			request.prefTemperatureUnits = prefTempUnit;
			request.requestDelegate = new ThermostatBuilder();
			
			CynebexAsyncWebRequestTask cynebexAsyncWebRequestTask = new CynebexAsyncWebRequestTask(true, context,
					dynamicTempWebRequestHandler, getProgressBar());
			
			cynebexAsyncWebRequestTask.execute(request);
		}catch (Exception e) {
			MMLogger.logError("iComfort","Exception occured in getting the dynamic temp values",e);
		}
		
		  }
	
	/**
	 * Keeps the range and applies it to the current zone's spinners. A connection status of "BAD"
	 * counts as offline and away mode "1" as away. Here a demo user is not exempt from the offline
	 * case, unlike in initialiseSpinnerHelper.
	 */
	private void dynamicTempWebRequestResponse(ThermostatDynamicTemp webResult) {

		dynamicTemp = webResult;
		if (dynamicTemp!=null)
		{
			boolean offMode = false;
			boolean awayMode = false;
			if (thermostat.getConnectionStatus().equalsIgnoreCase("BAD")){
				offMode = true;
			}
			if (thermostat.getAwayMode().equalsIgnoreCase("1")){
				awayMode = true;
			}
			
			customSpinnerHelper.getSpinnerRange(thermostat.getGatewaySN(), thermostat.getPrefTemperatureUnits(), thermostat.getProgramScheduleMode(), thermostat.getOperationMode(),getProgressBar(),thermostat.getCoolSetPoint(),thermostat.getHeatSetPoint(),	offMode,awayMode,thermostat.getZoneNumber(),dynamicTemp);
			
			}
		else{
				 MMLogger.logInfo("ThermostatDynamicTemp", "Failed to get Dynamic Temp values");
			    }	
	}

	/**
	 * Fetches schedules only when none are loaded. The task is not added to webRequestList, so
	 * polling does not wait for it.
	 */
	private void getTheProgramModes(String Gateway) {
		
		if (programModes == null || programModes.isEmpty()) {
			CynebexRequestThermostat request = new CynebexRequestThermostat();
			request.gatewaySerialNumber = Gateway;
			request.requestType = ThermostatBuilder.WebRequestTypeThermostat.GetThermostatSchedule;
			request.requestDelegate = new ThermostatBuilder();
				
			CynebexAsyncWebRequestTask cynebexAsyncWebRequestTask = new CynebexAsyncWebRequestTask(true, context,
						getProgramswebRequestHandlerThermostat, getProgressBar());
				
			cynebexAsyncWebRequestTask.execute(request);
				
		}
		
		
	}
	
	/**
	 * Installs the page-change listener and then builds the pages. When a swipe ends on a new
	 * page, thermostat switches to that page's zone and the shared view fields are rebound to that
	 * page before setUpUI fills them.
	 */
	public void decideThePaging(int count) {

			mainPager.setVisibility(View.VISIBLE);
		
		mainPager.addOnScrollListener(new HorizontalPager.OnScrollListener() {
			@Override
			public void onViewScrollFinished(int currentPage) {

				if (currentPage != mainpreviousPage) {
					updatePageState(currentPage, mainpageCircles);
					thermostat = thermostatList.get(currentPage);
					
					initialiseSpinnerHelper(mainPager.getChildAt(currentPage));
					initUIElements(mainPager.getChildAt(currentPage));
					setUpUI();
					
					viewingZone = currentPage;
				}
				// Updated on every scroll end, so the rebind above happens only when the page
				// actually changes.
				mainpreviousPage = currentPage;

			}

			@Override
			public void onScroll(int scrollX) {

			}
		});
		
		addZonePages(count);

	}
	
	/**
	 * Inflates one page per zone and binds and fills each page in turn, adding the away overlay
	 * for zones already in away mode. The loop leaves the shared fields on the last page, so they
	 * are bound again to page 0, which is the page shown first.
	 */
	private void addZonePages(int count) {
		
		for (int i = 0; i < count; i++) {
			View view = getLayoutInflater().inflate(R.layout.thermostat_pagination, null);
			mainPager.addView(view);
			
			thermostat = thermostatList.get(i);
			
			initialiseSpinnerHelper(mainPager.getChildAt(i));
			initUIElements(mainPager.getChildAt(i));
			setupThermostatUIData();
			if (thermostat.getAwayMode().equalsIgnoreCase(AWAY_MODE_ON)){
				handleAwayMode();
			}
		}
		
		thermostat = thermostatList.get(0);
		initialiseSpinnerHelper(mainPager.getChildAt(0));
		initUIElements(mainPager.getChildAt(0));
		setUpUI();
		// The dots are hidden when there is one page, for example a single-zone system.
		setPageCircles(count, mainpageCircles);
	}

	/**
	 * Returns the number of zone pages. The JSON extra is parsed as a list first; if parsing fails
	 * or gives no zones, it is read as a single thermostat. Example: a list of 3 zones shows the
	 * drawer with one tile page and returns 3; a single object hides the drawer and returns 1.
	 */
	private int getCount() {
		

		int i = 1;
		gatewaySerialNumber = getIntent().getStringExtra("gatewaySN");
		systemName = getIntent().getStringExtra("systemName");

		// Saves the gateway serial and system name in preferences so other screens can read them.
		IcomfortPreferencesManager.storeGatewaySno(this, gatewaySerialNumber);
		IcomfortPreferencesManager.storeSystemName(this, systemName);
		String json = getIntent().getStringExtra(THERMOSTAT_JSON);
		
			

			// A parse failure is ignored, which leaves thermostatList unset and sends control to
			// the single-thermostat branch.
			try{
			thermostatList = new ThermostatBuilder().getThermostatListFromJson(json);
		} catch (Exception e) {
		}
			if (thermostatList != null && thermostatList.size() > 0) {
				isMultipleZonesAvail = true;
				thermostat = thermostatList.get(0);	
				mDrawer.setVisibility(View.VISIBLE);
				
				// Add Pages to the Animated Page - While Opening the app
				addPagesToCurtain(thermostatList.size() > 4 ? 2: 1, thermostatList);
			
				setTitleBarText(systemName, true);
				((TextView)getSupportActionBar().getCustomView().findViewById(R.id.ab_title_bar)).setText(systemName + "'s Zones");

				// The full list is written to local storage, which is where the demo-user paths
				// read it back from.
				ioClass.overwriteThermostatsList(this,thermostatList);
				
				i = thermostatList.size();

			} else {
				
				isMultipleZonesAvail = false;
				thermostatList = new ArrayList<Thermostat>();
				
				mDrawer.setVisibility(View.GONE);
				
				thermostat = new ThermostatBuilder().getThermostatFromJson(json);
				
				if (applicationClass.isDemoUser()){
					// Demo data gets zone "0" so that the zone-number checks in the away and mode
					// code take the whole-system branch.
					thermostat.setZoneNumber("0");
				}
				thermostatList.add(thermostat);
				setTitleBarText(systemName, false);
				((TextView)getSupportActionBar().getCustomView().findViewById(R.id.ab_title_bar)).setText(systemName);
				
				ioClass.overwriteThermostatsList(this,thermostatList);
			}

		return i;

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Stops polling and dismisses the alerts dialog while hidden; onResume fetches the alerts
	 * again. networkIntentFilter doubles as the "receiver registered" marker, so unregistering
	 * happens once only.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		try {
			
			// Set the flag to avoid showing dialog when activity is not shown!
			isActivityShown = false;
			if (alertDialog != null) {
				alertDialog.dismiss();
			}
			alertDialog = null;
			stopRefreshHandler();
			if (networkIntentFilter != null) {
				unregisterReceiver(networkStateReceiver);
				networkIntentFilter = null;
			}

		} catch (Exception ex) {
			MMLogger.logError("iComfort", "Exception occured in onPause", ex);
		}
	}
	 
	/**
	 * Stops polling and unregisters the network receiver in case onPause did not. It also clears
	 * the static operation-mode lookup lists and the alert-shown flag shared with other screens,
	 * so the next screen loads them fresh.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
				// stopping the refresh timer.
				cancelRefreshTask();
				stopRefreshHandler();
			
			if (networkIntentFilter != null) {
				unregisterReceiver(networkStateReceiver);
				networkIntentFilter = null;
			}
		
			ThermostatLookupInfoManager.operationMode.clear();
			ThermostatLookupInfoManager.operationModeList.clear();
			MMPrefs.isAlertshown=false;
			
		} catch (Exception ex) {
			MMLogger.logError("iComfort", "Exception occured in onDestroy", ex);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			MMLogger.logInfo("Back Pressed", "Back");
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		finish();
	}
	
	private void startSystemListsActivity() {
		startActivity(new Intent(context, SystemsListActivity.class));
		finish();
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP goes back to an existing buildings list and finishes the screens
	 * above it instead of stacking a new copy.
	 */
	private void startBuildingsActivity() {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), BuildingsListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * The full thermostat menu is shown only when the program spinner has a selected row.
	 * setUpSpinnerAdapter calls invalidateOptionsMenu after filling the spinner so the menu is
	 * built again.
	 */
	@Override
	 public boolean onCreateOptionsMenu(Menu menu) {
	  MenuInflater menuInflater = new MenuInflater(this);
		
      if (programModeSpinner.getSelectedItem() != null){
    		menuInflater.inflate(R.menu.thermostat_activity_options_menu, menu);
      	}
		else{
			menuInflater.inflate(R.menu.base_activity_options_menu, menu);
		}
			
		return true; 
	}
	
	

	/**
	 * Help opens only when no offline overlay is showing, the drawer is closed and the set points
	 * are loaded, because the help screen is given the current spinner values.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = true;
		if (item.getItemId() == R.id.options_settings) {
			startSettingsActivity();
		} else if (item.getItemId() == R.id.options_help) {
			if(!isOfflinePanelShown && !mDrawer.isOpened() && helpScreenNullChecker() ) {
				startHelpActivity();
			}
		} else if (item.getItemId() == R.id.options_logout) {
			logoutSession();
		} else {
			returnValue = super.onOptionsItemSelected(item);
		}
		return returnValue;
	}
	
	private boolean isInCelsius() {
		return tempMode.equalsIgnoreCase("1");
	}
	
	/**
	 * True only when units are known and neither the zone's nor the spinners' heat and cool values
	 * are 0.0; a value of 0.0 means no value was loaded yet.
	 */
	private boolean helpScreenNullChecker(){
		return !(thermostat.getPrefTemperatureUnits()==null || thermostat.getHeatSetPoint()==0.0 || thermostat.getCoolSetPoint()==0.0 || customSpinnerHelper.heatToSpinner == null || customSpinnerHelper.coolToSpinner == null || customSpinnerHelper== null ||customSpinnerHelper.getHeatSpinnerValue() ==0.0 || customSpinnerHelper.getCoolSpinnerValue() ==0.0);
		} 
	@Override
	public void onContentChanged() {
		super.onContentChanged();

	}
	/**
	 * Each child of the container is a layout whose first child is the dot image. Only the dot at
	 * position cPage gets the active picture; for example cPage 1 of 3 highlights the middle dot.
	 */
	public void updatePageState(int cPage, LinearLayout pageCircles) {
		for (int i = 0; i < pageCircles.getChildCount(); i++) {
			LinearLayout layout = (LinearLayout) pageCircles.getChildAt(i);
			ImageView imageView = (ImageView) layout.getChildAt(0);
			if (i == cPage)
				imageView.setImageResource(R.drawable.page_circle_active);
			else
				imageView.setImageResource(R.drawable.page_circle_inactive);
		}
	}
	 /**
	  * Rebuilds the dots from scratch, one per page, and starts with the first one active.
	  */
	 public void setPageCircles(int pageCount,LinearLayout pageCircles){
	    	pageCircles.removeAllViews();
	    	for (int i = 0; i < pageCount; i++) {
				View view = getLayoutInflater().inflate(R.layout.layout_circle, null);
				ImageView imageView = (ImageView) view.findViewById(R.id.page_circle);
				imageView.setImageResource(R.drawable.page_circle_inactive);
				pageCircles.addView(view);
			}
	    	
	    	updatePageState(0, pageCircles);
	    	
			 if (pageCount > 1) {
				 pageCircles.setVisibility(View.VISIBLE);
			} else {
				pageCircles.setVisibility(View.INVISIBLE);
			}
	    }

	 /**
	  * Binds the drawer tiles. For two pages, the drawer content is replaced with a layout that
	  * has its own pager: page one holds zones 1 to 4 and page two holds zones 5 to 8. For one
	  * page, the tiles for zones 1 to 4 already in the activity layout are bound and zones 5 to 8
	  * stay unbound. Values are then filled in, and dots are added only for two pages.
	  */
	 public void addPagesToCurtain(int slidingPages,List<Thermostat> tList){
			if (slidingPages == 2) {
				contentLayout = (LinearLayout) findViewById(R.id.content);
				contentLayout.removeAllViews();
				LayoutInflater inflater = getLayoutInflater();
				contentLayout.addView(inflater.inflate(R.layout.layout_offer_alert, null));
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				contentLayout.setLayoutParams(layoutParams);
				pageCircles = (LinearLayout) findViewById(R.id.zones_ll_dots);
				 pager_layout = (LinearLayout) findViewById(R.id.pager_layout);
				 pager = (HorizontalPager) findViewById(R.id.pager);
				 pager.addOnScrollListener(new HorizontalPager.OnScrollListener() {
					@Override
					public void onViewScrollFinished(int currentPage) {
						// Dots change only on a real page change, the same rule the main pager
						// uses.
						if (currentPage != previousPage) {
							updatePageState(currentPage, pageCircles);
						}
						previousPage = currentPage;
					}
					@Override
					public void onScroll(int scrollX) {

					}
				});

				for (int i = 0; i < slidingPages; i++) {
					if (i == 0) {
						View view = getLayoutInflater().inflate(R.layout.slider_page_content, null);
					
						LLayoutZone1 = (LinearLayout) view.findViewById(R.id.LL_Zone1_main_layout);
						frameLayoutZone1 = (FrameLayout) view.findViewById(R.id.FL_zone1_curtain);
						frameLayoutZone1.setOnClickListener(this);
						zone1coolPoint = (TextView) view.findViewById(R.id.zone1_cool_pnt);
						zone1heatPoint = (TextView) view.findViewById(R.id.zone1_heat_pnt);
						zone1indoorTemp = (TextView) view.findViewById(R.id.zone1_indoor_temp);
						zone1indoorTempCelcius = (TextView) view.findViewById(R.id.zone1_indoor_temp_celcius);
						zone1Name = (TextView) view.findViewById(R.id.zone1_tv_name);
						zone1Away = (ImageView)view.findViewById(R.id.zone1_away_img);


						LLayoutZone2 = (LinearLayout) view.findViewById(R.id.LL_Zone2_main_layout);
						
						frameLayoutZone2 = (FrameLayout) view.findViewById(R.id.FL_zone2_curtain);
						frameLayoutZone2.setOnClickListener(this);
						zone2coolPoint = (TextView) view.findViewById(R.id.zone2_cool_pnt);
						zone2heatPoint = (TextView) view.findViewById(R.id.zone2_heat_pnt);
						zone2indoorTemp = (TextView) view.findViewById(R.id.zone2_indoor_temp);
						zone2indoorTempCelcius = (TextView) view.findViewById(R.id.zone2_indoor_temp_celcius);
						zone2Name = (TextView) view.findViewById(R.id.zone2_tv_name);
						zone2Away = (ImageView)view.findViewById(R.id.zone2_away_img);


						LLayoutZone3 = (LinearLayout) view.findViewById(R.id.LL_Zone3_main_layout);
						
						frameLayoutZone3 = (FrameLayout) view.findViewById(R.id.FL_zone3_curtain);
						frameLayoutZone3.setOnClickListener(this);
						zone3coolPoint = (TextView) view.findViewById(R.id.zone3_cool_pnt);
						zone3heatPoint = (TextView) view.findViewById(R.id.zone3_heat_pnt);
						zone3indoorTemp = (TextView) view.findViewById(R.id.zone3_indoor_temp);
						zone3indoorTempCelcius = (TextView) view.findViewById(R.id.zone3_indoor_temp_celcius);
						zone3Name = (TextView) view.findViewById(R.id.zone3_tv_name);
						zone3Away = (ImageView)view.findViewById(R.id.zone3_away_img);
					
						LLayoutZone4 = (LinearLayout) view.findViewById(R.id.LL_Zone4_main_layout);
						
						frameLayoutZone4 = (FrameLayout) view.findViewById(R.id.FL_zone4_curtain);
						frameLayoutZone4.setOnClickListener(this);
						zone4coolPoint = (TextView) view.findViewById(R.id.zone4_cool_pnt);
						zone4heatPoint = (TextView) view.findViewById(R.id.zone4_heat_pnt);
						zone4indoorTemp = (TextView) view.findViewById(R.id.zone4_indoor_temp);
						zone4indoorTempCelcius = (TextView) view.findViewById(R.id.zone4_indoor_temp_celcius);
						zone4Name = (TextView) view.findViewById(R.id.zone4_tv_name);
						zone4Away = (ImageView)view.findViewById(R.id.zone4_away_img);

						pager.addView(view);
					} else if (i == 1) {
						
						View view = getLayoutInflater().inflate(R.layout.slider_page_content2, null);
						
						LLayoutZone5 = (LinearLayout) view.findViewById(R.id.LL_Zone5_main_layout);
						
						frameLayoutZone5 = (FrameLayout) view.findViewById(R.id.FL_zone5_curtain);
						frameLayoutZone5.setOnClickListener(this);
						zone5coolPoint = (TextView) view.findViewById(R.id.zone5_cool_pnt);
						zone5heatPoint = (TextView) view.findViewById(R.id.zone5_heat_pnt);
						zone5indoorTemp = (TextView) view.findViewById(R.id.zone5_indoor_temp);
						zone5indoorTempCelcius = (TextView) view.findViewById(R.id.zone5_indoor_temp_celcius);
						zone5Name = (TextView) view.findViewById(R.id.zone5_tv_name);
						zone5Away = (ImageView)view.findViewById(R.id.zone5_away_img);

						LLayoutZone6 = (LinearLayout) view.findViewById(R.id.LL_Zone6_main_layout);
						// The zone 6 row starts hidden; addValuesToViews makes it visible when a
						// sixth zone exists.
						LLayoutZone6.setVisibility(View.GONE);
						frameLayoutZone6 = (FrameLayout) view.findViewById(R.id.FL_zone6_curtain);
						frameLayoutZone6.setOnClickListener(this);
						zone6coolPoint = (TextView) view.findViewById(R.id.zone6_cool_pnt);
						zone6heatPoint = (TextView) view.findViewById(R.id.zone6_heat_pnt);
						zone6indoorTemp = (TextView) view.findViewById(R.id.zone6_indoor_temp);
						zone6indoorTempCelcius = (TextView) view.findViewById(R.id.zone6_indoor_temp_celcius);
						zone6Name = (TextView) view.findViewById(R.id.zone6_tv_name);
						zone6Away = (ImageView)view.findViewById(R.id.zone6_away_img);

						LLayoutZone7 = (LinearLayout) view.findViewById(R.id.LL_Zone7_main_layout);
						
						frameLayoutZone7 = (FrameLayout) view.findViewById(R.id.FL_zone7_curtain);
						frameLayoutZone7.setOnClickListener(this);
						zone7coolPoint = (TextView) view.findViewById(R.id.zone7_cool_pnt);
						zone7heatPoint = (TextView) view.findViewById(R.id.zone7_heat_pnt);
						zone7indoorTemp = (TextView) view.findViewById(R.id.zone7_indoor_temp);
						zone7indoorTempCelcius = (TextView) view.findViewById(R.id.zone7_indoor_temp_celcius);
						zone7Name = (TextView) view.findViewById(R.id.zone7_tv_name);
						zone7Away = (ImageView)view.findViewById(R.id.zone7_away_img);

						LLayoutZone8 = (LinearLayout) view.findViewById(R.id.LL_Zone8_main_layout);
						
						frameLayoutZone8 = (FrameLayout) view.findViewById(R.id.FL_zone8_curtain);
						frameLayoutZone8.setOnClickListener(this);
						zone8coolPoint = (TextView) view.findViewById(R.id.zone8_cool_pnt);
						zone8heatPoint = (TextView) view.findViewById(R.id.zone8_heat_pnt);
						zone8indoorTemp = (TextView) view.findViewById(R.id.zone8_indoor_temp);
						zone8indoorTempCelcius = (TextView) view.findViewById(R.id.zone8_indoor_temp_celcius);
						zone8Name = (TextView) view.findViewById(R.id.zone8_tv_name);
						zone8Away = (ImageView)view.findViewById(R.id.zone8_away_img);

						pager.addView(view);
					}
				}

			} else if (slidingPages == 1) {
				
				frameLayoutZone1 = (FrameLayout) findViewById(R.id.FL_zone1_curtain);
				frameLayoutZone1.setOnClickListener(this);
				zone1coolPoint = (TextView) findViewById(R.id.zone1_cool_pnt);
				zone1heatPoint = (TextView) findViewById(R.id.zone1_heat_pnt);
				zone1indoorTemp = (TextView) findViewById(R.id.zone1_indoor_temp);
				zone1indoorTempCelcius = (TextView) findViewById(R.id.zone1_indoor_temp_celcius);
				zone1Name = (TextView) findViewById(R.id.zone1_tv_name);
				zone1Away = (ImageView)findViewById(R.id.zone1_away_img);

				frameLayoutZone2 = (FrameLayout) findViewById(R.id.FL_zone2_curtain);
				frameLayoutZone2.setOnClickListener(this);
				zone2coolPoint = (TextView) findViewById(R.id.zone2_cool_pnt);
				zone2heatPoint = (TextView) findViewById(R.id.zone2_heat_pnt);
				zone2indoorTemp = (TextView) findViewById(R.id.zone2_indoor_temp);
				zone2indoorTempCelcius = (TextView) findViewById(R.id.zone2_indoor_temp_celcius);
				zone2Name = (TextView) findViewById(R.id.zone2_tv_name);
				zone2Away = (ImageView)findViewById(R.id.zone2_away_img);

				LLayoutZone3 = (LinearLayout) findViewById(R.id.LL_Zone3_main_layout);
				
				frameLayoutZone3 = (FrameLayout) findViewById(R.id.FL_zone3_curtain);
				frameLayoutZone3.setOnClickListener(this);
				zone3coolPoint = (TextView) findViewById(R.id.zone3_cool_pnt);
				zone3heatPoint = (TextView) findViewById(R.id.zone3_heat_pnt);
				zone3indoorTemp = (TextView) findViewById(R.id.zone3_indoor_temp);
				zone3indoorTempCelcius = (TextView) findViewById(R.id.zone3_indoor_temp_celcius);
				zone3Name = (TextView) findViewById(R.id.zone3_tv_name);
				zone3Away = (ImageView)findViewById(R.id.zone3_away_img);

				LLayoutZone4 = (LinearLayout) findViewById(R.id.LL_Zone4_main_layout);
				
				frameLayoutZone4 = (FrameLayout) findViewById(R.id.FL_zone4_curtain);
				frameLayoutZone4.setOnClickListener(this);
				zone4coolPoint = (TextView) findViewById(R.id.zone4_cool_pnt);
				zone4heatPoint = (TextView) findViewById(R.id.zone4_heat_pnt);
				zone4indoorTemp = (TextView) findViewById(R.id.zone4_indoor_temp);
				zone4indoorTempCelcius = (TextView) findViewById(R.id.zone4_indoor_temp_celcius);
				zone4Name = (TextView) findViewById(R.id.zone4_tv_name);
				zone4Away = (ImageView)findViewById(R.id.zone4_away_img);

			}
			addValuesToViews(tList);
			
			if(slidingPages > 1)
				setPageCircles(slidingPages, pageCircles);

		
		}

		/**
		 * Fills tile i+1 from list position i; positions past 7 are ignored. Program mode shows
		 * both set points, manual mode uses the operation-mode code, and for tiles 1 to 4 an away
		 * zone always shows both. A NullPointerException, for example from an unbound tile, skips
		 * just that tile.
		 */
		private void addValuesToViews(List<Thermostat> tList) {
			
			for(int i=0;i<tList.size();i++){
				switch (i) {
					
				case 0:
					try{
					zone1coolPoint.setText(showDecimalForSetPoints(tList.get(i).getCoolSetPoint(),tList.get(i).getPrefTemperatureUnits()));
					zone1heatPoint.setText(showDecimalForSetPoints(tList.get(i).getHeatSetPoint(),tList.get(i).getPrefTemperatureUnits()));
					zone1indoorTemp.setText(""+isIndoorTempNegative(tList.get(i).getIndoorTemperature()));
					zone1Name.setText(""+tList.get(i).getZoneName());

					// Example: a manual zone with operation mode "2" shows only the cool set
					// point; a program-mode zone passes 3 and shows both.
					setVisibilyForCurtainSetPoints(tList.get(i).getProgramScheduleMode().equalsIgnoreCase(PROGRAM_MODE) ? defaultTempSpinnerValue : Integer.parseInt(tList.get(i).getOperationMode()),zone1coolPoint,zone1heatPoint);
					if (Integer.parseInt(tList.get(i).getAwayMode()) == 1) {
						zone1Away.setVisibility(View.VISIBLE);
						setVisibilyForCurtainSetPoints(3,zone1coolPoint,zone1heatPoint);
					}
					else{
						zone1Away.setVisibility(View.INVISIBLE);
					}

					showCelsiusPointonDashBoard(zone1indoorTempCelcius,tList.get(i));
					}catch (NullPointerException e) {
					Log.e("zone1coolPoint", e.toString());
				}				
					break;
					
				case 1:
					try{
					zone2coolPoint.setText(showDecimalForSetPoints(tList.get(i).getCoolSetPoint(),tList.get(i).getPrefTemperatureUnits()));
					zone2heatPoint.setText(showDecimalForSetPoints(tList.get(i).getHeatSetPoint(),tList.get(i).getPrefTemperatureUnits()));
					zone2indoorTemp.setText(""+isIndoorTempNegative(tList.get(i).getIndoorTemperature()));
					zone2Name.setText(""+tList.get(i).getZoneName());
					setVisibilyForCurtainSetPoints(tList.get(i).getProgramScheduleMode().equalsIgnoreCase(PROGRAM_MODE) ? defaultTempSpinnerValue : Integer.parseInt(tList.get(i).getOperationMode()),zone2coolPoint,zone2heatPoint);
					if (Integer.parseInt(tList.get(i).getAwayMode()) == 1) {
						zone2Away.setVisibility(View.VISIBLE);
						setVisibilyForCurtainSetPoints(3,zone2coolPoint,zone2heatPoint);
					}
					else{
						zone2Away.setVisibility(View.INVISIBLE);
					}

					showCelsiusPointonDashBoard(zone2indoorTempCelcius,tList.get(i));
					}catch (NullPointerException e) {
						Log.e("zone1coolPoint", e.toString());
					}				
					break;

				case 2:

					try{
					zone3coolPoint.setText(showDecimalForSetPoints(tList.get(i).getCoolSetPoint(),tList.get(i).getPrefTemperatureUnits()));
					zone3heatPoint.setText(showDecimalForSetPoints(tList.get(i).getHeatSetPoint(),tList.get(i).getPrefTemperatureUnits()));
					zone3indoorTemp.setText(""+isIndoorTempNegative(tList.get(i).getIndoorTemperature()));
					zone3Name.setText(""+tList.get(i).getZoneName());
					LLayoutZone3.setVisibility(View.VISIBLE);
					setVisibilyForCurtainSetPoints(tList.get(i).getProgramScheduleMode().equalsIgnoreCase(PROGRAM_MODE) ? defaultTempSpinnerValue : Integer.parseInt(tList.get(i).getOperationMode()),zone3coolPoint,zone3heatPoint);
					if (Integer.parseInt(tList.get(i).getAwayMode()) == 1) {
						zone3Away.setVisibility(View.VISIBLE);
						setVisibilyForCurtainSetPoints(3,zone3coolPoint,zone3heatPoint);
					}
					else{
						zone3Away.setVisibility(View.INVISIBLE);
					}

					showCelsiusPointonDashBoard(zone3indoorTempCelcius,tList.get(i));
					}catch (NullPointerException e) {
						Log.e("zone1coolPoint", e.toString());
					}					
					break;
					
					
				case 3:
					try{
					zone4coolPoint.setText(showDecimalForSetPoints(tList.get(i).getCoolSetPoint(),tList.get(i).getPrefTemperatureUnits()));
					zone4heatPoint.setText(showDecimalForSetPoints(tList.get(i).getHeatSetPoint(),tList.get(i).getPrefTemperatureUnits()));
					zone4indoorTemp.setText(""+isIndoorTempNegative(tList.get(i).getIndoorTemperature()));
					zone4Name.setText(""+tList.get(i).getZoneName());
					LLayoutZone4.setVisibility(View.VISIBLE);
					setVisibilyForCurtainSetPoints(tList.get(i).getProgramScheduleMode().equalsIgnoreCase(PROGRAM_MODE) ? defaultTempSpinnerValue : Integer.parseInt(tList.get(i).getOperationMode()),zone4coolPoint,zone4heatPoint);
					if (Integer.parseInt(tList.get(i).getAwayMode()) == 1) {
						zone4Away.setVisibility(View.VISIBLE);
						setVisibilyForCurtainSetPoints(3,zone4coolPoint,zone4heatPoint);
					}
					else{
						zone4Away.setVisibility(View.INVISIBLE);
					}

					showCelsiusPointonDashBoard(zone4indoorTempCelcius,tList.get(i));
					}catch (NullPointerException e) {
						Log.e("zone1coolPoint", e.toString());
					}				
					break;
					
				case 4:
					try{
					zone5coolPoint.setText(showDecimalForSetPoints(tList.get(i).getCoolSetPoint(),tList.get(i).getPrefTemperatureUnits()));
					zone5heatPoint.setText(showDecimalForSetPoints(tList.get(i).getHeatSetPoint(),tList.get(i).getPrefTemperatureUnits()));
					zone5indoorTemp.setText(""+isIndoorTempNegative(tList.get(i).getIndoorTemperature()));
					zone5Name.setText(""+tList.get(i).getZoneName());
					LLayoutZone5.setVisibility(View.VISIBLE);
					// For tiles 5 to 8 the set-point visibility is taken from the mode alone and
					// no Celsius half-degree marker is set.
					if (Integer.parseInt(tList.get(i).getAwayMode()) == 1) {
						zone5Away.setVisibility(View.VISIBLE);
					}
					else{
						zone5Away.setVisibility(View.INVISIBLE);
					}
					setVisibilyForCurtainSetPoints(tList.get(i).getProgramScheduleMode().equalsIgnoreCase(PROGRAM_MODE) ? defaultTempSpinnerValue : Integer.parseInt(tList.get(i).getOperationMode()),zone5coolPoint,zone5heatPoint);
					}catch (NullPointerException e) {
						Log.e("zone1coolPoint", e.toString());
					}				
					break;
					
					
				case 5:
					try{
					zone6coolPoint.setText(showDecimalForSetPoints(tList.get(i).getCoolSetPoint(),tList.get(i).getPrefTemperatureUnits()));
					zone6heatPoint.setText(showDecimalForSetPoints(tList.get(i).getHeatSetPoint(),tList.get(i).getPrefTemperatureUnits()));
					zone6indoorTemp.setText(""+isIndoorTempNegative(tList.get(i).getIndoorTemperature()));
					zone6Name.setText(""+tList.get(i).getZoneName());
					LLayoutZone6.setVisibility(View.VISIBLE);
					if (Integer.parseInt(tList.get(i).getAwayMode()) == 1) {
						zone6Away.setVisibility(View.VISIBLE);
					}
					else{
						zone6Away.setVisibility(View.INVISIBLE);
					}
					setVisibilyForCurtainSetPoints(tList.get(i).getProgramScheduleMode().equalsIgnoreCase(PROGRAM_MODE) ? defaultTempSpinnerValue : Integer.parseInt(tList.get(i).getOperationMode()),zone6coolPoint,zone6heatPoint);
					}catch (NullPointerException e) {
						Log.e("zone1coolPoint", e.toString());
					}				
					break;
					
					
				case 6:
					try{
					zone7coolPoint.setText(showDecimalForSetPoints(tList.get(i).getCoolSetPoint(),tList.get(i).getPrefTemperatureUnits()));
					zone7heatPoint.setText(showDecimalForSetPoints(tList.get(i).getHeatSetPoint(),tList.get(i).getPrefTemperatureUnits()));
					zone7indoorTemp.setText(""+isIndoorTempNegative(tList.get(i).getIndoorTemperature()));
					zone7Name.setText(""+tList.get(i).getZoneName());
					LLayoutZone7.setVisibility(View.VISIBLE);
					if (Integer.parseInt(tList.get(i).getAwayMode()) == 1) {
						zone7Away.setVisibility(View.VISIBLE);
					}
					else{
						zone7Away.setVisibility(View.INVISIBLE);
					}
					setVisibilyForCurtainSetPoints(tList.get(i).getProgramScheduleMode().equalsIgnoreCase(PROGRAM_MODE) ? defaultTempSpinnerValue : Integer.parseInt(tList.get(i).getOperationMode()),zone7coolPoint,zone7heatPoint);
					}catch (NullPointerException e) {
						Log.e("zone1coolPoint", e.toString());
					}				
					break;
					
					
				case 7:
					try{
					zone8coolPoint.setText(showDecimalForSetPoints(tList.get(i).getCoolSetPoint(),tList.get(i).getPrefTemperatureUnits()));
					zone8heatPoint.setText(showDecimalForSetPoints(tList.get(i).getHeatSetPoint(),tList.get(i).getPrefTemperatureUnits()));
					zone8indoorTemp.setText(""+isIndoorTempNegative(tList.get(i).getIndoorTemperature()));
					zone8Name.setText(""+tList.get(i).getZoneName());
					LLayoutZone8.setVisibility(View.VISIBLE);
					if (Integer.parseInt(tList.get(i).getAwayMode()) == 1) {
						zone8Away.setVisibility(View.VISIBLE);
					}
					else{
						zone8Away.setVisibility(View.INVISIBLE);
					}
					setVisibilyForCurtainSetPoints(tList.get(i).getProgramScheduleMode().equalsIgnoreCase(PROGRAM_MODE) ? defaultTempSpinnerValue : Integer.parseInt(tList.get(i).getOperationMode()),zone8coolPoint,zone8heatPoint);
					}catch (NullPointerException e) {
						Log.e("zone1coolPoint", e.toString());
					}				
					break;

				default:
					break;
				}
			}
		}

		/**
		 * Codes: 0 hides both, 1 and 4 show heat only, 2 shows cool only, 3 shows both, other
		 * values change nothing. When the system offers at most two operation modes and the code
		 * is not 0, the result is replaced: heat when "heat only" is offered, otherwise cool when
		 * "cool only" is offered, otherwise neither.
		 */
		private void setVisibilyForCurtainSetPoints(int mode, View coolView, View heatView) {
			
			switch (mode) {
			case 0:
				coolView.setVisibility(View.INVISIBLE);
				heatView.setVisibility(View.INVISIBLE);
				break;
			case 1:
				coolView.setVisibility(View.INVISIBLE);
				heatView.setVisibility(View.VISIBLE);
				break;	
			case 2:
				coolView.setVisibility(View.VISIBLE);
				heatView.setVisibility(View.INVISIBLE);
				break;
			case 3:
				coolView.setVisibility(View.VISIBLE);
				heatView.setVisibility(View.VISIBLE);
				break;
				
			case 4:
				coolView.setVisibility(View.INVISIBLE);
				heatView.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
			// Example: lookup list ["off", "cool only"] with code 3 gets past this check and ends
			// with only the cool view visible.
			if (!(ThermostatLookupInfoManager.operationModeList.size() <= 2) || mode == 0) {
				return;
			}	
				boolean coolFlag = false;
				boolean heatFlag = false;
				
				for (int i = 0; i < ThermostatLookupInfoManager.operationModeList.size(); i++) {
					String value = ThermostatLookupInfoManager.operationModeList.get(i);
					if (value.equalsIgnoreCase("heat only")) {
						heatFlag = true;
					} else if (value.equalsIgnoreCase("cool only")) {
						coolFlag = true;
					}
				}
				coolView.setVisibility(View.INVISIBLE);
				heatView.setVisibility(View.INVISIBLE);
				
				if(heatFlag){
					coolView.setVisibility(View.INVISIBLE);
					heatView.setVisibility(View.VISIBLE);
				}else if(coolFlag){
					coolView.setVisibility(View.VISIBLE);
					heatView.setVisibility(View.INVISIBLE);
				}
			
			
		}

	/**
	 * Registered on every onResume and removed in onPause; a non-null networkIntentFilter marks it
	 * as registered. Losing connectivity stops polling, and getting it back restarts polling
	 * except for demo users.
	 */
	private void  setUpNetworkListener() {
		networkStateReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
				MMLogger.logInfo("iComfort",
						"Network Listener  : Network Type Changed : type : " + !noConnectivity);
				if (noConnectivity) {
					stopRefreshHandler();
				}
				else {
					if (!applicationClass.isDemoUser()){
						startRefreshHandler();
					}

				}
			}
		};

		networkIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkStateReceiver, networkIntentFilter);
	}
	
	/**
	 * Wraps the given page's spinners in a new helper; a page without them leaves a partly set
	 * helper, as the NullPointerException is swallowed. The range is applied only if dynamicTemp
	 * has already arrived, otherwise dynamicTempWebRequestResponse applies it later. A demo user
	 * is never treated as offline here. Returns the page it was given.
	 */
	private View initialiseSpinnerHelper(View v) {
		try{
			customSpinnerHelper = new CustomSpinnerHelper();
			customSpinnerHelper.coolToSpinner = (CustomSpinnerView) v.findViewById(R.id.cool_to_spinner);
			customSpinnerHelper.heatToSpinner = (CustomSpinnerView) v.findViewById(R.id.heat_to_spinner);
			customSpinnerHelper.coolToText = (TextView) v.findViewById(R.id.cool_to);
			customSpinnerHelper.heatToText = (TextView) v.findViewById(R.id.heat_to);
			customSpinnerHelper.tempMode = thermostat.getPrefTemperatureUnits();
			customSpinnerHelper.customSpinnerScrollListener = this;
			customSpinnerHelper.context = getApplicationContext();
			customSpinnerHelper.setUp();
		}catch (NullPointerException e) {
		}
		
		boolean offMode = false;
		boolean awayMode = false;
		if (thermostat.getConnectionStatus().equalsIgnoreCase("BAD")){
			if(applicationClass.isDemoUser())
				offMode = false;
			else
				offMode=true;
		
		}
		if (thermostat.getAwayMode().equalsIgnoreCase("1")){
			awayMode = true;
		}			
		
		
		if (dynamicTemp!=null){
			customSpinnerHelper.getSpinnerRange(thermostat.getGatewaySN(), thermostat.getPrefTemperatureUnits(), thermostat.getProgramScheduleMode(), thermostat.getOperationMode(),getProgressBar(),thermostat.getCoolSetPoint(),thermostat.getHeatSetPoint(),	offMode,awayMode,thermostat.getZoneNumber(),dynamicTemp);
		}

		
		return v;
	}

	/**
	 * Passes the current zone and the whole list to settings as JSON and opens it for a result.
	 * Setting isAlertdialog first keeps the return trip from fetching alerts again.
	 */
	private void startSettingsActivity() {
		isAlertdialog = true;
		Intent intent = new Intent(this, SettingsActivity.class);
		ThermostatBuilder thermostatBuilder = new ThermostatBuilder();
		
		String thermostatsJSON = thermostatBuilder.getJSONFromThermostat(thermostat);
		String fullList = thermostatBuilder.getJSONFromThermostatList(thermostatList);
			if (thermostatsJSON != null) {
				intent.putExtra(THERMOSTAT_JSON, thermostatsJSON);
				intent.putExtra(THERMOSTATS_LIST_JSON, fullList);
				MMLogger.logInfo("ThermostatActivty AWAY_MODE Before Settings", thermostat.getAwayMode());
				startActivityForResult(intent, settingsActivityResultCode);

		}
	}

	/**
	 * A list sent back by settings goes through the usual rebuild, and a help request is left in
	 * isInHelpMode for the next setUpUI. The away check reads thermostat after the rebuild, so it
	 * refers to the zone now on screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		if (resultCode == RESULT_OK && requestCode == settingsActivityResultCode) {
			String json = data.getStringExtra(THERMOSTAT_JSON);
			
			List<Thermostat> thermostatFromSettings = new ThermostatBuilder().getThermostatListFromJson(json);
			if (thermostatFromSettings!=null && thermostatFromSettings.size()>0){
				changetheUIBasedData(thermostatFromSettings);
				
			}
			
			if (data.getBooleanExtra(SETTINGS_NEED_HELP, false)) {
				isInHelpMode = true;
			}
			
			// Again getOutOfAwayMode, because when away force update happens from settings , need to getOutOfAwayMode 
			if (IcomfortPreferencesManager.isThermostatUpdatedInSettings(this) 
					&& thermostat.getAwayMode().equalsIgnoreCase(AWAY_MODE_ON)){
				getOutOfAwayMode();
			}
		}
	}
	
	/**
	 * alertDialog is cleared so that the next successful alert check shows a new dialog instead of
	 * cancelling an old one. Alerts are fetched again only when coming back from a screen not
	 * opened here, and not on the first resume after onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Set the flag for showing dialog
			alertDialog = null;
			isActivityShown = true;
			
			setUpNetworkListener();
			if (!applicationClass.isDemoUser()) {
				startRefreshHandler();
			}
			if (!isAlertdialog && !isFromStart) {
				showAlertsDialog(gatewaySerialNumber);
			}
			isAlertdialog = false;
			isFromStart = false;
		} catch (Exception ex) {
			MMLogger.logError("iComfort", "Exception occured in onResume ", ex);
		}
	}

	/**
	 * The first poll runs ten seconds after start, not at once.
	 */
	private void startRefreshHandler() {
		if (refreshHandler != null && !isRefreshHandlerRunning) {
			refreshHandler.postDelayed(refreshRunnable, 10000L);
			isRefreshHandlerRunning = true;
			MMLogger.logInfo("iComfort", "refreshHandler is started");
		}
	}

	private void stopRefreshHandler() {
		if (refreshHandler != null && isRefreshHandlerRunning) {
			refreshHandler.removeCallbacks(refreshRunnable);
			isRefreshHandlerRunning = false;
			MMLogger.logInfo("iComfort", "refreshHandler is stopped");
		}
	}

	/**
	 * Points the shared view fields at the views inside the given page. Every method that writes
	 * these fields acts on this page until another page is bound. Large screens get bigger away
	 * artwork and a 140sp indoor temperature.
	 */
	private View initUIElements(View thermostatView) {
		currentIndoorText = (TextView) thermostatView.findViewById(R.id.thermostat_current_indoor_temp_txt);
		indoorTemperature = (TextView) thermostatView.findViewById(R.id.thermostat_currentIndoorTemp);
		degree = (TextView) thermostatView.findViewById(R.id.thermostat_currentIndoorTempDegree);
		indoorTempCelsius = (TextView) thermostatView.findViewById(R.id.thermostat_indoor_temp_celsius);
		indoorHumidity = (TextView) thermostatView.findViewById(R.id.humidity_value_txt);
		programModeSpinner = (Spinner) thermostatView.findViewById(R.id.thermostat_spinner_programmmode);
		fanModeSpinner = (Spinner) thermostatView.findViewById(R.id.thermostat_spinner_fan);
		awayButton = (ImageView) thermostatView.findViewById(R.id.thermostat_btn_away);
			
		if (isLargeScreen()) {
			awayButton.setBackgroundResource(R.drawable.bigaway);
			indoorTemperature.setTextSize(140.0f);
		}
		awayButton.setOnClickListener(this);
		
		thermostatBodyLayout = (RelativeLayout) thermostatView.findViewById(R.id.thermostat_body_layout);
		thermostatPageLayout = (RelativeLayout) thermostatView.findViewById(R.id.thermostat_page_body);
		humidityLayout = (LinearLayout) thermostatView.findViewById(R.id.humidity_layout);
		systemStatus = (TextView) thermostatView.findViewById(R.id.thermostat_system_status_txt);
		thermostatLayout = (LinearLayout) thermostatView.findViewById(R.id.thermostat_system_Layout);
		statusIcon = (ImageView) thermostatView.findViewById(R.id.system_status_image);
		statusIconRight = (ImageView) thermostatView.findViewById(R.id.system_status_image_right);
		
		return thermostatView;
		
	}
	
	
	/**
	 * Clamps to the helper's heat range before setting. Example: range 40 to 90 and a request of
	 * 38 sets 40. With updateServer, both set points are copied from the spinners into thermostat
	 * and sent together.
	 */
	private void setHeatSpinnerValue(double intValue, boolean animated, boolean updateServer) {
		
		double valueToSet = intValue;
		
		if (intValue < customSpinnerHelper.getHeatMinValue()) {
			valueToSet = customSpinnerHelper.getHeatMinValue();
		} else if (intValue > customSpinnerHelper.getHeatMaxValue()) {
			valueToSet = customSpinnerHelper.getHeatMaxValue();
		}
		
		customSpinnerHelper.setHeatSpinnerValue(valueToSet, false);
		
		if (updateServer) {
			thermostat.setHeatSetPoint(customSpinnerHelper.getHeatSpinnerValue());
			thermostat.setCoolSetPoint(customSpinnerHelper.getCoolSpinnerValue());
			updateThermostatToServer(thermostat);
		}
	}

	/**
	 * The cool counterpart: clamps to the cool range, and with updateServer copies both spinner
	 * values into thermostat and sends them.
	 */
	private void setCoolSpinnerValue(double intValue, boolean animated, boolean updateServer) {

		double valueToSet = intValue;
		
		if (intValue < customSpinnerHelper.getCoolMinValue()) {
			valueToSet = customSpinnerHelper.getCoolMinValue();
		} else if (intValue > customSpinnerHelper.getCoolMaxValue()) {
			valueToSet = customSpinnerHelper.getCoolMaxValue();
		}
		
		customSpinnerHelper.setCoolSpinnerValue(valueToSet, false);

		if (updateServer) {
			thermostat.setHeatSetPoint(customSpinnerHelper.getHeatSpinnerValue());
			thermostat.setCoolSetPoint(customSpinnerHelper.getCoolSpinnerValue());
			updateThermostatToServer(thermostat);
		}
	}
			

	/**
	 * Any poll in flight is cancelled first, so a reply carrying the state from before this tap
	 * cannot replace it. The overlay panels get this listener so they are clickable and take taps
	 * meant for the controls under them; nothing else happens for them.
	 */
	@Override
	public void onClick(View v) {
		cancelRefreshTask();
		if (v.getId() == R.id.thermostat_btn_away) {
			updateAwayModeToServer(true);
		} else if (v.getId() == R.id.away_btn_trasparent) {
			callCancelAwayMode();
		} else if (v.getId() == R.id.thermostat_offline_mode_transparent_panel
				|| v.getId() == R.id.thermostat_away_mode_transparent_panel) {

		}
		
		if (v.getId() == R.id.FL_zone1_curtain) {
			showZone(1);

		} else if (v.getId() == R.id.FL_zone2_curtain) {
			showZone(2);

		} else if (v.getId() == R.id.FL_zone3_curtain) {
			showZone(3);

		} else if (v.getId() == R.id.FL_zone4_curtain) {
			showZone(4);

		} else if (v.getId() == R.id.FL_zone5_curtain) {
			showZone(5);

		} else if (v.getId() == R.id.FL_zone6_curtain) {
			showZone(6);

		} else if (v.getId() == R.id.FL_zone7_curtain) {
			showZone(7);

		} else if (v.getId() == R.id.FL_zone8_curtain) {
			showZone(8);

		}

		if (v.getId() == R.id.phone_number) {
			callTOCynebex();
		}
	}
	
	/**
	 * Dials one of two fixed numbers, chosen by a static preference flag. ACTION_CALL places the
	 * call directly and needs the call-phone permission.
	 */
	private void callTOCynebex() {
		
		Intent intent;
		if (MMPrefs.isIComfort) {
			intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:15550100001"));
		} else {
			intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:15550100002"));
		}
		startActivity(intent);
			
	}
		
	
	/**
	 * Tile numbers start at 1 and pages at 0, so tile 3 opens page 2. The drawer closes and the
	 * dots and viewingZone follow the new page.
	 */
	void showZone(int i) {
		mainPager.setCurrentPage(i - 1);
		mDrawer.animateClose();
		updatePageState(i - 1, mainpageCircles);
		viewingZone = i - 1;
	}
	
	/**
	 * Fills the bound page in order: mode and fan spinners, readings, away overlay, help request,
	 * then the offline overlay (not for demo users). An exception is logged so one bad value does
	 * not stop polling.
	 */
	private void setUpUI() {
		try {
			
			setProgramModes();
			setFanModes();
			setupThermostatUIData();
			handleAwayMode();
			handleHelpMode();
			if (!applicationClass.isDemoUser()) {
				handleOfflineMode();
			}
			
		} catch (Exception ex) {
			Log.e("MMLogger.LOG_TAG", "" + ex.getMessage());
			MMLogger.logError("iComfort", "Exception occured in setUpUI ", ex);

		}
	}
	
	/**
	 * Acts only when the offline state changes, so the overlay is never added twice or removed
	 * when absent.
	 */
	private void handleOfflineMode() {

		if (thermostat.getConnectionStatus().equalsIgnoreCase(CONNECTION_STATUS_BAD)) {
			if (!isOfflinePanelShown) {
				manageOfflineUI(true);
			}
		} else {
			if (isOfflinePanelShown) {
				manageOfflineUI(false);
			}
		}

	}
	
	/**
	 * Going offline puts the overlay over the whole thermostat frame, hides the drawer, drops the
	 * zones title and disables the spinners. Coming back removes it and sets spinner visibility
	 * from the mode again.
	 */
	private void manageOfflineUI(boolean isoffline) {
		if (isoffline) {
			inflateTransperantLayout(true);
			setTitleBarText(systemName, false);
			((TextView) getSupportActionBar().getCustomView().findViewById(R.id.ab_title_bar)).setText(systemName);
			((RelativeLayout) findViewById(R.id.thermostat_offline_mode_transparent_panel)).setOnClickListener(this);
			customSpinnerHelper.setDisableMode();
		} else {
			deflateTransperantLayout(true);
			customSpinnerHelper.setVisibility(thermostat.getProgramScheduleMode().equalsIgnoreCase(PROGRAM_MODE) ? defaultTempSpinnerValue : Integer.parseInt(thermostat.getOperationMode()),isOfflinePanelShown,thermostat.isAwayPanelShown(),"manageOfflineUI");
		}
	}
	
	/**
	 * Does nothing while the offline overlay is showing and the zone still reports "BAD", except
	 * for demo users. With several zones, a switch from single-zone mode rebuilds every page and
	 * the drawer, otherwise tiles are refreshed and the page on screen is rebound. With one zone,
	 * a switch from multi-zone mode rebuilds one page, otherwise page 0 is rebound.
	 * isMultipleZonesAvail records which layout is built.
	 */
	private void refreshUIData() {
		
		if (!isOfflinePanelShown 
				|| !thermostat.getConnectionStatus().equalsIgnoreCase(CONNECTION_STATUS_BAD)
				|| applicationClass.isDemoUser()) {
			if (thermostatList != null && thermostatList.size() > 1) {
				// In case of multizones
				
				setTitleBarText(systemName, true);
				((TextView)getSupportActionBar().getCustomView().findViewById(R.id.ab_title_bar)).setText(systemName + "'s Zones");
				
				mainPager.setVisibility(View.VISIBLE);
				mainpageCircles.setVisibility(View.VISIBLE);				
				mDrawer.setVisibility(View.VISIBLE);				
							
				if(!isMultipleZonesAvail){
					
					// The new pages start without overlays, so every flag is cleared and
					// addZonePages adds overlays again for zones in away mode.
					mainPager.removeAllViews();
					for(int i=0;i<thermostatList.size();i++){
						try{
						thermostatList.get(i).setAwayPanelShown(false);
						}
						catch (NullPointerException e) {
						}
					}
					addZonePages(thermostatList.size());
					// Add Pages to the Animated Page
					addPagesToCurtain(thermostatList.size() > 4 ? 2: 1, thermostatList);
					
				}
				else{
					addValuesToViews(thermostatList);
					initialiseSpinnerHelper(mainPager.getChildAt(viewingZone));
					initUIElements(mainPager.getChildAt(viewingZone));
					setUpUI();
				}
				isMultipleZonesAvail = true;
				
				
			} else {
				// In case of only one zone
				
				setTitleBarText(systemName, false);
				((TextView)getSupportActionBar().getCustomView().findViewById(R.id.ab_title_bar)).setText(systemName);

				if(!isMultipleZonesAvail){
					initialiseSpinnerHelper(mainPager.getChildAt(0));
					initUIElements(mainPager.getChildAt(0));
					setUpUI();	
				}
				else{
					// The single page is rebuilt without an overlay, so the flag is cleared first
					// and addZonePages adds it back if the zone is away.
					thermostat.setAwayPanelShown(false);
					mainPager.setCurrentPage(0);
					
					mainPager.removeAllViews();
					addZonePages(thermostatList.size());
					
				}
				
				mainpageCircles.setVisibility(View.INVISIBLE);
				if (mDrawer.isOpened()){
					mDrawer.close();
				}
				mDrawer.setVisibility(View.INVISIBLE);	
				
				viewingZone = 0;
				isMultipleZonesAvail = false;
				
			}
			
		}
	
	}

	/**
	 * Cancels only a poll that is running; a pending poll still runs.
	 */
	private void cancelRefreshTask() {
		if (refreshAsyncTask != null && refreshAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
			MMLogger.logInfo("iComfort", "Refresh task is cancelled");
			refreshAsyncTask.cancel(true);
		}
	}
	
	private void handleHelpMode() {
		
		if (isInHelpMode) {
			startHelpActivity();
		}
	
	}
	
	/**
	 * Starts the alert chain for a gateway; the dialog appears only after the database sync and
	 * existence check succeed. This task is not tracked in webRequestList, so polling does not
	 * wait for it.
	 */
	private void showAlertsDialog(String gatewaySN) {
		
			CynebexRequestAlerts request = new CynebexRequestAlerts();
			request.gatewaySerialNumber = gatewaySN;
			request.requestType = AlertsBuilder.WebRequestTypeAlerts.GetAlerts;
			request.requestDelegate = new AlertsBuilder();
			
			CynebexAsyncWebRequestTask alertsRequest = new CynebexAsyncWebRequestTask(true, context, webRequestHandlerAlerts, getProgressBar());
			
			alertsRequest.execute(request);
		
		
		
	}
	
	/**
	 * Hands the fetched alerts to a database task that stores them for the current zone's gateway;
	 * dbSyncRequestHandlerAlerts continues the chain. An exception while starting the task is
	 * ignored.
	 */
	private void manageAlerts(List<Alert> alertsList) {
		
		
			CynebexDBRequest cynebexDBRequest = new CynebexDBRequest();
			cynebexDBRequest.gatewaySno = thermostat.getGatewaySN();
			cynebexDBRequest.entities = alertsList;
			cynebexDBRequest.requestDelegate = new ThermostatDBBuilder();
			cynebexDBRequest.requestType = ThermostatDBBuilder.DBRequestTypeThermostat.SyncAlerts;
			try {
				new CynebexAsyncDBRequestTask(dbSyncRequestHandlerAlerts).execute(cynebexDBRequest);
			} catch (Exception e) {
			}
	}
	
	/**
	 * Builds a dialog that cannot be dismissed by back. OK only forgets it. The alerts button
	 * marks the alerts as seen in the database and opens the alerts screen.
	 */
	protected void showAlertDialog() {

		
		alertDialog = new AlertDialog.Builder(this).setTitle(R.string.alert_dialog_title)
				.setPositiveButton(R.string.alert_ok_button_title, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						alertDialog = null;
						// Reset the flag for showing dialog
						isAlertdialog = false;
					}
				}).setNegativeButton(R.string.alert_goto_alerts_title, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						updateAlertStatus();
						showAlertsActivity();
					}
				}).setCancelable(false).create();
		if (isActivityShown) {
			alertDialog.show();
		}

	}

	/**
	 * Marks this gateway's alerts as seen. The null handler means no result is awaited.
	 */
	private void updateAlertStatus() {
		CynebexDBRequest cynebexDBRequest = new CynebexDBRequest();
		cynebexDBRequest.gatewaySno = thermostat.getGatewaySN();
		cynebexDBRequest.requestDelegate = new ThermostatDBBuilder();
		cynebexDBRequest.requestType = ThermostatDBBuilder.DBRequestTypeThermostat.UpdateAlertStatus;
		new CynebexAsyncDBRequestTask(null).execute(cynebexDBRequest);
	}
	
	protected void checkAlertsExistance() {
		CynebexDBRequest cynebexDBRequest = new CynebexDBRequest();
		cynebexDBRequest.gatewaySno = thermostat.getGatewaySN();
		cynebexDBRequest.requestDelegate = new ThermostatDBBuilder();
		cynebexDBRequest.requestType = ThermostatDBBuilder.DBRequestTypeThermostat.DoesAlertExist;
		new CynebexAsyncDBRequestTask(dbRequestHandlerAlerts).execute(cynebexDBRequest);
	}
	
	/**
	 * Uses the shared fan lookup (code to name) and selects the row of the zone's current fan
	 * code.
	 */
	private void setFanModes() {

		fanModesMap = ThermostatLookupInfoManager.fanMode;
		fanSpinnerAdapter = new ThermostatSpinnerAdapter(this, android.R.layout.simple_spinner_item, ThermostatLookupInfoManager.fanModeList,
				true);
		fanSpinnerAdapter.setDropDownViewResource(R.layout.spinner_row);
		fanModeSpinner.setAdapter(fanSpinnerAdapter);
		fanModeSpinner.setSelection(getSelectedFanModePosition(), true);
		fanModeSpinner.setOnItemSelectedListener(this);

	
	}

	/**
	 * Entering away needs the away schedule number from the lookup data; its program info is
	 * fetched and then sent by callSetAwayMode. Leaving away removes the overlay for a zone in
	 * program mode; a manual zone is set to manual mode and sends empty program info as an away
	 * change.
	 */
	private void updateAwayModeToServer(boolean awayON) {

		if (awayON) {
			String awayScheduleNumber = ThermostatLookupInfoManager.awayScheduleNumber;
			if (awayScheduleNumber != null) {
				getProgramInfo(awayScheduleNumber, true);
			} else {
				CustomToast.makeText(context, "Unable to update", Toast.LENGTH_SHORT).show();
			}
		} else {
			if (isZoneInProgramMode()) {
				getOutOfAwayMode();
			} else {
				thermostat.setProgramScheduleMode(MANUAL_MODE);
				setProgramInfo(new ThermostatProgramInfo(), true);
			}
		}
	}

	/**
	 * Sends away mode 1 for the current zone with the away schedule's set points and fan mode, and
	 * stores those set points as the zone's program points. For demo users the stored list is
	 * edited instead: the old set points are saved, fixed away set points are written and the list
	 * is rebuilt, with zone "0" reduced to that one zone.
	 */
	private void callSetAwayMode(ThermostatProgramInfo thermostatProgramInfo) {
		ThermostatBuilder thermostatBuilder = new ThermostatBuilder();
		CynebexRequestThermostat request = new CynebexRequestThermostat();
		request.gatewaySerialNumber = gatewaySerialNumber;
		request.requestType = ThermostatBuilder.WebRequestTypeThermostat.SetThermostatAwayMode;
		request.requestDelegate = thermostatBuilder;
		request.zoneNumber = thermostat.getZoneNumber();
		request.awayMode = 1;
		request.heatSetPoint = thermostatProgramInfo.heatSetPoint;
		request.coolSetPoint = thermostatProgramInfo.coolSetPoint;
		request.fanMode = thermostatProgramInfo.fanMode;
		request.prefTempUnits = thermostat.getPrefTemperatureUnits();
		
		// Set ProgramHeat and Cool setup in thermostat object.
		thermostat.setProgramHeatPoint(thermostatProgramInfo.heatSetPoint);
		thermostat.setProgramCoolPoint(thermostatProgramInfo.coolSetPoint);
		String schduleMode = thermostat.getProgramScheduleMode().toString();
		CynebexAsyncWebRequestTask awayRequest = new CynebexAsyncWebRequestTask(true, context,
				awayModeOnWebRequestHandlerThermostat, getProgressBar());
		webRequestList.add(awayRequest);
		
		if (applicationClass.isDemoUser()) {
            // get the list, find for zone Number, update the object and overwrite the overall data
			
			List<Thermostat> dummyList = ioClass.getThermostatsList(this);
			// The stored entry at viewingZone is edited only when its zone number matches the zone
			// on screen; otherwise the current zone is appended and the entry at viewingZone is
			// edited.
			if (dummyList.get(viewingZone).getZoneNumber().equalsIgnoreCase(thermostat.getZoneNumber().toString()))
			{
				Thermostat dummy = dummyList.get(viewingZone);
				dummy.setAwayMode("1");
				dummy.setHeatSetPoint1(dummy.getHeatSetPoint());
				dummy.setCoolSetPoint1(dummy.getCoolSetPoint());
				dummy.setProgramScheduleMode(schduleMode);
				if (dummy.getProgramScheduleMode().equalsIgnoreCase("1"))
				{
					dummyList.get(viewingZone).setProgramScheduleMode("1");
					dummy.setProgramScheduleMode("1");
				}
				else{
					dummyList.get(viewingZone).setProgramScheduleMode("0");
					dummy.setProgramScheduleMode("0");
					
				}
				
				ioClass.overwriteThermostatsList(this,dummyList);

				dummy.setCoolSetPoint(85.0);
				dummy.setHeatSetPoint(62.0);
				
				if(thermostat.getZoneNumber().equalsIgnoreCase("0")){
					dummyList.clear();
					dummy.setCentraZonedAway("1");
					dummyList.add(dummy);
				}
				else{
					dummyList.add(dummy);
				}	
				if (dummyList !=null && dummyList.size()>0){
				addValuesToViews(dummyList);
				}
				changetheUIBasedData(dummyList);
			}
			else{
				dummyList.add(thermostat);
				thermostat = dummyList.get(viewingZone);
				if (dummyList.get(viewingZone)!=null){
					dummyList.get(viewingZone).setAwayMode("1");
				}
				dummyList.get(viewingZone).setHeatSetPoint1(dummyList.get(viewingZone).getHeatSetPoint());
				dummyList.get(viewingZone).setCoolSetPoint1(dummyList.get(viewingZone).getCoolSetPoint());
				

				dummyList.get(viewingZone).setCoolSetPoint(85.0);
				dummyList.get(viewingZone).setHeatSetPoint(62.0);
				ioClass.overwriteThermostatsList(this,dummyList);
				if ((dummyList !=null) && (dummyList.size() > 0)){
				addValuesToViews(dummyList);
				}
				changetheUIBasedData(dummyList);				
			}
		}
		else {
			awayRequest.execute(request);

		}
        
	}
	
	/**
	 * Clears the overlay flag and removes the overlay at once, then sends away mode 0 with the
	 * zone's current set points and fan mode. For demo users the saved pre-away set points are
	 * restored in the stored list instead.
	 */
	private void callCancelAwayMode() {
		ThermostatBuilder thermostatBuilder = new ThermostatBuilder();
		CynebexRequestThermostat request = new CynebexRequestThermostat();
		thermostat.setAwayPanelShown(false);
		
		request.gatewaySerialNumber = gatewaySerialNumber;
		request.requestType = ThermostatBuilder.WebRequestTypeThermostat.SetThermostatAwayMode;
		request.requestDelegate = thermostatBuilder;
		request.zoneNumber = thermostat.getZoneNumber();
		request.awayMode = 0;

		request.heatSetPoint = thermostat.getHeatSetPoint();
		request.coolSetPoint = thermostat.getCoolSetPoint();
		request.fanMode = thermostat.getFanMode();
		request.prefTempUnits = thermostat.getPrefTemperatureUnits();
		CynebexAsyncWebRequestTask awayRequest = new CynebexAsyncWebRequestTask(true, context,
				awayModeOffWebRequestHandlerThermostat, getProgressBar());
		webRequestList.add(awayRequest);

		// For Demo User.
		if (applicationClass.isDemoUser()) {
			List<Thermostat> dummyList = ioClass.getThermostatsList(this);
			dummyList.get(viewingZone).setAwayMode("0");
			if (dummyList.get(viewingZone).getProgramScheduleMode().equalsIgnoreCase("1")){
				dummyList.get(viewingZone).setProgramScheduleMode("1");
			}
			else{
				dummyList.get(viewingZone).setProgramScheduleMode("0");
			}

			dummyList.get(viewingZone).setHeatSetPoint(dummyList.get(viewingZone).getHeatSetPoint1());
			dummyList.get(viewingZone).setCoolSetPoint(dummyList.get(viewingZone).getCoolSetPoint1());
			
			ioClass.overwriteThermostatsList(this,dummyList);
			if (dummyList != null && dummyList.size()>1){
			addValuesToViews(dummyList);
			}
			getOutOfAwayMode();
			changetheUIBasedData(dummyList);
				
		}
		else {
			getOutOfAwayMode();
			awayRequest.execute(request);
		}
	}
	
	/**
	 * Removes every entry in the app's default shared preferences; commit writes them
	 * synchronously.
	 */
	public void clearPrefs() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
	}
	
	/**
	 * Applies a list returned by a request in the same way as a poll result, except that the
	 * temperature units are not checked. The thermostatList object is kept and its contents
	 * replaced. An empty list opens at most one "not found" dialog.
	 */
	private void changetheUIBasedData(List<Thermostat> thermostats){
		
		if (thermostatList != null){
			thermostatList.clear();
		}
		else {
			thermostatList = new ArrayList<Thermostat>();
		}
		thermostatList.addAll(thermostats);
		
		boolean awayFlag = false;
		boolean offFlag = false; 
		if (thermostat != null){
			awayFlag = thermostat.isAwayPanelShown();
			offFlag = isOfflinePanelShown;
		}
		
		if (thermostatList != null && !thermostatList.isEmpty()) {

			
			if(thermostatList.size() > 1) {
		// While polling , check if any Transparent is shown for any zone and preserve it
				for (int i = 0; i < thermostatList.size(); i++) {
					try{
						thermostatList.get(i).setAwayPanelShown(awayMap.get(i) != null ? awayMap.get(i) : false);
					}
					catch (NullPointerException e) {
						MMLogger.logInfo("changetheUIBasedData", e.toString());
					}
					
				}
				// Keeps the page on screen selected after the rebuild.
				thermostat = thermostatList.get(viewingZone);
			}
			else {
			// While polling , check if any Transparent is shown for any zone and preserve it	
				thermostat = null;
				thermostat = thermostatList.get(0);	
				thermostat.setAwayPanelShown(awayFlag);
			}
			refreshUIData();
		}
		else {
			if (!flag) {
				flag = true;
				showToast(getString(R.string.system_not_found),
						getString(R.string.no_thermostats_associated), new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								flag = false;
							}
						});
			}
		}
	}
	
	/**
	 * For an away zone the spinners are disabled; the overlay is built when not yet shown, or its
	 * readings are refreshed when it is. A zone that is no longer away but still has an overlay
	 * gets it removed.
	 */
	private void handleAwayMode() {
		
		if (thermostat.getAwayMode().equalsIgnoreCase(AWAY_MODE_ON)) {
			customSpinnerHelper.setDisableMode();
			if (!thermostat.isAwayPanelShown()) {
				getIntoAwayMode();
			}
			else {
				RelativeLayout rl = (RelativeLayout) thermostatBodyLayout.findViewById(R.id.thermostat_away_mode_transparent_panel);
				if (rl != null) {
					
					currentTempTransparent = (TextView) rl.findViewById(R.id.thermostat_currentIndoorTemp_trasparent);
					tempDegreeTrasparent = (TextView) rl.findViewById(R.id.thermostat_currentIndoorTempDegree_trasparent);
					humidityValueTransparent = (TextView) rl.findViewById(R.id.humidity_value_txt_trasparent);
					currentTempCelsiusTransparent = (TextView) rl.findViewById(R.id.thermostat_indoor_temp_celsius_transparent);
					
					if (isIndoorTempNegative()) {
						currentTempTransparent.setText("--");
						tempDegreeTrasparent.setText("");
						showCelsiusPoint(true,true);
					} else {
						currentTempTransparent.setText(String.valueOf(thermostat.getIndoorTemperature()));
						tempDegreeTrasparent.setText(String.valueOf('\u00b0'));
						showCelsiusPoint(true, false);
					}
					// The humidity is shown as the server's string with "%" added.
					humidityValueTransparent.setText(thermostat.getIndoorHumidity().concat("%"));
				}
			}
			
		} else if (thermostat.getAwayMode().equalsIgnoreCase(AWAY_MODE_OFF) 
				&& thermostat.isAwayPanelShown()) {
				getOutOfAwayMode();
		}

	}
	
	/**
	 * The first inflateTransperantLayout call adds the overlay and sets the shown flag. The second
	 * call therefore adds nothing and only returns the body layout that initAwayUIElements
	 * searches.
	 */
	private void getIntoAwayMode() {

		setBackGroundUIElements(View.INVISIBLE);
		
		inflateTransperantLayout(false);
		initAwayUIElements(inflateTransperantLayout(false));
		setupAwayUIData();
		thermostat.setAwayMode(AWAY_MODE_ON);
		
	}
	
	/**
	 * Shows the normal readings again, removes the overlay, marks the zone as not away and sets
	 * spinner visibility from the mode.
	 */
	private void getOutOfAwayMode() {

		setBackGroundUIElements(View.VISIBLE);
		deflateTransperantLayout(false);
		thermostat.setAwayMode(AWAY_MODE_OFF);
		customSpinnerHelper.setVisibility(thermostat.getProgramScheduleMode().equalsIgnoreCase(PROGRAM_MODE) ? defaultTempSpinnerValue : Integer.parseInt(thermostat.getOperationMode()),isOfflinePanelShown,thermostat.isAwayPanelShown(),"getOutOfAwayMode");
		
	}
	
	
	/**
	 * Hides or shows the normal readings behind the overlay. While hidden the status is drawn as
	 * idle (0) and the spinners are disabled; when shown again the real status and the spinner
	 * visibility return.
	 */
	private void setBackGroundUIElements(int visibllity) {

		currentIndoorText.setVisibility(visibllity);
		indoorTemperature.setVisibility(visibllity);
		degree.setVisibility(visibllity);
		if (visibllity == View.INVISIBLE) {
			showCelsiusPoint(false, true);
		} else {
			if (isIndoorTempNegative())
				showCelsiusPoint(false, true);
			else
				showCelsiusPoint(false, false);
		}

		humidityLayout.setVisibility(visibllity);
		systemStatus.setVisibility(visibllity);
		statusIcon.setVisibility(visibllity);
		
		setSystemStatus(visibllity != View.INVISIBLE ? thermostat.getSystemStatus() : 0);
		if(visibllity == View.VISIBLE){
			customSpinnerHelper.setVisibility(thermostat.getProgramScheduleMode().equalsIgnoreCase(PROGRAM_MODE) ? defaultTempSpinnerValue : Integer.parseInt(thermostat.getOperationMode()),isOfflinePanelShown,thermostat.isAwayPanelShown(),"setBackGroundUIElements");
		}
		else
			customSpinnerHelper.setDisableMode();
			
	}
	
	/**
	 * A reading of 0 or below counts as no reading and is shown as "--".
	 */
	private boolean isIndoorTempNegative() {

		return thermostat.getIndoorTemperature() <= 0;
	}
	
	/**
	 * Tile version of the same rule: 0 gives "--", 72 gives "72".
	 */
	private String isIndoorTempNegative(int temp) {

		return temp <= 0 ?"--":""+temp;
	}
	
	/**
	 * The digits after '.' in the string reading decide the half-degree marker, and -1 means there
	 * is no '.'. The marker shows only in Celsius ("1") with a non-zero fraction and when not
	 * forced hidden. Example: "21.5" shows it, "21.0" and "21" hide it.
	 */
	private void showCelsiusPoint(boolean isAway, boolean hideCelsiusAnyway) {
		
		int decimal = 0;
		String indoorTempInFloat = thermostat.getIndoorTemperatureFloat();
		if (indoorTempInFloat != null){
			decimal = indoorTempInFloat.indexOf('.') == -1 ? -1 : Integer.valueOf(indoorTempInFloat.substring(
				indoorTempInFloat.indexOf('.')+1, indoorTempInFloat.length()));
		}
		

		if (isAway ) {
			if (thermostat.getPrefTemperatureUnits().equalsIgnoreCase(
					"1") && decimal != 0 && decimal != -1 && !hideCelsiusAnyway) {
				currentTempCelsiusTransparent.setText(R.string.point_five);
				currentTempCelsiusTransparent.setVisibility(View.VISIBLE);
			} else
				currentTempCelsiusTransparent.setVisibility(View.INVISIBLE);
		} else {
			if (thermostat.getPrefTemperatureUnits().equalsIgnoreCase(
					"1")&& decimal != 0 && decimal != -1 && !hideCelsiusAnyway) {
				indoorTempCelsius.setVisibility(View.VISIBLE);
			} else
				indoorTempCelsius.setVisibility(View.INVISIBLE);
		}

	}
		
	/**
	 * Same marker rule for a drawer tile, using that tile's zone instead of the current one.
	 */
	private void showCelsiusPointonDashBoard(TextView view,Thermostat thermostats) {
		int decimal = 0;
		String indoorTempInFloat = thermostats.getIndoorTemperatureFloat();
		if(indoorTempInFloat !=null){
			decimal = indoorTempInFloat.indexOf('.') == -1 ? -1 : Integer.valueOf(indoorTempInFloat.substring(
				indoorTempInFloat.indexOf('.')+1, indoorTempInFloat.length()));
		}
		
		if (thermostats.getPrefTemperatureUnits().equalsIgnoreCase(
				"1")&& decimal != 0 && decimal != -1) {
			view.setVisibility(View.VISIBLE);
		} else
			view.setVisibility(View.INVISIBLE);

	}
	
	/**
	 * Double.toString always contains '.', so the fraction is read from the digits after it.
	 * Celsius values with a non-zero fraction keep it and all others are cut to whole numbers.
	 * Example: Celsius 22.5 gives "22.5", 72.0 gives "72", and Fahrenheit 72.5 gives "72".
	 */
	private String showDecimalForSetPoints(double value ,String prefTemp){
		
		Log.e("prefTemp", prefTemp); 
		String indoorTempInFloat = Double.toString(value);
		Log.e("prefTemp", prefTemp);
		int decimal =0;
		if(indoorTempInFloat != null){
		decimal = indoorTempInFloat.indexOf('.') == -1 ? -1 : Integer.valueOf(indoorTempInFloat.substring(
				indoorTempInFloat.indexOf('.')+1, indoorTempInFloat.length()));
		}
		return !(prefTemp.equalsIgnoreCase("1") && decimal != 0 && decimal != -1) ? ""+(int)value : ""+value;
	}
	

	/**
	 * The offline overlay covers the whole thermostat frame and hides the drawer. The away overlay
	 * covers the page body, turns the page black and records the flag in awayMap. A view is
	 * inflated on every call but added only when its overlay is not already showing. Returns the
	 * container holding the overlay.
	 */
	private View inflateTransperantLayout(boolean isOffline) {
	
		LayoutInflater inflater = getLayoutInflater();
		ViewGroup thermostatFrame;
		if (isOffline) {
			View tmpView = inflater.inflate(R.layout.thermostat_offline_mode, null);	
				if (!isOfflinePanelShown) {
					this.thermostatFrame.addView(tmpView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				}
				
				if(mDrawer != null)
					mDrawer.setVisibility(View.GONE);
				
				isOfflinePanelShown = true;
				MMLogger.logInfo("iComfort", "offline panel added" + isOfflinePanelShown);
				thermostatFrame = this.thermostatFrame;
			

		} else {
			View tmpView = inflater.inflate(R.layout.thermostat_away_mode, null);
				if(!thermostat.isAwayPanelShown()){
					thermostatBodyLayout.addView(tmpView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				
				thermostatPageLayout.setBackgroundResource(R.drawable.black_bg);
				}
				thermostat.setAwayPanelShown(true);
				awayMap.put(Integer.parseInt(thermostat.getZoneNumber()), thermostat.isAwayPanelShown());
				thermostatFrame = thermostatBodyLayout;
		}

		return thermostatFrame;

	}
	
	/**
	 * Finds the overlay by id in its container and removes it; if it is not there, nothing
	 * changes. Removing the offline overlay shows the drawer again, and removing the away overlay
	 * restores the blue background and clears the zone's flag.
	 */
	private void deflateTransperantLayout(boolean isOffline) {
		RelativeLayout transparentRelativeLayout;
		if (isOffline) {
			transparentRelativeLayout = (RelativeLayout) thermostatFrame
					.findViewById(R.id.thermostat_offline_mode_transparent_panel);
		} else {
			transparentRelativeLayout = (RelativeLayout) thermostatBodyLayout
					.findViewById(R.id.thermostat_away_mode_transparent_panel);
		}

		if (transparentRelativeLayout != null) {
			ViewGroup parent = (ViewGroup) transparentRelativeLayout.getParent();
			if (parent != null) {
				parent.removeView(transparentRelativeLayout);
				if (isOffline ) {
							if(mDrawer != null)
								mDrawer.setVisibility(View.VISIBLE);
							isOfflinePanelShown = false;
							} else {
							thermostatPageLayout.setBackgroundResource(R.drawable.blue_bg);
							thermostat.setAwayPanelShown(false);
							awayMap.put(Integer.parseInt(thermostat.getZoneNumber()), thermostat.isAwayPanelShown());}
				
				}
		}
	}
	
	/**
	 * Expects a container that holds the away overlay and points the overlay's reading and
	 * cancel-button fields at it.
	 */
	private void initAwayUIElements(View v) {
		RelativeLayout awayMainLayout = (RelativeLayout) v.findViewById(R.id.thermostat_away_mode_transparent_panel);
		awayMainLayout.setOnClickListener(this);
		currentIndoorTextTranparent = (TextView) v.findViewById(R.id.place_temp_txt_trasparent);
		currentTempTransparent = (TextView) v.findViewById(R.id.thermostat_currentIndoorTemp_trasparent);
		tempDegreeTrasparent = (TextView) v.findViewById(R.id.thermostat_currentIndoorTempDegree_trasparent);
		currentTempCelsiusTransparent = (TextView) v.findViewById(R.id.thermostat_indoor_temp_celsius_transparent);
		humidityValueTransparent = (TextView) v.findViewById(R.id.humidity_value_txt_trasparent);
		systemStatusTextTransparent = (TextView) v.findViewById(R.id.thermostat_system_status_txt_trasparent);
		cancelAwayButtonTrasparent = (ImageView) v.findViewById(R.id.away_btn_trasparent);
		if (isLargeScreen()) {
			currentTempTransparent.setTextSize(140.0f);
			cancelAwayButtonTrasparent.setBackgroundResource(R.drawable.bigcancelaway);
		}
		cancelAwayButtonTrasparent.setOnClickListener(this);

	}
	
	/**
	 * Fills the overlay like the normal page. The zone label stays empty when the central away
	 * value is 1 or 2, and shows the zone name when more than one zone is installed. In multi-zone
	 * systems zone 0 gets the system status text and other zones the zoned text.
	 */
	private void setupAwayUIData() {

		if (isIndoorTempNegative()) {
			currentTempTransparent.setText("--");
			tempDegreeTrasparent.setText("");
			showCelsiusPoint(true,true);
		} else {
			currentTempTransparent.setText(String.valueOf(thermostat.getIndoorTemperature()));
			tempDegreeTrasparent.setText(String.valueOf('\u00b0'));
			showCelsiusPoint(true,false);
		}

		
		if (thermostat.getCentraZonedAway() != null ){
			
			if( Integer.parseInt(thermostat.getCentraZonedAway())==1)			{
				currentIndoorTextTranparent.setText("");    		
			}
			else if( Integer.parseInt(thermostat.getCentraZonedAway())==2){
				currentIndoorTextTranparent.setText("");  
			}
			else if (Integer.parseInt(thermostat.getZonesInstalled()) >1){
				currentIndoorTextTranparent.setText(thermostat.getZoneName());
			}
			else {
				currentIndoorTextTranparent.setText("");
			}
		}
		humidityValueTransparent.setText(thermostat.getIndoorHumidity().concat("%"));

		if (Integer.parseInt(thermostat.getZonesInstalled()) > 1) {
			if(Integer.parseInt(thermostat.getZoneNumber())==0){
				systemStatusTextTransparent.setText(getResources().getString(R.string.away_mode_system_status_txt));
			}
			else{
				systemStatusTextTransparent.setText(getResources().getString(R.string.away_mode_system_zoned_txt));	
			}
		}
		
		else{
			systemStatusTextTransparent.setText(getResources().getString(R.string.away_mode_system_status_txt));
		}
			
		customSpinnerHelper.setDisableMode();
	}
	
	/**
	 * Program-mode zones list schedule names, fetching them first if none are loaded; the handler
	 * fills the spinner when they arrive. Manual zones pick the list from the lookup data by its
	 * size and the zone number; in the last case the fixed four-entry list is used.
	 */
	private void setProgramModes() {
		
		if(isZoneInProgramMode()){
			if (programModes != null && !programModes.isEmpty()) {
				ThermostatBuilder thermostatBuilder = new ThermostatBuilder();
				programModesMap = thermostatBuilder.getProgramModeHashMap(programModes);
				setUpSpinnerAdapter(thermostatBuilder.getProgramModeNames(programModes), true);
			}
			else{
			CynebexRequestThermostat request = new CynebexRequestThermostat();
			request.gatewaySerialNumber = gatewaySerialNumber;
			request.requestType = ThermostatBuilder.WebRequestTypeThermostat.GetThermostatSchedule;
			request.requestDelegate = new ThermostatBuilder();
			
			CynebexAsyncWebRequestTask cynebexAsyncWebRequestTask = new CynebexAsyncWebRequestTask(true, context,
					webRequestHandlerThermostat, getProgressBar());
			
			webRequestList.add(cynebexAsyncWebRequestTask);
			cynebexAsyncWebRequestTask.execute(request);
			}
		}
		else if(thermostat.getProgramScheduleMode().equalsIgnoreCase(MANUAL_MODE)){
			if (ThermostatLookupInfoManager.operationModeList.size() <= 2) {
				try{
					for (int i = 0; i < ThermostatLookupInfoManager.operationModeList.size(); i++) {
						String value = ThermostatLookupInfoManager.operationModeList.get(i);
						
						if (value.equalsIgnoreCase("heat only")) {
							heatFlag = true;
						} else if (value.equalsIgnoreCase("cool only")) {
							coolFlag = true;
						} else if (value.equalsIgnoreCase("off")) {
							offFlag = true;
						}
						Log.i("ThermostatLookupInfoManager.operationModeList.size() <= 2 #########", "No emerg heat");
						System.out.println("ThermostatLookupInfoManager.operationModeList########## 2");
						operationModes = ThermostatLookupInfoManager.operationMode;
						setUpSpinnerAdapter(ThermostatLookupInfoManager.operationModeList, false);
					
					}
					
				}catch (Exception e) {
				}
				
				
			} 
			else if(ThermostatLookupInfoManager.operationModeList.size() >2 && ThermostatLookupInfoManager.operationModeList.size() <= 4 && thermostat.getZoneNumber().equalsIgnoreCase("0")){

				Log.i("thermostat.getZonesInstalled()-4 #################", "No emerg heat");
				System.out.println("ThermostatLookupInfoManager.operationModeList########## 4");
				operationModes = ThermostatLookupInfoManager.operationMode;
					setUpSpinnerAdapter(ThermostatLookupInfoManager.operationModeList, false);
			}
			else if(ThermostatLookupInfoManager.operationModeList.size() == 5 && thermostat.getZoneNumber().equalsIgnoreCase("0")){
			Log.i("thermostat.getZonesInstalled()-5 ############", "emerg heat");
			operationModes = ThermostatLookupInfoManager.operationMode;
			setUpSpinnerAdapter(ThermostatLookupInfoManager.operationModeList, false);
			}
			
			else if (Integer.parseInt(thermostat.getZonesInstalled()) == 1 && ThermostatLookupInfoManager.operationModeList.get(emergencyheat_location).equalsIgnoreCase("emergency heat")) {
				
				Log.i("thermostat.getZonesInstalled() - Zone = 1 ############", "emerg heat");
				operationModes = ThermostatLookupInfoManager.operationMode;
				setUpSpinnerAdapter(ThermostatLookupInfoManager.operationModeList, false);
			}
			else {
				
				Log.i("thermostat.getZonesInstalled() - Zone >1 ############", "No emerg heat");
				operationModes = ThermostatLookupInfoManager.operationMode;
				setUpSpinnerAdapters(manualModes, false);
			}
		}
	}
	
	private boolean isZoneInProgramMode() {
		return !thermostat.getProgramScheduleMode().equalsIgnoreCase(MANUAL_MODE);
	}
	
	/**
	 * Writes indoor temperature, zone label and humidity into the bound page. The status bar is
	 * updated only when the zone is not away, and the spinner visibility follows the mode.
	 */
	private void setupThermostatUIData() {
		
		if (isIndoorTempNegative()) {
			indoorTemperature.setText("--");
			degree.setText("");
			showCelsiusPoint(false, true);
		} else {
			indoorTemperature.setText(String.valueOf(thermostat.getIndoorTemperature()));
			degree.setText(String.valueOf('\u00b0'));
			showCelsiusPoint(false, false);
		}
		
		if (thermostat.getCentraZonedAway() != null ){
			
			if( Integer.parseInt(thermostat.getCentraZonedAway())==1)			{
				currentIndoorText.setText("");    		
			}
			else if( Integer.parseInt(thermostat.getCentraZonedAway())==2){
				if(Integer.parseInt(thermostat.getZonesInstalled()) > 1 && !applicationClass.isDemoUser()){
					currentIndoorText.setText(getText(R.string.zoneoff_text));
				}
				else{
					currentIndoorText.setText("");
				}
				 
			}
			else if (Integer.parseInt(thermostat.getZonesInstalled()) >1){
				currentIndoorText.setText(thermostat.getZoneName());
			}
			else {
				currentIndoorText.setText("");
			}
		}
			indoorHumidity.setText(thermostat.getIndoorHumidity().concat("%"));
			if (thermostat.getAwayMode().equalsIgnoreCase("0")){
				setSystemStatus(thermostat.getSystemStatus());
			}
			customSpinnerHelper.setVisibility(thermostat.getProgramScheduleMode().equalsIgnoreCase(PROGRAM_MODE) ? defaultTempSpinnerValue : Integer.parseInt(thermostat.getOperationMode()),isOfflinePanelShown,thermostat.isAwayPanelShown(),"setupThermostatUIData");
	}
	
	/**
	 * Status codes: 0 idle, 1 heating, 2 cooling, 3 waiting; any other code leaves the bar as it
	 * is.
	 */
	private void setSystemStatus(int status) {
		
		switch (status) {
		case 0:
			plainStatus();
			break;

		case 1:
			heatingStatus();
			break;

		case 2:
			coolingStatus();

			break;

		case 3:

			waitingStatus();

			break;

		default:

			break;

		}
	}
	private void plainStatus() {
		thermostatLayout.setBackgroundResource(R.drawable.plain_background);
		statusIcon.setVisibility(View.INVISIBLE);
		systemStatus.setVisibility(View.INVISIBLE);
		statusIconRight.setVisibility(View.INVISIBLE);
	}
	
	private void heatingStatus() {
		thermostatLayout.setBackgroundResource(R.drawable.plain_background_with_heating1);
		statusIcon.setVisibility(View.VISIBLE);
		statusIcon.setBackgroundResource(R.drawable.icn_heating);
		statusIconRight.setVisibility(View.GONE);
		systemStatus.setVisibility(View.VISIBLE);
		systemStatus.setText(getString(R.string.status_heating));
		systemStatus.setShadowLayer(0.8f, 0.8f, 0.8f, Color.RED);
	}
	
	private void coolingStatus() {
		thermostatLayout.setBackgroundResource(R.drawable.plain_background_with_cooling1);
		systemStatus.setVisibility(View.VISIBLE);
		systemStatus.setText(getString(R.string.status_cooling));
		statusIcon.setVisibility(View.VISIBLE);
		statusIcon.setBackgroundResource(R.drawable.icn_cooling);
		statusIconRight.setVisibility(View.GONE);
	}
	
	private void waitingStatus() {
		thermostatLayout.setBackgroundResource(R.drawable.plain_background);
		systemStatus.setVisibility(View.VISIBLE);
		systemStatus.setText(getString(R.string.status_waiting));
		statusIcon.setBackgroundResource(R.drawable.icn_cooling);
		statusIcon.setVisibility(View.INVISIBLE);
		statusIcon.setVisibility(View.INVISIBLE);
		statusIconRight.setBackgroundResource(R.drawable.icn_cooling);
		statusIconRight.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * The adapter's last argument is the opposite of isProgramMode. The row selected is the zone's
	 * schedule in program mode or its operation mode otherwise. The menu is rebuilt because its
	 * choice depends on the spinner having a selected row.
	 */
	private void setUpSpinnerAdapter(List<String> modesList, boolean isProgramMode) {

		modes = modesList;
		programSpinnerAdapter = new ThermostatSpinnerAdapter(this, android.R.layout.simple_spinner_item, modes,!isProgramMode);
		programSpinnerAdapter.setDropDownViewResource(R.layout.spinner_row);
		programModeSpinner.setAdapter(programSpinnerAdapter);
		int i = isProgramMode ? getSelectedProgramModePosition(modes) : getSelectedOperationModePosition() ;
		programModeSpinner.setSelection(i, true);

		programModeSpinner.setOnItemSelectedListener(this);
		invalidateOptionsMenu();

	}
	
	/**
	 * Used for the fixed manual list: the selected row is the position of the zone's operation
	 * code in manualModes, and the menu is not rebuilt.
	 */
	private void setUpSpinnerAdapters(List<String> modesList, boolean isProgramMode) {
		modes = modesList;

		programSpinnerAdapter = new ThermostatSpinnerAdapter(this, android.R.layout.simple_spinner_item, modes,!isProgramMode);
		programSpinnerAdapter.setDropDownViewResource(R.layout.spinner_row);
		programModeSpinner.setAdapter(programSpinnerAdapter);
		
		int i = isProgramMode ? getSelectedProgramModePosition(modes) : getSelectedOperationModePositions();
		programModeSpinner.setSelection(i, true);
		programModeSpinner.setOnItemSelectedListener(this);

	}
	
	/**
	 * Example: operation mode "2" gives "cool only", which is at position 2. A code above 3 is
	 * outside manualModes and makes get throw.
	 */
	private int getSelectedOperationModePositions() {
		String mode = manualModes.get(Integer.parseInt(thermostat.getOperationMode()));
		int key = manualModes.indexOf(mode);
		return key;
	}
	
	/**
	 * Turns the operation code into its name through the lookup map, then finds that name in the
	 * lookup list; a name not in the list gives -1.
	 */
	private int getSelectedOperationModePosition() {
		String mode = operationModes.get(Integer.parseInt(thermostat.getOperationMode()));
		int key = ThermostatLookupInfoManager.operationModeList.indexOf(mode);
		return key;
	}
	
	/**
	 * Same lookup for the fan mode: code to name through fanModesMap, then name to position in the
	 * shared fan list.
	 */
	private int getSelectedFanModePosition() {
		String mode = fanModesMap.get(Integer.parseInt(thermostat.getFanMode()));
		int key = ThermostatLookupInfoManager.fanModeList.indexOf(mode);
		return key;
	}
	
	
	/**
	 * Sends the whole thermostat as JSON. The reply goes to an empty Handler, so the screen is not
	 * rebuilt from it and the next poll shows the server state. The task is tracked so that
	 * polling pauses meanwhile. For demo users the set points, operation mode and fan mode are
	 * copied into the stored list at viewingZone.
	 */
	protected void updateThermostatToServer(Thermostat thermostatToUpdate) {
		
		cancelRefreshTask();
		ThermostatBuilder thermostatBuilder = new ThermostatBuilder();
		CynebexRequestThermostat request = new CynebexRequestThermostat();
		request.gatewaySerialNumber = gatewaySerialNumber;
		request.requestType = ThermostatBuilder.WebRequestTypeThermostat.SetThermostatInfo;
		request.requestDelegate = thermostatBuilder;
		request.data = thermostatBuilder.getJSONFromThermostat(thermostatToUpdate);
		MMLogger.logInfo("iComfort", "data to be sent is : " + request.data);
		CynebexAsyncWebRequestTask cynebexAsyncWebRequestTask = new CynebexAsyncWebRequestTask(true, this,
				new Handler(), getProgressBar());
        webRequestList.add(cynebexAsyncWebRequestTask);
        
        if (applicationClass.isDemoUser()) {
        	try{
    		
    		List<Thermostat> dummyList = ioClass.getThermostatsList(this);
    		dummyList.get(viewingZone).setCoolSetPoint(thermostatToUpdate.getCoolSetPoint());
            dummyList.get(viewingZone).setHeatSetPoint(thermostatToUpdate.getHeatSetPoint());
            
            
            dummyList.get(viewingZone).setOperationMode(thermostatToUpdate.getOperationMode()); 
            dummyList.get(viewingZone).setFanMode(thermostatToUpdate.getFanMode()); 
            ioClass.overwriteThermostatsList(this,dummyList);
            if (dummyList !=null && dummyList.size() >1){
            	addValuesToViews(dummyList);
            }
        	}
        	catch (ArrayIndexOutOfBoundsException e) {
        		Log.e("updateThermostatToServer", e.toString());
			}	
        }
        else {
        	cynebexAsyncWebRequestTask.execute(request);
        }
		
	}
	
	/**
	 * A schedule change takes two requests: the schedule's program info is fetched, then
	 * getProgramInfoWebRequestHandler sends it back with the zone's details.
	 */
	protected void updateThermostatProgramToServer(String scheduleNumber) {
		getProgramInfo(scheduleNumber,false);
	}
	
	/**
	 * Fetches program info for a schedule in the zone's units. The away flag decides whether the
	 * reply enters away mode or applies a schedule change. Demo users take the info from the
	 * application object and continue at once.
	 */
	private void getProgramInfo(String scheduleNumber,boolean isAwayMode) {
		
		ThermostatBuilder thermostatBuilder = new ThermostatBuilder();
		CynebexRequestThermostat request = new CynebexRequestThermostat();
		request.gatewaySerialNumber = gatewaySerialNumber;
		request.scheduleNumber = scheduleNumber;
		request.prefTempUnits = thermostat.getPrefTemperatureUnits();
		request.requestType = ThermostatBuilder.WebRequestTypeThermostat.GetThermostatProgramInfo;
		request.requestDelegate = thermostatBuilder;
		if(isAwayMode){
			CynebexAsyncWebRequestTask cynebexAsyncWebRequestTask = new CynebexAsyncWebRequestTask(true, context,
					getProgramInfoForAwayWebRequestHandler, getProgressBar());
	        webRequestList.add(cynebexAsyncWebRequestTask);
	        if (applicationClass.isDemoUser()) {
	        	callSetAwayMode(applicationClass.getThermostatProgramInfo(scheduleNumber));
	        }
	        else {
	        	cynebexAsyncWebRequestTask.execute(request);
	        }
		}
		else{
		CynebexAsyncWebRequestTask cynebexAsyncWebRequestTask = new CynebexAsyncWebRequestTask(true, context,
				getProgramInfoWebRequestHandler, getProgressBar());
        webRequestList.add(cynebexAsyncWebRequestTask);
        if (applicationClass.isDemoUser()) {
        	setProgramInfo(applicationClass.getThermostatProgramInfo(scheduleNumber), false);
        }
        else {
        	cynebexAsyncWebRequestTask.execute(request);
        }
	}
	
	}

	/**
	 * Adds the zone's number, modes, selection and units to the program info and sends it as JSON
	 * made by Gson. An away change also carries the current set points and the gateway serial, and
	 * its reply is handled like leaving away mode. For demo users the stored list is updated
	 * instead.
	 */
	private void setProgramInfo(ThermostatProgramInfo thermostatProgramInfo,boolean isAwayMode) {
		
		thermostatProgramInfo.zoneNumber = thermostat.getZoneNumber();
		thermostatProgramInfo.programScheduleMode = thermostat.getProgramScheduleMode();
		thermostatProgramInfo.programScheduleSelection = thermostat.getProgramScheduleSelection();
		thermostatProgramInfo.prefTempUnits = thermostat.getPrefTemperatureUnits();
		thermostatProgramInfo.operationMode = thermostat.getOperationMode();
		if (isAwayMode) {
			thermostatProgramInfo.heatSetPoint = thermostat.getHeatSetPoint();
			thermostatProgramInfo.coolSetPoint = thermostat.getCoolSetPoint();
			thermostatProgramInfo.gatewaySno = gatewaySerialNumber;
		}
		
		
		String data = new Gson().toJson(thermostatProgramInfo);
		ThermostatBuilder thermostatBuilder = new ThermostatBuilder();
		CynebexRequestThermostat request = new CynebexRequestThermostat();		
		request.requestType = ThermostatBuilder.WebRequestTypeThermostat.SetThermostatProgramInfo;
		request.requestDelegate = thermostatBuilder;
		request.data = data;
		
		if(!isAwayMode)
		{
		thermostat.setProgramHeatPoint(thermostatProgramInfo.heatSetPoint);
		thermostat.setProgramCoolPoint(thermostatProgramInfo.coolSetPoint);
		CynebexAsyncWebRequestTask cynebexAsyncWebRequestTask = new CynebexAsyncWebRequestTask(true, context,
				setProgramInfoWebRequestHandler, getProgressBar());
        webRequestList.add(cynebexAsyncWebRequestTask);
        if (applicationClass.isDemoUser()) {
        	Thermostat thermostat = new Thermostat();
        	// Every method of this list returns a default and stores nothing, so the add below has
        	// no effect; the variable is then replaced with the stored list.
        	List<Thermostat> dummythermostat = new List<Thermostat>(){

				@Override
				public void add(int index, Thermostat element) {
					
				}

				@Override
				public boolean add(Thermostat object) {
					return false;
				}

				@Override
				public boolean addAll(int index, Collection<? extends Thermostat> collection) {
					return false;
				}

				@Override
				public boolean addAll(Collection<? extends Thermostat> collection) {
					return false;
				}

				@Override
				public void clear() {
					
				}

				@Override
				public boolean contains(Object object) {
					return false;
				}

				@Override
				public boolean containsAll(Collection<?> collection) {
					return false;
				}

				@Override
				public Thermostat get(int index) {
					return null;
				}

				@Override
				public int indexOf(Object object) {
					return 0;
				}

				@Override
				public boolean isEmpty() {
					return false;
				}

				@Override
				public Iterator<Thermostat> iterator() {
					return null;
				}

				@Override
				public int lastIndexOf(Object object) {
					return 0;
				}

				@Override
				public ListIterator<Thermostat> listIterator() {
					return null;
				}

				@Override
				public ListIterator<Thermostat> listIterator(int index) {
					return null;
				}

				@Override
				public Thermostat remove(int index) {
					return null;
				}

				@Override
				public boolean remove(Object object) {
					return false;
				}

				@Override
				public boolean removeAll(Collection<?> collection) {
					return false;
				}

				@Override
				public boolean retainAll(Collection<?> collection) {
					return false;
				}

				@Override
				public Thermostat set(int index, Thermostat element) {
					return null;
				}

				@Override
				public int size() {
					return 0;
				}

				@Override
				public List<Thermostat> subList(int fromIndex, int toIndex) {
					return null;
				}

				@Override
				public Object[] toArray() {
					return null;
				}

				@Override
				public <T> T[] toArray(T[] array) {
					return null;
				}
        		
        	};
        	dummythermostat.add(this.thermostat);
        	dummythermostat = ioClass.getThermostatsList(this);
    		
    		if (dummythermostat.get(viewingZone)!= null){
    			try{
    				thermostat = dummythermostat.get(viewingZone);
    				thermostat.setProgramHeatPoint(thermostatProgramInfo.heatSetPoint);
    				thermostat.setProgramCoolPoint(thermostatProgramInfo.coolSetPoint);
    				thermostat.setProgramScheduleMode(thermostatProgramInfo.programScheduleMode);
    				thermostat.setProgramScheduleSelection(thermostatProgramInfo.programScheduleSelection);
	    			dummythermostat.get(viewingZone).setCoolSetPoint(thermostatProgramInfo.coolSetPoint);
	    			dummythermostat.get(viewingZone).setHeatSetPoint(thermostatProgramInfo.heatSetPoint);
	    			Thermostat dummy = dummythermostat.get(viewingZone);
	            	dummy.setHeatSetPoint(thermostatProgramInfo.heatSetPoint);
	            	dummy.setCoolSetPoint(thermostatProgramInfo.coolSetPoint);
	            	dummy.setProgramScheduleMode(thermostatProgramInfo.programScheduleMode);

            		// Puts the updated zone back at the same position so the list order still
            		// matches the pages.
            		dummythermostat.remove(viewingZone);
            		dummythermostat.add(viewingZone, thermostat);
    			}
    			catch (NullPointerException e) {
    				MMLogger.logInfo("dummythermostat", e.toString());
    			}

	    		ioClass.overwriteThermostatsList(this,dummythermostat);
	    		addValuesToViews(dummythermostat);
	    		changetheUIBasedData(dummythermostat);
    		}

    		// Reloads the stored list and points the current zone at the entry on screen with the
    		// new program set points.
    		List<Thermostat> dummyList = ioClass.getThermostatsList(this);
    		this.thermostat = dummyList.get(viewingZone);
			this.thermostat.setProgramHeatPoint(thermostatProgramInfo.heatSetPoint);
    		this.thermostat.setProgramCoolPoint(thermostatProgramInfo.coolSetPoint);
    		if (dummyList.get(viewingZone)!= null){
    			dummyList.get(viewingZone).setCoolSetPoint(thermostatProgramInfo.coolSetPoint);
    			dummyList.get(viewingZone).setHeatSetPoint(thermostatProgramInfo.heatSetPoint);
    			dummyList.get(viewingZone).setProgramScheduleSelection(thermostatProgramInfo.programScheduleSelection);
    			thermostat = dummythermostat.get(viewingZone);
    		}
    	}
        else {
        	cynebexAsyncWebRequestTask.execute(request);
        	
        }
		}
		
		else{
			CynebexAsyncWebRequestTask cynebexAsyncWebRequestTask = new CynebexAsyncWebRequestTask(true, context,
					awayModeOffWebRequestHandlerThermostat, getProgressBar());
	        webRequestList.add(cynebexAsyncWebRequestTask);
	        
	        if (applicationClass.isDemoUser()) {
	        	
	        
	        List<Thermostat> dummyList = ioClass.getThermostatsList(this);
    		this.thermostat = dummyList.get(viewingZone);
			this.thermostat.setProgramHeatPoint(thermostatProgramInfo.heatSetPoint);
    		this.thermostat.setProgramCoolPoint(thermostatProgramInfo.coolSetPoint);
			Thermostat dummy = dummyList.get(viewingZone);
			dummy.setHeatSetPoint1(thermostatProgramInfo.heatSetPoint);
			dummy.setCoolSetPoint1(thermostatProgramInfo.coolSetPoint);
			dummy.setProgramScheduleMode(this.thermostat.getProgramScheduleMode().toString());
			dummyList.clear();
			dummyList.add(dummy);
    		if (dummyList.get(viewingZone)!= null){
    			dummyList.get(viewingZone).setCoolSetPoint(thermostatProgramInfo.coolSetPoint);
    			dummyList.get(viewingZone).setHeatSetPoint(thermostatProgramInfo.heatSetPoint);
    			dummyList.get(viewingZone).setProgramScheduleSelection(this.thermostat.getProgramScheduleSelection());
    			
    		}
    		
    		ioClass.overwriteThermostatsList(this,dummyList);
    		addValuesToViews(dummyList);
    		changetheUIBasedData(dummyList);
	        }
	        else {
	        cynebexAsyncWebRequestTask.execute(request);
	        }
		}
	}	
	
	/**
	 * Returns the position of the schedule whose number equals the zone's selection, or 0 when
	 * none matches. The position is counted in programModes, the same order as the spinner rows.
	 */
	private int getSelectedProgramModePosition(List<String> modes) { 
			       
		ThermostatSchedule thermostatSchedule;
		String programSelection = thermostat.getProgramScheduleSelection();

		for (int i = 0; i < programModes.size(); i++) {
			thermostatSchedule = programModes.get(i);
			if (thermostatSchedule.scheduleNumber.equalsIgnoreCase(programSelection)) {
				return i;
			}		
		}        
		return 0;
		
	}
	
	/**
	 * Compares the number as text with the stored value: 2 against "2" gives false, 3 against "2"
	 * gives true.
	 */
	boolean isUpdateRequired(int position, String value) {
		return !String.valueOf(position).equalsIgnoreCase(value);
	}
	
	/**
	 * Tells the spinners apart by the selected view's parent. In program mode the chosen name's
	 * position is stored as the selection, and its schedule number is sent when it differs from
	 * the previous selection. In manual mode the name becomes an operation code, the spinners
	 * follow it and a change is sent. Fan changes are handled the same way.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		
			TextView v = (TextView) view;
			v.setGravity(Gravity.CENTER);
			cancelRefreshTask();
			
			if (view.getParent() == programModeSpinner) {
				
				String thermostatProgramSchedule = programSpinnerAdapter.getItem(position);
				
				if (thermostatProgramSchedule.contains("emergency"))
				{
					// Only the text in the closed spinner is shortened; the adapter item keeps the
					// full name.
					v.setText("emerg heat");
				}
				
				
				if (thermostat.getProgramScheduleMode().equalsIgnoreCase(PROGRAM_MODE)) {
					int selection = modes.indexOf(thermostatProgramSchedule);
					if (selection != -1) {
						if (applicationClass.isDemoUser()){
							
							String scheduleNumberFromServer = thermostat.getProgramScheduleSelection();
						
							thermostat.setProgramScheduleSelection(String.valueOf(selection));
							this.programScheduleSelection = String.valueOf(selection);
							
							
						if (programModesMap == null) {
							MMLogger.logInfo("iComfort", "programModesMap is null");
						} else {
							// The comparison is with the schedule number from programModesMap, not
							// with the position just stored in the zone.
							updateProgramIfRequired(programModesMap.get(thermostatProgramSchedule),scheduleNumberFromServer);
						}
							
						}
						else{
							String scheduleNumberFromServer = thermostat.getProgramScheduleSelection();
							thermostat.setProgramScheduleSelection(String.valueOf(selection));
							
							
							this.programScheduleSelection = String.valueOf(selection);
							if (programModesMap == null) {
								MMLogger.logInfo("iComfort", "programModesMap is null");
							} else {
								updateProgramIfRequired(programModesMap.get(thermostatProgramSchedule),scheduleNumberFromServer);
							}
						

						}
					} 
					return;
				} else if (thermostat.getProgramScheduleMode().equalsIgnoreCase(MANUAL_MODE)){
					// Returns -1 when the name is not in operationModes, for example a row of the
					// fixed manual list whose text is not in the lookup map; then nothing changes.
					int selection = getKeyFromValue(operationModes, thermostatProgramSchedule);
					if( selection != -1){
						
						String selectedValue = thermostat.getOperationMode();
						thermostat.setOperationMode(String.valueOf(selection));
						this.programScheduleSelection = String.valueOf(selection);
						if (applicationClass.isDemoUser()) {
							customSpinnerHelper.setVisibility(selection,isOfflinePanelShown,false,"onItemSelected");
						} else {
							customSpinnerHelper.setVisibility(selection, isOfflinePanelShown,thermostat.isAwayPanelShown(),"onItemSelected");
						}
						updateIfRequired(selection, selectedValue);
					}
				}				
			} else if (view.getParent() == fanModeSpinner) {
				String fanModeSelected = fanSpinnerAdapter.getItem(position);
				
				// On small screens the circulate label is padded with leading spaces in the closed
				// spinner.
				if (!isLargeScreen() && fanModeSelected.toLowerCase().contains("circulate")){
					v.setText("   circulate");
				}
				
				int fanSelection = getKeyFromValue(fanModesMap, fanModeSelected);
				if (fanSelection != -1){
					String selectedValue = thermostat.getFanMode();
					thermostat.setFanMode(String.valueOf(fanSelection));
					updateIfRequired(fanSelection, selectedValue);
				}
				return;
			}
		
	}
	
	/**
	 * Returns the first key whose value matches. It returns -1 when the map is null or the value is
	 * absent.
	 */
	private int getKeyFromValue(HashMap<Integer, String> map,String value) {
		int key = 0;
		if (map != null && map.containsValue(value)) {
			Iterator<Map.Entry<Integer, String>> iterator = map.entrySet().iterator();
			Map.Entry<Integer, String> entry;
			while (iterator.hasNext()) {
				entry = iterator.next();
				if (value.equals(entry.getValue())) {
					key = entry.getKey();
					return key;
				}
			}
		} else {
			return -1;
		}

		return -1;
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	

	/**
	 * Sends the zone only when the new code differs from the previous one, so reselecting the
	 * current row sends nothing.
	 */
	private void updateIfRequired(int position, String selectedValue) {
		if (isUpdateRequired(position, selectedValue)) {
			updateThermostatToServer(thermostat);
		}
	}
	
	private void updateProgramIfRequired(int selectedScheduleNumber,String scheduleNumberFromServer) {
		if (isUpdateRequired(selectedScheduleNumber ,scheduleNumberFromServer)) {
			updateThermostatProgramToServer(String.valueOf(selectedScheduleNumber));
		}
	}

	/**
	 * Setting isAlertdialog keeps the return from this screen from fetching alerts again.
	 */
	private void showAlertsActivity() {
		isAlertdialog = true;
		Intent intent = new Intent(this, AlertsActivity.class);
		intent.putExtra(GATEWAY_SNO, thermostat.getGatewaySN());
		startActivity(intent);
	}
	
	/**
	 * Clears the help request and returns if the program spinner has no selection yet. Otherwise
	 * it passes the spinner texts, modes, set-point values and units to the help screen.
	 */
	private void startHelpActivity() {
		isInHelpMode = false;
		isAlertdialog = true;
		if (programModeSpinner == null || programModeSpinner.getSelectedItem() == null){
			return;
		}
		Intent intent = new Intent(this, HelpActivity.class);
		intent.putExtra(PROGRAM_SPINNER_TEXT, programModeSpinner.getSelectedItem().toString());
		intent.putExtra(FAN_SPINNER_TEXT, fanModeSpinner.getSelectedItem().toString());
		intent.putExtra("PROGRAM_SCHEDULE_MODE", thermostat.getProgramScheduleMode());
		intent.putExtra("OPERATION_MODE", thermostat.getOperationMode());
		intent.putExtra("AWAY_MODE", thermostat.getAwayMode());
		intent.putExtra("HEAT_VALUE", customSpinnerHelper.getHeatSpinnerValue());
		intent.putExtra("COOL_VALUE", customSpinnerHelper.getCoolSpinnerValue());
		intent.putExtra("TEMP_MODE", thermostat.getPrefTemperatureUnits());
		startActivity(intent);
	}
	
	protected void refreshUI() {
		getZones(gatewaySerialNumber);
		
	}
	
	/**
	 * Poll request; it is kept in refreshAsyncTask rather than webRequestList so that it does not
	 * count as a user request and block the next poll.
	 */
	private void getZones(String gatewaySerialNumber) {

		CynebexRequestThermostat request = new CynebexRequestThermostat();
		request.gatewaySerialNumber = gatewaySerialNumber;
		request.requestType = ThermostatBuilder.WebRequestTypeThermostat.GetThermostat;
		request.requestDelegate = new ThermostatBuilder();
		refreshAsyncTask = new CynebexAsyncWebRequestTask(true, context, refreshRequestHandlerThermostat,
				getProgressBar());
		refreshAsyncTask.execute(request);

	}
	
	/**
	 * PENDING counts as running as well as RUNNING. Finished tasks stay in the list but are passed
	 * over because of their status.
	 */
	private boolean isAnyWebRequestRunning() {
			boolean withinRequestChain = false;
			Iterator<CynebexAsyncWebRequestTask> webRequestIterator = webRequestList.iterator();
			while (webRequestIterator.hasNext()) {
				CynebexAsyncWebRequestTask task = webRequestIterator.next();
				if (task != null
						&& (task.getStatus() == AsyncTask.Status.RUNNING || task.getStatus() == AsyncTask.Status.PENDING)) {
					withinRequestChain = true;
					break;
				}
			}
		return withinRequestChain;
	}

	
	/**
	 * Callbacks for the scrolling of the custom set point spinners.
	 */

	@Override
	public void onScrollingStarted(CustomSpinnerView spinner) {

	}

	/**
	 * Keeps cool minus heat at least TEMPERATURE_DIFFERENCE by moving the other spinner and
	 * sending both values. Example with a difference of 3: cool moved to 70 while heat is 69 sets
	 * heat to 67. Otherwise the moved value is sent only when it differs from the zone's.
	 */
	@Override
	public void onScrollingFinished(CustomSpinnerView spinner) {

		double coolValue = customSpinnerHelper.getCoolSpinnerValue();
		double heatValue = customSpinnerHelper.getHeatSpinnerValue();
		double tempDiff = CustomSpinnerHelper.TEMPERATURE_DIFFERENCE;
		if (spinner.getId() == R.id.cool_to_spinner) {
			MMLogger.logInfo("iComfort", "case cool :coolValue = " + coolValue + ", heatValue =  "
					+ heatValue + ", TEMPERATURE_DIFFERENCE = " + tempDiff);
			
			if ((coolValue - heatValue) < tempDiff){
				setHeatSpinnerValue(coolValue - tempDiff, true, true);
			}
			else{
				if (thermostat.getCoolSetPoint() != coolValue) {
					thermostat.setCoolSetPoint(coolValue);
					updateThermostatToServer(thermostat);
				}
			}
				
			
		} else if (spinner.getId() == R.id.heat_to_spinner) {
			
			MMLogger.logInfo("iComfort", "case heat : coolValue = " + coolValue + ", heatValue =  "
					+ heatValue + ", TEMPERATURE_DIFFERENCE = " + tempDiff);
		
			if ((coolValue - heatValue) < tempDiff) {
				setCoolSpinnerValue(heatValue + tempDiff, true, true);
			} else {
				if (thermostat.getHeatSetPoint() != heatValue) {
					thermostat.setHeatSetPoint(heatValue);
					updateThermostatToServer(thermostat);
				}	
			}
			
			
		}
	}
	
	
	/**
	 * Copies the stored credentials into the HTTP helper's static fields, then fetches buildings;
	 * any exception is logged.
	 */
	private void initBulidingUI() {

		try {
			AbstractHttpHelper.adminUsername = IcomfortPreferencesManager.getUsername(context);
			AbstractHttpHelper.adminPassword = IcomfortPreferencesManager.getpassword(context);
			getBuildings();
		} catch (Exception ex) {
			MMLogger.logError(getClass().getName(), "Exception occured in initUI ", ex);
		}

	}

	/**
	 * No request is made when the stored username is blank.
	 */
	private void getBuildings() {

		
		if (getUserName().trim().length() > 0) {
			
			
			CynebexRequestBuildings request = new CynebexRequestBuildings();
			request.username = getUserName();
			request.requestType = BuildingBuilder.WebRequestTypeBuilding.GetBuildings;
			request.requestDelegate = new BuildingBuilder();
			
			new CynebexAsyncWebRequestTask(true, this, webRequestBulidingHandler, getProgressBar()).execute(request);
		}
	}
	
	private Handler webRequestBulidingHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			setUpList((CynebexWebResult<Building>) msg.obj);

		}
	};
	
	/**
	 * The condition comes down to at least one building and more than one system, which fetches
	 * systems; for example 1 building with 3 systems. Otherwise the buildings list opens. A null
	 * result does nothing.
	 */
	private void setUpList(CynebexWebResult<Building> webresult) {

		buildings = webresult.entities;
		if (buildings != null) {

			if (buildings.size() == 1 && sysSize >1 || buildings.size() > 1 && sysSize >1) {
				getSystems();

			} else {
				startBuildingsActivity();
			}

		}

	}
	
	private void getSystems() {

		
		CynebexRequestSystems request = new CynebexRequestSystems();
		request.username = getUserName();
		request.requestType = SystemsBuilder.WebRequestTypeSystems.GetSystems;
		request.requestDelegate = new SystemsBuilder();
		new CynebexAsyncWebRequestTask(true, this, systemsWebRequestHandler, getProgressBar()).execute(request);
	}
	
	
	/**
	 * Both branches pass the same result to decideSystemsScreenByLogin.
	 */
	private Handler systemsWebRequestHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			if(buildings.size() == 1){
				decideSystemsScreenByLogin((CynebexWebResult<HvacSystem>) msg.obj);
			}
			else{
				decideSystemsScreenByLogin((CynebexWebResult<HvacSystem>) msg.obj);
			
			}

		}
	};
	
	/**
	 * Keeps the systems of the building in buildingIDS. More than one opens the systems list,
	 * exactly one opens the buildings list, and none shows a "no systems" dialog.
	 */
	protected void decideSystemsScreenByLogin(CynebexWebResult<HvacSystem> webresult) {

		List<HvacSystem> hvacSystems = new ArrayList<HvacSystem>();
		if (webresult != null) {

			hvacSystems = filterSystemsByLogin(webresult, hvacSystems);
			
			

			if (hvacSystems != null && !hvacSystems.isEmpty()) {
				System.out.println("hvacSystems.size()" + String.valueOf(hvacSystems.size()));
				if (doesMultipleSystemsExist(hvacSystems)) {
					startSystemsListActivity(hvacSystems);
				} else {
					startBuildingsActivity();
				}
			} else {
				showToast(getResources().getString(R.string.system_not_found), getResources()
						.getString(R.string.no_systems_associated));

			}
		}
	}

	
	private boolean doesMultipleSystemsExist(List<HvacSystem> hvacSystems) {
		return (hvacSystems.size() > 1);
	}

	/**
	 * Same filter keyed on buildingId; a system whose building ID matches, ignoring case, is kept.
	 */
	private List<HvacSystem> filterSystemsByBuilding(CynebexWebResult<HvacSystem> webresult,
			List<HvacSystem> hvacSystems) {
		
		for (HvacSystem system : webresult.entities) {
			if (buildingId.equalsIgnoreCase(system.buildingID)) {
				hvacSystems.add(system);
			}
		}

		return hvacSystems;
	}
	
	
	 /**
	  * A NullPointerException, for example from a missing building ID, skips that system and the
	  * loop goes on.
	  */
	 private List<HvacSystem> filterSystemsByLogin(CynebexWebResult<HvacSystem> webresult, List<HvacSystem> hvacSystems)
	 {
		 for (HvacSystem system : webresult.entities)
		 {
			 try{
				 Log.e("system webresult", webresult.entities.toString()+"############## "+buildingIDS+"system.buildingID"+system.buildingID);
		      if (buildingIDS.equalsIgnoreCase(system.buildingID)) {
		          hvacSystems.add(system);
		         }
			 }
			 catch (NullPointerException e) {
				 Log.e("filterSystemsByLogin", e.toString());
			}
				
			}
		return hvacSystems;
	 }
	
	private void getZonesAndDecideScreen(String gatewaySerialNumber) {

			CynebexRequestThermostat request = new CynebexRequestThermostat();
			request.gatewaySerialNumber = gatewaySerialNumber;
			request.requestType = ThermostatBuilder.WebRequestTypeThermostat.GetThermostat;
			request.requestDelegate = new ThermostatBuilder();
			
			new CynebexAsyncWebRequestTask(true, this, zonesWebRequestHandlerThermostat, getProgressBar()).execute(request);
	}	
	
	private Handler zonesWebRequestHandlerThermostat = new Handler() {
			public void handleMessage(android.os.Message msg) {

				super.handleMessage(msg);
				decideZonesScreen((CynebexWebResult<Thermostat>) msg.obj);
			}
		};
		
		
	private void startSystemsListActivity(List<HvacSystem> hvacSystems) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), SystemsListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (hvacSystems != null) {
			SystemsBuilder systemsBuilder = new SystemsBuilder();
			String json = systemsBuilder.getJSONFromSystemsList(hvacSystems);
			
			if (json != null) {
				intent.putExtra(systemsList, json);
				intent.putExtra("buildingId", buildingIDS);
				intent.putExtra("buildingName", buildingName);
				startActivity(intent);
			}
		}
	}
	
	
	/**
	 * A null result does nothing. Several zones open a new instance of this screen with the list,
	 * one zone opens it with that zone alone, and none shows a dialog.
	 */
	protected void decideZonesScreen(CynebexWebResult<Thermostat> webresult) {
		if (webresult != null) {
			List<Thermostat> thermostats = webresult.entities;
			
			if (thermostats != null && !thermostats.isEmpty()) {
				if(doesMultipleZonesExist(thermostats)){
					startZonesListActivity(thermostats);
				}
				else {
					startThermostatZoneActivity(thermostats.get(0));
				}	
			}
			else {
				showToast(getString(R.string.system_not_found),
						getString(R.string.no_thermostats_associated));
			}
		}
	}
	
	
	private boolean doesMultipleZonesExist(List<Thermostat> thermostats) {
		return (thermostats.size() > 1);
	}
	
	/**
	 * Opens this screen again with the list as THERMOSTAT_JSON, which getCount reads as the
	 * multi-zone case. The units of the first zone are sent as prefTemp.
	 */
	private void startZonesListActivity(List<Thermostat> thermostats) {
		Intent intent = new Intent(this,ThermostatZonesActivity.class);
		
		ThermostatBuilder thermostatBuilder = new ThermostatBuilder();
		String thermostatsJSON = null;
		if (thermostats != null) {
			thermostatsJSON = thermostatBuilder.getJSONFromThermostatList(thermostats);
			if (thermostatsJSON != null) {
				intent.putExtra(THERMOSTAT_JSON, thermostatsJSON);
				intent.putExtra("systemName", systemName);
				intent.putExtra("gatewaySN", gatewaySNo);
				intent.putExtra("prefTemp", thermostats.get(0).getPrefTemperatureUnits());
				startActivity(intent);
			}
		}
	}
	/**
	 * Opens this screen with one zone's JSON; getCount's list parse fails or returns no zones, so
	 * the single-thermostat branch builds one page.
	 */
	private void startThermostatZoneActivity(Thermostat thermostat) {
		Intent intent = new Intent(this,ThermostatZonesActivity.class);
		ThermostatBuilder thermostatBuilder = new ThermostatBuilder();
		String thermostatsJSON = null;
		if (thermostat != null) {
			thermostatsJSON = thermostatBuilder.getJSONFromThermostat(thermostat);
			if (thermostatsJSON != null) {
				intent.putExtra(THERMOSTAT_JSON, thermostatsJSON);
				intent.putExtra("gatewaySN", gatewaySNo);
				intent.putExtra("systemName", systemName);
				intent.putExtra("prefTemp", thermostat.getPrefTemperatureUnits());
				startActivity(intent);
			}
		}			 
	}
	
}
