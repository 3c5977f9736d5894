/*
 * Wraps a JSON object of referral details and reads string fields of its "data" object. Each
 * getter calls getData, which re-reads "data" from response into the data field, and then reads
 * one key from that field.
 */
package com.zennevel.customer.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Refferal {


        JSONObject response;
        JSONObject data;

        public Refferal(String responseRead){

            try {
                response = new JSONObject(responseRead);

            } catch (JSONException e) {
                // The parse error is printed to standard error and not rethrown.
                e.printStackTrace();
            }
        }

        public JSONObject getData() throws JSONException {

            // Throws JSONException when "data" is missing or is not an object, and each getter
            // reaches this call.
            data = response.getJSONObject("data");

            return data;
        }

        public String getCredits() throws JSONException {

            getData();

            return data.getString("credits");
        }


        public String getMessage() throws JSONException {

            getData();

            return data.getString("referral_message");
        }


        public String getCode() throws JSONException {

            getData();

            return data.getString("referral_code");
        }


        public String getReferralCredit() throws JSONException {

            getData();

            // getReferralCredit and getRefererCredit read two different keys, "referral_credits"
            // and "referer_credits", and getCredits reads a third, "credits".
            return data.getString("referral_credits");
        }

        public String getRefererCredit() throws JSONException {

            getData();

            return data.getString("referer_credits");
        }
}
