/*
 * Keeps the tutor app's session, institution, server, configuration, children and permission data
 * in local SQLite tables, and reads single values back out of them. Each public method opens a
 * writable database through a new HandlerBasedeDatos built from the stored Context. It then runs
 * one insert, query, update or delete, and stores the handles in two shared fields that the next
 * call overwrites. The readers treat usuarios, institucion, servidor and configuraciones as
 * one-row tables: they return a column only when the query finds exactly one row, and otherwise
 * return a fixed fallback. The hijos table holds several rows, and the row whose estado_seleccion
 * is "SI" is the current child; addHijos sets it on the first child and guardarSeleccionHijo moves
 * it. Writers must therefore clear a table before filling it again, such as cerrarSesionUsuario
 * before a second addUsuario, or every reader of that table falls back.
 */
package com.fenrolor.topschool.tutortopschool.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fenrolor.topschool.tutortopschool.database.HandlerBasedeDatos;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MayaDatabase {

    /**
     * The only state kept across calls; every method builds its database helper from this Context.
     */
    private Context context;
    /**
     * Together with manejaBD, overwritten at the start of every method, so both hold only the
     * handles of the latest call and carry no data from one call to the next.
     */
    private SQLiteDatabase nuestraBD;
    private HandlerBasedeDatos manejaBD;

    /**
     * Opens nothing here; the database is reached only when a method runs.
     */
    public MayaDatabase(Context contexto) {
        this.context = contexto;
    }

    /**
     * Inserts one usuarios row, putting each argument into the column of the same name, with a
     * null argument stored as SQL NULL. Readers such as buscarNombreLogeado need exactly one row
     * there, so a second call without cerrarSesionUsuario in between makes every usuarios reader
     * return "".
     */
    public void addUsuario(String nombre_completo, String id_rol,String rol, String persona_id,String correo, String avatar, String estado, String id_usuario, String usuario, String contrasenia,String id_gestion, String token_notificacion,String codigo_sesion,String nombre_dispositivo,String version_tutor_app, String tipo_aplicacion){
        manejaBD = new HandlerBasedeDatos(context);
        nuestraBD = manejaBD.getWritableDatabase();
        ContentValues valores = new ContentValues();

        valores.put("nombre_completo", nombre_completo);
        valores.put("id_rol", id_rol);
        valores.put("rol", rol);
        valores.put("persona_id", persona_id);
        valores.put("correo", correo);
        valores.put("avatar", avatar);
        valores.put("estado", estado);
        valores.put("id_usuario", id_usuario);
        valores.put("usuario", usuario);
        valores.put("contrasenia", contrasenia);
        valores.put("id_gestion", id_gestion);
        valores.put("token_notificacion", token_notificacion);
        valores.put("codigo_sesion", codigo_sesion);
        valores.put("nombre_dispositivo", nombre_dispositivo);
        valores.put("version_tutor_app", version_tutor_app);
        valores.put("tipo_aplicacion", tipo_aplicacion);

        nuestraBD.insert("usuarios", null, valores);

        manejaBD.cerrar();
    }

    /** Stores each child of a server reply's "hijos" array (none when it is missing); the first one is the selected child. */
    public void addHijos(JSONArray hijos) throws JSONException {
        // Starts as "SI" so only the child at index 0 is stored as selected; the flag turns to
        // "NO" from index 1 on and stays there. For example, three children are stored as SI, NO,
        // NO.
        String ESTADO_SELECCION = "SI";
        // The null test is part of the loop condition, so a null array stores nothing. The bound i
        // <= length - 1 is the same as i < length, so an empty array also stores nothing.
        for (int i = 0; hijos != null && i <= hijos.length() - 1; i++) {
            // getJSONObject throws JSONException when an element is not an object, which ends the
            // loop; children already written stay in the table.
            JSONObject jsonObject = hijos.getJSONObject(i);
            if (i > 0){
                ESTADO_SELECCION = "NO";
            }
            // optString yields "" for a missing key, so the joined name and course keep their
            // separating spaces: nombres "A", primer_apellido "B" and no segundo_apellido store "A
            // B ". Each child goes through addHijo, which opens its own database per row. Calling
            // addHijos again without borrarHijos adds a second "SI" row, after which
            // buscarDatoTblHijo returns "0".
            addHijo(jsonObject.optString("id_familiar"),
                    "" + jsonObject.optString("id_estudiante"),
                    "" + jsonObject.optString("estado_tutor"),
                    jsonObject.optString("nombres") + " "
                            + jsonObject.optString("primer_apellido") + " "
                            + jsonObject.optString("segundo_apellido"),
                    jsonObject.optString("nombre_aula") + " "
                            + jsonObject.optString("nombre_paralelo") + " "
                            + jsonObject.optString("nombre_nivel") + " "
                            + jsonObject.optString("nombre_turno"),
                    "" + jsonObject.optString("foto"),
                    "" + jsonObject.optString("id_inscripcion"),
                    "" + jsonObject.optString("aula_paralelo_id"),
                    "" + jsonObject.optString("nivel_academico_id"),
                    "" + jsonObject.optString("id_user"),
                    "" + jsonObject.optString("rol_id"),
                    "" + jsonObject.optString("tipo_calificacion"),
                    ""+ESTADO_SELECCION);
        }
    }

    /**
     * Inserts one hijos row with the values given. The caller decides estado_seleccion, so passing
     * "SI" while another row already holds it leaves two selected rows, and buscarDatoTblHijo then
     * returns "0".
     */
    public void addHijo(String familiar_id, String estudiante_id, String estado_tutor, String nombre_estudiante, String curso_paralelo,
                        String foto,String id_inscripcion, String aula_paralelo_id,String nivel_academico_id, String id_user,
                        String id_rol, String tipo_calificacion, String estado_seleccion){
        manejaBD = new HandlerBasedeDatos(context);
        nuestraBD = manejaBD.getWritableDatabase();
        ContentValues valores = new ContentValues();

        valores.put("familiar_id", familiar_id);
        valores.put("estudiante_id", estudiante_id);
        valores.put("estado_tutor", estado_tutor);
        valores.put("nombre_estudiante", nombre_estudiante);
        valores.put("curso_paralelo", curso_paralelo);
        valores.put("foto", foto);
        valores.put("id_inscripcion", id_inscripcion);
        valores.put("aula_paralelo_id", aula_paralelo_id);
        valores.put("nivel_academico_id", nivel_academico_id);
        valores.put("id_user", id_user);
        valores.put("id_rol", id_rol);
        valores.put("tipo_calificacion", tipo_calificacion);
        valores.put("estado_seleccion", estado_seleccion);

        nuestraBD.insert("hijos", null, valores);

        manejaBD.cerrar();
    }

    /**
     * Inserts the institution row with an explicit _id. buscarLogoColor, buscarNombreDominio,
     * buscarTiempoEsperaPeticiones and verificarInstitucion all need it to be the only row, so
     * eliminarIntitucion has to run before the row is replaced. tiempo_espera_peticiones is stored
     * as text and must parse as an int for buscarTiempoEsperaPeticiones.
     */
    public void addInstitucion(int _id, String nombre_corto, String nombre,String sigla, String lema, String direccion,
                               String telefono, String correo,String logo_color, String icono, String celular,String ponderado_calificacion,
                               String latlng, String pv_fecha_limite,String nombre_dominio,String tiempo_espera_peticiones){
        manejaBD = new HandlerBasedeDatos(context);
        nuestraBD = manejaBD.getWritableDatabase();
        ContentValues valores = new ContentValues();

        valores.put("_id", _id);
        valores.put("nombre_corto", nombre_corto);
        valores.put("nombre", nombre);
        valores.put("sigla", sigla);
        valores.put("lema", lema);
        valores.put("direccion", direccion);
        valores.put("telefono", telefono);
        valores.put("correo", correo);
        valores.put("logo_color", logo_color);
        valores.put("icono", icono);
        valores.put("celular", celular);
        valores.put("ponderado_calificacion", ponderado_calificacion);
        valores.put("latlng", latlng);
        valores.put("pv_fecha_limite", pv_fecha_limite);
        valores.put("nombre_dominio", nombre_dominio);
        valores.put("tiempo_espera_peticiones", tiempo_espera_peticiones);

        nuestraBD.insert("institucion", null, valores);

        manejaBD.cerrar();
    }

    /**
     * Inserts one grading-mode row; several can exist together, and eliminarModoCalificacion
     * clears them all.
     */
    public void addModocalificacion(String id_modo_calificacion, String descripcion, String fecha_inicio,String fecha_final){
        manejaBD = new HandlerBasedeDatos(context);
        nuestraBD = manejaBD.getWritableDatabase();
        ContentValues valores = new ContentValues();

        valores.put("id_modo_calificacion", id_modo_calificacion);
        valores.put("descripcion", descripcion);
        valores.put("fecha_inicio", fecha_inicio);
        valores.put("fecha_final", fecha_final);

        nuestraBD.insert("modocalificacion", null, valores);

        manejaBD.cerrar();
    }

    /**
     * Returns the server URL when servidor holds exactly one row, otherwise "". A NULL column
     * comes back as null rather than "".
     */
    public String buscarUrlServidor(){
        String urlservidor ="";
        String[] columnasus = new String[]{
                "id_servidor",
                "url_servidor"
        };
        manejaBD = new HandlerBasedeDatos(this.context);
        nuestraBD = manejaBD.getWritableDatabase();
        // "1 = 1" matches every row, so the count below is the size of the whole table.
        String where = "1 = 1";
        Cursor cu = nuestraBD.query("servidor", columnasus,where, null, null, null, null);
        Integer cantidad = cu.getCount();
        // Zero rows and several rows are treated alike and fall through to the empty result.
        if(cantidad == 1){
            int i_url_con = cu.getColumnIndex("url_servidor");
            // moveToFirst must come before getString, because a new cursor sits before the first
            // row.
            cu.moveToFirst();
            urlservidor = cu.getString(i_url_con);
        }
        return urlservidor;
    }

    /**
     * Applies the same one-row rule to usuarios. It returns the full name stored by addUsuario, or
     * "" when no session row exists, as after cerrarSesionUsuario.
     */
    public String buscarNombreLogeado(){
        String[] columnasu = new String[]{
                "nombre_completo"
        };
        manejaBD = new HandlerBasedeDatos(this.context);
        nuestraBD = manejaBD.getWritableDatabase();
        String where = "1 = 1";
        Cursor cu = nuestraBD.query("usuarios", columnasu,where, null, null, null, null);
        Integer cantidad = cu.getCount();
        if(cantidad == 1){
            int i_nombre = cu.getColumnIndex("nombre_completo");
            cu.moveToFirst();
            Log.d("nombre_completo : ", "" + cu.getString(i_nombre));
            return cu.getString(i_nombre);
        }
        return "";
    }

    /**
     * Returns the login name from the single usuarios row, or "" when there are zero rows or
     * several.
     */
    public String buscarUsuarioLogeado(){
        String[] columnasu = new String[]{
                "usuario"
        };
        manejaBD = new HandlerBasedeDatos(this.context);
        nuestraBD = manejaBD.getWritableDatabase();
        String where = "1 = 1";
        Cursor cu = nuestraBD.query("usuarios", columnasu,where, null, null, null, null);
        Integer cantidad = cu.getCount();
        if(cantidad == 1){
            int i_usuario = cu.getColumnIndex("usuario");
            cu.moveToFirst();
            Log.d("usuario : ", "" + cu.getString(i_usuario));
            return cu.getString(i_usuario);
        }
        return "";
    }

    /**
     * Returns the role name from the single usuarios row, with the same "" fallback for zero or
     * several rows.
     */
    public String buscarNombreRol(){
        String[] columnasu = new String[]{
                "rol"
        };
        manejaBD = new HandlerBasedeDatos(this.context);
        nuestraBD = manejaBD.getWritableDatabase();
        String where = "1 = 1";
        Cursor cu = nuestraBD.query("usuarios", columnasu,where, null, null, null, null);
        Integer cantidad = cu.getCount();
        if(cantidad == 1){
            int i_rol = cu.getColumnIndex("rol");
            cu.moveToFirst();
            Log.d("nombre rol : ", "" + cu.getString(i_rol));
            return cu.getString(i_rol);
        }
        return "";
    }

    /**
     * Returns tipo_aplicacion from the single usuarios row, or "" otherwise.
     */
    public String buscarTipoAplicacion(){
        String[] columnasu = new String[]{
                "tipo_aplicacion"
        };
        manejaBD = new HandlerBasedeDatos(this.context);
        nuestraBD = manejaBD.getWritableDatabase();
        String where = "1 = 1";
        Cursor cu = nuestraBD.query("usuarios", columnasu,where, null, null, null, null);
        Integer cantidad = cu.getCount();
        if(cantidad == 1){
            int i_tipo_aplicacion = cu.getColumnIndex("tipo_aplicacion");
            cu.moveToFirst();
            Log.d("tipo_aplicacion : ", "" + cu.getString(i_tipo_aplicacion));
            return cu.getString(i_tipo_aplicacion);
        }
        return "";
    }

    /**
     * Returns the stored password from the single usuarios row, or "" otherwise. Unlike most
     * readers here, it writes nothing to the log.
     */
    public String buscarContraseñaLogeado(){
        String[] columnasu = new String[]{
                "contrasenia"
        };
        manejaBD = new HandlerBasedeDatos(this.context);
        nuestraBD = manejaBD.getWritableDatabase();
        String where = "1 = 1";
        Cursor cu = nuestraBD.query("usuarios", columnasu,where, null, null, null, null);
        Integer cantidad = cu.getCount();
        if(cantidad == 1){
            int i_contrasenia = cu.getColumnIndex("contrasenia");
            cu.moveToFirst();
            return cu.getString(i_contrasenia);
        }
        return "";
    }

    /**
     * Returns the avatar value from the single usuarios row, or "" when the session row is missing
     * or duplicated.
     */
    public String buscarAvatarLogueado(){
        String[] columnasu = new String[]{
                "avatar"
        };
        manejaBD = new HandlerBasedeDatos(this.context);
        nuestraBD = manejaBD.getWritableDatabase();
        String where = "1 = 1";
        Cursor cu = nuestraBD.query("usuarios", columnasu,where, null, null, null, null);
        Integer cantidad = cu.getCount();
        if(cantidad == 1){
            int i_avatar = cu.getColumnIndex("avatar");
            cu.moveToFirst();
            Log.d("AvatarUrl : ", "" + cu.getString(i_avatar));
            return cu.getString(i_avatar);
        }
        return "";
    }

    /**
     * Unlike the other readers, filters hijos by estudiante_id, binding the id as a query argument
     * instead of placing it in the SQL text. It returns "" when no child or more than one child
     * matches that id.
     */
    public String buscarTipoCalificacionHijo(String id_estudiante){
        String[] columnasu = new String[]{
                "tipo_calificacion"
        };
        manejaBD = new HandlerBasedeDatos(this.context);
        nuestraBD = manejaBD.getWritableDatabase();
        String where = "estudiante_id = ?";
        // String.valueOf turns a null id into the string "null", which is then bound as the
        // argument.
        Cursor cu = nuestraBD.query("hijos", columnasu,where, new String[]{String.valueOf(id_estudiante)}, null, null, null);
        Integer cantidad = cu.getCount();
        if(cantidad == 1){
            int i_tipo_calificacion = cu.getColumnIndex("tipo_calificacion");
            cu.moveToFirst();
            Log.d("tipo calificacion : ", "" + cu.getString(i_tipo_calificacion));
            return cu.getString(i_tipo_calificacion);
        }
        return "";
    }

    /**
     * Empties usuarios, ending the stored session; afterwards every usuarios reader returns "".
     */
    public void cerrarSesionUsuario(){
        manejaBD = new HandlerBasedeDatos(this.context);
        nuestraBD = manejaBD.getWritableDatabase();
        // rawQuery runs its statement lazily. The getCount call below is what steps the cursor and
        // carries out the DELETE, so removing that check would leave the rows in place. A DELETE
        // yields no rows, so the count is 0 and the message is logged.
        Cursor cu = nuestraBD.rawQuery("DELETE FROM usuarios",null);
        if(cu.getCount()==0){
            Log.d("sesion ","cerrado sesion con exito");
        }
        cu.close();
        manejaBD.cerrar();
    }

    /**
     * Returns logo_color from the single institucion row, or "" when that table does not hold
     * exactly one row.
     */
    public String buscarLogoColor(){
        String[] columnasu = new String[]{
                "logo_color"
        };
        manejaBD = new HandlerBasedeDatos(this.context);
        nuestraBD = manejaBD.getWritableDatabase();
        String where = "1 = 1";
        Cursor cu = nuestraBD.query("institucion", columnasu,where, null, null, null, null);
        Integer cantidad = cu.getCount();
        if(cantidad == 1){
            int i_logo_color = cu.getColumnIndex("logo_color");
            cu.moveToFirst();
            Log.d("logo_color : ", "" + cu.getString(i_logo_color));
            return cu.getString(i_logo_color);
        }
        return "";
    }


    /**
     * Returns id_asignacion from the single usuarios row, or "" otherwise.
     */
    public String buscarIdAsignacion(){
        String[] columnasu = new String[]{
                "id_asignacion"
        };
        manejaBD = new HandlerBasedeDatos(this.context);
        nuestraBD = manejaBD.getWritableDatabase();
        String where = "1 = 1";
        Cursor cu = nuestraBD.query("usuarios", columnasu,where, null, null, null, null);
        Integer cantidad = cu.getCount();
        if(cantidad == 1){
            int i_id_asignacion = cu.getColumnIndex("id_asignacion");
            cu.moveToFirst();
            Log.d("id_asignacion : ", "" + cu.getString(i_id_asignacion));
            return cu.getString(i_id_asignacion);
        }
        return "";
    }

    /**
     * Returns persona_id from the single usuarios row, or "" otherwise.
     */
    public String buscarIdPersona(){
        String[] columnasu = new String[]{
                "persona_id"
        };
        manejaBD = new HandlerBasedeDatos(this.context);
        nuestraBD = manejaBD.getWritableDatabase();
        String where = "1 = 1";
        Cursor cu = nuestraBD.query("usuarios", columnasu,where, null, null, null, null);
        Integer cantidad = cu.getCount();
        if(cantidad == 1){
            int i_id_persona = cu.getColumnIndex("persona_id");
            cu.moveToFirst();
            Log.d("persona_id : ", "" + cu.getString(i_id_persona));
            return cu.getString(i_id_persona);
        }
        return "";
    }

    /**
     * Returns id_usuario from the single usuarios row, or "" otherwise.
     */
    public String buscarIdUsuarioTutor(){
        String[] columnasu = new String[]{
                "id_usuario"
        };
        manejaBD = new HandlerBasedeDatos(this.context);
        nuestraBD = manejaBD.getWritableDatabase();
        String where = "1 = 1";
        Cursor cu = nuestraBD.query("usuarios", columnasu,where, null, null, null, null);
        Integer cantidad = cu.getCount();
        if(cantidad == 1){
            int i_id_usuario = cu.getColumnIndex("id_usuario");
            cu.moveToFirst();
            Log.d("id_usuario : ", "" + cu.getString(i_id_usuario));
            return cu.getString(i_id_usuario);
        }
        return "";
    }

    /**
     * Returns codigo_sesion from the single usuarios row, or "" otherwise; no log line is written.
     */
    public String buscarCodigoSesion(){
        String[] columnasu = new String[]{
                "codigo_sesion"
        };
        manejaBD = new HandlerBasedeDatos(this.context);
        nuestraBD = manejaBD.getWritableDatabase();
        String where = "1 = 1";
        Cursor cu = nuestraBD.query("usuarios", columnasu,where, null, null, null, null);
        Integer cantidad = cu.getCount();
        if(cantidad == 1){
            int i_codigo_sesion = cu.getColumnIndex("codigo_sesion");
            cu.moveToFirst();
            return cu.getString(i_codigo_sesion);
        }
        return "";
    }

    /**
     * Returns nombre_dispositivo from the single usuarios row, or "" otherwise.
     */
    public String buscarNombreDispositivo(){
        String[] columnasu = new String[]{
                "nombre_dispositivo"
        };
        manejaBD = new HandlerBasedeDatos(this.context);
        nuestraBD = manejaBD.getWritableDatabase();
        String where = "1 = 1";
        Cursor cu = nuestraBD.query("usuarios", columnasu, where, null, null, null, null);
        Integer cantidad = cu.getCount();
        if (cantidad == 1) {
            int i_nombre_dispositivo = cu.getColumnIndex("nombre_dispositivo");
            cu.moveToFirst();
            Log.d("nombre_dispositivo : ", "" + cu.getString(i_nombre_dispositivo));
            return cu.getString(i_nombre_dispositivo);
        }
        return "";
    }

    /**
     * Returns token_notificacion from the single usuarios row, or "" otherwise. The log line
     * records the row count, not the token.
     */
    public String buscarTokenSeguridad(){
        String[] columnasu = new String[]{
                "token_notificacion"
        };
        manejaBD = new HandlerBasedeDatos(this.context);
        nuestraBD = manejaBD.getWritableDatabase();
        String where = "1 = 1";
        Cursor cu = nuestraBD.query("usuarios", columnasu,where, null, null, null, null);
        Integer cantidad = cu.getCount();
        if(cantidad == 1){
            int i_token_notificacion = cu.getColumnIndex("token_notificacion");
            cu.moveToFirst();
            Log.d("token_notificacion : ", "" + cantidad);
            return cu.getString(i_token_notificacion);
        }
        return "";
    }

    /**
     * Returns version_tutor_app from the single usuarios row, or "" otherwise.
     */
    public String buscarVersionApliacion(){
        String[] columnasu = new String[]{
                "version_tutor_app"
        };
        manejaBD = new HandlerBasedeDatos(this.context);
        nuestraBD = manejaBD.getWritableDatabase();
        String where = "1 = 1";
        Cursor cu = nuestraBD.query("usuarios", columnasu,where, null, null, null, null);
        Integer cantidad = cu.getCount();
        if(cantidad == 1){
            int i_version_tutor_app = cu.getColumnIndex("version_tutor_app");
            cu.moveToFirst();
            Log.d("version_tutor_app : ", "" + cu.getString(i_version_tutor_app));
            return cu.getString(i_version_tutor_app);
        }
        return "";
    }

    /**
     * Returns id_rol from the single usuarios row, or "" otherwise.
     */
    public String buscarIdRol(){
        String[] columnasu = new String[]{
                "id_rol"
        };
        manejaBD = new HandlerBasedeDatos(this.context);
        nuestraBD = manejaBD.getWritableDatabase();
        String where = "1 = 1";
        Cursor cu = nuestraBD.query("usuarios", columnasu,where, null, null, null, null);
        Integer cantidad = cu.getCount();
        if(cantidad == 1){
            int i_id_rol = cu.getColumnIndex("id_rol");
            cu.moveToFirst();
            Log.d("id_rol : ", "" + cu.getString(i_id_rol));
            return cu.getString(i_id_rol);
        }
        return "";
    }

    /**
     * Returns nombre_dominio from the single institucion row, or "" when that table is empty or
     * holds several rows.
     */
    public String buscarNombreDominio(){
        String[] columnasu = new String[]{
                "nombre_dominio"
        };
        manejaBD = new HandlerBasedeDatos(this.context);
        nuestraBD = manejaBD.getWritableDatabase();
        String where = "1 = 1";
        Cursor cu = nuestraBD.query("institucion", columnasu,where, null, null, null, null);
        Integer cantidad = cu.getCount();
        if(cantidad == 1){
            int i_nod = cu.getColumnIndex("nombre_dominio");
            cu.moveToFirst();
            Log.d("nombre_dominio : ", "" + cu.getString(i_nod));
            return cu.getString(i_nod);
        }
        return "";
    }

    /**
     * Counts every hijos row regardless of estado_seleccion, and returns 0 when none are stored.
     */
    public int nroHijos(){
        String[] columnasu = new String[]{
                "_id",
        };
        manejaBD = new HandlerBasedeDatos(this.context);
        nuestraBD = manejaBD.getWritableDatabase();
        String where = "1 = 1";
        Cursor cu = nuestraBD.query("hijos", columnasu,where, null, null, null, null);
        return cu.getCount();
    }

    /**
     * Empties nota; as in cerrarSesionUsuario, the getCount call is what carries out the DELETE.
     */
    public void eliminarNotas(){
        manejaBD = new HandlerBasedeDatos(this.context);
        nuestraBD = manejaBD.getWritableDatabase();
        Cursor cu = nuestraBD.rawQuery("DELETE FROM nota",null);
        if(cu.getCount()==0){
            Log.d("delete ","Notas eliminada con exito");
        }
        cu.close();
        manejaBD.cerrar();
    }

    /**
     * Returns 1 when institucion holds exactly one row and 0 for none or several, so a duplicated
     * institution reads as missing.
     */
    public int verificarInstitucion(){
        String[] columnasus = new String[]{
                "_id",
                "nombre"
        };
        manejaBD = new HandlerBasedeDatos(this.context);
        nuestraBD = manejaBD.getWritableDatabase();
        String where = "1 = 1";
        Cursor cu = nuestraBD.query("institucion", columnasus,where, null, null, null, null);
        Integer cantidad = cu.getCount();
        if(cantidad == 1){
            return 1;
        }else{
            return 0;
        }
    }

    /**
     * Empties institucion; afterwards verificarInstitucion gives 0 and the institucion readers
     * return their fallbacks.
     */
    public void eliminarIntitucion(){
        manejaBD = new HandlerBasedeDatos(this.context);
        nuestraBD = manejaBD.getWritableDatabase();
        Cursor cu = nuestraBD.rawQuery("DELETE FROM institucion",null);
        if(cu.getCount()==0){
            Log.d("delete ","Notas eliminada con exito");
        }
        cu.close();
        manejaBD.cerrar();
    }

    /**
     * Empties modocalificacion, again relying on getCount to carry out the DELETE.
     */
    public void eliminarModoCalificacion(){
        manejaBD = new HandlerBasedeDatos(this.context);
        nuestraBD = manejaBD.getWritableDatabase();
        Cursor cu = nuestraBD.rawQuery("DELETE FROM modocalificacion",null);
        if(cu.getCount()==0){
            Log.d("delete ","Modos de calificacion eliminada con exito");
        }
        cu.close();
        manejaBD.cerrar();
    }

    /**
     * Empties the servidores table; the getCount step carries out the statement, as in the other
     * deletes.
     */
    public void eliminarServidor(){
        manejaBD = new HandlerBasedeDatos(this.context);
        nuestraBD = manejaBD.getWritableDatabase();
        Cursor cu = nuestraBD.rawQuery("DELETE FROM servidores",null);
        if(cu.getCount()==0){
            Log.d("delete ","Servidores eliminada con exito");
        }
        cu.close();
        manejaBD.cerrar();
    }

    /**
     * Returns id_gestion from the single usuarios row, or "" otherwise.
     */
    public String buscarIdGestion(){
        String[] columnasu = new String[]{
                "id_gestion"
        };
        manejaBD = new HandlerBasedeDatos(this.context);
        nuestraBD = manejaBD.getWritableDatabase();
        String where = "1 = 1";
        Cursor cu = nuestraBD.query("usuarios", columnasu,where, null, null, null, null);
        Integer cantidad = cu.getCount();
        if(cantidad == 1){
            int i_id_gestion = cu.getColumnIndex("id_gestion");
            cu.moveToFirst();
            Log.d("id_gestion : ", "" + cu.getString(i_id_gestion));
            return cu.getString(i_id_gestion);
        }
        return "";
    }

    /**
     * Empties hijos. This must come before a fresh addHijos so that only one row ends up marked
     * "SI"; nroHijos then returns 0.
     */
    public void borrarHijos(){
        manejaBD = new HandlerBasedeDatos(this.context);
        nuestraBD = manejaBD.getWritableDatabase();
        Cursor cu = nuestraBD.rawQuery("DELETE FROM hijos",null);
        if(cu.getCount()==0){
            Log.d("delete ","Hijos eliminados con exito");
        }
        cu.close();
        manejaBD.cerrar();
    }

    /**
     * Returns the request wait time as an int. It returns 48 when institucion does not hold
     * exactly one row.
     */
    public int buscarTiempoEsperaPeticiones(){
        String[] columnasu = new String[]{
                "tiempo_espera_peticiones"
        };
        manejaBD = new HandlerBasedeDatos(this.context);
        nuestraBD = manejaBD.getWritableDatabase();
        String where = "1 = 1";
        Cursor cu = nuestraBD.query("institucion", columnasu,where, null, null, null, null);
        Integer cantidad = cu.getCount();
        if(cantidad == 1){
            int i_tie  = cu.getColumnIndex("tiempo_espera_peticiones");
            cu.moveToFirst();
            Log.d("nombre_dominio : ", "" + cu.getString(i_tie));
            // Integer.parseInt throws NumberFormatException for a NULL column or non-numeric text,
            // so the stored value must be a plain integer such as "30".
            return Integer.parseInt( cu.getString(i_tie));
        }
        return 48;
    }
    //para cambiar url del servidor
    public void editarUrlServidor(String url_servidor){
        // Sets url_servidor only on the row whose id_servidor is 1. If no such row exists, the
        // update changes nothing and no row is inserted.
        manejaBD = new HandlerBasedeDatos(this.context);
        nuestraBD = manejaBD.getWritableDatabase();
        ContentValues valores = new ContentValues();
        valores.put("url_servidor", url_servidor);
        nuestraBD.update("servidor", valores, "id_servidor = 1", null);
        manejaBD.cerrar();
    }

    //para verificar el estado de la opcion mostrar configuracion
    public String estadoMostrarConfiguracion(){
        // Reads mostrar_configuracion from the single servidor row. "NO" is returned when the
        // table does not hold exactly one row, so a missing row hides the option.
        String[] columnasu = new String[]{
                "mostrar_configuracion"
        };
        manejaBD = new HandlerBasedeDatos(this.context);
        nuestraBD = manejaBD.getWritableDatabase();
        String where = "1 = 1";
        Cursor cu = nuestraBD.query("servidor", columnasu,where, null, null, null, null);
        Integer cantidad = cu.getCount();
        if(cantidad == 1){
            int i_mostrar_configuracion  = cu.getColumnIndex("mostrar_configuracion");
            cu.moveToFirst();
            Log.d("mostrar_confi: ", "" + cu.getString(i_mostrar_configuracion));
            return cu.getString(i_mostrar_configuracion);
        }
        return "NO";
    }

    //para cambiar el estado de mostrar opcion de configuracion
    public void editarMostarConfiguracionServidor(String estado){
        // Writes the flag only to the row whose id_servidor is 1; estadoMostrarConfiguracion reads
        // it back only while servidor holds that one row.
        manejaBD = new HandlerBasedeDatos(this.context);
        nuestraBD = manejaBD.getWritableDatabase();
        ContentValues valores = new ContentValues();
        valores.put("mostrar_configuracion", estado);
        nuestraBD.update("servidor", valores, "id_servidor = 1", null);
        manejaBD.cerrar();
    }

    /**
     * Empties encuesta_respuesta, with getCount again carrying out the DELETE.
     */
    public void deleteTblRespuestaEncuesta(){
        manejaBD = new HandlerBasedeDatos(this.context);
        nuestraBD = manejaBD.getWritableDatabase();
        Cursor cu = nuestraBD.rawQuery("DELETE FROM encuesta_respuesta",null);
        if(cu.getCount()==0){
            Log.d("delete ","Respuesta encuesta eliminado con exito");
        }
        cu.close();
        manejaBD.cerrar();
    }

    /**
     * Inserts one menu permission row with orden_menu stored as the text given; repeated calls add
     * more rows.
     */
    public void addPermiso(String id_menu,String codigo_menu,String imagen_menu,String nombre_menu,String orden_menu,String asignado){
        manejaBD = new HandlerBasedeDatos(this.context);
        nuestraBD = manejaBD.getWritableDatabase();
        ContentValues valores = new ContentValues();

        valores.put("id_menu", id_menu);
        valores.put("codigo_menu", codigo_menu);
        valores.put("imagen_menu", imagen_menu);
        valores.put("nombre_menu", nombre_menu);
        valores.put("orden_menu", orden_menu);
        valores.put("asignado", asignado);

        nuestraBD.insert("permisos", null, valores);

        manejaBD.cerrar();
    }

    //para buscar el modo de ejecucion del tutor
    public String buscarModoEjecucion(){
        // Returns modo_ejecucion from the single configuraciones row, or "" otherwise.
        String[] columnasu = new String[]{
                "modo_ejecucion"
        };
        manejaBD = new HandlerBasedeDatos(this.context);
        nuestraBD = manejaBD.getWritableDatabase();
        String where = "1 = 1";
        Cursor cu = nuestraBD.query("configuraciones", columnasu,where, null, null, null, null);
        Integer cantidad = cu.getCount();
        if(cantidad == 1){
            int i_modo_ejecucion = cu.getColumnIndex("modo_ejecucion");
            cu.moveToFirst();
            Log.d("modo_ejecucion : ", "" + cu.getString(i_modo_ejecucion));
            return cu.getString(i_modo_ejecucion);
        }
        return "";
    }

    //para buscar el modo incognito del tutor
    public String buscarModoIncognito(){
        // Returns modo_incognito from the single configuraciones row, or "" otherwise.
        String[] columnasu = new String[]{
                "modo_incognito"
        };
        manejaBD = new HandlerBasedeDatos(this.context);
        nuestraBD = manejaBD.getWritableDatabase();
        String where = "1 = 1";
        Cursor cu = nuestraBD.query("configuraciones", columnasu,where, null, null, null, null);
        Integer cantidad = cu.getCount();
        if(cantidad == 1){
            int i_modo_incognito = cu.getColumnIndex("modo_incognito");
            cu.moveToFirst();
            Log.d("modo_incognito : ", "" + cu.getString(i_modo_incognito));
            return cu.getString(i_modo_incognito);
        }
        return "";
    }

    /**
     * Updates two tables in order: both modes on configuraciones row 1, then the server URL on
     * servidor row 1. These are separate statements, so if one target row is missing, only that
     * update has no effect and the other still applies.
     */
    public void editarConfiguraciones( String url_dominio,String modo_ejecucion, String modo_incognito){
        manejaBD = new HandlerBasedeDatos(this.context);
        nuestraBD = manejaBD.getWritableDatabase();
        ContentValues valores = new ContentValues();
        valores.put("modo_ejecucion", modo_ejecucion);
        valores.put("modo_incognito", modo_incognito);
        nuestraBD.update("configuraciones", valores, "id_configuracion = 1", null);


        ContentValues valores_servidor = new ContentValues();
        valores_servidor.put("url_servidor", url_dominio);
        nuestraBD.update("servidor", valores_servidor, "id_servidor = 1", null);
        manejaBD.cerrar();
    }

    //buscar un dato del hijo seleccionado en tblHijo
    public String buscarDatoTblHijo(String valor_columna){
        // Projects every hijos column so that any of these names can be passed as valor_columna. A
        // name outside this list gets index -1 from getColumnIndex, so valor_columna must be one
        // of them.
        String[] columnasu = new String[]{
                "_id",
                "familiar_id",
                "estudiante_id",
                "estado_tutor",
                "nombre_estudiante",
                "curso_paralelo",
                "foto",
                "id_inscripcion",
                "aula_paralelo_id",
                "nivel_academico_id",
                "id_user",
                "id_rol",
                "tipo_calificacion",
                "estado_seleccion"
        };
        manejaBD = new HandlerBasedeDatos(this.context);
        nuestraBD = manejaBD.getWritableDatabase();
        // Picks the current child by its flag, so the result depends on exactly one row holding
        // "SI".
        String where = "estado_seleccion = 'SI'";
        Cursor cu = nuestraBD.query("hijos", columnasu,where, null, null, null, null);
        Integer cantidad = cu.getCount();
        // Falls through to "0" when no row is selected (none stored, or guardarSeleccionHijo given
        // an unknown id) or when several rows are selected.
        if(cantidad == 1){
            int i_valor_columna = cu.getColumnIndex(valor_columna);
            cu.moveToFirst();
            Log.d(valor_columna+" : ", "" + cu.getString(i_valor_columna));
            return cu.getString(i_valor_columna);
        }
        // The fallback here is "0", not the "" used by the other readers; callers tell that no
        // child is selected from this value.
        return "0";
    }

    //para cambiar el estado SI al hijo que se selecciona
    public void guardarSeleccionHijo(String id_estudiante){
        // Moves the selection in two steps, clearing every flag first and then setting the chosen
        // one.
        manejaBD = new HandlerBasedeDatos(this.context);
        nuestraBD = manejaBD.getWritableDatabase();
        ContentValues valores_cereo = new ContentValues();
        valores_cereo.put("estado_seleccion", "NO");
        // An empty where clause gives the update no WHERE, so every hijos row becomes "NO". Doing
        // this first is what leaves at most the chosen row as "SI".
        nuestraBD.update("hijos", valores_cereo, "", null);
        // The database is closed after the first update and reopened from the same helper for the
        // second, so the two updates do not run in one transaction.
        nuestraBD.close();

        nuestraBD= manejaBD.getWritableDatabase();
        ContentValues valores_usar = new ContentValues();
        valores_usar.put("estado_seleccion", "SI");
        // Marks the matching row "SI". With rows for students 7 and 9 and 7 selected, passing "9"
        // leaves 7 "NO" and 9 "SI". Passing "5" leaves both "NO", and buscarDatoTblHijo then
        // returns "0".
        nuestraBD.update("hijos", valores_usar, "estudiante_id = ?", new String[]{String.valueOf(id_estudiante)});
        nuestraBD.close();
    }

}
