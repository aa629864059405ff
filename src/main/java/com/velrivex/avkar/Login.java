/*
 * Signs the user in with a phone number and a one-time code that the server checks, in two phases
 * tracked by flag. With flag 0, the button checks for a ten-character number and sends it through
 * RequestOTP. A reply of "1" reveals the code field, relabels the button and sets flag to 1. With
 * flag 1, the button passes the remembered Number and the typed code to CheckOTP. Its "1" reply
 * stores the number as the ID and opens GetAddress. Both requests build on Values.Url() and go
 * onto the shared Volley queue.
 */
package com.velrivex.avkar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

public class Login extends Activity {
    EditText editText;
    EditText otp;
    Button LoginB;
    String Number;
    /**
     * 0 while a number is awaited, 1 once the server has accepted the code request. Only
     * RequestOTP's success handler changes it.
     */
    int flag = 0;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        editText = findViewById(R.id.username_id);
        otp = findViewById(R.id.password_id);
        LoginB = findViewById(R.id.btn_sign_in_id);
        dialog = new ProgressDialog(getApplicationContext());
        dialog.setMessage("Sending OTP");
        Values v = new Values(getApplicationContext());
        // The stored ID defaults to "0", which has length 1, so only a saved ten-character number
        // skips the login step.
        if (v.GetID().length() > 9) {
            Intent i = new Intent(Login.this, GetAddress.class);
            startActivity(i);
        }
        LoginB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag == 0) {
                    // Only the length is checked here: exactly ten characters.
                    if (editText.getText().toString().length() != 10) {
                        Toast.makeText(Login.this, "Enter Correct Mobile Number", Toast.LENGTH_SHORT).show();
                    } else {
                        // Number is kept so the verify phase sends the same number that received
                        // the code.
                        Number = editText.getText().toString();
                        RequestOTP(Number);
                        Toast.makeText(Login.this, "Sending OTP Please Wait", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    String votp = otp.getText().toString();
                    CheckOTP(Number, votp);
                }
            }
        });
    }

    void CheckOTP(final String num, String otp) {
        // Uri.encode percent-escapes the number and the code, so characters such as & or spaces
        // cannot break the query string.
        String Url = new Values(getApplicationContext()).Url() +
                "/votp.php?" + "num=" + Uri.encode(num) + "&otp=" + Uri.encode(otp);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, Url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // matches("1") needs the whole trimmed reply to be exactly "1". Any other
                        // body, such as "0" or "1 ok", does nothing and leaves the user on this
                        // screen.
                        if (response.trim().matches("1")) {
                            Values v = new Values(getApplicationContext());
                            v.SetID(Number);
                            Intent i = new Intent(Login.this, GetAddress.class);
                            startActivity(i);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_LONG).show();
                Log.i("test", "Error :" + error.toString());
            }
        });
        new Values(getApplicationContext()).Queue().add(stringRequest);
    }

    void RequestOTP(String number) {
        String Url = new Values(getApplicationContext()).Url() +
                "/otp.php?" + "num=" + Uri.encode(number);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, Url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response 000", response);
                        // Same exact-"1" test. Any other reply leaves flag at 0, so the next press
                        // requests a code again.
                        if (response.trim().matches("1")) {
                            otp.setVisibility(View.VISIBLE);
                            LoginB.setText("Verify OTP");
                            flag = 1;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                dialog.cancel();
                            }


                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    dialog.cancel();
                }

                Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_LONG).show();
                Log.i("test", "Error :" + error.toString());
            }
        });
        new Values(getApplicationContext()).Queue().add(stringRequest);

    }


}
