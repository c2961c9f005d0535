package com.ixderen.gamesdk;

/**
 * 数据回调
 * @des:callback
 */

public interface IResponse {
    public void onResponse(int responscode, String errorMsg,Object obj);
}
