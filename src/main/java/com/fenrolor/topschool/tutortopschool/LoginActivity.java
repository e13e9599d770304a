/*
 * Runs the tutor sign-in screen: it posts the typed credentials, a push token and the device name
 * to the server address kept in MayaDatabase, and on success stores the user, children, grading
 * periods and institution before opening a menu chosen by the stored application type. onCreate
 * runs cerrarSesionUsuario, asks for permissions, and uses the saved run mode to decide whether
 * the server URL field shows. Holding the logo for two seconds opens a hidden panel whose radio
 * buttons and URL field are saved through editarConfiguraciones. The login timeout comes from a
 * waiting time read once when the screen is created.
 */
package com.fenrolor.topschool.tutortopschool;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenrolor.topschool.tutortopschool.service.VolleySingleton;
import com.fenrolor.topschool.tutortopschool.util.Maya;
import com.fenrolor.topschool.tutortopschool.util.MayaDatabase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener{

    private Button _btnIniciarSesion, _btnGuardarDesarrolador;
    private EditText _etUsuario, _etContrasenia, _etUrlDominio;
    private Maya maya;
    private MayaDatabase mayaDatabase;
    private ImageView _ivLogoInstitucionLogin;
    private LinearLayout _lyPanelDesarrolador;
    private RadioButton _rbDebug, _rbProduction, _rbSi, _rbNo;
    /**
     * Set false on ACTION_DOWN and true on ACTION_UP; the delayed runnable reads it 2000 ms later
     * to tell a held press from a short tap.
     */
    private boolean cancelLongClick = false;
    private final int REQUEST_CODE_ASK_PERMISSION = 111;
    /**
     * Waiting time read from the database in onCreate and multiplied by 2500 for the request
     * timeout, so 5 gives 12500 ms.
     */
    private int TIEMPO_PETICION = 5;
    /**
     * Keeps its previous value when neither radio button of its pair is checked, so saving then
     * writes the earlier choice again.
     */
    private String EJECUCION = "PRODUCTION";
    private String INCOGNITO = "NO";
    //FCM
    private String TOKEN_APP = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        maya = new Maya(this);
        mayaDatabase = new MayaDatabase(this);
        // Read only here, so a new waiting time stored by a later login does not change this
        // screen's timeout.
        TIEMPO_PETICION = mayaDatabase.buscarTiempoEsperaPeticiones();
        //FCM
        TOKEN_APP = getIntent().getStringExtra("token_app");

        _etUsuario = (EditText) findViewById(R.id.et_usuario);
        _etContrasenia = (EditText) findViewById(R.id.et_contrasenia);
        _btnIniciarSesion = (Button) findViewById(R.id.btn_iniciarSesion);
        _btnIniciarSesion.setOnClickListener(this);
        _etUrlDominio = (EditText) findViewById(R.id.et_urlDominio);
        solicitarPermisos();
        // Runs on every creation of this screen, before any login request is sent.
        mayaDatabase.cerrarSesionUsuario();
        inicializarView();
        // Needs _etUrlDominio, which is looked up above, so it must run after that findViewById.
        cargarConfiguracionesDesarrollador();
    }

    private void cargarConfiguracionesDesarrollador(){
        // A stored mode that is neither "DEBUG" nor "PRODUCTION" leaves the URL field as the
        // layout declares it.
        if (mayaDatabase.buscarModoEjecucion().equals("DEBUG")){
            _etUrlDominio.setText(mayaDatabase.buscarUrlServidor());
            _etUrlDominio.setVisibility(View.VISIBLE);
        } else {
            if (mayaDatabase.buscarModoEjecucion().equals("PRODUCTION")){
                _etUrlDominio.setVisibility(View.GONE);
            }
        }
    }

    private void inicializarView(){
        _ivLogoInstitucionLogin = (ImageView) findViewById(R.id.iv_logoInstitucionLogin);
        _ivLogoInstitucionLogin.setOnTouchListener(this);
        _lyPanelDesarrolador = (LinearLayout) findViewById(R.id.ly_panelDesarrolador);
        _lyPanelDesarrolador.setVisibility(View.GONE);
        //configuracion
        _rbDebug = (RadioButton) findViewById(R.id.rb_debug);
        _rbProduction = (RadioButton) findViewById(R.id.rb_production);
        _rbSi = (RadioButton) findViewById(R.id.rb_si);
        _rbNo = (RadioButton) findViewById(R.id.rb_no);
        _btnGuardarDesarrolador = (Button) findViewById(R.id.btn_guardarDesarrolador);
        _btnGuardarDesarrolador.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_iniciarSesion){
            // Login only starts when accesoInternet returns 1; because of &&, a blank user name
            // stops the check before the password field gets its error.
            if (maya.accesoInternet() == 1){
                if (validarUsuario() && validarContraseña()){
                    LoginUsuario();
                }
            }
        }

        if (v.getId() == R.id.btn_guardarDesarrolador){
            if (_rbDebug.isChecked()){
                EJECUCION = "DEBUG";
            }
            if (_rbProduction.isChecked()){
                EJECUCION = "PRODUCTION";
            }

            if (_rbSi.isChecked()){
                INCOGNITO = "SI";
            }
            if (_rbNo.isChecked()){
                INCOGNITO = "NO";
            }
            // The URL is trimmed before saving; hiding the panel and reapplying the saved mode
            // hides the URL field again once PRODUCTION is chosen.
            mayaDatabase.editarConfiguraciones(_etUrlDominio.getText().toString().trim(),EJECUCION,INCOGNITO);
            _lyPanelDesarrolador.setVisibility(View.GONE);
            cargarConfiguracionesDesarrollador();
        }
    }

    private void LoginUsuario() {
        // Dismissed by the error listener, on a JSONException, and when estado is "s", "n", "p" or
        // "f".
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Cargando configuraciones...");
        pDialog.show();
        // The endpoint is the stored server address with a fixed path appended.
        String url = mayaDatabase.buscarUrlServidor() + "/home/?/sitio/app-autenticar-tutor";
        Log.d("URL ", url);
        Log.d("SESION ", _etUsuario.getText().toString().trim());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response ", "" + response.length());
                try {
                    JSONObject jsonSesion = new JSONObject(response);
                    String mensaje = jsonSesion.optString("mensaje");
                    String estado = jsonSesion.optString("estado");
                    // "s" means success: the stored user keeps the trimmed name and password as
                    // typed, next to the server's fields.
                    if (estado.equals("s")){
                        JSONObject jsonUsuario = jsonSesion.getJSONObject("datos");
                        mayaDatabase.addUsuario(jsonUsuario.optString("nombres") + " " + jsonUsuario.optString("apellidos"),
                                "" + jsonUsuario.optString("id_rol"),
                                "" + jsonUsuario.optString("rol"),
                                "" + jsonUsuario.optString("persona_id"),
                                "" + jsonUsuario.optString("correo"),
                                "" + jsonUsuario.optString("avatar"),
                                "" + jsonUsuario.optString("estado"),
                                "" + jsonUsuario.optString("id_usuario"),
                                "" + _etUsuario.getText().toString().trim(),
                                "" + _etContrasenia.getText().toString().trim(),
                                "" + jsonUsuario.optString("id_gestion"),
                                "" + jsonUsuario.optString("token"),
                                "" + jsonUsuario.optString("codigo_sesion"),
                                "" + jsonUsuario.optString("nombre_dispositivo"),
                                "" + jsonUsuario.optString("version_tutor_app"),
                                "" + jsonUsuario.optString("tipo_aplicacion")
                        );

                        // optJSONArray gives null when "hijos" is missing, and that value goes to
                        // addHijos unchanged.
                        JSONArray jsonCursos = jsonSesion.optJSONArray("hijos");
                        mayaDatabase.addHijos(jsonCursos);

                        JSONArray jsonModoCalificacion = jsonSesion.optJSONArray("modo_calificacion");
                        // Walks every grading mode from index 0 to length - 1, storing each one's
                        // id, description and start and end dates.
                        for (int i = 0; i <= jsonModoCalificacion.length() - 1; i++) {
                            JSONObject jsonObjectMC = jsonModoCalificacion.getJSONObject(i);
                            mayaDatabase.addModocalificacion(""+jsonObjectMC.optString("id_modo_calificacion"),
                                    ""+jsonObjectMC.optString("descripcion"),
                                    ""+jsonObjectMC.optString("fecha_inicio"),
                                    ""+jsonObjectMC.optString("fecha_final"));
                        }

                        // getJSONObject throws when "institucion" is missing; the catch then only
                        // closes the dialog, and the user and children already stored remain.
                        JSONObject jsonInstitucion = jsonSesion.getJSONObject("institucion");
                        mayaDatabase.addInstitucion(jsonInstitucion.optInt("id_institucion"),
                                jsonInstitucion.optString("nombre_corto"),
                                jsonInstitucion.optString("nombre"),
                                jsonInstitucion.optString("sigla"),
                                jsonInstitucion.optString("lema"),
                                jsonInstitucion.optString("direccion"),
                                jsonInstitucion.optString("telefono"),
                                jsonInstitucion.optString("correo"),
                                jsonInstitucion.optString("logo_color"),
                                jsonInstitucion.optString("icono"),
                                jsonInstitucion.optString("celular"),
                                jsonInstitucion.optString("ponderado_calificacion"),
                                jsonInstitucion.optString("latlng"),
                                jsonInstitucion.optString("pv_fecha_limite"),
                                jsonInstitucion.optString("nombre_dominio"),
                                jsonInstitucion.optString("tiempo_espera_peticiones")
                                );

                        pDialog.dismiss();
                        // Reads back the tipo_aplicacion just stored by addUsuario: "BASICO" opens
                        // the basic-plan menu, "ESTANDAR" the standard menu, and finish drops this
                        // screen from the back stack; any other value keeps the user here.
                        if (mayaDatabase.buscarTipoAplicacion().equals("BASICO")){
                            //BASICO
                            Intent iap = new Intent(getApplicationContext(), MenuPlanBasicoPrincipalTutorActivity.class);
                            startActivity(iap);
                            finish();
                        } else {
                            if (mayaDatabase.buscarTipoAplicacion().equals("ESTANDAR")){
                                //ESTANDAR
                                Intent iap = new Intent(getApplicationContext(), MenuPrincipalTutorActivity.class);
                                startActivity(iap);
                                finish();
                            }
                        }

                    } else
                    if (estado.equals("n")) {
                        pDialog.dismiss();
                        // "n" shows the server's mensaje; "p" and "f" only close the dialog.
                        maya.Toast(mensaje);
                    } else
                    if (estado.equals("p")){
                        pDialog.dismiss();
                    } else {
                        if (estado.equals("f")) {
                            pDialog.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network failures and timeouts close the session, close the dialog and show a
                // generic message.
                mayaDatabase.cerrarSesionUsuario();
                pDialog.dismiss();
                maya.Toast("No existe respuesta para continuar");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Form fields of the POST body; unlike the stored copy, user name and password are
                // sent untrimmed.
                Map<String, String> params = new HashMap<String, String>();
                params.put("usuario", _etUsuario.getText().toString());
                params.put("contrasenia", _etContrasenia.getText().toString());
                //FCM
                params.put("token_app", TOKEN_APP);
                params.put("nombre_dispositivo", maya.obtenerNombreDeDispositivo());

                return params;
            }
        };

        // Zero retries means one attempt, which fails after TIEMPO_PETICION * 2500 ms with no
        // answer.
        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        TIEMPO_PETICION * 2500,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        );
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Trims first, so a name of only spaces counts as empty and shows the error; a valid name
     * clears an earlier error.
     */
    private boolean validarUsuario() {
        String usuario = _etUsuario.getText().toString().trim();

        if (usuario.isEmpty()) {
            _etUsuario.setError("Introduca el nombre de usuario");
            return false;
        } else {
            _etUsuario.setError(null);
        }

        return true;
    }

    /**
     * Same check as validarUsuario, applied to the password field.
     */
    private boolean validarContraseña() {
        String contrasenia = _etContrasenia.getText().toString().trim();

        if ( contrasenia.isEmpty() ) {
            _etContrasenia.setError("Introduca una contraseña");
            return false ;
        } else {
            _etContrasenia.setError(null);
        }

        return true;
    }

    private void solicitarPermisos() {
        int permisoStorage = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permisoLocalizacion = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int permisoCamara = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        // Asks again when any one of the three checks fails; below API 23 nothing is requested at
        // run time.
        if (permisoStorage != PackageManager.PERMISSION_GRANTED || permisoLocalizacion != PackageManager.PERMISSION_GRANTED || permisoCamara != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA}, REQUEST_CODE_ASK_PERMISSION);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //mantener presionado el imageview 2 segundos
        //abre el panel de desarrollador
        if(event.getAction()==MotionEvent.ACTION_DOWN) {
            Log.i("MSM touch", "*Evento 1. Al tocarlo (no mantener presionado), haga el evento1.");
            cancelLongClick = false;
            // Each press posts its own runnable; a new press resets the flag, so a runnable from
            // an earlier press also fires if the finger is down again when it runs.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() { //se dispara tras 2seg si no se ha soltado
                    if (!cancelLongClick) {
                        Log.i("MSM touch", "*Evento 2. Al mantener presionado por 5 segundos, haga el evento2.");

                        cargarConfiguraciones();
                        _lyPanelDesarrolador.setVisibility(View.VISIBLE);

                    } else {
                        Log.i("MSM touch", "*Evento 2. Cancelado.");
                    }
                }
            }, 2000);
        } else if (event.getAction()==MotionEvent.ACTION_UP){
            Log.i("MSM touch", "MotionEvent.ACTION_UP");
            cancelLongClick = true;
        }
        return true;
    }

    /**
     * Fills the panel from stored values and always shows the URL field; a mode or incognito value
     * outside the known strings leaves that radio pair unchanged.
     */
    private void cargarConfiguraciones(){
        _etUrlDominio.setVisibility(View.VISIBLE);
        _etUrlDominio.setText(mayaDatabase.buscarUrlServidor());
        if (mayaDatabase.buscarModoEjecucion().equals("PRODUCTION")) {
            _rbProduction.setChecked(true);
        } else
            if (mayaDatabase.buscarModoEjecucion().equals("DEBUG")) {
                _rbDebug.setChecked(true);
        }
        if (mayaDatabase.buscarModoIncognito().equals("SI")){
            _rbSi.setChecked(true);
        } else if (mayaDatabase.buscarModoIncognito().equals("NO")){
            _rbNo.setChecked(true);
        }
    }
}
