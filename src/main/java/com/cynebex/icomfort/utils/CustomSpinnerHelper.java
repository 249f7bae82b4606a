/*
 * Drives a pair of cool-to and heat-to scrolling spinners for thermostat set points. The caller
 * first assigns the public context, listener, spinner, text-view and tempMode fields, then calls
 * setUp to configure the rows and backgrounds and register the scroll listener. getSpinnerRange
 * then takes the limits from a ThermostatDynamicTemp, builds the value lists, picks a layout
 * through setVisibility and selects the current set points. Each layout change rebuilds the
 * adapters from coolValues and heatValues, so those lists must be populated before any spinner is
 * enabled, disabled or given a value.
 */
package com.cynebex.icomfort.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynebex.icomfort.library.R;
import com.cynebex.icomfort.model.ThermostatDynamicTemp;
import com.cynebex.icomfort.view.customspinner.CustomSpinnerView;
import com.cynebex.icomfort.view.customspinner.OnCustomSpinnerScrollListener;
import com.cynebex.icomfort.view.customspinner.adapters.ListCustomSpinnerAdapter;
import com.prilero.androidshared.utils.MMLogger;

import java.util.ArrayList;
import java.util.List;

public class CustomSpinnerHelper {
    public Context context;

    public OnCustomSpinnerScrollListener customSpinnerScrollListener;
    
    boolean isOfflinePanelShown;
    boolean isAwayPanelShown;
    
    public CustomSpinnerView heatToSpinner =  null;
    public CustomSpinnerView coolToSpinner  =  null;
    
    public String tempMode;

    public TextView coolToText  =  null;
    public TextView heatToText  =  null;

    /**
     * The limits stay 0 until a ThermostatDynamicTemp arrives, and setAdapters reads 0 as not
     * loaded yet.
     */
    private double HEAT_TO_MIN_VALUE, HEAT_TO_MAX_VALUE, COOL_TO_MIN_VALUE, COOL_TO_MAX_VALUE, coolPoint, heatPoint ;
    private final int NUMBER_OF_ROWS_IN_SPINNER = 3;
    
    // Constants related to mode and their values.
    private final String PROGRAM_MODE = "1";
    /**
     * Static, so every instance shares the most recent dead band, rounded down to a half degree by
     * getRoundedDiff.
     */
    public static double TEMPERATURE_DIFFERENCE;
    private String operationMode;
    private String programMode;
    
    private ThermostatDynamicTemp dynamicTemp = null;
    /**
     * The value 3 matches no case in setVisibility, so program mode falls to the default case and
     * shows both spinners.
     */
    private int defaultTempSpinnerValue   =3;
    public List<Double> coolValues=null;
    public List<Double> heatValues=null;

    private Handler dynamicTempWebRequestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    
    /**
     * The spinner fields and customSpinnerScrollListener must be assigned before this call,
     * because every step dereferences them.
     */
    public void setUp(){
    	// Sets the initial values of the spinner to be used.
    	setInitialSettingsForSpinners();
    	// Sets the 'Visible Items' attribute for the spinners.
    	setVisibleItems();
    	
    	registerListeners();
    }
    
    private void registerListeners()
    {
    	coolToSpinner.addScrollingListener(customSpinnerScrollListener);
    	heatToSpinner.addScrollingListener(customSpinnerScrollListener);
    }
    
    /**
     * Sets 'Only 3 Items Visible' attribute and the Background color of
     * the visible area of the Spinner.
     * 
     */
    private void setInitialSettingsForSpinners() {
    	coolToSpinner.setVisibleItems(NUMBER_OF_ROWS_IN_SPINNER);
    	coolToSpinner.setEnabledBackgroundResourceId(R.drawable.blue_bar);
    	heatToSpinner.setVisibleItems(NUMBER_OF_ROWS_IN_SPINNER);
    	heatToSpinner.setEnabledBackgroundResourceId(R.drawable.red_bar);
    }
    
    public double getCoolMaxValue(){
    	return COOL_TO_MAX_VALUE;
    }

    public double getCoolMinValue(){
    	return COOL_TO_MIN_VALUE;
    }
    
    public double getHeatMaxValue(){
    	return HEAT_TO_MAX_VALUE;
    }

    public double getHeatMinValue(){
    	return HEAT_TO_MIN_VALUE;
    }
    
    /**
     * Each call builds a new adapter from the current value list, so the lists must exist first; a
     * limit still at 0 leaves that spinner's adapter unchanged.
     */
    public void setAdapters(boolean disable) {
    	// Disabled spinners get gray text.
    	int textColor;
    	textColor = (disable == true)? R.color.dark_gray:R.color.white;
    	if(COOL_TO_MAX_VALUE!=0)
    	{
	    	coolToSpinner.setViewAdapter(createListCustomSpinnerAdapter(textColor, coolValues));
    	}
    	if(HEAT_TO_MIN_VALUE!=0)
    	{
    		heatToSpinner.setViewAdapter(createListCustomSpinnerAdapter(textColor, heatValues));
    	}
    }
    	
    
    /**
     * Creates a new Spinner Adapter.
     * 
     * @return Configured spinner adapter.
     */
    private ListCustomSpinnerAdapter createListCustomSpinnerAdapter(int color,List<Double> coolSpinnerValues) {
		ListCustomSpinnerAdapter spinnerAdapter;
		spinnerAdapter = new ListCustomSpinnerAdapter(context, coolSpinnerValues);
		// The argument is a color resource id, which getColor resolves to the actual color value.
		spinnerAdapter.setTextColor(context.getResources().getColor(color));
		spinnerAdapter.setTextSize(27);
	    
		return spinnerAdapter;
	}
    
    /**
     * For Fahrenheit, min and max are truncated to ints and every whole degree in between is
     * added, so 60.7 to 90.0 gives the 31 values 60.0 through 90.0.
     */
    private List<Double> getSpinnerValuesRange(double min,double max)
    {
    	List<Double> valueInRange = new ArrayList<Double>();
    	
    	if(isInCelsius())
    	{
    		List<Double> values = ThermostatLookupInfoManager.values;
    		
	    // indexOf uses Double.equals, so the limits must exactly match an entry in the lookup
	    // list.
	    int start = values.indexOf(min);//position of starting number in the array values
	     int end = values.indexOf(max);//position of ending number in the array values
	     if(start==-1 || end==-1)
	     {
	    	 // When either limit is missing, the whole lookup list object is used unchanged.
	    	 valueInRange = values;
	     }
	     else
	     {
	    	 try {
	    	 // subList excludes its end index, hence end+1: with min at index 0 and max at index 2
	    	 // this gives subList(0, 3), three values. It returns a view backed by the lookup
	    	 // list, and an end before start throws, which falls back to the whole list.
	    	 valueInRange = values.subList(start, end+1); 
	    	 }
	    	 catch(Exception ee){valueInRange = values;
	    	 Log.e("Custom Spinner Adapter", "***************************"+ee.getMessage());}
	     }
    	} 
    	else
    	{
    		for(int k=(int)min;k<=(int)max; k++)
        	{
    			valueInRange.add((double) k);
        	} 
    	}
		
    	return valueInRange;
	}
    
    /**
     * Sets the spinner ranges from the dynamic temperature limits and shows
     * the spinners for the given program and operation mode.
     */
  public void getSpinnerRange(String periodNumber, String tempMode, String mode, String operationMode, ProgressBar progressBarOfSpinner, double coolSetPoint, double heatSetPoint, boolean isOfflinePanelShown, boolean isAwayPanelShown, String systemName, ThermostatDynamicTemp mThermostatDynamicTemp){
 
    	// Any exception, including NumberFormatException from parsing operationMode, is logged
    	// here and skips the steps that follow it.
    	try{
    	this.heatPoint=heatSetPoint;
    	this.coolPoint=coolSetPoint;
    	this.programMode = mode;
    	this.operationMode = operationMode;
    	this.isOfflinePanelShown = isOfflinePanelShown;
    	this.isAwayPanelShown = isAwayPanelShown;
    	dynamicTempWebRequestResponse(mThermostatDynamicTemp);
    	 
    	// Order matters: the limits are set just above, the lists are built from them here, and
    	// both setVisibility (through the adapters) and setValues (through indexOf) read the
    	// lists.
    	this.populateSpinnerValues();   
    	// In program mode the default spinner layout is used.
    	 setVisibility((mode.equalsIgnoreCase(this.PROGRAM_MODE))?
    			 defaultTempSpinnerValue:
    			 Integer.parseInt(operationMode), isOfflinePanelShown, isAwayPanelShown, "customSpinner");
    	 setValues(coolSetPoint, heatSetPoint);
 	 
       }
    	catch(Exception e){MMLogger.logError("iComfort","Exception occured in getting the dynamic temp values",e);}
    	
    }

/**
 * With a null argument the previous limits and dead band stay in place and only a message is
 * logged.
 */
private void dynamicTempWebRequestResponse(ThermostatDynamicTemp mThermostatDynamicTemp)
    {
    	this.dynamicTemp = mThermostatDynamicTemp;
        //Set the min and max values 
        if(dynamicTemp != null)
        {
            COOL_TO_MIN_VALUE=dynamicTemp.coolSetPointLowLimit;
            COOL_TO_MAX_VALUE = dynamicTemp.coolSetPointHighLimit;
            HEAT_TO_MIN_VALUE = dynamicTemp.heatSetPointLowLimit;
            HEAT_TO_MAX_VALUE = dynamicTemp.heatSetPointHighLimit;
            TEMPERATURE_DIFFERENCE = getRoundedDiff(dynamicTemp.heatCoolDeadBand);
        }
        else
        	MMLogger.logInfo("ThermostatDynamicTemp","Failed to get Dynamic Temp values");
    }
    
    /**
     * Rounds down to the nearest half: 2.7 gives diffRange 2.5, and since 2.7 is not below it the
     * result is 2.5; 2.3 is below 2.5, so the result is 2.
     */
    private double getRoundedDiff(double diff)
    {
        double      diffRange   = (int)diff + .5;
        
        return((diff < diffRange) ? (int)diff : (int)diff + .5);
    }

  protected void populateSpinnerValues(){
	  coolValues = getSpinnerValuesRange(COOL_TO_MIN_VALUE, COOL_TO_MAX_VALUE);
      heatValues = getSpinnerValuesRange(HEAT_TO_MIN_VALUE, HEAT_TO_MAX_VALUE);
  }

    /**
     * Math.round yields a long that widens to a whole-number double such as 72.0 from 72.4,
     * matching the whole-degree Fahrenheit list; Celsius values must already match a lookup entry
     * exactly.
     */
    private void setValues(double coolSetPoint, double heatSetPoint) {
        if(isInCelsius()){// Celsius set points are used as they are, Fahrenheit ones are rounded
        	setCoolSpinnerValue(coolSetPoint,false);
        	setHeatSpinnerValue(heatSetPoint,false);
        }
        else{
        		setCoolSpinnerValue(Math.round(coolSetPoint),false);
        		setHeatSpinnerValue(Math.round(heatSetPoint),false);
        }
    }
   
    
    /**
     * Returns the heat to value shown by the heat spinner.
     * @return double 
     */
	public double getHeatSpinnerValue()  {
	    // Parses the label of the centered row; without a spinner or a current view the result is
	    // 0, and non-numeric text makes Double.valueOf throw NumberFormatException.
	    return (heatToSpinner!= null) ? Double.valueOf(heatToSpinner.getCurrentView()!=null?heatToSpinner.getCurrentView().getText().toString():"0"):0;
	}
	
	 /**
     * Returns the cool to value shown by the cool spinner.
     * @return double 
     */
	public double getCoolSpinnerValue(){
		return (coolToSpinner!= null) ? Double.valueOf(coolToSpinner.getCurrentView()!=null?coolToSpinner.getCurrentView().getText().toString():"0") : 0;
	}
	
	 public void setHeatSpinnerValue(double intValue, boolean animated) {
	    	int key;
	    	// A value that is not in heatValues leaves the selection as it was; heatValues must
	    	// already be populated, or this throws NullPointerException.
	    	key = heatValues.indexOf(intValue);
	    	if(key != -1)
					heatToSpinner.setCurrentItem(key, false);
	}
     public void setCoolSpinnerValue(double intValue, boolean animated) {
     	int key;
	    // A value that is not in coolValues leaves the selection unchanged; coolValues must
	    // already be populated.
	    key = coolValues.indexOf(intValue);
	    if(key != -1)
	    	coolToSpinner.setCurrentItem(key, false);
	}
	
	
	private void setVisibleItems(){
		coolToSpinner.setVisibleItems(NUMBER_OF_ROWS_IN_SPINNER);
		heatToSpinner.setVisibleItems(NUMBER_OF_ROWS_IN_SPINNER);
	}
	
	/**
	 * Disabled spinners get gray text and stop taking input.
	 */
	private void disableSpinners()
	{
		setAdapters(true);
		setSpinnerAction(false);
	}
	private void enableSpinners()
	{
		// The colored backgrounds are set again each time the spinners are enabled, before
		// white-text adapters are rebuilt.
		coolToSpinner.setEnabledBackgroundResourceId(R.drawable.blue_bar);
		heatToSpinner.setEnabledBackgroundResourceId(R.drawable.red_bar);
		setAdapters(false);
		setSpinnerAction(true);
	}
	
	private void setSpinnerAction(boolean flag) 
	{
		heatToSpinner.setEnabled(flag);
		coolToSpinner.setEnabled(flag);
	}
	
	public void setDefaultMode()
	{
		enableSpinners();
		coolToSpinner.setVisibility(View.VISIBLE);
		heatToSpinner.setVisibility(View.VISIBLE);
		coolToText.setVisibility(View.VISIBLE);
		heatToText.setVisibility(View.VISIBLE);
	}
	
	public void setHeatOnlyMode()
	{
		coolToSpinner.setVisibility(View.GONE);
		coolToText.setVisibility(View.INVISIBLE);
		heatToSpinner.setVisibility(View.VISIBLE);
		heatToText.setVisibility(View.VISIBLE);
		enableSpinners();
	}
	
	public void setCoolOnlyMode()
	{
		heatToSpinner.setVisibility(View.GONE);
		heatToText.setVisibility(View.INVISIBLE);
		coolToSpinner.setVisibility(View.VISIBLE);
		coolToText.setVisibility(View.VISIBLE);
		enableSpinners();
	}
	
	/**
	 * After disabling, with two or fewer operation modes, only the spinner for a supported
	 * one-sided mode is made visible: the list "off", "heat only" shows the heat spinner. Nothing
	 * is hidden here.
	 */
	public void setDisableMode()
	{
		disableSpinners();
		if(ThermostatLookupInfoManager.operationModeList.size()<=2)// few operation modes: show only the supported spinner
		 {
			boolean heatOnlyModeExits=false,coolOnlyModeExits=false;
			 for(int i=0;i<ThermostatLookupInfoManager.operationModeList.size();i++)
			 {
				 String strMode=ThermostatLookupInfoManager.operationModeList.get(i);
				 if(strMode.equalsIgnoreCase("heat only"))
					 heatOnlyModeExits=true;
				 else if(strMode.equalsIgnoreCase("cool only"))
					 coolOnlyModeExits=true;
				 if(heatOnlyModeExits)
				 {
					 heatToSpinner.setVisibility(View.VISIBLE);
					 heatToText.setVisibility(View.VISIBLE);
				 }	 
				 else if(coolOnlyModeExits)
				 {
					 coolToSpinner.setVisibility(View.VISIBLE);
					 coolToText.setVisibility(View.VISIBLE);
				 }	 
			 }	 
		 }
		 else
		 {
				 heatToSpinner.setVisibility(View.VISIBLE);
				 heatToText.setVisibility(View.VISIBLE);
				 coolToSpinner.setVisibility(View.VISIBLE);
				 coolToText.setVisibility(View.VISIBLE);
		 }

	}
	
	// A temperature mode of "1" means Celsius.
	private boolean isInCelsius()
	{
		// tempMode must be set before any value list is built or any set point applied, or this
		// throws NullPointerException.
		return tempMode.equalsIgnoreCase("1");
	}
	
	public void setVisibility (int mode, boolean systemOfflineFlag, boolean awayModeOnFlag, String screenName){
		// the Away and offline states disable the spinners
		if(awayModeOnFlag || systemOfflineFlag)
	    	setDisableMode();
		else
		{
		    // Mode codes: 0 disables both spinners, 1 and 4 show heat only, 2 shows cool only, and
		    // any other value shows both.
		    switch (mode) {
			  case 0:
				  setDisableMode();
				break;
			  case 1:
				  if(!awayModeOnFlag){
					  setHeatOnlyMode();
				  }
				break;
			  case 2:
				  if(!awayModeOnFlag){
					  setCoolOnlyMode();
				  }
				break;
			  case 4:
				  if(!awayModeOnFlag){
					  setHeatOnlyMode();
				  }
				  break;
			  default:
				  if(!awayModeOnFlag){
					  setDefaultMode();
				  }
				  break;
			  }
		
		// With two or fewer operation modes this overrides the switch: for the list "off", "cool
		// only" and mode 3, setDefaultMode runs first, then setCoolOnlyMode hides the heat
		// spinner. If neither one-sided mode is listed, the switch's layout stands.
		if(ThermostatLookupInfoManager.operationModeList.size()<=2)// few operation modes: show only the supported spinner
		 {
			boolean heatOnlyModeExits=false,coolOnlyModeExits=false;
			 for(int i=0;i<ThermostatLookupInfoManager.operationModeList.size();i++)
			 {
				 String strMode=ThermostatLookupInfoManager.operationModeList.get(i);
				 if(strMode.equalsIgnoreCase("heat only"))
					 heatOnlyModeExits=true;
				 else if(strMode.equalsIgnoreCase("cool only"))
					 coolOnlyModeExits=true;
			 }	 
			 // Off keeps both spinners disabled but hides the one the system cannot use.
			 if(mode==0)// system is set to off
			 {
				 disableSpinners();
				 if(heatOnlyModeExits)
				 {
					 coolToSpinner.setVisibility(View.GONE);
					 coolToText.setVisibility(View.INVISIBLE);
				 }	 
				 else if(coolOnlyModeExits)
				 {
					 heatToSpinner.setVisibility(View.GONE);
					 heatToText.setVisibility(View.INVISIBLE);
				 }	 
			 }
			 else
			 {
				  if(heatOnlyModeExits)
					  setHeatOnlyMode();
				 else if(coolOnlyModeExits)
					 setCoolOnlyMode();
			 }	 
		       }
		}
	  }
	
	 }
