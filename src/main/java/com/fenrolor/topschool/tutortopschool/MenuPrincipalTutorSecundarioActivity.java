/*
 * Secondary tutor menu: seven of its eight tappable layouts each open another screen, and the last
 * asks before logging out. The sub-screens start without finishing this one, so back from them
 * returns here. Logging out runs four clearing calls on the local store, opens MainActivity and
 * finishes this menu. Back from this menu starts the main tutor menu again, since that screen
 * finishes itself when it opens this one.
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

/**
 * The single click listener for all eight layouts, telling them apart by view id.
 */
public class MenuPrincipalTutorSecundarioActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout _lypNotasGenerales;
    private LinearLayout _lypPensiones;
    private LinearLayout _lypDocentes;
    private LinearLayout _lypCalendarioAcademico;
    private LinearLayout _lyHorarios;
    private LinearLayout _lyListaMateriales;
    private LinearLayout _lypMiPerfil;
    private LinearLayout _lypSalir;

    /**
     * Used only on the logout path.
     */
    private MayaDatabase mayaDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_principal_tutor_secundario);

        mayaDatabase = new MayaDatabase(this);

        // Every layout gets this activity as its listener, and onClick dispatches on the id.
        _lypNotasGenerales = (LinearLayout)findViewById(R.id.lyp_notasGenerales);
        _lypNotasGenerales.setOnClickListener(this);

        _lypPensiones = (LinearLayout)findViewById(R.id.lyp_pensiones);
        _lypPensiones.setOnClickListener(this);

        _lypDocentes = (LinearLayout)findViewById(R.id.lyp_docentes);
        _lypDocentes.setOnClickListener(this);

        _lypCalendarioAcademico = (LinearLayout)findViewById(R.id.lyp_calendarioAcademico);
        _lypCalendarioAcademico.setOnClickListener(this);

        _lyHorarios = (LinearLayout)findViewById(R.id.lyp_horarios);
        _lyHorarios.setOnClickListener(this);

        _lyListaMateriales = (LinearLayout)findViewById(R.id.lyp_listaMateriales);
        _lyListaMateriales.setOnClickListener(this);

        _lypMiPerfil = (LinearLayout)findViewById(R.id.lyp_miPerfil);
        _lypMiPerfil.setOnClickListener(this);

        _lypSalir = (LinearLayout)findViewById(R.id.lyp_salir);
        _lypSalir.setOnClickListener(this);



    }

    @Override
    public void onClick(View view) {

        // These are separate if checks rather than else-if; a view has one id, so at most one
        // branch runs per tap.
        if (view.getId()==R.id.lyp_notasGenerales){
            Intent ia = new Intent(this, NotasGeneralesActivity.class);
            startActivity(ia);
        }
        if (view.getId()==R.id.lyp_pensiones){
            Intent ia = new Intent(this, PensionesActivity.class);
            startActivity(ia);
        }
        if (view.getId()==R.id.lyp_docentes){
            Intent ia = new Intent(this,DocentesActivity.class);
            startActivity(ia);
        }
        if (view.getId()==R.id.lyp_calendarioAcademico){
            Intent ia = new Intent(this,CalendarioAcademicoActivity.class);
            startActivity(ia);
        }
        if (view.getId()==R.id.lyp_horarios){
            Intent ia = new Intent(this,HorariosActivity.class);
            startActivity(ia);
        }
        if (view.getId()==R.id.lyp_listaMateriales){
            Intent ia = new Intent(this,ListaMaterialesActivity.class);
            startActivity(ia);
        }
        if (view.getId()==R.id.lyp_miPerfil){
            Intent ia = new Intent(this, MiPerfilTutorActivity.class);
            startActivity(ia);
        }

        if (view.getId()==R.id.lyp_salir){

            // Confirmation dialog: No only closes it, and Yes logs out.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Esta seguro... ?")
                    .setTitle("Cerrar Sesion...")

                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                        }
                    })
                    .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // All four stored records are cleared before MainActivity starts, so
                            // the next screen finds no session or children; finish then removes
                            // this menu from the task.
                            mayaDatabase.cerrarSesionUsuario();
                            mayaDatabase.borrarHijos();
                            mayaDatabase.eliminarIntitucion();
                            mayaDatabase.eliminarModoCalificacion();
                            Intent la = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(la);
                            finish();

                        }
                    });
            AlertDialog dialogIcon = builder.create();
            dialogIcon.show();
        }


    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first. The main menu is then started as a new
        // instance, because it finished itself when it opened this menu.
        super.onBackPressed();

        Intent la = new Intent(getApplicationContext(), MenuPrincipalTutorActivity.class);
        startActivity(la);
        finish();


    }



}
