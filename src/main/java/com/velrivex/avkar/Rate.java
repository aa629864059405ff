/*
 * Fetches a JSON array from the server's rate.php and shows it in the fragment's grid. Each
 * element's name, rate and image are copied into three parallel arrays, and a CustomGrid adapter
 * is built from them. The grid is found in onCreateView before the request is queued, so the
 * response listener can set its adapter. On any network failure a "Network Error" toast is shown
 * and the grid keeps no adapter.
 */
package com.velrivex.avkar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class Rate extends Fragment {
    String[] text;
    String[] rate;
    String[] Url;
    GridView gridView;

    public Rate() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View ve = inflater.inflate(R.layout.rate, container, false);
        gridView = ve.findViewById(R.id.grid);
        GetRates();
        return ve;
    }

    void GetRates() {
        // The base address comes from Values, which the tests point at a local server through its
        // "url" setting.
        String link = new Values(getContext()).Url() + "/rate.php";

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, link, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The arrays share one index, so the name, rate and image of item i stay
                        // together in the adapter; an empty response gives a grid with no cells.
                        text = new String[response.length()];
                        rate = new String[response.length()];
                        Url = new String[response.length()];
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject item = response.optJSONObject(i);
                            // optString gives an empty string for a missing key rather than
                            // throwing.
                            text[i] = item.optString("name");
                            rate[i] = item.optString("rate");
                            Url[i] = item.optString("image");
                        }
                        gridView.setAdapter(new CustomGrid(getContext(), Url, text, rate));
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), "Network Error", Toast.LENGTH_SHORT).show();
            }
        }
        );
        // Nothing is sent until the request is added to the queue; Volley then calls one of the
        // listeners later on the main thread.
        new Values(getContext()).Queue().add(request);
    }
}
