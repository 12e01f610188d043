/*
 * Turns raw HTTP response bodies into the app's model objects through stateless static parsers
 * that share nothing but the log tag. Every parser reads its payload from the top-level "response"
 * key, which is an array in all methods except GetNPWPPath, where it is an object. Single-record
 * parsers take element 0 of that array. List parsers build one new model per element and append it
 * in array order. JSONException, and in the date-reading methods ParseException, is caught and
 * logged, so callers always get a non-null object or list, possibly empty or only partly filled,
 * and must check its fields rather than expect an exception.
 */
package com.example.myandroidapp.Asynct;

import android.annotation.SuppressLint;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectBank;
import com.example.myandroidapp.Object.ObjectBanner;
import com.example.myandroidapp.Object.ObjectBidangMinat;
import com.example.myandroidapp.Object.ObjectCheckIn;
import com.example.myandroidapp.Object.ObjectClearance;
import com.example.myandroidapp.Object.ObjectDetailClearance;
import com.example.myandroidapp.Object.ObjectHome;
import com.example.myandroidapp.Object.ObjectJenisClearance;
import com.example.myandroidapp.Object.ObjectJenisKerja;
import com.example.myandroidapp.Object.ObjectLeaderLogin;
import com.example.myandroidapp.Object.ObjectLogin;
import com.example.myandroidapp.Object.ObjectPanduan;
import com.example.myandroidapp.Object.ObjectPendapatan;
import com.example.myandroidapp.Object.ObjectPerusahaan;
import com.example.myandroidapp.Object.ObjectPesan;
import com.example.myandroidapp.Object.ObjectPresensi;
import com.example.myandroidapp.Object.ObjectProductQR;
import com.example.myandroidapp.Object.ObjectProduk;
import com.example.myandroidapp.Object.ObjectProdukOrder;
import com.example.myandroidapp.Object.ObjectRekening;
import com.example.myandroidapp.Object.ObjectReturnProduk;
import com.example.myandroidapp.Object.ObjectSOToko;
import com.example.myandroidapp.Object.ObjectSaranOrder;
import com.example.myandroidapp.Object.ObjectSetup;
import com.example.myandroidapp.Object.ObjectSignUp;
import com.example.myandroidapp.Object.ObjectSlipGaji;
import com.example.myandroidapp.Object.ObjectTaskDetails;
import com.example.myandroidapp.Object.ObjectTaskList;
import com.example.myandroidapp.Object.ObjectToko;
import com.example.myandroidapp.Object.ObjectTotalPenjualan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppGetJson {
    /**
     * Every success and failure message below is logged under this tag. The field is not final, so
     * assigning it changes the tag for all later log calls from every parser.
     */
    public static String TAG = "GetJson";

    /**
     * Builds the home-screen summary from the first element of "response". If parsing fails,
     * fields read before the failure keep their values and the rest keep the defaults of
     * ObjectHome, so a half-filled object can come back.
     */
    public static ObjectHome GetHome(String str) {
        ObjectHome objectHome = new ObjectHome();
        try {
            // If "response" is an empty array, getJSONObject(0) throws JSONException. The catch
            // then returns an object with only default field values.
            JSONObject jSONObject = new JSONObject(str).getJSONArray("response").getJSONObject(0);

            objectHome.slip_status   = jSONObject.getString("slip_status");
            objectHome.foto          = jSONObject.getString("foto");
            objectHome.level         = jSONObject.getString("level");
            objectHome.image         = jSONObject.getString("image");
            // The four score fields are read as text and then converted. isNull is true both for a
            // missing key and for JSON null, and either case gives 0.0. A numeric JSON value or a
            // numeric string both work, so "12" gives 12.0. Text that is not a number raises
            // NumberFormatException, which the JSONException catch does not cover, so it reaches
            // the caller.
            objectHome.hit           = jSONObject.isNull("hit")          ? 0.0 : Double.parseDouble(jSONObject.getString("hit"));
            objectHome.missed        = jSONObject.isNull("missed")       ? 0.0 : Double.parseDouble(jSONObject.getString("missed"));
            objectHome.total_plot    = jSONObject.isNull("total_plot")   ? 0.0 : Double.parseDouble(jSONObject.getString("total_plot"));
            objectHome.point         = jSONObject.isNull("point")        ? 0.0 : Double.parseDouble(jSONObject.getString("point"));

            Log.d(TAG, "Get ObjectHome Success");
        } catch (JSONException e) {
            Log.d(TAG, "Get ObjectHome Fail - Error : "+e.toString());
        }
        return objectHome;
    }

    /**
     * Builds history rows, reusing ObjectHome as the row type and filling only Count, NamaToko and
     * Type.
     */
    public static ArrayList<ObjectHome> GetRiwayat(String str) {
        ArrayList<ObjectHome> arrayList = new ArrayList<>();
        try {
            JSONArray jSONArray = new JSONObject(str).getJSONArray("response");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jsonObject = jSONArray.getJSONObject(i);
                ObjectHome objectHome = new ObjectHome();

                // A missing or null Count becomes 0. Otherwise the string is parsed with
                // Integer.parseInt, so "3" gives 3.
                objectHome.Count = jsonObject.isNull("Count") ? 0 : Integer.parseInt(jsonObject.getString("Count"));
                // The shop name is read only when Count is positive, and its key contains a space.
                // With Count 0, for example from a null Count, NamaToko is "" and a missing "Nama
                // Toko" key causes no error. With Count 3, the key must be present or the loop
                // stops.
                objectHome.NamaToko = (objectHome.Count > 0) ? jsonObject.getString("Nama Toko") : "";
                objectHome.Type = jsonObject.getString("Type");

                // Rows are appended in array order. An exception on row k leaves rows 0 to k-1 in
                // the list that is returned.
                arrayList.add(objectHome);
            }

            Log.d(TAG, "Get Riwayat Success");
        } catch (JSONException e) {
            Log.d(TAG, "Get Riwayat Fail - Error : "+e.toString());
        }
        return arrayList;
    }

    /**
     * Builds the list of work types. Each entry carries a reference point (latitude and longitude)
     * and an allowed radius for that type.
     */
    public static ArrayList<ObjectJenisKerja> GetJenisKerja(String str) {
        ArrayList<ObjectJenisKerja> arrayList = new ArrayList<>();
        try {
            JSONArray jSONArray = new JSONObject(str).getJSONArray("response");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jsonObject = jSONArray.getJSONObject(i);
                ObjectJenisKerja objectJenisKerja = new ObjectJenisKerja();

                objectJenisKerja.id_jenis_kerja = jsonObject.getString("id_jenis_kerja");
                objectJenisKerja.kode_jenis_kerja = jsonObject.getString("kode_jenis_kerja");
                objectJenisKerja.nama_jenis_kerja = jsonObject.getString("nama_jenis_kerja");
                // Coordinates are kept as the raw strings from the JSON. Any numeric conversion is
                // left to whoever uses them.
                objectJenisKerja.latitude = jsonObject.getString("latitude");
                objectJenisKerja.longitude = jsonObject.getString("longitude");
                // A null or missing max_radius gives 0. Otherwise the text is parsed as an int, so
                // "150" gives 150.
                objectJenisKerja.max_radius = jsonObject.isNull("max_radius")? 0 : Integer.parseInt(jsonObject.getString("max_radius"));

                arrayList.add(objectJenisKerja);
            }

            Log.d(TAG, "Get ObjectJenisKerja Success");
        } catch (JSONException e) {
            Log.d(TAG, "Get ObjectJenisKerja Fail - Error : "+e.toString());
        }
        return arrayList;
    }

    /**
     * Builds banner entries, but returns them as ObjectHome wrappers. Callers read each banner
     * through the banner field of a list element.
     */
    public static ArrayList<ObjectHome> GetBanner(String str) {
        ArrayList<ObjectHome> arrayList = new ArrayList<>();
        try {
            JSONArray jSONArray = new JSONObject(str).getJSONArray("response");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jsonObject = jSONArray.getJSONObject(i);
                ObjectBanner banner = new ObjectBanner();

                banner.image_url = jsonObject.getString("image_url");
                banner.title = jsonObject.getString("title");
                banner.caption = jsonObject.getString("caption");
                banner.link = jsonObject.getString("link");
                // A null or missing status gives 0. Otherwise the string is parsed as an int.
                banner.status = jsonObject.isNull("status")? 0 : Integer.parseInt(jsonObject.getString("status"));

                // A fresh ObjectHome is created for each banner, and only its banner field is set.
                ObjectHome objectHome = new ObjectHome();
                objectHome.banner = banner;

                arrayList.add(objectHome);
            }

            Log.d(TAG, "Get ObjectBanner Success");
        } catch (JSONException e) {
            Log.d(TAG, "Get ObjectBanner Fail - Error : "+e.toString());
        }
        return arrayList;
    }

    /**
     * Builds the message list, turning the send and reply timestamps into Date objects.
     */
    public static ArrayList<ObjectPesan> GetListPesan(String str) {
        ArrayList<ObjectPesan> arrayList = new ArrayList<>();
        try {
            JSONArray jSONArray = new JSONObject(str).getJSONArray("response");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jsonObject = jSONArray.getJSONObject(i);
                ObjectPesan objectPesan = new ObjectPesan();

                objectPesan.id_pesan = jsonObject.getString("id_pesan");
                objectPesan.sender = jsonObject.getString("sender");
                objectPesan.id_sender = jsonObject.getString("id_sender");
                objectPesan.id_receiver = jsonObject.getString("id_receiver");
                objectPesan.message = jsonObject.getString("message");
                objectPesan.reply = jsonObject.getString("reply");
                objectPesan.status_read = jsonObject.getString("status_read");

                // A new formatter is built for each element, so no SimpleDateFormat instance is
                // shared between elements, calls or threads. Setting UTC makes each stored Date
                // the instant of the given wall-clock time in UTC. The single M accepts one- or
                // two-digit months when parsing.
                @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Both timestamps must contain the full date and time. A date-only string raises
                // ParseException, and that ends the loop for all later messages.
                Date tanggalk = simpleDateFormat.parse(jsonObject.getString("waktu_kirim"));
                objectPesan.waktu_kirim = tanggalk;
                // waktu_balas goes through the same parse with no null check, so it must be a full
                // timestamp even on a message that has no reply yet.
                Date tanggalb = simpleDateFormat.parse(jsonObject.getString("waktu_balas"));
                objectPesan.waktu_balas = tanggalb;

                arrayList.add(objectPesan);
            }

            Log.d(TAG, "Get ObjectPesan Success");
        } catch (JSONException | ParseException e) {
            Log.d(TAG, "Get ObjectPesan Fail - Error : "+e.toString());
        }
        return arrayList;
    }

    /**
     * Parses one message from response[0] with the same field and date rules as GetListPesan,
     * except that status_read is not read here.
     */
    public static ObjectPesan GetPesan(String str) {
        ObjectPesan objectPesan = new ObjectPesan();
        try {
            JSONObject jSONObject = new JSONObject(str).getJSONArray("response").getJSONObject(0);

            objectPesan.id_pesan = jSONObject.getString("id_pesan");
            objectPesan.sender = jSONObject.getString("sender");
            objectPesan.id_sender = jSONObject.getString("id_sender");
            objectPesan.id_receiver = jSONObject.getString("id_receiver");
            objectPesan.message = jSONObject.getString("message");
            objectPesan.reply = jSONObject.getString("reply");

            // Same UTC full-timestamp pattern as the list parser, built fresh for this call.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date tanggalk = simpleDateFormat.parse(jSONObject.getString("waktu_kirim"));
            objectPesan.waktu_kirim = tanggalk;
            Date tanggalb = simpleDateFormat.parse(jSONObject.getString("waktu_balas"));
            objectPesan.waktu_balas = tanggalb;

            Log.d(TAG, "Get ObjectPesan Success");
        } catch (JSONException | ParseException e) {
            Log.d(TAG, "Get ObjectPesan Fail - Error : "+e.toString());
        }
        return objectPesan;
    }

    /**
     * Reads today's attendance record from response[0]. The record holds check-in and check-out
     * data, leave and validation status, and the reference point and radius of the work type.
     */
    public static ObjectCheckIn GetCheckIn(String str) {
        ObjectCheckIn objectCheckIn = new ObjectCheckIn();
        try {
            JSONArray jSONArray = new JSONObject(str).getJSONArray("response");
            // An empty "response" array throws here, and the catch returns a default
            // ObjectCheckIn.
            JSONObject jSONObject = jSONArray.getJSONObject(0);

            objectCheckIn.id_absensi_mitra      = jSONObject.getString("id_absensi_mitra");
            objectCheckIn.tanggal               = jSONObject.getString("tanggal");
            objectCheckIn.check_in              = jSONObject.getString("check_in");
            objectCheckIn.lat_checkin           = jSONObject.getString("lat_checkin");
            objectCheckIn.long_checkin          = jSONObject.getString("long_checkin");
            objectCheckIn.foto_checkin          = jSONObject.getString("foto_checkin");
            objectCheckIn.check_out             = jSONObject.getString("check_out");
            objectCheckIn.lat_checkout          = jSONObject.getString("lat_checkout");
            objectCheckIn.long_checkout         = jSONObject.getString("long_checkout");
            objectCheckIn.foto_checkout         = jSONObject.getString("foto_checkout");
            // A null or missing isIzin gives 0. Otherwise the string is parsed, so "1" gives 1.
            // The value is kept as an int here, unlike GetPresensi, which turns its own isIzin
            // into a boolean.
            objectCheckIn.isIzin                = jSONObject.isNull("isIzin")? 0 : Integer.parseInt(jSONObject.getString("isIzin"));
            objectCheckIn.url_surat             = jSONObject.getString("url_surat");
            objectCheckIn.validation_status     = jSONObject.getString("validation_status");
            objectCheckIn.note                  = jSONObject.getString("note");
            objectCheckIn.catatan               = jSONObject.getString("catatan");
            objectCheckIn.id_jenis_kerja        = jSONObject.getString("id_jenis_kerja");
            objectCheckIn.latitude              = jSONObject.getString("latitude");
            objectCheckIn.longitude             = jSONObject.getString("longitude");
            // max_radius uses the same null-to-0 rule as GetJenisKerja.
            objectCheckIn.max_radius            = jSONObject.isNull("max_radius") ? 0 : Integer.parseInt(jSONObject.getString("max_radius"));

            Log.d(TAG, "Get ObjectCheckIn Success");
        } catch (JSONException e) {
            Log.d(TAG, "Get ObjectCheckIn Fail - Error : "+e.toString());
        }
        return objectCheckIn;
    }

    /**
     * Builds the shop list for a driver plot. Each entry holds shop identity, location, status
     * fields and a visited flag.
     */
    public static ArrayList<ObjectToko> GetToko(String str) {
        ArrayList<ObjectToko> arrayList = new ArrayList<>();
        try {
            JSONArray jSONArray = new JSONObject(str).getJSONArray("response");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jsonObject = jSONArray.getJSONObject(i);
                ObjectToko objectToko = new ObjectToko();

                objectToko.id_plot_driver       = jsonObject.getString("id_plot_driver");
                objectToko.id_toko              = jsonObject.getString("id_toko");
                objectToko.id_daerah            = jsonObject.getString("id_daerah");
                objectToko.nama_toko            = jsonObject.getString("nama_toko");
                objectToko.alamat_ktp           = jsonObject.getString("alamat_ktp");
                objectToko.latitude             = jsonObject.getString("latitude");
                // The longitude field is filled from the key "langitude". This key is spelled
                // differently from the "latitude" key two lines above.
                objectToko.longitude            = jsonObject.getString("langitude");
                objectToko.url                  = jsonObject.getString("url");
                objectToko.status_aktif         = jsonObject.getString("status_aktif");
                objectToko.status_persetujuan   = jsonObject.getString("status_persetujuan");
                objectToko.id_admin             = jsonObject.getString("id_admin");
                objectToko.nama_kategori_toko   = jsonObject.getString("nama_kategori_toko");
                // isVisited has no isNull guard here, unlike GetTokoPlan. The value must therefore
                // be present and numeric for the row to parse.
                objectToko.isVisited            = Integer.parseInt(jsonObject.getString("isVisited"));

                arrayList.add(objectToko);
            }

            Log.d(TAG, "Get ObjectToko Success");
        } catch (JSONException e) {
            Log.d(TAG, "Get ObjectToko Fail - Error : "+e.toString());
        }
        return arrayList;
    }

    /**
     * Builds the sales-order shop list. It has the same shape as GetToko, plus the photo, note and
     * visit-status fields of the order plan.
     */
    public static ArrayList<ObjectSOToko> GetSOToko(String str) {
        ArrayList<ObjectSOToko> arrayList = new ArrayList<>();
        try {
            JSONArray jSONArray = new JSONObject(str).getJSONArray("response");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jsonObject = jSONArray.getJSONObject(i);
                ObjectSOToko objectSOToko = new ObjectSOToko();

                objectSOToko.id_so_plan       = jsonObject.getString("id_so_plan");
                objectSOToko.id_toko              = jsonObject.getString("id_toko");
                objectSOToko.kode_toko              = jsonObject.getString("kode_toko");
                objectSOToko.id_daerah            = jsonObject.getString("id_daerah");
                objectSOToko.foto_lokasi            = jsonObject.getString("foto_lokasi");
                objectSOToko.foto_nota           = jsonObject.getString("foto_nota");
                objectSOToko.catatan           = jsonObject.getString("catatan");
                objectSOToko.nama_toko            = jsonObject.getString("nama_toko");
                objectSOToko.alamat_ktp           = jsonObject.getString("alamat_ktp");
                objectSOToko.latitude             = jsonObject.getString("latitude");
                // As in GetToko, longitude comes from the key "langitude".
                objectSOToko.longitude            = jsonObject.getString("langitude");
                objectSOToko.url                  = jsonObject.getString("url");
                // Here status is taken from status_aktif and parsed to an int. ObjectToko keeps
                // the same value as a string.
                objectSOToko.status         = Integer.parseInt(jsonObject.getString("status_aktif"));
                objectSOToko.status_persetujuan   = jsonObject.getString("status_persetujuan");
                objectSOToko.nama_kategori_toko   = jsonObject.getString("nama_kategori_toko");
                objectSOToko.isVisited = Integer.parseInt(jsonObject.getString("isVisited"));
                // status_kunjungan is required and must be numeric. There is no null default.
                objectSOToko.status_kunjungan = Integer.parseInt(jsonObject.getString("status_kunjungan"));

                arrayList.add(objectSOToko);
            }

            Log.d(TAG, "Get ObjectSOToko Success");
        } catch (JSONException e) {
            Log.d(TAG, "Get ObjectSOToko Fail - Error : "+e.toString());
        }
        return arrayList;
    }

    /**
     * Builds the list of bank accounts. It copies each id, number, holder name, branch and bank
     * name as strings.
     */
    public static ArrayList<ObjectRekening> GetRekening(String str) {
        ArrayList<ObjectRekening> arrayList = new ArrayList<>();
        try {
            JSONArray jSONArray = new JSONObject(str).getJSONArray("response");

            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                ObjectRekening objectRekening = new ObjectRekening();

                objectRekening.id_akun_bank = jSONObject.getString("id_akun_bank");
                objectRekening.id_driver_mitra = jSONObject.getString("id_driver_mitra");
                objectRekening.id_bank = jSONObject.getString("id_bank");
                objectRekening.no_rekening = jSONObject.getString("no_rekening");
                objectRekening.atas_nama = jSONObject.getString("atas_nama");
                objectRekening.cabang = jSONObject.getString("cabang");
                objectRekening.kode_bank = jSONObject.getString("kode_bank");
                objectRekening.nama_bank = jSONObject.getString("nama_bank");

                arrayList.add(objectRekening);
            }

            Log.d(TAG, "Get ObjectRekening Success");
        } catch (JSONException e) {
            Log.d(TAG, "Get ObjectRekening Fail - Error : "+e.toString());
        }
        return arrayList;
    }

    /**
     * Builds ordered-product rows keyed by id_so_transaksi and id_saran_order. This is the only
     * product-order parser that also reads harga_jual.
     */
    public static ArrayList<ObjectProdukOrder> GetProdukOrder(String str) {
        ArrayList<ObjectProdukOrder> arrayList = new ArrayList<>();
        try {
            JSONArray jSONArray = new JSONObject(str).getJSONArray("response");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                ObjectProdukOrder objectProdukOrder = new ObjectProdukOrder();

                objectProdukOrder.id_so_transaksi = jSONObject.getString("id_so_transaksi");
                objectProdukOrder.jumlah = jSONObject.getString("jumlah");
                objectProdukOrder.waktu = jSONObject.getString("waktu");
                objectProdukOrder.id_saran_order = jSONObject.getString("id_saran_order");
                objectProdukOrder.id_produk_perusahaan = jSONObject.getString("id_produk_perusahaan");
                objectProdukOrder.catatan = jSONObject.getString("catatan");
                objectProdukOrder.nama_produk = jSONObject.getString("nama_produk");
                objectProdukOrder.keterangan = jSONObject.getString("keterangan");
                // Both prices stay as strings, so any arithmetic needs the caller to convert them.
                objectProdukOrder.harga = jSONObject.getString("harga");
                objectProdukOrder.harga_jual = jSONObject.getString("harga_jual");
                objectProdukOrder.id_induk_perusahaan = jSONObject.getString("id_induk_perusahaan");

                arrayList.add(objectProdukOrder);
            }
            Log.d(TAG, "Get ObjectProdukOrder Success");
        } catch (JSONException e) {
            // The "Error 1" suffix tells this parser's failures apart from the "Error 2" messages
            // of the other two product-order parsers, which log the same object name.
            Log.d(TAG, "Get ObjectProdukOrder Fail - Error 1: "+e.toString());
        }
        return arrayList;
    }

    /**
     * Builds product rows for a sales-order plan. It fills id_so_plan_transaksi and id_so_plan
     * instead of the transaction and suggestion ids, and leaves harga_jual unset.
     */
    public static ArrayList<ObjectProdukOrder> GetSOProdukOrder(String str) {
        ArrayList<ObjectProdukOrder> arrayList = new ArrayList<>();
        try {
            JSONArray jSONArray = new JSONObject(str).getJSONArray("response");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                ObjectProdukOrder objectProdukOrder = new ObjectProdukOrder();
                // Each raw element is logged before it is read, so the log shows the exact JSON of
                // the row that failed.
                Log.d(TAG, "Data : ObjectProdukOrder"+jSONObject);
                objectProdukOrder.id_so_plan_transaksi = jSONObject.getString("id_so_plan_transaksi");
                objectProdukOrder.jumlah = jSONObject.getString("jumlah");
                objectProdukOrder.waktu = jSONObject.getString("waktu");
                objectProdukOrder.id_so_plan = jSONObject.getString("id_so_plan");
                objectProdukOrder.id_produk_perusahaan = jSONObject.getString("id_produk_perusahaan");
                objectProdukOrder.catatan = jSONObject.getString("catatan");
                objectProdukOrder.nama_produk = jSONObject.getString("nama_produk");
                objectProdukOrder.keterangan = jSONObject.getString("keterangan");
                objectProdukOrder.harga = jSONObject.getString("harga");
                objectProdukOrder.id_induk_perusahaan = jSONObject.getString("id_induk_perusahaan");

                arrayList.add(objectProdukOrder);
            }
            Log.d(TAG, "Get ObjectProdukOrder Success");
        } catch (JSONException e) {
            Log.d(TAG, "Get ObjectProdukOrder Fail - Error 2: "+e.toString());
        }
        return arrayList;
    }

    /**
     * Builds order suggestions. Each holds shop contact and opening-hour details, photos, a total
     * and the visit date.
     */
    public static ArrayList<ObjectSaranOrder> GetSaranOrder(String str) {
        ArrayList<ObjectSaranOrder> arrayList = new ArrayList<>();
        try {
            JSONArray jSONArray = new JSONObject(str).getJSONArray("response");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                ObjectSaranOrder objectSaranOrder = new ObjectSaranOrder();

                objectSaranOrder.id_saran_order = jSONObject.getString("id_saran_order");
                objectSaranOrder.nama_toko = jSONObject.getString("nama_toko");
                objectSaranOrder.nama_pemilik = jSONObject.getString("nama_pemilik");
                objectSaranOrder.alamat = jSONObject.getString("alamat");
                objectSaranOrder.telp = jSONObject.getString("telp");
                objectSaranOrder.jam_buka = jSONObject.getString("jam_buka");
                objectSaranOrder.jam_tutup = jSONObject.getString("jam_tutup");
                objectSaranOrder.lat = jSONObject.getString("lat");
                objectSaranOrder.lang = jSONObject.getString("lang");
                objectSaranOrder.catatan = jSONObject.getString("catatan");
                objectSaranOrder.foto_toko = jSONObject.getString("foto_toko");
                objectSaranOrder.foto_nota = jSONObject.getString("foto_nota");
                // A null or missing total gives 0. Otherwise the text is parsed as an int, so a
                // decimal string such as "10.5" raises NumberFormatException instead of
                // JSONException.
                objectSaranOrder.total = jSONObject.isNull("total")? 0 : Integer.parseInt(jSONObject.getString("total"));

                // A date-only UTC pattern is used. SimpleDateFormat.parse(String) may stop before
                // the end of the text, so a value with a time after the day still parses, to
                // midnight UTC of that day.
                @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-dd");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date tanggal = simpleDateFormat.parse(jSONObject.getString("waktu_kunjungan"));
                objectSaranOrder.waktu_kunjungan = tanggal;

                arrayList.add(objectSaranOrder);
            }
            Log.d(TAG, "Get ObjectSaranOrder Success");
        } catch (JSONException | ParseException e) {
            Log.d(TAG, "Get ObjectSaranOrder Fail - Error : "+e.toString());
        }
        return arrayList;
    }

    /**
     * Builds planned sales-order visits. Each plan has a date, shop details and visit and approval
     * status.
     */
    public static ArrayList<ObjectSOToko> GetSOTokoPlan(String str) {
        ArrayList<ObjectSOToko> arrayList = new ArrayList<>();
        try {
            JSONArray jSONArray = new JSONObject(str).getJSONArray("response");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                ObjectSOToko objectSOToko = new ObjectSOToko();

                objectSOToko.id_so_plan  = jSONObject.getString("id_so_plan");

                @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-dd");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                // The date is parsed before the other fields. A bad tanggal therefore stops the
                // whole loop before this row's shop data is read.
                Date tanggal = simpleDateFormat.parse(jSONObject.getString("tanggal"));
                objectSOToko.tanggal = tanggal;

                objectSOToko.id_toko            = jSONObject.getString("id_toko");
                // A null id_daerah is stored as "" rather than failing, because plans may come
                // without a region.
                objectSOToko.id_daerah          = jSONObject.isNull("id_daerah")? "" : jSONObject.getString("id_daerah");

                objectSOToko.nama_toko          = jSONObject.getString("nama_toko");
                objectSOToko.alamat_ktp         = jSONObject.getString("alamat_ktp");
                objectSOToko.latitude           = jSONObject.getString("latitude");
                objectSOToko.longitude          = jSONObject.getString("langitude");
                // status_aktif must still parse as an int here, yet its value is replaced two
                // statements later.
                objectSOToko.status             = Integer.parseInt(jSONObject.getString("status_aktif"));
                objectSOToko.status_persetujuan = jSONObject.getString("status_persetujuan");
                objectSOToko.url                = jSONObject.getString("url");
                objectSOToko.nama_kategori_toko = jSONObject.getString("nama_kategori_toko");
                objectSOToko.isVisited = jSONObject.isNull("isVisited")? 0 : Integer.parseInt(jSONObject.getString("isVisited"));
                // This later assignment decides the final status. A null or missing "status" gives
                // 0 even when status_aktif was set above.
                objectSOToko.status = jSONObject.isNull("status")? 0 : Integer.parseInt(jSONObject.getString("status"));

                arrayList.add(objectSOToko);
            }

            Log.d(TAG, "Get ObjectSOToko Success");
        } catch (JSONException | ParseException e) {
            Log.d(TAG, "Get ObjectSOToko Fail - Error : "+e.toString());
        }
        return arrayList;
    }

    /**
     * Builds planned visits for a driver plot with the same date-first order as GetSOTokoPlan. It
     * keeps status_aktif as a string and adds id_admin and status_validasi.
     */
    public static ArrayList<ObjectToko> GetTokoPlan(String str) {
        ArrayList<ObjectToko> arrayList = new ArrayList<>();
        try {
            JSONArray jSONArray = new JSONObject(str).getJSONArray("response");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                ObjectToko objectToko = new ObjectToko();

                objectToko.id_plot_driver  = jSONObject.getString("id_plot_driver");

                @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-dd");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date tanggal = simpleDateFormat.parse(jSONObject.getString("tanggal"));
                objectToko.tanggal = tanggal;

                objectToko.id_toko             = jSONObject.getString("id_toko");
                // As in GetSOTokoPlan, a null region becomes "".
                objectToko.id_daerah           = jSONObject.isNull("id_daerah")? "" : jSONObject.getString("id_daerah");

                objectToko.nama_toko           = jSONObject.getString("nama_toko");
                objectToko.alamat_ktp          = jSONObject.getString("alamat_ktp");
                objectToko.latitude            = jSONObject.getString("latitude");
                objectToko.longitude           = jSONObject.getString("langitude");
                objectToko.status_aktif        = jSONObject.getString("status_aktif");
                objectToko.status_persetujuan  = jSONObject.getString("status_persetujuan");
                objectToko.id_admin            = jSONObject.getString("id_admin");
                // url gets the same null-to-"" default here. GetToko has no such default.
                objectToko.url                 = jSONObject.isNull("url") ? "" : jSONObject.getString("url");
                objectToko.nama_kategori_toko  = jSONObject.getString("nama_kategori_toko");
                // isVisited and status_validasi fall back to 0 when null or missing. Otherwise
                // they are parsed as ints, so "1" gives 1.
                objectToko.isVisited           = jSONObject.isNull("isVisited")? 0 : Integer.parseInt(jSONObject.getString("isVisited"));
                objectToko.status_validasi     = jSONObject.isNull("status_validasi")? 0 : Integer.parseInt(jSONObject.getString("status_validasi"));

                arrayList.add(objectToko);
            }
            Log.d(TAG, "Get ObjectToko Success");
        } catch (JSONException | ParseException e) {
            Log.d(TAG, "Get ObjectToko Fail - Error : "+e.toString());
        }
        return arrayList;
    }

    /**
     * Builds a series of daily income entries, each a UTC date paired with an int amount.
     */
    public static ArrayList<ObjectPendapatan> GetPendapatan(String str) {
        ArrayList<ObjectPendapatan> arrayList = new ArrayList<>();
        try {
            JSONArray jSONArray = new JSONObject(str).getJSONArray("response");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                ObjectPendapatan objectPendapatan = new ObjectPendapatan();

                @SuppressLint("SimpleDateFormat") SimpleDateFormat s = new SimpleDateFormat("yyyy-M-dd");
                s.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date tanggal = s.parse(jSONObject.getString("tanggal"));
                objectPendapatan.tanggal = tanggal;
                // The amount goes through Integer.parseInt. A value above Integer.MAX_VALUE, or
                // one with a decimal point, raises NumberFormatException, which none of these
                // catch clauses handle.
                objectPendapatan.pendapatan = jSONObject.isNull("pendapatan")? 0 : Integer.parseInt(jSONObject.getString("pendapatan"));

                arrayList.add(objectPendapatan);
            }
            Log.d(TAG, "Get ObjectPendapatan Success");
        } catch (JSONException | ParseException e) {
            Log.d(TAG, "Get ObjectPendapatan Fail - Error : "+e.toString());
        }
        return arrayList;
    }

    /**
     * Builds pay-slip entries. Each has a UTC date, a numeric amount and a file URL.
     */
    public static ArrayList<ObjectSlipGaji> GetSlipGaji(String str) {
        ArrayList<ObjectSlipGaji> arrayList = new ArrayList<>();
        try {
            JSONArray jSONArray = new JSONObject(str).getJSONArray("response");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                ObjectSlipGaji objectSlipGaji = new ObjectSlipGaji();

                @SuppressLint("SimpleDateFormat") SimpleDateFormat s = new SimpleDateFormat("yyyy-M-dd");
                s.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date tanggal = s.parse(jSONObject.getString("tanggal"));
                objectSlipGaji.tanggal = tanggal;
                // nominal uses Double.parseDouble, so decimal amounts such as "2500000.50" are
                // kept. A null or missing value gives 0.
                objectSlipGaji.nominal = jSONObject.isNull("nominal")? 0 : Double.parseDouble(jSONObject.getString("nominal"));
                objectSlipGaji.url_file = jSONObject.getString("url_file");

                arrayList.add(objectSlipGaji);
            }
            Log.d(TAG, "Get ObjectSlipGaji Success");
        } catch (JSONException | ParseException e) {
            Log.d(TAG, "Get ObjectSlipGaji Fail - Error : "+e.toString());
        }
        return arrayList;
    }

    /**
     * Builds the product catalogue with price, photo and the last stock balance.
     */
    public static ArrayList<ObjectProduk> GetListProduk(String str) {
        ArrayList<ObjectProduk> arrayList = new ArrayList<>();
        try {
            JSONArray jSONArray = new JSONObject(str).getJSONArray("response");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                ObjectProduk objectProduk = new ObjectProduk();

                objectProduk.id_produk_perusahaan = jSONObject.getString("id_produk_perusahaan");
                objectProduk.nama_produk = jSONObject.getString("nama_produk");
                objectProduk.keterangan = jSONObject.getString("keterangan");
                objectProduk.harga = jSONObject.getString("harga");
                objectProduk.foto = jSONObject.getString("foto");

                // The company, partner and stock fields are optional. Null or missing values
                // become "", "" and 0, so products without a parent company or stock record still
                // parse.
                objectProduk.id_induk_perusahaan = jSONObject.isNull("id_induk_perusahaan")? "" : jSONObject.getString("id_induk_perusahaan");
                objectProduk.id_mitra_so = jSONObject.isNull("id_mitra_so")? "" : jSONObject.getString("id_mitra_so");
                objectProduk.saldo_stok_terakhir = jSONObject.isNull("saldo_stok_terakhir")? 0 : Integer.parseInt(jSONObject.getString("saldo_stok_terakhir"));

                arrayList.add(objectProduk);
            }

            Log.d(TAG, "Get ObjectProduk Success");
        } catch (JSONException e) {
            Log.d(TAG, "Get ObjectProduk Fail - Error : "+e.toString());
        }
        return arrayList;
    }

    /**
     * Builds the companies linked to a partner. Each holds the partner and driver ids, the company
     * name, the entry time as a string and a link.
     */
    public static ArrayList<ObjectPerusahaan> GetListPerusahaan(String str) {
        ArrayList<ObjectPerusahaan> arrayList = new ArrayList<>();
        try {
            JSONArray jSONArray = new JSONObject(str).getJSONArray("response");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                ObjectPerusahaan objectPerusahaan = new ObjectPerusahaan();

                objectPerusahaan.id_mitra_so = jSONObject.getString("id_mitra_so");
                objectPerusahaan.id_driver_mitra = jSONObject.getString("id_driver_mitra");
                objectPerusahaan.id_induk_perusahaan = jSONObject.getString("id_induk_perusahaan");
                objectPerusahaan.nama_induk_perusahaan = jSONObject.getString("nama_induk_perusahaan");
                objectPerusahaan.waktu_entri = jSONObject.getString("waktu_entri");
                objectPerusahaan.link_so = jSONObject.getString("link_so");

                arrayList.add(objectPerusahaan);
            }

            Log.d(TAG, "Get ObjectPerusahaan Success");
        } catch (JSONException e) {
            Log.d(TAG, "Get ObjectPerusahaan Fail - Error : "+e.toString());
        }
        return arrayList;
    }

    /**
     * Builds the list of fields of interest, for example to fill a selection list. It copies id,
     * code and name.
     */
    public static ArrayList<ObjectBidangMinat> GetListBidangMinat(String str) {
        ArrayList<ObjectBidangMinat> arrayList = new ArrayList<>();
        try {
            JSONArray jSONArray = new JSONObject(str).getJSONArray("response");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                ObjectBidangMinat objectBidangMinat = new ObjectBidangMinat();

                objectBidangMinat.id_bidang_minat = jSONObject.getString("id_bidang_minat");
                objectBidangMinat.kode_bidang = jSONObject.getString("kode_bidang");
                objectBidangMinat.nama_bidang_minat = jSONObject.getString("nama_bidang_minat");

                arrayList.add(objectBidangMinat);
            }

            Log.d(TAG, "Get ObjectBidangMinat Success");
        } catch (JSONException e) {
            Log.d(TAG, "Get ObjectBidangMinat Fail - Error : "+e.toString());
        }
        return arrayList;
    }

    /**
     * Builds the bank reference list with id, code and name. GetRekening repeats the same code and
     * name for each account.
     */
    public static ArrayList<ObjectBank> GetListBank(String str) {
        ArrayList<ObjectBank> arrayList = new ArrayList<>();
        try {
            JSONArray jSONArray = new JSONObject(str).getJSONArray("response");

            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                ObjectBank objectBank = new ObjectBank();

                objectBank.id_bank = jSONObject.getString("id_bank");
                objectBank.kode_bank = jSONObject.getString("kode_bank");
                objectBank.nama_bank = jSONObject.getString("nama_bank");

                arrayList.add(objectBank);
            }

            Log.d(TAG, "Get ObjectBank Success");
        } catch (JSONException e) {
            Log.d(TAG, "Get ObjectBank Fail - Error : "+e.toString());
        }
        return arrayList;
    }

    /**
     * Reads the registration result from response[0]: name, national id number, contact details,
     * username and chosen field of interest.
     */
    public static ObjectSignUp GetSignUp(String str) {
        ObjectSignUp objectSignUp = new ObjectSignUp();
        try {
            JSONArray jSONArray = new JSONObject(str).getJSONArray("response");
            JSONObject jSONObject = jSONArray.getJSONObject(0);

            objectSignUp.nama_mitra = jSONObject.getString("nama_mitra");
            objectSignUp.nik = jSONObject.getString("nik");
            objectSignUp.email  = jSONObject.getString("email");
            objectSignUp.telp_wa = jSONObject.getString("telp_wa");
            objectSignUp.username = jSONObject.getString("username");
            objectSignUp.id_bidang_minat = jSONObject.getString("id_bidang_minat");

            Log.d(TAG, "Get ObjectSignUp Success");
        } catch (JSONException e) {
            Log.d(TAG, "Get ObjectSignUp Fail - Error : "+e.toString());
        }
        return objectSignUp;
    }

    /**
     * Reads the logged-in partner profile from response[0]. It turns the birth date into display
     * text and copies the location, vehicle, region and feature-status flags.
     */
    public static ObjectLogin GetLogin(String str) {
        ObjectLogin objectLogin = new ObjectLogin();
        try {
            JSONArray jSONArray = new JSONObject(str).getJSONArray("response");
            JSONObject jSONObject = jSONArray.getJSONObject(0);

            objectLogin.id_driver_mitra = jSONObject.getString("id_driver_mitra");
            objectLogin.kode_mitra = jSONObject.getString("kode_mitra");
            objectLogin.nama_mitra = jSONObject.getString("nama_mitra");
            objectLogin.nik = jSONObject.getString("nik");
            objectLogin.email  = jSONObject.getString("email");
            objectLogin.telp_wa = jSONObject.getString("telp_wa");
            objectLogin.alamat_ktp = jSONObject.getString("alamat_ktp");

            // The birth date arrives in year-month-day form and is parsed as a UTC date.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat s = new SimpleDateFormat("yyyy-M-dd");
            s.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = s.parse(jSONObject.getString("tgl_lahir"));
            // The date is then formatted as day, English month abbreviation and four-digit year.
            // Locale.US keeps month 3 as "Mar" whatever the device language. This formatter has no
            // time zone set, so it uses the device default.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat formattedDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
            objectLogin.tgl_lahir = formattedDate.format(date.getTime());

            objectLogin.foto_npwp = jSONObject.getString("foto_npwp");
            objectLogin.alamat_ktp = jSONObject.getString("alamat_ktp");
            objectLogin.alamat = jSONObject.getString("alamat");
            objectLogin.lat = jSONObject.getString("lat");
            objectLogin.lang = jSONObject.getString("lang");
            // absensi_status, report_location_status, so_status and promo_status are kept as raw
            // strings. Callers compare them as text.
            objectLogin.absensi_status = jSONObject.getString("absensi_status");
            objectLogin.report_location_status = jSONObject.getString("report_location_status");
            objectLogin.id_jenis_kendaraan = jSONObject.getString("id_jenis_kendaraan");
            objectLogin.id_daerah = jSONObject.getString("id_daerah");
            objectLogin.id_bidang_minat = jSONObject.getString("id_bidang_minat");
            objectLogin.nama_daerah = jSONObject.getString("nama_daerah");
            objectLogin.so_status = jSONObject.getString("so_status");
            objectLogin.promo_status  = jSONObject.getString("promo_status");
            objectLogin.aktif_jenis_kerja  = jSONObject.getString("aktif_jenis_kerja");

            Log.d(TAG, "Get ObjectLogin Success");

        } catch (JSONException e) {
            Log.d(TAG, "Get ObjectLogin Fail - Error : "+e.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return objectLogin;
    }

    /**
     * Extracts the stored tax-card photo path from an upload response. If the key or the response
     * object is missing, it returns "".
     */
    public static String GetNPWPPath(String str) {
        String npwpPath = "";
        try {
            // Here "response" is read as a single object. An array in that position throws
            // JSONException, and the method returns "".
            JSONObject jSONObject = new JSONObject(str).getJSONObject("response");
            npwpPath = jSONObject.getString("foto_npwp");
            Log.d(TAG, "Get GetNPWPPath Success");
        } catch (JSONException e) {
            Log.d(TAG, "Get GetNPWPPath Fail - Error : "+e.toString());
        }
        return npwpPath;
    }

    /**
     * Builds the task menu list with id, name, description and wa_status for each menu.
     */
    public static ArrayList<ObjectTaskList> GetTaskList(String str) {
        ArrayList<ObjectTaskList> arrayList = new ArrayList<>();
        try {
            JSONArray jSONArray = new JSONObject(str).getJSONArray("response");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                ObjectTaskList objectTaskList = new ObjectTaskList();

                objectTaskList.id_menu          = jSONObject.getString("id_menu");
                objectTaskList.nama_menu        = jSONObject.getString("nama_menu");
                objectTaskList.deskripsi        = jSONObject.getString("deskripsi");
                objectTaskList.wa_status        = jSONObject.getString("wa_status");

                arrayList.add(objectTaskList);
            }

            Log.d(TAG, "Get ObjectTaskList Success");
        } catch (JSONException e) {
            Log.d(TAG, "Get ObjectTaskList Fail - Error : "+e.toString());
        }
        return arrayList;
    }

    /**
     * Builds the input fields of a task submenu. Each has its input type, default value and any
     * value already entered.
     */
    public static ArrayList<ObjectTaskDetails> GetTaskDetails(String str) {
        ArrayList<ObjectTaskDetails> arrayList = new ArrayList<>();
        try {
            JSONArray jSONArray = new JSONObject(str).getJSONArray("response");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                ObjectTaskDetails objectTaskDetails = new ObjectTaskDetails();

                objectTaskDetails.id_submenu          = jSONObject.getString("id_submenu");
                objectTaskDetails.id_menu        = jSONObject.getString("id_menu");
                objectTaskDetails.id_tipe_input        = jSONObject.getString("id_tipe_input");
                objectTaskDetails.nama_submenu        = jSONObject.getString("nama_submenu");
                objectTaskDetails.default_value        = jSONObject.getString("default_value");
                objectTaskDetails.nama_tipe_input        = jSONObject.getString("nama_tipe_input");
                // value is the only field here allowed to be null. A missing or JSON-null value
                // gives Java null, not "", so callers must check before using it.
                objectTaskDetails.value        = jSONObject.isNull("value")  ? null : jSONObject.getString("value");

                arrayList.add(objectTaskDetails);
            }

            Log.d(TAG, "Get ObjectTaskDetails Success");
        } catch (JSONException e) {
            Log.d(TAG, "Get ObjectTaskDetails Fail - Error : "+e.toString());
        }
        return arrayList;
    }

    /**
     * Builds configuration entries as name/value pairs with an int id.
     */
    public static ArrayList<ObjectSetup> GetListSetup(String str) {
        ArrayList<ObjectSetup> arrayList = new ArrayList<>();
        try {
            JSONArray jSONArray = new JSONObject(str).getJSONArray("response");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                ObjectSetup objectSetup = new ObjectSetup();

                // A null or missing id_setup gives 0. Otherwise the string is parsed as an int.
                objectSetup.id_setup = jSONObject.isNull("id_setup")? 0 : Integer.parseInt(jSONObject.getString("id_setup"));
                objectSetup.nama_setup = jSONObject.getString("nama_setup");
                objectSetup.value = jSONObject.getString("value");

                arrayList.add(objectSetup);
            }

            Log.d(TAG, "Get ObjectSetup Success");
        } catch (JSONException e) {
            Log.d(TAG, "Get ObjectSetup Fail - Error : "+e.toString());
        }
        return arrayList;
    }

    /**
     * Builds promo stock rows in the ObjectProdukOrder shape, so promo screens can reuse the
     * sales-order product fields.
     */
    public static ArrayList<ObjectProdukOrder> GetPromoProdukOrder(String str) {
        ArrayList<ObjectProdukOrder> arrayList = new ArrayList<>();
        try {
            JSONArray jSONArray = new JSONObject(str).getJSONArray("response");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                ObjectProdukOrder objectProdukOrder = new ObjectProdukOrder();
                Log.d(TAG, "Data : ObjectProdukOrder"+jSONObject);
                // The promo keys are stored in sales-order fields. id_plot_transaksi goes to
                // id_so_plan_transaksi, stok_terjual to jumlah and id_plot_driver to id_so_plan.
                // stok_awal fills stock_awal.
                objectProdukOrder.id_so_plan_transaksi = jSONObject.getString("id_plot_transaksi");
                objectProdukOrder.stock_awal= jSONObject.getString("stok_awal");
                objectProdukOrder.jumlah = jSONObject.getString("stok_terjual");
                objectProdukOrder.waktu = jSONObject.getString("waktu");
                objectProdukOrder.id_so_plan = jSONObject.getString("id_plot_driver");
                objectProdukOrder.id_produk_perusahaan = jSONObject.getString("id_produk_perusahaan");
                objectProdukOrder.catatan = jSONObject.getString("catatan");
                objectProdukOrder.nama_produk = jSONObject.getString("nama_produk");
                objectProdukOrder.keterangan = jSONObject.getString("keterangan");
                objectProdukOrder.harga = jSONObject.getString("harga");
                objectProdukOrder.id_induk_perusahaan = jSONObject.getString("id_induk_perusahaan");

                arrayList.add(objectProdukOrder);
            }
            Log.d(TAG, "Get ObjectProdukOrder Success");
        } catch (JSONException e) {
            Log.d(TAG, "Get ObjectProdukOrder Fail - Error 2: "+e.toString());
        }
        return arrayList;
    }

    /**
     * Builds a stock list holding only the closing stock and product id, with the stock kept as a
     * string.
     */
    public static ArrayList<ObjectProduk> GetPromoStockProduk(String str) {
        ArrayList<ObjectProduk> arrayList = new ArrayList<>();
        try {
            JSONArray jSONArray = new JSONObject(str).getJSONArray("response");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                ObjectProduk objectProdukStock= new ObjectProduk();
                // The raw element is logged before it is read, as in the other promo parser.
                Log.d(TAG, "Data : ObjectProdukOrder"+jSONObject);
                objectProdukStock.stock_akhir = jSONObject.getString("stock_akhir");
                objectProdukStock.id_produk_perusahaan = jSONObject.getString("id_produk_perusahaan");

                arrayList.add(objectProdukStock);
            }
            Log.d(TAG, "Get ObjectProduk Success");
        } catch (JSONException e) {
            Log.d(TAG, "Get ObjectProduk Fail - Error 2: "+e.toString());
        }
        return arrayList;
    }

    /**
     * Builds product-return rows. Each has sender and receiver ids, product details, the returned
     * stock as a string and a note.
     */
    public static ArrayList<ObjectReturnProduk> GetListReturnProduk(String str) {
        ArrayList<ObjectReturnProduk> arrayList = new ArrayList<>();
        try {
            JSONArray jSONArray = new JSONObject(str).getJSONArray("response");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                ObjectReturnProduk objectReturnProduk = new ObjectReturnProduk();

                objectReturnProduk.id_pengembalian_produk = jSONObject.getString("id_pengembalian_produk");
                objectReturnProduk.id_produk_perusahaan = jSONObject.getString("id_produk_perusahaan");
                objectReturnProduk.id_pengirim = jSONObject.getString("id_pengirim");
                objectReturnProduk.id_penerima = jSONObject.getString("id_penerima");
                objectReturnProduk.nama_produk = jSONObject.getString("nama_produk");
                objectReturnProduk.keterangan = jSONObject.getString("keterangan");
                objectReturnProduk.harga = jSONObject.getString("harga");
                objectReturnProduk.stok = jSONObject.getString("stok");
                objectReturnProduk.catatan = jSONObject.getString("catatan");

                arrayList.add(objectReturnProduk);
            }

            Log.d(TAG, "Get ObjectReturnProduk Success");
        } catch (JSONException e) {
            Log.d(TAG, "Get ObjectReturnProduk Fail - Error : "+e.toString());
        }
        return arrayList;
    }

    /**
     * Reads the leader profile from response[0]: id, name, phone, email and the admin it belongs
     * to.
     */
    public static ObjectLeaderLogin GetLeaderLogin(String str) {
        ObjectLeaderLogin objectLeaderLogin = new ObjectLeaderLogin();
        try {
            JSONArray jSONArray = new JSONObject(str).getJSONArray("response");
            JSONObject jSONObject = jSONArray.getJSONObject(0);

            objectLeaderLogin.id_leader = jSONObject.getString("id_leader");
            objectLeaderLogin.nama_leader = jSONObject.getString("nama_leader");
            objectLeaderLogin.no_telp = jSONObject.getString("no_telp");
            objectLeaderLogin.email  = jSONObject.getString("email");
            objectLeaderLogin.id_admin = jSONObject.getString("id_admin");

            Log.d(TAG, "Get ObjectLeaderLogin Success");
        } catch (JSONException e) {
            Log.d(TAG, "Get ObjectLeaderLogin Fail - Error : "+e.toString());
        }
        return objectLeaderLogin;
    }

    /**
     * Builds the QR-coded products scanned by a leader. Each holds product details, the unique
     * code, the scanning driver and leader ids, and both scan dates.
     */
    public static ArrayList<ObjectProductQR> GetLeaderScannedProductList(String str) {
        ArrayList<ObjectProductQR> arrayList = new ArrayList<>();
        try {
            JSONArray jSONArray = new JSONObject(str).getJSONArray("response");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                ObjectProductQR objectProductQR = new ObjectProductQR();

                objectProductQR.id_produk_qr                    =   jSONObject.getString("id_produk_qr");
                objectProductQR.id_request_generate_qr          =   jSONObject.getString("id_request_generate_qr");
                objectProductQR.id_produk_perusahaan            =   jSONObject.getString("id_produk_perusahaan");
                objectProductQR.nama_produk                     =   jSONObject.getString("nama_produk");
                objectProductQR.keterangan                      =   jSONObject.getString("keterangan");
                objectProductQR.harga                           =   jSONObject.getString("harga");
                objectProductQR.foto                            =   jSONObject.getString("foto");
                // jumlah defaults to 0, and the two scanner ids default to "". A code not yet
                // scanned therefore still produces a row.
                objectProductQR.jumlah                          =   jSONObject.isNull("jumlah")? 0: Integer.parseInt(jSONObject.getString("jumlah"));
                objectProductQR.unique_code                     =   jSONObject.getString("unique_code");
                objectProductQR.id_driver_mitra                 =   jSONObject.isNull("id_driver_mitra")?"":jSONObject.getString("id_driver_mitra");
                objectProductQR.leader_scan_id                  =   jSONObject.isNull("leader_scan_id")?"":jSONObject.getString("leader_scan_id");

                @SuppressLint("SimpleDateFormat") SimpleDateFormat s = new SimpleDateFormat("yyyy-M-dd");
                s.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Scan dates are optional, and null stays null. The pattern is date-only, so any
                // time after the day is ignored and the stored Date is midnight UTC.
                Date waktuScan = jSONObject.isNull("waktu_scan")? null : s.parse(jSONObject.getString("waktu_scan"));
                objectProductQR.waktu_scan = waktuScan;
                Date waktuScanLeader = jSONObject.isNull("waktu_scan_leader")? null : s.parse(jSONObject.getString("waktu_scan_leader"));
                objectProductQR.waktu_scan_leader = waktuScanLeader;

                arrayList.add(objectProductQR);
            }

            Log.d(TAG, "Get ObjectProductQR Success");
        } catch (JSONException e) {
            Log.d(TAG, "Get ObjectProductQR Fail - Error : "+e.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Builds clearance reports with title, description, photo, location and owner, plus optional
     * created and updated dates.
     */
    public static ArrayList<ObjectClearance> GetClearance(String str) {
        ArrayList<ObjectClearance> arrayList = new ArrayList<>();
        try {
            JSONArray jSONArray = new JSONObject(str).getJSONArray("response");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                ObjectClearance objectClearance = new ObjectClearance();

                objectClearance.id_clearance_mitra  =   jSONObject.getString("id_clearance_mitra");
                objectClearance.judul_clearance     =   jSONObject.getString("judul_clearance");
                objectClearance.keterangan          =   jSONObject.getString("keterangan");
                objectClearance.foto_clearance      =   jSONObject.getString("foto_clearance");
                objectClearance.latitude            =   jSONObject.getString("latitude");
                objectClearance.longitude           =   jSONObject.getString("longitude");
                objectClearance.id_driver_mitra     =   jSONObject.getString("id_driver_mitra");

                @SuppressLint("SimpleDateFormat") SimpleDateFormat s = new SimpleDateFormat("yyyy-M-dd");
                s.setTimeZone(TimeZone.getTimeZone("UTC"));
                // The created and updated dates may be null, which gives a null Date. Otherwise
                // they are parsed date-only in UTC, so any time part is dropped.
                Date created_at = jSONObject.isNull("created_at")? null : s.parse(jSONObject.getString("created_at"));
                objectClearance.created_at = created_at;
                Date updated_at = jSONObject.isNull("updated_at")? null : s.parse(jSONObject.getString("updated_at"));
                objectClearance.updated_at = updated_at;

                arrayList.add(objectClearance);
            }

            Log.d(TAG, "Get ObjectClearance Success");
        } catch (JSONException e) {
            Log.d(TAG, "Get ObjectClearance Fail - Error : "+e.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Builds the detail lines of a clearance. Each has its type, value, photos, leader note and
     * approval status, all as strings.
     */
    public static ArrayList<ObjectDetailClearance> GetDetailsClearance(String str) {
        ArrayList<ObjectDetailClearance> arrayList = new ArrayList<>();
        try {
            JSONArray jSONArray = new JSONObject(str).getJSONArray("response");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                ObjectDetailClearance objectDetailClearance = new ObjectDetailClearance();

                objectDetailClearance.id_detail_clearance_mitra     =   jSONObject.getString("id_detail_clearance_mitra");
                objectDetailClearance.id_clearance_mitra            =   jSONObject.getString("id_clearance_mitra");
                objectDetailClearance.jenis_clearance_id            =   jSONObject.getString("jenis_clearance_id");
                objectDetailClearance.value                         =   jSONObject.getString("value");
                objectDetailClearance.keterangan                    =   jSONObject.getString("keterangan");
                objectDetailClearance.foto                          =   jSONObject.getString("foto");
                objectDetailClearance.foto_tambahan                 =   jSONObject.getString("foto_tambahan");
                objectDetailClearance.catatan_leader                =   jSONObject.getString("catatan_leader");
                objectDetailClearance.status_approve                =   jSONObject.getString("status_approve");


                @SuppressLint("SimpleDateFormat") SimpleDateFormat s = new SimpleDateFormat("yyyy-M-dd");
                s.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Uses the same optional date-only UTC handling as GetClearance.
                Date created_at = jSONObject.isNull("created_at")? null : s.parse(jSONObject.getString("created_at"));
                objectDetailClearance.created_at = created_at;
                Date updated_at = jSONObject.isNull("updated_at")? null : s.parse(jSONObject.getString("updated_at"));
                objectDetailClearance.updated_at = updated_at;

                arrayList.add(objectDetailClearance);
            }

            Log.d(TAG, "Get ObjectDetailClearance Success");
        } catch (JSONException e) {
            Log.d(TAG, "Get ObjectDetailClearance Fail - Error : "+e.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Builds the clearance types as id, name and description.
     */
    public static ArrayList<ObjectJenisClearance> GetListJenisClearance(String str) {
        ArrayList<ObjectJenisClearance> arrayList = new ArrayList<>();
        try {
            JSONArray jSONArray = new JSONObject(str).getJSONArray("response");

            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                ObjectJenisClearance objectJenisClearance = new ObjectJenisClearance();

                objectJenisClearance.id_jenis_clearance     = jSONObject.getString("id_jenis_clearance");
                objectJenisClearance.nama_jenis_clearance   = jSONObject.getString("nama_jenis_clearance");
                objectJenisClearance.deskripsi              = jSONObject.getString("deskripsi");

                arrayList.add(objectJenisClearance);
            }

            Log.d(TAG, "Get ObjectJenisClearance Success");
        } catch (JSONException e) {
            Log.d(TAG, "Get ObjectJenisClearance Fail - Error : "+e.toString());
        }
        return arrayList;
    }

    /**
     * Builds the guide documents as id, title and link.
     */
    public static ArrayList<ObjectPanduan> GetListPanduan(String str) {
        ArrayList<ObjectPanduan> arrayList = new ArrayList<>();
        try {
            JSONArray jSONArray = new JSONObject(str).getJSONArray("response");

            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                ObjectPanduan objectPanduan = new ObjectPanduan();

                objectPanduan.id_file_panduan     = jSONObject.getString("id_file_panduan");
                objectPanduan.judul               = jSONObject.getString("judul");
                objectPanduan.link                = jSONObject.getString("link");

                arrayList.add(objectPanduan);
            }
            Log.d(TAG, "Get ObjectPanduan Success");
        } catch (JSONException e) {
            Log.d(TAG, "Get ObjectPanduan Fail - Error : "+e.toString());
        }
        return arrayList;
    }

    /**
     * Builds attendance history. Each day has a UTC date, a leave flag and optional check-in and
     * check-out times.
     */
    public static ArrayList<ObjectPresensi> GetPresensi(String str) {
        ArrayList<ObjectPresensi> arrayList = new ArrayList<>();
        try {
            JSONArray jSONArray = new JSONObject(str).getJSONArray("response");

            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                ObjectPresensi objectPresensi = new ObjectPresensi();

                @SuppressLint("SimpleDateFormat") SimpleDateFormat s = new SimpleDateFormat("yyyy-M-dd");
                s.setTimeZone(TimeZone.getTimeZone("UTC"));
                // tanggal is parsed first and has no null check, so every row must carry a date.
                Date tanggal = s.parse(jSONObject.getString("tanggal"));
                objectPresensi.tanggal = tanggal;

                objectPresensi.id_absensi_mitra     = jSONObject.getString("id_absensi_mitra");
                // Only the exact string "1" counts as leave. "0", "true" or any other text gives
                // false.
                objectPresensi.isIzin               = jSONObject.getString("isIzin").equals("1")? true:false;

                // This pattern stops at minutes. When parse(String) meets a value with seconds, it
                // ignores the trailing part and keeps minute precision.
                SimpleDateFormat sh = new SimpleDateFormat("yyyy-M-dd HH:mm");
                sh.setTimeZone(TimeZone.getTimeZone("UTC"));

                // The all-zero timestamp string maps to null instead of being parsed. Any other
                // value must match the pattern or ParseException ends the loop.
                Date check_in = jSONObject.getString("check_in").equals("0000-00-00 00:00:00")? null : sh.parse(jSONObject.getString("check_in"));
                objectPresensi.check_in = check_in;
                // check_out follows the same sentinel rule, so a day with check-in but no
                // check-out keeps check_out as null.
                Date check_out = jSONObject.getString("check_out").equals("0000-00-00 00:00:00")? null : sh.parse(jSONObject.getString("check_out"));
                objectPresensi.check_out = check_out;

                arrayList.add(objectPresensi);
            }

            Log.d(TAG, "Get ObjectPresensi Success");
        } catch (JSONException | ParseException e) {
            Log.d(TAG, "Get ObjectPresensi Fail - Error : "+e.toString());
        }
        return arrayList;
    }

    /**
     * Builds per-product sales totals. total_jumlah is kept as a string, so summing requires
     * conversion by the caller.
     */
    public static ArrayList<ObjectTotalPenjualan> GetTotalPenjualan(String str) {
        ArrayList<ObjectTotalPenjualan> arrayList= new ArrayList<>();
        try {
            JSONArray jSONArray = new JSONObject(str).getJSONArray("response");

            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                ObjectTotalPenjualan objectTotalPenjualan = new ObjectTotalPenjualan();

                objectTotalPenjualan.id_produk_perusahaan           = jSONObject.getString("id_produk_perusahaan");
                objectTotalPenjualan.nama_produk                    = jSONObject.getString("nama_produk");
                objectTotalPenjualan.total_jumlah                   = jSONObject.getString("total_jumlah");

                arrayList.add(objectTotalPenjualan);
            }

            Log.d(TAG, "Get ObjectTotalPenjualan Success");
        } catch (JSONException e) {
            Log.d(TAG, "Get ObjectTotalPenjualan Fail - Error : "+e.toString());
        } 
        return arrayList;
    }
}
