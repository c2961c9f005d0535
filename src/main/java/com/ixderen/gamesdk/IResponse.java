/*
 * Callback the SDK uses to report a result code, message and payload.
 */
package com.ixderen.gamesdk;

/**
 * 数据回调
 * @des:callback
 */

public interface IResponse {
    public void onResponse(int responseCode, String errorMsg,Object obj);
}
