/*
 * Lets a user set a new password for an account identified by a user ID. onCreate wires two pairs
 * of eye icons that switch the new and confirm password fields between masked and plain text, and
 * a reset button that checks the input before calling resetpassword. resetpassword posts the type,
 * the stored language, the user ID and the new password to the forget-password endpoint with
 * Volley, and closes the screen when the JSON reply's "error" flag is false. The request queue is
 * created on first use, kept in a field for later taps, and stopped in onDestroy.
 */
package com.belrevex.activities;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belrevex.R;
import com.belrevex.Rest.ApiUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgetPassword extends AppCompatActivity {
    EditText USERID,newpassword,confirmpassword;
    Button resetpass;
    ImageView shown,hiden,showc,hidec;
    /**
     * Overwritten from the fields on every reset tap, before validation, so they hold the last
     * typed values even when validation then fails.
     */
    String username="",userpassword="";
    SharedPreferences sharedPreferences;
    /**
     * Created by resetpassword on first use and reused by later taps; onDestroy stops it and sets
     * it back to null.
     */
    RequestQueue requestQueue;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgetpassword);

        // Default shared preferences; getParams reads the "language" key from here for the "lan"
        // parameter.
        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        USERID=(EditText)findViewById(R.id.userId);
        newpassword=(EditText)findViewById(R.id.et_newpass);
        confirmpassword=(EditText)findViewById(R.id.et_tesetpassword);
        resetpass=(Button)findViewById(R.id.btn_restpass);
        shown=(ImageView)findViewById(R.id.show);
        hiden=(ImageView)findViewById(R.id.hide);
        showc=(ImageView)findViewById(R.id.showc);
        hidec=(ImageView)findViewById(R.id.hidec);


        // Each icon pair toggles one field: tapping shown applies password masking and swaps to
        // hiden, and tapping hiden removes the masking and swaps back, so one icon of the pair is
        // visible after either tap.
        shown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                shown.setVisibility(View.GONE);
                hiden.setVisibility(View.VISIBLE);
            }
        });
        hiden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                shown.setVisibility(View.VISIBLE);
                hiden.setVisibility(View.GONE);
            }
        });

        // Same toggle for the confirm field, using the showc and hidec pair.
        showc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                showc.setVisibility(View.GONE);
                hidec.setVisibility(View.VISIBLE);
            }
        });
        hidec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                showc.setVisibility(View.VISIBLE);
                hidec.setVisibility(View.GONE);
            }
        });

        resetpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are read before any check, and the user ID is not trimmed, so
                // surrounding spaces are sent as typed.
                username=USERID.getText().toString();
                userpassword=newpassword.getText().toString();
                // Both tests are true only for an empty ID; any non-empty text, even whitespace,
                // goes on to the password comparison.
                if(USERID.getText().toString().equalsIgnoreCase("")|USERID.getText().toString().isEmpty())
                {
                    String str = getApplicationContext().getResources().getString(R.string.entermb);
                    USERID.setError(str);
                }else
                {
                    // Exact, case-sensitive comparison; two empty password fields count as
                    // matching, so an empty password would be sent.
                    if(newpassword.getText().toString().equals(confirmpassword.getText().toString()))
                    {
                        // The type sent from this screen is always "user".
                        resetpassword("user",username,userpassword);
                    }
                    else
                    {
                        String str = getApplicationContext().getResources().getString(R.string.conf_pass);
                        confirmpassword.setError(str);
                        // Only the confirm field is cleared on a mismatch, so the user retypes
                        // just the confirmation.
                        confirmpassword.setText("");

                    }
                }

            }
        });


    }

    private void resetpassword(final String type,final String username, final String password){
        // The last two arguments make it non-indeterminate and non-cancelable, so back cannot
        // close it; one of the two listeners below must dismiss it.
        final ProgressDialog loading = ProgressDialog.show(this,"Loading", "please wait!!", false,false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrls.FORGETPASSWORD,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed first in both listeners so the dialog does not outlive the
                        // request.
                        loading.dismiss();
                        Log.e("forgetpassword response",response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getBoolean throws when "error" is missing or not a boolean, and a
                            // non-JSON body throws in the constructor; both land in the catch and
                            // show the generic message.
                            if(!jsonObject.getBoolean("error"))
                            {
                                String str = getApplicationContext().getResources().getString(R.string.updatepro);
                                Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
                                // Closing the activity on success returns the user to the previous
                                // screen.
                                finish();
                            }else {
                                Toast.makeText(getApplicationContext(), R.string.somethingwrong, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), R.string.somethingwrong, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loading.dismiss();
                        volleyError.printStackTrace();
                        // Checks run in order and the first match wins; network, auth and
                        // no-connection failures all show the same no-internet text, and an error
                        // of any type not listed here shows no toast.
                        if (volleyError instanceof NetworkError) {
                            String str = getApplicationContext().getResources().getString(R.string.nointernet);
                            Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
                        } else if (volleyError instanceof ServerError) {
                            Toast.makeText(getApplicationContext(), "The server could not be found. Please try again after some time!!", Toast.LENGTH_SHORT).show();
                        } else if (volleyError instanceof AuthFailureError) {
                            String str = getApplicationContext().getResources().getString(R.string.nointernet);
                            Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
                        } else if (volleyError instanceof ParseError) {
                            String str = getApplicationContext().getResources().getString(R.string.parsingerror);
                            Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
                        } else if (volleyError instanceof NoConnectionError) {
                            String str = getApplicationContext().getResources().getString(R.string.nointernet);
                            Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
                        } else if (volleyError instanceof TimeoutError) {
                            String str = getApplicationContext().getResources().getString(R.string.connectiontimeout);
                            Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
                        }
                    }
                }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("type",type);
                params.put("lan",sharedPreferences.getString("language",""));
                params.put("username",username);
                params.put("password", password);
                // Logs only the parameter names, not their values.
                Log.e("rallenia forget",String.valueOf(params.keySet()));
                return params;
            }

        };

        // Keeps one queue per activity instance; after onDestroy sets it to null, a later call
        // would build a fresh one.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // Stopping halts the queue's dispatchers so no more requests run for this screen; the null
        // check covers the case where reset was never tapped.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }


}
