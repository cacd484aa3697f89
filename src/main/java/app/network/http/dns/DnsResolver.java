/*
 * Resolves host names for the OkHttp client through the system resolver. It also keeps a shared
 * host override and flag that RetrofitManager.updateConfig sets.
 */
package app.network.http.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

public class DnsResolver implements Dns {
    public static DnsResolver instance;
    public String hostOverride;
    public boolean overrideFlag = false;

    /**
     * Created on the first call and shared afterwards.
     */
    public static DnsResolver getInstance() {
        if (instance == null) {
            instance = new DnsResolver();
        }
        return instance;
    }

    public void setHostOverride(String hostOverride) {
        this.hostOverride = hostOverride;
    }

    public void setOverrideFlag(boolean overrideFlag) {
        this.overrideFlag = overrideFlag;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return Dns.SYSTEM.lookup(hostname);
    }
}
