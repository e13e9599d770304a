/*
 * Defines the app's local SQLite database. On first creation it builds seven tables and seeds one
 * server row and one configuration row. On any version change it drops every table and runs
 * creation again, so the stored rows are lost and only the two seed rows come back. Callers get a
 * database from this helper and pass it to the two read methods, which return cursors over every
 * row of the grading-mode and children tables.
 */
package com.fenrolor.topschool.tutortopschool.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HandlerBasedeDatos extends SQLiteOpenHelper
{
    private static final String NombreBD = "bd_tutor_topschool_uejpii_a";
    /**
     * Raising this value makes existing installs run onUpgrade, which wipes all stored data;
     * onCreate alone only runs when the database file is first made.
     */
    private static final int VersionBD = 1;

    private String SQL_CONFIGURACION = "CREATE TABLE if not exists configuraciones (id_configuracion TEXT, modo_ejecucion TEXT, modo_incognito TEXT)";
    private String SQL_PERMISOS = "CREATE TABLE if not exists permisos (id_menu INTEGER, codigo_menu TEXT, imagen_menu TEXT, nombre_menu TEXT, orden_menu TEXT, asignado TEXT)";
    private String SQL_SERVIDOR = "CREATE TABLE if not exists servidor (id_servidor TEXT, url_servidor TEXT, mostrar_configuracion TEXT)";
    private String SQL_INSTITUCION = "CREATE TABLE if not exists institucion (_id INTEGER, nombre_corto TEXT, nombre TEXT, sigla TEXT, lema TEXT, direccion TEXT, telefono TEXT, correo TEXT, logo_color TEXT, icono TEXT, celular TEXT, ponderado_calificacion TEXT, latlng TEXT, pv_fecha_limite TEXT, nombre_dominio TEXT, tiempo_espera_peticiones TEXT)";
    private String SQL_USUARIOS = "CREATE TABLE if not exists usuarios   (nombre_completo TEXT, id_rol TEXT, rol TEXT, persona_id INTEGER, correo TEXT, avatar TEXT, estado INTEGER, id_usuario INTEGER, usuario TEXT, contrasenia TEXT, id_gestion INTEGER, token_notificacion TEXT, codigo_sesion TEXT, nombre_dispositivo TEXT, version_tutor_app TEXT, tipo_aplicacion TEXT)";
    /**
     * Only this table and modocalificacion have an autoincrement key; the others have no primary
     * key, so repeated inserts into them add duplicate rows.
     */
    private String SQL_HIJOS = "CREATE TABLE if not exists hijos (_id INTEGER PRIMARY KEY AUTOINCREMENT, familiar_id TEXT, estudiante_id TEXT, estado_tutor TEXT,  nombre_estudiante TEXT, curso_paralelo TEXT, foto TEXT,id_inscripcion TEXT, aula_paralelo_id TEXT, nivel_academico_id TEXT, id_user TEXT, id_rol TEXT, tipo_calificacion TEXT, estado_seleccion TEXT)";

    private String SQL_MODOS = "CREATE TABLE if not exists modocalificacion (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_modo_calificacion TEXT, descripcion TEXT, fecha_inicio TEXT, fecha_final TEXT)";

    public HandlerBasedeDatos(Context context) { super(context, NombreBD, null, VersionBD); }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(SQL_CONFIGURACION);
        db.execSQL(SQL_PERMISOS);
        db.execSQL(SQL_SERVIDOR);
        db.execSQL(SQL_INSTITUCION);
        db.execSQL(SQL_USUARIOS);
        db.execSQL(SQL_HIJOS);
        db.execSQL(SQL_MODOS);
        // Seeds the server row with id '1' and mostrar_configuracion set to 'SI'.
        db.execSQL("INSERT INTO servidor('id_servidor', 'url_servidor', 'mostrar_configuracion') VALUES ('1','https://escuela-ejemplo.example', 'SI');");
        // Seeds the configuration row with id '1', PRODUCTION mode and incognito off.
        db.execSQL("INSERT INTO configuraciones('id_configuracion', 'modo_ejecucion', 'modo_incognito') VALUES ('1','PRODUCTION', 'NO');");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Dropping first matters because the create statements use IF NOT EXISTS and would
        // otherwise keep the old table layouts.
        db.execSQL("DROP TABLE IF EXISTS configuraciones;");
        db.execSQL("DROP TABLE IF EXISTS permisos;");
        db.execSQL("DROP TABLE IF EXISTS servidor;");
        db.execSQL("DROP TABLE IF EXISTS institucion;");
        db.execSQL("DROP TABLE IF EXISTS usuarios;");
        db.execSQL("DROP TABLE IF EXISTS hijos;");
        db.execSQL("DROP TABLE IF EXISTS modocalificacion;");
        onCreate(db);
    }

    /**
     * Closes the database this helper opened, so cursors read from it afterwards are no longer
     * usable.
     */
    public void cerrar() { close(); }

    public Cursor readModoCalificacionDatabase(SQLiteDatabase database) {
        String[] from = new String[]{"_id", "id_modo_calificacion","descripcion","fecha_inicio","fecha_final" };
        // With no selection, grouping or ordering, the query returns all rows in storage order;
        // the caller must close the cursor.
        return database.query("modocalificacion", from, null, null, null, null, null);
    }

    public Cursor readHijosDatabase(SQLiteDatabase database) {
        String[] from = new String[]{"_id", "familiar_id","estudiante_id","estado_tutor","nombre_estudiante","curso_paralelo","foto","id_inscripcion","aula_paralelo_id","nivel_academico_id","id_user","id_rol","tipo_calificacion","estado_seleccion" };
        // Reads every child row with all fourteen columns, unfiltered and unordered, as the mode
        // query does.
        return database.query("hijos", from, null, null, null, null, null);
    }
}
