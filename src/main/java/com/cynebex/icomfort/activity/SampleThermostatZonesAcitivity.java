package com.cynebex.icomfort.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.os.Message;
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
import com.cynebex.icomfort.builder.ThermostatBuilder;
import com.cynebex.icomfort.builder.ThermostatDBBuilder;
import com.cynebex.icomfort.library.R;
import com.cynebex.icomfort.model.Alert;
import com.cynebex.icomfort.model.HorizontalPager;
import com.cynebex.icomfort.model.MultiDirectionSlidingDrawer;
import com.cynebex.icomfort.model.Thermostat;
import com.cynebex.icomfort.model.ThermostatDynamicTemp;
import com.cynebex.icomfort.model.ThermostatIO;
import com.cynebex.icomfort.model.ThermostatProgramInfo;
import com.cynebex.icomfort.model.ThermostatSchedule;
import com.cynebex.icomfort.restapi.AbstractCynebexWebRequest;
import com.cynebex.icomfort.restapi.CynebexRequestAlerts;
import com.cynebex.icomfort.restapi.CynebexRequestDynamicTemp;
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
import com.prilero.androidshared.utils.MMLogger;
import com.prilero.androidshared.utils.MMPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own listener for spinner selections, clicks and set-point spinner scroll
 * ends; each callback tells its source apart by view id, by the selected view's parent or by the
 * spinner's id.
 */
public class SampleThermostatZonesAcitivity extends BaseActivity implements AdapterView.OnItemSelectedListener,
		View.OnClickListener, OnCustomSpinnerScrollListener {

	/**
	 * Non-null only while networkStateReceiver is registered; onPause and onDestroy unregister
	 * only when it is set and then reset it, so the receiver is never unregistered twice.
	 */
	private IntentFilter networkIntentFilter;
	private BroadcastReceiver networkStateReceiver;
	/**
	 * Application object, consulted mainly through isDemoUser, which routes changes to local list
	 * edits instead of server requests.
	 */
	private IComfortApplication applicationClass;
	/**
	 * Local store of the zone list; demo-mode changes read it, edit the entry at viewingZone and
	 * overwrite it.
	 */
	private ThermostatIO ioClass;

	/**
	 * Drives the heat and cool spinners of the page last bound by initialiseSpinnerHelper; a new
	 * helper is created for each page switch rather than being retargeted.
	 */
	private CustomSpinnerHelper customSpinnerHelper;
	/**
	 * The sliding drawer
	 */
	private MultiDirectionSlidingDrawer mDrawer;

	/**
	 * Curtain pager with the two summary pages; it is set only when there are more than four
	 * zones.
	 */
	private HorizontalPager pager;

	/**
	 * Holds one inflated thermostat_pagination page per zone; a child's index equals the zone's
	 * index in thermostatList and the value of viewingZone.
	 */
	private HorizontalPager mainPager;

	/**
	 * Dot indicators under mainPager, one per zone, rebuilt by setPageCircles.
	 */
	private LinearLayout mainpageCircles;

	/**
	 * Contents of the drawer
	 */
	private LinearLayout contentLayout;

	/**
	 * The new-alerts dialog while it exists; dbRequestHandlerAlerts uses null here to decide
	 * between showing a dialog and closing the present one.
	 */
	private AlertDialog alertDialog;

	/**
	 * Set before opening settings, alerts or help so the following onResume does not fetch alerts
	 * again; onResume resets it afterwards.
	 */
	private boolean isAlertdialog;
	/**
	 * The awayButton.
	 */
	private ImageView awayButton = null;

	/** Gateway Serial Number */
	private String gatewaySerialNumber = null;

	/**
	 * Bound to the program or operation-mode spinner on the current zone page by initUIElements.
	 */
	private Spinner programModeSpinner = null;

	private Spinner fanModeSpinner = null;

	/**
	 * Schedule name to schedule number, built from programModes; onItemSelected looks the chosen
	 * name up here to get the number to request.
	 */
	private HashMap<String, Integer> programModesMap = null;

	/**
	 * Request code that onActivityResult matches to recognise the settings result.
	 */
	private final int settingsActivityResultCode = 1001;

	private final String SETTINGS_NEED_HELP = "settings_need_help";

	/**
	 * Values of the zone's program-schedule-mode string: "1" is program mode and "0" is manual
	 * mode.
	 */
	private final String PROGRAM_MODE = "1";

	private final String MANUAL_MODE = "0";

	/**
	 * Away-mode values; other code also compares the away mode with the literals "1" and "0"
	 * directly.
	 */
	private final String AWAY_MODE_ON = "1";

	private final String AWAY_MODE_OFF = "0";

	private ImageView statusIcon = null;
	
	private ImageView statusIconRight = null;

	/**
	 * Last alerts list received from the server before it is synced to the database.
	 */
	private List<Alert> alerts = null;

	private ThermostatSpinnerAdapter programSpinnerAdapter = null;

	private ThermostatSpinnerAdapter fanSpinnerAdapter = null;

	/**
	 * Item list of the program spinner now shown, either schedule names or operation-mode names;
	 * onItemSelected takes the chosen item's index from it.
	 */
	private List<String> modes = null;
	
	/**
	 * Intent extra key for the zone JSON, used both when starting this screen and in the settings
	 * result.
	 */
	private final String THERMOSTAT_JSON = "thermostatJSON";
	
	/**
	 * Connection status that marks a zone offline; compared ignoring case.
	 */
	private final String CONNECTION_STATUS_BAD = "BAD";
	
	private final String PROGRAM_SPINNER_TEXT = "programSpinnerText";

	private final String FAN_SPINNER_TEXT = "fanSpinnerText";
	
	private final String GATEWAY_SNO = "gatewaySNo";

	/**
	 * Body of the bound page; the away overlay is added into it and later found in it by id.
	 */
	private RelativeLayout thermostatBodyLayout = null;

	private RelativeLayout thermostatPageLayout = null;

	private LinearLayout thermostatLayout = null;

	/** Current Indoor Temp related widgets. */
	private TextView currentIndoorText = null;

	private TextView indoorTemperature = null;

	private TextView degree = null;

	private TextView indoorTempCelsius = null;

	private LinearLayout humidityLayout = null;

	private TextView indoorHumidity = null;

	/**
	 * Widgets on the away overlay; initAwayUIElements binds them when the overlay is added, and
	 * handleAwayMode rebinds some when the overlay already exists.
	 */
	private TextView tempDegreeTrasparent = null;

	private TextView humidityValueTransparent = null;
	
	private TextView currentTempCelsiusTransparent = null;

	private TextView systemStatusTextTransparent = null;

	private TextView currentIndoorTextTranparent = null;

	private TextView currentTempTransparent = null;

	private ImageView cancelAwayButtonTrasparent = null;

	/**
	 * Activity-level frame that receives the offline overlay, unlike the away overlay which goes
	 * into the page body.
	 */
	private FrameLayout thermostatFrame;

	/**
	 * Set from a settings result that asks for help; the next setUpUI opens the help screen and
	 * startHelpActivity clears it.
	 */
	private boolean isInHelpMode = false;

	/**
	 * Operation-mode code to display name, copied from ThermostatLookupInfoManager.operationMode
	 * when a manual zone is set up.
	 */
	private HashMap<Integer, String> operationModes = null;

	private HashMap<Integer, String> fanModesMap = null;
	
	/**
	 * Zones in page order; refresh and update results clear and refill this same list, so pages,
	 * curtain rows and viewingZone keep indexing into it.
	 */
	private List<Thermostat> thermostatList;
	
	/**
	 * Zone whose page is bound; most setters, overlays and requests read and change this object
	 * directly.
	 */
	private Thermostat thermostat;
	
	/**
	 * Schedules from the server; null or empty until a schedule request returns, which makes
	 * setProgramModes request them again.
	 */
	private List<ThermostatSchedule> programModes = null;
	
	/**
	 * Preferred unit code from the intent; "1" is treated as Celsius. A refresh result with
	 * another unit refetches the spinner range and replaces this value.
	 */
	public String tempMode;
	
	/**
	 * True when pages and curtain were last built for a multi-zone list; refreshUIData compares it
	 * with the new list size to choose between rebuilding pages and only redrawing them.
	 */
	private boolean isMultipleZonesAvail;
	
	private TextView systemStatus;
	
	/**
	 * Main-thread handler that runs refreshRunnable every 10 seconds.
	 */
	private Handler refreshHandler = null;
	
	/**
	 * Latest periodic GetThermostat task; cancelRefreshTask cancels it if it is running before
	 * user actions and updates are sent.
	 */
	private CynebexAsyncWebRequestTask refreshAsyncTask = null;
	
	/**
	 * True while the offline overlay is in thermostatFrame; inflate and deflate keep it in step so
	 * the overlay is added once.
	 */
	private boolean isOfflinePanelShown = false;
	
	/**
	 * False between onPause and onResume; showAlertDialog then creates the dialog but does not
	 * show it.
	 */
	private boolean isActivityShown = true;
	
	/**
	 * Prevents a second refresh chain from being posted; only startRefreshHandler and
	 * stopRefreshHandler change it.
	 */
	private boolean isRefreshHandlerRunning = false;
	
	/**
	 * Last focused curtain page; -1 makes the first finished scroll always differ and update the
	 * dots.
	 */
	private int previousPage = -1;
	/**
	 * Last focused main page; starts at -1 so the first finished scroll on any page rebinds the
	 * widgets to it.
	 */
	private int mainpreviousPage = -1;
	
	/**
	 * Index of the zone page shown; also indexes demo lists and the zone picked from refresh
	 * results.
	 */
	private int viewingZone = 0;
	
	private String systemName;

	/**
	 * Last value chosen in the program spinner, as a string; the demo path of setProgramInfo
	 * stores it as the zone's schedule selection.
	 */
	private String programScheduleSelection;
	
	/**
	 * Tap targets of the eight curtain summaries; onClick maps their ids to showZone(1) through
	 * showZone(8).
	 */
	private FrameLayout frameLayoutZone1;
	private FrameLayout frameLayoutZone2;
	private FrameLayout frameLayoutZone3;
	private FrameLayout frameLayoutZone4;
	private FrameLayout frameLayoutZone5;
	private FrameLayout frameLayoutZone6;
	private FrameLayout frameLayoutZone7;
	private FrameLayout frameLayoutZone8;
	
	/**
	 * Row containers of the summaries; addValuesToViews makes rows 3 to 8 visible for zones that
	 * exist in the list.
	 */
	private LinearLayout LLayoutZone1;
	private LinearLayout LLayoutZone2;
	private LinearLayout LLayoutZone3;
	private LinearLayout LLayoutZone4;
	private LinearLayout LLayoutZone5;
	private LinearLayout LLayoutZone6;
	private LinearLayout LLayoutZone7;
	private LinearLayout LLayoutZone8;
	
	/**
	 * Summary widgets for zone 1: cool and heat set points, indoor temperature, half-degree mark,
	 * name and away icon; zones 2 to 8 repeat the same six fields.
	 */
	public TextView zone1coolPoint;
	private TextView zone1heatPoint;
	private TextView zone1indoorTemp;
	private TextView zone1indoorTempCelcius;
	private TextView zone1Name;
	private ImageView zone1Away;
	
	public TextView zone2coolPoint;
	private TextView zone2heatPoint;
	private TextView zone2indoorTemp;
	private TextView zone2indoorTempCelcius;
	private TextView zone2Name;
	private ImageView zone2Away;
	
	public TextView zone3coolPoint;
	private TextView zone3heatPoint;
	private TextView zone3indoorTemp;
	private TextView zone3indoorTempCelcius;
	private TextView zone3Name;
	private ImageView zone3Away;
	
	public TextView zone4coolPoint;
	private TextView zone4heatPoint;
	private TextView zone4indoorTemp;
	private TextView zone4indoorTempCelcius;
	private TextView zone4Name;
	private ImageView zone4Away;
	
	public TextView zone5coolPoint;
	private TextView zone5heatPoint;
	private TextView zone5indoorTemp;
	private TextView zone5indoorTempCelcius;
	private TextView zone5Name;
	private ImageView zone5Away;
	
	public TextView zone6coolPoint;
	private TextView zone6heatPoint;
	private TextView zone6indoorTemp;
	private TextView zone6indoorTempCelcius;
	private TextView zone6Name;
	private ImageView zone6Away;
	
	public TextView zone7coolPoint;
	private TextView zone7heatPoint;
	private TextView zone7indoorTemp;
	private TextView zone7indoorTempCelcius;
	private TextView zone7Name;
	private ImageView zone7Away;
	
	public TextView zone8coolPoint;
	private TextView zone8heatPoint;
	private TextView zone8indoorTemp;
	private TextView zone8indoorTempCelcius;
	private TextView zone8Name;
	private ImageView zone8Away;
	
	private LinearLayout pager_layout;
	/**
	 * Dots under the curtain pager, used only with two curtain pages.
	 */
	private LinearLayout pageCircles;
	/**
	 * Inflated by initCtrl; holds the summaries for zones 1 to 4, while secondCurtainPage holds
	 * those for zones 5 to 8.
	 */
	public View firstCurtainPage;
	public View secondCurtainPage;
	/**
	 * User-initiated tasks; isAnyWebRequestRunning scans this list so the periodic refresh skips
	 * while any of them is pending or running.
	 */
	private List<CynebexAsyncWebRequestTask> webRequestList;
	/**
	 * Away-overlay flag per key; inflate and deflate write it under the zone number, while refresh
	 * and update results copy it into each zone by list position.
	 */
	private HashMap<Integer, Boolean> awayMap;
	/**
	 * Mode passed for zones in program mode; in setVisibilyForCurtainSetPoints and the spinner
	 * helper, mode 3 shows both set points.
	 */
	private final int defaultTempSpinnerValue = 3;
	/**
	 * Dynamic Temp values.
	 */
	public ThermostatDynamicTemp dynamicTemp = null;

	/**
	 * Set to this activity in onCreate and handed to the web tasks and toasts.
	 */
	Context context;
	/**
	 * True only from onCreate until the first onResume, which then skips the alerts fetch that
	 * onCreate has already started.
	 */
	private boolean isFromStart;
	/**
	 * Order matters here: getCount needs mDrawer, and decideThePaging needs mainPager,
	 * mainpageCircles and awayMap, because together they parse the intent JSON, build the curtain
	 * and pages and bind the first zone.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		// 32-bit window format with dithering, set before the layout is inflated.
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		setContentView(R.layout.thermostat_zones_paging);

		// Replaces the action bar with a bitmap background and a custom title view, whose
		// ab_title_bar text getCount and refreshUIData set later.
		if (getSupportActionBar() != null) {
			Bitmap bMap = BitmapFactory.decodeResource(getResources(), R.drawable.title_bar);
			BitmapDrawable actionBarBackground = new BitmapDrawable(getResources(), bMap);
			getSupportActionBar().setBackgroundDrawable(actionBarBackground);
			getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			getSupportActionBar().setCustomView(R.layout.action_bar_title);
		}

		applicationClass = (IComfortApplication) getApplication();
		ioClass = new ThermostatIO();

		gatewaySerialNumber = getIntent().getStringExtra("gatewaySN");
		tempMode = getIntent().getStringExtra("prefTemp");
		
		// These three requests start before the zone JSON is parsed; their Handlers run on the
		// main thread after onCreate returns, by which time getCount has set thermostat, which
		// they read.
		getSpinnerRange(gatewaySerialNumber, tempMode);
		getTheProgramModes(gatewaySerialNumber);
		showAlertsDialog(gatewaySerialNumber);
		mDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
		
		webRequestList = new ArrayList<CynebexAsyncWebRequestTask>();
		thermostatFrame = (FrameLayout) findViewById(R.id.thermostat_frame);
		initialiseTitleProgressBar();
		 
		mainpageCircles = (LinearLayout) findViewById(R.id.ll_dots);
		awayMap = new HashMap<Integer, Boolean>();
		mainPager = (HorizontalPager) findViewById(R.id.mainpager);
		isMultipleZonesAvail = false;
		refreshHandler = new Handler();
		isAlertdialog = false;
		// getCount parses the zones and returns the page count, e.g. 3 for three zones or 1 for a
		// single thermostat, which decideThePaging turns into pages.
		this.decideThePaging(getCount());
		isFromStart = true;
		// Binds zones 1 to 4 to the curtain views now in the activity; with more than four zones
		// these are on the first page that addPagesToCurtain built.
		initCtrlFromLayout();
	}
	
	/**
	 * Making call to get the spinner values.
	 */
	public void getSpinnerRange(String gatewaySn, String prefTempUnit) {

		// Requests the allowed set-point range for the gateway in the given unit;
		// dynamicTempWebRequestHandler receives it. A failure to build or start the task is only
		// logged, so the spinners keep their defaults.
		try {
			CynebexRequestDynamicTemp request = new CynebexRequestDynamicTemp();
			request.requestType = ThermostatBuilder.WebRequestTypeThermostat.GetThermostatDynamicTemp;
			request.gatewaySerialNumber = gatewaySn;
			request.prefTemperatureUnits = prefTempUnit;

			request.requestDelegate = new ThermostatBuilder();
			CynebexAsyncWebRequestTask cynebexAsyncWebRequestTask = new CynebexAsyncWebRequestTask(true, context,
					dynamicTempWebRequestHandler, getProgressBar());
			cynebexAsyncWebRequestTask.execute(request);
		} catch (Exception e) {
			MMLogger.logError("iComfort", "Exception occured in getting the dynamic temp values", e);
		}
	}

	/**
	 * Casts the message straight to a CynebexWebResult and its entity to ThermostatDynamicTemp, so
	 * the task must deliver exactly that shape.
	 */
	private Handler dynamicTempWebRequestHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dynamicTempWebRequestResponse((ThermostatDynamicTemp) ((CynebexWebResult) msg.obj).entity);
		}
	};

	/**
	 * Stores the range so later initialiseSpinnerHelper calls can apply it, then applies it now to
	 * the current zone's helper with the zone's offline and away state.
	 */
	private void dynamicTempWebRequestResponse(ThermostatDynamicTemp webResult) {
		dynamicTemp = webResult;

		if (dynamicTemp != null) {
			boolean offMode = false;
			boolean awayMode = false;
			
			// As in initialiseSpinnerHelper, a demo user is exempted from off mode.
			if(thermostat.getConnectionStatus().equalsIgnoreCase(CONNECTION_STATUS_BAD) && !applicationClass.isDemoUser()) {
				offMode = true;
			}		

			if(thermostat.getAwayMode().equalsIgnoreCase("1")) {
				awayMode = true;
			}
			
			// Passes the zone's unit, schedule and operation modes, current set points and zone
			// number so the helper can size and position both spinners.
			customSpinnerHelper.getSpinnerRange(thermostat.getGatewaySN(), thermostat.getPrefTemperatureUnits(), thermostat
					.getProgramScheduleMode(), thermostat.getOperationMode(), getProgressBar(), thermostat.getCoolSetPoint(), thermostat
					.getHeatSetPoint(), offMode, awayMode, thermostat.getZoneNumber(), dynamicTemp);
		} else {
			MMLogger.logInfo("ThermostatDynamicTemp", "Failed to get Dynamic Temp values");
		}
	}
	
	/**
	 * Alerts fetched at start and on resume go to manageAlerts, which syncs them into the
	 * database; whether a dialog appears is decided only after that sync succeeds.
	 */
	private Handler webRequestHandlerAlerts = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CynebexWebResult<Alert> webresult = (CynebexWebResult<Alert>) msg.obj;
			if (webresult != null) {
				alerts = webresult.entities;
				manageAlerts(alerts);
			}
		}
	};

	/**
	 * Requests the schedules only when none are cached; the result is just stored, and
	 * setProgramModes fills the spinner from it later.
	 */
	private void getTheProgramModes(String Gateway) {

		if (programModes == null || programModes.isEmpty()) {

			CynebexRequestThermostat request = new CynebexRequestThermostat();
			request.gatewaySerialNumber = Gateway;

			request.requestType = ThermostatBuilder.WebRequestTypeThermostat.GetThermostatSchedule;
			request.requestDelegate = new ThermostatBuilder();
			CynebexAsyncWebRequestTask cynebexAsyncWebRequestTask = new CynebexAsyncWebRequestTask(true, context, getProgramswebRequestHandlerThermostat, getProgressBar());
			cynebexAsyncWebRequestTask.execute(request);
		}	
	}
	
	/**
	 * Stores the schedule list without updating any spinner; a page set up before this arrives
	 * fetches schedules again through setProgramModes.
	 */
	private Handler getProgramswebRequestHandlerThermostat = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CynebexWebResult<ThermostatSchedule> webresult = (CynebexWebResult<ThermostatSchedule>) msg.obj;
			programModes = webresult.entities;
		}
	};
	
	/**
	 * Makes the main pager visible, hooks its scroll listener and then builds one page per zone.
	 */
	public void decideThePaging(int count) {
		mainPager.setVisibility(View.VISIBLE);
		// When a swipe settles on another page, points thermostat, a new spinner helper and the
		// widget fields at that page before setUpUI, so later callbacks act on the zone in view.
		mainPager.addOnScrollListener(new HorizontalPager.OnScrollListener() {
			/**
			 * Called when the pager's scroll is finished and the given
			 * currentPage is focused.
			 * 
			 * @param currentPage
			 *            The focused page.
			 */
			public void onViewScrollFinished(int currentPage) {
				if (currentPage != mainpreviousPage) {
					updatePageState(currentPage, mainpageCircles);
					// The page index is used directly as the list index, which holds because
					// addZonePages adds pages in list order.
					thermostat = thermostatList.get(currentPage);
					initialiseSpinnerHelper(mainPager.getChildAt(currentPage));
					initUIElements(mainPager.getChildAt(currentPage));
					setUpUI();
					viewingZone = currentPage;
					}
					// Updated on every finished scroll, so settling back on the same page causes
					// no rebind.
					mainpreviousPage = currentPage;
				}
	
			public void onScroll(int scrollX) {}
			});
		this.addZonePages(count);
	}

	/**
	 * Each page is inflated and filled in turn by pointing thermostat and the shared widget fields
	 * at it; afterwards the fields return to page 0 and get a full setUpUI, so the first page ends
	 * up bound. With three zones, pages 0, 1 and 2 are filled, then page 0 is bound.
	 */
	private void addZonePages(int count) {
		for (int i=0; i < count; i++) {
			View view = getLayoutInflater().inflate(R.layout.thermostat_pagination,null);
			mainPager.addView(view);
			
			thermostat = thermostatList.get(i);
			initialiseSpinnerHelper(mainPager.getChildAt(i));
			initUIElements(mainPager.getChildAt(i));
			
			// Fills indoor values, the zone label and spinner visibility; the mode and fan
			// spinners of the other pages are not filled here, only the bound page gets them in
			// setUpUI.
			setupThermostatUIData();
			
			// Away zones get their overlay while the page is being built, so swiping to them shows
			// it immediately.
			if(thermostat.getAwayMode().equalsIgnoreCase("1")) {
				handleAwayMode();
			}
		}
		// Rebinds to the first zone because the loop left everything pointing at the last page.
		thermostat = thermostatList.get(0);
		initialiseSpinnerHelper(mainPager.getChildAt(0));
		initUIElements(mainPager.getChildAt(0));
		setUpUI();
		
		setPageCircles(count, mainpageCircles);
	}

	/**
	 * Reads the thermostats passed in the intent and sets up the title and curtain.
	 * 
	 * @return the number of zones
	 */
	private int getCount() {

		// Page count for the single-thermostat case; replaced by the list size when a zone list is
		// parsed.
		int i=1;

		gatewaySerialNumber = getIntent().getStringExtra("gatewaySN");
		systemName = getIntent().getStringExtra("systemName");
		// Saves the gateway serial number and system name in preferences for other screens.
		IcomfortPreferencesManager.storeGatewaySno(this,gatewaySerialNumber);
		IcomfortPreferencesManager.storeSystemName(this,systemName);
		String json = getIntent().getStringExtra(THERMOSTAT_JSON);
		
		// A parse failure is swallowed; thermostatList then stays null and the else branch reads
		// the same JSON as one thermostat.
		try {
			thermostatList = new ThermostatBuilder().getThermostatListFromJson(json);
		}catch(Exception ex) {}

		// Any non-empty list takes this branch, a one-entry list included, and sets
		// isMultipleZonesAvail; refreshUIData later treats only more than one entry as multi-zone.
		if (thermostatList != null && thermostatList.size() > 0) {
			isMultipleZonesAvail = true;
			thermostat = thermostatList.get(0);
			
			mDrawer.setVisibility(View.VISIBLE);
			
			// More than four zones need a second curtain page: six zones give two pages, four give
			// one page backed by the activity layout.
			addPagesToCurtain(thermostatList.size() > 4 ? 2 : 1, thermostatList);
			setTitleBarText(systemName, true);

			if (getSupportActionBar() != null) {
				TextView title = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.ab_title_bar);
				title.setText(systemName + "'s Zones");
			}
			// Stores the parsed list locally so demo-mode edits later start from the intent's
			// data.
			ioClass.overwriteThermostatsList(this, thermostatList);
			i = thermostatList.size();
		} else {
			isMultipleZonesAvail = false;
			thermostatList = new ArrayList<Thermostat>();
			mDrawer.setVisibility(View.GONE);
			// Single-thermostat case: the JSON is read as one object and wrapped in a one-entry
			// list so page and index handling stay the same.
			thermostat = new ThermostatBuilder().getThermostatFromJson(json);
			
			// Demo users get zone number "0", which the demo branch of callSetAwayMode checks for.
			if (applicationClass.isDemoUser()) {
				thermostat.setZoneNumber("0");
			}
			thermostatList.add(thermostat);
			setTitleBarText(systemName, false);

			if (getSupportActionBar() != null) {
				TextView title = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.ab_title_bar);
				title.setText(systemName);
			}
			ioClass.overwriteThermostatsList(this, thermostatList);
		}
		
		return i;
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	protected void onPause() {
		// Stops periodic refresh and unregisters the connectivity receiver while hidden; onResume
		// re-creates both.
		super.onPause();
		try {
			isActivityShown = false;
			// A dialog left open across a pause is dismissed and forgotten; onResume starts
			// without one.
			if (alertDialog != null) {
				alertDialog.dismiss();
			}
			alertDialog = null;
			stopRefreshHandler();

			if (networkIntentFilter != null) {
				unregisterReceiver(networkStateReceiver);
				networkIntentFilter = null;
			}
		} catch(Exception ex) {
			MMLogger.logError("iComfort", "Exception occured in onPause", ex);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels a running refresh and stops the chain, then clears the operation-mode lookups
		// kept in ThermostatLookupInfoManager's static fields and resets the MMPrefs alert flag.
		super.onDestroy();
		try {
			cancelRefreshTask();
			stopRefreshHandler();

			if (networkIntentFilter != null) {
				unregisterReceiver(networkStateReceiver);
				networkIntentFilter = null;
			}
			ThermostatLookupInfoManager.operationMode.clear();
			ThermostatLookupInfoManager.operationModeList.clear();
			MMPrefs.isAlertshown = false;
		} catch (Exception ex) {
			MMLogger.logError("iComfort", "Exception occured in onDestroy", ex);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Records a Home press in preferences before the default key handling.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			Log.e("HHHHHHHHHHHH","************IcomfortPreferencesManager.setHomePressed(SampleThermostatZonesAcitivity.this, true);");
			IcomfortPreferencesManager.setHomePressed(this, true);
		}
	
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning whether the program spinner has a selection decides whether the options menu
		// is displayed; before the spinner is filled the menu stays hidden.
		MenuInflater menuInflater = new MenuInflater(this);
		menuInflater.inflate(R.menu.thermostat_activity_options_menu, menu);
		return programModeSpinner.getSelectedItem() != null;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		// Settings, help and logout are handled here; any other item goes to the superclass.
		if (item.getItemId() == R.id.options_settings) {
			startSettingsActivity();
		} else if (item.getItemId() == R.id.options_help) {
			// Help opens only with no offline overlay, the drawer closed and all set-point values
			// loaded, since help reads them from the zone and the spinners.
			if (!isOfflinePanelShown && !mDrawer.isOpened() && helpScreenNullChecker()) {
				startHelpActivity();
			}
		} else if (item.getItemId() == R.id.options_logout) {
			logoutSession();
		} else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	/**
	 * The unit code "1" counts as Celsius.
	 */
	private boolean isInCelsius() {
		return tempMode.equalsIgnoreCase("1");
	}
	
	/**
	 * True only when the zone has a unit and non-zero heat and cool set points and both spinners
	 * exist with non-zero values.
	 */
	private boolean helpScreenNullChecker() {
		return (thermostat.getPrefTemperatureUnits() != null && thermostat.getHeatSetPoint() != 0.0 && thermostat.getCoolSetPoint() != 0.0 && customSpinnerHelper.heatToSpinner != null
				&& customSpinnerHelper.coolToSpinner != null && customSpinnerHelper != null && customSpinnerHelper.getHeatSpinnerValue() != 0.0 && customSpinnerHelper.getCoolSpinnerValue() != 0.0);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
	}

	/**
	 * Each dot is a LinearLayout whose first child is the ImageView; the dot at cPage becomes
	 * active and all others inactive. With cPage 1 and three dots, only the middle dot is active.
	 */
	public void updatePageState(int cPage,LinearLayout pageCircles) {
		for(int i=0; i< pageCircles.getChildCount(); i++) {
			ImageView imageView = (ImageView) ((LinearLayout) pageCircles.getChildAt(i)).getChildAt(0);
			
			if (i == cPage) {
				imageView.setImageResource(R.drawable.page_circle_active);
			} else {
				imageView.setImageResource(R.drawable.page_circle_inactive);
			}
		}
	}

	/**
	 * Rebuilds the dots from scratch so repeated calls never stack them, then marks page 0; with
	 * one page the row is INVISIBLE and keeps its space.
	 */
	public void setPageCircles(int pageCount, LinearLayout pageCircles) {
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
	 * With two curtain pages, inflates both summary pages into the curtain pager; with one, binds
	 * the summaries already in the activity layout. Either way it then fills them from tList and,
	 * for two pages, builds the dots.
	 */
	public void addPagesToCurtain(int slidingPages, List<Thermostat> tList) {
		if (slidingPages == 2) {
			contentLayout = (LinearLayout) findViewById(R.id.content);
			// The drawer content is emptied and replaced with a fresh layout before the pager and
			// dots are looked up, so a rebuild does not keep the previous pages.
			contentLayout.removeAllViews();
			LayoutInflater inflater = getLayoutInflater();

			contentLayout.addView(inflater.inflate(R.layout.layout_offer_alert, null));
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			contentLayout.setLayoutParams(layoutParams);

			pageCircles = (LinearLayout) findViewById(R.id.zones_ll_dots);
			pager_layout = (LinearLayout) findViewById(R.id.pager_layout);
			pager = (HorizontalPager) findViewById(R.id.pager);
			// Curtain swipes only move the dots; they do not change the bound zone.
			pager.addOnScrollListener(new HorizontalPager.OnScrollListener() {
				/**
				 * Called when the pager's scroll is finished and the given
				 * currentPage is focused.
				 * 
				 * @param currentPage
				 *            The focused page.
				 */
				public void onViewScrollFinished(int currentPage) {
					if (currentPage != previousPage) {
						updatePageState(currentPage, pageCircles);
						}
					previousPage = currentPage;
					}
				public void onScroll(int scrollX) {}
				});

			// Runs once per curtain page: index 0 inflates and binds both pages, then adds the
			// first; index 1 adds the second.
			for (int i = 0; i < slidingPages; i++) {
				
				// initCtrl inflates both pages and binds the zone fields to them before the first is
				// added, so the pages added are the ones the fields point at.
				if (i == 0) {
					initCtrl();
					pager.addView(firstCurtainPage);
				} else if (i == 1) {
					pager.addView(secondCurtainPage);
				}
			}
		} else if (slidingPages == 1) {
			initCtrlFromLayout();
		}

		addValuesToViews(tList);

		// A one-page curtain gets no dots.
		if (slidingPages > 1) {
			setPageCircles(slidingPages, pageCircles);
		}
	}
	
	/**
	 * Inflates both curtain pages and binds all eight zones' fields and click targets to them;
	 * zone 6's row starts hidden and addValuesToViews shows it when a sixth zone exists.
	 */
	public void initCtrl() {
		firstCurtainPage = getLayoutInflater().inflate(R.layout.slider_page_content,null);
		
		LLayoutZone1 = (LinearLayout) firstCurtainPage.findViewById(R.id.LL_Zone1_main_layout);
		frameLayoutZone1 = (FrameLayout) firstCurtainPage.findViewById(R.id.FL_zone1_curtain);
		frameLayoutZone1.setOnClickListener(this);
		zone1coolPoint = (TextView) firstCurtainPage.findViewById(R.id.zone1_cool_pnt);
		zone1heatPoint = (TextView) firstCurtainPage.findViewById(R.id.zone1_heat_pnt);
		zone1indoorTemp = (TextView) firstCurtainPage.findViewById(R.id.zone1_indoor_temp);
		zone1indoorTempCelcius = (TextView) firstCurtainPage.findViewById(R.id.zone1_indoor_temp_celcius);
		zone1Name = (TextView) firstCurtainPage.findViewById(R.id.zone1_tv_name);
		zone1Away = (ImageView) firstCurtainPage.findViewById(R.id.zone1_away_img);
		
		LLayoutZone2 = (LinearLayout) firstCurtainPage.findViewById(R.id.LL_Zone2_main_layout);
		frameLayoutZone2 = (FrameLayout) firstCurtainPage.findViewById(R.id.FL_zone2_curtain);
		frameLayoutZone2.setOnClickListener(this);
		zone2coolPoint = (TextView) firstCurtainPage.findViewById(R.id.zone2_cool_pnt);
		zone2heatPoint = (TextView) firstCurtainPage.findViewById(R.id.zone2_heat_pnt);
		zone2indoorTemp = (TextView) firstCurtainPage.findViewById(R.id.zone2_indoor_temp);
		zone2indoorTempCelcius = (TextView) firstCurtainPage.findViewById(R.id.zone2_indoor_temp_celcius);
		zone2Name = (TextView) firstCurtainPage.findViewById(R.id.zone2_tv_name);
		zone2Away = (ImageView) firstCurtainPage.findViewById(R.id.zone2_away_img);
		
		LLayoutZone3 = (LinearLayout) firstCurtainPage.findViewById(R.id.LL_Zone3_main_layout);
		frameLayoutZone3 = (FrameLayout) firstCurtainPage.findViewById(R.id.FL_zone3_curtain);
		frameLayoutZone3.setOnClickListener(this);
		zone3coolPoint = (TextView) firstCurtainPage.findViewById(R.id.zone3_cool_pnt);
		zone3heatPoint = (TextView) firstCurtainPage.findViewById(R.id.zone3_heat_pnt);
		zone3indoorTemp = (TextView) firstCurtainPage.findViewById(R.id.zone3_indoor_temp);
		zone3indoorTempCelcius = (TextView) firstCurtainPage.findViewById(R.id.zone3_indoor_temp_celcius);
		zone3Name = (TextView) firstCurtainPage.findViewById(R.id.zone3_tv_name);
		zone3Away = (ImageView) firstCurtainPage.findViewById(R.id.zone3_away_img);
		
		LLayoutZone4 = (LinearLayout) firstCurtainPage.findViewById(R.id.LL_Zone4_main_layout);
		frameLayoutZone4 = (FrameLayout) firstCurtainPage.findViewById(R.id.FL_zone4_curtain);
		frameLayoutZone4.setOnClickListener(this);
		zone4coolPoint = (TextView) firstCurtainPage.findViewById(R.id.zone4_cool_pnt);
		zone4heatPoint = (TextView) firstCurtainPage.findViewById(R.id.zone4_heat_pnt);
		zone4indoorTemp = (TextView) firstCurtainPage.findViewById(R.id.zone4_indoor_temp);
		zone4indoorTempCelcius = (TextView) firstCurtainPage.findViewById(R.id.zone4_indoor_temp_celcius);
		zone4Name = (TextView) firstCurtainPage.findViewById(R.id.zone4_tv_name);
		zone4Away = (ImageView) firstCurtainPage.findViewById(R.id.zone4_away_img);
		
		
		secondCurtainPage = getLayoutInflater().inflate(R.layout.slider_page_content2, null);
		
		LLayoutZone5 = (LinearLayout) secondCurtainPage.findViewById(R.id.LL_Zone5_main_layout);
		frameLayoutZone5 = (FrameLayout) secondCurtainPage.findViewById(R.id.FL_zone5_curtain);
		frameLayoutZone5.setOnClickListener(this);
		zone5coolPoint = (TextView) secondCurtainPage.findViewById(R.id.zone5_cool_pnt);
		zone5heatPoint = (TextView) secondCurtainPage.findViewById(R.id.zone5_heat_pnt);
		zone5indoorTemp = (TextView) secondCurtainPage.findViewById(R.id.zone5_indoor_temp);
		zone5indoorTempCelcius = (TextView) secondCurtainPage.findViewById(R.id.zone5_indoor_temp_celcius);
		zone5Name = (TextView) secondCurtainPage.findViewById(R.id.zone5_tv_name);
		zone5Away = (ImageView) secondCurtainPage.findViewById(R.id.zone5_away_img);
		
		LLayoutZone6 = (LinearLayout) secondCurtainPage.findViewById(R.id.LL_Zone6_main_layout);
		// Hidden until a sixth zone is listed.
		LLayoutZone6.setVisibility(View.GONE);
		frameLayoutZone6 = (FrameLayout) secondCurtainPage.findViewById(R.id.FL_zone6_curtain);
		frameLayoutZone6.setOnClickListener(this);
		zone6coolPoint = (TextView) secondCurtainPage.findViewById(R.id.zone6_cool_pnt);
		zone6heatPoint = (TextView) secondCurtainPage.findViewById(R.id.zone6_heat_pnt);
		zone6indoorTemp = (TextView) secondCurtainPage.findViewById(R.id.zone6_indoor_temp);
		zone6indoorTempCelcius = (TextView) secondCurtainPage.findViewById(R.id.zone6_indoor_temp_celcius);
		zone6Name = (TextView) secondCurtainPage.findViewById(R.id.zone6_tv_name);
		zone6Away = (ImageView) secondCurtainPage.findViewById(R.id.zone6_away_img);
		
		LLayoutZone7 = (LinearLayout) secondCurtainPage.findViewById(R.id.LL_Zone7_main_layout);
		frameLayoutZone7 = (FrameLayout) secondCurtainPage.findViewById(R.id.FL_zone7_curtain);
		frameLayoutZone7.setOnClickListener(this);
		zone7coolPoint = (TextView) secondCurtainPage.findViewById(R.id.zone7_cool_pnt);
		zone7heatPoint = (TextView) secondCurtainPage.findViewById(R.id.zone7_heat_pnt);
		zone7indoorTemp = (TextView) secondCurtainPage.findViewById(R.id.zone7_indoor_temp);
		zone7indoorTempCelcius = (TextView) secondCurtainPage.findViewById(R.id.zone7_indoor_temp_celcius);
		zone7Name = (TextView) secondCurtainPage.findViewById(R.id.zone7_tv_name);
		zone7Away = (ImageView) secondCurtainPage.findViewById(R.id.zone7_away_img);
		
		LLayoutZone8 = (LinearLayout) secondCurtainPage.findViewById(R.id.LL_Zone8_main_layout);
		frameLayoutZone8 = (FrameLayout) secondCurtainPage.findViewById(R.id.FL_zone8_curtain);
		frameLayoutZone8.setOnClickListener(this);
		zone8coolPoint = (TextView) secondCurtainPage.findViewById(R.id.zone8_cool_pnt);
		zone8heatPoint = (TextView) secondCurtainPage.findViewById(R.id.zone8_heat_pnt);
		zone8indoorTemp = (TextView) secondCurtainPage.findViewById(R.id.zone8_indoor_temp);
		zone8indoorTempCelcius = (TextView) secondCurtainPage.findViewById(R.id.zone8_indoor_temp_celcius);
		zone8Name = (TextView) secondCurtainPage.findViewById(R.id.zone8_tv_name);
		zone8Away = (ImageView) secondCurtainPage.findViewById(R.id.zone8_away_img);
	}
	
	/**
	 * Binds zones 1 to 4 from the activity layout; zones 5 to 8 are left as they are, matching
	 * getCount's choice of one curtain page for up to four zones.
	 */
	public void initCtrlFromLayout() {		
		frameLayoutZone1 = (FrameLayout) findViewById(R.id.FL_zone1_curtain);
		frameLayoutZone1.setOnClickListener(this);
		zone1coolPoint = (TextView) findViewById(R.id.zone1_cool_pnt);
		zone1heatPoint = (TextView) findViewById(R.id.zone1_heat_pnt);
		zone1indoorTemp = (TextView) findViewById(R.id.zone1_indoor_temp);
		zone1indoorTempCelcius = (TextView) findViewById(R.id.zone1_indoor_temp_celcius);
		zone1Name = (TextView) findViewById(R.id.zone1_tv_name);
		zone1Away = (ImageView) findViewById(R.id.zone1_away_img);
		
		frameLayoutZone2 = (FrameLayout) findViewById(R.id.FL_zone2_curtain);
		frameLayoutZone2.setOnClickListener(this);
		zone2coolPoint = (TextView) findViewById(R.id.zone2_cool_pnt);
		zone2heatPoint = (TextView) findViewById(R.id.zone2_heat_pnt);
		zone2indoorTemp = (TextView) findViewById(R.id.zone2_indoor_temp);
		zone2indoorTempCelcius = (TextView) findViewById(R.id.zone2_indoor_temp_celcius);
		zone2Name = (TextView) findViewById(R.id.zone2_tv_name);
		zone2Away = (ImageView) findViewById(R.id.zone2_away_img);
		
		LLayoutZone3 = (LinearLayout) findViewById(R.id.LL_Zone3_main_layout);
		frameLayoutZone3 = (FrameLayout) findViewById(R.id.FL_zone3_curtain);
		frameLayoutZone3.setOnClickListener(this);
		zone3coolPoint = (TextView) findViewById(R.id.zone3_cool_pnt);
		zone3heatPoint = (TextView) findViewById(R.id.zone3_heat_pnt);
		zone3indoorTemp = (TextView) findViewById(R.id.zone3_indoor_temp);
		zone3indoorTempCelcius = (TextView) findViewById(R.id.zone3_indoor_temp_celcius);
		zone3Name = (TextView) findViewById(R.id.zone3_tv_name);
		zone3Away = (ImageView) findViewById(R.id.zone3_away_img);
		
		LLayoutZone4 = (LinearLayout) findViewById(R.id.LL_Zone4_main_layout);
		frameLayoutZone4 = (FrameLayout) findViewById(R.id.FL_zone4_curtain);
		frameLayoutZone4.setOnClickListener(this);
		zone4coolPoint = (TextView) findViewById(R.id.zone4_cool_pnt);
		zone4heatPoint = (TextView) findViewById(R.id.zone4_heat_pnt);
		zone4indoorTemp = (TextView) findViewById(R.id.zone4_indoor_temp);
		zone4indoorTempCelcius = (TextView) findViewById(R.id.zone4_indoor_temp_celcius);
		zone4Name = (TextView) findViewById(R.id.zone4_tv_name);
		zone4Away = (ImageView) findViewById(R.id.zone4_away_img);
		
	}
	
	/**
	 * Fills one curtain summary per list entry by position, up to eight; entries past index 7
	 * match no case and are skipped. Set points are formatted by unit, and temperatures of zero or
	 * below show "--".
	 */
	private void addValuesToViews(List<Thermostat> tList) {
		int mode;

		for (int i = 0; i < tList.size(); i++) {
			
			
			switch (i) {
			case 0:
				// showDecimalForSetPoints keeps ".5" style decimals only for unit "1"; e.g. 22.5
				// in unit "1" shows "22.5", and 72.0 shows "72".
				zone1coolPoint.setText("" + showDecimalForSetPoints(tList.get(i).getCoolSetPoint(), tList.get(i).getPrefTemperatureUnits()));
				zone1heatPoint.setText("" + showDecimalForSetPoints(tList.get(i).getHeatSetPoint(), tList.get(i).getPrefTemperatureUnits()));
				zone1indoorTemp.setText("" + isIndoorTempNegative(tList.get(i).getIndoorTemperature()));
				zone1Name.setText("" + tList.get(i).getZoneName());
				
				// Program-mode zones use 3 so both set points show; other zones use their
				// operation-mode code, e.g. "2" shows only the cool point. Integer.parseInt throws
				// on a non-numeric code.
				mode = tList.get(i).getProgramScheduleMode().equalsIgnoreCase(PROGRAM_MODE) ? defaultTempSpinnerValue : Integer.parseInt(tList.get(i).getOperationMode());
				setVisibilyForCurtainSetPoints(mode, zone1coolPoint, zone1heatPoint);

				// An away zone shows the away icon and both set points regardless of its mode.
				if (Integer.parseInt(tList.get(i).getAwayMode()) == 1) {
					zone1Away.setVisibility(View.VISIBLE);
					setVisibilyForCurtainSetPoints(3, zone1coolPoint, zone1heatPoint);
				} else {
					zone1Away.setVisibility(View.INVISIBLE);
				}
				
				// Shows the half-degree mark only for unit "1" with a non-zero fraction in the
				// indoor temperature string.
				showCelsiusPointonDashBoard(zone1indoorTempCelcius, tList.get(i));
				break;
				
			case 1:
				zone2coolPoint.setText("" + showDecimalForSetPoints(tList.get(i).getCoolSetPoint(), tList.get(i).getPrefTemperatureUnits()));
				zone2heatPoint.setText("" + showDecimalForSetPoints(tList.get(i).getHeatSetPoint(), tList.get(i).getPrefTemperatureUnits()));
				zone2indoorTemp.setText("" + isIndoorTempNegative(tList.get(i).getIndoorTemperature()));
				zone2Name.setText("" + tList.get(i).getZoneName());
				
				mode = tList.get(i).getProgramScheduleMode().equalsIgnoreCase(PROGRAM_MODE) ? defaultTempSpinnerValue : Integer.parseInt(tList.get(i).getOperationMode());
				setVisibilyForCurtainSetPoints(mode, zone2coolPoint, zone2heatPoint);

				if (Integer.parseInt(tList.get(i).getAwayMode()) == 1) {
					zone2Away.setVisibility(View.VISIBLE);
					setVisibilyForCurtainSetPoints(3, zone2coolPoint, zone2heatPoint);
				} else {
					zone2Away.setVisibility(View.INVISIBLE);
				}
						
				showCelsiusPointonDashBoard(zone2indoorTempCelcius, tList.get(i));
				break;
				
			case 2:
				zone3coolPoint.setText("" + showDecimalForSetPoints(tList.get(i).getCoolSetPoint(), tList.get(i).getPrefTemperatureUnits()));
				zone3heatPoint.setText("" + showDecimalForSetPoints(tList.get(i).getHeatSetPoint(), tList.get(i).getPrefTemperatureUnits()));
				zone3indoorTemp.setText("" + isIndoorTempNegative(tList.get(i).getIndoorTemperature()));
				zone3Name.setText("" + tList.get(i).getZoneName());
				
				// Rows 3 and 4 are made visible here, since they may be hidden in the layout when
				// fewer zones exist.
				LLayoutZone3.setVisibility(View.VISIBLE);
				
				mode = tList.get(i).getProgramScheduleMode().equalsIgnoreCase(PROGRAM_MODE) ? defaultTempSpinnerValue : Integer.parseInt(tList.get(i).getOperationMode());
				setVisibilyForCurtainSetPoints(mode, zone3coolPoint, zone3heatPoint);

				if (Integer.parseInt(tList.get(i).getAwayMode()) == 1) {
					zone3Away.setVisibility(View.VISIBLE);
					setVisibilyForCurtainSetPoints(3, zone3coolPoint, zone3heatPoint);
				} else {
					zone3Away.setVisibility(View.INVISIBLE);
				}
				
				showCelsiusPointonDashBoard(zone3indoorTempCelcius, tList.get(i));
				break;
				
			case 3:
				zone4coolPoint.setText("" + showDecimalForSetPoints(tList.get(i).getCoolSetPoint(), tList.get(i).getPrefTemperatureUnits()));
				zone4heatPoint.setText("" + showDecimalForSetPoints(tList.get(i).getHeatSetPoint(), tList.get(i).getPrefTemperatureUnits()));
				zone4indoorTemp.setText("" + isIndoorTempNegative(tList.get(i).getIndoorTemperature()));
				zone4Name.setText("" + tList.get(i).getZoneName());
				
				LLayoutZone4.setVisibility(View.VISIBLE);
				
				mode = tList.get(i).getProgramScheduleMode().equalsIgnoreCase(PROGRAM_MODE) ? defaultTempSpinnerValue : Integer.parseInt(tList.get(i).getOperationMode());
				setVisibilyForCurtainSetPoints(mode, zone4coolPoint, zone4heatPoint);

				if (Integer.parseInt(tList.get(i).getAwayMode()) == 1) {
					zone4Away.setVisibility(View.VISIBLE);
					setVisibilyForCurtainSetPoints(3, zone4coolPoint, zone4heatPoint);
				} else {
					zone4Away.setVisibility(View.INVISIBLE);
				}
				
				showCelsiusPointonDashBoard(zone4indoorTempCelcius, tList.get(i));
				break;
				
			case 4:
				zone5coolPoint.setText("" + showDecimalForSetPoints(tList.get(i).getCoolSetPoint(), tList.get(i).getPrefTemperatureUnits()));
				zone5heatPoint.setText("" + showDecimalForSetPoints(tList.get(i).getHeatSetPoint(), tList.get(i).getPrefTemperatureUnits()));
				zone5indoorTemp.setText("" + isIndoorTempNegative(tList.get(i).getIndoorTemperature()));
				zone5Name.setText("" + tList.get(i).getZoneName());
				
				LLayoutZone5.setVisibility(View.VISIBLE);
				
				// For zones 5 to 8 no Celsius half-degree mark is set.
				if (Integer.parseInt(tList.get(i).getAwayMode()) == 1) {
					zone5Away.setVisibility(View.VISIBLE);
				} else {
					zone5Away.setVisibility(View.INVISIBLE);
				}
				
				// For zones 5 to 8 the away icon does not force both set points visible, unlike
				// zones 1 to 4, because the mode-based visibility is applied after it.
				mode = tList.get(i).getProgramScheduleMode().equalsIgnoreCase(PROGRAM_MODE) ? defaultTempSpinnerValue : Integer.parseInt(tList.get(i).getOperationMode());
				setVisibilyForCurtainSetPoints(mode, zone5coolPoint, zone5heatPoint);
				break;
				
			case 5:
				zone6coolPoint.setText("" + showDecimalForSetPoints(tList.get(i).getCoolSetPoint(), tList.get(i).getPrefTemperatureUnits()));
				zone6heatPoint.setText("" + showDecimalForSetPoints(tList.get(i).getHeatSetPoint(), tList.get(i).getPrefTemperatureUnits()));
				zone6indoorTemp.setText("" + isIndoorTempNegative(tList.get(i).getIndoorTemperature()));
				zone6Name.setText("" + tList.get(i).getZoneName());
				
				LLayoutZone6.setVisibility(View.VISIBLE);
				
				if (Integer.parseInt(tList.get(i).getAwayMode()) == 1) {
					zone6Away.setVisibility(View.VISIBLE);
				} else {
					zone6Away.setVisibility(View.INVISIBLE);
				}
				
				mode = tList.get(i).getProgramScheduleMode().equalsIgnoreCase(PROGRAM_MODE) ? defaultTempSpinnerValue : Integer.parseInt(tList.get(i).getOperationMode());
				setVisibilyForCurtainSetPoints(mode, zone6coolPoint, zone6heatPoint);
				break;
				
			case 6:
				zone7coolPoint.setText("" + showDecimalForSetPoints(tList.get(i).getCoolSetPoint(), tList.get(i).getPrefTemperatureUnits()));
				zone7heatPoint.setText("" + showDecimalForSetPoints(tList.get(i).getHeatSetPoint(), tList.get(i).getPrefTemperatureUnits()));
				zone7indoorTemp.setText("" + isIndoorTempNegative(tList.get(i).getIndoorTemperature()));
				zone7Name.setText("" + tList.get(i).getZoneName());
				
				LLayoutZone7.setVisibility(View.VISIBLE);
				
				if (Integer.parseInt(tList.get(i).getAwayMode()) == 1) {
					zone7Away.setVisibility(View.VISIBLE);
				} else {
					zone7Away.setVisibility(View.INVISIBLE);
				}
				
				mode = tList.get(i).getProgramScheduleMode().equalsIgnoreCase(PROGRAM_MODE) ? defaultTempSpinnerValue : Integer.parseInt(tList.get(i).getOperationMode());
				setVisibilyForCurtainSetPoints(mode, zone7coolPoint, zone7heatPoint);
				break;
				
			case 7:
				zone8coolPoint.setText("" + showDecimalForSetPoints(tList.get(i).getCoolSetPoint(), tList.get(i).getPrefTemperatureUnits()));
				zone8heatPoint.setText("" + showDecimalForSetPoints(tList.get(i).getHeatSetPoint(), tList.get(i).getPrefTemperatureUnits()));
				zone8indoorTemp.setText("" + isIndoorTempNegative(tList.get(i).getIndoorTemperature()));
				zone8Name.setText("" + tList.get(i).getZoneName());
				
				LLayoutZone8.setVisibility(View.VISIBLE);
				
				if (Integer.parseInt(tList.get(i).getAwayMode()) == 1) {
					zone8Away.setVisibility(View.VISIBLE);
				} else {
					zone8Away.setVisibility(View.INVISIBLE);
				}
				
				mode = tList.get(i).getProgramScheduleMode().equalsIgnoreCase(PROGRAM_MODE) ? defaultTempSpinnerValue : Integer.parseInt(tList.get(i).getOperationMode());
				setVisibilyForCurtainSetPoints(mode, zone8coolPoint, zone8heatPoint);
				break;
			}
		}
	}
	
	/**
	 * Shows heat, cool or both set-point views for a mode: 0 hides both, 1 and 4 show heat, 2
	 * shows cool and 3 shows both; any other code leaves them unchanged.
	 */
	private void setVisibilyForCurtainSetPoints(int mode, View coolView, View heatView) {
		switch (mode) {
		case 0:
			coolView.setVisibility(View.INVISIBLE);
			heatView.setVisibility(View.INVISIBLE);
			break;
		case 1: // heating
			coolView.setVisibility(View.INVISIBLE);
			heatView.setVisibility(View.VISIBLE);
			break;
		case 2: // cooling
			coolView.setVisibility(View.VISIBLE);
			heatView.setVisibility(View.INVISIBLE);
			break;
		case 3: // program
			coolView.setVisibility(View.VISIBLE);
			heatView.setVisibility(View.VISIBLE);
			break;
		case 4: // Emergency Heat
			coolView.setVisibility(View.INVISIBLE);
			heatView.setVisibility(View.VISIBLE);
			break;
		}
		// When the system lists at most two operation modes and the mode is not 0, this list
		// overrides the switch: a "heat only" entry shows only heat, otherwise "cool only" shows
		// only cool, otherwise both are hidden. For the list [off, heat only] and mode 3, only the
		// heat view stays.
		if (ThermostatLookupInfoManager.operationModeList.size() <= 2 && mode != 0) {
			boolean coolFlag = false,
					heatFlag = false;
			for (int i =0; i < ThermostatLookupInfoManager.operationModeList.size(); i++) {
				String value = ThermostatLookupInfoManager.operationModeList.get(i);
				// Compared ignoring case; any other entry sets neither flag.
				if (value.equalsIgnoreCase("heat only"))
					heatFlag = true;
				else if (value.equalsIgnoreCase("cool only"))
					coolFlag = true;
			}
			coolView.setVisibility(View.INVISIBLE);
			heatView.setVisibility(View.INVISIBLE);
			if (heatFlag) {
				coolView.setVisibility(View.INVISIBLE);
				heatView.setVisibility(View.VISIBLE);
			} else if (coolFlag) {
				coolView.setVisibility(View.VISIBLE);
				heatView.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Registers a connectivity receiver that stops refresh when connectivity is lost and restarts
	 * it, for real users only, when it returns; onResume calls this each time and onPause
	 * unregisters it.
	 */
	private void setUpNetworkListener() {
		
		networkStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		// A missing extra is read as connected, so such broadcasts restart refresh.
		boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
					MMLogger.logInfo("iComfort", "Network Listener  : Network Type Changed : type : " + !noConnectivity);
					
					if (noConnectivity) {
						stopRefreshHandler();
					} else {
						if (!applicationClass.isDemoUser()) {
							startRefreshHandler();
						}
					}
				}
			};
		networkIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkStateReceiver, networkIntentFilter);
	}
	
	/**
	 * Creates a new helper bound to the spinners and labels inside page v, using the unit of the
	 * current thermostat, which must already be the zone of v. If the range has arrived it is
	 * applied now with the zone's offline and away state; otherwise dynamicTempWebRequestResponse
	 * applies it on arrival.
	 */
	private View initialiseSpinnerHelper(View v) {
		customSpinnerHelper = new CustomSpinnerHelper();
		customSpinnerHelper.coolToSpinner = (CustomSpinnerView) v.findViewById(R.id.cool_to_spinner);
		customSpinnerHelper.heatToSpinner = (CustomSpinnerView) v.findViewById(R.id.heat_to_spinner);
		customSpinnerHelper.coolToText = (TextView) v.findViewById(R.id.cool_to);
		customSpinnerHelper.heatToText = (TextView) v.findViewById(R.id.heat_to);

		customSpinnerHelper.tempMode = thermostat.getPrefTemperatureUnits();

		// The activity receives scroll-end events, where onScrollingFinished enforces the gap
		// between set points.
		customSpinnerHelper.customSpinnerScrollListener = this;
		customSpinnerHelper.context = getApplicationContext();

		customSpinnerHelper.setUp();
		
		boolean offMode = false;
		boolean awayMode = false;
		// A bad connection disables the spinners, except for demo users, whose data never comes
		// from a live connection.
		if(thermostat.getConnectionStatus().equalsIgnoreCase(CONNECTION_STATUS_BAD)) {
			if(applicationClass.isDemoUser()) {
				offMode = false;
			} else {
				offMode = true;
			}
		}

		if(thermostat.getAwayMode().equalsIgnoreCase("1")) {
			awayMode = true;
		}
			
		if (dynamicTemp != null) {
			customSpinnerHelper.getSpinnerRange(thermostat.getGatewaySN(), thermostat.getPrefTemperatureUnits(), thermostat
					.getProgramScheduleMode(), thermostat.getOperationMode(), getProgressBar(), thermostat.getCoolSetPoint(), thermostat
					.getHeatSetPoint(), offMode, awayMode, thermostat.getZoneNumber(), dynamicTemp);
		}
		
		return v;
	}

	/**
	 * Sends the bound zone and the whole list as JSON to settings; the answer comes back in
	 * onActivityResult under settingsActivityResultCode. isAlertdialog is set so returning does
	 * not refetch alerts.
	 */
	private void startSettingsActivity() {

		isAlertdialog = true;

		Intent intent = new Intent(this, SettingsActivity.class);
		
		ThermostatBuilder thermostatBuilder = new ThermostatBuilder();
		
		String thermostatsJSON = thermostatBuilder.getJSONFromThermostat(thermostat);
		String fullList= thermostatBuilder.getJSONFromThermostatList(thermostatList);
		// Settings opens only when the bound zone could be turned into JSON.
		if (thermostatsJSON != null) {
			intent.putExtra(THERMOSTAT_JSON, thermostatsJSON);
			intent.putExtra(THERMOSTATS_LIST_JSON, fullList);
			MMLogger.logInfo("ThermostatActivty AWAY_MODE Before Settings", thermostat.getAwayMode());
			startActivityForResult(intent, settingsActivityResultCode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Applies a zone list returned by settings, schedules help for the next setUpUI, and
		// leaves away mode when settings changed the thermostat while the zone was away.
		if ((resultCode == RESULT_OK) && (requestCode == settingsActivityResultCode)) {

			String json = data.getStringExtra(THERMOSTAT_JSON);
			List<Thermostat> thermostatFromSettings = new ThermostatBuilder().getThermostatListFromJson(json);

			if (thermostatFromSettings != null && thermostatFromSettings.size() > 0) {
				changetheUIBasedData(thermostatFromSettings);
			}

			if (data.getBooleanExtra(SETTINGS_NEED_HELP, false)) {
				isInHelpMode = true;
			}

			// Reads thermostat after changetheUIBasedData has replaced it with the returned zone,
			// so the away check uses the new data.
			if (IcomfortPreferencesManager.isThermostatUpdatedInSettings(this) && thermostat.getAwayMode().equalsIgnoreCase("1")) {
				getOutOfAwayMode();
			}

		}
	}
	
	@Override
	protected void onResume() {
		// Re-registers the connectivity receiver, restarts refresh for real users, and refetches
		// alerts unless returning from a screen this activity opened (isAlertdialog) or from the
		// first start (isFromStart); both flags are then reset.
		super.onResume();
		try {
			isActivityShown = true;
			// A dialog from before the pause was dismissed in onPause, so the reference starts
			// empty.
			alertDialog = null;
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
	 * The first refresh runs 10 seconds after starting, and refreshRunnable posts itself again
	 * after each run; the flag keeps onResume and the network receiver from posting two chains.
	 */
	private void startRefreshHandler() {
		if (refreshHandler != null && !isRefreshHandlerRunning) {
			refreshHandler.postDelayed(refreshRunnable, 10000);
			isRefreshHandlerRunning = true;
			MMLogger.logInfo("iComfort", "refreshHandler is started");
		}
	}

	/**
	 * Removing the callbacks drops the pending run, which ends the chain because only a run posts
	 * the next one.
	 */
	private void stopRefreshHandler() {
		if (refreshHandler != null && isRefreshHandlerRunning) {
			refreshHandler.removeCallbacks(refreshRunnable);
			isRefreshHandlerRunning = false;
			MMLogger.logInfo("iComfort", "refreshHandler is stopped");
		}
	}

	/**
	 * Points the shared widget fields at the views inside one zone page; call it after thermostat
	 * and customSpinnerHelper are switched to that page and before setUpUI.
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

		// Large screens get a bigger away button and a 140sp indoor temperature.
		if (isLargeScreen()) {
			awayButton.setBackgroundResource(R.drawable.bigaway);
			indoorTemperature.setTextSize(140);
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
	 * Clamps the value into the helper's heat range before setting it; with a range of 40 to 90,
	 * 95 becomes 90 and 35 becomes 40. With updateServer, both spinner values are copied into the
	 * zone and sent.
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
	 * Same clamping for the cool spinner; with a range of 60 to 99, 100 becomes 99. Both current
	 * spinner values are then sent together.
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
	 * Cancels a running refresh first, then dispatches by view id: the away button turns away on,
	 * the cancel-away button turns it off, overlay panel taps do nothing, and each curtain summary
	 * jumps to its zone page.
	 */
	public void onClick(View v) {
		cancelRefreshTask();

		if (v.getId() == R.id.thermostat_btn_away) {
			updateAwayModeToServer(true);
		} else if (v.getId() == R.id.away_btn_trasparent) {
			callCancelAwayMode();
		} else if (v.getId() == R.id.thermostat_offline_mode_transparent_panel
				|| v.getId() == R.id.thermostat_away_mode_transparent_panel) {
		} else if (v.getId() == R.id.FL_zone1_curtain) {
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
		// Checked outside the chain above; a view with id phone_number places a call.
		if (v.getId() == R.id.phone_number) {
			callTOCynebex();
		}
	}
	/**
	 * Picks one of two numbers by MMPrefs.isIComfort and starts a direct call with ACTION_CALL,
	 * which needs the CALL_PHONE permission.
	 */
	private void callTOCynebex() {
		Intent intent;
		if(MMPrefs.isIComfort)
		{
		intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:18005550100"));
		}
		else
		{
			intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:18005550101"));
		}
		startActivity(intent);
	}
	/**
	 * Takes a 1-based zone number: showZone(3) moves to page 2, closes the drawer, marks dot 2 and
	 * sets viewingZone to 2.
	 */
	void showZone(int i) {
		mainPager.setCurrentPage(i-1);
		mDrawer.animateClose();
		updatePageState((i-1), mainpageCircles);
		viewingZone = i-1;
	}
	/**
	 * Full redraw of the bound page, in order: mode spinner, fan spinner, indoor data, away
	 * overlay, pending help, then the offline overlay for real users. An exception is logged and
	 * the remaining steps are skipped.
	 */
	private void setUpUI() {

		try {
			// To display the modes
			setProgramModes();
			// To display the fan modes
			setFanModes();
			setupThermostatUIData();
			handleAwayMode();
			handleHelpMode();
			if (!applicationClass.isDemoUser()) {
				handleOfflineMode();
			}
		} catch (Exception e) {
			Log.e("MMLogger.LOG_TAG", e.getMessage() + "");
			MMLogger.logError("iComfort", "Exception occured in setUpUI ", e);
		}

	}

	/**
	 * Adds or removes the offline overlay only when the state changes, so repeated refreshes never
	 * stack overlays.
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
	 * Going offline adds the overlay, hides the drawer and disables the spinners; coming back
	 * removes the overlay and restores spinner visibility for the zone's mode.
	 */
	private void manageOfflineUI(boolean isoffline) {

		if (isoffline) {
			inflateTransperantLayout(true);
			setTitleBarText(systemName, false);

			if (getSupportActionBar() != null) {
				TextView title = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.ab_title_bar);
				title.setText(systemName);
			}
			// Making the overlay panel clickable keeps taps from reaching the controls beneath it.
			RelativeLayout tmpLayout = (RelativeLayout) findViewById(R.id.thermostat_offline_mode_transparent_panel);
			tmpLayout.setOnClickListener(this);
			customSpinnerHelper.setDisableMode();

		} else {

			deflateTransperantLayout(true);
			customSpinnerHelper.setVisibility(thermostat.getProgramScheduleMode().equalsIgnoreCase(PROGRAM_MODE) ? defaultTempSpinnerValue
					: Integer.parseInt(thermostat.getOperationMode()), isOfflinePanelShown, thermostat.isAwayPanelShown(), "manageOfflineUI");
		}
	}

	/**
	 * Redraws from thermostatList unless the offline overlay is shown and the zone is still
	 * offline; demo users always redraw. Multi-zone lists rebuild pages and curtain if the screen
	 * was last built for one zone, otherwise refresh the curtain and the page in view. A single
	 * zone rebinds page 0, or rebuilds a single page when the screen was multi-zone, then hides
	 * the dots and drawer.
	 */
	private void refreshUIData() {

		if (!isOfflinePanelShown || !thermostat.getConnectionStatus().equalsIgnoreCase(CONNECTION_STATUS_BAD)
				|| applicationClass.isDemoUser()) {

			if (thermostatList != null && thermostatList.size() > 1) {				
				
				setTitleBarText(systemName, true);
				
				if (getSupportActionBar() != null) {
					TextView title = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.ab_title_bar);
					title.setText(systemName + "'s Zones");
				}
				
				mainPager.setVisibility(View.VISIBLE);
				mainpageCircles.setVisibility(View.VISIBLE);
				mDrawer.setVisibility(View.VISIBLE);
				if (!isMultipleZonesAvail) {
					mainPager.removeAllViews();
					for (int i = 0; i < thermostatList.size(); i++) {
						// Fresh pages have no overlays yet, so the flags are cleared to let
						// handleAwayMode add them again.
						thermostatList.get(i).setAwayPanelShown(false);
					}
					this.addZonePages(thermostatList.size());
					addPagesToCurtain(thermostatList.size() > 4 ? 2 : 1, thermostatList);
				} else {
					// Same layout as before: only the curtain values and the page at viewingZone
					// are redrawn.
					addValuesToViews(thermostatList);
					initialiseSpinnerHelper(mainPager.getChildAt(viewingZone));
					initUIElements(mainPager.getChildAt(viewingZone));
					setUpUI();
				}
				
				isMultipleZonesAvail = true;
			} else {

				setTitleBarText(systemName, false);
				
				if (getSupportActionBar() != null) {
					TextView title = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.ab_title_bar);
					title.setText(systemName);
				}
				// Check multiple zones available flag.
				if (!isMultipleZonesAvail) {
					initialiseSpinnerHelper(mainPager.getChildAt(0));
					initUIElements(mainPager.getChildAt(0));
					setUpUI();
				} else {
					// The old page and its overlay are removed next, so the flag is cleared to let
					// the overlay be added to the new page.
					thermostat.setAwayPanelShown(false);
					mainPager.setCurrentPage(0);
					mainPager.removeAllViews();
					this.addZonePages(thermostatList.size());
				}
				
				mainpageCircles.setVisibility(View.INVISIBLE);
				
				if (mDrawer.isOpened()) {
					mDrawer.close();
				}
				mDrawer.setVisibility(View.INVISIBLE);
				// Only one page remains, so the viewed index resets to it.
				viewingZone = 0;
				isMultipleZonesAvail = false;
			}
		}
	}

	/**
	 * Cancels the refresh only while it is RUNNING, with interruption allowed; a task still
	 * PENDING is left alone.
	 */
	private void cancelRefreshTask() {
		if ((refreshAsyncTask != null) && (refreshAsyncTask.getStatus() == AsyncTask.Status.RUNNING)) {
			MMLogger.logInfo("iComfort", "Refresh task is cancelled");
			refreshAsyncTask.cancel(true);
		}
	}

	/**
	 * Runs from setUpUI, so help opens after the page has been redrawn.
	 */
	private void handleHelpMode() {

		if (isInHelpMode) {
			startHelpActivity();
		}
	}
	
	/**
	 * Starts the alert chain: fetch alerts, sync them into the database in manageAlerts, check for
	 * stored alerts in checkAlertsExistance, then show or close the dialog in
	 * dbRequestHandlerAlerts.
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
	 * Only a successful sync leads to the existence check.
	 */
	private Handler dbSyncRequestHandlerAlerts = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CynebexDBResult<Boolean> dbresult = (CynebexDBResult<Boolean>) msg.obj;
			if (dbresult != null && dbresult.successful) {
				checkAlertsExistance();
			}
		}
	};
	
	/**
	 * Syncs the fetched alerts for the bound zone's gateway; an exception while starting the task
	 * is swallowed, which ends the chain without a dialog.
	 */
	private void manageAlerts(List<Alert> alertsList) {
		CynebexDBRequest cynebexDBRequest = new CynebexDBRequest();
		cynebexDBRequest.gatewaySno = thermostat.getGatewaySN();
		cynebexDBRequest.entities = alertsList;
		cynebexDBRequest.requestDelegate = new ThermostatDBBuilder();
		cynebexDBRequest.requestType = ThermostatDBBuilder.DBRequestTypeThermostat.SyncAlerts;
		try{
			new CynebexAsyncDBRequestTask(dbSyncRequestHandlerAlerts).execute(cynebexDBRequest);
		} catch (Exception ex) {}
	}

	/**
	 * OK only forgets the dialog; the other button marks alerts handled in the database and opens
	 * the alerts screen. The dialog cannot be cancelled, so one of the two buttons must close it.
	 */
	protected void showAlertDialog() {
		alertDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.alert_dialog_title)
				.setPositiveButton(R.string.alert_ok_button_title, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						alertDialog = null;
						isAlertdialog = false;
					}
				})
				.setNegativeButton(R.string.alert_goto_alerts_title, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						updateAlertStatus();
						showAlertsActivity();
					}
				}).setCancelable(false).create();

		// While paused the dialog is created but not shown, and onResume clears the reference.
		if (isActivityShown) {
			alertDialog.show();
		}

	}

	/**
	 * Uses a null handler, so the result of the status update is not processed.
	 */
	private void updateAlertStatus() {
		CynebexDBRequest cynebexDBRequest = new CynebexDBRequest();
		cynebexDBRequest.gatewaySno = thermostat.getGatewaySN();
		cynebexDBRequest.requestDelegate = new ThermostatDBBuilder();
		cynebexDBRequest.requestType = ThermostatDBBuilder.DBRequestTypeThermostat.UpdateAlertStatus;
		new CynebexAsyncDBRequestTask(null).execute(cynebexDBRequest);
	}
	
	/**
	 * When stored alerts exist and no dialog is held, one is shown; if a dialog is already held it
	 * is cancelled and dropped instead, so a second successful check closes the dialog rather than
	 * stacking another.
	 */
	private Handler dbRequestHandlerAlerts = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CynebexDBResult<Boolean> dbresult = (CynebexDBResult<Boolean>) msg.obj;			
			if (dbresult != null && dbresult.successful) {
				if (alertDialog == null) {
					showAlertDialog();
				} else {
					if (alertDialog.isShowing()) {
						alertDialog.cancel();
					}
					alertDialog = null;
				}
			}
		}
	};

	/**
	 * Asks the database whether alerts exist for the bound zone's gateway; dbRequestHandlerAlerts
	 * acts on the answer.
	 */
	protected void checkAlertsExistance() {

		CynebexDBRequest cynebexDBRequest = new CynebexDBRequest();
		cynebexDBRequest.gatewaySno = thermostat.getGatewaySN();
		cynebexDBRequest.requestDelegate = new ThermostatDBBuilder();
		cynebexDBRequest.requestType = ThermostatDBBuilder.DBRequestTypeThermostat.DoesAlertExist;
		new CynebexAsyncDBRequestTask(dbRequestHandlerAlerts).execute(cynebexDBRequest);
	}

	/**
	 * Rebuilds the fan adapter for the bound page's spinner and selects the zone's fan mode, then
	 * attaches the selection listener.
	 */
	private void setFanModes() {

		fanModesMap = ThermostatLookupInfoManager.fanMode;
		fanSpinnerAdapter = new ThermostatSpinnerAdapter(this, android.R.layout.simple_spinner_item, ThermostatLookupInfoManager.fanModeList, true);
		fanSpinnerAdapter.setDropDownViewResource(R.layout.spinner_row);
		fanModeSpinner.setAdapter(fanSpinnerAdapter);
		fanModeSpinner.setSelection(getSelectedFanModePosition(), true);

		fanModeSpinner.setOnItemSelectedListener(this);
	}

	/**
	 * Updates The server about the away mode.
	 * 
	 * @param awayON
	 *            true to switch the away mode on
	 */
	private void updateAwayModeToServer(boolean awayON) {
		// Turning away on first fetches the away schedule's program info, which
		// getProgramInfoForAwayWebRequestHandler then sends with callSetAwayMode. Turning it off
		// leaves the overlay locally for program-mode zones, while manual zones send empty program
		// info with schedule mode "0".
		if (awayON) {
			String awayScheduleNumber = ThermostatLookupInfoManager.awayScheduleNumber;
			if (awayScheduleNumber != null) {
				getProgramInfo(awayScheduleNumber,true);
			} else {
				// Without a known away schedule number nothing is sent and the user sees a short
				// message.
				CustomToast.makeText(context, "Unable to update", Toast.LENGTH_SHORT).show();
			}

		} else {
			if (isZoneInProgramMode()) {
				getOutOfAwayMode();
			} else {
				thermostat.setProgramScheduleMode("0");
				setProgramInfo(new ThermostatProgramInfo(), true);
			}

		}

	}

	/**
	 * Receives the away-on result; on success, a first zone that is away gets its overlay flag
	 * cleared so handleAwayMode adds the overlay during the redraw.
	 */
	private Handler awayModeOnWebRequestHandlerThermostat = new Handler() {

		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			CynebexWebResult<Thermostat> webresult = (CynebexWebResult<Thermostat>) msg.obj;

			List<Thermostat> thermostatsAway = webresult.entities;

			MMLogger.logInfo("iComfort", "Away update result : " + webresult.successful);
			

			if (webresult.successful) {
				if(thermostatsAway != null && thermostatsAway.get(0).getAwayMode().equals("1"))
					thermostatsAway.get(0).setAwayPanelShown(false);
				changetheUIBasedData(thermostatsAway);
			}

		}
	};
	
	/**
	 * Receives away-off results and away program updates; success clears awayMap entry 0 and then
	 * applies the returned list.
	 */
	private Handler awayModeOffWebRequestHandlerThermostat = new Handler() {

		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			CynebexWebResult<Thermostat> webresult = (CynebexWebResult<Thermostat>) msg.obj;

			List<Thermostat> thermostatsAway = webresult.entities;

			MMLogger.logInfo("iComfort", "Away update result : " + webresult.successful);
			if (webresult.successful) {
				awayMap.put(0, false);
				changetheUIBasedData(thermostatsAway);
			}
		}
	};
	
	/**
	 * Sends away on for the bound zone with the schedule's set points and fan mode, and keeps
	 * those points as the zone's program points. Demo users edit the stored list instead: the
	 * current points are saved in the *1 fields, away is set, and the points become 85.0 cool and
	 * 62.0 heat.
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

		thermostat.setProgramHeatPoint(thermostatProgramInfo.heatSetPoint);
		thermostat.setProgramCoolPoint(thermostatProgramInfo.coolSetPoint);

		CynebexAsyncWebRequestTask awayRequest = new CynebexAsyncWebRequestTask(true, context, awayModeOnWebRequestHandlerThermostat, getProgressBar());

		// Tracked even when not executed, so isAnyWebRequestRunning sees it.
		webRequestList.add(awayRequest);

		if(applicationClass.isDemoUser()) {
			List<Thermostat> dummyList = ioClass.getThermostatsList(this);
			// Demo zone "0" ends with a one-entry list holding only that zone; other zones are
			// edited at viewingZone and the curtain is redrawn.
			if (thermostat.getZoneNumber().equalsIgnoreCase("0")) {
				 Thermostat dummy = dummyList.get(0);
				 dummy.setAwayMode("1");
				 dummy.setHeatSetPoint1(dummy.getHeatSetPoint());
				 dummy.setCoolSetPoint1(dummy.getCoolSetPoint());
				 dummyList.get(0).setHeatSetPoint1(dummyList.get(0).getHeatSetPoint());
				 dummyList.get(0).setCoolSetPoint1(dummyList.get(0).getCoolSetPoint());
				 ioClass.overwriteThermostatsList(this, dummyList);
				 dummy.setCentraZonedAway("1");
				 dummy.setCoolSetPoint(85.0);
				 dummy.setHeatSetPoint(62.0);
				dummyList.clear();
				dummyList.add(dummy);
			} else {
				thermostat = dummyList.get(viewingZone);
				if (dummyList.get(viewingZone) != null) {
					dummyList.get(viewingZone).setAwayMode("1");
				}
				dummyList.get(viewingZone).setHeatSetPoint1(dummyList.get(viewingZone).getHeatSetPoint());
				dummyList.get(viewingZone).setCoolSetPoint1(dummyList.get(viewingZone).getCoolSetPoint());
				dummyList.get(viewingZone).setCoolSetPoint(85.0);
				dummyList.get(viewingZone).setHeatSetPoint(62.0);
				ioClass.overwriteThermostatsList(this, dummyList);
				if (dummyList != null && dummyList.size() > 0) {
					addValuesToViews(dummyList);
				}
			}
			changetheUIBasedData(dummyList);
		} else {
			awayRequest.execute(request);
		}

	}

	/**
	 * Sends away off with the zone's current set points and fan mode. Demo users instead restore
	 * the points that callSetAwayMode saved in the *1 fields and apply the list locally.
	 */
	private void callCancelAwayMode() {
		ThermostatBuilder thermostatBuilder = new ThermostatBuilder();
		CynebexRequestThermostat request = new CynebexRequestThermostat();
		request.gatewaySerialNumber = gatewaySerialNumber;
		request.requestType = ThermostatBuilder.WebRequestTypeThermostat.SetThermostatAwayMode;
		request.requestDelegate = thermostatBuilder;

		request.zoneNumber = thermostat.getZoneNumber();
		request.awayMode = 0;
		request.heatSetPoint = thermostat.getHeatSetPoint();
		request.coolSetPoint = thermostat.getCoolSetPoint();
		request.fanMode = thermostat.getFanMode();
		
		request.prefTempUnits = thermostat.getPrefTemperatureUnits();
		
		CynebexAsyncWebRequestTask awayRequest = new CynebexAsyncWebRequestTask(true, context, awayModeOffWebRequestHandlerThermostat, getProgressBar());
		webRequestList.add(awayRequest);

		if(applicationClass.isDemoUser()) {
			List<Thermostat> dummyList = ioClass.getThermostatsList(this);
			dummyList.get(viewingZone).setAwayMode("0");
			dummyList.get(viewingZone).setHeatSetPoint(dummyList.get(viewingZone).getHeatSetPoint1());
			 dummyList.get(viewingZone).setCoolSetPoint(dummyList.get(viewingZone).getCoolSetPoint1());
			ioClass.overwriteThermostatsList(this, dummyList);
			// The curtain is redrawn only for lists with more than one zone.
			if (dummyList != null && dummyList.size() > 1) {
				addValuesToViews(dummyList);
			}
			changetheUIBasedData(dummyList);
		} else {
			awayRequest.execute(request);
		}
	}
	
	/**
	 * Replaces thermostatList's contents in place, restores each zone's overlay flag, picks the
	 * bound zone and redraws. With several zones the flags come from awayMap by position and the
	 * zone is the one at viewingZone; with one zone the previous zone's flag carries over. An
	 * empty list shows the "system not found" message once until it is dismissed.
	 */
	private void changetheUIBasedData(List<Thermostat> thermostats) {
		if (thermostatList != null) {
			thermostatList.clear();
		} else {
			thermostatList = new ArrayList<Thermostat>();
		}
		thermostatList.addAll(thermostats);
		
		boolean awayFlag = false, isOfflinePanelShown = false;
		if (thermostat != null) {
			awayFlag = thermostat.isAwayPanelShown();
			 isOfflinePanelShown = this.isOfflinePanelShown;
		}
		
		if (thermostatList != null && !thermostatList.isEmpty()) {
			
			if (thermostatList.size() > 1) {
				
				for (int i = 0; i < thermostatList.size(); i++) {
					thermostatList.get(i).setAwayPanelShown(awayMap.get(i) != null ? awayMap.get(i) : false);
				}
				
				// viewingZone must be below the new list size.
				thermostat = thermostatList.get(viewingZone);
			} else {
				thermostat = null;
				thermostat = (thermostatList != null ? thermostatList.get(0) : thermostat);

				thermostat.setAwayPanelShown(awayFlag);
			}
			
			refreshUIData();
		} else if (!flag){
			flag = true;
			showToast(getString(R.string.system_not_found), getString(R.string.no_thermostats_associated),new android.content.DialogInterface.OnClickListener() {
				public void onClick(android.content.DialogInterface dialog, int which) {
					flag = false;
				}
			});
		}
	}

	/**
	 * True while the "no thermostats" message is open; both result handlers check it.
	 */
	private boolean flag = false;
	private final String THERMOSTATS_LIST_JSON = "thermostatListJSON";
	
	/**
	 * For an away zone, disables the spinners and adds the overlay if it is not shown, otherwise
	 * refreshes the indoor values on the overlay already there. A zone no longer away that still
	 * shows the overlay leaves away mode locally.
	 */
	private void handleAwayMode() {

		if (thermostat.getAwayMode().equalsIgnoreCase("1")) {
			customSpinnerHelper.setDisableMode();
			if (!thermostat.isAwayPanelShown()) {
				getIntoAwayMode();
			} else {
				// Looks up the overlay already in the page body; if it is missing, nothing is
				// refreshed.
				RelativeLayout rl = (RelativeLayout) thermostatBodyLayout.findViewById(R.id.thermostat_away_mode_transparent_panel);
				if(rl!=null){

					currentTempTransparent = (TextView) rl.findViewById(R.id.thermostat_currentIndoorTemp_trasparent);
					tempDegreeTrasparent = (TextView) rl.findViewById(R.id.thermostat_currentIndoorTempDegree_trasparent);
					humidityValueTransparent = (TextView) rl.findViewById(R.id.humidity_value_txt_trasparent);
					currentTempCelsiusTransparent = (TextView) rl.findViewById(R.id.thermostat_indoor_temp_celsius_transparent);
					
					if (isIndoorTempNegative()) {
						currentTempTransparent.setText("--");
						tempDegreeTrasparent.setText("");
						showCelsiusPoint(true, true);
					} else {
						currentTempTransparent.setText(String.valueOf(thermostat.getIndoorTemperature()));
						tempDegreeTrasparent.setText(String.valueOf('\u00b0'));
						showCelsiusPoint(true, false);
					}
					humidityValueTransparent.setText(thermostat.getIndoorHumidity().concat("%"));
				}
			}

		} else if (thermostat.getAwayMode().equalsIgnoreCase("0") && thermostat.isAwayPanelShown()) {
			// make thermostatLayoutVisible
			getOutOfAwayMode();

		}

	}
	
	/**
	 * Hides the page widgets, then calls inflateTransperantLayout twice; the second call returns
	 * thermostatBodyLayout without adding another overlay because the first set the zone's panel
	 * flag. The returned container is where the overlay's widgets are bound.
	 */
	private void getIntoAwayMode() {
		setBackGroundUIElements(View.INVISIBLE);
		inflateTransperantLayout(false);
		initAwayUIElements(inflateTransperantLayout(false));
		setupAwayUIData();
		thermostat.setAwayMode("1");
	}

	/**
	 * Local only: restores the page widgets, removes the overlay and sets the zone's away mode to
	 * "0"; nothing is sent to the server.
	 */
	private void getOutOfAwayMode() {
		setBackGroundUIElements(View.VISIBLE);
		deflateTransperantLayout(false);
		thermostat.setAwayMode("0");
		customSpinnerHelper.setVisibility(
				thermostat.getProgramScheduleMode().equalsIgnoreCase(PROGRAM_MODE) ? defaultTempSpinnerValue : Integer.parseInt(thermostat.getOperationMode()),
				isOfflinePanelShown, thermostat.isAwayPanelShown(), "getOutOfAwayMode");
	}

	/**
	 * Hiding also blanks the status bar (status 0) and disables the spinners; showing redraws the
	 * status from the zone and restores spinner visibility for its mode.
	 */
	private void setBackGroundUIElements(int visibllity) {
		currentIndoorText.setVisibility(visibllity);
		indoorTemperature.setVisibility(visibllity);
		degree.setVisibility(visibllity);

		// When hidden, or when the indoor temperature is missing, the half-degree mark is hidden
		// as well.
		if (visibllity == View.INVISIBLE) {
			showCelsiusPoint(false, true);
		} else if (isIndoorTempNegative()) {
			showCelsiusPoint(false, true);
		} else {
			showCelsiusPoint(false, false);
		}

		humidityLayout.setVisibility(visibllity);
		systemStatus.setVisibility(visibllity);
		statusIcon.setVisibility(visibllity);

		setSystemStatus(visibllity == View.INVISIBLE ? 0 : thermostat.getSystemStatus());
		if (visibllity == View.VISIBLE) {
			customSpinnerHelper.setVisibility(
					thermostat.getProgramScheduleMode().equalsIgnoreCase(PROGRAM_MODE) ? defaultTempSpinnerValue : Integer.parseInt(thermostat.getOperationMode()),
					isOfflinePanelShown, thermostat.isAwayPanelShown(), "setBackGroundUIElements");
		} else {
			customSpinnerHelper.setDisableMode();
		}
	}
	
	/**
	 * Zero and below count as no reading, so the screen shows "--" for them.
	 */
	private boolean isIndoorTempNegative() {
		return thermostat.getIndoorTemperature() <= 0 ? true : false;
	}
	
	/**
	 * Formats a curtain temperature: 72 gives "72", while 0 or -5 give "--".
	 */
	private String isIndoorTempNegative(int temp) {
		return temp <= 0 ? "--" : "" + temp;
	}
	
	/**
	 * Shows the half-degree mark only for unit "1" with a non-zero fraction in the indoor
	 * temperature string. "21.5" gives decimal 5 and shows it, "21.0" gives 0 and "21" gives -1,
	 * both hiding it. isAway chooses the overlay label or the page label, and hideCelsiusAnyway
	 * hides it in any case.
	 */
	private void showCelsiusPoint(boolean isAway, boolean hideCelsiusAnyway) {
		String indoorTempInFloat = thermostat.getIndoorTemperatureFloat();
		int decimal = 0;

		if (indoorTempInFloat != null) {
			if (indoorTempInFloat.indexOf('.') == -1) {
				decimal = -1;
			} else {
				// Reads the digits after the point as an integer, so "21.05" gives 5 and also
				// counts as fractional.
				decimal = Integer.valueOf(indoorTempInFloat.substring(indoorTempInFloat.indexOf('.') + 1, indoorTempInFloat.length()));
			}
		}

		if (isAway) {
			if (thermostat.getPrefTemperatureUnits().equalsIgnoreCase("1") && decimal != 0 && decimal != -1 && !hideCelsiusAnyway) {
				currentTempCelsiusTransparent.setText(R.string.point_five);
				currentTempCelsiusTransparent.setVisibility(View.VISIBLE);
			} else {
				currentTempCelsiusTransparent.setVisibility(View.INVISIBLE);

			}
		} else {
			if (thermostat.getPrefTemperatureUnits().equalsIgnoreCase("1") && decimal != 0 && decimal != -1 && !hideCelsiusAnyway) {
				indoorTempCelsius.setVisibility(View.VISIBLE);
			} else {
				indoorTempCelsius.setVisibility(View.INVISIBLE);
			}
		}

	}
	
	/**
	 * Same rule as showCelsiusPoint for a curtain summary, with no override.
	 */
	private void showCelsiusPointonDashBoard(TextView view, Thermostat thermostats) {
		String indoorTempInFloat = thermostats.getIndoorTemperatureFloat();
		int decimal = 0;
		
		if (indoorTempInFloat != null) {
			if (indoorTempInFloat.indexOf('.') == -1) {
				decimal = -1;
			} else {
				decimal = Integer.valueOf(indoorTempInFloat.substring(indoorTempInFloat.indexOf('.') + 1, indoorTempInFloat.length()));
			}
		}
		
		if (thermostats.getPrefTemperatureUnits().equalsIgnoreCase("1") && decimal != 0 && decimal != -1) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Keeps the decimal form only for unit "1" with a non-zero fraction, otherwise truncates to an
	 * integer: 22.5 in unit "1" gives "22.5", 22.0 gives "22", and 72.5 in another unit gives
	 * "72".
	 */
	private String showDecimalForSetPoints(double value, String prefTemp) {
		String indoorTempInFloat = Double.toString(value);
		int decimal = 0;
		
		if (indoorTempInFloat != null) {
			if (indoorTempInFloat.indexOf('.') == -1) {
				decimal = -1;
			} else {
				decimal = Integer.valueOf(indoorTempInFloat.substring(indoorTempInFloat.indexOf('.') + 1, indoorTempInFloat.length()));
			}
		}
		
		if (!prefTemp.equalsIgnoreCase("1") || decimal == 0 || decimal == -1) {
			indoorTempInFloat = "" + (int) value;
		}
		
		return indoorTempInFloat;
	}
	
	/**
	 * Adds the offline overlay to thermostatFrame or the away overlay to the page body, each only
	 * if not already shown, and records the shown state. Returns the container so callers can find
	 * the overlay's views in it.
	 */
	private View inflateTransperantLayout(boolean isOffline) {
		LayoutInflater inflater = getLayoutInflater();
		ViewGroup thermostatFrame;

		if (isOffline) {

			View tmpView = inflater.inflate(R.layout.thermostat_offline_mode, null);

			if (!isOfflinePanelShown) {
				this.thermostatFrame.addView(tmpView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			}
			// The drawer stays hidden while offline; deflateTransperantLayout shows it again.
			if (mDrawer != null) {
				mDrawer.setVisibility(View.GONE);
			}
			isOfflinePanelShown = true;
			MMLogger.logInfo("iComfort", "offline panel added" + isOfflinePanelShown);
			thermostatFrame = this.thermostatFrame;

		} else {

			View tmpView = inflater.inflate(R.layout.thermostat_away_mode, null);

			if (!thermostat.isAwayPanelShown()) {
				thermostatBodyLayout.addView(tmpView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				// The away overlay also darkens the page background, which deflate resets to blue.
				thermostatPageLayout.setBackgroundResource(R.drawable.black_bg);
			}
			thermostat.setAwayPanelShown(true);
			// Records the away flag under the zone number; parseInt throws for a non-numeric zone
			// number.
			awayMap.put(Integer.parseInt(thermostat.getZoneNumber()), thermostat.isAwayPanelShown());
			thermostatFrame = thermostatBodyLayout;
		}
		return thermostatFrame;

	}
	
	/**
	 * Removes the overlay found by id and undoes inflate's side effects; if the overlay is absent,
	 * the flags and background stay unchanged.
	 */
	private void deflateTransperantLayout(boolean isOffline) {
		RelativeLayout transparentRelativeLayout;
		if (isOffline) {
			transparentRelativeLayout = (RelativeLayout) thermostatFrame.findViewById(R.id.thermostat_offline_mode_transparent_panel);
		} else {
			transparentRelativeLayout = (RelativeLayout) thermostatBodyLayout.findViewById(R.id.thermostat_away_mode_transparent_panel);
		}
		if(transparentRelativeLayout!=null){
			
			ViewGroup parent = (ViewGroup) transparentRelativeLayout.getParent();
			if (parent != null) {
				parent.removeView(transparentRelativeLayout);
				if (isOffline) {
					if (mDrawer != null) {
						mDrawer.setVisibility(View.VISIBLE);
					}
					isOfflinePanelShown = false;
				} else {
					thermostatPageLayout.setBackgroundResource(R.drawable.blue_bg);
					thermostat.setAwayPanelShown(false);
					awayMap.put(Integer.parseInt(thermostat.getZoneNumber()), thermostat.isAwayPanelShown());
				}
			}
		
		}
	}

	/**
	 * Binds the overlay's widgets; the panel is made clickable so taps do not reach the page
	 * below, and the cancel button goes to callCancelAwayMode through onClick.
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

		// Large screens get a 140sp temperature and a bigger cancel-away button, matching
		// initUIElements.
		if (isLargeScreen()) {
			currentTempTransparent.setTextSize(140);
			cancelAwayButtonTrasparent.setBackgroundResource(R.drawable.bigcancelaway);
		}

		cancelAwayButtonTrasparent.setOnClickListener(this);
	}

	private void setupAwayUIData() {

		if (isIndoorTempNegative()) {
			currentTempTransparent.setText("--");
			tempDegreeTrasparent.setText("");
			showCelsiusPoint(true, true);
		} else {
			currentTempTransparent.setText(String.valueOf(thermostat.getIndoorTemperature()));
			tempDegreeTrasparent.setText(String.valueOf('\u00b0'));
			showCelsiusPoint(true, false);
		}
		// Zoned-away codes 1 and 2 blank the label, other codes show the zone name for multi-zone
		// systems, and a null code leaves the label as it was.
		if (thermostat.getCentraZonedAway() != null) {
			if (Integer.parseInt(thermostat.getCentraZonedAway()) == 1) {
				currentIndoorTextTranparent.setText("");
			} else if (Integer.parseInt(thermostat.getCentraZonedAway()) == 2) {
				currentIndoorTextTranparent.setText("");
			} else if (Integer.parseInt(thermostat.getZonesInstalled()) > 1) {
				currentIndoorTextTranparent.setText(thermostat.getZoneName());
			} else {
				currentIndoorTextTranparent.setText("");
			}
		}
		humidityValueTransparent.setText(thermostat.getIndoorHumidity().concat("%"));
		// Multi-zone systems use the system text for zone 0 and the zoned text for other zones;
		// single-zone systems always use the system text.
		if (Integer.parseInt(thermostat.getZonesInstalled()) > 1) {
			if (Integer.parseInt(thermostat.getZoneNumber()) == 0) {
				systemStatusTextTransparent.setText(getResources().getString(R.string.away_mode_system_status_txt));
			} else {
				systemStatusTextTransparent.setText(getResources().getString(R.string.away_mode_system_zoned_txt));
			}
		} else {

			systemStatusTextTransparent.setText(getResources().getString(R.string.away_mode_system_status_txt));
		}
		customSpinnerHelper.setDisableMode();
	}

	/**
	 * Program zones list schedules, from the cache or fetched and applied by
	 * webRequestHandlerThermostat; manual zones list the operation modes from the lookup manager.
	 */
	private void setProgramModes() {

		if (isZoneInProgramMode()) {

			if (programModes != null && !programModes.isEmpty()) {
				ThermostatBuilder thermostatBuilder = new ThermostatBuilder();
				programModesMap = thermostatBuilder.getProgramModeHashMap(programModes);
				setUpSpinnerAdapter(thermostatBuilder.getProgramModeNames(programModes),true);
			} else {
				
				CynebexRequestThermostat request = new CynebexRequestThermostat();
				request.gatewaySerialNumber = gatewaySerialNumber;

				request.requestType = ThermostatBuilder.WebRequestTypeThermostat.GetThermostatSchedule;
				request.requestDelegate = new ThermostatBuilder();
				CynebexAsyncWebRequestTask cynebexAsyncWebRequestTask = new CynebexAsyncWebRequestTask(true, context, webRequestHandlerThermostat, getProgressBar());
				webRequestList.add(cynebexAsyncWebRequestTask);
				cynebexAsyncWebRequestTask.execute(request);
			}
		} else {
			operationModes = ThermostatLookupInfoManager.operationMode;
			setUpSpinnerAdapter(ThermostatLookupInfoManager.operationModeList, false);
		}

	}

	/**
	 * Any value other than "0" counts as program mode, not just "1".
	 */
	private boolean isZoneInProgramMode() {
		return !(thermostat.getProgramScheduleMode().equalsIgnoreCase(MANUAL_MODE));
	}

	/**
	 * Fills the indoor temperature, zone label, humidity and, when not away, the status bar, then
	 * sets spinner visibility for the zone's mode.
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
		
		if (thermostat.getCentraZonedAway() != null) {
			if (Integer.parseInt(thermostat.getCentraZonedAway()) == 1) {
				currentIndoorText.setText("");
			} else if (Integer.parseInt(thermostat.getCentraZonedAway()) == 2) {
				// Code 2 shows the "zone off" text for real users with several zones installed;
				// demo users and single-zone systems see an empty label.
				if (Integer.parseInt(thermostat.getZonesInstalled()) > 1 && !applicationClass.isDemoUser())
					currentIndoorText.setText(getText(R.string.zoneoff_text));
				else
					currentIndoorText.setText("");
			} else if (Integer.parseInt(thermostat.getZonesInstalled()) > 1) {
				currentIndoorText.setText(thermostat.getZoneName());
			} else {
				currentIndoorText.setText("");
			}
		}

		indoorHumidity.setText(thermostat.getIndoorHumidity().concat("%"));

		// Away zones keep the status bar hidden; setBackGroundUIElements redraws it when they
		// return.
		if (thermostat.getAwayMode().equalsIgnoreCase(AWAY_MODE_OFF)) {
			setSystemStatus(thermostat.getSystemStatus());
		}

		customSpinnerHelper.setVisibility(
				thermostat.getProgramScheduleMode().equalsIgnoreCase(PROGRAM_MODE) ? defaultTempSpinnerValue : Integer.parseInt(thermostat.getOperationMode()),
				isOfflinePanelShown, thermostat.isAwayPanelShown(), "setupThermostatUIData");

	}

	/**
	 * Status 0 is plain, 1 heating, 2 cooling and 3 waiting; other codes leave the status bar
	 * unchanged.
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
		systemStatus.setShadowLayer(0.8f,0.8f,0.8f,Color.RED);
	}

	private void coolingStatus() {
		thermostatLayout.setBackgroundResource(R.drawable.plain_background_with_cooling1);
		systemStatus.setVisibility(View.VISIBLE);
		systemStatus.setText(getString(R.string.status_cooling));
		statusIcon.setVisibility(View.VISIBLE);
		statusIcon.setBackgroundResource(R.drawable.icn_cooling);
		statusIconRight.setVisibility(View.GONE);
	}

	/**
	 * Sets the waiting text and icons but leaves all of them hidden on a plain background.
	 */
	private void waitingStatus() {
		thermostatLayout.setBackgroundResource(R.drawable.plain_background);
		systemStatus.setVisibility(View.INVISIBLE);
		systemStatus.setText(getString(R.string.status_waiting));
		statusIcon.setBackgroundResource(R.drawable.icn_cooling);
		statusIcon.setVisibility(View.INVISIBLE);
		statusIconRight.setBackgroundResource(R.drawable.icn_cooling);
		statusIconRight.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Operation-mode adapters get the flag true and schedule adapters false; the selection is the
	 * matching schedule's index or the operation mode's index, and the listener is attached last.
	 */
	private void setUpSpinnerAdapter(List<String> modesList, boolean isProgramMode) {

		modes = modesList;
		
		programSpinnerAdapter = new ThermostatSpinnerAdapter(this, android.R.layout.simple_spinner_item, modes, !isProgramMode);
		programSpinnerAdapter.setDropDownViewResource(R.layout.spinner_row);
		programModeSpinner.setAdapter(programSpinnerAdapter);

		int i = isProgramMode ? getSelectedProgramModePosition(modes) : getSelectedOperationModePosition();
		
			programModeSpinner.setSelection(i, true);

		programModeSpinner.setOnItemSelectedListener(this);
	}

	/**
	 * Maps the zone's numeric code to its name, then finds that name's index in the list: code "2"
	 * gives the name stored under key 2 and its position. An unknown name gives -1.
	 */
	private int getSelectedOperationModePosition() {

		String mode = operationModes.get(Integer.parseInt(thermostat.getOperationMode()));
		int key = ThermostatLookupInfoManager.operationModeList.indexOf(mode);
		return key;
	}
	
	/**
	 * Same lookup for the fan mode, through fanModesMap and fanModeList.
	 */
	private int getSelectedFanModePosition() {

		String mode = fanModesMap.get(Integer.parseInt(thermostat.getFanMode()));
		int key = ThermostatLookupInfoManager.fanModeList.indexOf(mode);
		return key;
	}
	
	/**
	 * Receives schedules requested by setProgramModes; unlike the onCreate handler, it also fills
	 * the program spinner.
	 */
	private Handler webRequestHandlerThermostat = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CynebexWebResult<ThermostatSchedule> webresult = (CynebexWebResult<ThermostatSchedule>) msg.obj;
			programModes = webresult.entities;
			if (programModes != null && !programModes.isEmpty()) {
				ThermostatBuilder thermostatBuilder = new ThermostatBuilder();
				programModesMap = thermostatBuilder.getProgramModeHashMap(programModes);
				setUpSpinnerAdapter(thermostatBuilder.getProgramModeNames(programModes),true);
			}
		}
	};

	/**
	 * Sends the whole zone as JSON through SetThermostatInfo; the reply goes to an empty Handler,
	 * so the screen catches up on the next refresh. Demo users copy cool, heat, operation and fan
	 * modes into the stored list at viewingZone and redraw the curtain when there are several
	 * zones.
	 */
	protected void updateThermostatToServer(Thermostat thermostatToUpdate) {
		
		// A refresh in flight could bring back the old values, so it is cancelled before the
		// change is sent.
		cancelRefreshTask();

		ThermostatBuilder thermostatBuilder = new ThermostatBuilder();
		CynebexRequestThermostat request = new CynebexRequestThermostat();
		request.gatewaySerialNumber = gatewaySerialNumber;

		request.requestType = ThermostatBuilder.WebRequestTypeThermostat.SetThermostatInfo;
		request.requestDelegate = thermostatBuilder;
		request.data = thermostatBuilder.getJSONFromThermostat(thermostatToUpdate);
		MMLogger.logInfo("iComfort", "updateThermostatToServer data to be sent is : " + request.data);
		CynebexAsyncWebRequestTask cynebexAsyncWebRequestTask = new CynebexAsyncWebRequestTask(true, this, new Handler(), getProgressBar());
		webRequestList.add(cynebexAsyncWebRequestTask);
		if(applicationClass.isDemoUser()) {
			List<Thermostat> dummyList = ioClass.getThermostatsList(this);
			dummyList.get(viewingZone).setCoolSetPoint(thermostatToUpdate.getCoolSetPoint());
			dummyList.get(viewingZone).setHeatSetPoint(thermostatToUpdate.getHeatSetPoint());
			dummyList.get(viewingZone).setOperationMode(thermostatToUpdate.getOperationMode());
			dummyList.get(viewingZone).setFanMode(thermostatToUpdate.getFanMode());
			ioClass.overwriteThermostatsList(this, dummyList);
			if (dummyList != null && dummyList.size() > 1) {
				addValuesToViews(dummyList);
			}
		}else {
		cynebexAsyncWebRequestTask.execute(request);
		}
	}
	
	protected void updateThermostatProgramToServer(String scheduleNumber) {

		// First call getProgramInfo and then setProgramInfo with these values
		getProgramInfo(scheduleNumber,false);
	}

	/**
	 * Fetches a schedule's program info in the zone's unit; away requests continue in
	 * callSetAwayMode, others in setProgramInfo. Demo users take the info from the application
	 * object instead.
	 */
	private void getProgramInfo(String scheduleNumber, boolean isAwayMode) {

		ThermostatBuilder thermostatBuilder = new ThermostatBuilder();
		CynebexRequestThermostat request = new CynebexRequestThermostat();
		request.gatewaySerialNumber = gatewaySerialNumber;
		request.scheduleNumber = scheduleNumber;
		
		request.prefTempUnits = thermostat.getPrefTemperatureUnits();

		request.requestType = ThermostatBuilder.WebRequestTypeThermostat.GetThermostatProgramInfo;
		request.requestDelegate = thermostatBuilder;
		MMLogger.logInfo("iComfort", "data to be sent is : " + request.requestDelegate);
		if(isAwayMode){
			CynebexAsyncWebRequestTask cynebexAsyncWebRequestTask = new CynebexAsyncWebRequestTask(true, context, getProgramInfoForAwayWebRequestHandler, getProgressBar());
			webRequestList.add(cynebexAsyncWebRequestTask);
			if(applicationClass.isDemoUser()) {
				callSetAwayMode(applicationClass.getThermostatProgramInfo(scheduleNumber));
			} else {
				cynebexAsyncWebRequestTask.execute(request);
			}
			}
		else{ 
			CynebexAsyncWebRequestTask cynebexAsyncWebRequestTask = new CynebexAsyncWebRequestTask(true, context, getProgramInfoWebRequestHandler, getProgressBar());
			webRequestList.add(cynebexAsyncWebRequestTask);
			if(applicationClass.isDemoUser()) {
				setProgramInfo(applicationClass.getThermostatProgramInfo(scheduleNumber), isAwayMode);
			} else {
				cynebexAsyncWebRequestTask.execute(request);
			}
		}
	}

	/**
	 * A failed result, or one without returnStatus, shows a "server not responding" message and
	 * stops the chain.
	 */
	private Handler getProgramInfoWebRequestHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			CynebexWebResult<ThermostatProgramInfo> thermostatProgramInfoResult = (CynebexWebResult<ThermostatProgramInfo>) msg.obj;
			ThermostatProgramInfo thermostatProgramInfo = thermostatProgramInfoResult.entity;

			if (!thermostatProgramInfoResult.successful || thermostatProgramInfo.returnStatus == null) {
				CustomToast
						.makeText(context, getResources().getString(R.string.server_not_responding), Toast.LENGTH_SHORT).show();
				return;
			} 
			setProgramInfo(thermostatProgramInfo, false);
		}
	};

	/**
	 * Same checks as above, but a good result continues with callSetAwayMode.
	 */
	private Handler getProgramInfoForAwayWebRequestHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CynebexWebResult<ThermostatProgramInfo> thermostatProgramInfoResult = (CynebexWebResult<ThermostatProgramInfo>) msg.obj;
			ThermostatProgramInfo thermostatProgramInfo = thermostatProgramInfoResult.entity;

			if (!thermostatProgramInfoResult.successful || thermostatProgramInfo.returnStatus == null) {
				CustomToast
						.makeText(context, getResources().getString(R.string.server_not_responding), Toast.LENGTH_SHORT).show();
				return;
			}			
			callSetAwayMode(thermostatProgramInfo);
		}
	};
	
	/**
	 * Fills the info with the bound zone's number, schedule mode and selection, unit and operation
	 * mode; for away, the zone's current points and gateway replace the schedule's. Non-away
	 * requests record the points as program points and send; demo users write the points and
	 * chosen schedule into the stored list at viewingZone and redraw.
	 */
	private void setProgramInfo(ThermostatProgramInfo thermostatProgramInfo, boolean isAwayMode) {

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
		
		// The request body is the Gson serialization of the filled info object.
		String data = new Gson().toJson(thermostatProgramInfo);

		ThermostatBuilder thermostatBuilder = new ThermostatBuilder();
		CynebexRequestThermostat request = new CynebexRequestThermostat();
		request.requestType = ThermostatBuilder.WebRequestTypeThermostat.SetThermostatProgramInfo;
		request.requestDelegate = thermostatBuilder;
		request.data = data;
		MMLogger.logInfo("iComfort", " setProgramInfo data to be sent is : " + request.data);
		
		if (!isAwayMode) {
			thermostat.setProgramHeatPoint(thermostatProgramInfo.heatSetPoint);
			thermostat.setProgramCoolPoint(thermostatProgramInfo.coolSetPoint);
			CynebexAsyncWebRequestTask cynebexAsyncWebRequestTask = new CynebexAsyncWebRequestTask(true, context, setProgramInfoWebRequestHandler, getProgressBar());
			webRequestList.add(cynebexAsyncWebRequestTask);
			if(applicationClass.isDemoUser()) {
				List<Thermostat> dummyList = ioClass.getThermostatsList(this);
				thermostat = dummyList.get(viewingZone);
				thermostat.setProgramHeatPoint(thermostatProgramInfo.heatSetPoint);
				thermostat.setProgramCoolPoint(thermostatProgramInfo.coolSetPoint);
				if (dummyList.get(viewingZone) != null) {
					dummyList.get(viewingZone).setCoolSetPoint(thermostatProgramInfo.coolSetPoint);
					dummyList.get(viewingZone).setHeatSetPoint(thermostatProgramInfo.heatSetPoint);
					dummyList.get(viewingZone).setProgramScheduleSelection(programScheduleSelection);
				}
				ioClass.overwriteThermostatsList(this, dummyList);
				addValuesToViews(dummyList);
				changetheUIBasedData(dummyList);
			} else {
				cynebexAsyncWebRequestTask.execute(request);
			}
		} else {
			// Away program updates reply to awayModeOffWebRequestHandlerThermostat.
			CynebexAsyncWebRequestTask cynebexAsyncWebRequestTask = new CynebexAsyncWebRequestTask(true, context, awayModeOffWebRequestHandlerThermostat, getProgressBar());
			webRequestList.add(cynebexAsyncWebRequestTask);
			if(!applicationClass.isDemoUser()) {
				List<Thermostat> dummyList = ioClass.getThermostatsList(this);
				thermostat = dummyList.get(viewingZone);
				thermostat.setProgramHeatPoint(thermostatProgramInfo.heatSetPoint);
				thermostat.setProgramCoolPoint(thermostatProgramInfo.coolSetPoint);
				if (dummyList.get(viewingZone) != null) {
					dummyList.get(viewingZone).setCoolSetPoint(thermostatProgramInfo.coolSetPoint);
					dummyList.get(viewingZone).setHeatSetPoint(thermostatProgramInfo.heatSetPoint);
					dummyList.get(viewingZone).setProgramScheduleSelection(thermostat.getProgramScheduleSelection());
				}
				ioClass.overwriteThermostatsList(this, dummyList);
				addValuesToViews(dummyList);
				changetheUIBasedData(dummyList);
			} else {
				cynebexAsyncWebRequestTask.execute(request);
			}
		}	
	}
	
	/**
	 * Applies the zone list returned after a schedule change; a failed result only logs.
	 */
	private Handler setProgramInfoWebRequestHandler = new Handler() {

		public void handleMessage(Message msg) {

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
	 * Gets the position of the zone's selected schedule among the program modes.
	 * 
	 * @return the position, or 0 if not found
	 */
	private int getSelectedProgramModePosition(List<String> modes) {

		// Compares each schedule's number with the zone's selection, ignoring case; a selection of
		// "2" matching the third schedule returns 2.
		String programSelection = thermostat.getProgramScheduleSelection();
		for (int i = 0; i < programModes.size(); i++) {
			ThermostatSchedule thermostatSchedule = programModes.get(i);
			if (thermostatSchedule.scheduleNumber.equalsIgnoreCase(programSelection)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Compares as strings: position 2 against "2" is no change, while 2 against "02" counts as a
	 * change.
	 */
	boolean isUpdateRequired(int position, String value) {
		return !String.valueOf(position).equalsIgnoreCase(value);
	}

	/**
	 * Handles both spinners, telling them apart by the selected view's parent; the view is cast to
	 * TextView and centred, and long names get shorter display text.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		
		TextView v = (TextView) view;
		v.setGravity(Gravity.CENTER);
		cancelRefreshTask();

		if (view.getParent() == programModeSpinner) {

			String thermostatProgramSchedule = programSpinnerAdapter.getItem(position);
			// Any item containing "emergency" is displayed as "emerg heat".
			if(thermostatProgramSchedule.contains("emergency")){
				v.setText("emerg heat");
				
			}
				// In program mode the chosen index is stored as the zone's selection, and the
				// schedule number from programModesMap is compared with the previous selection; a
				// change fetches and applies that schedule's program info.
				if (thermostat.getProgramScheduleMode().equalsIgnoreCase(PROGRAM_MODE)) {
				int selection = modes.indexOf(thermostatProgramSchedule);

				if (selection != -1) {
					String scheduleNumberFromServer = thermostat.getProgramScheduleSelection();
					
					thermostat.setProgramScheduleSelection(String.valueOf(selection));
					
					programScheduleSelection = String.valueOf(selection);
						if(programModesMap == null) {
						MMLogger.logInfo("iComfort", "programModesMap is null");
					} else {
						updateProgramIfRequired(programModesMap.get(thermostatProgramSchedule), scheduleNumberFromServer);
					}
				}
			} else if (thermostat.getProgramScheduleMode().equalsIgnoreCase(MANUAL_MODE)) {
				// getKeyFromValue returns -1 for names the operation modes lack.
				int selection = getKeyFromValue(operationModes, thermostatProgramSchedule);

				// The previous code is kept so only a real change is sent; the new code is applied
				// to the zone first.
				if (selection != -1) {
					String selectedValue = thermostat.getOperationMode();
					thermostat.setOperationMode(String.valueOf(selection));
					programScheduleSelection = String.valueOf(selection);
					// Spinner visibility follows the new mode at once, before any server reply.
					customSpinnerHelper.setVisibility(selection, isOfflinePanelShown, thermostat.isAwayPanelShown(), "onItemSelected");
					updateIfRequired(selection, selectedValue);
				}
			}

		} else if (view.getParent() == fanModeSpinner) {
			
			String fanModeSelected = fanSpinnerAdapter.getItem(position);
			// On small screens "circulate" is indented for display only.
			if (!isLargeScreen() && fanModeSelected.toLowerCase().contains("circulate"))
				v.setText("   circulate");
			int fanSelection = getKeyFromValue(fanModesMap, fanModeSelected);

			// Only a known fan name changes the zone, and only a real change is sent.
			if (fanSelection != -1) {
				String selectedValue = thermostat.getFanMode();
				thermostat.setFanMode(String.valueOf(fanSelection));
				updateIfRequired(fanSelection, selectedValue);
			}
		}
	}
	
	/**
	 * This scans for the first key with an equal value. An absent value maps to -1.
	 */
	private int getKeyFromValue(HashMap<Integer, String> map, String value) {

		// When several keys hold the value, the first one met in HashMap order wins.
		if (map != null && map.containsValue(value)) {
			for (Map.Entry<Integer, String> entry : map.entrySet()) {
				if (value.equals(entry.getValue())) {
					return entry.getKey();
				}
			}
		}
		return -1;
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
	
	/**
	 * Sends the whole zone only when the new position differs from the previous string value.
	 */
	private void updateIfRequired(int position, String selectedValue) {

		if (isUpdateRequired(position, selectedValue)) {
			updateThermostatToServer(thermostat);
		}
	}
	
	/**
	 * Fetches and applies the chosen schedule only when its number differs from the zone's
	 * previous selection.
	 */
	private void updateProgramIfRequired(int selectedScheduleNumber, String scheduleNumberFromServer) {
		
		MMLogger.logInfo("updateProgramIfRequired", selectedScheduleNumber + scheduleNumberFromServer);
		if (isUpdateRequired(selectedScheduleNumber, scheduleNumberFromServer)) {
			updateThermostatProgramToServer(String.valueOf(selectedScheduleNumber));
		}
	}

	/**
	 * Keeps cool at least TEMPERATURE_DIFFERENCE above heat: moving cool too close pushes heat
	 * down, and moving heat too close pushes cool up, each sending both values. With a difference
	 * of 3, heat 70 and cool moved to 72, heat becomes 69; otherwise only a changed value is sent.
	 */
	@Override
	public void onScrollingFinished(CustomSpinnerView customSpinner) {
		double coolValue = customSpinnerHelper.getCoolSpinnerValue();
		double heatValue = customSpinnerHelper.getHeatSpinnerValue();
		double tempDiff = CustomSpinnerHelper.TEMPERATURE_DIFFERENCE;
		
		if (customSpinner.getId() == R.id.cool_to_spinner) {
			MMLogger.logInfo("iComfort", "case cool :coolValue = " + coolValue + ", heatValue =  " + heatValue
					+ ", TEMPERATURE_DIFFERENCE = " + tempDiff);
			if ((coolValue - heatValue) < tempDiff) {
				setHeatSpinnerValue((coolValue - tempDiff), true, true);
			} else if (thermostat.getCoolSetPoint() != coolValue) {
				thermostat.setCoolSetPoint(coolValue);
				updateThermostatToServer(thermostat);
			}
		} else if (customSpinner.getId() == R.id.heat_to_spinner) {
			MMLogger.logInfo("iComfort", "case heat : coolValue = " + coolValue + ", heatValue =  " + heatValue
					+ ", TEMPERATURE_DIFFERENCE = " + tempDiff);
			if ((coolValue - heatValue) < tempDiff) {
				setCoolSpinnerValue((heatValue + tempDiff), true, true);
			} else if (thermostat.getHeatSetPoint() != heatValue) {
				thermostat.setHeatSetPoint(heatValue);
				updateThermostatToServer(thermostat);
			}
		}	
	}
	
	@Override
	public void onScrollingStarted(CustomSpinnerView customSpinner) {
	}
	
	/**
	 * Opens the alerts screen for the bound zone's gateway; isAlertdialog keeps the return from
	 * refetching alerts.
	 */
	private void showAlertsActivity() {
		isAlertdialog = true;
		Intent intent = new Intent(this, AlertsActivity.class);
		intent.putExtra(GATEWAY_SNO, thermostat.getGatewaySN());
		startActivity(intent);
	}

	/**
	 * Clears the help request, then passes the spinner texts, modes and set-point values to help;
	 * both spinners need a selected item, since toString is called on it.
	 */
	private void startHelpActivity() {
		isInHelpMode = false;
		isAlertdialog = true;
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
	
	/**
	 * Refreshes the zones from the server every 10 seconds unless other requests are running.
	 */
	private final Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			// The next run is posted after each run, skipped or not; an exception before that
			// point skips the posting and ends the chain.
			try {
				boolean isTaskRunning = isAnyWebRequestRunning();
				MMLogger.logInfo("iComfort", "In Refresh , isTaskRunning : " + isTaskRunning);
				if (!isTaskRunning) {
					MMLogger.logInfo("iComfort", "No other tasks is running in background , thus Refreshing... ");
					refreshUI();
				} else {
					MMLogger.logInfo("iComfort", "Other tasks are running , thus skipping the refresh");
				}

				refreshHandler.postDelayed(refreshRunnable, 10000);
			} catch (Exception e) {
				MMLogger.logError("iComfort", "Exception occured in refreshRunnable : ", e);
			}

		}
	};
	
	/**
	 * Entry point of the periodic refresh; the result arrives in refreshRequestHandlerThermostat.
	 */
	protected void refreshUI() {
		
		getZones(gatewaySerialNumber);
	}
	
	/**
	 * Keeps the task in refreshAsyncTask so user actions can cancel it while it runs.
	 */
	private void getZones(String gatewaySerialNumber) {

		CynebexRequestThermostat request = new CynebexRequestThermostat();
		request.gatewaySerialNumber = gatewaySerialNumber;
		request.requestType = ThermostatBuilder.WebRequestTypeThermostat.GetThermostat;
		request.requestDelegate = new ThermostatBuilder();
		refreshAsyncTask  = new CynebexAsyncWebRequestTask(true, context, refreshRequestHandlerThermostat, getProgressBar());
		refreshAsyncTask.execute(request);
	}
	/**
	 * Works like changetheUIBasedData, but a null result counts as empty, and a change of unit
	 * refetches the spinner range before redrawing.
	 */
	private Handler refreshRequestHandlerThermostat = new Handler() {

		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			CynebexWebResult<Thermostat> webresult = (CynebexWebResult<Thermostat>) msg.obj;
			
			List<Thermostat> thermostats = webresult.entities;
			
			if(thermostatList != null)
				thermostatList.clear();
			else
				thermostatList = new ArrayList<Thermostat>();
			
			if (thermostats != null)
				thermostatList.addAll(thermostats);
			
			boolean awayFlag = false;
			boolean isOfflinePanelShown = false;
			
			if (thermostat != null) {
				awayFlag = thermostat.isAwayPanelShown();
				 isOfflinePanelShown = SampleThermostatZonesAcitivity.this.isOfflinePanelShown;
			}
			
			if (thermostatList != null && !thermostatList.isEmpty()) {
				if (thermostatList.size() > 1) {
					
					for (int i = 0; i < thermostatList.size(); i++) {
						thermostatList.get(i).setAwayPanelShown(awayMap.get(i) != null ? awayMap.get(i) : false);
					}
					
					thermostat = thermostatList.get(viewingZone);
				} else {
					thermostat = null;
					thermostat = (thermostatList != null ? thermostatList.get(0) : thermostat);

					
					thermostat.setAwayPanelShown(awayFlag);
				}
				
				// A unit change on the thermostat invalidates the stored range, so it is fetched
				// again for the new unit.
				if (!tempMode.equalsIgnoreCase(thermostat.getPrefTemperatureUnits())) {
					getSpinnerRange(thermostat.getGatewaySN(), thermostat.getPrefTemperatureUnits());
					tempMode = thermostat.getPrefTemperatureUnits();
				}
				refreshUIData();
			} else if (!flag){
				flag = true;
				showToast(getString(R.string.system_not_found), getString(R.string.no_thermostats_associated),new android.content.DialogInterface.OnClickListener() {
					public void onClick(android.content.DialogInterface dialog, int which) {
						flag = false;
					}
				});
			}
		}
	};
	
	/**
	 * Checks for the web request to be in Pending/Running state.
	 */
	private boolean isAnyWebRequestRunning() {
		boolean running = false;
		
		// Stops at the first tracked task that is pending or running; null entries are skipped.
		Iterator<CynebexAsyncWebRequestTask> webRequestIterator = webRequestList.iterator();
		
		while (webRequestIterator.hasNext()) {
			CynebexAsyncWebRequestTask task = webRequestIterator.next();
			if (task != null && (task.getStatus() == AsyncTask.Status.RUNNING || (task.getStatus() == AsyncTask.Status.PENDING))) {
				running = true;
				break;
			}
		}
		return running;
	}
}
