/*
 * Parses a JSON array of credit entries and reads string fields from the entry at a given index.
 * Each field getter first calls getCredit, which stores the chosen entry in the shared credit
 * field, and then reads from that field. The field therefore holds the entry from the last
 * successful lookup.
 */
package com.zennevel.customer.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditLog {

    public JSONArray creditArray;
    public JSONObject credit;


    public CreditLog(String response)
    {

        try {

            creditArray = new JSONArray(response);

        } catch (JSONException e) {
            // The parse error is printed to standard error and not rethrown, so it does not stop
            // construction.
            e.printStackTrace();
        }

    }

    public JSONObject getCredit(int position) throws JSONException {

        // An index that is negative or at least the array length makes getJSONObject throw
        // JSONException.
        credit = creditArray.getJSONObject(position);

        return credit;
    }


    public String getAmount(int position) throws JSONException {

        // Called for its side effect of setting credit; the returned object is ignored.
        getCredit(position);
        return credit.getString("amount");

    }

    public String getTransactionType(int position) throws JSONException{

        getCredit(position);
        return credit.getString("transaction_type");
    }

    public String getActionType(int position) throws  JSONException{

        getCredit(position);

        return credit.getString("action_type");
    }

    public String getEntityId(int position) throws JSONException{

        getCredit(position);
        return credit.getString("entity_id");
    }

    public String getCreatedOn(int position) throws JSONException{

        getCredit(position);

        return credit.getString("created_on");

    }

}
