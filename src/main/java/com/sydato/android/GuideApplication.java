package com.sydato.android;

import android.app.Application;

import com.squareup.picasso.Picasso;
import com.sydato.chat.conversation.TwilioMediaRequestHandler;

public class GuideApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Picasso.setSingletonInstance(new Picasso.Builder(this)
                .addRequestHandler(new TwilioMediaRequestHandler(this))
                .build());
    }
}
