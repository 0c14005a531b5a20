/*
 * Asks the user to rate the app and reports the answer through the result code. Opening the store
 * page gives 1, "another day" gives 2, and "already voted" gives 3. onCreate sets 2 as the default
 * result in advance, so closing the screen by any other means reports 2.
 */
package com.garnofen.sopaletras;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import cat.lib.utils.StringUtils;

public class GooglePlayVoteActivity extends Activity {

	private Activity activity = null;
	private Button btnGotoGoogle = null;
	private Button btnAnotherDay = null;
	private Button btnAlreadyVoted = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_googleplay_vote);
		
        btnGotoGoogle = (Button)findViewById(R.id.btnGotoGoogle);
        btnAnotherDay = (Button)findViewById(R.id.btnAnotherDay);
        btnAlreadyVoted = (Button)findViewById(R.id.btnAlreadyVoted);

        btnGotoGoogle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Starts the view intent before finishing, so the store or browser opens while
				// this screen closes.
				openUrl("https://play.google.com/store/apps/details?id=com.garnofen.sopaletras");
				setResult(1);
				finish();
			}

        });

        btnAnotherDay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setResult(2);
				finish();
			}

        });

        btnAlreadyVoted.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setResult(3);
				finish();
			}

        });
        
        // Leaving the screen without choosing counts as "another day"
        setResult(2);
	}
	
	private void openUrl(String url) {
        if (url != null) {
            if (!StringUtils.copy(url, 0, 4).equalsIgnoreCase("http"))
                    url = "http://" + url;
            // ACTION_VIEW with this Uri lets the system pick the app that handles the address,
            // such as a browser or the store app.
            startActivity(new Intent("android.intent.action.VIEW").setData(Uri.parse(url)));
		}
	}

}
