/*
 * Read-only profile screen that fills an avatar and several text views from values in the local
 * store, with the profession field always set empty. Back is handled by hand: the stored
 * application type chooses which secondary menu to return to, and any value other than BASICO or
 * ESTANDAR leaves back doing nothing.
 */
package com.fenrolor.topschool.tutortopschool;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.fenrolor.topschool.tutortopschool.util.Maya;
import com.fenrolor.topschool.tutortopschool.util.MayaDatabase;

public class MiPerfilTutorActivity extends AppCompatActivity{

    private Maya maya;
    private MayaDatabase mayaDatabase;

    private ImageView _ivAvatarTutorPerfil;
    private TextView _tvNombreTutorPerfil;
    private TextView _tvProfesionTutorPerfil;
    private TextView _tvDispositivo;
    private TextView _tvTokenSeguridad;
    private TextView _tvCodigoSesion;
    private TextView _tvVersionAplicacion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mi_perfil_tutor);

        maya = new Maya(this);
        mayaDatabase = new MayaDatabase(this);

        _ivAvatarTutorPerfil = (ImageView)findViewById(R.id.iv_avatarTutorPerfil);
        _tvNombreTutorPerfil = (TextView)findViewById(R.id.tv_nombreTutorPerfil);
        _tvProfesionTutorPerfil = (TextView)findViewById(R.id.tv_profecionTutorPerfil);

        _tvDispositivo = (TextView)findViewById(R.id.tv_dispositivo);
        _tvTokenSeguridad= (TextView)findViewById(R.id.tv_tokenSeguridad);

        _tvCodigoSesion = (TextView)findViewById(R.id.tv_codigoSesion);
        _tvVersionAplicacion = (TextView)findViewById(R.id.tv_versionAplicacion);

        // Uses the same avatar rule as the main menu: the server URL plus the stored avatar path,
        // with the tutor placeholder while loading.
        Glide.with(this)
                .load(mayaDatabase.buscarUrlServidor()+mayaDatabase.buscarAvatarLogueado())
                .centerCrop()
                .placeholder(R.drawable.ic_avatar_tutor)
                .into(_ivAvatarTutorPerfil);

        _tvNombreTutorPerfil.setText(mayaDatabase.buscarNombreLogeado());

        _tvProfesionTutorPerfil.setText("");

        // The device name, token, session code and version are shown as stored, with no
        // formatting.
        _tvDispositivo.setText(mayaDatabase.buscarNombreDispositivo());
        _tvTokenSeguridad.setText(mayaDatabase.buscarTokenSeguridad());

        _tvCodigoSesion.setText(mayaDatabase.buscarCodigoSesion());
        _tvVersionAplicacion.setText(mayaDatabase.buscarVersionApliacion());







    }


    @Override
    public void onBackPressed(){
        // Does not call super, so back acts only when the type matches one of the two strings.
        // CLEAR_TOP removes the activities above the target if it is already in the task, and
        // finish closes this profile.
        if (mayaDatabase.buscarTipoAplicacion().equals("BASICO")){
            //ir al menu principar  plan basico secundario
            Intent impd = new Intent(this, MenuPlanBasicoPrincipalTutorSecundarioActivity.class);
            impd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(impd);
            finish();
        }else if (mayaDatabase.buscarTipoAplicacion().equals("ESTANDAR")){
            //ir al menu principar secundario
            Intent impd = new Intent(this, MenuPrincipalTutorSecundarioActivity.class);
            impd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(impd);
            finish();
        }

    }
}
