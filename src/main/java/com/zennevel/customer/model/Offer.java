/*
 * Parses a JSON array of offers and reads the code, description and image of the offer at an
 * index. Each field getter calls getOffer, which stores the chosen entry in the public offer
 * field, and then reads from it. Callers can also read or replace the public response and offer
 * fields directly.
 */
package com.zennevel.customer.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Offer {


        public JSONArray response;
        public JSONObject offer;


        public Offer(String responseRead){


            try {
                // A parse failure leaves response empty, and getters then throw
                // JSONException.
                response = new JSONArray(responseRead);

            } catch (JSONException e) {
                e.printStackTrace();
                response = new JSONArray();
            }
        }

        public JSONObject getOffer(int position) throws JSONException {

            // An index outside 0 to length minus one makes this throw JSONException; with an empty
            // array, every index does.
            offer = response.getJSONObject(position);

            return offer;
        }


        public String getCode(int position) throws JSONException {

            getOffer(position);

            return offer.getString("code");
        }

        public String getDescription(int position) throws JSONException {

            getOffer(position);

            return offer.getString("description");
        }

        public String getImage(int position) throws JSONException {

            getOffer(position);

            // The image is read from the "offer_image" key.
            return offer.getString("offer_image");
        }





}
