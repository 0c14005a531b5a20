// Stand-in for Google Mobile Ads' ResponseInfo (the SDK is not served here): no response details.
package com.google.android.gms.ads;

public final class ResponseInfo {
    @Override
    public String toString() {
        return "{ \"Response ID\": \"null\", \"Mediation Adapter Class Name\": \"null\" }";
    }
}
