/*
 * Exposes the JPush common service in this package, adding no behaviour.
 */
package com.veltatix.chat;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
}
