/*
 * Shows the stored user's name, email, phone and city, with an edit link to EditProfileActivity
 * and a back arrow that finishes the screen. init binds the views and fills them from default
 * shared preferences. onResume repeats the same reads, so changes saved on the edit screen appear
 * on return, and on first start the values are read twice. The city name comes from matching the
 * saved "city_id" against the rows returned by CityList.listAll.
 */
package com.zennevel.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennevel.customer.R;
import com.zennevel.customer.analytics.Screen;
import com.zennevel.customer.analytics.ScreenData;
import com.zennevel.customer.database.CityList;
import com.zennevel.customer.util.AppController;

import java.util.List;

/**
 * This activity shows the user profile.
 */
public class ProfileActivity extends AppCompatActivity {

    private ScreenData screenData;
    private Screen screen;

    private ImageView burgerIcon;
    private TextView title,mName,mEmail,mMobile,cityName,edit;
    /**
     * Assigned only after init has run; init does not use it, but the tracking and finish calls
     * do.
     */
    private Activity activity;
    private LinearLayout drawer;

    /**
     * initialize the layout and set the click listener on each
     * object.
     * @param savedInstanceState handle information about activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        init();

        activity=this;

        screenData = new ScreenData();
        screen = new Screen();
        screenData.setActivity(activity);
        screenData.setScreenName("profile");
        screen.trackerScreenView(screenData);

        // The edit screen is opened with no extras; it is expected to read and write the same
        // preferences that onResume reads back.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AppController.getAppContext(), EditProfileActivity.class);
                startActivity(intent);
            }
        });

        drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
    }

    /**
     * initialize all the objects
     */
    private void init(){
        title = (TextView) findViewById(R.id.title);
        burgerIcon = (ImageView) findViewById(R.id.burger_icon);
        drawer = (LinearLayout) findViewById(R.id.drawer);
        // The burger icon becomes a left arrow because tapping the drawer finishes this screen.
        burgerIcon.setImageDrawable(AppController.getAppContext().getResources().getDrawable(R.mipmap.arrow_left));
        edit=(TextView)findViewById(R.id.edit);
        mName=(TextView)findViewById(R.id.name);
        mEmail=(TextView)findViewById(R.id.email);
        mMobile=(TextView)findViewById(R.id.mobile_number);
        cityName=(TextView)findViewById(R.id.city_name);

        /**
         * get the information about user from shared preference.
         */
        mName.setText(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("userName", "1245"));
        // Each value falls back to the literal default string when its preference key is missing.
        mEmail.setText(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("email", "1245"));
        mMobile.setText(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("phone", "1245"));

        /**
         * get the city information from the database to display the saved city name
         */
        List<CityList> cityLists=CityList.listAll(CityList.class);
        // Scans every stored city and sets the name on each id match, ignoring case, so the last
        // match wins. With no match or no rows, cityName keeps the text from the layout. The saved
        // id is read again on every pass.
        for (int i=0;i<cityLists.size();i++){
            CityList cityList=cityLists.get(i);
            // Logs the saved city id once per row scanned.
            Log.i("cityId",PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("city_id", "1245"));
            if (cityList.getCityId().equalsIgnoreCase(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("city_id", "1245"))){
                cityName.setText(cityList.getCityName());
            }

        }
    }

    /**
     * refresh the views from the shared preference information on every resume
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the same preferences as init so that edits made on the edit screen show without
        // recreating the activity.
        mName.setText(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("userName", "1245"));
        mEmail.setText(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("email", "1245"));
        mMobile.setText(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("phone", "1245"));


        // Same lookup as in init: the last matching row sets the name, and with no match the
        // previous text stays.
        List<CityList> cityLists=CityList.listAll(CityList.class);
        for (int i=0;i<cityLists.size();i++){
            CityList cityList=cityLists.get(i);
            Log.i("cityId",PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("city_id", "1245"));
            if (cityList.getCityId().equalsIgnoreCase(PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).getString("city_id", "1245"))){
                cityName.setText(cityList.getCityName());
            }

        }

    }
}
