// Part of the backend stand-in (see Backend.java): the SO module (plans, visits, SO orders,
// stock and sales, clearances, returns, guides) and the product QR scans.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

class So {

    private final Backend backend;
    private final Routes r;

    So(Backend backend, Routes routes) {
        this.backend = backend;
        this.r = routes;
    }

    /**
     * The answer for one of these paths, or null for another path.
     */
    JSONObject answer(String route, Map<String, String> p, Map<String, byte[]> files) throws Exception {
        String driver = p.get("id_driver_mitra");
        switch (route) {
            case "saranorder/planso":
                return Routes.ok(plans(driver, "0", null));
            case "saranorder/plansoaccept":
            case "saranorder/plansorejected": {
                int changed = 0;
                for (JSONObject plan : r.rows("so_plans")) {
                    if (plan.getString("id_driver_mitra").equals(driver) && plan.getString("tanggal").equals(p.get("tanggal"))
                            && plan.getString("status_persetujuan").equals("0")) {
                        plan.put("status_persetujuan", route.endsWith("accept") ? "1" : "2");
                        changed++;
                    }
                }
                return changed == 0 ? Routes.fail("404", "Tidak ada rencana di tanggal ini") : Routes.ok(new JSONArray());
            }
            case "saranorder/byplot":
                return Routes.ok(plans(driver, "1", Backend.now("yyyy-MM-dd")));
            case "saranorder/visit_so": {
                JSONObject plan = r.find("so_plans", "id_so_plan", p.get("id_so_plan"));
                if (plan == null) {
                    return Routes.fail("404", "Rencana tidak ditemukan");
                }
                plan.put("status_kunjungan", 1).put("lat", p.get("lat")).put("lang", p.get("lng")).put("waktu_kunjungan", Backend.now(Routes.WAKTU));
                return Routes.ok(new JSONArray());
            }
            case "saranorder/input": {
                JSONObject plan = r.find("so_plans", "id_so_plan", p.get("id_so_plan"));
                if (plan == null || !files.containsKey("files[]")) {
                    return Routes.fail("400", "Foto lokasi belum ada");
                }
                plan.put("foto_lokasi", photo("/photos/", "so_lokasi_" + plan.getString("id_so_plan"), files.get("files[]")));
                if (files.containsKey("files[]0")) {
                    plan.put("foto_nota", photo("/photos/", "so_nota_" + plan.getString("id_so_plan"), files.get("files[]0")));
                }
                plan.put("catatan", p.get("catatan")).put("radius", p.get("radius")).put("isVisited", 1);
                return Routes.ok(new JSONArray());
            }
            case "saranorder/sodaftarproduk": {
                JSONArray list = new JSONArray();
                for (JSONObject line : r.rows("so_order_lines")) {
                    if (line.getString("id_so_plan").equals(p.get("id_so_plan"))) {
                        JSONObject product = r.find("products", "id_produk_perusahaan", line.getString("id_produk_perusahaan"));
                        list.put(new JSONObject(line.toString()).put("nama_produk", product.getString("nama_produk"))
                                .put("keterangan", product.getString("keterangan")).put("harga", product.getString("harga"))
                                .put("id_induk_perusahaan", product.getString("id_induk_perusahaan")));
                    }
                }
                return Routes.ok(list);
            }
            case "saranorder/sotambahorder":
            case "saranorder/soupdateorder": {
                JSONObject line = route.endsWith("soupdateorder")
                        ? r.find("so_order_lines", "id_so_plan_transaksi", p.get("id_so_plan_transaksi")) : null;
                int before = line == null ? 0 : line.getInt("jumlah");
                int jumlah = Integer.parseInt(p.get("jumlah"));
                String product = p.get("id_produk_perusahaan");
                if (jumlah <= 0 || jumlah > r.stores.stock(driver, product) + before) {
                    return Routes.fail("400", "Stok tidak cukup");
                }
                if (line == null) {
                    line = new JSONObject().put("id_so_plan_transaksi", r.nextId("so_order_lines", "id_so_plan_transaksi"));
                    r.table("so_order_lines").put(line);
                }
                line.put("id_so_plan", p.get("id_so_plan")).put("id_produk_perusahaan", product).put("jumlah", jumlah)
                        .put("catatan", p.get("catatan")).put("waktu", Backend.now(Routes.WAKTU));
                r.stores.addStock(driver, product, before - jumlah);
                return Routes.ok(new JSONArray());
            }
            case "saranorder/sohapusorder": {
                JSONObject line = r.find("so_order_lines", "id_so_plan_transaksi", p.get("id_so_transaksi"));
                if (line == null) {
                    return Routes.fail("404", "Produk tidak ditemukan");
                }
                r.remove("so_order_lines", line);
                r.stores.addStock(driver, line.getString("id_produk_perusahaan"), line.getInt("jumlah"));
                return Routes.ok(new JSONArray());
            }
            case "saranorder/listproduckstok":
                return r.answer("saranorder/listproduk", p, files);
            case "saranorder/getproduksold": {
                JSONArray list = new JSONArray();
                for (JSONObject product : r.rows("products")) {
                    int sold = 0;
                    for (JSONObject line : r.rows("so_order_lines")) {
                        String day = line.getString("waktu").substring(0, 10);
                        JSONObject plan = r.find("so_plans", "id_so_plan", line.getString("id_so_plan"));
                        if (line.getString("id_produk_perusahaan").equals(product.getString("id_produk_perusahaan"))
                                && plan.getString("id_driver_mitra").equals(driver)
                                && day.compareTo(p.get("start_date")) >= 0 && day.compareTo(p.get("end_date")) <= 0) {
                            sold += line.getInt("jumlah");
                        }
                    }
                    if (sold > 0) {
                        list.put(Routes.pick(product, "id_produk_perusahaan", "nama_produk").put("total_jumlah", String.valueOf(sold)));
                    }
                }
                return Routes.ok(list);
            }
            case "clearance": {
                JSONArray list = new JSONArray();
                for (JSONObject c : r.rows("clearances")) {
                    if (c.getString("id_driver_mitra").equals(driver) && c.getString("created_at").startsWith(p.get("tanggal"))) {
                        list.put(c);
                    }
                }
                return Routes.ok(list);
            }
            case "clearance/input":
            case "clearance/update": {
                JSONObject c = route.endsWith("update") ? r.find("clearances", "id_clearance_mitra", p.get("id_clearance_mitra")) : null;
                if (c == null && route.endsWith("update")) {
                    return Routes.fail("404", "Clearance tidak ditemukan");
                }
                if (c == null) {
                    if (!files.containsKey("files[]")) {
                        return Routes.fail("400", "Foto clearance belum ada");
                    }
                    c = new JSONObject().put("id_clearance_mitra", r.nextId("clearances", "id_clearance_mitra"))
                            .put("id_driver_mitra", driver).put("created_at", Backend.now(Routes.WAKTU));
                    r.table("clearances").put(c);
                } else if (!c.getString("created_at").startsWith(Backend.now("yyyy-MM-dd"))) {
                    return Routes.fail("403", "Clearance hanya dapat diubah di hari yang sama");
                }
                c.put("judul_clearance", p.get("judul_clearance")).put("keterangan", p.get("keterangan"))
                        .put("latitude", p.get("latitude")).put("longitude", p.get("longitude")).put("updated_at", Backend.now(Routes.WAKTU));
                if (files.containsKey("files[]")) {
                    c.put("foto_clearance", photo("/photos/", "clearance_" + c.getString("id_clearance_mitra"), files.get("files[]")));
                }
                return Routes.ok(new JSONArray());
            }
            case "clearance/delete": {
                JSONObject c = r.find("clearances", "id_clearance_mitra", p.get("id_clearance_mitra"));
                if (c == null || !c.getString("id_driver_mitra").equals(driver)) {
                    return Routes.fail("404", "Clearance tidak ditemukan");
                }
                r.remove("clearances", c);
                for (JSONObject d : r.rows("clearance_details")) {
                    if (d.getString("id_clearance_mitra").equals(c.getString("id_clearance_mitra"))) {
                        r.remove("clearance_details", d);
                    }
                }
                return Routes.ok(new JSONArray());
            }
            case "clearance/details": {
                JSONArray list = new JSONArray();
                for (JSONObject d : r.rows("clearance_details")) {
                    if (d.getString("id_clearance_mitra").equals(p.get("id_clearance_mitra"))) {
                        list.put(d);
                    }
                }
                return Routes.ok(list);
            }
            case "clearance/jenis":
                return Routes.ok(r.table("jenis_clearance"));
            case "clearance/inputdetails":
            case "clearance/updatedetails": {
                JSONObject d = route.endsWith("updatedetails")
                        ? r.find("clearance_details", "id_detail_clearance_mitra", p.get("id_detail_clearance_mitra")) : null;
                if (d == null) {
                    if (route.endsWith("updatedetails") || !files.containsKey("files[]")) {
                        return Routes.fail("400", "Foto belum ada");
                    }
                    d = new JSONObject().put("id_detail_clearance_mitra", r.nextId("clearance_details", "id_detail_clearance_mitra"))
                            .put("id_clearance_mitra", p.get("id_clearance_mitra")).put("foto_tambahan", "")
                            .put("catatan_leader", "").put("status_approve", "Menunggu").put("created_at", Backend.now(Routes.WAKTU));
                    r.table("clearance_details").put(d);
                }
                d.put("jenis_clearance_id", p.get("jenis_clearance_id")).put("value", p.get("value")).put("keterangan", p.get("keterangan"))
                        .put("updated_at", Backend.now(Routes.WAKTU));
                String id = d.getString("id_detail_clearance_mitra");
                if (files.containsKey("files[]")) {
                    d.put("foto", photo("/photos/", "detail_" + id, files.get("files[]")));
                }
                if (files.containsKey("files[]0")) {
                    d.put("foto_tambahan", photo("/photos/", "detail_extra_" + id, files.get("files[]0")));
                }
                return Routes.ok(new JSONArray());
            }
            case "clearance/deletedetails": {
                JSONObject d = r.find("clearance_details", "id_detail_clearance_mitra", p.get("id_detail_clearance_mitra"));
                if (d == null) {
                    return Routes.fail("404", "Detail tidak ditemukan");
                }
                r.remove("clearance_details", d);
                return Routes.ok(new JSONArray());
            }
            case "saranorder/returnproduk": {
                JSONArray list = new JSONArray();
                for (JSONObject ret : r.rows("returns")) {
                    if (ret.getString("id_pengirim").equals(p.get("id_pengirim"))) {
                        JSONObject product = r.find("products", "id_produk_perusahaan", ret.getString("id_produk_perusahaan"));
                        list.put(new JSONObject(ret.toString()).put("nama_produk", product.getString("nama_produk"))
                                .put("keterangan", product.getString("keterangan")).put("harga", product.getString("harga")));
                    }
                }
                return Routes.ok(list);
            }
            case "saranorder/add_returnproduk": {
                int jumlah = Integer.parseInt(p.get("jumlah"));
                if (jumlah <= 0 || jumlah > r.stores.stock(driver, p.get("id_produk_perusahaan"))) {
                    return Routes.fail("400", "Stok tidak cukup");
                }
                r.table("returns").put(new JSONObject().put("id_pengembalian_produk", r.nextId("returns", "id_pengembalian_produk"))
                        .put("id_produk_perusahaan", p.get("id_produk_perusahaan")).put("id_pengirim", driver).put("id_penerima", "3")
                        .put("stok", String.valueOf(jumlah)).put("catatan", p.get("catatan")));
                r.stores.addStock(driver, p.get("id_produk_perusahaan"), -jumlah);
                return Routes.ok(new JSONArray());
            }
            case "saranorder/delete_returnproduk": {
                JSONObject ret = r.find("returns", "id_pengembalian_produk", p.get("id_pengembalian_produk"));
                if (ret == null) {
                    return Routes.fail("500", "Pengembalian tidak ditemukan");
                }
                r.remove("returns", ret);
                r.stores.addStock(ret.getString("id_pengirim"), ret.getString("id_produk_perusahaan"), Integer.parseInt(ret.getString("stok")));
                return Routes.ok(new JSONArray());
            }
            case "saranorder/panduan":
                return Routes.ok(r.table("guides"));
            case "leader/scannedqr":
                return scan(p.get("unique_code"), "leader_scan_id", p.get("id_leader"), "waktu_scan_leader");
            case "leader/mitrascannedqr":
                return scan(p.get("unique_code"), "id_driver_mitra", driver, "waktu_scan");
            case "leader/leaderproduk":
                return Routes.ok(scanned("leader_scan_id", p.get("id_leader")));
            case "leader/mitraproduk":
                return Routes.ok(scanned("id_driver_mitra", driver));
            default:
                return null;
        }
    }

    private JSONArray plans(String driver, String approval, String day) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject plan : r.rows("so_plans")) {
            if (plan.getString("id_driver_mitra").equals(driver) && plan.getString("status_persetujuan").equals(approval)
                    && (day == null || plan.getString("tanggal").equals(day))) {
                JSONObject store = r.find("stores", "id_toko", plan.getString("id_toko"));
                list.put(Routes.pick(plan, "id_so_plan", "tanggal", "id_toko", "foto_lokasi", "foto_nota", "catatan",
                        "status_persetujuan", "isVisited", "status_kunjungan")
                        .put("kode_toko", store.getString("kode_toko")).put("id_daerah", store.get("id_daerah"))
                        .put("nama_toko", store.getString("nama_toko")).put("alamat_ktp", store.getString("alamat_ktp"))
                        .put("latitude", store.getString("latitude")).put("langitude", store.getString("longitude"))
                        .put("url", store.get("url")).put("status_aktif", 1).put("status", 1)
                        .put("nama_kategori_toko", store.getString("nama_kategori_toko")));
            }
        }
        return list;
    }

    private String photo(String folder, String prefix, byte[] bytes) {
        String name = prefix + "_" + Backend.now("yyyyMMddHHmmssSSS") + ".jpeg";
        backend.store(folder + name, bytes);
        return name;
    }

    /**
     * Records the first scan of a product QR by a leader or a driver.
     */
    private JSONObject scan(String code, String who, String id, String when) throws JSONException {
        JSONObject qr = r.find("product_qr", "unique_code", code);
        if (qr == null) {
            return Routes.fail("404", "QR Code tidak terdaftar");
        }
        if (!qr.isNull(who) && !qr.getString(who).isEmpty()) {
            return Routes.fail("409", "Produk sudah pernah di-scan");
        }
        qr.put(who, id).put(when, Backend.now(Routes.WAKTU));
        return Routes.ok(new JSONArray());
    }

    private JSONArray scanned(String who, String id) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject qr : r.rows("product_qr")) {
            if (id != null && id.equals(qr.optString(who))) {
                JSONObject product = r.find("products", "id_produk_perusahaan", qr.getString("id_produk_perusahaan"));
                list.put(new JSONObject(qr.toString()).put("nama_produk", product.getString("nama_produk"))
                        .put("keterangan", product.getString("keterangan")).put("harga", product.getString("harga"))
                        .put("foto", product.getString("foto")));
            }
        }
        return list;
    }
}
