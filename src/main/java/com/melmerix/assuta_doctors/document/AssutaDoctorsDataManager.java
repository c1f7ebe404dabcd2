/*
 * Keeps one shared instance holding the login token and flag, a user name saved Base64-encoded in
 * SharedPreferences, the device's ANDROID_ID, server settings and the latest RootData. New data
 * goes through setRootData, which replaces the root and rebuilds the patient, correspondence and
 * message tables. It also picks GCS and pain measure codes, stamps the time and then tells the
 * single registered listener. The lookup getters answer only from those tables, so they find
 * nothing until a non-null RootData has arrived. getInstance(Context) must run once before the
 * no-argument getInstance returns the object.
 */
package com.melmerix.assuta_doctors.document;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Base64;

import java.util.Collection;
import java.util.Hashtable;

public class AssutaDoctorsDataManager {

	/**
	 * Callbacks fired by setRootData: onRootDataUpdate receives the new RootData after the lookup
	 * tables are rebuilt, and onRootDataUpdateFailed receives the caller's errorCode when null
	 * data arrives, in which case the previous data stays in place.
	 */
	public static interface RootDataUpdateListener {
		public void onRootDataUpdate(RootData message);

		public void onRootDataUpdateFailed(int errorCode);
	}

	private final static String SHARED_PREFS_NAME = "ad_prefs";
	private final static String SHARED_PREFS_USERNAME = "username";
	private static AssutaDoctorsDataManager instance;

	String token;
	Context appContext;
	int refreshInterval;
	int maxBackgroundTimeMillis;
	String userName;
	String uniqueAppId;
	String gcmRegId;
	String gcsMeasureCode;
	String painMeasureCode;
	String userPassword;
	int activitiesCount = 0;
	/**
	 * Starting values, also used again by the setters below when the server string does not parse
	 * as an int.
	 */
	int minDaysForNewRef1 = 1;
	int minDaysForNewRef10 = 10;

	RootData rootData;
	/**
	 * -1 means no successful setRootData yet; otherwise the wall-clock millis of the last one.
	 */
	long lastRootDataUpdate = -1L;
	long lastActivityStopTime = -1L;
	boolean isLoggedIn = false;
	boolean isBlockingRef1 = true;
	boolean isBlockingRef10 = false;
	boolean isNeedGetPatientsDetails = false;

	/**
	 * Lookup tables cleared and refilled on each non-null setRootData; a later entry with the same
	 * key replaces an earlier one.
	 */
	Hashtable<String, Patient> patientsHash;
	Hashtable<String, CorrespondenceMessage> messagesHash;
	Hashtable<String, Correspondence> correspondenceHash;
	SuperUserRoot superUserRoot;
	long invalidateTime;


	RootDataUpdateListener rootDataListener;
	MeasuresDescriptionRoot measuresDescriptionRoot;

	/**
	 * Keeps only the application context, reads the device's ANDROID_ID and restores the saved
	 * user name.
	 */
	private AssutaDoctorsDataManager(Context context) {
		instance = this;
		patientsHash = new Hashtable<String, Patient>();
		messagesHash = new Hashtable<String, CorrespondenceMessage>();
		correspondenceHash = new Hashtable<String, Correspondence>();
		superUserRoot = new SuperUserRoot();
		appContext = context.getApplicationContext();
		if (uniqueAppId == null) {
			uniqueAppId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			SharedPreferences prefs = context.getSharedPreferences(
					SHARED_PREFS_NAME, Context.MODE_PRIVATE);
			userName = prefs.getString(SHARED_PREFS_USERNAME, null);
			convertFromBase64();
		}
		isLoggedIn = false;

	}

	/**
	 * Returns null until getInstance(Context) has created the object.
	 */
	public static AssutaDoctorsDataManager getInstance() {
		return instance;
	}

	public static AssutaDoctorsDataManager getInstance(Context context) {
		if (instance == null) {
			instance = new AssutaDoctorsDataManager(context);
		}
		return instance;
	}

	/**
	 * Case-insensitive match against four extensions without a dot: "PNG" gives true, ".png" and
	 * "jpeg" give false; the argument must be non-null.
	 */
	public static boolean isImageSuffix(String imageSuffix) {
		return (imageSuffix.equalsIgnoreCase("jpg")
				|| imageSuffix.equalsIgnoreCase("png")
				|| imageSuffix.equalsIgnoreCase("gif") || imageSuffix
					.equalsIgnoreCase("bmp"));
	}

	/**
	 * Falls back to -1 when the app's own package is not found; getVersionName returns an empty
	 * string in that case.
	 */
	public int getVersionCode() {
		PackageInfo pinfo;
		try {
			pinfo = appContext.getPackageManager().getPackageInfo(
					appContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return -1;
		}
		return pinfo.versionCode;
	}

	public String getVersionName() {
		PackageInfo pinfo;
		try {
			pinfo = appContext.getPackageManager().getPackageInfo(
					appContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
		return pinfo.versionName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public RootData getRootData() {
		return rootData;
	}

	/**
	 * Tables are refilled before the listener hears of it, so a listener calling getPatientByID
	 * already sees new entries; on null data nothing is cleared.
	 */
	public void setRootData(RootData rootData, int errorCode) {
		if (rootData != null) {
			patientsHash.clear();
			this.rootData = rootData;
			messagesHash.clear();
			correspondenceHash.clear();
			// Patient ids, correspondence ids and message ids must be non-null, since
			// Hashtable.put throws NullPointerException on a null key.
			if (rootData.patients != null)
			for (Patient p : rootData.patients) {
				patientsHash.put(p.getIdNumber(), p);
				if (p.getCorrespondences() != null)
					for (Correspondence correspondece : p
							.getCorrespondences()) {
						correspondenceHash.put(correspondece.getCorrespondenceId(), correspondece);
						if (correspondece.getMessages() != null) {

							for (CorrespondenceMessage messages : correspondece
									.getMessages()) {
								messagesHash.put(messages.getMessageId(),
										messages);
							}
						}
					}
			}

			// Fills each code only while it is null, from the first measure of the first patient
			// with such a list; codes from earlier updates are kept. Example: patient 0 has pain
			// measures [P1, P2], patient 1 GCS [G1]; result is P1 and G1.
			if (rootData.getPatients() != null) {
				int patientsCount = rootData.getPatients().size();
				for (int i = 0; i < patientsCount; ++i) {
					if (!(gcsMeasureCode == null || painMeasureCode == null)) {
						break;
					}
					Patient currentPatient = rootData.getPatients().get(i);
					if (gcsMeasureCode == null) {
						if (currentPatient.getGcsMeasures() != null) {
							// Take the code of the first measure only
							for (Measure currentMeasure : currentPatient
									.getGcsMeasures()) {
								gcsMeasureCode = currentMeasure.getMeasureCode();
								break;
							}
						}
					}
					if (painMeasureCode == null) {
						if (currentPatient.getPainMeasures() != null) {
							for (Measure currentMeasure : currentPatient
									.getPainMeasures()) {
								painMeasureCode = currentMeasure.getMeasureCode();
								break;
							}
						}
					}
				}
			}
			lastRootDataUpdate = System.currentTimeMillis();
			// told when the lookup tables hold the new data
			if (rootDataListener != null) {
				rootDataListener.onRootDataUpdate(this.rootData);
			}
		} else if (rootDataListener != null) {
			rootDataListener.onRootDataUpdateFailed(errorCode);
		}
	}

	public int getMaxBackgroundTimeMillis() {
		return maxBackgroundTimeMillis;
	}

	/**
	 * Stores milliseconds as an int, e.g. 300 seconds becomes 300000.
	 */
	public void setMaxBackgroundTimeSecs(int aMaxBackgroundTimeSecs) {
		maxBackgroundTimeMillis = aMaxBackgroundTimeSecs * 1000;
	}

	public int getRefreshInterval() {
		return refreshInterval;
	}

	public void setRefreshInterval(int aRefreshInterval) {
		refreshInterval = aRefreshInterval;
	}

	/**
	 * Replaces the Base64 text read from preferences with its decoded bytes as a String in the
	 * platform default charset; a null name is left null.
	 */
	private void convertFromBase64() {
		if (userName != null) {
			byte[] decData = Base64.decode(userName, Base64.DEFAULT);
			userName = new String(decData);
		}
	}

	/**
	 * A null context falls back to the application context; the name is reloaded from preferences
	 * only while the in-memory copy is null.
	 */
	public String getUserName(Context context) {
		if (context == null) {
			context = appContext;
		}
		if (context != null) {
			if (userName == null) {
				SharedPreferences prefs = context.getSharedPreferences(
						SHARED_PREFS_NAME, Context.MODE_PRIVATE);
				userName = prefs.getString(SHARED_PREFS_USERNAME, null);
				convertFromBase64();
			}
		}
		return userName;
	}

	/**
	 * Passing null clears only the in-memory name and leaves the stored value, so the next
	 * getUserName reloads the saved name.
	 */
	public void setUserName(Context context, String un) {
		if (context == null) {
			context = appContext;
		}
		if (context != null) {
			userName = un;
			if (userName != null) {
				SharedPreferences sharedPrefs = context.getSharedPreferences(
						SHARED_PREFS_NAME, Context.MODE_PRIVATE);
				String toBase64 = Base64.encodeToString(userName.getBytes(),
						Base64.DEFAULT);
				sharedPrefs.edit().putString(SHARED_PREFS_USERNAME, toBase64)
						.commit();
			}
		}
	}

	public String getUniqueAppId() {
		return uniqueAppId;
	}

	public RootDataUpdateListener getRootDataListener() {
		return rootDataListener;
	}

	public void setRootDataListener(RootDataUpdateListener rootDataListener) {
		this.rootDataListener = rootDataListener;
	}

	/**
	 * Compares references, so a screen clears the listener only if its own is still the registered
	 * one.
	 */
	public void resetRootDataListenerIfSetToMe(
			RootDataUpdateListener rootDataListener) {
		if (this.rootDataListener == rootDataListener) {
			this.rootDataListener = null;
		}
	}

	public Patient getPatientByID(String idNumber) {
		if (patientsHash == null || idNumber == null) {
			return null;
		}
		return patientsHash.get(idNumber);
	}

	public long getLastRootDataUpdate() {
		return lastRootDataUpdate;
	}

	public CorrespondenceMessage getMessage(String messageId) {
		return messagesHash.get(messageId);
	}

	public Correspondence getCorrespondence(String correspondeceId) {
		return correspondeceId == null ? null : correspondenceHash.get(correspondeceId); // no correspondence for a null id
	}

	public MeasuresDescriptionRoot getMeasuresDescriptionRoot() {
		return measuresDescriptionRoot;
	}

	public void setMeasuresDescriptionRoot(
			MeasuresDescriptionRoot measuresDescriptionRoot) {
		this.measuresDescriptionRoot = measuresDescriptionRoot;
	}

	public MeasureDescription getMeasuresDescription(String measureCode) {
		if (measuresDescriptionRoot != null
				&& measuresDescriptionRoot.getMeasuresDescriptions() != null) {
			return measuresDescriptionRoot.getMeasuresDescriptions().get(
					measureCode);
		}
		return null;
	}

	public void setInvalidate() {
		invalidateTime = System.currentTimeMillis();
	}

	/**
	 * Strictly earlier times only: with invalidateTime 5000, 4999 gives true and 5000 or 6000 give
	 * false; before setInvalidate it is 0.
	 */
	public boolean isInvalidate(long lastRefreshTime) {
		return (lastRefreshTime < invalidateTime);
	}

	public long getLastActivityStopTime() {
		return lastActivityStopTime;
	}

	public void setLastActivityStopTime(long lastActivityStopTime) {
		this.lastActivityStopTime = lastActivityStopTime;
	}

	public String getGcmRegId() {
		return gcmRegId;
	}

	public void setGcmRegId(String gcmRegId) {
		this.gcmRegId = gcmRegId;
	}

	public SuperUserRoot getSuperUserRoot() {
		return superUserRoot;
	}

	/**
	 * A null argument keeps the current object, so isSuperUser keeps checking the one built in the
	 * constructor or set earlier.
	 */
	public void setSuperUserRoot(SuperUserRoot superUserRoot) {
		if (superUserRoot != null) {
			this.superUserRoot = superUserRoot;
		}
	}

	/**
	 * Needs both the flag and a non-null token; setLoggedIn(true) alone does not make this true.
	 */
	public boolean isLoggedIn() {
		return isLoggedIn && token != null;
	}

	public void setLoggedIn(boolean isLoggedIn) {
		this.isLoggedIn = isLoggedIn;
	}

	public String getGcsMeasureCode() {
		return gcsMeasureCode;
	}

	public void setGcsMeasureCode(String measureCode) {
		gcsMeasureCode = measureCode;
	}

	public String getPainMeasureCode() {
		return painMeasureCode;
	}

	public void setPainMeasureCode(String measureCode) {
		painMeasureCode = measureCode;
	}

	public boolean isSuperUser() {
		return superUserRoot != null && superUserRoot.getUserType() == SuperUserRoot.SUPER_USER_USER_TYPE;
	}

	public CorrespondenceMessage findNurseMessageById(String msgId) {
		CorrespondenceMessage messageOut = null;
		Correspondence correspondence = findNurseMessageCorrespondence(msgId);
		if (correspondence != null) {
			messageOut = correspondence.getMessageById(msgId);
		}
		return messageOut;
	}

	/**
	 * Linear scan; Hashtable value order is unspecified, so a message id held by two
	 * correspondences may match either. Null id or empty table gives null.
	 */
	public Correspondence findNurseMessageCorrespondence(String msgId) {
		Correspondence correspondenceOut = null;
		if (msgId != null && correspondenceHash != null
				&& correspondenceHash.size() > 0) {
			Collection<Correspondence> correspondences = correspondenceHash
					.values();
			for (Correspondence correspondence : correspondences) {
				CorrespondenceMessage message = correspondence
						.getMessageById(msgId);
				if (message != null) {
					correspondenceOut = correspondence;
					break;
				}
			}
		}
		return correspondenceOut;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public Boolean getIsBlockingRef1() {
		return isBlockingRef1;
	}

	/**
	 * Only the exact string "1" sets true; null, "0", "true" or " 1" all set false.
	 * setIsBlockingRef10 follows the same rule.
	 */
	public void setIsBlockingRef1(String isBlockingRef1) {
		if (isBlockingRef1 != null && isBlockingRef1.equals("1")) {
			this.isBlockingRef1 = true;
		} else {
			this.isBlockingRef1 = false;
		}
	}

	public Boolean getIsBlockingRef10() {
		return isBlockingRef10;
	}

	public void setIsBlockingRef10(String isBlockingRef10) {
		if (isBlockingRef10 != null && isBlockingRef10.equals("1")) {
			this.isBlockingRef10 = true;
		} else {
			this.isBlockingRef10 = false;
		}
	}

	public int getMinDaysForNewRef1() {
		return minDaysForNewRef1;
	}

	/**
	 * parseInt does not trim and rejects null, so "3" gives 3 while " 3", "abc" or null give 1;
	 * setMinDaysForNewRef10 falls back to 10 likewise.
	 */
	public void setMinDaysForNewRef1(String minDaysForNewRef1) {
		try {
			this.minDaysForNewRef1 = Integer.parseInt(minDaysForNewRef1);
		} catch (java.lang.NumberFormatException e) {
			this.minDaysForNewRef1 = 1;
		}
	}

	public int getMinDaysForNewRef10() {
		return minDaysForNewRef10;
	}

	public void setMinDaysForNewRef10(String minDaysForNewRef10) {
		try {
			this.minDaysForNewRef10 = Integer
					.parseInt(minDaysForNewRef10);
		} catch (java.lang.NumberFormatException e) {
			this.minDaysForNewRef10 = 10;
		}
	}

	public Boolean getIsNeedGetPatientsDetails() {
		return isNeedGetPatientsDetails;
	}

	public void setIsNeedGetPatientsDetails(boolean isNeedGetPatientsDetails) {
		this.isNeedGetPatientsDetails = isNeedGetPatientsDetails;
	}

}
