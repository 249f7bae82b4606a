package com.cynebex.stubs;

import com.cynebex.icomfort.restapi.CynebexUrlBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the thermostat web portal (DBAcessService.svc), which can't be had here. It serves
 * the endpoints the app calls from the data in portal-data.json beside it, checks each request's
 * basic-auth header against the accounts there (401 when it doesn't match), and keeps what
 * SetTStatInfo, SetProgramInfoNew and SetAwayModeNew change, so later reads show it.
 * Runs in-process on 127.0.0.1 through start(), or standalone from main.
 */
public class CynebexPortalStandIn {

	private static final String SERVICE = "/DBAcessService.svc/";
	private static final String[] SETTABLE = { "Cool_Set_Point", "Heat_Set_Point", "Operation_Mode", "Fan_Mode",
			"Pref_Temp_Units", "Program_Schedule_Mode", "Program_Schedule_Selection" };

	private static final String CELSIUS = "1";
	private static final String[] LIMITS = { "Cool_Set_Point_Low_Limit", "Cool_Set_Point_High_Limit",
			"Heat_Set_Point_Low_Limit", "Heat_Set_Point_High_Limit" };

	private static CynebexPortalStandIn running;

	private JsonObject data;
	private final HttpServer server;

	private CynebexPortalStandIn(int port) throws IOException {
		reset();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(SERVICE, this::handle);
		server.start();
	}

	/**
	 * Drops every change made since the start: the data is read again from portal-data.json.
	 */
	public synchronized void reset() {
		InputStream in = CynebexPortalStandIn.class.getResourceAsStream("/portal-data.json");
		data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		for (Map.Entry<String, JsonElement> gateway : data.getAsJsonObject("gateways").entrySet()) {
			JsonArray zones = gateway.getValue().getAsJsonArray();
			for (int i = 0; i < zones.size(); i++) {
				JsonObject zone = zones.get(i).getAsJsonObject();
				for (Map.Entry<String, JsonElement> value : data.getAsJsonObject("zoneDefaults").entrySet()) {
					if (!zone.has(value.getKey())) {
						zone.add(value.getKey(), value.getValue().deepCopy());
					}
				}
				zone.addProperty("GatewaySN", gateway.getKey());
				zone.addProperty("Zone_Number", String.valueOf(i));
				zone.addProperty("Zones_Installed", String.valueOf(zones.size()));
			}
		}
	}

	/**
	 * Starts the stand-in once for this process and points the app at it.
	 */
	public static synchronized CynebexPortalStandIn start() throws IOException {
		if (running == null) {
			running = new CynebexPortalStandIn(0);
		}
		System.setProperty(CynebexUrlBuilder.ENDPOINT_PROPERTY, running.endpoint());
		return running;
	}

	public static void main(String[] args) throws IOException {
		CynebexPortalStandIn standIn = new CynebexPortalStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Portal stand-in at " + standIn.endpoint());
	}

	public String endpoint() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + SERVICE.substring(0, SERVICE.length() - 1);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(SERVICE.length());
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String answer;
		if (path.equals("ValidateUser") && !data.getAsJsonObject("accounts").has(query.get("username"))) {
			answer = message("USER_NOT_FOUND", "The user id does not exist or has been deleted by the user.");
		} else if (!authorised(exchange.getRequestHeaders().getFirst("Authorization"))) {
			exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"portal\"");
			exchange.sendResponseHeaders(401, -1);
			exchange.close();
			return;
		} else {
			answer = answer(path, query, body);
		}
		if (answer == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String answer(String path, Map<String, String> query, String body) {
		switch (path) {
			case "ValidateUser":
				return message("SUCCESS", "Success");
			case "GetBuildingsInfo":
				return wrap("Buildings", user(query.get("userid"), "Buildings"));
			case "GetSystemsInfo":
				return wrap("Systems", user(query.get("userid"), "Systems"));
			case "GetTStatInfoList":
				return thermostats(query.get("gatewaysn"), "SUCCESS");
			case "GetTStatLookupInfo":
				JsonArray lookup = new JsonArray();
				for (JsonElement info : data.getAsJsonArray("lookupInfo")) {
					if ("all".equalsIgnoreCase(query.get("name"))
							|| info.getAsJsonObject().get("name").getAsString().equalsIgnoreCase(query.get("name"))) {
						lookup.add(info);
					}
				}
				return wrap("tStatlookupInfo", lookup);
			case "GetTStatScheduleInfo":
				return wrap("tStatScheduleInfo", zones(query.get("gatewaysn")).size() > 0 ? data.getAsJsonArray("schedules") : new JsonArray());
			case "GetApplicationParam":
				return wrap("appParamInfo", data.getAsJsonArray("appParams"));
			case "GetGatewaysAlerts":
				JsonObject alerts = data.getAsJsonObject("alerts");
				return wrap("Alerts", alerts.has(query.get("gatewaysn")) ? alerts.get(query.get("gatewaysn")) : new JsonArray());
			case "GetAboutCynebex":
				return data.getAsJsonObject("about").toString();
			case "GetGatewayInfo":
				JsonObject gatewayInfo = data.getAsJsonObject("gatewayInfo").deepCopy();
				if (CELSIUS.equals(query.get("tempunit"))) {
					for (String limit : LIMITS) {
						gatewayInfo.addProperty(limit, celsius(gatewayInfo.get(limit).getAsDouble()));
					}
					gatewayInfo.addProperty("Heat_Cool_Dead_Band", halfDegrees(gatewayInfo.get("Heat_Cool_Dead_Band").getAsDouble() * 5 / 9));
					gatewayInfo.addProperty("Pref_Temp_Unit", CELSIUS);
				}
				return gatewayInfo.toString();
			case "GetProgramInfo":
				return programInfo(query.get("gatewaysn"), query.get("schedulenum"), CELSIUS.equals(query.get("tempunit"))).toString();
			case "GetTemperatureRange":
				// Half-degree steps, since Celsius set points come in halves.
				JsonArray range = new JsonArray();
				for (double key = Integer.parseInt(query.get("lowpoint")); key <= Integer.parseInt(query.get("highpoint")); key += 0.5) {
					JsonObject value = new JsonObject();
					value.addProperty("Key", key);
					value.addProperty("Value", String.valueOf(key));
					range.add(value);
				}
				return range.toString();
			case "SetTStatInfo":
				return apply(JsonParser.parseString(body).getAsJsonObject())
						? message("SUCCESS", "Success") : message("FAILURE", "The zone takes no change");
			case "SetProgramInfoNew":
				JsonObject program = JsonParser.parseString(body).getAsJsonObject();
				return thermostats(program.get("GatewaySN").getAsString(), apply(program) ? "SUCCESS" : "FAILURE");
			case "SetAwayModeNew":
				JsonObject away = changeable(query.get("gatewaysn"), query.get("zonenumber"));
				if (away == null || !isNumber(query.get("heatsetpoint")) || !isNumber(query.get("coolsetpoint"))) {
					return thermostats(query.get("gatewaysn"), "FAILURE");
				}
				away.addProperty("Away_Mode", query.get("awaymode"));
				return thermostats(query.get("gatewaysn"), "SUCCESS");
			default:
				return null;
		}
	}

	private boolean authorised(String header) {
		if (header == null || !header.startsWith("Basic ")) {
			return false;
		}
		String[] pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
		JsonObject accounts = data.getAsJsonObject("accounts");
		return pair.length == 2 && accounts.has(pair[0]) && accounts.get(pair[0]).getAsString().equals(pair[1]);
	}

	private JsonElement user(String user, String key) {
		JsonObject users = data.getAsJsonObject("users");
		return user != null && users.has(user) ? users.getAsJsonObject(user).get(key) : new JsonArray();
	}

	/**
	 * The portal's data as it stands; changes made to it are changes made on the portal's side.
	 */
	public synchronized JsonObject data() {
		return data;
	}

	private JsonArray zones(String gatewaySN) {
		JsonObject gateways = data.getAsJsonObject("gateways");
		return gatewaySN != null && gateways.has(gatewaySN) ? gateways.getAsJsonArray(gatewaySN) : new JsonArray();
	}

	/**
	 * Copies the settable values that a change carries onto the zone it names; false when that
	 * zone takes no change.
	 */
	private boolean apply(JsonObject change) {
		JsonObject zone = changeable(change.get("GatewaySN").getAsString(), change.get("Zone_Number").getAsString());
		if (zone == null) {
			return false;
		}
		for (String key : SETTABLE) {
			if (change.has(key)) {
				zone.add(key, change.get(key));
			}
		}
		return true;
	}

	/**
	 * The zone that a change names, or null when there is none or it is offline, which takes no
	 * change.
	 */
	private JsonObject changeable(String gatewaySN, String zoneNumber) {
		for (JsonElement zone : zones(gatewaySN)) {
			if (zone.getAsJsonObject().get("Zone_Number").getAsString().equals(zoneNumber)
					&& !"BAD".equals(zone.getAsJsonObject().get("ConnectionStatus").getAsString())) {
				return zone.getAsJsonObject();
			}
		}
		return null;
	}

	private String thermostats(String gatewaySN, String status) {
		JsonObject answer = new JsonObject();
		answer.addProperty("ReturnStatus", status);
		answer.add("tStatInfo", zones(gatewaySN));
		return answer.toString();
	}

	/**
	 * The set points of a schedule, as the first zone of the gateway would run it, in °C when
	 * Celsius is asked.
	 */
	private JsonObject programInfo(String gatewaySN, String scheduleNumber, boolean inCelsius) {
		JsonObject programs = data.getAsJsonObject("programs");
		JsonObject info = new JsonObject();
		if (!programs.has(scheduleNumber)) {
			info.addProperty("ReturnStatus", "FAILURE");
			return info;
		}
		JsonArray zones = zones(gatewaySN);
		JsonObject zone = zones.size() > 0 ? zones.get(0).getAsJsonObject() : data.getAsJsonObject("zoneDefaults");
		info.addProperty("GatewaySN", gatewaySN);
		for (String key : new String[] { "Fan_Mode", "Operation_Mode", "Pref_Temp_Units", "Program_Schedule_Mode" }) {
			info.add(key, zone.get(key));
		}
		info.addProperty("Program_Schedule_Selection", scheduleNumber);
		for (Map.Entry<String, JsonElement> setPoint : programs.getAsJsonObject(scheduleNumber).entrySet()) {
			double fahrenheit = setPoint.getValue().getAsDouble();
			info.addProperty(setPoint.getKey(), inCelsius ? celsius(fahrenheit) : fahrenheit);
		}
		info.addProperty("ReturnStatus", "SUCCESS");
		return info;
	}

	/**
	 * A Fahrenheit temperature in °C, to the nearest half degree.
	 */
	private static double celsius(double fahrenheit) {
		return halfDegrees((fahrenheit - 32) * 5 / 9);
	}

	private static double halfDegrees(double value) {
		return Math.round(value * 2) / 2.0;
	}

	/**
	 * Whether a value reads as a number the way the portal reads a set point, e.g. "72.500000".
	 */
	private static boolean isNumber(String value) {
		try {
			Double.parseDouble(value);
			return true;
		} catch (NumberFormatException | NullPointerException e) {
			return false;
		}
	}

	private static String wrap(String key, JsonElement list) {
		JsonObject answer = new JsonObject();
		answer.add(key, list);
		return answer.toString();
	}

	private static String message(String code, String description) {
		JsonObject answer = new JsonObject();
		answer.addProperty("msg_code", code);
		answer.addProperty("msg_desc", description);
		return answer.toString();
	}

	/**
	 * Query keys in lower case, since the app writes them in either case.
	 */
	private static Map<String, String> query(String rawQuery) {
		Map<String, String> values = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				String[] parts = pair.split("=", 2);
				values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8).toLowerCase(),
						parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
			}
		}
		return values;
	}
}
