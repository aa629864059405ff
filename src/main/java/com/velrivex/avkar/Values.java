/*
 * Wraps the MyPrefs shared preferences, which hold the user ID, the saved address and the server
 * base URL, and hands out one Volley request queue. Every instance reads the same store, and
 * commit writes before returning, so a new Values sees what an earlier one saved.
 */
package com.velrivex.avkar;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class Values {
    SharedPreferences shared;
    public static final String MyPREFERENCES = "MyPrefs" ;public static final String scod = "scode";
    public static final String Cla="cls";


    SharedPreferences.Editor editor;
    Context con;
    /**
     * Static, so all instances share one queue. Queue builds it lazily from the application
     * context.
     */
    static RequestQueue requestQueue;
    public Values(Context con)
    {
        this.con=con;
        shared=con.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor=shared.edit();
    }

    public String GetID()
    {
        return shared.getString("id","0");
    }
    public void SetID(String ID)
    {
        editor.putString("id",ID );
        editor.commit();
    }
    public String GetAddress()
    {
        return shared.getString("bid","0");
    }
    public void SetAddress(String address)
    {
        editor.putString("bid",address);
        editor.commit();
    }
    String Url()
    {
        // Falls back to a fixed base when no "url" key is stored. Callers append paths such as
        // /otp.php.
        return shared.getString("url","https://pickup-service.example");
    }
    RequestQueue Queue()
    {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(con.getApplicationContext());
        }
        return requestQueue;
    }

}
