/*
 * Stores a list of Thermostat objects in one app-private file using Java object serialization.
 * createThermostatsFile writes an empty list, and addThermostat reads the whole list, appends one
 * item and writes it all back. getThermostatsList reads the list and overwriteThermostatsList
 * replaces it. addThermostat must read the file first, so the file must exist; otherwise it logs
 * and returns false. The stream fields are instance state reused by every call, so one instance
 * must not run two calls at once.
 */
package com.cynebex.icomfort.model;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/*
 * Class to save thermostat data to files
 */

public class ThermostatIO {

	/**
	 * Every instance reads and writes this same file name in the app's private storage.
	 */
	private String fileName="thermostatfile.dat";
	private FileInputStream fileInputStream=null;
	private ObjectInputStream objectInputStream=null;
	private FileOutputStream fileOutputStream=null;
	private ObjectOutputStream objectOutputStream=null;	

	
	public boolean addThermostat(Activity activity,Thermostat thermostat){
		
		try{
		
		List<Thermostat> thermostatsList=null;
		boolean addThermostatsStatus=false;
		
		// Throws FileNotFoundException when no file exists yet, which is caught below and turned
		// into false.
		fileInputStream=activity.openFileInput(fileName);
		objectInputStream=new ObjectInputStream(fileInputStream);
		// A stored object that is not a List throws ClassCastException here, which is also caught
		// and gives false.
		thermostatsList=(List<Thermostat>) objectInputStream.readObject();
		thermostatsList.add(thermostat);
				
		// Opening for output with MODE_PRIVATE truncates the file, so the full list has to be read
		// into memory first, as the steps above do.
		fileOutputStream=activity.openFileOutput(fileName, Context.MODE_PRIVATE);
		objectOutputStream=new ObjectOutputStream(fileOutputStream);
		objectOutputStream.writeObject(thermostatsList);
		addThermostatsStatus=true;
		// Returning here still runs the finally block, so the streams are closed after a
		// successful write.
		return addThermostatsStatus;
		}catch (Exception exception) {
			Log.e("Exception addThermostat", ""+exception);
		}finally {
			try{
			// Closing the object stream also closes the file stream under it; the file stream is
			// closed itself too, since no object stream is made over an empty or corrupt file.
			if(objectInputStream!=null) objectInputStream.close();
			if(fileInputStream!=null) fileInputStream.close();
			if(objectOutputStream!=null) objectOutputStream.close();
			}catch (IOException ioException) {
				ioException.printStackTrace();
				Log.e("Finally Exception addTHermost", ""+ioException);
			}
		}
		// Reached only after an exception was caught.
		return false;
	}
	
	
	
	public List<Thermostat> getThermostatsList(Activity activity){
		List<Thermostat> listThermostat=null;
		try{			
			fileInputStream=activity.openFileInput(fileName);
			objectInputStream=new ObjectInputStream(fileInputStream);
			// The cast needs the stored object to be an ArrayList; a list of another class makes
			// this throw, and the method then returns null.
			listThermostat=(ArrayList<Thermostat>) objectInputStream.readObject();
		}catch (Exception exception) {
			Log.e("Exception get listThermostat", ""+exception);
		}finally {
			try{
			if(objectInputStream!=null) objectInputStream.close();
			if(fileInputStream!=null) fileInputStream.close();
			}catch (IOException ioException) {
				Log.e("Finally Exception getCustomPresetList", ""+ioException);
				ioException.printStackTrace();
			}
		}
		// Null means the file was missing or unreadable, while an empty list means a stored list
		// with no items; callers must handle both.
		return listThermostat;
	}
	
	
	/**
	 * Replaces any stored list with an empty one; returns true only when the write completes.
	 */
	public boolean createThermostatsFile(Activity activity){
		// An ArrayList is written so that getThermostatsList's cast to ArrayList succeeds later.
		List<Thermostat> listThermostats=new ArrayList<Thermostat>();
		try{
			fileOutputStream=activity.openFileOutput(fileName, Context.MODE_PRIVATE);
			objectOutputStream= new ObjectOutputStream(fileOutputStream);
			objectOutputStream.writeObject(listThermostats);
	
			return true;
		}catch (Exception exception) {
			Log.e("Exception create Thermostats File", ""+exception);
		}finally {
			try{
			if(objectOutputStream!=null) objectOutputStream.close();
		}catch(IOException ioException){
			Log.e("Finally Exception create Thermostats", ""+ioException);
			ioException.printStackTrace();
		}
	}
		return false;
	}
	
	/**
	 * Writes the caller's list as given; a List that is not an ArrayList still writes, but later
	 * reads fail the ArrayList cast and return null.
	 */
	public boolean overwriteThermostatsList(Activity activity,List<Thermostat> listThermostats){
		boolean editedThermostatsStatus=false;
		try{
			fileOutputStream=activity.openFileOutput(fileName,Context.MODE_PRIVATE);
			objectOutputStream=new ObjectOutputStream(fileOutputStream);
			objectOutputStream.writeObject(listThermostats);
			editedThermostatsStatus=true;
		}catch (Exception exception) {
			Log.e("Exception overwrite Thermostats List", ""+exception);
		}finally {
			try{
			if(objectOutputStream!=null) objectOutputStream.close();
			}catch(IOException ioException){
				Log.e("Finally Exception overwrite Themostats List", ""+ioException);
				ioException.printStackTrace();
			}
		}
		// True only when writeObject finished without throwing.
		return editedThermostatsStatus;
	}

	
	
}
