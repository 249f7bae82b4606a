/*
 * Shows the stored alerts of one gateway. onCreate sets the list layout and title, then sends a
 * database request for the gateway serial from the intent extra to an async task that reports back
 * through alertsHandler. The handler copies the returned alerts, sorts them with DateComparator
 * and puts them in the list. The list has no adapter until that message arrives.
 */
package com.cynebex.icomfort.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.cynebex.icomfort.adapter.AlertsAdapter;
import com.cynebex.icomfort.asynctasks.CynebexAsyncDBRequestTask;
import com.cynebex.icomfort.builder.ThermostatDBBuilder;
import com.cynebex.icomfort.library.R;
import com.cynebex.icomfort.model.Alert;
import com.cynebex.icomfort.utils.DateComparator;
import com.prilero.androidshared.db.CynebexDBRequest;
import com.prilero.androidshared.db.CynebexDBResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the alerts of the gateway in the extra "gatewaySNo", as stored in the local database,
 * newest first.
 */
public class AlertsActivity extends BaseActivity {

	private static final String GATEWAY_SNO = "gatewaySNo";

	private final Handler alertsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The unchecked cast needs the task to post a CynebexDBResult of Alert in msg.obj.
			// Sorting a new list leaves the result's own entities in their order.
			@SuppressWarnings("unchecked")
			List<Alert> alerts = new ArrayList<Alert>(((CynebexDBResult<Alert>) msg.obj).entities);
			Collections.sort(alerts, new DateComparator());
			((ListView) findViewById(R.id.list)).setAdapter(new AlertsAdapter(AlertsActivity.this, alerts));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		setTitleBarText(getString(R.string.alerts_title));

		CynebexDBRequest request = new CynebexDBRequest();
		// When the extra is missing, getStringExtra gives null and the request has no serial.
		request.gatewaySno = getIntent().getStringExtra(GATEWAY_SNO);
		request.requestDelegate = new ThermostatDBBuilder();
		request.requestType = ThermostatDBBuilder.DBRequestTypeThermostat.GetAlerts;
		// The alerts arrive later on alertsHandler, after setContentView has made R.id.list.
		new CynebexAsyncDBRequestTask(alertsHandler).execute(request);
	}
}
