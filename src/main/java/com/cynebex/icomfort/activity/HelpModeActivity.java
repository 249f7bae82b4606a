/*
 * Shows the thermostat screen with a fixed indoor reading of 75 and a visible alert icon, then
 * lays the help-mode layout over the whole window.
 */
package com.cynebex.icomfort.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynebex.icomfort.library.R;

public class HelpModeActivity extends Activity{
	private TextView mTemp = null;
	private ImageView mAlertImage = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		//load main layout
		setContentView(R.layout.thermostat);
		
		//get references to ui elements
		initUI();	
		
		// Must run after initUI, because it writes through the views that initUI looks up.
		setupUIData();
		
		inflateHelpMode();

	}


	private void initUI() {
		mTemp = (TextView) findViewById(R.id.thermostat_currentIndoorTemp);
		mAlertImage = (ImageView) findViewById(R.id.thermostat_alert_image);
	}


	private void setupUIData() {
		// TODO move this to the onclick listener of the mode button
		mTemp.setText("75");
		mAlertImage.setVisibility(View.VISIBLE);
	}


	private void inflateHelpMode(){
		LayoutInflater inflater = getLayoutInflater(); 
		View tmpView = inflater.inflate(R.layout.thermostat_help_mode,null);
		// addContentView stacks this overlay above the layout from setContentView, at full width
		// and height.
		getWindow().addContentView( tmpView,new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT) );

	}


}
