// Stand-in for the app's cloud server (used by tests and the start command): a collector's or a device's info, readings,
// energies and records; rename, rated power, delete, restart; raw commands and control fields.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/*
 * Tables collectors, devices and fields (see Readings), and ctrl_fields: a device kind's control fields {devtype, id, name,
 * name_zh_CN, unit, hint ("min-max" for a number), item[{key, val}] for a choice}; a value set is kept in the device's
 * ctrl{id: val}. A device is named by pn, devcode, devaddr and sn; the caller must see it (HomeActions.scope). Dates:
 * "yyyy-MM-dd" (day), "yyyy-MM" (month), "yyyy" (year), "yyyy-MM-dd HH:mm:ss" (a time); none: now.
 */
final class DeviceActions {
    private DeviceActions() {
    }

    static void install(CloudServer s) {
        s.register("webQueryCollectorInfo", c -> Handler.dat("collector", List.of(collector(c, c.need("pn")))));
        s.register("webQueryDeviceKeyParameter", c -> {
            JsonObject dev = device(c), par = new JsonObject();
            for (String p : c.need("parameter").split(",")) par.addProperty(p.toLowerCase(Locale.ROOT), Readings.value(dev, p, Readings.now()));
            return Handler.dat("parameter", par);
        });
        s.register("queryDeviceEnergyQuintetOneDay", c -> {
            JsonObject dev = device(c);
            LocalDateTime t = Readings.now();
            return Handler.dat("outputPower", Readings.value(dev, "OUTPUT_POWER", t), "energyToday",
                    Readings.value(dev, "ENERGY_TODAY", t), "energyTotal", Readings.value(dev, "ENERGY_TOTAL", t));
        });
        s.register("queryDeviceInfo", c -> {
            String[] q = c.need("device").split(",");
            JsonObject dev = device(c, q[0], q[1], q[2], q.length > 3 ? q[3] : "");
            return List.of(Handler.dat("pn", dev.get("pn"), "sn", dev.get("sn"), "alias", dev.get("alias"), "vendor", dev.get("vendor")));
        });
        s.register("queryDeviceRateActiveOutputPower", c -> Handler.dat("ratePower", device(c).get("ratePower")));
        s.register("queryDeviceActiveOuputPowerOneDay24Hour", c -> Handler.dat("outputPower", Readings.curve(List.of(device(c)), "OUTPUT_POWER", day(c))));
        s.register("queryDeviceEnergyMonthPerDay", c -> Handler.dat("perday", Readings.perDay(List.of(device(c)), "ENERGY_TODAY", YearMonth.from(day(c)))));
        s.register("queryDeviceEnergyYearPerMonth", c -> Handler.dat("permonth", Readings.perMonth(List.of(device(c)), "ENERGY_TODAY", day(c).getYear())));
        s.register("queryDeviceEnergyTotalPerYear", c -> Handler.dat("peryear", Readings.perYear(List.of(device(c)), "ENERGY_TODAY")));
        s.register("queryDeviceEnergyDay", c -> Handler.dat("energy", Readings.day(List.of(device(c)), "ENERGY_TODAY", day(c))));
        s.register("queryDeviceEnergyMonth", c -> Handler.dat("energy", Readings.month(List.of(device(c)), "ENERGY_TODAY", YearMonth.from(day(c)))));
        s.register("queryDeviceEnergyYear", c -> Handler.dat("energy", Readings.year(List.of(device(c)), "ENERGY_TODAY", day(c).getYear())));
        s.register("queryDeviceEnergyTotal", c -> Handler.dat("energy", Readings.total(List.of(device(c)), "ENERGY_TODAY")));
        s.register("querySPDeviceKeyParameterOneDay", c -> Handler.dat("detail", Readings.curve(List.of(device(c)), c.need("parameter"), day(c))));
        s.register("querySPDeviceKeyParameterMonthPerDay", c -> option(Readings.perDay(List.of(device(c)), c.need("parameter"), YearMonth.from(day(c)))));
        s.register("querySPDeviceKeyParameterYearPerMonth", c -> option(Readings.perMonth(List.of(device(c)), c.need("parameter"), day(c).getYear())));
        s.register("querySPDeviceKeyParameterTotalPerYear", c -> option(Readings.perYear(List.of(device(c)), c.need("parameter"))));
        s.register("queryDeviceChartField", c -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject f : fields(c, c.need("devcode"))) out.add(Handler.dat("e0", f.get("par"), "e1", text(c, f, "title"), "e3", f.get("unit")));
            if (out.isEmpty()) throw Err.ERR_NO_RECORD.fail();
            return out;
        });
        s.register("queryDeviceChartFieldDetailData", DeviceActions::chartData);
        s.register("queryDeviceDataOneDayPaging", DeviceActions::records);
        s.register("queryCollectorMicroInverse", DeviceActions::components);
        s.register("queryCollectorDeviceMicro", c -> {
            JsonObject dev = device(c), comp = component(dev, c.need("id"));
            LocalDateTime t = time(c);
            List<Map<String, Object>> par = new ArrayList<>();
            String[][] pars = {{"pv_output_power", "W"}, {"pv_voltage", "V"}, {"pv_current", "A"}};
            for (String[] p : pars) par.add(Handler.dat("par", p[0], "val", Readings.component(dev, comp.get("id").getAsInt(), p[0], t), "unit", p[1]));
            return Handler.dat("snid", dev.get("sn").getAsString() + "-" + comp.get("name").getAsString(), "par", par);
        });
        s.register("restartCollector", c -> Handler.dat("ret", collector(c, c.need("pn")).get("status").getAsInt() == 1 ? 2 : 0));
        s.register("delCollectorFromPlant", c -> {
            JsonObject col = collector(c, c.need("pn"));
            List<JsonObject> rows = new ArrayList<>(c.store.where("devices", "pn", col.get("pn").getAsString()));
            rows.add(col);
            for (JsonObject r : rows) { // back to the vendor's (or dealer's) pool
                for (String k : new String[] {"pid", "uid"}) r.addProperty(k, 0);
                r.addProperty("usr", "");
                r.addProperty("plant", "");
            }
            return null;
        });
        s.register("delDeviceFromPlant", c -> {
            c.store.table("devices").remove(device(c));
            return null;
        });
        s.register("editDeviceInfo", c -> {
            String alias = c.param("alias") == null ? "" : c.param("alias");
            if (c.param("devcode") == null) {
                collector(c, c.need("pn")).addProperty("alias", alias); // a collector: its pn alone
            } else {
                device(c).addProperty("alias", alias);
            }
            return null;
        });
        s.register("editDeviceRatingPower", c -> {
            String p = c.need("rating_power");
            if (!p.matches("\\d+(\\.\\d+)?")) throw Err.ERR_FORMAT_ERROR.fail();
            device(c).addProperty("ratePower", Double.parseDouble(p));
            return null;
        });
        s.register("sendCmdToDevice", DeviceActions::sendCmd);
        s.register("queryDeviceCtrlField", c -> {
            JsonObject dev = online(c, device(c));
            JsonArray out = new JsonArray();
            for (JsonObject f : ctrlFields(c, dev)) {
                JsonObject o = f.deepCopy();
                o.add("name", text(c, f, "name"));
                o.remove("name_zh_CN");
                o.remove("devtype");
                if (dev.has("ctrl")) o.add("val", dev.getAsJsonObject("ctrl").get(f.get("id").getAsString())); // the value last set
                out.add(o);
            }
            if (out.isEmpty()) throw Err.ERR_NO_RECORD.fail();
            return Handler.dat("field", out);
        });
        s.register("ctrlDevice", DeviceActions::ctrl);
    }

    /** The collector pn that the caller sees, else ERR_NOT_FOUND_COLLECTOR. */
    static JsonObject collector(Call c, String pn) {
        for (JsonObject col : HomeActions.mine(c, "collectors")) if (col.get("pn").getAsString().equalsIgnoreCase(pn)) return col;
        throw Err.ERR_NOT_FOUND_COLLECTOR.fail();
    }

    static JsonObject device(Call c) {
        return device(c, c.need("pn"), c.need("devcode"), c.need("devaddr"), c.param("sn") == null ? "" : c.param("sn"));
    }

    /** The device (pn, devcode, devaddr, sn) that the caller sees, else ERR_NOT_FOUND_DEVICE. */
    static JsonObject device(Call c, String pn, String devcode, String devaddr, String sn) {
        for (JsonObject d : HomeActions.mine(c, "devices")) {
            if (d.get("pn").getAsString().equalsIgnoreCase(pn) && d.get("devcode").getAsString().equals(devcode)
                    && d.get("devaddr").getAsString().equals(devaddr) && d.get("sn").getAsString().equals(sn.trim())) return d;
        }
        throw Err.ERR_NOT_FOUND_DEVICE.fail();
    }

    /** The device if it and its collector are online (status not 1), else ERR_COLLECTOR_OFFLINE / ERR_DEVICE_OFFLINE. */
    private static JsonObject online(Call c, JsonObject dev) {
        if (collector(c, dev.get("pn").getAsString()).get("status").getAsInt() == 1) throw Err.ERR_COLLECTOR_OFFLINE.fail();
        if (dev.get("status").getAsInt() == 1) throw Err.ERR_DEVICE_OFFLINE.fail();
        return dev;
    }

    /** The day of param date ("yyyy", "yyyy-MM", "yyyy-MM-dd..."; first day of a month or year), else today. */
    private static LocalDate day(Call c) {
        String d = c.param("date");
        if (d == null || d.isEmpty()) return Readings.now().toLocalDate();
        return LocalDate.parse((d + "-01-01").substring(0, 10));
    }

    private static LocalDateTime time(Call c) {
        String d = c.param("date");
        return d == null || d.length() < 19 ? Readings.now() : LocalDateTime.parse(d.substring(0, 19), Readings.TS);
    }

    /** Storage bars: [{gts, val}] from [{ts, val}]. */
    private static Object option(List<Map<String, Object>> points) {
        for (Map<String, Object> p : points) p.put("gts", p.remove("ts"));
        return Handler.dat("option", points);
    }

    /** The fields-table rows of the device kind of devcode. */
    private static List<JsonObject> fields(Call c, String devcode) {
        return c.store.where("fields", "devtype", Integer.parseInt(devcode) & 0xFF00);
    }

    private static List<JsonObject> ctrlFields(Call c, JsonObject dev) {
        return c.store.where("ctrl_fields", "devtype", dev.get("devcode").getAsInt() & 0xFF00);
    }

    /** The row's key in the i18n language (key_zh_CN), else in English. */
    private static JsonElement text(Call c, JsonObject row, String key) {
        JsonElement local = row.get(key + "_" + c.param("i18n"));
        return local != null ? local : row.get(key);
    }

    /** field (a par, or a component's pv_* with id), sdate, edate: [{key, val}] every Readings.STEP minutes until now. */
    private static Object chartData(Call c) {
        JsonObject dev = device(c);
        String field = c.need("field"), id = c.param("id");
        boolean comp = dev.has("components") && id != null && !id.equals("0");
        LocalDateTime from = LocalDateTime.parse(c.need("sdate"), Readings.TS), to = LocalDateTime.parse(c.need("edate"), Readings.TS);
        List<Map<String, Object>> out = new ArrayList<>();
        for (LocalDateTime t = from; !t.isAfter(to) && !t.isAfter(Readings.now()); t = t.plusMinutes(Readings.STEP)) {
            double v = comp ? Readings.component(dev, component(dev, id).get("id").getAsInt(), field, t) : Readings.value(dev, field, t);
            out.add(Handler.dat("key", Readings.TS.format(t), "val", v));
        }
        if (out.isEmpty()) throw Err.ERR_NO_RECORD.fail();
        return out;
    }

    /** date, page, pagesize: the day's records (one every Readings.STEP minutes until now) as title[], total, row[{field[]}]. */
    private static Object records(Call c) {
        JsonObject dev = device(c);
        LocalDate d = day(c), today = Readings.now().toLocalDate();
        int status = dev.get("status").getAsInt();
        boolean none = d.isBefore(LocalDate.parse(dev.get("install").getAsString().substring(0, 10))) || d.isAfter(today)
                || d.equals(today) && (status == 1 || status == 2);
        long total = none ? 0 : d.equals(today) ? java.time.Duration.between(d.atStartOfDay(), Readings.now()).toMinutes() / Readings.STEP + 1 : 1440 / Readings.STEP;
        int page = Integer.parseInt(c.need("page")), size = Integer.parseInt(c.need("pagesize"));
        if (page * size >= total) throw Err.ERR_NO_RECORD.fail();
        List<JsonObject> fields = fields(c, dev.get("devcode").getAsString());
        List<Map<String, Object>> title = new ArrayList<>(List.of(Handler.dat("title", c.param("i18n") != null && c.param("i18n").startsWith("zh") ? "时间" : "Time", "unit", "")));
        for (JsonObject f : fields) title.add(Handler.dat("title", text(c, f, "title"), "unit", f.get("unit")));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (long i = (long) page * size; i < Math.min(total, (long) (page + 1) * size); i++) {
            LocalDateTime t = d.atStartOfDay().plusMinutes(i * Readings.STEP);
            List<String> row = new ArrayList<>(List.of(Readings.TS.format(t)));
            for (JsonObject f : fields) row.add(String.valueOf(Readings.value(dev, f.get("par").getAsString(), t)));
            rows.add(Handler.dat("field", row));
        }
        return Handler.dat("total", total, "title", title, "row", rows);
    }

    /** pn[, date]: every component of the collector's micro-inverters with its power (W) at that time. */
    private static Object components(Call c) {
        JsonObject col = collector(c, c.need("pn"));
        LocalDateTime t = time(c);
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject dev : c.store.where("devices", "pn", col.get("pn").getAsString())) {
            if (!dev.has("components")) continue;
            for (JsonElement e : dev.getAsJsonArray("components")) {
                JsonObject comp = e.getAsJsonObject();
                int id = comp.get("id").getAsInt();
                out.add(Handler.dat("id", id, "sn", dev.get("sn"), "devaddr", dev.get("devaddr"), "devcode", dev.get("devcode"),
                        "date", Readings.TS.format(t), "name", comp.get("name"), "val", Readings.component(dev, id, "pv_output_power", t)));
            }
        }
        if (out.isEmpty()) throw Err.ERR_NO_RECORD.fail();
        return out;
    }

    private static JsonObject component(JsonObject dev, String id) {
        for (JsonElement e : dev.getAsJsonArray("components")) if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        throw Err.ERR_NO_RECORD.fail();
    }

    /**
     * pn, devaddr (0: the collector), cmd: the device answers "PAR=value unit" for each of its fields named in the
     * command, else acknowledges it; offline collector or device answer their errors.
     */
    private static Object sendCmd(Call c) {
        JsonObject col = collector(c, c.need("pn"));
        if (col.get("status").getAsInt() == 1) throw Err.ERR_COLLECTOR_OFFLINE.fail();
        String cmd = c.need("cmd"), addr = c.need("devaddr");
        if (addr.equals(col.get("devaddr").getAsString())) return Handler.dat("dat", col.get("pn").getAsString() + " " + col.get("fireware").getAsString() + " ACK " + cmd);
        JsonObject dev = null;
        for (JsonObject d : c.store.where("devices", "pn", col.get("pn").getAsString())) if (d.get("devaddr").getAsString().equals(addr)) dev = d;
        if (dev == null) throw Err.ERR_NOT_FOUND_DEVICE.fail();
        online(c, dev);
        StringBuilder reply = new StringBuilder();
        for (JsonObject f : fields(c, dev.get("devcode").getAsString())) {
            String par = f.get("par").getAsString();
            if (cmd.toUpperCase(Locale.ROOT).contains(par)) {
                reply.append(par).append('=').append(Readings.value(dev, par, Readings.now())).append(' ').append(f.get("unit").getAsString()).append('\n');
            }
        }
        return Handler.dat("dat", reply.length() > 0 ? reply.toString().trim() : dev.get("sn").getAsString() + " ACK " + cmd);
    }

    /** id, val: sets the control field (a key of its items, or a number within its hint's range) and answers it. */
    private static Object ctrl(Call c) {
        JsonObject dev = online(c, device(c));
        String id = c.need("id"), val = c.need("val");
        for (JsonObject f : ctrlFields(c, dev)) {
            if (!f.get("id").getAsString().equals(id)) continue;
            String shown = null;
            if (f.has("item")) {
                for (JsonElement e : f.getAsJsonArray("item")) if (e.getAsJsonObject().get("key").getAsString().equals(val)) shown = e.getAsJsonObject().get("val").getAsString();
            } else if (val.matches("-?\\d+(\\.\\d+)?")) {
                String[] r = f.get("hint").getAsString().split("-");
                double v = Double.parseDouble(val);
                if (r.length < 2 || v >= Double.parseDouble(r[0]) && v <= Double.parseDouble(r[1])) shown = val + f.get("unit").getAsString();
            }
            if (shown == null) throw Err.ERR_FORMAT_ERROR.fail();
            if (!dev.has("ctrl")) dev.add("ctrl", new JsonObject());
            dev.getAsJsonObject("ctrl").addProperty(id, val);
            return Handler.dat("dat", f.get("name").getAsString() + ": " + shown);
        }
        throw Err.ERR_NO_RECORD.fail();
    }
}
