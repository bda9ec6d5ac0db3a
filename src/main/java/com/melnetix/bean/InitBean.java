package com.melnetix.bean;

import java.util.Map;

/**
 * 渠道参数配置 {code, msg, data: 渠道参数}
 */
public class InitBean extends BaseResult {

    private Map<String, String> data;

    /**
     * Returned as stored. It may be null when the response has no data.
     */
    public Map<String, String> getData() {
        return data;
    }
}
