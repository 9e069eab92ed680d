// Stand-in for the xylink video-conference SDK (com.ainemo.sdk.otf), which no registry here
// serves: what a successful login returns. The stand-in NemoSDK never logs in, so none is made.
package com.ainemo.sdk.otf;

public class LoginResponseData {

    private String callNumber;

    public String getCallNumber() {
        return callNumber;
    }

    @Override
    public String toString() {
        return "LoginResponseData{callNumber='" + callNumber + "'}";
    }
}
