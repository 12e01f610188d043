// Part of the backend stand-in (see Backend.java): stores, plans, task forms, order suggestions,
// product and promo orders, and the OCR service.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;

class Stores {

    private static final String SEPARATOR = "::SEPARATOR::";
    /** A visit within this distance of the store counts as on target. */
    private static final double TARGET_METERS = 100;

    private final Backend backend;
    private final Routes r;

    Stores(Backend backend, Routes routes) {
        this.backend = backend;
        this.r = routes;
    }

    /**
     * The answer for one of these paths, or null for another path.
     */
    JSONObject answer(String route, Map<String, String> p, Map<String, byte[]> files) throws Exception {
        String driver = p.get("id_driver_mitra");
        switch (route) {
            case "toko/byplot":
                return Routes.ok(plots(driver, "1", Backend.now("yyyy-MM-dd")));
            case "toko/planplot":
                return Routes.ok(plots(driver, "0", null));
            case "toko/planaccept":
            case "toko/planrejected": {
                int changed = 0;
                for (JSONObject plot : r.rows("plots")) {
                    if (plot.getString("id_driver_mitra").equals(driver) && plot.getString("tanggal").equals(p.get("tanggal"))
                            && plot.getString("status_persetujuan").equals("0")) {
                        plot.put("status_persetujuan", route.endsWith("accept") ? "1" : "2");
                        changed++;
                    }
                }
                return changed == 0 ? Routes.fail("404", "Tidak ada rencana di tanggal ini") : Routes.ok(new JSONArray());
            }
            case "task":
                return Routes.ok(r.table("tasks"));
            case "task/detail": {
                JSONArray list = new JSONArray();
                for (JSONObject input : r.rows("task_inputs")) {
                    if (input.getString("id_menu").equals(p.get("id_menu"))) {
                        JSONObject answer = answer(p.get("id_plot_driver"), input.getString("id_submenu"));
                        list.put(new JSONObject(input.toString()).put("value", answer == null ? JSONObject.NULL : answer.get("value")));
                    }
                }
                return Routes.ok(list);
            }
            case "task/input":
                return taskInput(p, files);
            case "whatsapp/verifikasi_partner": {
                for (JSONObject input : r.rows("task_inputs")) {
                    JSONObject answer = answer(p.get("id_plot_driver"), input.getString("id_submenu"));
                    if (input.getString("id_menu").equals(p.get("id_menu")) && answer != null
                            && input.getString("nama_tipe_input").equals("WhatsApp Number Blast")) {
                        JSONObject plot = r.find("plots", "id_plot_driver", p.get("id_plot_driver"));
                        String store = r.find("stores", "id_toko", plot.getString("id_toko")).getString("nama_toko");
                        return send(answer.getString("value"), "Terima kasih, " + store + " telah terverifikasi sebagai partner.")
                                ? Routes.ok(new JSONArray()) : Routes.fail("400", "Nomor WhatsApp tidak valid");
                    }
                }
                return Routes.fail("404", "Nomor WhatsApp belum diisi");
            }
            case "saranorder/listperusahaan": {
                JSONArray list = new JSONArray();
                for (JSONObject company : r.rows("companies")) {
                    list.put(new JSONObject(company.toString()).put("id_driver_mitra", driver));
                }
                return Routes.ok(list);
            }
            case "saranorder": {
                JSONArray list = new JSONArray();
                for (JSONObject saran : r.rows("suggestions")) {
                    if (saran.getString("id_driver_mitra").equals(driver)) {
                        int total = 0;
                        for (JSONObject line : lines(saran.getString("id_saran_order"))) {
                            total += r.find("products", "id_produk_perusahaan", line.getString("id_produk_perusahaan")).getInt("harga")
                                    * line.getInt("jumlah");
                        }
                        list.put(new JSONObject(saran.toString()).put("total", total));
                    }
                }
                return Routes.ok(list);
            }
            case "saranorder/tambahsaran":
            case "saranorder/updatesaran":
                return saran(route.endsWith("updatesaran"), p, files);
            case "saranorder/listproduk": {
                JSONArray list = new JSONArray();
                for (JSONObject product : r.rows("products")) {
                    list.put(new JSONObject(product.toString()).put("saldo_stok_terakhir", stock(driver, product.getString("id_produk_perusahaan"))));
                }
                return Routes.ok(list);
            }
            case "saranorder/daftarproduk": {
                JSONArray list = new JSONArray();
                for (JSONObject line : lines(p.get("id_saran_order"))) {
                    JSONObject product = r.find("products", "id_produk_perusahaan", line.getString("id_produk_perusahaan"));
                    list.put(new JSONObject(line.toString()).put("nama_produk", product.getString("nama_produk"))
                            .put("keterangan", product.getString("keterangan")).put("harga", product.getString("harga"))
                            .put("harga_jual", product.getString("harga")).put("id_induk_perusahaan", product.getString("id_induk_perusahaan")));
                }
                return Routes.ok(list);
            }
            case "saranorder/tambahorder":
            case "saranorder/updateorder":
                return order(p);
            case "saranorder/hapusorder": {
                JSONObject line = r.find("order_lines", "id_so_transaksi", p.get("id_so_transaksi"));
                if (line == null) {
                    return Routes.fail("404", "Produk tidak ditemukan");
                }
                r.remove("order_lines", line);
                addStock(driver, line.getString("id_produk_perusahaan"), line.getInt("jumlah"));
                return Routes.ok(new JSONArray());
            }
            case "saranorder/kirimwa": {
                JSONObject saran = r.find("suggestions", "id_saran_order", p.get("id_saran_order"));
                StringBuilder text = new StringBuilder("Pesanan " + saran.getString("nama_toko") + ":");
                for (JSONObject line : lines(saran.getString("id_saran_order"))) {
                    text.append(' ').append(r.find("products", "id_produk_perusahaan", line.getString("id_produk_perusahaan"))
                            .getString("nama_produk")).append(" x").append(line.getString("jumlah")).append(';');
                }
                return send(saran.getString("telp"), text.toString())
                        ? new JSONObject().put("success", "true").put("message", "Pesanan terkirim")
                        : new JSONObject().put("success", "false").put("message", "Nomor toko tidak valid");
            }
            case "saranorder/daftarprodukpromo": {
                JSONArray list = new JSONArray();
                for (JSONObject entry : r.rows("promo_entries")) {
                    if (entry.getString("id_plot_driver").equals(p.get("id_plot_driver"))) {
                        JSONObject product = r.find("products", "id_produk_perusahaan", entry.getString("id_produk_perusahaan"));
                        list.put(new JSONObject(entry.toString()).put("nama_produk", product.getString("nama_produk"))
                                .put("keterangan", product.getString("keterangan")).put("harga", product.getString("harga"))
                                .put("id_induk_perusahaan", product.getString("id_induk_perusahaan")));
                    }
                }
                return Routes.ok(list);
            }
            case "saranorder/promostockakhir": {
                JSONArray list = new JSONArray();
                for (JSONObject entry : r.rows("promo_entries")) {
                    if (entry.getString("id_produk_perusahaan").equals(p.get("id_produk_perusahaan"))) {
                        list.put(new JSONObject().put("id_produk_perusahaan", p.get("id_produk_perusahaan"))
                                .put("stock_akhir", String.valueOf(entry.getInt("stok_awal") - entry.getInt("stok_terjual"))));
                    }
                }
                return list.length() == 0 ? Routes.fail("404", "Belum ada stok") : Routes.ok(list);
            }
            case "saranorder/promotambahorder":
            case "saranorder/promoupdateorder": {
                JSONObject entry = route.endsWith("tambahorder") ? null : r.find("promo_entries", "id_plot_transaksi", p.get("id_plot_transaksi"));
                if (entry == null) {
                    entry = new JSONObject().put("id_plot_transaksi", r.nextId("promo_entries", "id_plot_transaksi"));
                    r.table("promo_entries").put(entry);
                }
                entry.put("id_plot_driver", p.get("id_plot_driver")).put("id_produk_perusahaan", p.get("id_produk_perusahaan"))
                        .put("stok_awal", Integer.parseInt(p.get("stock_awal"))).put("stok_terjual", Integer.parseInt(p.get("jumlah")))
                        .put("catatan", p.get("catatan")).put("waktu", Backend.now(Routes.WAKTU));
                return Routes.ok(new JSONArray());
            }
            case "saranorder/promohapusorder": {
                JSONObject entry = r.find("promo_entries", "id_plot_transaksi", p.get("id_so_transaksi"));
                if (entry == null) {
                    return Routes.fail("404", "Stok promo tidak ditemukan");
                }
                r.remove("promo_entries", entry);
                return Routes.ok(new JSONArray());
            }
            default:
                return null;
        }
    }

    /**
     * The OCR service: the text that tesseract reads in the uploaded image.
     */
    JSONObject ocr(Map<String, byte[]> files) throws Exception {
        File image = File.createTempFile("ocr", ".jpeg");
        try {
            Files.write(image.toPath(), files.get("file"));
            Process tesseract = new ProcessBuilder("tesseract", image.getPath(), "stdout")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String text = new String(tesseract.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).trim();
            tesseract.waitFor(60, TimeUnit.SECONDS);
            return Routes.ok(new JSONObject().put("raw", text));
        } finally {
            image.delete();
        }
    }

    private JSONArray plots(String driver, String approval, String day) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject plot : r.rows("plots")) {
            if (plot.getString("id_driver_mitra").equals(driver) && plot.getString("status_persetujuan").equals(approval)
                    && (day == null || plot.getString("tanggal").equals(day))) {
                list.put(Routes.storeOfPlot(r, plot));
            }
        }
        return list;
    }

    private JSONObject answer(String plot, String submenu) throws JSONException {
        for (JSONObject a : r.rows("answers")) {
            if (a.getString("id_plot_driver").equals(plot) && a.getString("id_submenu").equals(submenu)) {
                return a;
            }
        }
        return null;
    }

    /**
     * Stores a form's answers: each new photo ("UCPick") takes the next uploaded file, in order.
     */
    private JSONObject taskInput(Map<String, String> p, Map<String, byte[]> files) throws Exception {
        JSONObject plot = r.find("plots", "id_plot_driver", p.get("id_plot_driver"));
        if (plot == null) {
            return Routes.fail("404", "Kunjungan tidak ditemukan");
        }
        JSONArray items = new JSONArray(p.get("data"));
        int file = 0;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            String value = item.optString("value");
            if (item.getString("nama_tipe_input").startsWith("Foto")) {
                byte[] bytes = files.get(file == 0 ? "files[]" : "files[]" + (file - 1));
                file++;
                if (value.equals("UCPick") && bytes != null) {
                    String name = "task_" + plot.getString("id_plot_driver") + "_" + item.getString("id_submenu") + "_"
                            + Backend.now("yyyyMMddHHmmssSSS") + ".jpeg";
                    backend.store("/photos/" + name, bytes);
                    value = name + SEPARATOR + Backend.now(Routes.WAKTU);
                }
            }
            JSONObject answer = answer(plot.getString("id_plot_driver"), item.getString("id_submenu"));
            if (answer == null) {
                answer = new JSONObject().put("id_plot_driver", plot.getString("id_plot_driver")).put("id_submenu", item.getString("id_submenu"));
                r.table("answers").put(answer);
            }
            answer.put("value", value);
        }
        JSONObject store = r.find("stores", "id_toko", plot.getString("id_toko"));
        double meters = meters(Double.parseDouble(p.get("lat")), Double.parseDouble(p.get("lang")),
                Double.parseDouble(store.getString("latitude")), Double.parseDouble(store.getString("longitude")));
        plot.put("isVisited", 1).put("status_validasi", meters <= TARGET_METERS ? 1 : 0).put("ocr", p.getOrDefault("ocr", ""))
                .put("radius", p.get("radius"));
        return Routes.ok(new JSONArray());
    }

    /**
     * The distance between two points on the earth (haversine).
     */
    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }

    private JSONObject saran(boolean update, Map<String, String> p, Map<String, byte[]> files) throws JSONException {
        JSONObject saran = update ? r.find("suggestions", "id_saran_order", p.get("id_saran_order")) : null;
        if (update && saran == null) {
            return Routes.fail("404", "Saran order tidak ditemukan");
        }
        if (!update && (!files.containsKey("files[]") || !files.containsKey("files[]0"))) {
            return Routes.fail("400", "Foto toko dan foto nota wajib");
        }
        if (saran == null) {
            saran = new JSONObject().put("id_saran_order", r.nextId("suggestions", "id_saran_order"))
                    .put("id_driver_mitra", p.get("id_driver_mitra")).put("waktu_kunjungan", Backend.now("yyyy-MM-dd"));
            r.table("suggestions").put(saran);
        }
        saran.put("nama_toko", p.get("toko")).put("nama_pemilik", p.get("pemilik")).put("alamat", p.get("alamat"))
                .put("telp", p.get("telp")).put("jam_buka", p.get("jambuka")).put("jam_tutup", p.get("jamtutup"))
                .put("lat", p.get("lat")).put("lang", p.get("lng")).put("catatan", p.get("catatan"));
        String id = saran.getString("id_saran_order");
        if (files.containsKey("files[]")) {
            saran.put("foto_toko", photo("saran_toko_" + id, files.get("files[]")));
        }
        if (files.containsKey("files[]0")) {
            saran.put("foto_nota", photo("saran_nota_" + id, files.get("files[]0")));
        }
        return Routes.ok(new JSONArray());
    }

    private String photo(String prefix, byte[] bytes) {
        String name = prefix + "_" + Backend.now("yyyyMMddHHmmssSSS") + ".jpeg";
        backend.store("/photos/" + name, bytes);
        return name;
    }

    /**
     * Adds or changes an order line, within the driver's stock, which the line takes from.
     */
    private JSONObject order(Map<String, String> p) throws JSONException {
        String driver = p.get("id_driver_mitra");
        JSONObject line = p.containsKey("id_so_transaksi") ? r.find("order_lines", "id_so_transaksi", p.get("id_so_transaksi")) : null;
        int before = line == null ? 0 : line.getInt("jumlah");
        int jumlah = Integer.parseInt(p.get("jumlah"));
        String product = p.get("id_produk_perusahaan");
        if (jumlah <= 0 || jumlah > stock(driver, product) + before) {
            return Routes.fail("400", "Stok tidak cukup");
        }
        if (line == null) {
            line = new JSONObject().put("id_so_transaksi", r.nextId("order_lines", "id_so_transaksi"));
            r.table("order_lines").put(line);
        }
        line.put("id_saran_order", p.get("id_saran_order")).put("id_produk_perusahaan", product).put("jumlah", jumlah)
                .put("catatan", p.get("catatan")).put("waktu", Backend.now(Routes.WAKTU));
        addStock(driver, product, before - jumlah);
        return Routes.ok(new JSONArray());
    }

    private Iterable<JSONObject> lines(String saran) throws JSONException {
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        for (JSONObject line : r.rows("order_lines")) {
            if (line.getString("id_saran_order").equals(saran)) {
                list.add(line);
            }
        }
        return list;
    }

    int stock(String driver, String product) throws JSONException {
        for (JSONObject s : r.rows("stock")) {
            if (s.getString("id_driver_mitra").equals(driver) && s.getString("id_produk_perusahaan").equals(product)) {
                return s.getInt("saldo");
            }
        }
        return 0;
    }

    void addStock(String driver, String product, int amount) throws JSONException {
        for (JSONObject s : r.rows("stock")) {
            if (s.getString("id_driver_mitra").equals(driver) && s.getString("id_produk_perusahaan").equals(product)) {
                s.put("saldo", s.getInt("saldo") + amount);
                return;
            }
        }
        r.table("stock").put(new JSONObject().put("id_driver_mitra", driver).put("id_produk_perusahaan", product).put("saldo", amount));
    }

    /**
     * Puts a WhatsApp message in the outbox, which the log shows; a number must be digits.
     */
    boolean send(String number, String text) throws JSONException {
        if (number == null || !number.matches("\\+?[0-9]{8,15}")) {
            return false;
        }
        r.table("outbox").put(new JSONObject().put("to", number).put("text", text).put("waktu", Backend.now(Routes.WAKTU)));
        System.out.println("[backend] whatsapp to " + number + ": " + text);
        return true;
    }
}
