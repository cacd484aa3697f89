/*
 * Gson model for the token and device details that buildPublicData returns to Dart. It holds one
 * nested DeviceInfo object. Each field is written under the single-letter key in its
 * SerializedName annotation, so renaming a Java field leaves the JSON unchanged, while changing an
 * annotation changes the keys Dart receives.
 */
package app.flutter.bridge;

import com.google.gson.annotations.SerializedName;

public class PublicData {
    @SerializedName("a")
    public String token;
    @SerializedName("b")
    public DeviceInfo deviceInfo;

    /**
     * Keys run "a" to "f" in a different order from the declared fields. For example, model is
     * written as "f" although it is declared third.
     */
    public static class DeviceInfo {
        @SerializedName("a")
        public String appId;
        @SerializedName("b")
        public String machine;
        @SerializedName("f")
        public String model;
        @SerializedName("c")
        public String release;
        @SerializedName("d")
        public String platform;
        @SerializedName("e")
        public String udid;

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public void setMachine(String machine) {
            this.machine = machine;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setRelease(String release) {
            this.release = release;
        }

        public void setUdid(String udid) {
            this.udid = udid;
        }
    }


    public void setToken(String token) {
        this.token = token;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
