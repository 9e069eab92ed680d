// Stand-in for the Baidu Location SDK (com.baidu.location), which no registry here serves: the
// settings of a location request. The app only passes it along, so it has no fields here.
package com.baidu.location;

public class LocationClientOption {

    public LocationClientOption() {
    }
}
