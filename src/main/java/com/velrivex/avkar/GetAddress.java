/*
 * Asks for the user's address once, saves it through Values and then opens Home. The save button
 * stores whatever was typed, starts Home and finishes this screen.
 */
package com.velrivex.avkar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class GetAddress extends Activity {
    EditText Address;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_address);

        Address=findViewById(R.id.addre);

        Values values=new Values(getApplicationContext());
        // The stored default is "0", which has length 1, so Home opens at once only when a saved
        // address is longer than two characters.
        if((values.GetAddress().length()>2)){
            Intent intent=new Intent(GetAddress.this,Home.class);
            startActivity(intent);
        }

        Button saveButton=findViewById(R.id.saveadd);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Values values=new Values(getApplicationContext());
                values.SetAddress(Address.getText().toString());

                Intent intent=new Intent(GetAddress.this,Home.class);
                startActivity(intent);
                finish();
            }
        });

    }
}
