// Stand-in for Google Mobile Ads' LoadAdError (the SDK is not served here). getCause returns a
// Throwable, as the project code reads it.
package com.google.android.gms.ads;

public final class LoadAdError {
    private final int code;
    private final String message;
    private final String domain;
    private final ResponseInfo responseInfo=new ResponseInfo();

    public LoadAdError(int code, String message, String domain) {
        this.code=code;
        this.message=message;
        this.domain=domain;
    }

    public String getDomain() {
        return domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public Throwable getCause() {
        return null;
    }

    @Override
    public String toString() {
        return "{ \"Code\": "+code+", \"Message\": \""+message+"\", \"Domain\": \""+domain
                +"\", \"Cause\": \"null\", \"Response Info\": "+responseInfo+" }";
    }
}
