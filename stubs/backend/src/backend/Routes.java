// Part of the backend stand-in (see Backend.java): what each path of the app answers, from the
// data held in memory.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

class Routes {

    private static final String[] DRIVER_LOGIN = {"id_driver_mitra", "kode_mitra", "nama_mitra", "nik", "email", "telp_wa",
            "alamat_ktp", "tgl_lahir", "foto_npwp", "alamat", "lat", "lang", "absensi_status", "report_location_status",
            "id_jenis_kendaraan", "id_daerah", "id_bidang_minat", "nama_daerah", "so_status", "promo_status", "aktif_jenis_kerja"};
    private static final String[] LEADER_LOGIN = {"id_leader", "nama_leader", "no_telp", "email", "id_admin"};
    private static final String[] PESAN = {"id_pesan", "sender", "id_sender", "id_receiver", "message", "reply", "status_read",
            "waktu_kirim", "waktu_balas"};
    private static final String[] ABSENSI = {"id_absensi_mitra", "tanggal", "check_in", "lat_checkin", "long_checkin", "foto_checkin",
            "check_out", "lat_checkout", "long_checkout", "foto_checkout", "isIzin", "url_surat", "validation_status", "note",
            "catatan", "id_jenis_kerja", "latitude", "longitude", "max_radius"};
    /** The time format of messages; an unanswered message has this as its reply time. */
    static final String WAKTU = "yyyy-MM-dd HH:mm:ss";
    private static final String NO_TIME = "0000-00-00 00:00:00";

    private final Backend backend;
    final Stores stores;
    private final So so;

    Routes(Backend backend) {
        this.backend = backend;
        this.stores = new Stores(backend, this);
        this.so = new So(backend, this);
    }

    JSONObject answer(String route, Map<String, String> p, Map<String, byte[]> files) throws Exception {
        switch (route) {
            case "login":
                return login("drivers", p, DRIVER_LOGIN);
            case "leader":
                return login("leaders", p, LEADER_LOGIN);
            case "leader/editprofile": {
                JSONObject leader = find("leaders", "id_leader", p.get("id_leader"));
                if (leader == null || p.getOrDefault("nama_leader", "").isEmpty()) {
                    return fail("400", "Profil tidak valid");
                }
                leader.put("nama_leader", p.get("nama_leader")).put("no_telp", p.get("no_telp")).put("email", p.get("email"));
                return ok(new JSONArray());
            }
            case "leader/editpassword": {
                JSONObject leader = find("leaders", "id_leader", p.get("id_leader"));
                if (leader == null || !leader.getString("password").equals(p.get("oldpassword"))) {
                    return fail("401", "Password lama salah");
                }
                leader.put("password", p.get("newpassword"));
                return ok(new JSONArray());
            }
            case "login/bidangminat":
                return ok(table("bidang_minat"));
            case "login/daftar":
                return daftar(p);
            case "login/lupapassword": {
                JSONObject driver = find("drivers", "email", p.get("email"));
                if (driver == null) {
                    return fail("404", "Email tidak terdaftar");
                }
                System.out.println("[backend] mail to " + driver.getString("email") + ": password reset link");
                return ok("Success");
            }
            case "home/getversion":
                return ok(table("settings"));
            case "home/getbanner":
                return ok(table("banners"));
            case "home/hometmp":
                return homeSummary(p.get("id_driver_mitra"));
            case "home/profile":
                return profile(p.get("id_driver_mitra"));
            case "home/checkinstatus": {
                JSONObject today = today(p.get("id_driver_mitra"));
                return today == null ? fail("404", "Belum check in hari ini") : ok(new JSONArray().put(pick(today, ABSENSI)));
            }
            case "pesan": {
                JSONArray list = new JSONArray();
                for (JSONObject m : rows("messages")) {
                    String id = p.get("id_driver_mitra");
                    if (m.getString("id_sender").equals(id) || m.getString("id_receiver").equals(id)) {
                        list.put(pick(m, PESAN));
                    }
                }
                return ok(list);
            }
            case "pesan/byid": {
                JSONObject m = find("messages", "id_pesan", p.get("id_pesan"));
                return m == null ? fail("404", "Pesan tidak ditemukan") : ok(new JSONArray().put(pick(m, PESAN)));
            }
            case "pesan/updatestatus": {
                JSONObject m = find("messages", "id_pesan", p.get("id_pesan"));
                if (m == null) {
                    return fail("404", "Pesan tidak ditemukan");
                }
                m.put("status_read", "1");
                return ok(new JSONArray());
            }
            case "pesan/balas": {
                JSONObject m = find("messages", "id_pesan", p.get("id_pesan"));
                if (m == null || !m.getString("reply").isEmpty()) {
                    return fail("400", "Pesan tidak dapat dibalas");
                }
                m.put("reply", p.get("reply"));
                m.put("waktu_balas", Backend.now(WAKTU));
                return ok(new JSONArray().put(pick(m, PESAN)));
            }
            case "pesan/baru": {
                JSONObject sender = find("drivers", "id_driver_mitra", p.get("id_sender"));
                if (sender == null || p.getOrDefault("message", "").isEmpty()) {
                    return fail("400", "Pesan tidak valid");
                }
                // status_read tells whether the driver has seen the latest of a message: the
                // driver's own new message is read, an admin's reply marks it unread again.
                JSONObject m = new JSONObject().put("id_pesan", nextId("messages", "id_pesan"))
                        .put("sender", sender.getString("nama_mitra")).put("id_sender", sender.getString("id_driver_mitra"))
                        .put("id_receiver", "admin").put("message", p.get("message")).put("reply", "")
                        .put("status_read", "1").put("waktu_kirim", Backend.now(WAKTU)).put("waktu_balas", NO_TIME);
                table("messages").put(m);
                return ok(new JSONArray().put(pick(m, PESAN)));
            }
            case "home/getjeniskerja":
                return ok(table("jenis_kerja"));
            case "home/checkinnew":
                return checkIn(p, files);
            case "home/updatecheckout": {
                JSONObject today = today(p.get("id_driver_mitra"));
                if (today == null || !files.containsKey("files[]")) {
                    return fail("400", "Belum check in hari ini");
                }
                today.put("check_out", Backend.now(WAKTU)).put("lat_checkout", p.get("lat_checkout"))
                        .put("long_checkout", p.get("long_checkout"))
                        .put("foto_checkout", photo("/photos/", "co_" + p.get("id_driver_mitra"), files.get("files[]")));
                return ok(new JSONArray());
            }
            case "riwayat/checkin": {
                JSONArray list = new JSONArray();
                String month = Backend.now("yyyy-MM");
                for (JSONObject a : rows("attendance")) {
                    if (a.getString("id_driver_mitra").equals(p.get("id_driver_mitra")) && a.getString("tanggal").startsWith(month)) {
                        list.put(new JSONObject().put("tanggal", a.getString("tanggal")).put("id_absensi_mitra", a.getString("id_absensi_mitra"))
                                .put("isIzin", String.valueOf(a.optInt("isIzin"))).put("check_in", a.getString("check_in"))
                                .put("check_out", a.isNull("check_out") ? NO_TIME : a.getString("check_out")));
                    }
                }
                return ok(list);
            }
            case "riwayat/history":
                return ok(plots(p.get("id_driver_mitra"), null));
            case "riwayat/hit":
                return ok(plots(p.get("id_driver_mitra"), "HIT"));
            case "riwayat/missed":
                return ok(plots(p.get("id_driver_mitra"), "MISSED"));
            case "riwayat/notvisited":
                return ok(plots(p.get("id_driver_mitra"), "NOT Visited"));
            case "home/pendapatan": {
                // The first row is the total.
                JSONArray list = new JSONArray().put(new JSONObject());
                int total = 0;
                for (JSONObject row : rows("income")) {
                    if (row.getString("id_driver_mitra").equals(p.get("id_driver_mitra"))) {
                        total += row.getInt("pendapatan");
                        list.put(pick(row, "tanggal", "pendapatan"));
                    }
                }
                list.getJSONObject(0).put("tanggal", Backend.now("yyyy-MM-dd")).put("pendapatan", total);
                return ok(list);
            }
            case "home/slipgaji": {
                JSONArray list = new JSONArray();
                for (JSONObject row : rows("slips")) {
                    if (row.getString("id_driver_mitra").equals(p.get("id_driver_mitra"))) {
                        list.put(pick(row, "tanggal", "nominal", "url_file"));
                    }
                }
                return ok(list);
            }
            case "home/ubahfoto": {
                JSONObject driver = find("drivers", "id_driver_mitra", p.get("id_driver_mitra"));
                if (driver == null || !files.containsKey("files")) {
                    return fail("400", "Foto tidak valid");
                }
                driver.put("foto", photo("/photos/profile/", "pp_" + p.get("id_driver_mitra"), files.get("files")));
                return ok(new JSONArray());
            }
            case "login/editlocation": {
                JSONObject driver = find("drivers", "id_driver_mitra", p.get("id_driver_mitra"));
                if (driver == null) {
                    return fail("404", "Driver tidak ditemukan");
                }
                driver.put("alamat", p.get("alamat")).put("lat", p.get("lat")).put("lang", p.get("lang"));
                return ok(new JSONObject().put("foto_npwp", driver.getString("foto_npwp")));
            }
            case "rekening":
                return ok(accounts(p.get("id_driver_mitra")));
            case "rekening/bank":
                return ok(table("banks"));
            case "rekening/add": {
                if (find("banks", "id_bank", p.get("id_bank")) == null || p.getOrDefault("no_rekening", "").isEmpty()) {
                    return fail("400", "Data rekening tidak lengkap");
                }
                JSONObject account = p.getOrDefault("id_akun_bank", "").isEmpty() ? null : find("accounts", "id_akun_bank", p.get("id_akun_bank"));
                if (account == null) {
                    account = new JSONObject().put("id_akun_bank", nextId("accounts", "id_akun_bank"));
                    table("accounts").put(account);
                }
                for (String key : new String[]{"id_driver_mitra", "id_bank", "no_rekening", "atas_nama", "cabang"}) {
                    account.put(key, p.getOrDefault(key, ""));
                }
                return ok(new JSONArray());
            }
            case "rekening/delete": {
                JSONArray accounts = table("accounts");
                for (int i = 0; i < accounts.length(); i++) {
                    JSONObject a = accounts.getJSONObject(i);
                    if (a.getString("id_akun_bank").equals(p.get("id_akun_bank")) && a.getString("id_driver_mitra").equals(p.get("id_driver_mitra"))) {
                        accounts.remove(i);
                        return ok(accounts(p.get("id_driver_mitra")));
                    }
                }
                return fail("404", "Rekening tidak ditemukan");
            }
            case "home/updatelocation":
                table("locations").put(new JSONObject().put("id_driver_mitra", p.get("id_driver")).put("lat", p.get("lat"))
                        .put("lng", p.get("lng")).put("waktu", Backend.now(WAKTU)));
                return ok(new JSONArray());
            default:
                JSONObject answer = stores.answer(route, p, files);
                answer = answer != null ? answer : so.answer(route, p, files);
                return answer != null ? answer : fail("404", "Unknown path " + route);
        }
    }

    private JSONObject login(String table, Map<String, String> p, String[] keys) throws JSONException {
        JSONObject user = find(table, "username", p.get("username"));
        if (user == null || !user.getString("password").equals(p.get("password"))) {
            return fail("401", "Username atau password salah");
        }
        return ok(new JSONArray().put(pick(user, keys)));
    }

    /**
     * Sign-up, or with newpassword the password change of a driver.
     */
    private JSONObject daftar(Map<String, String> p) throws JSONException {
        if (p.containsKey("newpassword")) {
            JSONObject driver = find("drivers", "id_driver_mitra", p.get("id_driver_mitra"));
            if (driver == null || !driver.getString("password").equals(p.get("oldpassword"))) {
                return fail("401", "Password lama salah");
            }
            driver.put("password", p.get("newpassword"));
            return ok(new JSONObject().put("foto_npwp", driver.getString("foto_npwp")));
        }
        for (String key : new String[]{"nama", "username", "password", "email", "hp", "tgl_lahir"}) {
            if (p.getOrDefault(key, "").isEmpty()) {
                return fail("400", key + " belum di isi");
            }
        }
        if (find("drivers", "username", p.get("username")) != null) {
            return fail("409", "Username sudah dipakai");
        }
        String id = nextId("drivers", "id_driver_mitra");
        JSONObject driver = new JSONObject().put("id_driver_mitra", id).put("kode_mitra", "MTR" + id)
                .put("username", p.get("username")).put("password", p.get("password")).put("nama_mitra", p.get("nama"))
                .put("nik", p.getOrDefault("nik", "")).put("email", p.get("email")).put("telp_wa", p.get("hp"))
                .put("alamat_ktp", p.getOrDefault("alamat", "")).put("tgl_lahir", p.get("tgl_lahir")).put("foto_npwp", "")
                .put("alamat", p.getOrDefault("alamat", "")).put("lat", p.getOrDefault("lat", "")).put("lang", p.getOrDefault("lang", ""))
                .put("absensi_status", "1").put("report_location_status", "0").put("id_jenis_kendaraan", "1")
                .put("id_daerah", "1").put("id_bidang_minat", p.getOrDefault("id_bidang_minat", "")).put("nama_daerah", "")
                .put("so_status", "0").put("promo_status", "0").put("aktif_jenis_kerja", "0")
                .put("foto", "").put("level", "Warrior").put("image", "warrior.png").put("point", "0").put("slip_status", "0");
        table("drivers").put(driver);
        return ok(new JSONObject().put("foto_npwp", ""));
    }

    /**
     * The visit counts of the driver's plan by type, and the colours of the photo stamp.
     */
    private JSONObject homeSummary(String id) throws JSONException {
        JSONArray list = new JSONArray();
        for (String type : new String[]{"HIT", "MISSED", "NOT Visited"}) {
            int count = 0;
            String last = "";
            for (JSONObject plot : rows("plots")) {
                if (plot.getString("id_driver_mitra").equals(id) && type.equals(visitType(plot))) {
                    count++;
                    last = find("stores", "id_toko", plot.getString("id_toko")).getString("nama_toko");
                }
            }
            list.put(new JSONObject().put("Count", count).put("Nama Toko", last).put("Type", type));
        }
        for (String color : new String[]{"bg_photo_color", "text_photo_color"}) {
            list.put(new JSONObject().put("Count", 1).put("Nama Toko", setting(color)).put("Type", color));
        }
        return ok(list);
    }

    /**
     * Stores today's attendance, new or updated before check-out: the first photo part is the
     * check-in photo, a second one the leave letter.
     */
    private JSONObject checkIn(Map<String, String> p, Map<String, byte[]> files) throws JSONException {
        String id = p.get("id_driver_mitra");
        if (find("drivers", "id_driver_mitra", id) == null || !files.containsKey("files[]")) {
            return fail("400", "Foto check in belum ada");
        }
        JSONObject today = today(id);
        if (today == null) {
            today = new JSONObject().put("id_absensi_mitra", nextId("attendance", "id_absensi_mitra")).put("id_driver_mitra", id)
                    .put("tanggal", Backend.now("yyyy-MM-dd")).put("check_in", Backend.now(WAKTU)).put("check_out", JSONObject.NULL)
                    .put("lat_checkout", JSONObject.NULL).put("long_checkout", JSONObject.NULL).put("foto_checkout", JSONObject.NULL)
                    .put("url_surat", "").put("validation_status", "0").put("note", "");
            table("attendance").put(today);
        }
        today.put("lat_checkin", p.get("lat_checkin")).put("long_checkin", p.get("long_checkin")).put("catatan", p.get("catatan"))
                .put("foto_checkin", photo("/photos/", "ci_" + id, files.get("files[]")))
                .put("isIzin", "1".equals(p.get("is_izin")) ? 1 : 0).put("id_jenis_kerja", p.getOrDefault("jenis_kerja", ""));
        if (files.containsKey("files[]0")) {
            String name = "surat_" + id + "_" + Backend.now("yyyyMMddHHmmss");
            backend.store("/dokumen/surat/" + name, files.get("files[]0"));
            today.put("url_surat", "surat/" + name);
        }
        JSONObject site = find("jenis_kerja", "id_jenis_kerja", today.getString("id_jenis_kerja"));
        today.put("latitude", site == null ? "" : site.getString("latitude")).put("longitude", site == null ? "" : site.getString("longitude"))
                .put("max_radius", site == null ? JSONObject.NULL : site.get("max_radius"));
        return ok(new JSONArray());
    }

    /**
     * Keeps an uploaded photo under a new name in the folder and gives that name.
     */
    private String photo(String folder, String prefix, byte[] bytes) {
        String name = prefix + "_" + Backend.now("yyyyMMddHHmmssSSS") + ".jpeg";
        backend.store(folder + name, bytes);
        return name;
    }

    /**
     * The driver's plotted stores, all or those of one visit type.
     */
    private JSONArray plots(String id, String type) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject plot : rows("plots")) {
            String visit = visitType(plot);
            if (plot.getString("id_driver_mitra").equals(id) && (type == null ? !visit.equals("plan") : type.equals(visit))) {
                list.put(storeOfPlot(this, plot));
            }
        }
        return list;
    }

    /**
     * A plotted store as the store lists read it.
     */
    static JSONObject storeOfPlot(Routes r, JSONObject plot) throws JSONException {
        JSONObject store = r.find("stores", "id_toko", plot.getString("id_toko"));
        return new JSONObject().put("id_plot_driver", plot.getString("id_plot_driver")).put("tanggal", plot.getString("tanggal"))
                .put("id_toko", store.getString("id_toko")).put("id_daerah", store.get("id_daerah"))
                .put("nama_toko", store.getString("nama_toko")).put("alamat_ktp", store.getString("alamat_ktp"))
                .put("latitude", store.getString("latitude")).put("langitude", store.getString("longitude"))
                .put("status_aktif", "1").put("status_persetujuan", plot.getString("status_persetujuan")).put("id_admin", "1")
                .put("url", store.get("url")).put("nama_kategori_toko", store.getString("nama_kategori_toko"))
                .put("isVisited", plot.optInt("isVisited")).put("status_validasi", plot.optInt("status_validasi"));
    }

    private JSONArray accounts(String id) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject a : rows("accounts")) {
            if (a.getString("id_driver_mitra").equals(id)) {
                JSONObject bank = find("banks", "id_bank", a.getString("id_bank"));
                list.put(pick(a, "id_akun_bank", "id_driver_mitra", "id_bank", "no_rekening", "atas_nama", "cabang")
                        .put("kode_bank", bank.getString("kode_bank")).put("nama_bank", bank.getString("nama_bank")));
            }
        }
        return list;
    }

    /**
     * HIT: visited and validated; MISSED: visited off target; NOT Visited: not yet. Days of the
     * plan not accepted (status_persetujuan other than "1") are none of these.
     */
    static String visitType(JSONObject plot) throws JSONException {
        if (!plot.getString("status_persetujuan").equals("1")) {
            return "plan";
        }
        if (plot.optInt("isVisited") != 1) {
            return "NOT Visited";
        }
        return plot.optInt("status_validasi") == 1 ? "HIT" : "MISSED";
    }

    private JSONObject profile(String id) throws JSONException {
        JSONObject driver = find("drivers", "id_driver_mitra", id);
        if (driver == null) {
            return fail("404", "Driver tidak ditemukan");
        }
        int hit = 0, missed = 0, total = 0;
        for (JSONObject plot : rows("plots")) {
            if (plot.getString("id_driver_mitra").equals(id) && !visitType(plot).equals("plan")) {
                total++;
                hit += visitType(plot).equals("HIT") ? 1 : 0;
                missed += visitType(plot).equals("MISSED") ? 1 : 0;
            }
        }
        return ok(new JSONArray().put(new JSONObject().put("slip_status", driver.getString("slip_status"))
                .put("foto", driver.getString("foto")).put("level", driver.getString("level"))
                .put("image", driver.getString("image")).put("hit", hit).put("missed", missed)
                .put("total_plot", total).put("point", driver.getString("point"))));
    }

    JSONObject today(String id) throws JSONException {
        String date = Backend.now("yyyy-MM-dd");
        for (JSONObject a : rows("attendance")) {
            if (a.getString("id_driver_mitra").equals(id) && a.getString("tanggal").equals(date)) {
                return a;
            }
        }
        return null;
    }

    String setting(String name) throws JSONException {
        JSONObject s = find("settings", "nama_setup", name);
        return s == null ? "" : s.getString("value");
    }

    // ---- helpers over the tables

    JSONArray table(String name) throws JSONException {
        if (!backend.data.has(name)) {
            backend.data.put(name, new JSONArray());
        }
        return backend.data.getJSONArray(name);
    }

    Iterable<JSONObject> rows(String name) throws JSONException {
        JSONArray t = table(name);
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        for (int i = 0; i < t.length(); i++) {
            list.add(t.getJSONObject(i));
        }
        return list;
    }

    JSONObject find(String name, String key, String value) throws JSONException {
        for (JSONObject row : rows(name)) {
            if (value != null && value.equals(row.optString(key, null))) {
                return row;
            }
        }
        return null;
    }

    void remove(String name, JSONObject row) throws JSONException {
        JSONArray t = table(name);
        for (int i = 0; i < t.length(); i++) {
            if (t.getJSONObject(i) == row) {
                t.remove(i);
                return;
            }
        }
    }

    String nextId(String name, String key) throws JSONException {
        int max = 0;
        for (JSONObject row : rows(name)) {
            max = Math.max(max, Integer.parseInt(row.getString(key)));
        }
        return String.valueOf(max + 1);
    }

    /**
     * The given keys of a row, in order; a key the row lacks is JSON null.
     */
    static JSONObject pick(JSONObject row, String... keys) throws JSONException {
        JSONObject out = new JSONObject();
        for (String key : keys) {
            out.put(key, row.has(key) ? row.get(key) : JSONObject.NULL);
        }
        return out;
    }

    static JSONObject ok(Object response) throws JSONException {
        return new JSONObject().put("status", "200").put("response", response);
    }

    static JSONObject fail(String status, String error) throws JSONException {
        return new JSONObject().put("status", status).put("error", error);
    }
}
