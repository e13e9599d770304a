// A stand-in for the school's server, written from the app's calls: answers the app's POSTs from stubs/data/escuela.json and serves stubs/files/.
package schoolstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

/** Dated rows in the data carry day offsets ("dia", "inicio", "fin") counted from the day the server starts. */
public class SchoolStubServer {
    private static final String[] MESES = {"ENERO", "FEBRERO", "MARZO", "ABRIL", "MAYO", "JUNIO", "JULIO", "AGOSTO",
            "SEPTIEMBRE", "OCTUBRE", "NOVIEMBRE", "DICIEMBRE"};
    private static final String[] NIVELES = {"EN DESARROLLO", "DESARROLLO ACEPTABLE", "DESARROLLO ÓPTIMO", "DESARROLLO PLENO"};
    private static final String[] ASISTENCIAS = {"ASISTIO", "FALTO", "ATRASO", "LICENCIA"};
    private static final String[] DIAS = {"lun", "mar", "mie", "jue", "vie", "sab"};
    private static final String NO_AUTORIZADO = "Usuario y Contraseña incorrecto";
    private static final Pattern FECHA = Pattern.compile("\\s*(\\d{4})-(\\d{1,2})-(\\d{1,2})\\b.*");

    private final HttpServer server;
    private final Path files;
    private final JsonObject data;
    private final LocalDate hoy = LocalDate.now();
    private final List<Map<String, String>> permisos = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, BiFunction<JsonObject, Map<String, String>, JsonObject>> sitios = new HashMap<>();

    public SchoolStubServer(int port, Path stubsDir) throws IOException {
        files = stubsDir.resolve("files").toAbsolutePath().normalize();
        try (Reader r = Files.newBufferedReader(stubsDir.resolve("data/escuela.json"), UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        sitios.put("app-autenticar-tutor", this::autenticar);
        sitios.put("app-p-listar-hijos", (t, p) -> obj("estado", "s", "hijos", hijos(t, p)));
        sitios.put("app-p-agenda", this::agenda);
        sitios.put("app-p-listar-asistencias", this::asistencias);
        sitios.put("app-p-listar-asistencia-materia", this::asistenciaMateria);
        sitios.put("app-p-guardar-permiso", this::guardarPermiso);
        sitios.put("app-p-listar-materias-nota-hijo-actual", (t, p) -> notasActual(t, p, false));
        sitios.put("app-p-listar-materia-nota-cualitativa-hijo-actual", (t, p) -> notasActual(t, p, true));
        sitios.put("app-p-listar-materias-nota-hijo", this::notasPeriodo);
        sitios.put("app-p-listar-materia-nota-cualitativa-hijo", this::notasCualitativasPeriodo);
        sitios.put("app-p-notificaciones-hijo", this::notificaciones);
        sitios.put("app-p-listar-mensualidades", this::mensualidades);
        sitios.put("app-p-listar-docentes", this::docentes);
        sitios.put("app-ins-agenda", this::calendario);
        sitios.put("app-p-horarios-estudiante", this::horarios);
        sitios.put("app-p-lista-materiales", this::materiales);
        sitios.put("app-p-listar-kardex-hijo", this::kardex);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() { server.start(); }

    public void stop() { server.stop(0); }

    public int port() { return server.getAddress().getPort(); }

    /** The school's data as loaded; changes (e.g. institucion.version_app) apply to later requests. */
    public JsonObject data() { return data; }

    /** The permission requests accepted by app-p-guardar-permiso, as received (without contrasenia). */
    public List<Map<String, String>> permisos() { return permisos; }

    public static void main(String[] args) throws IOException {
        SchoolStubServer s = new SchoolStubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, Path.of(args.length > 1 ? args[1] : "stubs"));
        s.start();
        System.out.println("School stub server on http://127.0.0.1:" + s.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath(), q = ex.getRequestURI().getRawQuery();
            if (method.equals("POST") && path.equals("/home/") && q != null && q.startsWith("/sitio/")) {
                JsonObject r = sitio(q.substring(7), form(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
                if (r != null) {
                    send(ex, 200, "application/json; charset=utf-8", r.toString().getBytes(UTF_8));
                    return;
                }
            } else if (method.equals("GET") && (path.startsWith("/home/files/") || path.startsWith("/sistema/files/"))) {
                Path f = files.resolve(path.substring(1)).normalize();
                if (f.startsWith(files) && Files.isRegularFile(f)) {
                    send(ex, 200, tipo(f.getFileName().toString()), Files.readAllBytes(f));
                    return;
                }
            }
            send(ex, 404, "text/plain; charset=utf-8", "No encontrado".getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    private static String tipo(String name) {
        String e = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        return switch (e) {
            case "jpg", "jpeg" -> "image/jpeg";
            case "png" -> "image/png";
            case "pdf" -> "application/pdf";
            case "apk" -> "application/vnd.android.package-archive";
            default -> "application/octet-stream";
        };
    }

    private static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String kv : body.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return m;
    }

    /** Checks the account on every call; a bad one gets the failure shape the app reads for that endpoint. */
    private JsonObject sitio(String name, Map<String, String> p) {
        BiFunction<JsonObject, Map<String, String>, JsonObject> f = sitios.get(name);
        if (f == null) return null;
        JsonObject t = null;
        for (JsonElement e : data.getAsJsonArray("tutores")) {
            JsonObject o = e.getAsJsonObject();
            if (g(o, "usuario").equals(s(p, "usuario").trim()) && g(o, "contrasenia").equals(s(p, "contrasenia").trim())
                    && g(o, "estado").equals("ACTIVO")) t = o;
        }
        if (t != null) return f.apply(t, p);
        return switch (name) {
            case "app-autenticar-tutor", "app-p-agenda" -> obj("estado", "n", "mensaje", NO_AUTORIZADO);
            case "app-p-guardar-permiso" -> obj("estado", "f", "mensaje", NO_AUTORIZADO);
            default -> obj("estado", "f");
        };
    }

    private static String s(Map<String, String> p, String k) { return p.getOrDefault(k, ""); }

    private static String g(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static JsonArray a(JsonObject o, String k) { return o.has(k) ? o.getAsJsonArray(k) : new JsonArray(); }

    private static List<JsonObject> list(JsonObject o, String k) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a(o, k)) l.add(e.getAsJsonObject());
        return l;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement j) o.add((String) kv[i], j);
            else o.addProperty((String) kv[i], v == null ? "" : String.valueOf(v));
        }
        return o;
    }

    private static JsonObject find(List<JsonObject> l, String k, String v) {
        for (JsonObject o : l) if (g(o, k).equals(v)) return o;
        return null;
    }

    private String fecha(int dia) { return hoy.plusDays(dia).toString(); }

    private int dia(LocalDate d) { return (int) ChronoUnit.DAYS.between(hoy, d); }

    /** Y-M-D with 1-2 digit month and day (extra text after it is ignored); else null. */
    private LocalDate fecha(String s) {
        Matcher m = FECHA.matcher(s);
        try {
            if (m.matches()) return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        } catch (RuntimeException ignored) {
        }
        return null;
    }

    /** As fecha(String), falling back to today. */
    private LocalDate fechaOHoy(String s) {
        LocalDate d = fecha(s);
        return d == null ? hoy : d;
    }

    private static String num(double x) {
        return BigDecimal.valueOf(x).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static double media(List<Double> l) { return l.stream().mapToDouble(Double::doubleValue).average().orElse(0); }

    private static int nivel(double nota) { return nota < 51 ? 0 : nota < 69 ? 1 : nota < 85 ? 2 : 3; }

    private JsonObject estudiante(String id) { return find(list(data, "estudiantes"), "id_estudiante", id); }

    private JsonObject aulaDe(JsonObject st) { return find(list(data, "aulas"), "aula_paralelo_id", g(st, "aula_paralelo_id")); }

    private JsonObject docente(String id) { return find(list(data, "docentes"), "id", id); }

    private static String nombre(JsonObject d) {
        return (g(d, "nombres") + " " + g(d, "primer_apellido") + " " + g(d, "segundo_apellido")).trim();
    }

    private JsonObject asignacion(String id) {
        for (JsonObject au : list(data, "aulas")) {
            JsonObject as = find(list(au, "asignaciones"), "id", id);
            if (as != null) return as;
        }
        return null;
    }

    private boolean gestion(Map<String, String> p) { return !p.containsKey("id_gestion") || s(p, "id_gestion").equals(g(data, "id_gestion")); }

    private List<JsonObject> hijosDe(JsonObject t) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject h : list(t, "hijos")) l.add(estudiante(g(h, "id_estudiante")));
        return l;
    }

    /** The tutor's own child whose field {@code campo} equals the request's {@code param}, in this gestion; else null. */
    private JsonObject hijo(JsonObject t, Map<String, String> p, String campo, String param) {
        return gestion(p) ? find(hijosDe(t), campo, s(p, param)) : null;
    }

    /** The class of one of the tutor's children named by the request's id_aula_paralelo; else null. */
    private JsonObject aula(JsonObject t, Map<String, String> p) {
        JsonObject st = hijo(t, p, "aula_paralelo_id", "id_aula_paralelo");
        return st == null ? null : aulaDe(st);
    }

    private JsonObject periodoActual() {
        List<JsonObject> ps = list(data, "periodos");
        JsonObject cur = ps.get(0);
        for (JsonObject pe : ps) if (pe.get("inicio").getAsInt() <= 0) cur = pe;
        return cur;
    }

    private JsonObject autenticar(JsonObject t, Map<String, String> p) {
        JsonObject datos = obj("nombres", g(t, "nombres"), "apellidos", g(t, "apellidos"), "id_rol", g(t, "id_rol"), "rol", g(t, "rol"),
                "persona_id", g(t, "persona_id"), "correo", g(t, "correo"), "avatar", g(t, "avatar"), "estado", g(t, "estado"),
                "id_usuario", g(t, "id_usuario"), "id_gestion", g(data, "id_gestion"), "token", s(p, "token_app"),
                "codigo_sesion", UUID.randomUUID().toString().substring(0, 8).toUpperCase(), "nombre_dispositivo", s(p, "nombre_dispositivo"),
                "version_tutor_app", g(t, "version_tutor_app"), "tipo_aplicacion", g(t, "tipo_aplicacion"));
        JsonArray modos = new JsonArray();
        for (JsonObject pe : list(data, "periodos"))
            modos.add(obj("id_modo_calificacion", g(pe, "id_modo_calificacion"), "descripcion", g(pe, "descripcion"),
                    "fecha_inicio", fecha(pe.get("inicio").getAsInt()), "fecha_final", fecha(pe.get("fin").getAsInt())));
        return obj("estado", "s", "mensaje", "Bienvenido", "datos", datos, "hijos", hijos(t, Map.of()), "modo_calificacion", modos,
                "institucion", data.getAsJsonObject("institucion").deepCopy());
    }

    private JsonArray hijos(JsonObject t, Map<String, String> p) {
        JsonArray r = new JsonArray();
        if (!gestion(p)) return r;
        for (JsonObject h : list(t, "hijos")) {
            JsonObject st = estudiante(g(h, "id_estudiante")), au = aulaDe(st);
            r.add(obj("id_familiar", g(h, "id_familiar"), "id_estudiante", g(st, "id_estudiante"), "estado_tutor", g(h, "estado_tutor"),
                    "nombres", g(st, "nombres"), "primer_apellido", g(st, "primer_apellido"), "segundo_apellido", g(st, "segundo_apellido"),
                    "nombre_aula", g(au, "nombre_aula"), "nombre_paralelo", g(au, "nombre_paralelo"), "nombre_nivel", g(au, "nombre_nivel"),
                    "nombre_turno", g(au, "nombre_turno"), "foto", g(st, "foto"), "id_inscripcion", g(st, "id_inscripcion"),
                    "aula_paralelo_id", g(au, "aula_paralelo_id"), "nivel_academico_id", g(au, "nivel_academico_id"),
                    "id_user", g(st, "id_user"), "rol_id", g(st, "rol_id"), "tipo_calificacion", g(st, "tipo_calificacion")));
        }
        return r;
    }

    /** The class periods of a date (its weekday, 1 = Monday), ordered by hour. */
    private List<JsonObject> periodos(JsonObject au, LocalDate d) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject h : list(au, "horario"))
            for (JsonElement x : a(h, "dias")) if (x.getAsInt() == d.getDayOfWeek().getValue()) l.add(h);
        l.sort(Comparator.comparing(h -> g(h, "hora")));
        return l;
    }

    /** The daily entry record {valor, hora} of a school day from asistencia.desde up to today; else null. */
    private String[] registro(JsonObject st, LocalDate d) {
        JsonObject as = st.getAsJsonObject("asistencia");
        int dia = dia(d);
        if (dia > 0 || dia < as.get("desde").getAsInt() || periodos(aulaDe(st), d).isEmpty()) return null;
        JsonObject exc = as.getAsJsonObject("excepciones");
        if (exc != null && exc.has("" + dia)) {
            JsonArray e = exc.getAsJsonArray("" + dia);
            return new String[]{e.get(0).getAsString(), e.get(1).getAsString()};
        }
        return new String[]{g(as, "valor"), g(as, "hora")};
    }

    /** A class period of a date with the child's attendance: the per-subject record if any, else the day's record. */
    private JsonObject periodo(JsonObject st, JsonObject h, LocalDate d) {
        JsonObject as = asignacion(g(h, "asig")), doc = docente(g(as, "docente"));
        JsonObject mat = st.getAsJsonObject("asistencia").getAsJsonObject("materias");
        JsonObject delDia = mat == null ? null : mat.getAsJsonObject("" + dia(d));
        String[] reg = registro(st, d);
        String v = reg == null ? null : delDia != null && delDia.has(g(as, "id")) ? g(delDia, g(as, "id")) : reg[0];
        return obj("id_asignacion_docente", g(as, "id"), "id_materia", g(as, "id_materia"), "hora", g(h, "hora"), "aula", g(aulaDe(st), "aula"),
                "materia", g(as, "materia"), "docente", nombre(doc), "celular", g(doc, "celular"), "email", g(doc, "email"),
                "estado_asistencia", v == null ? "SIN REGISTRO" : v, "estado", v == null ? "NO" : "SI");
    }

    private JsonObject asistencias(JsonObject t, Map<String, String> p) {
        JsonArray r = new JsonArray();
        JsonObject st = hijo(t, p, "id_estudiante", "id_estudiante");
        if (st != null) {
            TreeMap<YearMonth, int[]> meses = new TreeMap<>();
            for (int dia = st.getAsJsonObject("asistencia").get("desde").getAsInt(); dia <= 0; dia++) {
                LocalDate d = hoy.plusDays(dia);
                String[] reg = registro(st, d);
                if (reg != null) meses.computeIfAbsent(YearMonth.from(d), k -> new int[4])[List.of(ASISTENCIAS).indexOf(reg[0])]++;
            }
            meses.forEach((ym, n) -> r.add(obj("mes", MESES[ym.getMonthValue() - 1], "nro_asitencia", n[0], "nro_falta", n[1],
                    "nro_atraso", n[2], "nro_licencia", n[3], "detalle", (n[0] + n[1] + n[2] + n[3]) + " dias registrados")));
        }
        return obj("estado", "s", "asistencia_general", r);
    }

    private JsonObject asistenciaMateria(JsonObject t, Map<String, String> p) {
        JsonArray r = new JsonArray();
        JsonObject st = hijo(t, p, "id_estudiante", "id_estudiante");
        LocalDate d = fechaOHoy(s(p, "fecha_filtro"));
        if (st != null) for (JsonObject h : periodos(aulaDe(st), d)) r.add(periodo(st, h, d));
        return obj("estado", "s", "asistencia_materia", r);
    }

    private JsonObject guardarPermiso(JsonObject t, Map<String, String> p) {
        if (hijo(t, p, "id_estudiante", "estudiante_id") == null) return obj("estado", "f", "mensaje", "Estudiante no encontrado");
        if (s(p, "motivo").trim().isEmpty()) return obj("estado", "ce", "mensaje", "Debe llenar el motivo");
        switch (s(p, "categoria")) {
            case "TODO" -> {
                LocalDate i = fecha(s(p, "fecha_inicio")), f = fecha(s(p, "fecha_final"));
                if (i == null || f == null) return obj("estado", "ce", "mensaje", "Debe elegir la fecha de inicio y la fecha final");
                if (i.isAfter(f)) return obj("estado", "ce", "mensaje", "La fecha de inicio no puede ser posterior a la fecha final");
            }
            case "MATERIA" -> {
                boolean alguna = false;
                try {
                    for (JsonElement e : JsonParser.parseString(s(p, "materia_id")).getAsJsonArray())
                        alguna |= e.isJsonObject() && g(e.getAsJsonObject(), "estado").equals("SI");
                } catch (RuntimeException ignored) {
                }
                if (!alguna) return obj("estado", "ce", "mensaje", "Debe seleccionar al menos una materia");
            }
            default -> { return obj("estado", "ce", "mensaje", "Debe elegir la categoria"); }
        }
        Map<String, String> guardado = new LinkedHashMap<>(p);
        guardado.remove("contrasenia");
        permisos.add(guardado);
        return obj("estado", "s", "mensaje", "Permiso registrado");
    }

    private JsonObject agenda(JsonObject t, Map<String, String> p) {
        JsonArray act = new JsonArray(), com = new JsonArray(), hor = new JsonArray(), ins = new JsonArray(), kar = new JsonArray(), asi = new JsonArray();
        JsonObject st = hijo(t, p, "id_estudiante", "id_estudiante");
        LocalDate d = fechaOHoy(s(p, "fecha"));
        if (st != null) {
            JsonObject au = aulaDe(st);
            for (JsonObject ac : list(au, "actividades")) {
                if (ac.get("dia").getAsInt() != dia(d)) continue;
                boolean presentar = g(ac, "presentar").equals("SI");
                act.add(obj("id_asesor_curso_actividad", g(ac, "id"), "nombre_materia", g(asignacion(g(ac, "asig")), "materia"), "imagen_materia", "",
                        "presentar_actividad", presentar ? "SI" : "NO", "fecha_presentacion_actividad", presentar ? fecha(ac.get("dia_presentacion").getAsInt()) : "",
                        "tipo_actividad", g(ac, "tipo"), "hora_fin", g(ac, "hora_fin"), "nombre_actividad", g(ac, "nombre"),
                        "descripcion_actividad", g(ac, "descripcion"), "fecha_registro", fecha(dia(d)) + " " + g(ac, "hora")));
            }
            com = comunicados(st, d);
            for (JsonObject h : periodos(au, d)) hor.add(periodo(st, h, d));
            for (JsonObject ag : list(data, "agenda"))
                if (ag.get("inicio").getAsInt() <= dia(d) && dia(d) <= ag.get("fin").getAsInt())
                    ins.add(obj("id_agenda", g(ag, "id"), "imagen", "", "grupo", "t", "prioridad", g(ag, "prioridad"), "titulo", g(ag, "titulo"),
                            "descripcion", g(ag, "descripcion"), "tipo_agenda", g(ag, "asuelto"),
                            "fecha_inicio", fecha(ag.get("inicio").getAsInt()), "fecha_final", fecha(ag.get("fin").getAsInt())));
            for (JsonObject k : list(st, "kardex")) {
                if (k.get("dia").getAsInt() != dia(d)) continue;
                String[] quien = registrante(k);
                boolean cita = g(k, "tipo").equals("CITACION");
                kar.add(obj("id_kardex_estudiante", g(k, "id"), "origen_registro_kardex", quien[0], "tipo_kardex", g(k, "tipo"), "motivo_kardex", g(k, "motivo"),
                        "fecha_citacion", cita ? fecha(k.get("cita_dia").getAsInt()) : "", "hora_citacion", g(k, "cita_hora"),
                        "estado_citacion", g(k, "estado_citacion"), "tipo_llamado_atencion", g(k, "tipo").equals("LLAMADO ATENCION") ? g(k, "motivo") : "",
                        "observacion_kardex", g(k, "observacion"), "nombre_registro", quien[1], "nombre_materia", quien[2], "rol", quien[3],
                        "fecha_registro", fecha(dia(d)) + " " + g(k, "hora")));
            }
            String[] reg = registro(st, d);
            if (reg != null)
                asi.add(obj("estudiantes", arr(obj("fecha_asistencia", d.toString(), "hora_asistencia", reg[1], "valor_asistencia", reg[0]))));
        }
        return obj("estado", "s", "mensaje", "", "version_app", g(data.getAsJsonObject("institucion"), "version_app"), "agenta_estudiante", act,
                "notificacion", com, "horario", hor, "agenda_institucional", ins, "kardex", kar, "asistencia_general", asi);
    }

    private static JsonArray arr(JsonObject o) {
        JsonArray r = new JsonArray();
        r.add(o);
        return r;
    }

    /** {origen, nombre_registro, nombre_materia, rol} of a kardex entry: its teacher's subject, or the office that wrote it. */
    private String[] registrante(JsonObject k) {
        if (!k.has("asig")) return new String[]{"ADMINISTRADOR", g(k, "nombre_registro"), "", g(k, "rol")};
        JsonObject as = asignacion(g(k, "asig"));
        return new String[]{"DOCENTE", nombre(docente(g(as, "docente"))), g(as, "materia"), "DOCENTE"};
    }

    /** The comunicados running on a date that reach the child: by class (aulas, empty = all) and group (t/0 all, v boys, m girls, selec listed). */
    private JsonArray comunicados(JsonObject st, LocalDate d) {
        JsonArray r = new JsonArray();
        for (JsonObject c : list(data, "comunicados")) {
            int ini = c.get("inicio").getAsInt(), fin = c.get("fin").getAsInt();
            String grupo = g(c, "grupo");
            boolean aula = a(c, "aulas").isEmpty() || a(c, "aulas").contains(st.get("aula_paralelo_id"));
            boolean alcanza = switch (grupo) {
                case "v" -> g(st, "genero").equals("M");
                case "m" -> g(st, "genero").equals("F");
                case "selec" -> a(c, "estudiantes").contains(st.get("id_estudiante"));
                default -> true;
            };
            if (dia(d) < ini || dia(d) > fin || !aula || !alcanza) continue;
            JsonObject as = asignacion(g(c, "asig"));
            String docente = as == null ? "" : nombre(docente(g(as, "docente")));
            r.add(obj("id_comunicado", g(c, "id"), "codigo", g(c, "codigo"), "fecha_inicio", fecha(ini), "fecha_final", fecha(fin) + " 23:59:00",
                    "nombre_evento", g(c, "nombre_evento"), "descripcion", g(c, "descripcion"), "color", g(c, "color"), "file", g(c, "file"),
                    "prioridad", g(c, "prioridad"), "tipo_comunicado", g(c, "tipo_comunicado"), "nombre_materia", g(as, "materia"),
                    "nombre_docente", docente, "grupo", grupo, "origen_comunicado", as == null ? "ADMINISTRADOR" : "DOCENTE",
                    "nombre_registro", as == null ? g(c, "nombre_registro") : docente, "rol", as == null ? g(c, "rol") : "DOCENTE",
                    "username", as == null ? g(c, "nombre_registro") : docente, "fecha_registro", fecha(ini) + " " + g(c, "hora")));
        }
        return r;
    }

    private JsonObject notificaciones(JsonObject t, Map<String, String> p) {
        JsonObject st = hijo(t, p, "id_estudiante", "id_user_estudiante");
        JsonArray r = st == null ? new JsonArray() : comunicados(st, fechaOHoy(s(p, "fecha")));
        return r.isEmpty() ? obj("estado", "n", "mensaje", "No tiene comunicados") : obj("estado", "s", "comunicados", r);
    }

    /** Subject id (in the class's order) to student id to that student's evaluation notas in the period; a subject grade is their mean. */
    private Map<String, Map<String, List<Double>>> notas(JsonObject au, String periodo) {
        Map<String, Map<String, List<Double>>> m = new LinkedHashMap<>();
        for (JsonObject as : list(au, "asignaciones")) m.put(g(as, "id"), new LinkedHashMap<>());
        for (JsonObject ev : list(au, "evaluaciones"))
            if (g(ev, "periodo").equals(periodo) && m.containsKey(g(ev, "asig")))
                ev.getAsJsonObject("notas").entrySet().forEach(e ->
                        m.get(g(ev, "asig")).computeIfAbsent(e.getKey(), k -> new ArrayList<>()).add(e.getValue().getAsDouble()));
        return m;
    }

    /** materias_hijo rows of a period; propias and curso collect the child's and the course's means of the subjects of tipo_curso N. */
    private JsonArray materias(JsonObject st, String periodo, List<Double> propias, List<Double> curso) {
        JsonArray r = new JsonArray();
        notas(aulaDe(st), periodo).forEach((asig, porEst) -> {
            List<Double> mias = porEst.get(g(st, "id_estudiante"));
            if (mias == null) return;
            JsonObject as = asignacion(asig);
            double est = media(mias), cur = media(porEst.values().stream().map(SchoolStubServer::media).toList());
            if (g(as, "tipo_curso").equals("N")) {
                propias.add(est);
                curso.add(cur);
            }
            r.add(obj("id_asignacion_docente", asig, "tipo_curso", g(as, "tipo_curso"), "nombres_docente", nombre(docente(g(as, "docente"))),
                    "nombre_materia", g(as, "materia"), "nota_materia_estudiante", num(est), "nota_materia_promedio", num(cur)));
        });
        return r;
    }

    private JsonObject notasActual(JsonObject t, Map<String, String> p, boolean cualitativa) {
        JsonObject st = hijo(t, p, "id_estudiante", "id_estudiante");
        List<Double> propias = new ArrayList<>(), curso = new ArrayList<>();
        JsonArray r = new JsonArray();
        String periodo = g(periodoActual(), "id_modo_calificacion");
        if (st != null && !cualitativa) r = materias(st, periodo, propias, curso);
        if (st != null && cualitativa)
            for (JsonObject ev : list(aulaDe(st), "evaluaciones")) {
                JsonElement nota = ev.getAsJsonObject("notas").get(g(st, "id_estudiante"));
                if (!g(ev, "periodo").equals(periodo) || nota == null) continue;
                propias.add(nota.getAsDouble());
                ev.getAsJsonObject("notas").entrySet().forEach(e -> curso.add(e.getValue().getAsDouble()));
                r.add(obj("nombre_materia", g(asignacion(g(ev, "asig")), "materia"), "nombre_actividad", g(ev, "nombre"), "descripcion", g(ev, "descripcion"),
                        "nota", num(nota.getAsDouble()), "nota_cualitativa", nivel(nota.getAsDouble()) + 1));
            }
        JsonObject o = obj("estado", r.isEmpty() ? "n" : "s", "promedio_total_curso", num(media(curso)), "promedio_total_estudiante", num(media(propias)));
        if (!r.isEmpty()) o.add(cualitativa ? "nota_actividades" : "materias_hijo", r);
        return o;
    }

    private JsonObject notasPeriodo(JsonObject t, Map<String, String> p) {
        JsonObject st = hijo(t, p, "id_estudiante", "id_estudiante");
        return obj("estado", "s", "materias_hijo", st == null ? new JsonArray() : materias(st, s(p, "id_modo_calificacion"), new ArrayList<>(), new ArrayList<>()));
    }

    private JsonObject notasCualitativasPeriodo(JsonObject t, Map<String, String> p) {
        JsonObject st = hijo(t, p, "id_estudiante", "id_estudiante");
        JsonArray r = new JsonArray();
        if (st != null)
            notas(aulaDe(st), s(p, "id_modo_calificacion")).forEach((asig, porEst) -> {
                List<Double> mias = porEst.get(g(st, "id_estudiante"));
                if (mias != null) r.add(obj("materia", g(asignacion(asig), "materia"), "nota", NIVELES[nivel(media(mias))]));
            });
        return obj("estado", "s", "nota_materia", r);
    }

    private JsonObject mensualidades(JsonObject t, Map<String, String> p) {
        JsonObject st = hijo(t, p, "id_estudiante", "id_estudiante");
        JsonArray r = new JsonArray();
        if (st != null)
            for (JsonObject m : list(st, "mensualidades")) {
                YearMonth ym = YearMonth.from(hoy).plusMonths(m.get("mes").getAsInt());
                boolean pagado = m.has("pagado");
                r.add(obj("mensualidad", MESES[ym.getMonthValue() - 1], "pago", g(m, "monto"), "fecha_pago", pagado ? ym.atDay(m.get("pagado").getAsInt()) : "",
                        "fecha_limite", ym.atDay(data.get("dia_limite_pago").getAsInt()), "estado_pago", pagado ? "CANCELADO" : "PENDIENTE"));
            }
        return r.isEmpty() ? obj("estado", "n", "mensaje", "No tiene asignado mensualidades") : obj("estado", "s", "mensualidades", r);
    }

    private JsonObject docentes(JsonObject t, Map<String, String> p) {
        JsonArray r = new JsonArray();
        JsonObject au = aula(t, p);
        if (au != null)
            for (JsonObject as : list(au, "asignaciones")) {
                JsonObject d = docente(g(as, "docente"));
                r.add(obj("id_asignacion_docente", g(as, "id"), "nombres", g(d, "nombres"), "primer_apellido", g(d, "primer_apellido"),
                        "segundo_apellido", g(d, "segundo_apellido"), "foto", g(d, "foto"), "nombre_materia", g(as, "materia"), "celular", g(d, "celular")));
            }
        return obj("estado", "s", "docente", r);
    }

    private JsonObject calendario(JsonObject t, Map<String, String> p) {
        TreeMap<YearMonth, JsonArray> meses = new TreeMap<>();
        List<JsonObject> ags = list(data, "agenda");
        ags.sort(Comparator.comparingInt(ag -> ag.get("inicio").getAsInt()));
        if (gestion(p))
            for (JsonObject ag : ags) {
                String ini = fecha(ag.get("inicio").getAsInt()), fin = fecha(ag.get("fin").getAsInt());
                meses.computeIfAbsent(YearMonth.parse(ini.substring(0, 7)), k -> new JsonArray()).add(obj("titulo", g(ag, "titulo"),
                        "descripcion", g(ag, "descripcion"), "fecha", ini.equals(fin) ? ini : ini + " al " + fin, "asuelto", g(ag, "asuelto")));
            }
        JsonArray r = new JsonArray();
        meses.forEach((ym, acts) -> r.add(obj("Mes", MESES[ym.getMonthValue() - 1] + " " + ym.getYear(), "Actividad", acts)));
        return obj("estado", "s", "Agenda", r);
    }

    private JsonObject horarios(JsonObject t, Map<String, String> p) {
        JsonObject au = aula(t, p);
        TreeMap<String, JsonObject> filas = new TreeMap<>();
        if (au != null)
            for (JsonObject h : list(au, "horario")) {
                JsonObject fila = filas.computeIfAbsent(g(h, "hora"), k -> obj("hora", k, "lun", "", "mar", "", "mie", "", "jue", "", "vie", "", "sab", ""));
                JsonObject as = asignacion(g(h, "asig"));
                for (JsonElement x : a(h, "dias"))
                    if (x.getAsInt() <= DIAS.length) fila.addProperty(DIAS[x.getAsInt() - 1], g(as, "materia") + "\n" + nombre(docente(g(as, "docente"))));
            }
        JsonArray r = new JsonArray();
        filas.values().forEach(r::add);
        return r.isEmpty() ? obj("estado", "n", "mensaje", "Sin horario") : obj("estado", "s", "horario", r);
    }

    private JsonObject materiales(JsonObject t, Map<String, String> p) {
        JsonObject au = aula(t, p);
        JsonArray r = new JsonArray();
        if (au != null)
            for (JsonObject m : list(au, "materiales")) {
                JsonObject as = asignacion(g(m, "asig"));
                String f = fecha(m.get("dia").getAsInt());
                r.add(obj("nombre_materia", g(as, "materia"), "nombre_docente", nombre(docente(g(as, "docente"))), "fecha_inicio", f, "fecha_final", f,
                        "nombre_evento", g(m, "titulo"), "descripcion", g(m, "descripcion"), "fecha_registro", f + " " + g(m, "hora"), "file", g(m, "file")));
            }
        return r.isEmpty() ? obj("estado", "n", "mensaje", "Sin materiales") : obj("estado", "s", "comunicados", r);
    }

    /** E15 speaks F/C/S where the agenda speaks FELICITACION/CITACION/LLAMADO ATENCION; fecha "" means every date. */
    private JsonObject kardex(JsonObject t, Map<String, String> p) {
        JsonObject st = hijo(t, p, "id_inscripcion", "id_inscripcion");
        Integer dia = s(p, "fecha").isBlank() ? null : dia(fechaOHoy(s(p, "fecha")));
        JsonArray r = new JsonArray();
        int[] n = new int[3];
        if (st != null)
            for (JsonObject k : list(st, "kardex")) {
                if (dia != null && k.get("dia").getAsInt() != dia) continue;
                String tipo = switch (g(k, "tipo")) {
                    case "FELICITACION" -> "F";
                    case "CITACION" -> "C";
                    default -> "S";
                };
                n["FSC".indexOf(tipo)]++;
                String[] quien = registrante(k);
                r.add(obj("tipo_kardex", tipo, "fecha", fecha(k.get("dia").getAsInt()), "id_evento", g(k, "id"), "motivo", g(k, "motivo"),
                        "inscripcion_id", g(st, "id_inscripcion"), "tipo", g(k, "dias"), "descripcion", g(k, "observacion"),
                        "nombre_materia", quien[0].equals("DOCENTE") ? quien[2] : quien[3], "nombre_docente", quien[1], "traer_tutor", g(k, "traer_tutor")));
            }
        return obj("estado", "s", "kardex", r, "felicitacion", n[0], "sancion", n[1], "citacion", n[2]);
    }
}
