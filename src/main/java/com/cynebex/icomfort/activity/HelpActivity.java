package com.cynebex.icomfort.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynebex.icomfort.library.R;
import com.cynebex.icomfort.utils.ThermostatLookupInfoManager;
import com.cynebex.icomfort.view.HelpItem;
import com.cynebex.icomfort.view.HelpMessage;
import com.cynebex.icomfort.view.customspinner.CustomSpinnerView;
import com.cynebex.icomfort.view.customspinner.adapters.ListCustomSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Help overlay for the thermostat screen: each question mark opens a popover next to its control,
 * and dismissing the popover, tapping a control or tapping the transparent panel puts every help
 * item back to its initial state.
 */
public class HelpActivity extends Activity implements View.OnClickListener {
	private CustomSpinnerView coolToSpinner;
	private CustomSpinnerView heatToSpinner;
	private TextView coolTo;
	private TextView heatTo;
	private RelativeLayout helpMainLayout = null;
	private HelpItem programModeHelpItem = null;
	private HelpItem awayHelpItem = null;
	private HelpItem fanModeHelpItem = null;
	private HelpItem customSpinnerHelpItem = null;
	private LinearLayout helpLayout;
	private String tempMode;
	private PopupWindow popUp = null;
	private final String programSpinnerText = "programSpinnerText";
	private final String fanSpinnerText = "fanSpinnerText";
	private String awayMode;
	private double coolToValue;
	private double heatToValue;
	List<Double> coolValues = null;
	List<Double> heatValues = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thermostat_help_paging);
		helpLayout = (LinearLayout) findViewById(R.id.singleView);
		// Show HelpView layout and populate the data
		View view = getLayoutInflater().inflate(R.layout.thermostat_help_mode, null);
		helpLayout.addView(view);
		// Order matters: the intent values must be read before the spinner ranges are built from
		// them, and the ranges must exist before initHelpUIElements hands them to the spinner
		// adapters.
		getIntentValues();
		populateSpinnerValues();
		initHelpUIElements();
	}

	/**
	 * A missing COOL_VALUE or HEAT_VALUE reads as 0. TEMP_MODE and AWAY_MODE may be null, and
	 * later equals calls on them would then throw.
	 */
	private void getIntentValues() {
		Intent intent = getIntent();
		coolToValue = intent.getDoubleExtra("COOL_VALUE", 0);
		heatToValue = intent.getDoubleExtra("HEAT_VALUE", 0);
		tempMode = intent.getStringExtra("TEMP_MODE");
		awayMode = intent.getStringExtra("AWAY_MODE");
	}

	private void initHelpUIElements() {
		helpMainLayout = (RelativeLayout) helpLayout.findViewById(R.id.thermostat_help_mode_transparent_panel);
		programModeHelpItem = new HelpItem((Button) helpLayout.findViewById(R.id.thermostat_help_spinner_programmode_actual),
				(ImageView) helpLayout.findViewById(R.id.thermostat_help_spinner_programmode_questionmark));
		fanModeHelpItem = new HelpItem((Button) helpLayout.findViewById(R.id.thermostat_help_spinner_fan_actual),
				(ImageView) helpLayout.findViewById(R.id.thermostat_help_spinner_fan_questionmark));
		awayHelpItem = new HelpItem((Button) helpLayout.findViewById(R.id.thermostat_help_away_actual),
				(ImageView) helpLayout.findViewById(R.id.thermostat_help_away_questionmark));
		customSpinnerHelpItem = new HelpItem((LinearLayout) helpLayout.findViewById(R.id.thermostat_help_custom_spinner_actual),
				(ImageView) helpLayout.findViewById(R.id.thermostat_help_customspinner_questionmark));
		// set UI actions being passed
		setHelpUIElementsListeners();
		// For Away mode hide the UI elements
		if (awayMode.equals("1")) {
			// These questionmarks stay hidden in away mode, and goToHelpInitialState skips
			// resetting those two items so they are not shown again.
			findViewById(R.id.thermostat_help_spinner_programmode_questionmark).setVisibility(View.INVISIBLE);
			findViewById(R.id.thermostat_help_spinner_fan_questionmark).setVisibility(View.INVISIBLE);
		}
		// Set up the Spinners
		setInitialSettingsForSpinners();
	}

	/**
	 * Method to set the states, contents and images for Help UI elements and messages.
	 * 
	 * @param helpItem
	 * @param questionMarkId
	 */
	private void performHelpAction(HelpItem helpItem, int questionMarkId) {
		// The message is shown and the button text set before the question marks are hidden. The
		// popup is placed last, from the on-screen position the item has at that moment.
		helpItem.manageHelpMessageVisibility(View.VISIBLE);
		setHelpText(helpItem, questionMarkId);
		makeQuestionMarksInvisible();
		HelpMessage helpMessage = getHelpMessage(questionMarkId, helpItem);
		inflateHelpPopUp(helpMessage);
	}

	/**
	 * Method to attach listeners to Help UI elements
	 */
	private void setHelpUIElementsListeners() {
		helpMainLayout.setOnClickListener(this);
		programModeHelpItem.setListeners(this);
		fanModeHelpItem.setListeners(this);
		awayHelpItem.setListeners(this);
		customSpinnerHelpItem.setListeners(this);
	}

	/**
	 * Method to go to initial state.
	 */
	private void goToHelpInitialState() {
		// In away mode the program and fan items are not reset, so their question marks stay as
		// hidden as initHelpUIElements left them.
		if (!awayMode.equalsIgnoreCase("1")) {
			programModeHelpItem.setToInitialState();
			fanModeHelpItem.setToInitialState();
		}
		awayHelpItem.setToInitialState();
		customSpinnerHelpItem.setToInitialState();
	}

	private void makeQuestionMarksInvisible() {
		programModeHelpItem.manageQuestionMarkVisibility(View.INVISIBLE);
		awayHelpItem.manageQuestionMarkVisibility(View.INVISIBLE);
		fanModeHelpItem.manageQuestionMarkVisibility(View.INVISIBLE);
		customSpinnerHelpItem.manageQuestionMarkVisibility(View.INVISIBLE);
	}

	/**
	 * populate Lists with CoolSetPoint and HeatSetPoint
	 */
	private void populateSpinnerValues() {
		coolValues = getSpinnerValuesRange(coolToValue);
		heatValues = getSpinnerValuesRange(heatToValue);
	}

	/**
	 * This method will receive the base value from which to construct the spinner range. It will construct a list of 3 values: the
	 * value previous to the base value, the base value and the value next to the base value.
	 * 
	 * @param setValue
	 *            base value
	 * @return List of 3 values
	 */
	private List<Double> getSpinnerValuesRange(double setValue) {
		// Celsius values come from a shared lookup list. If the value is not in it, the result is
		// empty. If it is the first or last entry, the neighbour outside the list is left out.
		List<Double> rangeValues = new ArrayList<Double>();
		if (isInCelsius()) {
			List<Double> mainValues = ThermostatLookupInfoManager.values;
			// indexOf uses Double.equals, so the value must match a list entry exactly. Something
			// like 22.49999 is not found.
			int index = mainValues.indexOf(setValue);
			if (index != -1) {
				if (index > 0) {
					rangeValues.add(mainValues.get(index - 1));
				}
				rangeValues.add(mainValues.get(index));
				if (index + 1 < mainValues.size()) {
					rangeValues.add(mainValues.get(index + 1));
				}
			}
		} else {
			// Otherwise the steps are whole degrees, so 72.0 gives [71.0, 72.0, 73.0].
			rangeValues.add(setValue - 1);
			rangeValues.add(setValue);
			rangeValues.add(setValue + 1);
		}
		return rangeValues;
	}

	private boolean isInCelsius() {
		return tempMode.equalsIgnoreCase("1");
	}

	/**
	 * This method will inflate the PopUp containing the Help Message
	 * 
	 * @param helpPopUp
	 */
	private void inflateHelpPopUp(HelpMessage helpPopUp) {
		// The last argument makes the popup focusable, so a touch outside or the back key
		// dismisses it, which fires the reset listener below.
		popUp = new PopupWindow(helpPopUp.layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popUp.setBackgroundDrawable(helpPopUp.drawable);
		popUp.showAtLocation(helpPopUp.layout, helpPopUp.gravity, helpPopUp.x, helpPopUp.y);
		// Sets the go to help initial state when popup is dismissed
		popUp.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				goToHelpInitialState();
			}
		});
	}

	/**
	 * Only the program and fan items get their text from extras. A missing extra passes null
	 * through.
	 */
	private void setHelpText(HelpItem helpItem, int questionMarkId) {
		if (questionMarkId == R.id.thermostat_help_spinner_programmode_questionmark) {
			helpItem.setActualButtonText(getIntent().getStringExtra(programSpinnerText));
		} else if (questionMarkId == R.id.thermostat_help_spinner_fan_questionmark) {
			helpItem.setActualButtonText(getIntent().getStringExtra(fanSpinnerText));
		}
	}

	/**
	 * Returns null for any id not handled here, and inflateHelpPopUp would then throw. The y
	 * offsets move the "down" popovers above their anchor by twice its height. For example, a
	 * button at y=400 with height 50 puts the popover at y=300.
	 */
	public HelpMessage getHelpMessage(int questionMarkId, HelpItem helpItem) {
		HelpMessage helpMessage = null;
		int[] location = new int[2];
		if (questionMarkId == R.id.thermostat_help_spinner_programmode_questionmark) {
			Button actualButton = helpItem.actualButton;
			actualButton.getLocationOnScreen(location);
			helpMessage = buildHelpMessage(R.layout.popover_pointed_down_left, R.drawable.popover_leftdown, location[0] + actualButton.getWidth() / 2, location[1]
					- actualButton.getHeight() * 2);
		} else if (questionMarkId == R.id.thermostat_help_away_questionmark) {
			Button actualButton = helpItem.actualButton;
			actualButton.getLocationOnScreen(location);
			helpMessage = buildHelpMessage(R.layout.popover_pointed_up, R.drawable.popover_leftup, location[0] + actualButton.getWidth() / 2, location[1]
					+ actualButton.getHeight());
		} else if (questionMarkId == R.id.thermostat_help_spinner_fan_questionmark) {
			Button actualButton = helpItem.actualButton;
			actualButton.getLocationOnScreen(location);
			helpMessage = buildHelpMessage(R.layout.popover_pointed_down_right, R.drawable.popover_rightdown, location[0] + actualButton.getWidth() / 2, location[1]
					- actualButton.getHeight() * 2);
		} else if (questionMarkId == R.id.thermostat_help_alert_questionmark) {
			ImageView alertButton = helpItem.alertButton;
			alertButton.getLocationOnScreen(location);
			helpMessage = buildHelpMessage(R.layout.popover_pointed_down_right_end, R.drawable.popover_rightdown, location[0] + alertButton.getWidth()/2,
					location[1] - (alertButton.getHeight() - 10));
		}
		else if (questionMarkId
				== R.id.thermostat_help_customspinner_questionmark) {
			LinearLayout customSpinner = helpItem.customSpinnerActualLayout;
			int[] customSpinnerLocation = new int[2];
			customSpinner.getLocationOnScreen(customSpinnerLocation);
			// The popover sits centred on the spinner. Its y is the spinner top minus (height -
			// 8), so a 60 px spinner at y=500 gives y=448.
			helpMessage = buildHelpMessage(
					R.layout.popover_pointed_down,
					R.drawable.popover_centerdown,
					customSpinnerLocation[0] + customSpinner.getWidth() / 2,
					customSpinnerLocation[1]
							- (customSpinner.getHeight() - 8));
		}
		return helpMessage;
	}

	private HelpMessage buildHelpMessage(int layout, int drawableResource, int x, int y) {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		HelpMessage helpMessage = new HelpMessage();
		// A null root means no parent LayoutParams are applied, and the attach flag has no effect.
		helpMessage.layout = inflater.inflate(layout, null, true);
		helpMessage.gravity = Gravity.TOP;
		helpMessage.drawable = getResources().getDrawable(drawableResource);
		helpMessage.x = x;
		helpMessage.y = y;
		return helpMessage;
	}

	public void onClick(View view) {
		if (view.getId() == R.id.thermostat_help_spinner_programmode_questionmark) {
			// When click on the help button mode image
			performHelpAction(programModeHelpItem, R.id.thermostat_help_spinner_programmode_questionmark);
		} else if (view.getId() == R.id.thermostat_help_away_questionmark) {
			// When click on the help button away image
			performHelpAction(awayHelpItem, R.id.thermostat_help_away_questionmark);
		} else if (view.getId() == R.id.thermostat_help_spinner_fan_questionmark) {
			// When click on the help fan mode image
			performHelpAction(fanModeHelpItem, R.id.thermostat_help_spinner_fan_questionmark);
		} else if (view.getId() == R.id.thermostat_help_customspinner_questionmark) {
			// When click on the custom spinner image
			performHelpAction(customSpinnerHelpItem, R.id.thermostat_help_customspinner_questionmark);
			// Puts both spinners on the middle item, the base set point, of their 3-value range.
			coolToSpinner.setCurrentItem(1, false);
			heatToSpinner.setCurrentItem(1, false);
		} else if (view.getId() == R.id.thermostat_help_spinner_programmode_actual || view.getId() == R.id.thermostat_help_spinner_fan_actual
				|| view.getId() == R.id.thermostat_help_away_actual || view.getId() == R.id.thermostat_help_alert_actual
				|| view.getId() == R.id.thermostat_help_custom_spinner_actual) {
			// When click on the help image for the UI elements it self set
			// helpmode to initial state
			goToHelpInitialState();
		} else if (view.getId() == R.id.thermostat_help_mode_transparent_panel) {
			goToHelpInitialState();
		}
	}

	/**
	 * Method to set the initial behavior to the spinners for Cool and Heat
	 */
	private void setInitialSettingsForSpinners() {
		coolToSpinner = (CustomSpinnerView) helpLayout.findViewById(R.id.cool_to_help);
		ListCustomSpinnerAdapter coolAdapter = new ListCustomSpinnerAdapter(this, coolValues);
		coolAdapter.setTextColor(getResources().getColor(R.color.white));
		coolAdapter.setTextSize(27);
		coolToSpinner.setViewAdapter(coolAdapter);
		coolToSpinner.setVisibleItems(3);
		coolToSpinner.setEnabledBackgroundResourceId(R.drawable.blue_bar);
		coolTo = (TextView) helpLayout.findViewById(R.id.cool_to_help_text);
		// Set up Heat Spinner
		heatToSpinner = (CustomSpinnerView) helpLayout.findViewById(R.id.heat_to_help);
		ListCustomSpinnerAdapter heatAdapter = new ListCustomSpinnerAdapter(this, heatValues);
		heatAdapter.setTextColor(getResources().getColor(R.color.white));
		heatAdapter.setTextSize(27);
		heatToSpinner.setViewAdapter(heatAdapter);
		heatToSpinner.setVisibleItems(3);
		heatToSpinner.setEnabledBackgroundResourceId(R.drawable.red_bar);
		heatTo = (TextView) helpLayout.findViewById(R.id.heat_to_help_text);
		// Set UI layout visibility according to the Operating mode.
		boolean isProgramMode = getIntent().getStringExtra("PROGRAM_SCHEDULE_MODE").equalsIgnoreCase("1") ? true : false;
		// A missing or non-numeric OPERATION_MODE throws here.
		setTemperatureSpinnersVisibility(isProgramMode ? 3 : Integer.parseInt(getIntent().getStringExtra("OPERATION_MODE")));
	}

	/**
	 * Method to set the temperature controls visibility according to the operating mode
	 * 
	 * @param operation_mode
	 */
	private void setTemperatureSpinnersVisibility(int operation_mode) {
		// 0 shows both spinners without setting their backgrounds again, 1 and 4 show heat only, 2
		// shows cool only, and any other value shows both.
		switch (operation_mode) {
		case 0:
			tempSpinnerOffVisibility();
			break;

		case 1:
			tempSpinnerHeatVisibility();
			break;

		case 2:
			tempSpinnerCoolVisibility();
			break;

		case 4:
			tempSpinnerHeatVisibility();
			break;

		default:
			tempSpinnerdefaultVisibility();
			break;
		}
	}

	/**
	 * Method to show Heat temperature spinner
	 */
	private void tempSpinnerHeatVisibility() {
		enableSpinners();
		// The cool spinner is GONE but its label is only INVISIBLE, so the label still takes up
		// layout space.
		coolToSpinner.setVisibility(View.GONE);
		coolTo.setVisibility(View.INVISIBLE);
		heatToSpinner.setVisibility(View.VISIBLE);
		heatTo.setVisibility(View.VISIBLE);
	}

	/**
	 * Method to show Cool temperature spinner
	 */
	private void tempSpinnerCoolVisibility() {
		enableSpinners();
		heatToSpinner.setVisibility(View.GONE);
		heatTo.setVisibility(View.INVISIBLE);
		coolToSpinner.setVisibility(View.VISIBLE);
		coolTo.setVisibility(View.VISIBLE);
	}

	/**
	 * Method to show Off temperature spinner
	 */
	private void tempSpinnerOffVisibility() {
		// TODO disable mode
		coolToSpinner.setVisibility(View.VISIBLE);
		heatToSpinner.setVisibility(View.VISIBLE);
		coolTo.setVisibility(View.VISIBLE);
		heatTo.setVisibility(View.VISIBLE);
	}

	private void enableSpinners() {
		coolToSpinner.setEnabledBackgroundResourceId(R.drawable.blue_bar);
		heatToSpinner.setEnabledBackgroundResourceId(R.drawable.red_bar);
	}

	/**
	 * Method to show auto temperature spinners
	 */
	private void tempSpinnerdefaultVisibility() {
		enableSpinners();
		coolToSpinner.setVisibility(View.VISIBLE);
		heatToSpinner.setVisibility(View.VISIBLE);
		coolTo.setVisibility(View.VISIBLE);
		heatTo.setVisibility(View.VISIBLE);
	}
}
