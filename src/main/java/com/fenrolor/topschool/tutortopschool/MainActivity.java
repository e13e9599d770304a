/*
 * Splash screen: subscribes to a messaging topic, asks Firebase Cloud Messaging for the
 * registration token, then after three seconds on a background thread opens a menu when a
 * logged-in name is stored, or else LoginActivity with the token as an extra. The token arrives on
 * a callback, so LoginActivity gets an empty string if it has not arrived within those three
 * seconds.
 */
package com.fenrolor.topschool.tutortopschool;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.fenrolor.topschool.tutortopschool.util.Maya;
import com.fenrolor.topschool.tutortopschool.util.MayaDatabase;

public class MainActivity extends AppCompatActivity {

    private Intent i;

    private Maya maya;
    private MayaDatabase mayaDatabase;

    //FCM
    volatile String token_app = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // The subscription result is ignored.
        FirebaseMessaging.getInstance().subscribeToTopic("TopicName")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                // On failure the token stays "".
                if (!task.isSuccessful()) {
                    return;
                }
                // Get new FCM registration token
                token_app = task.getResult();
                // Log
                Log.e("TOKEN", token_app);
            }
        });

        maya = new Maya(this);
        mayaDatabase = new MayaDatabase(this);

        Thread timer = new Thread() {
            public void run() {
                try {
                    sleep(3000);
                } catch (InterruptedException er) {
                    er.printStackTrace();
                } finally {
                    // Runs even when the sleep is interrupted, so navigation always happens.
                    if (!mayaDatabase.buscarNombreLogeado().isEmpty()) {
                        //Ya esta logeado
                        if (mayaDatabase.buscarTipoAplicacion().equals("BASICO")) {
                            //BASICO
                            Intent iap = new Intent(getApplicationContext(), MenuPlanBasicoPrincipalTutorActivity.class);
                            startActivity(iap);
                        } else if (mayaDatabase.buscarTipoAplicacion().equals("ESTANDAR")) {
                            //ESTANDAR
                            Intent iap = new Intent(getApplicationContext(), MenuPrincipalTutorActivity.class);
                            startActivity(iap);
                        }

                    } else {
                        //Aún no esta logeado
                        i = new Intent(getApplicationContext(), LoginActivity.class);
                        i.putExtra("token_app", token_app);
                        startActivity(i);
                    }
                }
                // Closes the splash so back does not return to it.
                finish();
            }
        };
        timer.start();
    }
}
