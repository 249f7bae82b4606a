/*
 * Reads a JSON list of thermostats and a system name from the launching intent and shows them as
 * rows under a custom action-bar title. Tapping a row turns that thermostat back into JSON and
 * passes it, with the gateway serial and a derived title, to the next screen. onCreate calls
 * getIntentValues before initUI because the title and the adapter read the fields it fills. Any
 * exception during setup is logged and swallowed, so the screen can appear half built rather than
 * closing.
 */
package com.cynebex.icomfort.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynebex.icomfort.adapter.ZonesAdapter;
import com.cynebex.icomfort.builder.ThermostatBuilder;
import com.cynebex.icomfort.library.R;
import com.cynebex.icomfort.model.Thermostat;
import com.prilero.androidshared.utils.MMLogger;

import java.util.List;

/**
 * Lists the zones of one system; each row opens a ThermostatZonesActivity for the thermostat in that
 * row.
 */
public class ZonesListActivity extends BaseActivity {

	private ListView list = null;
	/**
	 * Parsed once in getIntentValues; a clicked row position is used directly as an index into
	 * this list.
	 */
	private List<Thermostat> thermostats;
	private String systemName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);		
		try{
			// Must run before initUI, which reads systemName and thermostats.
			getIntentValues();

			final Bitmap bMap = BitmapFactory.decodeResource(getResources(),
					R.drawable.title_bar);

			BitmapDrawable actionBarBackground = new BitmapDrawable(
					getResources(), bMap);

			// The custom title layout is installed here, before initUI looks up its text view.
			getSupportActionBar().setBackgroundDrawable(actionBarBackground);
			// show the custom title view
			getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			getSupportActionBar().setCustomView(R.layout.action_bar_title);
			initUI();
		} catch (Exception e) {
			MMLogger
			.logError(getClass().getName(),
					"Exception occured in onCreate ", e);
		}
	}

	private void getIntentValues() {

		String json = getIntent().getStringExtra("thermostatJSON");
		ThermostatBuilder buildThermostats = new ThermostatBuilder();
		thermostats = buildThermostats.getThermostatListFromJson(json);
		systemName = getIntent().getStringExtra("systemName");

	}

	private void initUI() {
		setTitleBarText(systemName);
		// getCustomView only returns a view because onCreate already called setCustomView.
		TextView txtTitle = (TextView) getSupportActionBar().getCustomView()
				.findViewById(R.id.ab_title_bar); 
		txtTitle.setText(systemName);
		initialiseTitleProgressBar();
		setUpList();

	}

	private void setUpList() {
		list = (ListView) findViewById(R.id.list);
		// With a null or empty list the ListView gets no adapter and no click listener, so no row
		// can be tapped.
		if (thermostats == null || thermostats.size() == 0) {
			return;
		}

		ZonesAdapter zonesAdapter = new ZonesAdapter(this, thermostats);

		list.setAdapter(zonesAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				startThermostatActivity(position);
			}

		}); 

	}

	private void startThermostatActivity(int pos) {
		Intent i = new Intent(this, ThermostatZonesActivity.class);
		ThermostatBuilder buildThermostat = new ThermostatBuilder();
		String json = buildThermostat.getJSONFromThermostat(thermostats
				.get(pos));
		// If serialization yields null, no screen is started and the tap is silently ignored.
		if (json != null) {
			i.putExtra("thermostatJSON", json);
		
			// For example, a system named "Upstairs" gives the next screen the title "Upstairs
			// Zones".
			i.putExtra("systemName", systemName + " Zones");
			i.putExtra("gatewaySN", thermostats.get(pos)
					.getGatewaySN());
			startActivity(i);
		}
	}

}
