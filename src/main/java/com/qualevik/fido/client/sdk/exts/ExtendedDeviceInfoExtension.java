/*
 * When the extended device-info setting is enabled, returns a bundle holding a JSON
 * ExtendedDeviceInfo with carriers, non-loopback IP addresses and Wi-Fi connection details.
 * Carrier data needs READ_PHONE_STATE and a readable, non-empty subscriber ID; from API 24 one
 * carrier is built per active subscription, on older releases one for the default telephony
 * manager, and cell details are added only with coarse location permission. Each collector falls
 * back to an empty array or null instead of throwing, and all of them read the context from the
 * SdkState singleton, which must already hold one.
 */
package com.qualevik.fido.client.sdk.exts;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.qualevik.fido.client.sdk.authMan.OperationState;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.model.Carrier;
import com.qualevik.fido.client.sdk.model.ExtendedDeviceInfo;
import com.qualevik.fido.client.sdk.model.IPAddress;
import com.qualevik.fido.client.sdk.model.WifiInfo;
import com.google.gson.Gson;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adds carrier, IP address and Wi-Fi details as JSON when the "com.qualevik.sdk.deviceInfo.ext"
 * setting is "true"; every section is skipped or left empty if its permission is missing.
 */
public class ExtendedDeviceInfoExtension implements ExtensionProvider {

	/**
	 * Settings source read on every call; a missing key counts as disabled.
	 */
	public ExtensionRegistry settings = ExtensionSettings.getSettings();

	@Override
	public Bundle buildResponse(OperationState operationState) {
		String value = settings.getStringOrDefault("com.qualevik.sdk.deviceInfo.ext", "false");
		if(!Boolean.parseBoolean(value)) {
			return null;
		}
		Bundle bundle = new Bundle();
		bundle.putString("com.qualevik.sdk.response.deviceInfo.ext", buildDeviceInfoJson());
		return bundle;
	}

	/**
	 * Returns an empty array when the telephony service is unavailable, the permission is missing
	 * or the subscriber ID is unreadable or empty.
	 */
	private Carrier[] getCarriers() {
		List<Carrier> networks = new ArrayList<Carrier>();
		TelephonyManager telephonyManager = (TelephonyManager) SdkState.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null && hasPermission(Manifest.permission.READ_PHONE_STATE)) {
			String subscriberId = null;
			try {
				subscriberId = telephonyManager.getSubscriberId();
			} catch (SecurityException e) {
				// From API 29 only privileged apps may read the subscriber ID; carrier data is
				// then skipped.
			}
			if (subscriberId != null && !subscriberId.isEmpty()) {
				// Checked once and passed to each buildCarrier call, so cell details are read only
				// when location access is granted.
				boolean cellInfoPermission = hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
				if (Build.VERSION.SDK_INT >= 24) { // Multi-SIM
					SubscriptionManager subscriptionManager = SubscriptionManager.from(SdkState.getInstance().getContext());
					if (subscriptionManager != null) {
						// A null subscription list adds no carriers, and this path does not fall
						// back to the default telephony manager.
						List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
						if (subscriptionInfoList != null) {
							for (SubscriptionInfo subscriptionInfo : subscriptionInfoList) {
								int subscriptionId = subscriptionInfo.getSubscriptionId();
								// Each subscription gets its own scoped manager, so each carrier
								// reports the values of its own SIM.
								@SuppressLint("MissingPermission") TelephonyManager specificTelephonyManager = telephonyManager.createForSubscriptionId(subscriptionId);
								Carrier carrier = buildCarrier(specificTelephonyManager, cellInfoPermission);
								networks.add(carrier);
							}
						}
					}
				}
				else { //No Multi-SIM
					Carrier carrier = buildCarrier(telephonyManager, cellInfoPermission);
					networks.add(carrier);
				}
			}
		}
		return networks.toArray(new Carrier[networks.size()]);
	}

	@SuppressLint("MissingPermission")
	private Carrier buildCarrier(TelephonyManager telephonyManager, boolean cellInfoPermission) {

		Carrier carrier = new Carrier();

		carrier.setName(telephonyManager.getNetworkOperatorName());

		// From API 26 the IMEI is preferred and the MEID used only when the IMEI is empty; if both
		// are empty no device ID is set.
		if (Build.VERSION.SDK_INT >= 26) {
			String imei = telephonyManager.getImei();
			String meid = telephonyManager.getMeid();
			if (imei != null && !imei.isEmpty()) {
				carrier.setDeviceId(imei);
			}
			else if (meid != null && !meid.isEmpty()) {
				carrier.setDeviceId(meid);
			}
		}
		else { //OS < v8
			carrier.setDeviceId(telephonyManager.getDeviceId());
		}

		String phoneNumber = telephonyManager.getLine1Number();
		if (phoneNumber != null && !phoneNumber.isEmpty()) {
			carrier.setPhoneNumber(telephonyManager.getLine1Number());
		}
		carrier.setCC(telephonyManager.getNetworkCountryIso());

		// The operator string is split after three characters: "12345" gives MCC "123" and MNC
		// "45".
		String mcc_mnc = telephonyManager.getNetworkOperator();
		if (mcc_mnc != null && !mcc_mnc.isEmpty()) {
			carrier.setMCC(mcc_mnc.substring(0, 3));
			carrier.setMNC(mcc_mnc.substring(3));
		}

		// The cell list is created lazily on the first cell, so an empty cell list leaves
		// cellInfos unset rather than storing an empty array.
		if (cellInfoPermission) {
			List<com.qualevik.fido.client.sdk.model.CellInfo> cells = null;
			List<CellInfo> cellInfoList = telephonyManager.getAllCellInfo();
			// No cell information (for example in airplane mode) gives a null list.
			if (cellInfoList == null) {
				cellInfoList = new ArrayList<CellInfo>();
			}
			for (CellInfo cellInfo : cellInfoList) {
				if (cells == null) {
					cells = new ArrayList<com.qualevik.fido.client.sdk.model.CellInfo>();
				}
				com.qualevik.fido.client.sdk.model.CellInfo cell = null;
				// Each platform cell type maps to the model type of the same kind; fields guarded
				// by API 24 checks stay at their defaults on older releases.
				if (cellInfo instanceof CellInfoGsm) {
					com.qualevik.fido.client.sdk.model.CellInfoGsm cellInfoGsm = new com.qualevik.fido.client.sdk.model.CellInfoGsm();
					cellInfoGsm.setType("GSM");
					cell = cellInfoGsm;
					CellInfoGsm cellInfoGsmInfo = (CellInfoGsm) cellInfo;
					cell.setdBm(cellInfoGsmInfo.getCellSignalStrength().getDbm());
					if (Build.VERSION.SDK_INT >= 24) {
						cellInfoGsm.setARFCN(cellInfoGsmInfo.getCellIdentity().getArfcn());
						cellInfoGsm.setBSIC(cellInfoGsmInfo.getCellIdentity().getBsic());
					}
					cellInfoGsm.setCID(cellInfoGsmInfo.getCellIdentity().getCid());
					cellInfoGsm.setLAC(cellInfoGsmInfo.getCellIdentity().getLac());
				}
				if (cellInfo instanceof CellInfoLte) {
					com.qualevik.fido.client.sdk.model.CellInfoLte cellInfoLte = new com.qualevik.fido.client.sdk.model.CellInfoLte();
					cellInfoLte.setType("LTE");
					cell = cellInfoLte;
					CellInfoLte cellInfoLteInfo = (CellInfoLte) cellInfo;
					cell.setdBm(cellInfoLteInfo.getCellSignalStrength().getDbm());
					if (Build.VERSION.SDK_INT >= 24) {
						cellInfoLte.setEARFCN(cellInfoLteInfo.getCellIdentity().getEarfcn());
					}
					cellInfoLte.setCI(cellInfoLteInfo.getCellIdentity().getCi());
					cellInfoLte.setPCI(cellInfoLteInfo.getCellIdentity().getPci());
					cellInfoLte.setTAC(cellInfoLteInfo.getCellIdentity().getTac());
				}
				if (cellInfo instanceof CellInfoWcdma) {
					com.qualevik.fido.client.sdk.model.CellInfoWcdma cellInfoWcdma = new com.qualevik.fido.client.sdk.model.CellInfoWcdma();
					cellInfoWcdma.setType("WCDMA");
					cell = cellInfoWcdma;
					CellInfoWcdma cellInfoWcdmaInfo = (CellInfoWcdma) cellInfo;
					cell.setdBm(cellInfoWcdmaInfo.getCellSignalStrength().getDbm());
					cellInfoWcdma.setCID(cellInfoWcdmaInfo.getCellIdentity().getCid());
					cellInfoWcdma.setLAC(cellInfoWcdmaInfo.getCellIdentity().getLac());
					cellInfoWcdma.setPSC(cellInfoWcdmaInfo.getCellIdentity().getPsc());
					if (Build.VERSION.SDK_INT >= 24) {
						cellInfoWcdma.setUARFCN(cellInfoWcdmaInfo.getCellIdentity().getUarfcn());
					}
				}
				if (cellInfo instanceof CellInfoCdma) {
					com.qualevik.fido.client.sdk.model.CellInfoCdma cellInfoCdma = new com.qualevik.fido.client.sdk.model.CellInfoCdma();
					cellInfoCdma.setType("CDMA");
					cell = cellInfoCdma;
					CellInfoCdma cellInfoCdmaInfo = (CellInfoCdma) cellInfo;
					cell.setdBm(cellInfoCdmaInfo.getCellSignalStrength().getDbm());
					cellInfoCdma.setBasestationId(cellInfoCdmaInfo.getCellIdentity().getBasestationId());
					cellInfoCdma.setLatitude(cellInfoCdmaInfo.getCellIdentity().getLatitude());
					cellInfoCdma.setLongitude(cellInfoCdmaInfo.getCellIdentity().getLongitude());
					cellInfoCdma.setNetworkId(cellInfoCdmaInfo.getCellIdentity().getNetworkId());
					cellInfoCdma.setSystemId(cellInfoCdmaInfo.getCellIdentity().getSystemId());
				}
				// Cell types without a matching model (e.g. NR) are skipped
				if (cell != null) {
					// The registration flag is copied for every cell type that matched a model.
					cell.setRegistered(cellInfo.isRegistered());
					cells.add(cell);
				}
			}
			if (cells != null) {
				carrier.setCellInfos(cells.toArray(new com.qualevik.fido.client.sdk.model.CellInfo[cells.size()]));
			}
		}
		return carrier;
	}

	/**
	 * Compares the SdkState context's permission result against PERMISSION_GRANTED.
	 */
	private boolean hasPermission(String name) {
		return SdkState.getInstance().getContext().checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Lists every non-loopback address per interface, with ids of the form interface name plus
	 * "_ip4" or "_ipv6". An address containing ':' counts as IPv6, loses any '%' scope suffix and
	 * is upper-cased, so "fe80::1%wlan0" on wlan0 becomes "FE80::1" with id "wlan0_ipv6". Any
	 * exception ends the scan and returns the addresses gathered so far.
	 */
	private IPAddress[] getIpAddresses() {
		List<IPAddress> ipAddresses = new ArrayList<IPAddress>();
		try {
			List<NetworkInterface> nics = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nic : nics) {
				List<InetAddress> addresses = Collections.list(nic.getInetAddresses());
				for (InetAddress address : addresses) {
					if (!address.isLoopbackAddress()) {
						String ipAddress = address.getHostAddress();
						boolean isIpv4 = ipAddress.indexOf(':') < 0;
						if (!isIpv4) {
							int index = ipAddress.indexOf('%');
							if (index >= 0) {
								ipAddress = ipAddress.substring(0, index);
							}
							ipAddress = ipAddress.toUpperCase();
						}
						IPAddress ip = new IPAddress();
						ip.setId(nic.getName() + (isIpv4 ? "_ip4" : "_ipv6"));
						ip.setAddress(ipAddress);
						ipAddresses.add(ip);
					}
				}
			}
		}
		catch (Exception e) {
			//Do nothing
		}
		return (ipAddresses.toArray(new IPAddress[ipAddresses.size()]));
	}

	/**
	 * Returns null when ACCESS_WIFI_STATE is not granted or the Wi-Fi service is unavailable; the
	 * service is fetched from the application context.
	 */
	private WifiInfo getWifiInfo() {
		if (hasPermission(Manifest.permission.ACCESS_WIFI_STATE)) {
			WifiManager wifiManager = (WifiManager) SdkState.getInstance().getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (wifiManager != null) {
				WifiInfo wifiInfo = new WifiInfo();

				android.net.wifi.WifiInfo info = wifiManager.getConnectionInfo();
				wifiInfo.setMacAddress(info.getMacAddress());
				wifiInfo.setRSSI(info.getRssi());
				wifiInfo.setSSID(info.getSSID());

				return wifiInfo;
			}
		}
		return null;
	}

	/**
	 * Collects carriers, then IP addresses, then Wi-Fi info; Gson leaves null fields, such as
	 * missing Wi-Fi info, out of the JSON by default.
	 */
	private String buildDeviceInfoJson() {
		ExtendedDeviceInfo deviceInfo = new ExtendedDeviceInfo();
		deviceInfo.setCarriers(getCarriers());
		deviceInfo.setIPAddresses(getIpAddresses());
		deviceInfo.setWifiInfo(getWifiInfo());
		return new Gson().toJson(deviceInfo);
	}

}
