/*
 * Sends a pickup request for the signed-in user. The address field is prefilled from Values, and
 * Submit sends the address, the description and the stored ID to the server's submit endpoint. On
 * any reply, Invisible hides the form and shows the image. On a network error the form stays, so
 * the user can submit again.
 */
package com.velrivex.avkar;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

public class RequestPage extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    String[] text;
    String[] rate;
    String[] Url;
    EditText Address;
    EditText Discription;
    ImageView imageView;
    Button Submit;
    ProgressDialog dialog;

    private String mParam1;
    private String mParam2;


    private OnFragmentInteractionListener mListener;


    public RequestPage() {
        // Required empty public constructor
    }

    /**
     * The two strings go into the arguments bundle so that onCreate can read them back into
     * mParam1 and mParam2, including after the system recreates the fragment.
     */
    public static RequestPage newInstance(String param1, String param2) {
        RequestPage fragment = new RequestPage();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    GridView gridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View ve = inflater.inflate(R.layout.requestpage, container, false);

        Address = ve.findViewById(R.id.address);
        imageView = ve.findViewById(R.id.img);
        Discription = ve.findViewById(R.id.dis);
        Values values = new Values(getContext());
        // GetAddress returns "0" when nothing has been saved, so in that case the field shows "0".
        Address.setText(values.GetAddress());
        Submit = ve.findViewById(R.id.pickup);
        // The form is made visible every time the view is created, so a later view starts with the
        // form showing even if Invisible ran before.
        Address.setVisibility(View.VISIBLE);
        Discription.setVisibility(View.VISIBLE);
        Submit.setVisibility(View.VISIBLE);
        dialog = new ProgressDialog(getContext());
        dialog.setMessage("Sending Data To Server");

        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String add=Address.getText().toString();
                String dia=Discription.getText().toString();
                // The address must be longer than 2 characters and the description longer than 3.
                // For example, "Hall" (4) passes as a description and "Box" (3) does not.
                if(add.length()>2&&dia.length()>3){
                    SendData(add,dia);
                    Toast.makeText(getContext(), "Sending Pickup Request", Toast.LENGTH_SHORT).show();
                    // The dialog is shown only on M and later, which matches the cancel calls in
                    // SendData's handlers, so show and cancel stay paired.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        dialog.show();
                    }

                }else {
                    Toast.makeText(getContext(), "Enter All Details", Toast.LENGTH_SHORT).show();
                }
            }
        });


        return ve;


    }
    /**
     * Leaves only the image on screen by hiding the three form views.
     */
    void Invisible(){
        Address.setVisibility(View.INVISIBLE);
        Discription.setVisibility(View.INVISIBLE);
        Submit.setVisibility(View.INVISIBLE);
        imageView.setVisibility(View.VISIBLE);
    }
    void SendData(String address,String discription) {
        RequestQueue requestQueue = new Values(getContext()).Queue();
        // Each value is percent-encoded, so spaces, & or = in the address or description stay
        // inside their own parameter.
        String Url = new Values(getContext()).Url() + "/submit.php?" + "num="
                + Uri.encode(new Values(getContext()).GetID()) + "&add=" + Uri.encode(address)
                + "&dis=" + Uri.encode(discription);

        StringRequest request = new StringRequest(Request.Method.GET, Url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any reply body counts as success. The content is not checked, unlike the
                        // exact "1" test in Login.
                        Toast.makeText(getContext(), "Submitted Successfully", Toast.LENGTH_SHORT).show();
                        Invisible();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            dialog.cancel();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), "Network Error", Toast.LENGTH_SHORT).show();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    dialog.cancel();
                }
            }
        }
        );
        requestQueue.add(request);

    }

    /**
     * Does nothing while mListener is null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
