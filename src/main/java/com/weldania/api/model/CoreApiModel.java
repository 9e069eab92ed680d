package com.weldania.api.model;

import java.util.List;

/**
 * The getSettings answer: the endpoint rows changed since dt_last_modified, and the server's new
 * check time.
 */
public class CoreApiModel {
    public List<CoreApiModelItem> core_api_list;
    public long dt_last_modified;
}
