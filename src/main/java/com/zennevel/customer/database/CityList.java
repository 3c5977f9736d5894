package com.zennevel.customer.database;

import com.orm.SugarRecord;

/**
 * A city the service runs in, kept by Sugar as a row of its own table.
 */
public class CityList extends SugarRecord {
    /**
     * Sugar maps these fields to columns. cityId is the city's own id kept as text, apart from the
     * row id SugarRecord adds.
     */
    String cityId;
    String cityName;

    /**
     * Sugar ORM needs a no-argument constructor to create records when it loads rows.
     */
    public CityList() {

    }

    public CityList(String cityId, String cityName) {
        this.cityId = cityId;
        this.cityName = cityName;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }
}
