/*
 * Shows the tutor's secondary menu. Most tiles open another screen on top of this one, so the back
 * key returns here. The log-out tile asks for confirmation, clears the stored session data through
 * MayaDatabase and returns to MainActivity. Because the main tutor screen finishes itself when it
 * opens this menu, the back key here starts that main screen again.
 */
package com.fenrolor.topschool.tutortopschool;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.fenrolor.topschool.tutortopschool.util.MayaDatabase;

public class MenuPlanBasicoPrincipalTutorSecundarioActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout _lypDocentes, _lypCalendarioAcademico, _lyAsistencia, _lyListaMateriales, _lypSalir, _lypMiPerfil;
    private MayaDatabase mayaDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_plan_basico_principal_tutor_secundario);

        mayaDatabase = new MayaDatabase(this);


        _lypDocentes = (LinearLayout) findViewById(R.id.lyp_docentes);
        _lypDocentes.setOnClickListener(this);

        _lypCalendarioAcademico = (LinearLayout) findViewById(R.id.lyp_calendarioAcademico);
        _lypCalendarioAcademico.setOnClickListener(this);

        _lyAsistencia = (LinearLayout) findViewById(R.id.lyp_asistencia);
        _lyAsistencia.setOnClickListener(this);

        _lyListaMateriales = (LinearLayout) findViewById(R.id.lyp_listaMateriales);
        _lyListaMateriales.setOnClickListener(this);

        _lypMiPerfil = (LinearLayout) findViewById(R.id.lyp_miPerfil);
        _lypMiPerfil.setOnClickListener(this);

        _lypSalir = (LinearLayout) findViewById(R.id.lyp_salir);
        _lypSalir.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The id checks are separate ifs rather than else-ifs; only one can match a given view.
        // Unlike the main screen, these tiles do not finish this activity.
        if (v.getId() == R.id.lyp_docentes) {
            Intent ia = new Intent(this, DocentesActivity.class);
            startActivity(ia);
        }
        if (v.getId() == R.id.lyp_calendarioAcademico) {
            Intent ia = new Intent(this, CalendarioAcademicoActivity.class);
            startActivity(ia);
        }
        if (v.getId() == R.id.lyp_asistencia) {
            Intent ia = new Intent(this, AsistenciaActivity.class);
            startActivity(ia);
        }
        if (v.getId() == R.id.lyp_listaMateriales) {
            Intent ia = new Intent(this, ListaMaterialesActivity.class);
            startActivity(ia);
        }
        if (v.getId() == R.id.lyp_miPerfil) {
            Intent ia = new Intent(this, MiPerfilTutorActivity.class);
            startActivity(ia);
        }

        if (v.getId() == R.id.lyp_salir) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Esta seguro... ?")
                    .setTitle("Cerrar Sesion...")
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        // "No" only closes the dialog and leaves the session as it was.
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    })
                    .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // Borrando estado de logeado en la App;
                            mayaDatabase.cerrarSesionUsuario();
                            mayaDatabase.borrarHijos();
                            mayaDatabase.eliminarIntitucion();
                            mayaDatabase.eliminarModoCalificacion();

                            Intent la = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(la);
                            // This menu is finished so it does not stay in the back stack under
                            // the login screen.
                            finish();
                        }
                    });
            AlertDialog dialogIcon = builder.create();
            dialogIcon.show();

        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity. A new main tutor screen is then started because the
        // previous one finished itself when it opened this menu.
        super.onBackPressed();
        Intent la = new Intent(getApplicationContext(), MenuPlanBasicoPrincipalTutorActivity.class);
        startActivity(la);
        finish();
    }
}
