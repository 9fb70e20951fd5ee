// Stand-in for com.google.android.gms.ads.initialization.InitializationStatus (play-services-ads 20+, not served):
// handed to OnInitializationCompleteListener. The app reads nothing from it.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
