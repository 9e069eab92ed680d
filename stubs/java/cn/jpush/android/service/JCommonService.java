// Stand-in for the JPush SDK (cn.jpush.android.service): the service the SDK keeps its push cloud
// connection in. The push cloud is not part of this build, so the service does no work and does
// not bind.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
