// Stand-in for the app's cloud server (used by tests and the start command): the owner's overview and plant list,
// a plant's data, devices, collectors, alarms and cameras, registration, and closing an account.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

/*
 * Tables plants, collectors, devices, alarms (see Readings) and cameras (pid, name, pn, sn, usr, pwd, domainAddr,
 * serverPort, type). The plural actions (queryPlants..., webQueryPlants, queryPlantCount, ...) cover the rows the
 * caller sees: uid (owner), venUid (vendor) or distUid (dealer) = its uid; the singular ones (queryPlant...) one plant
 * of those (plantid). A plant's power and energy are its generators' (Readings). Table logouts (uid, applyTime): the
 * accounts whose closing is applied for. Pages: page (from 0) and pagesize; a query that finds nothing answers
 * ERR_NO_RECORD (devices ERR_NOT_FOUND_DEVICE, collectors ERR_NOT_FOUND_COLLECTOR, cameras ERR_NOT_FOUND_CAMERA).
 */
final class HomeActions {
    private HomeActions() {
    }

    static void install(CloudServer s) {
        s.register("webQueryPlants", HomeActions::plants);
        s.register("delPlant", HomeActions::delPlant);
        s.register("queryPlantCount", c -> Handler.dat("count", mine(c, "plants").size()));
        s.register("queryDeviceCount", c -> Handler.dat("count", mine(c, "devices").size()));
        s.register("queryPlantsNominalPower", c -> {
            double p = 0;
            for (JsonObject r : mine(c, "plants")) p += r.get("nominalPower").getAsDouble();
            return Handler.dat("nominalPower", round(p));
        });
        for (String n : new String[] {"queryPlants", "queryPlant"}) { // all the caller's plants / one (plantid)
            Function<Call, List<JsonObject>> devs = n.equals("queryPlants") ? HomeActions::generators
                    : c -> Readings.generators(c.store, "pid", PlantActions.plant(c, c.need("plantid")).get("pid"));
            s.register(n + "ActiveOuputPowerCurrent", c -> Handler.dat("outputPower",
                    Readings.value(devs.apply(c), "OUTPUT_POWER", Readings.now())));
            s.register(n + "ActiveOuputPowerOneDay", c -> Handler.dat("outputPower",
                    Readings.curve(devs.apply(c), "OUTPUT_POWER", date(c))));
            s.register(n + "EnergyDay", c -> Handler.dat("energy", Readings.day(devs.apply(c), "OUTPUT_POWER", date(c))));
            s.register(n + "EnergyMonth", c -> Handler.dat("energy",
                    Readings.month(devs.apply(c), "OUTPUT_POWER", YearMonth.from(date(c)))));
            s.register(n + "EnergyYear", c -> Handler.dat("energy",
                    Readings.year(devs.apply(c), "OUTPUT_POWER", date(c).getYear())));
            s.register(n + "EnergyTotal", c -> Handler.dat("energy", Readings.total(devs.apply(c), "OUTPUT_POWER")));
            s.register(n + "EnergyMonthPerDay", c -> Handler.dat("perday",
                    Readings.perDay(devs.apply(c), "OUTPUT_POWER", YearMonth.from(date(c)))));
            s.register(n + "EnergyYearPerMonth", c -> Handler.dat("permonth",
                    Readings.perMonth(devs.apply(c), "OUTPUT_POWER", date(c).getYear())));
            s.register(n + "EnergyTotalPerYear", c -> Handler.dat("peryear", Readings.perYear(devs.apply(c), "OUTPUT_POWER")));
        }
        LocalDate far = LocalDate.of(2000, 1, 1);
        s.register("queryPlantsProfitStatistic", c -> profit(c, far, true));
        s.register("queryPlantsProfitStatisticOneDay", c -> profit(c, Readings.now().toLocalDate(), false));
        s.register("queryPlantsProfitStatisticMonth", c -> profit(c, Readings.now().toLocalDate().withDayOfMonth(1), false));
        s.register("queryPlantsProfitStatisticYear", c -> profit(c, Readings.now().toLocalDate().withDayOfYear(1), false));
        s.register("queryPlantDetailInfo", HomeActions::detail);
        s.register("webQueryDeviceEnergy", HomeActions::deviceEnergy);
        s.register("webQueryPlantEnvMonitor", HomeActions::envMonitors);
        s.register("queryDevices", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject d : c.param("plantid") == null ? mine(c, "devices") : plantRows(c, "devices")) {
                if (c.param("devtype") == null || type(d) == Integer.parseInt(c.param("devtype"))) {
                    if (c.param("status") == null || d.get("status").getAsString().equals(c.param("status"))) out.add(d);
                }
            }
            return page(c, out, "device", Err.ERR_NOT_FOUND_DEVICE);
        });
        s.register("queryDeviceKeyParameterLastData", c -> { // pn, devcode, devaddr, sn, parameter (comma-separated)
            JsonObject dev = DeviceActions.device(c);
            List<Map<String, Object>> pars = new ArrayList<>();
            for (String p : c.need("parameter").split(",")) {
                String unit = "kW";
                for (JsonObject f : c.store.where("fields", "par", p)) {
                    if (f.get("devtype").getAsInt() == type(dev)) unit = f.get("unit").getAsString();
                }
                pars.add(Handler.dat("val", Readings.value(dev, p, Readings.now()), "unit", unit));
            }
            return Handler.dat("pars", pars);
        });
        s.register("webQueryCollectors", HomeActions::collectors);
        s.register("queryPlantDeviceStatus", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject col : plantRows(c, "collectors")) out.add(withDevices(c, col, "device"));
            if (out.isEmpty()) throw Err.ERR_NOT_FOUND_COLLECTOR.fail();
            return Handler.dat("collector", out);
        });
        s.register("queryCollectorDevicesStatus", c -> {
            for (JsonObject col : mine(c, "collectors")) {
                if (col.get("pn").getAsString().equalsIgnoreCase(c.need("pn"))) return withDevices(c, col, "dev");
            }
            throw Err.ERR_NOT_FOUND_COLLECTOR.fail();
        });
        s.register("webQueryPlantsWarning", HomeActions::warnings);
        s.register("queryPlantCamera", c -> {
            List<JsonObject> rows = plantRows(c, "cameras");
            if (rows.isEmpty()) throw Err.ERR_NOT_FOUND_CAMERA.fail();
            return Handler.dat("camera", rows);
        });
        s.register("addPlantCamera", HomeActions::addCamera);
        s.register("updatePlantCamera", c -> {
            camera(c).addProperty("name", c.need("deviceName"));
            return null;
        });
        s.register("delPlantCamera", c -> {
            c.store.table("cameras").remove(camera(c));
            return null;
        });
        s.register("reg", HomeActions::reg);
        s.register("userSubmitLogout", c -> Handler.dat("plant", !mine(c, "plants").isEmpty(),
                "device", !mine(c, "collectors").isEmpty() || !mine(c, "devices").isEmpty(), "usr", hasSubAccounts(c)));
        s.register("sendPasswordLogout", HomeActions::applyLogout);
        s.register("userCancelLogout", c -> {
            if (!c.store.table("logouts").removeAll(c.store.where("logouts", "uid", c.account().uid))) {
                throw Err.ERR_NO_RECORD.fail();
            }
            return Handler.dat("uid", c.account().uid);
        });
    }

    /** The key of the rows the caller sees: uid (owner), venUid (vendor), distUid (dealer). */
    static String scope(Account a) {
        return a.role == Account.VENDOR ? "venUid" : a.role == Account.DEALER ? "distUid" : "uid";
    }

    /** The rows of table the caller sees. */
    static List<JsonObject> mine(Call c, String table) {
        Account me = VendorHomeActions.viewer(c); // the caller, or the sub-account it browses (browseuid)
        return c.store.where(table, scope(me), me.uid);
    }

    /** The rows of table that belong to plant plantid, which the caller must see. */
    private static List<JsonObject> plantRows(Call c, String table) {
        return c.store.where(table, "pid", PlantActions.plant(c, c.need("plantid")).get("pid").getAsInt());
    }

    private static List<JsonObject> generators(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : mine(c, "plants")) out.addAll(Readings.generators(c.store, "pid", p.get("pid").getAsInt()));
        return out;
    }

    /** date: "yyyy-MM-dd", "yyyy-MM" or "yyyy"; missing or empty: today. */
    private static LocalDate date(Call c) {
        String d = c.param("date");
        if (d == null || d.isEmpty()) return Readings.now().toLocalDate();
        try {
            return LocalDate.parse(d.length() == 4 ? d + "-01-01" : d.length() == 7 ? d + "-01" : d.substring(0, 10));
        } catch (RuntimeException e) {
            throw Err.ERR_FORMAT_ERROR.fail();
        }
    }

    private static int type(JsonObject dev) {
        return dev.get("devcode").getAsInt() & 0xFF00;
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static double num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0;
    }

    /** One page (page, pagesize; none: all) of rows as {total, page, pagesize, <key>[]}; none at all answers empty. */
    private static Map<String, Object> page(Call c, List<? extends Object> rows, String key, Err empty) {
        if (rows.isEmpty()) throw empty.fail();
        int page = c.param("page") == null ? 0 : Integer.parseInt(c.param("page"));
        int size = c.param("pagesize") == null ? rows.size() : Integer.parseInt(c.param("pagesize"));
        int from = Math.min(page * size, rows.size());
        return Handler.dat("total", rows.size(), "page", page, "pagesize", size,
                key, new ArrayList<>(rows.subList(from, Math.min(from + size, rows.size()))));
    }

    /** Energy (kWh), income and CO2 (kg) of the caller's plants since from (and their energyTotal when total). */
    private static Object profit(Call c, LocalDate from, boolean total) {
        double energy = 0, profit = 0, co2 = 0;
        LocalDate to = Readings.now().toLocalDate();
        for (JsonObject p : mine(c, "plants")) {
            List<JsonObject> devs = Readings.generators(c.store, "pid", p.get("pid").getAsInt());
            double e = total ? Readings.total(devs, "OUTPUT_POWER") : 0;
            for (LocalDate d = from; !total && !d.isAfter(to); d = d.plusDays(1)) e += Readings.day(devs, "OUTPUT_POWER", d);
            JsonObject pr = p.getAsJsonObject("profit");
            energy += e;
            profit += e * num(pr, "unitProfit");
            co2 += e * num(pr, "co2");
        }
        return Handler.dat("energy", round(energy), "profit", round(profit), "co2", round(co2));
    }

    /**
     * [page, pagesize, plantName (part of the name), orderBy (asc|desc + PlantName|Install|NominalPower), status]: the
     * caller's plants with their energy today, output power and energy total.
     */
    private static Object plants(Call c) {
        List<JsonObject> out = new ArrayList<>();
        LocalDateTime now = Readings.now();
        for (JsonObject p : mine(c, "plants")) {
            if (c.param("plantName") != null && !p.get("name").getAsString().contains(c.param("plantName"))) continue;
            if (c.param("status") != null && !p.get("status").getAsString().equals(c.param("status"))) continue;
            List<JsonObject> devs = Readings.generators(c.store, "pid", p.get("pid").getAsInt());
            JsonObject o = p.deepCopy();
            o.addProperty("energy", Readings.value(devs, "ENERGY_TODAY", now));
            o.addProperty("outputPower", Readings.value(devs, "OUTPUT_POWER", now));
            o.addProperty("energyTotal", Readings.value(devs, "ENERGY_TOTAL", now));
            out.add(o);
        }
        String order = c.param("orderBy");
        if (order != null && order.matches("(asc|desc)(PlantName|Install|NominalPower)")) {
            String key = order.endsWith("PlantName") ? "name" : order.endsWith("Install") ? "install" : "nominalPower";
            Comparator<JsonObject> by = key.equals("nominalPower") ? Comparator.comparingDouble(o -> num(o, key))
                    : Comparator.comparing(o -> o.get(key).getAsString());
            out.sort(order.startsWith("asc") ? by : by.reversed());
        }
        return page(c, out, "plant", Err.ERR_NO_RECORD);
    }

    /** plantid: deletes the plant; its collectors and devices go back to the pool, its alarms and cameras go. */
    private static Object delPlant(Call c) {
        JsonObject p = PlantActions.plant(c, c.need("plantid"));
        int pid = p.get("pid").getAsInt();
        for (String t : new String[] {"collectors", "devices"}) {
            for (JsonObject r : c.store.where(t, "pid", pid)) {
                r.addProperty("pid", 0);
                r.addProperty("uid", 0);
                r.addProperty("usr", "");
                r.addProperty("plant", "");
            }
        }
        for (String t : new String[] {"alarms", "cameras"}) c.store.table(t).removeAll(c.store.where(t, "pid", pid));
        c.store.table("plants").remove(p);
        return null;
    }

    /** plantid: the plant with its usr and energies of today, this month, this year and in all. */
    private static Object detail(Call c) {
        JsonObject o = PlantActions.plant(c, c.need("plantid")).deepCopy();
        List<JsonObject> devs = Readings.generators(c.store, "pid", o.get("pid").getAsInt());
        LocalDate today = Readings.now().toLocalDate();
        o.addProperty("energyDay", Readings.day(devs, "OUTPUT_POWER", today));
        o.addProperty("energyMonth", Readings.month(devs, "OUTPUT_POWER", YearMonth.from(today)));
        o.addProperty("energyYear", Readings.year(devs, "OUTPUT_POWER", today.getYear()));
        o.addProperty("energyTotal", Readings.total(devs, "OUTPUT_POWER"));
        return o;
    }

    /** A device row with its current output power and energies of today, this year and in all. */
    private static JsonObject withEnergy(JsonObject d) {
        JsonObject o = d.deepCopy();
        LocalDateTime now = Readings.now();
        o.addProperty("outpower", Readings.value(d, "OUTPUT_POWER", now));
        o.addProperty("energyToday", Readings.value(d, "ENERGY_TODAY", now));
        o.addProperty("energyYear", Readings.year(List.of(d), "OUTPUT_POWER", now.getYear()));
        o.addProperty("energyTotal", Readings.value(d, "ENERGY_TOTAL", now));
        return o;
    }

    /** devtype, plantid, page, pagesize [, status, orderBy=ascAlias|descAlias, search (part of alias, sn or pn)]. */
    private static Object deviceEnergy(Call c) {
        int devtype = Integer.parseInt(c.need("devtype"));
        String search = c.param("search"), status = c.param("status"), order = c.param("orderBy");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : plantRows(c, "devices")) {
            if (type(d) != devtype || status != null && !d.get("status").getAsString().equals(status)) continue;
            if (search != null && !(d.get("alias").getAsString() + d.get("sn").getAsString() + d.get("pn").getAsString())
                    .toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT))) continue;
            out.add(withEnergy(d));
        }
        if ("ascAlias".equals(order) || "descAlias".equals(order)) {
            Comparator<JsonObject> by = Comparator.comparing(o -> o.get("alias").getAsString());
            out.sort(order.startsWith("asc") ? by : by.reversed());
        }
        return page(c, out, "device", Err.ERR_NOT_FOUND_DEVICE);
    }

    /** plantid, page, pagesize: the plant's environment monitors with their current readings. */
    private static Object envMonitors(Call c) {
        List<JsonObject> out = new ArrayList<>();
        LocalDateTime now = Readings.now();
        for (JsonObject d : plantRows(c, "devices")) {
            if (type(d) != 0x300) continue;
            JsonObject o = d.deepCopy();
            String[][] pars = {{"windSpeed", "WIND_SPEED"}, {"radiation", "RADIATION"}, {"btemp", "BTEMP"}, {"temp", "TEMP"}};
            for (String[] p : pars) o.addProperty(p[0], String.valueOf(Readings.value(d, p[1], now)));
            out.add(o);
        }
        return page(c, out, "monitor", Err.ERR_NOT_FOUND_DEVICE);
    }

    /** page, pagesize [, alias, pn, usr (parts of them), status]: the collectors the caller sees. */
    private static Object collectors(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : mine(c, "collectors")) {
            boolean match = true;
            for (String k : new String[] {"alias", "pn", "usr"}) {
                String v = c.param(k);
                if (v != null) match &= r.get(k).getAsString().toLowerCase(Locale.ROOT).contains(v.toLowerCase(Locale.ROOT));
            }
            if (c.param("status") != null) match &= r.get("status").getAsString().equals(c.param("status"));
            if (match) out.add(r);
        }
        return page(c, out, "collector", Err.ERR_NOT_FOUND_COLLECTOR);
    }

    /** The collector with its devices (pn, devcode, devaddr, sn, status, alias) under key. */
    private static JsonObject withDevices(Call c, JsonObject col, String key) {
        JsonObject o = col.deepCopy();
        com.google.gson.JsonArray devs = new com.google.gson.JsonArray();
        for (JsonObject d : c.store.where("devices", "pn", col.get("pn").getAsString())) devs.add(d);
        o.add(key, devs);
        return o;
    }

    /**
     * [plantid, pn, devtype, level, handle, sdate, edate ("yyyy-MM-dd HH:mm:ss")], i18n, page, pagesize: the caller's
     * alarms, newest first; desc in the i18n language when the row has it.
     */
    private static Object warnings(Call c) {
        String key = scope(c.account()), from = c.param("sdate"), to = c.param("edate");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : Readings.alarms(c.store)) {
            if (a.get(key).getAsInt() != c.account().uid) continue;
            String t = a.get("gts").getAsString();
            if (from != null && t.compareTo(from) < 0 || to != null && t.compareTo(to) > 0) continue;
            if (c.param("plantid") != null && !a.get("pid").getAsString().equals(c.param("plantid"))) continue;
            if (c.param("pn") != null && !a.get("pn").getAsString().equalsIgnoreCase(c.param("pn"))) continue;
            if (c.param("devtype") != null && type(a) != Integer.parseInt(c.param("devtype"))) continue;
            if (c.param("level") != null && !a.get("level").getAsString().equals(c.param("level"))) continue;
            if (c.param("handle") != null && a.get("handle").getAsBoolean() != Boolean.parseBoolean(c.param("handle"))) continue;
            JsonObject o = a.deepCopy();
            JsonElement local = a.get("desc_" + c.param("i18n"));
            if (local != null) o.add("desc", local);
            out.add(o);
        }
        out.sort(Comparator.comparing((JsonObject o) -> o.get("gts").getAsString()).reversed());
        return page(c, out, "warning", Err.ERR_NO_RECORD);
    }

    /** devicePn (14 characters), plantid, deviceName: a new camera of the plant. */
    private static Object addCamera(Call c) {
        JsonObject p = PlantActions.plant(c, c.need("plantid"));
        String pn = c.need("devicePn");
        if (!c.store.where("cameras", "pn", pn).isEmpty()) throw Err.ERR_CAMERA_EXIST.fail();
        JsonObject cam = new JsonObject();
        cam.add("pid", p.get("pid"));
        cam.addProperty("name", c.param("deviceName") == null ? pn : c.param("deviceName"));
        cam.addProperty("pn", pn);
        cam.addProperty("sn", pn);
        for (String k : new String[] {"usr", "pwd", "domainAddr"}) cam.addProperty(k, "");
        cam.addProperty("serverPort", 0);
        cam.addProperty("type", 0);
        c.store.table("cameras").add(cam);
        return null;
    }

    /** devicePn: a camera of one of the caller's plants. */
    private static JsonObject camera(Call c) {
        for (JsonObject p : mine(c, "plants")) {
            for (JsonObject cam : c.store.where("cameras", "pid", p.get("pid").getAsInt())) {
                if (cam.get("pn").getAsString().equals(c.need("devicePn"))) return cam;
            }
        }
        throw Err.ERR_NOT_FOUND_CAMERA.fail();
    }

    /** The sha1hex password that reg carries: pwd = hex(RC4(key = sha1hex(sn), sha1hex(password))). */
    static String regPwd(Map<String, String> params) {
        try {
            return new String(Crypto.rc4(Crypto.sha1(params.getOrDefault("sn", "")).getBytes(StandardCharsets.UTF_8),
                    Crypto.unhex(params.getOrDefault("pwd", ""))), StandardCharsets.ISO_8859_1);
        } catch (IllegalArgumentException e) {
            throw Err.ERR_FORMAT_ERROR.fail();
        }
    }

    /**
     * usr, pwd, mobile, email, sn (a collector in no plant), timezone, unitProfit, currency: a new owner account with
     * a plant of its name that the collector (and its devices) joins.
     */
    private static Object reg(Call c) {
        String usr = c.need("usr"), pwd = regPwd(c.params);
        if (c.store.account(usr) != null) throw Err.ERR_USR_EXISTED.fail();
        List<JsonObject> cols = c.store.where("collectors", "pn", c.need("sn").toUpperCase(Locale.ROOT));
        if (cols.isEmpty()) throw Err.ERR_INVALID_PN.fail();
        JsonObject col = cols.get(0);
        if (col.get("pid").getAsInt() != 0) throw Err.ERR_PN_REGISTER.fail();
        Account a = new Account();
        a.usr = usr;
        a.pwd = pwd;
        a.mobile = c.param("mobile");
        a.email = c.param("email");
        a.venUid = col.get("venUid").getAsInt();
        a.distUid = col.get("distUid").getAsInt();
        for (Account o : c.store.accounts) a.uid = Math.max(a.uid, o.uid + 1);
        c.store.accounts.add(a);
        JsonObject p = new JsonObject(), address = new JsonObject(), profit = new JsonObject();
        p.addProperty("pid", c.store.nextId("plants", "pid"));
        p.addProperty("uid", a.uid);
        p.addProperty("distUid", a.distUid);
        p.addProperty("venUid", a.venUid);
        p.addProperty("usr", usr);
        p.addProperty("name", usr);
        p.addProperty("status", col.get("status").getAsInt() == 1 ? 1 : 0);
        p.addProperty("nominalPower", 0);
        p.addProperty("designCompany", "");
        p.addProperty("install", Readings.now().format(Readings.TS));
        p.addProperty("picSmall", "");
        p.addProperty("picBig", "");
        address.addProperty("timezone", Integer.parseInt(c.param("timezone") == null ? "0" : c.param("timezone")));
        profit.addProperty("unitProfit", Double.parseDouble(c.param("unitProfit") == null ? "0" : c.param("unitProfit")));
        profit.addProperty("currency", c.param("currency") == null ? "" : c.param("currency"));
        p.add("address", address);
        p.add("profit", profit);
        c.store.table("plants").add(p);
        List<JsonObject> joined = new ArrayList<>(c.store.where("devices", "pn", col.get("pn").getAsString()));
        joined.add(col);
        for (JsonObject r : joined) {
            for (String k : new String[] {"pid", "uid", "usr"}) r.add(k, p.get(k));
            r.addProperty("plant", usr);
        }
        return null;
    }

    /** Sub-accounts: an owner's sub-administrators, a vendor's or dealer's accounts. */
    private static boolean hasSubAccounts(Call c) {
        Account me = c.account();
        if (me.role == Account.OWNER) return !c.store.where("subUsers", "pid", me.uid).isEmpty();
        for (Account a : c.store.accounts) if ((me.role == Account.VENDOR ? a.venUid : a.distUid) == me.uid) return true;
        return false;
    }

    /** pwd (sha1hex of the password): applies for closing the account; {applyTime}. */
    private static Object applyLogout(Call c) {
        Account a = c.account();
        if (!c.need("pwd").equalsIgnoreCase(a.pwd)) throw Err.ERR_USR_OR_PWD_ERROR.fail();
        String now = Readings.now().format(Readings.TS);
        if (c.store.where("logouts", "uid", a.uid).isEmpty()) {
            JsonObject row = new JsonObject();
            row.addProperty("uid", a.uid);
            row.addProperty("applyTime", now);
            c.store.table("logouts").add(row);
        }
        return Handler.dat("applyTime", c.store.where("logouts", "uid", a.uid).get(0).get("applyTime").getAsString());
    }
}
