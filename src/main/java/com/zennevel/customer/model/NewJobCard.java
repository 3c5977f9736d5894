/*
 * Holds a job card as two lists, line items and order totals, built in plain Java instead of read
 * from JSON. The nested static classes are mutable records with public fields and no-argument
 * constructors.
 */
package com.zennevel.customer.model;

import java.util.ArrayList;

public class NewJobCard {


    /**
     * Both lists start empty, so the getters return a list before any setter runs. The setters
     * store the reference they are given, so later changes made by the caller show through.
     */
    private ArrayList<ItemPart> itemParts = new ArrayList<>();
    private ArrayList<OrderTotalPart> orderTotalParts = new ArrayList<>();

    public NewJobCard() {
    }

    public void setItemParts(ArrayList<ItemPart> itemParts) {
        this.itemParts = itemParts;
    }

    public void setOrderTotalParts(ArrayList<OrderTotalPart> orderTotalParts) {
        this.orderTotalParts = orderTotalParts;
    }

    public ArrayList<ItemPart> getItemParts() {
        return itemParts;
    }

    public ArrayList<OrderTotalPart> getOrderTotalParts() {
        return orderTotalParts;
    }

    public static class ItemPart {

        public String itemName;
        public String itemType;
        public double total;

        public ItemPart() {
        }
    }


    public static class OrderTotalPart {

        public String title;
        public double value;
        public String code;

        public OrderTotalPart() {
        }
    }
}
