/*
 * Exercises ThermostatBuilder both against the live service and as a JSON converter. Service tests
 * build a request of the matching kind, set its type, inject a ThermostatBuilder as
 * requestDelegate, call execute on that delegate with the same request, and inspect the
 * CynebexWebResult, where lists arrive in entities and single objects in entity. The set-info test
 * writes a thermostat and reads it back, so it depends on the gateway's stored state. The JSON
 * tests need no network and compare builder output with exact strings built from expectedJson and
 * LOCAL_DEFAULTS.
 */
package com.cynebex.icomfort.tests.integration;

import com.google.gson.Gson;
import com.cynebex.icomfort.builder.ThermostatBuilder;
import com.cynebex.icomfort.model.Thermostat;
import com.cynebex.icomfort.model.ThermostatDynamicTemp;
import com.cynebex.icomfort.model.ThermostatLookupInfo;
import com.cynebex.icomfort.model.ThermostatProgramInfo;
import com.cynebex.icomfort.model.ThermostatSchedule;
import com.cynebex.icomfort.restapi.CynebexRequestDynamicTemp;
import com.cynebex.icomfort.restapi.CynebexRequestThermostat;
import com.cynebex.icomfort.restapi.CynebexRequestThermostatApplicationParam;
import com.cynebex.icomfort.restapi.CynebexRequestThermostatLookupInfo;
import com.cynebex.icomfort.restapi.CynebexWebResult;
import com.prilero.androidshared.tests.AbstractIntegrationTestBase;

import java.util.ArrayList;
import java.util.List;

import static junit.framework.Assert.assertEquals;
import static junit.framework.Assert.assertNotNull;
import static junit.framework.Assert.assertTrue;

import org.junit.Test;

public class ThermostatsTestFixture extends AbstractIntegrationTestBase {

    /**
     * Gateway serial the service is expected to know; the get and set tests act on its live
     * thermostats.
     */
    private static final String validGatewayId = "FIELDUSER001";
    /**
     * Serial expected to match no gateway, so lookups return an empty list.
     */
    private static final String invalidGatewayId = "5812A00000";

    @Test
    public void canSetThrmostatInfo() {
        // Builds a fully populated thermostat so the set call sends every field the service reads.
        Thermostat thermostat = getThermostatWithDeepData();
        ThermostatBuilder tb = new ThermostatBuilder();
        CynebexRequestThermostat request = new CynebexRequestThermostat();
        request.gatewaySerialNumber = validGatewayId;
        request.requestType = ThermostatBuilder.WebRequestTypeThermostat.SetThermostatInfo;

        // Dependency Injection enables these to be changed for each test.
        request.requestDelegate = tb;
        // The same builder both serialises the payload and executes the request, so the JSON
        // format matches what execute sends.
        request.data = tb.getJSONFromThermostat(thermostat);

        CynebexWebResult<Boolean> result = request.requestDelegate.execute(request);
        assertTrue(result.successful);

        // A second, separate request reads the thermostat back to see whether the write took
        // effect.
        CynebexRequestThermostat newrequest = new CynebexRequestThermostat();
        newrequest.gatewaySerialNumber = validGatewayId;
        newrequest.requestType = ThermostatBuilder.WebRequestTypeThermostat.GetThermostat;

        // Dependency Injection enables these to be changed for each test.
        newrequest.requestDelegate = new ThermostatBuilder();

        CynebexWebResult<Thermostat> updatedResult = newrequest.requestDelegate.execute(newrequest);
        
        // The read-back check only runs when thermostats are returned; with none, the test passes
        // on the set result alone.
        if(updatedResult.entities !=null && updatedResult.entities.size() > 0){
            Thermostat updatedThermostat = updatedResult.entities.get(0);
            // Both expected values echo getThermostatWithDeepData, which sets operation mode "3"
            // and temperature units "0".
            assertEquals("3", updatedThermostat.getOperationMode());
            assertTrue(updatedThermostat.getPrefTemperatureUnits().equalsIgnoreCase("0"));
        }
    }

    private Thermostat getThermostatWithDeepData() {
        // Starts from the basic zone values (upstairs, zone 1, 65 degrees, humidity 35, status 0),
        // then layers on modes, set points and gateway serial.
        Thermostat thermostat = getThermostatObject("upstairs", "1", 65, "35", 0);
        thermostat.setAwayMode("0");
        thermostat.setConnectionStatus("No Communication");
        thermostat.setCoolSetPoint(78d);
        thermostat.setFanMode("0");
        // Same serial as validGatewayId, so the payload and the request name the same gateway.
        thermostat.setGatewaySN("FIELDUSER001");
        thermostat.setHeatSetPoint(68d);
        thermostat.setIndoorHumidity("75");
        thermostat.setIndoorTemperature(65);
        thermostat.setOperationMode("3");
        thermostat.setPrefTemperatureUnits("0");
        thermostat.setProgramScheduleMode("1");
        thermostat.setProgramScheduleSelection("3");
        thermostat.setSystemStatus(0);
        thermostat.setZoneEnabled("1");

        return thermostat;
    }

    @Test
    public void canGetThermostatForGatewayId() {

        CynebexRequestThermostat request = new CynebexRequestThermostat();
        request.gatewaySerialNumber = validGatewayId;
        request.requestType = ThermostatBuilder.WebRequestTypeThermostat.GetThermostat;

        // Dependency Injection enables these to be changed for each test.
        request.requestDelegate = new ThermostatBuilder();

        CynebexWebResult<Thermostat> result = request.requestDelegate.execute(request);
        System.out.println("result : " + result);
        assertTrue(result.successful);

        // A lookup by gateway yields a list of zones, so entity stays null.
        assertTrue(result.entity == null);
        assertTrue(result.entities != null);

    }

    @Test
    public void cannotGetThermostatForInvalidGatewayId() {

        CynebexRequestThermostat request = new CynebexRequestThermostat();
        request.gatewaySerialNumber = invalidGatewayId;
        request.requestType = ThermostatBuilder.WebRequestTypeThermostat.GetThermostat;
        request.requestDelegate = new ThermostatBuilder();

        CynebexWebResult<Thermostat> result = request.requestDelegate.execute(request);
        // The successful flag is not asserted; only the empty list is, and a null list would
        // throw.
        assertTrue(result.entities.size() == 0);
    }

    @Test
    public void canGetThermostatScheduleForGatewayId() {

        CynebexRequestThermostat request = new CynebexRequestThermostat();
        request.gatewaySerialNumber = validGatewayId;
        request.requestType = ThermostatBuilder.WebRequestTypeThermostat.GetThermostatSchedule;

        // Dependency Injection enables these to be changed for each test.
        request.requestDelegate = new ThermostatBuilder();

        CynebexWebResult<ThermostatSchedule> result = request.requestDelegate.execute(request);
        assertTrue(result.successful);

        assertTrue(result.entity == null);
        assertTrue(result.entities != null);
        // A gateway may have no schedules, so only a non-empty list has its first schedule name
        // checked.
        if (result.entities.size() > 0) {
            assertTrue(result.entities.get(0).scheduleName != null);
        }

    }

    @Test
    public void canGetThermostatProgramInfoForGatewayId() {

        CynebexRequestThermostat request = new CynebexRequestThermostat();
        request.gatewaySerialNumber = validGatewayId;
        // Program info is read for one schedule, so this call also needs a schedule number on top
        // of the gateway serial.
        request.scheduleNumber = "1";
        request.requestType = ThermostatBuilder.WebRequestTypeThermostat.GetThermostatProgramInfo;

        // Dependency Injection enables these to be changed for each test.
        request.requestDelegate = new ThermostatBuilder();

        CynebexWebResult<ThermostatProgramInfo> result = request.requestDelegate.execute(request);
        assertTrue(result.successful);

        // Program info is a single object, so it comes back in entity, not entities.
        assertTrue(result.entity != null);

    }

    @Test
    public void canSetThermostatProgramInfo() {

        CynebexRequestThermostat request = new CynebexRequestThermostat();
        request.gatewaySerialNumber = validGatewayId;
        request.requestType = ThermostatBuilder.WebRequestTypeThermostat.SetThermostatProgramInfo;

        // Dependency Injection enables these to be changed for each test.
        request.requestDelegate = new ThermostatBuilder();
        // The payload is plain Gson output of ThermostatProgramInfo, not produced by the builder.
        request.data = getJSONFromThermostatProgramInfo();
        System.out.println("data : " + request.data);
        CynebexWebResult<Boolean> result = request.requestDelegate.execute(request);
        assertTrue(result.successful);
    }

    private String getJSONFromThermostatProgramInfo() {
        ThermostatProgramInfo thermostatProgramInfo = new ThermostatProgramInfo();
        // The serial in the payload is set separately from request.gatewaySerialNumber and holds a
        // different value.
        thermostatProgramInfo.gatewaySno = "5812A98764";
        thermostatProgramInfo.zoneNumber = "1";
        thermostatProgramInfo.programScheduleSelection = "3";
        thermostatProgramInfo.programScheduleMode = "1";
        thermostatProgramInfo.prefTempUnits = "0";
        thermostatProgramInfo.operationMode = "3";
        // Set points are whole numbers here, while the Thermostat model uses doubles.
        thermostatProgramInfo.heatSetPoint = 45;
        thermostatProgramInfo.coolSetPoint = 55;
        thermostatProgramInfo.fanMode = "1";

        String json = new Gson().toJson(thermostatProgramInfo);
        return json;
    }

    @Test
    public void canSetThermostatToAwayMode() {
        String zoneNumber = "1";
        // awayMode is an int on the request, while zone number and units are strings.
        int awayMode = 1;
        CynebexRequestThermostat request = new CynebexRequestThermostat();
        request.gatewaySerialNumber = validGatewayId;
        request.zoneNumber = zoneNumber;
        request.awayMode = awayMode;
        request.prefTempUnits = "1";
        request.requestType = ThermostatBuilder.WebRequestTypeThermostat.SetThermostatAwayMode;

        // Dependency Injection enables these to be changed for each test.
        request.requestDelegate = new ThermostatBuilder();

        CynebexWebResult<Boolean> result = request.requestDelegate.execute(request);
        assertTrue(result.successful);

    }

    @Test
    public void canGetJSONFromThermostatObject() {
        // The comparison is an exact string match, so key order, number formats (0.0 for the
        // doubles, 75 for the int temperature) and the trailing LOCAL_DEFAULTS must match the
        // builder's output exactly. Fields never set, such as awayMode, do not appear.
        String expectedJSON = "{" 
        + "\"Zone_Name\":\"upstairs\","
        + "\"Zone_Number\":\"1\"," 
        + "\"Cool_Set_Point\":0.0," 
        + "\"Heat_Set_Point\":0.0,"
        + "\"Indoor_Humidity\":\"45\","
        + "\"Indoor_Temp\":75,"
        + "\"System_Status\":1," 
        + "\"programCoolPoint\":0.0," 
        + "\"programHeatPoint\":0.0,"
        + LOCAL_DEFAULTS + "}";
        
        ThermostatBuilder thermostatBuilder = new ThermostatBuilder();
        // Zone upstairs, number 1, temperature 75, humidity "45", status 1; these feed the
        // expected string above.
        String actualJSON = thermostatBuilder.getJSONFromThermostat(getThermostatObject("upstairs", "1", 75, "45", 1));
        System.out.println("expectedJSON : " + expectedJSON);
        System.out.println("actualJSON : " + actualJSON);
        assertNotNull(actualJSON);
        assertEquals(expectedJSON, actualJSON);
    }

    @Test
    public void canGetThermostatFromJson() {
        // Carries only some fields, in a different key order from the serialised form; reading it
        // back must still fill those five getters.
        String json = "{"
        + "\"Indoor_Humidity\":\"45\","
        + "\"Indoor_Temp\":75,"
        + "\"System_Status\":1,"
        + "\"Zone_Name\":\"upstairs\","
        + "\"Zone_Number\":\"1\"," 
        + "\"programCoolPoint\":0.0," 
        + "\"programHeatPoint\":0.0}";

        ThermostatBuilder thermostatBuilder = new ThermostatBuilder();
        Thermostat thermostat = thermostatBuilder.getThermostatFromJson(json);

        assertNotNull(thermostat);
        assertEquals("45", thermostat.getIndoorHumidity());
        assertEquals(75, thermostat.getIndoorTemperature());
        assertEquals(1, thermostat.getSystemStatus());
        assertEquals("upstairs", thermostat.getZoneName());
        assertEquals("1", thermostat.getZoneNumber());
    }

    @Test
    public void canGetJSONFromThermostatList() {
        // Each element is the single-thermostat format from expectedJson, joined with commas in
        // list order, so the builder must keep the input order and add no spaces.
        String expectedJSON = "[" + expectedJson("upstairs", "1", "35", 65, 0) + ","
        + expectedJson("downstairs", "2", "45", 75, 1) + ","
        + expectedJson("cabin", "3", "40", 45, 2) + "]";
        
        ThermostatBuilder thermostatBuilder = new ThermostatBuilder();
        List<Thermostat> thermostats = getThermostatObjectsList();
        // Receives the three thermostats from getThermostatObjectsList, whose values match the
        // expectedJson arguments one for one.
        String actualJSON = thermostatBuilder.getJSONFromThermostatList(thermostats);
        assertNotNull(actualJSON);
        assertEquals(expectedJSON, actualJSON);
    }

    @Test
    public void canGetThermostatListFromJson() {
        // Three objects without set points or local defaults; reading them must keep array order,
        // which the checks below depend on.
        String json = "["
        + "{\"Indoor_Humidity\":\"35\"," 
        + "\"Indoor_Temp\":65,"
        + "\"System_Status\":0,"
        + "\"Zone_Name\":\"upstairs\",\"Zone_Number\":\"1\"}," 
        + "{\"Indoor_Humidity\":\"45\","
        + "\"Indoor_Temp\":75,"
        + "\"System_Status\":1,"
        + "\"Zone_Name\":\"downstairs\"," 
        + "\"Zone_Number\":\"2\"}," 
        + "{\"Indoor_Humidity\":\"40\","
        + "\"Indoor_Temp\":45,"
        + "\"System_Status\":2," 
        + "\"Zone_Name\":\"cabin\"," 
        + "\"Zone_Number\":\"3\"}" 
        + "]";
        
        ThermostatBuilder thermostatBuilder = new ThermostatBuilder();
        List<Thermostat> actualThermostatList = thermostatBuilder.getThermostatListFromJson(json);
        assertNotNull(actualThermostatList);
        // Exactly three entries, one per JSON object; the index checks below assume this order.
        assertTrue(actualThermostatList.size() == 3);
        
        Thermostat thermostat1 = actualThermostatList.get(0);
        assertEquals("35", thermostat1.getIndoorHumidity());
        assertEquals(65, thermostat1.getIndoorTemperature());
        assertEquals(0, thermostat1.getSystemStatus());
        assertEquals("upstairs", thermostat1.getZoneName());
        assertEquals("1", thermostat1.getZoneNumber());
        
        Thermostat thermostat2 = actualThermostatList.get(1);
        assertEquals("45", thermostat2.getIndoorHumidity());
        assertEquals(75, thermostat2.getIndoorTemperature());
        assertEquals(1, thermostat2.getSystemStatus());
        assertEquals("downstairs", thermostat2.getZoneName());
        assertEquals("2", thermostat2.getZoneNumber());
        
        Thermostat thermostat3 = actualThermostatList.get(2);
        assertEquals("40", thermostat3.getIndoorHumidity());
        assertEquals(45, thermostat3.getIndoorTemperature());
        assertEquals(2, thermostat3.getSystemStatus());
        assertEquals("cabin", thermostat3.getZoneName());
        assertEquals("3", thermostat3.getZoneNumber());
    }
    
    /**
     * Fields the model sets locally, which Gson writes after the service's keys.
     */
    private static final String LOCAL_DEFAULTS = "\"isAwayPanelShown\":false,\"heatSetPoint1\":70.0,\"coolSetPoint1\":78.0";

    /**
     * Builds the expected serialised form of one thermostat from getThermostatObject values. Unset
     * set points appear as 0.0, and LOCAL_DEFAULTS is appended last inside the braces. For
     * example, ("cabin", "3", "40", 45, 2) yields Zone_Name cabin, Zone_Number 3, Indoor_Humidity
     * 40, Indoor_Temp 45, System_Status 2.
     */
    private static String expectedJson(String zoneName, String zoneNumber, String humidity, int temp, int sysStatus) {
        return String.format("{\"Zone_Name\":\"%s\",\"Zone_Number\":\"%s\",\"Cool_Set_Point\":0.0,\"Heat_Set_Point\":0.0,"
                + "\"Indoor_Humidity\":\"%s\",\"Indoor_Temp\":%d,\"System_Status\":%d,"
                + "\"programCoolPoint\":0.0,\"programHeatPoint\":0.0,%s}", zoneName, zoneNumber, humidity, temp, sysStatus, LOCAL_DEFAULTS);
    }

    /**
     * Sets only the five fields the JSON tests compare and leaves the rest as the model's
     * defaults. Its argument order (temp before humidity) differs from expectedJson's.
     */
    public Thermostat getThermostatObject(String zoneName, String zoneNumber, int temp, String humidity, int sysStatus){
        Thermostat thermostat  = new Thermostat();
        thermostat.setZoneName(zoneName);
        thermostat.setZoneNumber(zoneNumber);
        thermostat.setIndoorTemperature(temp);
        thermostat.setIndoorHumidity(humidity);
        thermostat.setSystemStatus(sysStatus);
        return thermostat;
    }

    /**
     * The three zones used for the list JSON test, in the order the expected string lists them.
     */
    public List<Thermostat> getThermostatObjectsList(){
        List<Thermostat> thermostats = new ArrayList<Thermostat>();
        Thermostat thermostat1 = getThermostatObject("upstairs", "1", 65, "35", 0);
        Thermostat thermostat2 = getThermostatObject("downstairs", "2", 75, "45", 1);
        Thermostat thermostat3 = getThermostatObject("cabin", "3", 45, "40", 2);
        
        thermostats.add(thermostat1);
        thermostats.add(thermostat2);
        thermostats.add(thermostat3);
        
        return thermostats;
    }

    @Test
    public void canGetThermostatLookupInfo() {
        CynebexRequestThermostatLookupInfo request = new CynebexRequestThermostatLookupInfo();
        request.requestType = ThermostatBuilder.WebRequestTypeThermostat.GetThermostatLookupInfo;
        // Name "all" asks for every lookup entry.
        request.name = "all";
        request.requestDelegate = new ThermostatBuilder();
        CynebexWebResult<ThermostatLookupInfo> result = request.requestDelegate.execute(request);

        assertTrue(result.successful);
        assertTrue(result.entity == null);
        assertTrue(result.entities != null);
        // Reads the first entry without a size check, so an empty list ends the test with an
        // exception rather than an assertion failure.
        assertTrue(result.entities.get(0).description != null);
    }

    @Test
    public void canGetThermostatDynamicTempValues() {
        CynebexRequestDynamicTemp request = new CynebexRequestDynamicTemp();
        request.requestType = ThermostatBuilder.WebRequestTypeThermostat.GetThermostatDynamicTemp;
        request.requestDelegate = new ThermostatBuilder();
        CynebexWebResult<ThermostatDynamicTemp> result = request.requestDelegate.execute(request);

        assertTrue(result.successful);
        // Dynamic temperature values come back as one object in entity.
        assertTrue(result.entity != null);
    }

    @Test
    public void canGetApplicationParam() {
        CynebexRequestThermostatApplicationParam request = new CynebexRequestThermostatApplicationParam();
        request.requestType = ThermostatBuilder.WebRequestTypeThermostat.GetThermostatApplicationParam;
        // Uses "all" as the awaymode filter; the results arrive as a list in entities.
        request.awaymode = "all";
        request.requestDelegate = new ThermostatBuilder();
        CynebexWebResult<ThermostatDynamicTemp> result = request.requestDelegate.execute(request);

        assertTrue(result.successful);
        assertTrue(result.entity == null);
        assertTrue(result.entities != null);
    }

}
