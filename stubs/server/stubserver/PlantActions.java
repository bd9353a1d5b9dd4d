// Stand-in for the app's cloud server (used by tests and the start command): adding, editing and reading a plant,
// and adding a collector to a plant or to a vendor's pool.
package stubserver;

import com.google.gson.JsonObject;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Set;

/*
 * Tables plants and collectors (see Readings). A plant's fields are sent as the app names them: name, nominalPower,
 * designCompany, install, picBig, picSmall, address.<key>, profit.<key>; plantAddress.plantAddress / .lon / .lat are
 * address.address / .lon / .lat. A collector PN is a letter and 13 digits; a pool collector has pid 0.
 */
final class PlantActions {
    private static final Set<String> TEXT = Set.of("name", "designCompany", "install", "picBig", "picSmall",
            "address.country", "address.province", "address.city", "address.county", "address.town", "address.village",
            "address.address", "profit.currency");
    private static final Set<String> NUMBER = Set.of("nominalPower", "address.timezone", "address.lon", "address.lat",
            "profit.unitProfit", "profit.coal", "profit.co2", "profit.so2");

    private PlantActions() {
    }

    static void install(CloudServer s) {
        s.register("addPlant", PlantActions::addPlant);
        s.register("editPlant", c -> {
            if (set(c, plant(c, c.need("plantid"))) == 0) throw Err.ERR_MISSING_PARAMETER.fail();
            return null;
        });
        s.register("queryPlantInfo", c -> plant(c, c.need("plantid")).deepCopy());
        s.register("addCollectorToPlant", PlantActions::addCollectorToPlant);
        s.register("distAddCollector", PlantActions::distAddCollector);
    }

    /** The plant the signed-in account sees (its uid, venUid or distUid by role), else ERR_NO_RECORD. */
    static JsonObject plant(Call c, String pid) {
        Account a = c.account();
        String key = a.role == Account.VENDOR ? "venUid" : a.role == Account.DEALER ? "distUid" : "uid";
        for (JsonObject p : c.store.where("plants", "pid", pid)) if (p.get(key).getAsInt() == a.uid) return p;
        throw Err.ERR_NO_RECORD.fail();
    }

    /** name, nominalPower (kW), the address and profit fields...: a new plant of the owner; its name is unique. */
    private static Object addPlant(Call c) {
        Account a = c.account();
        List<JsonObject> own = c.store.where("plants", "uid", a.uid);
        JsonObject p = new JsonObject();
        p.addProperty("pid", c.store.nextId("plants", "pid"));
        p.addProperty("uid", a.uid);
        p.addProperty("distUid", own.isEmpty() ? a.distUid : own.get(0).get("distUid").getAsInt());
        p.addProperty("venUid", own.isEmpty() ? a.venUid : own.get(0).get("venUid").getAsInt());
        p.addProperty("usr", a.usr);
        p.addProperty("status", 1); // no collector reports yet
        p.add("address", new JsonObject());
        p.add("profit", new JsonObject());
        c.need("name");
        c.need("nominalPower");
        set(c, p);
        c.store.table("plants").add(p);
        return null;
    }

    /**
     * Sets on the plant each field given (an empty number is left as it is) and answers how many; a number that is
     * not one, an address over 64 characters, or a name another plant of the owner has answers an error.
     */
    private static int set(Call c, JsonObject plant) {
        int n = 0;
        for (String key : c.params.keySet()) {
            String v = c.params.get(key), k = key.replace("plantAddress.plantAddress", "address.address")
                    .replace("plantAddress.", "address.");
            if (!TEXT.contains(k) && !NUMBER.contains(k) || NUMBER.contains(k) && v.isEmpty()) continue;
            if (NUMBER.contains(k) && !v.matches("-?\\d+(\\.\\d+)?")) throw Err.ERR_FORMAT_ERROR.fail();
            if (k.equals("address.address") && v.length() > 64) throw Err.ERR_FORMAT_ERROR.fail();
            if (k.equals("name")) {
                for (JsonObject o : c.store.where("plants", "uid", plant.get("uid").getAsInt())) {
                    if (o != plant && o.get("name").getAsString().equals(v)) throw Err.ERR_DUPLICATE_OPER.fail();
                }
            }
            if (k.equals("install") && v.length() == 10) v += " 00:00:00"; // "yyyy-MM-dd" as the table keeps it
            int dot = k.indexOf('.');
            JsonObject o = dot < 0 ? plant : plant.getAsJsonObject(k.substring(0, dot));
            double d = NUMBER.contains(k) ? Double.parseDouble(v) : 0;
            if (!NUMBER.contains(k)) o.addProperty(k.substring(dot + 1), v);
            else o.addProperty(k.substring(dot + 1), d == Math.rint(d) ? Long.valueOf((long) d) : Double.valueOf(d));
            n++;
        }
        return n;
    }

    /** plantid, pn, alias: puts the collector (new, or one from a pool) into the owner's plant. */
    private static Object addCollectorToPlant(Call c) {
        JsonObject p = plant(c, c.need("plantid"));
        JsonObject row = collector(c, true);
        for (String k : new String[] {"pid", "uid", "distUid", "venUid", "usr"}) row.add(k, p.get(k));
        row.addProperty("plant", p.get("name").getAsString());
        row.add("timezone", p.getAsJsonObject("address").get("timezone"));
        return null;
    }

    /** pn, alias: puts a new collector into the pool of the signed-in vendor (or dealer). */
    private static Object distAddCollector(Call c) {
        Account a = c.account();
        if (a.role != Account.VENDOR && a.role != Account.DEALER) throw Err.ERR_FORBIDDEN.fail();
        JsonObject row = collector(c, false);
        row.addProperty("venUid", a.role == Account.VENDOR ? a.uid : a.venUid);
        row.addProperty("distUid", a.role == Account.DEALER ? a.uid : 0);
        row.addProperty("dist", a.role == Account.DEALER ? a.usr : "");
        return null;
    }

    /**
     * The collector named by pn, with the alias given: a pool one when fromPool, else a new row of the table (offline
     * until it reports). A PN that is not a letter and 13 digits answers ERR_FORMAT_ERROR, one in use
     * ERR_DUPLICATE_OPER.
     */
    private static JsonObject collector(Call c, boolean fromPool) {
        String pn = c.need("pn").toUpperCase();
        if (!pn.matches("[A-Z]\\d{13}")) throw Err.ERR_FORMAT_ERROR.fail();
        List<JsonObject> rows = c.store.where("collectors", "pn", pn);
        JsonObject row;
        if (!rows.isEmpty()) {
            row = rows.get(0);
            if (!fromPool || row.get("pid").getAsInt() != 0) throw Err.ERR_DUPLICATE_OPER.fail();
        } else {
            row = new JsonObject();
            row.addProperty("pn", pn);
            row.addProperty("pid", 0);
            row.addProperty("uid", 0);
            row.addProperty("usr", "");
            row.addProperty("plant", "");
            row.addProperty("status", 1);
            row.addProperty("load", 0);
            row.addProperty("devcode", 100);
            row.addProperty("devaddr", 0);
            row.addProperty("sn", pn);
            row.addProperty("datFetch", 300);
            row.addProperty("heartBeat", 60);
            row.addProperty("fireware", "");
            row.addProperty("descx", "");
            row.addProperty("adate", LocalDateTime.now().format(Readings.TS));
            row.addProperty("gprsAdate", row.get("adate").getAsString());
            c.store.table("collectors").add(row);
        }
        row.addProperty("alias", c.param("alias") == null ? "" : c.param("alias"));
        return row;
    }
}
