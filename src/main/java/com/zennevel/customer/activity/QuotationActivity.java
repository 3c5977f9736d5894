/*
 * Shows a quotation made of labour and part items, lets the user tick which ones to approve, and
 * posts the chosen item ids back. onCreate binds the views, posts the quotation id with a stored
 * token, and wires up the row-tap, approve and back handlers. The static renderData takes a
 * response and its type string: for a quotation it fills two RecyclerViews and sums a running
 * total, and for an update it opens OrderTrackingActivity. Views, arrays and the total are static
 * fields so that renderData, which has no instance, can reach them. init must therefore run before
 * any response arrives.
 */
package com.zennevel.customer.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.zennevel.customer.R;
import com.zennevel.customer.adapter.QuotationAdapter;
import com.zennevel.customer.analytics.Screen;
import com.zennevel.customer.analytics.ScreenData;
import com.zennevel.customer.model.AbstractModel;
import com.zennevel.customer.model.Quotation;
import com.zennevel.customer.network.Api;
import com.zennevel.customer.network.ApiTO;
import com.zennevel.customer.network.ApiUrl;
import com.zennevel.customer.util.AppController;
import com.zennevel.customer.util.RecyclerItemClickListener;
import com.zennevel.customer.util.ToastPrint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuotationActivity extends AppCompatActivity {

	/**
	 * These static fields are shared by every instance and keep pointing at whichever screen ran
	 * onCreate and init last.
	 */
	private static ImageView burgerIcon;
	private static LinearLayout drawer;
	private String quotationId;
	private static ApiTO apiTO;
	private static Api mApi;
	private static RecyclerView labourList;
	private static RecyclerView partList;
	private static LinearLayout loading, partLayout, labourLayout;
	private static RelativeLayout mData;
	private static TextView serviceCharge, labour, part, packageDetail, helpText;
	private static QuotationAdapter quotationAdapter;
	private static LinearLayout packageLayout;
	private static RecyclerView packageList;
	private boolean labourChecked = true, partChecked = true;
	/**
	 * Ids of the ticked rows; the approve handler rebuilds it on each confirm.
	 */
	private JSONArray quotationArray;
	private static Activity activity;
	private Screen screen;
	private ScreenData screenData;
	private static Button approve;
	private static TextView title;
	/**
	 * Running sum of the selected rows' integer totals, shown in serviceCharge. It is reset to 0
	 * only on back press or after an update response.
	 */
	private static int total;
	/**
	 * Starts true; renderData overwrites it from the quotation status.
	 */
	private static boolean quotationClick = true;
	/**
	 * Component arrays from the last quotation response, indexed by the same positions as the rows
	 * of their lists.
	 */
	private static JSONArray labourArray, partArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quotation);
		activity = this;
		// The id passed in by the launching Intent; it is sent in both the view and update
		// requests.
		quotationId = getIntent().getStringExtra("quotationId");
		init();
		mApi = new Api();
		apiTO = new ApiTO();
		init();


		JSONObject jsonObject = new JSONObject();
		try {
			// The token comes from the default shared preferences, with a fixed fallback when none
			// is stored.
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
			jsonObject.put("token", sharedPreferences.getString("token", "1245"));
			jsonObject.put("quotation_id", quotationId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		apiTO.setUrl(ApiUrl.quotationView());
		// Both requests are POSTs; type is the key renderData later switches on.
		apiTO.setMethod(Request.Method.POST);
		apiTO.setType("quotation");
		apiTO.setActivity(activity.toString());
		apiTO.setRequest(jsonObject);
		// The response is handed to renderData with the type "quotation" set above.
		mApi.callApi(apiTO);

		// Tapping the drawer area runs the overridden back behaviour below.
		drawer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Row taps act only while quotationClick is true, which renderData sets from the quotation
		// status.
		labourList.addOnItemTouchListener(
				new RecyclerItemClickListener(AppController.getAppContext(), new RecyclerItemClickListener.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						if (quotationClick) {
							Log.i("position", String.valueOf(position));
							// The checkbox is looked up through the row's laid-out view, so the
							// ticked state lives only in the views. The labour array supplies the
							// row's amount.
							CheckBox checkBox = (CheckBox) labourList.getLayoutManager().findViewByPosition(position).findViewById(R.id.layout).findViewById(R.id.checkbox_item);
							try {
								if (checkBox.isChecked()) {
									// Example: with total 500, tapping a ticked row whose total is
									// "200" shows 300 and unticks it. Tapping it again restores
									// 500.
									total -= Integer.parseInt(labourArray.getJSONObject(position).getString("total"));
									serviceCharge.setText(String.valueOf(total));
									checkBox.setChecked(false);
								} else {
									total += Integer.parseInt(labourArray.getJSONObject(position).getString("total"));
									serviceCharge.setText(String.valueOf(total));
									checkBox.setChecked(true);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				})
		);
		// Same toggle and total arithmetic as the labour list, using partArray amounts.
		partList.addOnItemTouchListener(
				new RecyclerItemClickListener(AppController.getAppContext(), new RecyclerItemClickListener.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						if (quotationClick) {
							Log.i("position", String.valueOf(position));
							CheckBox checkBox = (CheckBox) partList.getLayoutManager().findViewByPosition(position).findViewById(R.id.layout).findViewById(R.id.checkbox_item);
							try {
								if (checkBox.isChecked()) {
									total -= Integer.parseInt(partArray.getJSONObject(position).getString("total"));
									serviceCharge.setText(String.valueOf(total));
									checkBox.setChecked(false);
								} else {
									total += Integer.parseInt(partArray.getJSONObject(position).getString("total"));
									serviceCharge.setText(String.valueOf(total));
									checkBox.setChecked(true);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				})
		);
		approve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(QuotationActivity.this);

				// Setting Dialog Title
				alertDialog.setTitle("Confirm");

				// Setting Dialog Message
				alertDialog.setMessage("All the selected items will be approved & added to your job card. Please Confirm");

				// Setting Positive "Yes" Button
				alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					// On confirm, the handler logs a "Quotation-responded" tracking event and
					// swaps the data view for the loading view. It then collects the ticked ids.
					public void onClick(DialogInterface dialog, int which) {
						int i;
						screenData = new ScreenData();
						screen = new Screen();
						screenData.setActivity(activity);
						screenData.setScreenName("Quotation");
						loading.setVisibility(View.VISIBLE);
						mData.setVisibility(View.GONE);
						screenData.setActionName("Quotation-responded");
						screenData.setCategory("Booking");
						screenData.setValueId(quotationId);
						screenData.setLabelId("Id");
						screen.trackerEventView(screenData);
						quotationArray = new JSONArray();
						// Ids are read from the on-screen checkboxes, labour rows first and then
						// part rows.
						for (i = 0; i < labourArray.length(); i++) {
							CheckBox checkBox = (CheckBox) labourList.getLayoutManager().findViewByPosition(i).findViewById(R.id.layout).findViewById(R.id.checkbox_item);
							try {
								if (checkBox.isChecked()) {
									// Example: if labour ids "4" and "7" and part id "9" are
									// ticked, components becomes ["4","7","9"].
									quotationArray.put(labourArray.getJSONObject(i).getString("id").toString());
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						for (i = 0; i < partArray.length(); i++) {
							CheckBox checkBox = (CheckBox) partList.getLayoutManager().findViewByPosition(i).findViewById(R.id.layout).findViewById(R.id.checkbox_item);
							try {
								if (checkBox.isChecked()) {
									quotationArray.put(partArray.getJSONObject(i).getString("id").toString());
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						// The body carries the same token and quotation id as the view request,
						// plus the collected ids.
						JSONObject jsonObject = new JSONObject();
						try {
							SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext());
							jsonObject.put("token", sharedPreferences.getString("token", "1245"));
							jsonObject.put("quotation_id", quotationId);
							jsonObject.put("components", quotationArray);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The shared apiTO is reused; its URL, type and body are overwritten, so
						// renderData takes the "quotationUpdate" branch.
						apiTO.setUrl(ApiUrl.quotationUpdate());
						apiTO.setMethod(Request.Method.POST);
						apiTO.setType("quotationUpdate");
						apiTO.setActivity(activity.toString());
						apiTO.setRequest(jsonObject);
						mApi.callApi(apiTO);
						dialog.dismiss();
					}
				});

				// Setting Negative "NO" Button
				alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

				// Showing Alert Message
				alertDialog.create().show();
			}
		});
	}

	/**
	 * Binds the layout views into the static fields and replaces the burger icon with a left
	 * arrow, so the drawer acts as a back control.
	 */
	private void init() {
		helpText = (TextView) findViewById(R.id.help_text);
		loading = (LinearLayout) findViewById(R.id.loading);
		mData = (RelativeLayout) findViewById(R.id.data);
		approve = (Button) findViewById(R.id.approve);
		serviceCharge = (TextView) findViewById(R.id.service_charge);
		labourLayout = (LinearLayout) findViewById(R.id.labour_layout);
		partLayout = (LinearLayout) findViewById(R.id.part_layout);
		partList = (RecyclerView) findViewById(R.id.part_list);
		labourList = (RecyclerView) findViewById(R.id.labour_list);
		labour = (TextView) findViewById(R.id.labour);
		part = (TextView) findViewById(R.id.part);
		burgerIcon = (ImageView) findViewById(R.id.burger_icon);
		burgerIcon.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.mipmap.arrow_left));
		drawer = (LinearLayout) findViewById(R.id.drawer);
	}

	/**
	 * Dispatches on type. "quotationUpdate", in any letter case, opens tracking. Every other type
	 * is parsed as a quotation.
	 */
	public static void renderData(String response, String type) {
		AbstractModel mAbstractModel = new AbstractModel(response);
		Quotation quotation;
		int i;
		JSONObject jsonObject;
		Log.i("response", response);
		if (type.equalsIgnoreCase("quotationUpdate")) {
			try {
				// On a successful update, the server message is shown and the total is cleared.
				// The tracking screen is then opened with the car_id from the response data.
				ToastPrint.printToast(mAbstractModel.getMessage().toString());
				total = 0;
				Intent intent = new Intent(AppController.getAppContext(), OrderTrackingActivity.class);
				intent.putExtra("carId", mAbstractModel.getData().getString("car_id"));
				activity.startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// The quotation branch hides the loading view and shows the data view before filling
			// it.
			quotation = new Quotation(response);
			try {
				loading.setVisibility(View.GONE);
				mData.setVisibility(View.VISIBLE);
				helpText.setText(quotation.getHelpText());
				// Status "2" makes the quotation read-only: row taps are ignored through
				// quotationClick and the approve button is hidden.
				if (quotation.getQuotationStatus().equalsIgnoreCase("2")) {
					quotationClick = false;
					approve.setVisibility(View.GONE);
				} else {
					quotationClick = true;
					approve.setVisibility(View.VISIBLE);
				}

				// An empty component list hides both its header layout and its RecyclerView.
				if (quotation.getLabourComponent().length() == 0) {
					labourLayout.setVisibility(View.GONE);
					labourList.setVisibility(View.GONE);
				}
				if (quotation.getPartsComponent().length() == 0) {
					partLayout.setVisibility(View.GONE);
					partList.setVisibility(View.GONE);
				}
				// Each list gets its own adapter, tagged "labour" or "part", with a vertical
				// LinearLayoutManager.
				quotationAdapter = new QuotationAdapter(activity, quotation.getLabourComponent(), "labour");
				labourList.setAdapter(quotationAdapter);
				LinearLayoutManager labourLayoutManager;
				labourLayoutManager = new LinearLayoutManager(AppController.getAppContext(), LinearLayoutManager.VERTICAL, false);
				labourList.setLayoutManager(labourLayoutManager);

				quotationAdapter = new QuotationAdapter(activity, quotation.getPartsComponent(), "part");
				partList.setAdapter(quotationAdapter);
				LinearLayoutManager partLayoutManager;
				partLayoutManager = new LinearLayoutManager(AppController.getAppContext(), LinearLayoutManager.VERTICAL, false);
				partList.setLayoutManager(partLayoutManager);

				labourArray = quotation.getLabourComponent();
				partArray = quotation.getPartsComponent();
				// Only rows whose status is not "2" count toward the starting total. The sum is
				// added to whatever total already holds. Example: labour rows of 300 (status "1")
				// and 200 (status "2") plus a part row of 150 (status "1") add 450.
				for (i = 0; i < quotation.getLabourComponent().length(); i++) {
					jsonObject = quotation.getLabourComponent().getJSONObject(i);
					if (!jsonObject.getString("status").equalsIgnoreCase("2")) {
						total = total + Integer.parseInt(jsonObject.getString("total"));
					}
				}
				for (i = 0; i < quotation.getPartsComponent().length(); i++) {
					jsonObject = quotation.getPartsComponent().getJSONObject(i);
					if (!jsonObject.getString("status").equalsIgnoreCase("2")) {
						total = total + Integer.parseInt(jsonObject.getString("total"));
					}
				}
				serviceCharge.setText(String.valueOf(total));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Clears the total and starts OrderTrackingActivity without calling super, so this method does
	 * not finish the screen itself.
	 */
	@Override
	public void onBackPressed() {
		total = 0;
		Intent intent;
		intent = new Intent(AppController.getAppContext(), OrderTrackingActivity.class);
		activity.startActivity(intent);
	}
}
