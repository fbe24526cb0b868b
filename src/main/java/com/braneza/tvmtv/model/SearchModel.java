/*
 * Runs a paged text query against the fusion v3 query endpoint and keeps the matching feed entries
 * in a public list for the UI to read. search asks for page 1 and replaces the list. searchMore
 * works out the next page from how many entries are already held and appends to the list. Both
 * methods turn a request object into a GET query string and skip sending when the same URL is
 * already in flight. Results reach listeners through OnMessageResponse after BaseModel's shared
 * callback handling. The token is read only once, in the constructor, so a later login does not
 * reach an existing instance.
 */
package com.braneza.tvmtv.model;

import android.content.Context;

import com.BeeFramework.Utils.Utils;
import com.BeeFramework.model.BaseModel;
import com.BeeFramework.model.BeeCallback;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.tvmtv.protocol.ApiInterface;
import com.braneza.tvmtv.protocol.feed.FEED_ENTRY;
import com.braneza.tvmtv.protocol.fusionv3_queryRequest;
import com.braneza.tvmtv.protocol.fusionv3_queryResponse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchModel extends BaseModel
{
    /**
     * Filled only by the callbacks: cleared and refilled by search, appended to by searchMore, and
     * its size sets searchMore's next page.
     */
    public ArrayList<FEED_ENTRY> searchList = new ArrayList<FEED_ENTRY>();
    /**
     * Total match count reported by the most recent successful response, parsed from the string in
     * openSearch$totalResults.$t.
     */
    public int total;
    /**
     * Sent as the per-page count and also used as the divisor when deriving the next page number.
     */
    public static final int NUMPERPAGE = 20;

    private String mAccessToken;

    public SearchModel(Context context)
    {
        super(context);
        // Token comes from BaseModel's shared preferences under the key "token".
        mAccessToken = shared.getString("token","");

    }

    /**
     * When isSort is true the results are ordered newest published first; otherwise no sortby is
     * sent.
     */
    public void search(String search,boolean isSort)
    {
        fusionv3_queryRequest request = new fusionv3_queryRequest();
        request.access_token = mAccessToken;
        request.alt = "json";
        request.count = NUMPERPAGE;
        request.startPage = 1;
        request.q = search;
        // searchMore sends the same field list, so appended pages carry the same data as the first
        // page.
        request.fields = "id,published,content,title,t:props,media:group,t:rtype,summary";
        if(isSort)
        {
            request.sortby = "published DESC";
        }

        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                try
                {
                    // BaseModel's bookkeeping runs first on every reply, including failed and
                    // empty ones.
                    SearchModel.this.callback(this, url, jo, status);
                    if (jo != null)
                    {
                        fusionv3_queryResponse response = new fusionv3_queryResponse();
                        response.fromJson(jo);

                        // A body that comes with any status other than 200 leaves the list
                        // untouched and notifies no listener.
                        if (status.getCode() == 200)
                        {
                            searchList.clear();
                            searchList.addAll(response.feed.entry);
                            total = Integer.valueOf(response.feed.openSearch$totalResults.$t);
                            // The separate feed_entry object is read only when the total is
                            // exactly 1; for any other total it is ignored.
                            if(total == 1){
                                if(response.feed.feed_entry != null)
                                searchList.add(response.feed.feed_entry);
                            }
                            OnMessageResponse(url, jo, status);
                        }
                    } else {
                        // A null body is still passed to listeners here, while searchMore stays
                        // silent on null.
                        OnMessageResponse(url, jo, status);
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }
        };

        // If serialization fails, url stays empty and the bare endpoint is requested.
        String url = "";
        try
        {
            url = Utils.toGetUrl(request.toJson());
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        // The duplicate check is keyed on the full URL, so the same query with different paging or
        // sorting is not blocked.
        if(!isSendingMessage(ApiInterface.FUSION_V3_QUERY + url))
        {
            cb.url(ApiInterface.FUSION_V3_QUERY + url).type(JSONObject.class).method(BeeCallback.METHOD_GET);
            ajax(cb);
        }
    }

    public void searchMore(String search,boolean isSort)
    {
        fusionv3_queryRequest request = new fusionv3_queryRequest();
        request.access_token = mAccessToken;
        request.alt = "json";
        request.count = NUMPERPAGE;
        // Example: 40 held entries give ceil(40/20)+1 = 3, 45 give ceil(2.25)+1 = 4, and an empty
        // list gives page 1.
        request.startPage = (int)Math.ceil(searchList.size()*1.0 / NUMPERPAGE) + 1 ;
        request.q = search;
        request.fields = "id,published,content,title,t:props,media:group,t:rtype,summary";
        if(isSort)
        {
            request.sortby = "published DESC";
        }

        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                try {
                    SearchModel.this.callback(this, url, jo, status);
                    if (jo != null) {
                        fusionv3_queryResponse response = new fusionv3_queryResponse();
                        response.fromJson(jo);

                        if (status.getCode() == 200) {
                            // Appends without clearing, and unlike search it never reads the
                            // single feed_entry case.
                            searchList.addAll(response.feed.entry);
                            total = Integer.valueOf(response.feed.openSearch$totalResults.$t);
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
        if(!isSendingMessage(ApiInterface.FUSION_V3_QUERY + url))
        {
            cb.url(ApiInterface.FUSION_V3_QUERY + url).type(JSONObject.class).method(BeeCallback.METHOD_GET);
            ajax(cb);
        }
    }
}
