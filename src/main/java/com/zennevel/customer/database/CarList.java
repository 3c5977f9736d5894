/*
 * Stores one car model as a Sugar ORM record. Its five fields become columns. They are set only by
 * the full constructor and read through getters, and the class has no setters.
 */
package com.zennevel.customer.database;

import com.orm.SugarRecord;

public class CarList extends SugarRecord {
    String carId;
    String carModelId;
    String brandName;
    String displayName;
    String modelImage;

    /**
     * The ORM needs this empty constructor to create instances when it loads rows.
     */
    public CarList(){

    }

    public CarList(String carId, String carModelId, String brandName, String displayName, String modelImage) {
        this.carId = carId;
        this.carModelId = carModelId;
        this.brandName = brandName;
        this.displayName = displayName;
        this.modelImage = modelImage;
    }

    public String getCarId() {
        return carId;
    }

    public String getModelImage(){
        return modelImage;
    }

    public String getCarModelId() {
        return carModelId;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
