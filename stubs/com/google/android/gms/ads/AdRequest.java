// Stand-in for Google's ad request (Google Mobile Ads is not rebuilt here): it only records the
// test devices it was built with.
package com.google.android.gms.ads;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {

	/** The device id that marks an emulator as a test device. */
	public static final String DEVICE_ID_EMULATOR = "emulator";

	final Set<String> testDevices;

	AdRequest(Set<String> testDevices) {
		this.testDevices = testDevices;
	}

	public static class Builder {
		private final Set<String> testDevices = new HashSet<String>();

		/** Adds a test device. */
		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		/** Builds the request. */
		public AdRequest build() {
			return new AdRequest(new HashSet<String>(testDevices));
		}
	}
}
