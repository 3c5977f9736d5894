/*
 * Lists articles for one car. onCreate posts the stored token and the intent's "carId" to the
 * article endpoint through Api. The static renderData later fills a vertical RecyclerView with the
 * response's "blogs" array and swaps the loading panel for the content layout. The activity and
 * its views sit in static fields so that renderData, which has no instance, can reach them.
 * renderData therefore depends on onCreate having run first.
 */
package com.zennevel.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.zennevel.customer.R;
import com.zennevel.customer.adapter.ArticleViewAdapter;
import com.zennevel.customer.model.AbstractModel;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.network.ApiUrl;
import com.zennevel.customer.util.AppController;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleViewActivity extends AppCompatActivity {
    /**
     * Set in onCreate and shared with the static renderData. Its toString is also passed to ApiTO
     * as the activity value.
     */
    private static Activity activity;
    private TextView toolbarText;
    private ImageView burgerIcon;
    private static ArticleViewAdapter articleAdapter;
    private static LinearLayout drawer;
    private Api mApi;
    private ApiTO apiTO;
    private static LinearLayout loading;
    private static CoordinatorLayout mData;
    private static RecyclerView articleList;
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_view);
        Intent intent = getIntent();
        activity = this;
        mData = (CoordinatorLayout) findViewById(R.id.data);
        loading = (LinearLayout) findViewById(R.id.loading);
        articleList = (RecyclerView) findViewById(R.id.article_list);
        drawer = (LinearLayout) findViewById(R.id.drawer);
        burgerIcon = (ImageView) findViewById(R.id.burger_icon);
        burgerIcon.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.mipmap.arrow_left));
        // The token comes from default shared preferences, with a fixed fallback string when none
        // is stored.
        String token = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("token", "1245");
        JSONObject request = new JSONObject();
        try {
            request.put("token", token);
            // A missing "carId" extra passes null, and JSONObject.put with a null value removes
            // the key, so the request then has no car_id at all.
            request.put("car_id", intent.getStringExtra("carId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The transfer object carries URL, caller, type tag, method and body, and Api.callApi
        // sends it. The content stays hidden until renderData runs.
        apiTO = new ApiTO();
        mApi = new Api();
        apiTO.setUrl(ApiUrl.articleAll());
        apiTO.setActivity(activity.toString());
        apiTO.setType("articles");
        apiTO.setMethod(Request.Method.POST);
        apiTO.setRequest(request);
        mApi.callApi(apiTO);


        drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    /**
     * Wraps the raw response in AbstractModel, shows the content instead of the loading panel, and
     * attaches an adapter built over the "blogs" array of the data object.
     */
    public static void renderData(String data){
        AbstractModel response = new AbstractModel(data);
        loading.setVisibility(View.GONE);
        mData.setVisibility(View.VISIBLE);
        try {
            // If "blogs" is missing, the JSONException is only printed. The static articleAdapter
            // then keeps whatever it held before, which is null on a first load.
            articleAdapter = new ArticleViewAdapter(activity,response.getData().getJSONArray("blogs"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        articleList.setAdapter(articleAdapter);
        // A fresh vertical, non-reversed layout manager is attached on every render.
        LinearLayoutManager layoutManager = new LinearLayoutManager(AppController.getAppContext(), LinearLayoutManager.VERTICAL, false);
        articleList.setLayoutManager(layoutManager);
    }
}
