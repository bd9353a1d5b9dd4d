// Stand-in for the app's cloud server (used by tests and the start command): device readings computed from the tables.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/*
 * Tables: stubserver/data/<name>.json, rows read with Store.table/where, keys and units as the app reads them (power kW,
 * energy kWh, times "yyyy-MM-dd HH:mm:ss"). Every row of plants, collectors, devices and alarms has uid (the owner),
 * distUid (his dealer, 0: none) and venUid (the vendor): an account sees the rows whose uid (role 0), venUid (role 1)
 * or distUid (role 2) is its uid. Status: plant 0 normal, 1 offline, 4 alarm, 7 attention; collector and device
 * 0 normal, 1 offline, 2 fault, 3 standby, 4 alarm.
 * - plants: pid, usr, name, status, nominalPower (kW), designCompany, install, picSmall, picBig, address{country, province,
 *   city, county, town, village, address, timezone (s), lon, lat}, profit{unitProfit (per kWh), currency, coal, co2, so2 (kg/kWh)}.
 * - collectors: pn, alias, pid, usr, plant, dist (dealer's usr), status, load (devices), devcode 100, devaddr 0, sn (= pn),
 *   datFetch, heartBeat (s), fireware, descx, timezone, manufactureDate, adate, gprsAdate; 4G ("G..." PN) also gprsEdate,
 *   edate, ccid, card, gprs{ccid, card, imsi}, gprsStatus.
 * - devices: pn, devcode, devaddr, sn (together the key), alias, status, vendor, ratePower (kW), pid, usr, plant, install
 *   ("yyyy-MM-dd"), micro-inverters components[{id, name, ratePower}]. devcode >> 8: 2 inverter, 3 env monitor, 4 meter,
 *   5 combiner box, 8 charger, 9 energy storage, 0xA anti-islanding, 0xB micro-inverter.
 * - alarms: pn, devcode, devaddr, sn, alias, level (0 warning, 2 fault), handle, code, desc, desc_zh_CN, pid, plant, usr,
 *   ago ("days HH:mm:ss" before today): read them with alarms(store), which sets gts.
 * - fields: devtype (= devcode & 0xFF00), par, unit, title, title_zh_CN: a device kind's readings in display order (chart
 *   field e0 = par, e1 = title, e3 = unit; a queryDeviceDataOneDayPaging row is [time, value(par) of each field]).
 * Not stored, computed here: current values and energies (a plant's energy, outputPower, energyTotal...; a device's
 * outpower, energyToday...), with par names as in the app (OUTPUT_POWER, ENERGY_TODAY...); a plant's are its generators()'.
 */
public final class Readings {
    public static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Minutes between two samples of a day. */
    public static final int STEP = 5;
    /** Energy name -> the power it sums ("+" / "-": only its positive / negative part). */
    private static final Map<String, String> ENERGY = Map.of("ENERGY_TODAY", "OUTPUT_POWER", "ENERGY_TOTAL", "OUTPUT_POWER",
            "ACTIVE_ENERGY", "ACTIVE_POWER", "BATTERY_ENERGY_TODAY_CHARGE", "+BATTERY_ACTIVE_POWER",
            "LOAD_ENERGY_TODAY", "LOAD_ACTIVE_POWER", "ENERGY_TODAY_TO_GRID", "+GRID_ACTIVE_POWER",
            "ENERGY_TODAY_FROM_GRID", "-GRID_ACTIVE_POWER");
    /** Energy of past whole days, by device, parameter and day. */
    private static final Map<String, Double> DAYS = new ConcurrentHashMap<>();

    private Readings() {
    }

    /** The system property stub.server.now (e.g. "2025-06-01T12:00:00") when set, else the clock. */
    public static LocalDateTime now() {
        String p = System.getProperty("stub.server.now");
        return p == null ? LocalDateTime.now() : LocalDateTime.parse(p);
    }

    /**
     * par (a fields-table name, any case) at t, summed over the devices: a power or reading, or an energy so far (the
     * day's; since install for ENERGY_TOTAL and ACTIVE_ENERGY). 0 where a device has no data (before install, after
     * now, today when offline or faulty).
     */
    public static double value(List<JsonObject> devs, String par, LocalDateTime t) {
        String p = par.toUpperCase(Locale.ROOT);
        double v = 0;
        for (JsonObject d : devs) {
            if (!ENERGY.containsKey(p)) v += at(d, p, t);
            else v += energy(d, p, t.toLocalDate(), t)
                    + (p.equals("ENERGY_TOTAL") || p.equals("ACTIVE_ENERGY") ? range(d, p, install(d), t.toLocalDate().minusDays(1)) : 0);
        }
        return round(v);
    }

    public static double value(JsonObject dev, String par, LocalDateTime t) {
        return value(List.of(dev), par, t);
    }

    /** Energy (kWh) of par (a power or an energy name) over the devices in a day, month, year or until now. */
    public static double day(List<JsonObject> devs, String par, LocalDate d) {
        return sum(devs, par, d, d);
    }

    public static double month(List<JsonObject> devs, String par, YearMonth m) {
        return sum(devs, par, m.atDay(1), m.atEndOfMonth());
    }

    public static double year(List<JsonObject> devs, String par, int y) {
        return sum(devs, par, LocalDate.of(y, 1, 1), LocalDate.of(y, 12, 31));
    }

    public static double total(List<JsonObject> devs, String par) {
        return sum(devs, par, LocalDate.of(2000, 1, 1), now().toLocalDate());
    }

    /** [{ts, val}]: value() every STEP minutes of the day, until now. */
    public static List<Map<String, Object>> curve(List<JsonObject> devs, String par, LocalDate d) {
        List<Map<String, Object>> out = new ArrayList<>();
        LocalDateTime end = d.plusDays(1).atStartOfDay(), now = now();
        for (LocalDateTime t = d.atStartOfDay(); t.isBefore(end) && !t.isAfter(now); t = t.plusMinutes(STEP)) {
            out.add(point(t, value(devs, par, t)));
        }
        return out;
    }

    /** [{ts "yyyy-MM-dd 00:00:00", val kWh}]: each day of the month until today. */
    public static List<Map<String, Object>> perDay(List<JsonObject> devs, String par, YearMonth m) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (LocalDate d = m.atDay(1); !d.isAfter(m.atEndOfMonth()) && !d.isAfter(now().toLocalDate()); d = d.plusDays(1)) {
            out.add(point(d.atStartOfDay(), day(devs, par, d)));
        }
        return out;
    }

    /** [{ts "yyyy-MM-01 00:00:00", val}]: each month of the year until this one. */
    public static List<Map<String, Object>> perMonth(List<JsonObject> devs, String par, int y) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (YearMonth m = YearMonth.of(y, 1); m.getYear() == y && !m.atDay(1).isAfter(now().toLocalDate()); m = m.plusMonths(1)) {
            out.add(point(m.atDay(1).atStartOfDay(), month(devs, par, m)));
        }
        return out;
    }

    /** [{ts "yyyy-01-01 00:00:00", val}]: each year from the devices' first install until this one. */
    public static List<Map<String, Object>> perYear(List<JsonObject> devs, String par) {
        List<Map<String, Object>> out = new ArrayList<>();
        int to = now().getYear(), from = to;
        for (JsonObject d : devs) from = Math.min(from, install(d).getYear());
        for (int y = from; y <= to; y++) out.add(point(LocalDate.of(y, 1, 1).atStartOfDay(), year(devs, par, y)));
        return out;
    }

    /** The inverters and micro-inverters whose key is value (e.g. "pid", 1; "uid", 1): they make a plant's power. */
    public static List<JsonObject> generators(Store s, String key, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : s.where("devices", key, value)) if (kind(d) == 2 || kind(d) == 0xB) out.add(d);
        return out;
    }

    /** A micro-inverter component's pv_output_power (W), pv_voltage (V) or pv_current (A) at t. */
    public static double component(JsonObject dev, int id, String par, LocalDateTime t) {
        double share = 0;
        for (JsonElement c : dev.getAsJsonArray("components")) {
            if (num(c.getAsJsonObject(), "id") == id) share = rate(c.getAsJsonObject()) / rate(dev);
        }
        double w = at(dev, "OUTPUT_POWER", t) * share * 1000, v = w > 0 ? 30 + 8 * bump(hour(t), 6, 18) : 0;
        switch (par.toLowerCase(Locale.ROOT)) {
            case "pv_output_power": return round(w);
            case "pv_voltage": return round(v);
            default: return round(v > 0 ? w / v : 0);
        }
    }

    /** The alarms table, with gts (from ago; at most now) set on first use. */
    public static List<JsonObject> alarms(Store s) {
        LocalDateTime now = now();
        for (JsonObject a : s.table("alarms")) {
            if (a.has("gts")) continue;
            String[] ago = a.get("ago").getAsString().split(" ");
            LocalDateTime t = now.toLocalDate().minusDays(Integer.parseInt(ago[0])).atTime(LocalTime.parse(ago[1]));
            a.addProperty("gts", TS.format(t.isAfter(now) ? now : t));
        }
        return s.table("alarms");
    }

    private static Map<String, Object> point(LocalDateTime t, double val) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ts", TS.format(t));
        m.put("val", val);
        return m;
    }

    private static double sum(List<JsonObject> devs, String par, LocalDate from, LocalDate to) {
        double v = 0;
        for (JsonObject d : devs) v += range(d, par.toUpperCase(Locale.ROOT), from, to);
        return round(v);
    }

    /** Energy of par on the days from..to (clipped to install..today). */
    private static double range(JsonObject dev, String par, LocalDate from, LocalDate to) {
        double e = 0;
        LocalDate today = now().toLocalDate();
        for (LocalDate d = from.isBefore(install(dev)) ? install(dev) : from; !d.isAfter(to) && !d.isAfter(today); d = d.plusDays(1)) {
            e += energy(dev, par, d, LocalDateTime.MAX);
        }
        return e;
    }

    /** Energy (kWh) of par on the day, from its samples before end (and now). */
    private static double energy(JsonObject dev, String par, LocalDate day, LocalDateTime end) {
        if (!reports(dev, day)) return 0;
        LocalDateTime from = day.atStartOfDay(), next = from.plusDays(1), now = now();
        LocalDateTime to = end.isBefore(next) ? end : next;
        if (now.isBefore(to)) to = now;
        String src = ENERGY.getOrDefault(par, par), power = src.replaceFirst("^[+-]", "");
        String key = to.equals(next) ? dev.get("pn") + "/" + dev.get("devcode") + "/" + dev.get("devaddr") + "/" + dev.get("sn")
                + "/" + rate(dev) + "/" + dev.get("pid") + "/" + src + "/" + day : null;
        Double done = key == null ? null : DAYS.get(key);
        if (done != null) return done;
        double e = 0, w = weather(dev, day);
        long minutes = Duration.between(from, to).toMinutes();
        for (int m = 0; m < minutes; m += STEP) {
            double p = raw(dev, power, day, m / 60.0, w);
            e += (src.startsWith("+") ? Math.max(p, 0) : src.startsWith("-") ? Math.max(-p, 0) : p) * STEP / 60;
        }
        if (key != null) DAYS.put(key, e);
        return e;
    }

    /** A power (kW) or reading of the device at t (no energy names). */
    private static double at(JsonObject dev, String par, LocalDateTime t) {
        LocalDate d = t.toLocalDate();
        return reports(dev, d) && !t.isAfter(now()) ? raw(dev, par, d, hour(t), weather(dev, d)) : 0;
    }

    /** The device has data on day d: from install until today, and today unless offline (1) or faulty (2). */
    private static boolean reports(JsonObject dev, LocalDate d) {
        LocalDate today = now().toLocalDate();
        int status = num(dev, "status");
        return !d.isBefore(install(dev)) && !d.isAfter(today) && !(d.equals(today) && (status == 1 || status == 2));
    }

    /** par of the device at hour h of day d, with the day's weather w. */
    private static double raw(JsonObject dev, String par, LocalDate d, double h, double w) {
        double r = rate(dev), s = bump(h, 6, 18), pv = r * w * s;
        long minute = d.toEpochDay() * 1440 + (long) (h * 60 + 1e-6);
        switch (par) {
            case "OUTPUT_POWER": case "ACTIVE_POWER": case "PV_OUTPUT_POWER":
                return kind(dev) == 8 ? r * bump(h, 18, 22) * (0.5 + 0.5 * noise(d.toEpochDay(), num(dev, "devaddr"))) : pv;
            case "APPARENT_POWER": return pv / 0.95;
            case "LOAD_ACTIVE_POWER": return load(r, h);
            case "BATTERY_ACTIVE_POWER": return battery(pv, r, h);
            case "GRID_ACTIVE_POWER": return pv - load(r, h) - battery(pv, r, h); // export > 0
            case "PV_VOLTAGE": return s > 0 ? 520 + 80 * s : 0;
            case "PV_CURRENT": return s > 0 ? pv * 1000 / (520 + 80 * s) : 0;
            case "GRID_VOLTAGE": return 228 + 4 * noise(minute, 1);
            case "GRID_FREQUENCY": return 49.98 + 0.04 * noise(minute, 2);
            case "SWITCH_STATE": return 1;
            case "RADIATION": return 1000 * w * s;
            case "TEMP": return 2 + 22 * season(d) + 6 * s + (kind(dev) == 3 ? 0 : 10 + 15 * s);
            case "BTEMP": return 2 + 22 * season(d) + 6 * s + 25 * w * s;
            case "WIND_SPEED": return 1 + 4 * noise(minute / 60, num(dev, "pid"));
            default: return 0;
        }
    }

    /** Energy storage: the load (kW), higher in the evening. */
    private static double load(double r, double h) {
        return r * (0.15 + 0.35 * bump(h, 17, 23));
    }

    /** Energy storage: the battery (kW, charging > 0) takes the PV surplus, gives to the load from 17:00. */
    private static double battery(double pv, double r, double h) {
        double load = load(r, h);
        return pv > load ? Math.min(pv - load, r / 2) : h >= 17 ? -Math.min(load - pv, r / 2) : 0;
    }

    private static double hour(LocalDateTime t) {
        return t.getHour() + t.getMinute() / 60.0 + t.getSecond() / 3600.0;
    }

    /** sin^2 from hour a to hour b, else 0. */
    private static double bump(double h, double a, double b) {
        return h <= a || h >= b ? 0 : Math.pow(Math.sin(Math.PI * (h - a) / (b - a)), 2);
    }

    /** 1 in late June, 0 in late December. */
    private static double season(LocalDate d) {
        return 0.5 + 0.5 * Math.cos(2 * Math.PI * (d.getDayOfYear() - 172) / 365.25);
    }

    /** Share of clear sky on the device's plant that day (0.385..1). */
    private static double weather(JsonObject dev, LocalDate d) {
        return (0.7 + 0.3 * season(d)) * (0.55 + 0.45 * noise(d.toEpochDay(), num(dev, "pid")));
    }

    /** A fixed number in [0, 1) for (a, b). */
    private static double noise(long a, long b) {
        long h = a * 0x9E3779B97F4A7C15L + b * 0xC2B2AE3D27D4EB4FL;
        h = (h ^ h >>> 30) * 0xBF58476D1CE4E5B9L;
        h = (h ^ h >>> 27) * 0x94D049BB133111EBL;
        return ((h ^ h >>> 31) >>> 11) / (double) (1L << 53);
    }

    private static int kind(JsonObject dev) {
        return num(dev, "devcode") >> 8;
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    private static double rate(JsonObject o) {
        return o.has("ratePower") ? o.get("ratePower").getAsDouble() : 0;
    }

    private static LocalDate install(JsonObject dev) {
        return LocalDate.parse(dev.get("install").getAsString().substring(0, 10));
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
