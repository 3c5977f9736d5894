/*
 * Shows the job card for one booking. onActivityCreated reads the booking id from the arguments,
 * binds the views into static fields, and posts the stored token and booking id through Api as a
 * "jobCard" request. The static renderData takes a reply string and parses it with AbstractModel.
 * Depending on the data's booking_format, it fills either the labour, part and package sections
 * (format 1) or the item and order-total lists (format 2); when the status is false it shows the
 * server message instead. Because every view and adapter that renderData touches is a static field
 * set by the latest init(), a reply can only be drawn after a fragment's activity has been
 * created.
 */
package com.zennevel.customer.fragment;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.zennevel.customer.R;
import com.zennevel.customer.adapter.AddtionalLabourComponentsAdapter;
import com.zennevel.customer.adapter.JobCardItemAdapter;
import com.zennevel.customer.adapter.PriceComponentAdapter;
import com.zennevel.customer.model.AbstractModel;
import com.zennevel.customer.model.JobCard;
import com.zennevel.customer.model.NewJobCard;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.network.ApiUrl;
import com.zennevel.customer.util.AppController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in static fields, so a second instance overwrites the first one's views, and
 * renderData always draws into the most recently initialised fragment.
 */
public class JobCardFragment extends Fragment {

    /**
     * Containers that renderData toggles: loading and mData swap once a reply is handled, jobcard
     * and noJobcard choose between the card and the message, and the package, labour and part
     * layouts hide their own sections.
     */
    private static LinearLayout packageName,packageLayout,noJobcard,mData,loading,jobcard,labourLayout,partLayout,drawer;
    private static String bookingId;
    private static AddtionalLabourComponentsAdapter addtionalLabourComponentsAdapter;
    private static JobCardItemAdapter jobCardItemAdapter;
    private static PriceComponentAdapter priceComponentAdapter;
    private static TextView packageDetailAmount,partAmount,labourAmount,labour,packageDetail,part,packageNa,noJobcardText,jobcardName,title;
    /**
     * Lets the static renderData reach getActivity() for the adapters; its toString() also labels
     * the request through ApiTO.setActivity.
     */
    private static Fragment fragment;
    private static Api mApi;
    private static RecyclerView labourList,partList,packageList,orderTotalCompList,jobcardItemList;
    private static ApiTO apiTO;
    private static ImageView burgerIcon;

    public JobCardFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_jobcard, container, false);
    }

    /**
     * Runs after onCreateView has returned the inflated layout, which init() needs because it
     * calls getView().
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assigned before the request is built, because setActivity below reads
        // fragment.toString().
        fragment = this;
        // The fragment must be created with an arguments Bundle. A missing "bookingId" key yields
        // null, and booking_id is then left out of the request, since put with null removes the
        // mapping.
        bookingId = getArguments().getString("bookingId");
        mApi = new Api();
        apiTO = new ApiTO();
        // Views are bound before the request goes out, so they exist by the time a reply is
        // rendered.
        init();
        JSONObject jsonObject = new JSONObject();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
        try {
            // The token comes from default shared preferences, with the literal fallback used when
            // none is stored.
            jsonObject.put("token",sharedPreferences.getString("token","1245"));
            jsonObject.put("booking_id",bookingId);
        } catch (JSONException e) {
            // If a put fails, the error is only logged and the request is still sent with whatever
            // keys were added.
            e.printStackTrace();
        }

        apiTO.setUrl(ApiUrl.jobCard());
        // The method and type "jobCard" are passed straight to Api, which decides how to send
        // the request and where to deliver the reply.
        apiTO.setMethod(Request.Method.POST);
        apiTO.setType("jobCard");
        apiTO.setActivity(fragment.toString());
        apiTO.setRequest(jsonObject);
        mApi.callApi(apiTO);

        // The header acts as a back button here; init() swaps its icon to a left arrow to match.
        drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Looks up each view once into the static fields. getView() must be non-null, so this is only
     * safe to call from onActivityCreated or later.
     */
    private void init(){
        packageName = (LinearLayout) getView().findViewById(R.id.package_name);
        packageNa = (TextView) getView().findViewById(R.id.package_na);
        jobcard = (LinearLayout) getView().findViewById(R.id.jobcard);
        noJobcard = (LinearLayout) getView().findViewById(R.id.no_jobcard);
        noJobcardText = (TextView) getView().findViewById(R.id.no_jobcard_text);
        mData = (LinearLayout) getView().findViewById(R.id.data);
        loading = (LinearLayout) getView().findViewById(R.id.loading);
        packageLayout = (LinearLayout) getView().findViewById(R.id.package_layout);
        labourLayout = (LinearLayout) getView().findViewById(R.id.labour_layout);
        partLayout = (LinearLayout) getView().findViewById(R.id.part_layout);
        packageDetailAmount = (TextView) getView().findViewById(R.id.package_detail_amount);
        packageDetail = (TextView) getView().findViewById(R.id.package_detail);
        packageList = (RecyclerView) getView().findViewById(R.id.package_list);
        partList = (RecyclerView) getView().findViewById(R.id.part_list);
        labourList = (RecyclerView) getView().findViewById(R.id.labour_list);
        jobcardItemList = (RecyclerView) getView().findViewById(R.id.jobcard_item_list);
        orderTotalCompList = (RecyclerView) getView().findViewById(R.id.order_total_comp_list);
        labour = (TextView) getView().findViewById(R.id.labour);
        labourAmount = (TextView) getView().findViewById(R.id.labour_amount);
        part = (TextView) getView().findViewById(R.id.part);
        jobcardName = (TextView) getView().findViewById(R.id.new_jobcard_name);
        partAmount = (TextView) getView().findViewById(R.id.part_amount);
        burgerIcon = (ImageView)getView().findViewById(R.id.burger_icon);
        burgerIcon.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.mipmap.arrow_left));
        drawer = (LinearLayout) getView().findViewById(R.id.drawer);
        title = (TextView) getView().findViewById(R.id.title);

    }

    /**
     * Static entry point for the jobCard reply. It relies on the static views set by init(), so it
     * must not run before onActivityCreated. The status decides between drawing the card and
     * showing the message.
     */
    public static void renderData(String response){
        AbstractModel abstractModel = new AbstractModel(response);
        try {
            if(abstractModel.getStatus()){
                JSONObject data = abstractModel.getData();
                // booking_format defaults to 1 when it is absent or not numeric. A value other
                // than 1 or 2 matches neither branch and leaves every view as it was.
                int bookingFormat = data.optInt("booking_format",1);
                if(bookingFormat == 1){
                    JobCard jobCard = new JobCard(response);
                    // Format 1 hides the widgets that only format 2 uses, then swaps the loading
                    // view for the card.
                    jobcardName.setVisibility(View.GONE);
                    jobcardItemList.setVisibility(View.GONE);
                    orderTotalCompList.setVisibility(View.GONE);
                    noJobcard.setVisibility(View.GONE);
                    jobcard.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    mData.setVisibility(View.VISIBLE);

                    labourAmount.setText(jobCard.getLabourTotal());
                    partAmount.setText(jobCard.getPartTotal());
                    packageDetailAmount.setText(jobCard.getPackageTotal());
                    // Totals are compared as text: only a total reading "0" hides its header and
                    // list, so "0.00" keeps the section shown.
                    if(jobCard.getPackageTotal().equalsIgnoreCase("0")){
                        packageLayout.setVisibility(View.GONE);
                        packageList.setVisibility(View.GONE);
                    }
                    if(jobCard.getLabourTotal().equalsIgnoreCase("0")){
                        labourLayout.setVisibility(View.GONE);
                        labourList.setVisibility(View.GONE);
                    }
                    if(jobCard.getPartTotal().equalsIgnoreCase("0")){
                        partLayout.setVisibility(View.GONE);
                        partList.setVisibility(View.GONE);
                    }

                    // With no package components, the package name is shown in place of the list.
                    // The list stays hidden with its section when the package total is zero.
                    if(jobCard.getPackageComponent().length()==0){
                        packageList.setVisibility(View.GONE);
                        packageName.setVisibility(View.VISIBLE);
                        packageNa.setText(jobCard.getPackageName());
                    }else{
                        packageName.setVisibility(View.GONE);
                        // The list shows only when the package total is non-zero. For example, a
                        // total of "0" with two components stays hidden, as set above.
                        packageList.setVisibility(jobCard.getPackageTotal().equalsIgnoreCase("0") ? View.GONE : View.VISIBLE);
                    }

                    // The single adapter field is reassigned three times. Each list keeps its own
                    // adapter instance, and the third argument tags which kind of component the
                    // rows hold.
                    addtionalLabourComponentsAdapter = new AddtionalLabourComponentsAdapter(fragment.getActivity(),jobCard.getLabourComponent(),"labour");
                    labourList.setAdapter(addtionalLabourComponentsAdapter);
                    // Each RecyclerView gets a fresh vertical LinearLayoutManager, since a layout
                    // manager can belong to only one list.
                    LinearLayoutManager labor = new LinearLayoutManager(AppController.getAppContext() , LinearLayoutManager.VERTICAL, false);
                    labourList.setLayoutManager(labor);

                    addtionalLabourComponentsAdapter = new AddtionalLabourComponentsAdapter(fragment.getActivity(),jobCard.getPartsComponent(),"part");
                    partList.setAdapter(addtionalLabourComponentsAdapter);
                    LinearLayoutManager part = new LinearLayoutManager(AppController.getAppContext() , LinearLayoutManager.VERTICAL, false);
                    partList.setLayoutManager(part);

                    addtionalLabourComponentsAdapter = new AddtionalLabourComponentsAdapter(fragment.getActivity(),jobCard.getPackageComponent(),"package");
                    packageList.setAdapter(addtionalLabourComponentsAdapter);
                    LinearLayoutManager packageMng = new LinearLayoutManager(AppController.getAppContext() , LinearLayoutManager.VERTICAL, false);
                    packageList.setLayoutManager(packageMng);
                }else if(bookingFormat == 2){
                    // Format 2 hides every format-1 section and the package name, then swaps the
                    // loading view for the card.
                    packageName.setVisibility(View.GONE);
                    packageLayout.setVisibility(View.GONE);
                    packageList.setVisibility(View.GONE);
                    labourLayout.setVisibility(View.GONE);
                    labourList.setVisibility(View.GONE);
                    partLayout.setVisibility(View.GONE);
                    partList.setVisibility(View.GONE);
                    noJobcard.setVisibility(View.GONE);
                    jobcard.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    mData.setVisibility(View.VISIBLE);
                    // Both the item list and the order totals are read from the nested job_card
                    // object.
                    JSONObject jobCardObject = data.optJSONObject("job_card");
                    JSONArray itemsArray = jobCardObject.optJSONArray("items");
                    JSONArray orderTotalsArray = jobCardObject.optJSONArray("order_total");

                    NewJobCard newJobCard = new NewJobCard();
                    ArrayList<NewJobCard.ItemPart> itemParts = new ArrayList<>();
                    ArrayList<NewJobCard.OrderTotalPart> orderTotalParts = new ArrayList<>();

                    // Each item becomes an ItemPart. optString gives "" and optDouble gives NaN
                    // for a missing field, so the rows still build.
                    if(itemsArray.length()>0) {
                        for (int i = 0; i < itemsArray.length(); i++) {
                            NewJobCard.ItemPart itemPart = new NewJobCard.ItemPart();
                            JSONObject item = itemsArray.getJSONObject(i);
                            itemPart.itemName = item.optString("item_name");
                            itemPart.total = item.optDouble("total");
                            itemPart.itemType = item.optString("item_type");
                            itemParts.add(itemPart);
                        }
                    }else{
                        // With no items, the heading and the list are hidden, but an adapter over
                        // the empty list is still attached.
                        jobcardName.setVisibility(View.GONE);
                        jobcardItemList.setVisibility(View.GONE);
                    }
                    jobCardItemAdapter = new JobCardItemAdapter(fragment.getActivity(), itemParts);
                    jobcardItemList.setAdapter(jobCardItemAdapter);
                    LinearLayoutManager jobMng = new LinearLayoutManager(AppController.getAppContext() , LinearLayoutManager.VERTICAL, false);
                    jobcardItemList.setLayoutManager(jobMng);

                    // Each entry becomes an OrderTotalPart with its code, title and value. An
                    // empty array hides the totals list.
                    if(orderTotalsArray.length()>0) {
                        for (int i = 0; i < orderTotalsArray.length(); i++) {
                            NewJobCard.OrderTotalPart orderTotalPart = new NewJobCard.OrderTotalPart();
                            JSONObject orderTotal = orderTotalsArray.getJSONObject(i);
                            orderTotalPart.code = orderTotal.optString("code");
                            orderTotalPart.title = orderTotal.optString("title");
                            orderTotalPart.value = orderTotal.optDouble("value");
                            orderTotalParts.add(orderTotalPart);

                        }
                    }else{
                        orderTotalCompList.setVisibility(View.GONE);
                    }
                    newJobCard.setItemParts(itemParts);
                    newJobCard.setOrderTotalParts(orderTotalParts);

                    // The totals list renders the same orderTotalParts list that was stored on
                    // newJobCard.
                    priceComponentAdapter = new PriceComponentAdapter(fragment.getActivity(), orderTotalParts);
                    orderTotalCompList.setAdapter(priceComponentAdapter);
                    LinearLayoutManager orderTotalMng = new LinearLayoutManager(AppController.getAppContext() , LinearLayoutManager.VERTICAL, false);
                    orderTotalCompList.setLayoutManager(orderTotalMng);
                }
            }else{
                // When the status is false, the server's message replaces the card in the
                // no-job-card panel.
                loading.setVisibility(View.GONE);
                mData.setVisibility(View.VISIBLE);
                noJobcard.setVisibility(View.VISIBLE);
                noJobcardText.setText(abstractModel.getMessage());
                jobcard.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            // getJSONObject inside the loops can throw; the error is logged and the views stay as
            // they were set before the throw.
            e.printStackTrace();
        }

    }

}
