// Stand-in for the Google Mobile Ads SDK: initialization result; no mediation adapters, so
// the adapter map is always empty.
package com.google.android.gms.ads.initialization;

import java.util.Collections;
import java.util.Map;

public class InitializationStatus {
    public Map<String, AdapterStatus> getAdapterStatusMap() {
        return Collections.emptyMap();
    }
}
