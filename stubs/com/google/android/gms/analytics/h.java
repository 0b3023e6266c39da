// Stand-in for the Play Services analytics tracker this project calls as analytics.h; written from its callers here.
// Nothing is sent anywhere: this tracker records nothing and has no network access.
package com.google.android.gms.analytics;

public final class h
{
}
