/*
 * Shows a splash screen, then after 1.5 seconds picks the next screen from two stored login flags.
 * With both the company and user flags set it opens the dashboard, with only the company flag it
 * opens user login, and otherwise it opens organization login. When the company flag is set, it
 * also shows the company logo and name that organization login saved.
 */
package quatatra.com.easyaccountingapp.LoginSession;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import quatatra.com.easyaccountingapp.Activity_new_dashboard;
import quatatra.com.easyaccountingapp.R;

public class Activity_splash extends AppCompatActivity {
TextView mname;
CircleImageView img;
Boolean userlogin;
Boolean companylogin;
String url;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_splash);
        img = (CircleImageView) findViewById(R.id.img);
        mname = (TextView) findViewById(R.id.name);
        // Both flags default to false when they were never written, which routes to organization
        // login.
        userlogin = getSharedPreferences("User_session", MODE_PRIVATE).getBoolean("login", false);
        companylogin = getSharedPreferences("company_session", MODE_PRIVATE).getBoolean("login", false);
        SharedPreferences sp = getSharedPreferences("CompanyInformation", MODE_PRIVATE);
        url = sp.getString("companyLogoLink", "");
        String app_name = sp.getString("companyName", "");
        if (companylogin) {
            // Picasso loads the logo from the saved link in the background and places it into the
            // circle view when it arrives.
            Picasso.with(this).load(url).into(img);
            mname.setText(app_name);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // The Runnable runs on the main thread after 1500 ms. Each branch calls finish, so back
        // never returns to the splash.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (companylogin) {
                    if (userlogin) {
                        startActivity(new Intent(Activity_splash.this, Activity_new_dashboard.class));
                        finish();
                    }
                    else {
                        startActivity(new Intent(Activity_splash.this, Activity_user_login.class));
                        finish();
                    }
                }
                else {
                    startActivity(new Intent(Activity_splash.this, Activity_org_login.class));
                    finish();
                }

            }
        }, 1500);
    }
}
