// Stand-in for the host's OAID service: answers OaidInterface with an anonymous id made once per install.
package com.supergame.jlzz.qihoo;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.qihoo.mysdk.report.session.OaidInterface;

import java.util.UUID;

public final class OaidService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new OaidInterface.Stub() {
            @Override
            public boolean isSupported() {
                return true;
            }

            @Override
            public String getOaid() {
                // Makes a random id once per install and keeps it in this app's preferences,
                // unlike a real OAID, which the device's system supplies.
                SharedPreferences prefs = getSharedPreferences("oaid_service", MODE_PRIVATE);
                String oaid = prefs.getString("oaid", null);
                if (oaid == null) {
                    oaid = UUID.randomUUID().toString();
                    prefs.edit().putString("oaid", oaid).commit();
                }
                return oaid;
            }
        };
    }
}
