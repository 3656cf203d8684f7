// Stand-in for the ads SDK, which is not rebuilt: keeps only the test device.
package com.google.android.gms.ads;

public class AdRequest {
    final String testDevice;

    AdRequest(String testDevice) {
        this.testDevice = testDevice;
    }

    public static class Builder {
        private String testDevice;

        public Builder addTestDevice(String id) {
            testDevice = id;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(testDevice);
        }
    }
}
