/*
 * Loads a paged list of TOP records for a given day from the record trecommend endpoint, with tid
 * fixed at "1041", and keeps them in a public list. trecommend asks for page 1 and replaces the
 * list. trecommendMore works out the next page from the list size and appends to it. Both accept
 * response codes "200" and "404" and notify listeners through OnMessageResponse for those codes. A
 * request is not sent while one with the same URL is still in flight.
 */
package com.braneza.tvmtv.model;

import android.content.Context;

import com.BeeFramework.Utils.Utils;
import com.BeeFramework.model.BaseModel;
import com.BeeFramework.model.BeeCallback;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.tvmtv.protocol.ApiInterface;
import com.braneza.tvmtv.protocol.TOP;
import com.braneza.tvmtv.protocol.TRECOMMEND_LIST;
import com.braneza.tvmtv.protocol.recordtcategory_listResponse;
import com.braneza.tvmtv.protocol.recordtrecommendRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TrecommendModel extends BaseModel
{
    /**
     * Cleared only by trecommend and appended to by trecommendMore; its size sets the next page.
     */
    public ArrayList<TOP> topList = new ArrayList<TOP>();
    /**
     * Total from the most recent accepted response that carried a msg payload.
     */
    public int total;
    /**
     * Used as the page size and as the divisor when deriving the next page.
     */
    public static final int NUMPERPAGE = 20;

    public TrecommendModel(Context context)
    {
        super(context);

    }

    /**
     * time is sent unchanged as the day parameter; its format is not checked here.
     */
    public void trecommend(String time)
    {
        recordtrecommendRequest request = new recordtrecommendRequest();
        request.day = time;
        request.page = 1;
        request.count = NUMPERPAGE;
        // Both methods send the same fixed tid, so paging stays within one category.
        request.tid = "1041";
        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                try
                {
                    TrecommendModel.this.callback(this, url, jo, status);
                    if (jo != null)
                    {
                        recordtcategory_listResponse response = new recordtcategory_listResponse();
                        response.fromJson(jo);

                        // "404" is handled like "200": if msg is null the previous list and total
                        // are kept, but listeners are still notified.
                        if (response.code.equals("200") || response.code.equals("404"))
                        {
                            TRECOMMEND_LIST mData = response.msg;
                            if( mData != null) {
                                topList.clear();
                                total = mData.total;
                                topList.addAll(mData.data);
                            }
                            OnMessageResponse(url, jo, status);
                        }

                    } else {
                        // A null body is passed to listeners here, while trecommendMore notifies
                        // nothing on null.
                        OnMessageResponse(url, jo, status);
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }
        };

        String url = "";
        try
        {
            url = Utils.toGetUrl(request.toJson());
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        // The duplicate guard uses the full URL, so different days or pages are never blocked by
        // each other.
        if(!isSendingMessage(ApiInterface.RECORD_TRECOMMEND + url))
        {
            cb.url(ApiInterface.RECORD_TRECOMMEND + url).type(JSONObject.class).method(BeeCallback.METHOD_GET);
            ajax(cb);
        }
    }

    public void trecommendMore(String time)
    {
        recordtrecommendRequest request = new recordtrecommendRequest();
        request.day = time;
        // Example: 20 held records give ceil(20/20)+1 = 2, 25 give ceil(1.25)+1 = 3, and an empty
        // list gives page 1.
        request.page = (int)Math.ceil(topList.size()*1.0 / NUMPERPAGE) + 1 ;
        request.count = NUMPERPAGE;
        request.tid = "1041";
        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                try {
                    TrecommendModel.this.callback(this, url, jo, status);
                    if (jo != null) {
                        recordtcategory_listResponse response = new recordtcategory_listResponse();
                        response.fromJson(jo);

                        if (response.code.equals("200") || response.code.equals("404")) {
                            TRECOMMEND_LIST mData = response.msg;
                            if( mData != null) {
                                total = mData.total;
                                // Appends without clearing, so a repeated page would add its
                                // records again.
                                topList.addAll(mData.data);
                            }

                            OnMessageResponse(url, jo, status);
                        }


                    }

                }catch(JSONException e){
                    e.printStackTrace();
                }
            }
        };

        String url = "";
        try
        {
            url = Utils.toGetUrl(request.toJson());
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        if(!isSendingMessage(ApiInterface.RECORD_TRECOMMEND + url))
        {
            cb.url(ApiInterface.RECORD_TRECOMMEND + url).type(JSONObject.class).method(BeeCallback.METHOD_GET);
            ajax(cb);
        }
    }
}
